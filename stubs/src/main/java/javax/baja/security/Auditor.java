// Stand-in for the host framework's auditor: keeps the station's audit records in memory (the newest 1000) and writes each to the "audit" log.
package javax.baja.security;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public class Auditor
{
  public void audit(AuditEvent event)
  {
    synchronized (records)
    {
      records.add(event);
      if (records.size() > MAX) records.removeFirst();
    }
    LOG.info(event.toString());
  }

  /** The kept records, oldest first. */
  public List<AuditEvent> getRecords()
  {
    synchronized (records) { return new ArrayList<>(records); }
  }

  private static final int MAX = 1000;
  private static final Logger LOG = Logger.getLogger("audit");
  private final LinkedList<AuditEvent> records = new LinkedList<>();
}
