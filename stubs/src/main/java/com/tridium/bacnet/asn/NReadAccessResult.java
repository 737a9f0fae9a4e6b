// Stand-in for the host framework's ReadPropertyMultiple result of one object: its property results.
package com.tridium.bacnet.asn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class NReadAccessResult
{
  public NReadAccessResult(BBacnetObjectIdentifier id) { objectId = id; }
  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public void add(NReadPropertyResult r) { results.add(r); }
  public Iterator getResults() { return results.iterator(); }
  private final BBacnetObjectIdentifier objectId;
  private final List<NReadPropertyResult> results = new ArrayList<>();
}
