// Stand-in for the host framework's BStatus: the status bits of a value (disabled, fault, down, alarm, stale, overridden, null, unackedAlarm) with optional facets.
package javax.baja.status;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BStatus extends BSimple
{
  public static final int DISABLED      = 0x01;
  public static final int FAULT         = 0x02;
  public static final int DOWN          = 0x04;
  public static final int ALARM         = 0x08;
  public static final int STALE         = 0x10;
  public static final int OVERRIDDEN    = 0x20;
  public static final int NULL          = 0x40;
  public static final int UNACKED_ALARM = 0x80;

  private static final int[] ORDINALS = { DISABLED, FAULT, DOWN, ALARM, STALE, OVERRIDDEN, NULL, UNACKED_ALARM };
  private static final String[] TAGS = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static final BStatus ok           = new BStatus(0, BFacets.NULL);
  public static final BStatus disabled     = new BStatus(DISABLED, BFacets.NULL);
  public static final BStatus fault        = new BStatus(FAULT, BFacets.NULL);
  public static final BStatus down         = new BStatus(DOWN, BFacets.NULL);
  public static final BStatus alarm        = new BStatus(ALARM, BFacets.NULL);
  public static final BStatus stale        = new BStatus(STALE, BFacets.NULL);
  public static final BStatus overridden   = new BStatus(OVERRIDDEN, BFacets.NULL);
  public static final BStatus nullStatus   = new BStatus(NULL, BFacets.NULL);
  public static final BStatus unackedAlarm = new BStatus(UNACKED_ALARM, BFacets.NULL);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits)
  {
    return make(bits, BFacets.NULL);
  }

  public static BStatus make(int bits, BFacets facets)
  {
    if (facets == null) facets = BFacets.NULL;
    if (bits == 0 && facets.isNull()) return ok;
    return new BStatus(bits, facets);
  }

  public static BStatus make(BStatus status, int bit, boolean set)
  {
    int bits = set ? (status.bits | bit) : (status.bits & ~bit);
    return make(bits, status.facets);
  }

  public static BStatus makeNull(BStatus s, boolean v) { return make(s, NULL, v); }
  public static BStatus makeUnackedAlarm(BStatus s, boolean v) { return make(s, UNACKED_ALARM, v); }

  private BStatus(int bits, BFacets facets)
  {
    this.bits = bits;
    this.facets = facets;
  }

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }
  public int[] getOrdinals() { return ORDINALS.clone(); }

  public String getTag(int ordinal)
  {
    for (int i = 0; i < ORDINALS.length; i++)
      if (ORDINALS[i] == ordinal) return TAGS[i];
    return String.valueOf(ordinal);
  }

  public boolean get(int bit) { return (bits & bit) != 0; }
  public boolean getBit(int bit) { return get(bit); }
  public boolean isOk() { return bits == 0; }
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isDisabled() { return get(DISABLED); }
  public boolean isFault() { return get(FAULT); }
  public boolean isDown() { return get(DOWN); }
  public boolean isAlarm() { return get(ALARM); }
  public boolean isStale() { return get(STALE); }
  public boolean isOverridden() { return get(OVERRIDDEN); }
  public boolean isNull() { return get(NULL); }
  public boolean isUnackedAlarm() { return get(UNACKED_ALARM); }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof BStatus)) return false;
    BStatus o = (BStatus) obj;
    return o.bits == bits && o.facets.equals(facets);
  }

  @Override
  public int hashCode() { return bits; }

  @Override
  public String toString() { return toString(null); }

  @Override
  public String toString(javax.baja.sys.Context cx)
  {
    if (bits == 0) return "{ok}";
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < ORDINALS.length; i++)
    {
      if ((bits & ORDINALS[i]) == 0) continue;
      if (sb.length() > 1) sb.append(',');
      sb.append(TAGS[i]);
    }
    return sb.append('}').toString();
  }

  @Override
  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }

  @Override
  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

  @Override
  public String encodeToString() throws IOException
  {
    return facets.isNull() ? Integer.toHexString(bits) : Integer.toHexString(bits) + ";" + facets.encodeToString();
  }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    int semi = s.indexOf(';');
    try
    {
      if (semi < 0) return make(Integer.parseInt(s.trim(), 16));
      return make(Integer.parseInt(s.substring(0, semi).trim(), 16),
        BFacets.make(s.substring(semi + 1)));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid status: " + s);
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  private final int bits;
  private final BFacets facets;
}
