// Stand-in for the host framework's job log: keeps a job's log lines in memory and in the logger.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JobLog {

    private static final Logger LOG = Logger.getLogger("sys.job");

    private final List<String> lines = new ArrayList<>();

    public synchronized void start(String msg) {
        add("start", msg);
    }

    public synchronized void message(String msg) {
        add("message", msg);
    }

    public synchronized void endSuccess() {
        add("success", "");
    }

    public synchronized void endFailed(Throwable cause) {
        add("failed", cause == null ? "" : String.valueOf(cause));
    }

    /**
     * Entries are "kind: message" strings in this stub, unlike the framework's JobLog, which keeps
     * JobLogItem objects.
     */
    public synchronized String[] getLines() {
        return lines.toArray(new String[0]);
    }

    private void add(String kind, String msg) {
        lines.add(kind + ": " + msg);
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(kind + ": " + msg);
        }
    }
}
