/*
 * Wraps a BStatus bit set as a simple value so schedule status can live in a struct and be written
 * to JSON as an array of status tags. makeFromStatus copies the bits, and makeOk returns one
 * shared instance with zero bits. The binary and string encodings carry the bits as a plain int.
 * Equality and hashing depend only on the bits.
 */
package com.honeywell.signals.hub.schedule;

import com.honeywell.signals.message.JsonEncodable;
import com.tridium.json.JSONWriter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BScheduleStatusFlags
  extends BSimple
  implements JsonEncodable {

  @Override
  public Type getType(){
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BScheduleStatusFlags.class);

  public static BScheduleStatusFlags makeFromStatus(BStatus status){
    BScheduleStatusFlags flags = new BScheduleStatusFlags();
    // Only the raw bits are kept; nothing else the BStatus holds is carried over.
    flags.bits = status.getBits();
    return flags;
  }

  /**
   * Zero bits, shared, so every makeOk call returns this same instance.
   */
  private static final BScheduleStatusFlags OK = new BScheduleStatusFlags();

  public static BScheduleStatusFlags makeOk(){
    return OK;
  }

  @Override
  public void encodeToJson(JSONWriter writer){

    writer.array();
    // Zero bits give ["ok"]; otherwise one tag is written for each ordinal whose AND with bits is
    // positive, in the order getOrdinals returns them.
    if(bits == 0){
      writer.value("ok");
    }else{
      for(int ordinal : BStatus.DEFAULT.getOrdinals()){
        if((bits & ordinal) > 0){
          writer.value(BStatus.DEFAULT.getTag(ordinal));
        }
      }
    }
    writer.endArray();
  }

  @Override
  public boolean equals(Object obj){
    if(obj instanceof BScheduleStatusFlags){
      return ((BScheduleStatusFlags) obj).bits == bits;
    }else{
      return false;
    }
  }

  @Override
  public int hashCode(){
    return Objects.hash(bits);
  }

  @Override
  public void encode(DataOutput out)
    throws IOException{
    // Writes the int as four bytes; decode reads it back into a new instance, so the two must stay
    // in step.
    out.writeInt(bits);
  }

  @Override
  public BObject decode(DataInput in)
    throws IOException{
    BScheduleStatusFlags flags = new BScheduleStatusFlags();
    flags.bits = in.readInt();
    return flags;
  }

  @Override
  public String encodeToString()
    throws IOException{
    // Decimal text, e.g. zero bits give "0"; decodeFromString parses it back.
    return String.valueOf(bits);
  }

  @Override
  public BObject decodeFromString(String s)
    throws IOException{
    try{
      BScheduleStatusFlags flags = new BScheduleStatusFlags();
      flags.bits = Integer.parseInt(s);
      return flags;
    }catch(Exception e){
      LOG.log(Level.SEVERE, (String.format("Invalid integer: %s", s)), e);
      throw new IOException(String.format("Invalid integer: %s", s), e);
    }
  }


  private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

  private int bits;

  /**
   * Also zero bits, so it equals makeOk() while being a separate instance.
   */
  public static final BScheduleStatusFlags DEFAULT = new BScheduleStatusFlags();
}
