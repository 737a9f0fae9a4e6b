// Stand-in for the host framework's alarm acknowledgement state: acked, unacked or ackPending.
package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This stub lacks Niagara's make(int) and make(String); the three constants are its only
 * instances.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("acked"), @Range("unacked"), @Range("ackPending") }, defaultValue = "acked")
public final class BAckState
  extends BFrozenEnum
{
  public static final int ACKED = 0;
  public static final int UNACKED = 1;
  public static final int ACK_PENDING = 2;

  public static final BAckState acked = new BAckState(ACKED);
  public static final BAckState unacked = new BAckState(UNACKED);
  public static final BAckState ackPending = new BAckState(ACK_PENDING);



  private BAckState(int ordinal) { super(ordinal); }

  public static final BAckState DEFAULT = acked;

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAckState.class);
}
