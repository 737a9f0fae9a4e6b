/*
 * Holds a point's status bit mask, built either from a BStatus or from a control point, and writes
 * it as a JSON array of status tags, as a 4-byte int, or as a decimal string. For points with a
 * BACnet proxy extension, findPointStatus resolves the point's BACnet virtual object and finds its
 * ackedTransitions property. It then sets bit 128 in the status bits based on the first three bits of
 * that bit string, using three small helpers. The bits field is only assigned on freshly created
 * instances inside factory and decode methods, so shared instances such as OK keep their value.
 */
package com.honeywell.signals.hub.points;

import com.honeywell.signals.SignalUtil;
import com.honeywell.signals.message.JsonEncodable;
import com.tridium.json.JSONWriter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Simple which contains status flags from a point.
 */
@NiagaraType
public final class BPointStatusFlags extends BSimple implements JsonEncodable {

  /**
   * Shared instance with zero bits returned by makeOk; it equals DEFAULT and encodes to JSON as
   * ["ok"].
   */
  private static final BPointStatusFlags OK = new BPointStatusFlags();
  private static final int TWO = 2;

  /**
   * Slot name matched against each BACnet virtual property in getAckedTransitions.
   */
  private static final String ACKED_BITS = "ackedTransitions";

  /**
   * Raw status bit mask; zero means no status flags are set.
   */
  private int bits;

  /**
   * @return Default value.
   */
  public static final BPointStatusFlags DEFAULT = new BPointStatusFlags();

  /**
   * @return Runtime type.
   */
  @Override
  public final Type getType() {
    return TYPE;
  }

  /**
   * @return Type instance.
   */
  public static final Type TYPE = Sys.loadType(BPointStatusFlags.class);

  /**
   * Creates an instance of this object from a status.
   *
   * @param status Status flags.
   * @return Created instance.
   */
  public static BPointStatusFlags makeFromStatus(BStatus status) {
    BPointStatusFlags flags = new BPointStatusFlags();
    // Takes the BStatus bits unchanged, with no BACnet lookup, unlike the control point overload.
    flags.bits = status.getBits();
    return flags;
  }

  /**
   * Creates an instance of this object out of a points
   * status bits.
   *
   * @param point Control point.
   * @return Created instance.
   */
  public static BPointStatusFlags makeFromStatus(BControlPoint point) {
    BPointStatusFlags flags = new BPointStatusFlags();
    // May include the extra 128 derived from the BACnet ackedTransitions property.
    flags.bits = findPointStatus(point);
    return flags;
  }

  /**
   * Makes a new BPointStatusFlags with normal ok status.
   *
   * @return Status flag with ok status.
   */
  public static BPointStatusFlags makeOk() {
    // Returns the same object on every call, which relies on its bits never being reassigned.
    return OK;
  }

  /**
   * Serializes status flags to JSON.
   *
   * @param writer Writer into which to serialize.
   */
  @Override
  public void encodeToJson(JSONWriter writer) {
    // For example, bits 0 gives ["ok"], while nonzero bits give one tag per matching ordinal, in
    // the order BStatus.DEFAULT.getOrdinals() lists them.
    writer.array();

    //Make sure to write ok if there are no other status bits.
    if (bits == 0) {
      writer.value("ok");
    } else {
      for (int ordinal : BStatus.DEFAULT.getOrdinals()) {
        // Make sure that the input contains the status
        if ((bits & ordinal) > 0) {
          // Each ordinal is used directly as a bit mask, so a tag is written only when that
          // ordinal's bit is set in bits.
          writer.value(BStatus.DEFAULT.getTag(ordinal));
        }
      }
    }

    writer.endArray();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof BPointStatusFlags) {
      // Equality depends on bits alone, so OK, DEFAULT and any instance built from zero status
      // bits are all equal; hashCode hashes the same field to stay consistent.
      return ((BPointStatusFlags) obj).bits == bits;
    }

    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(bits);
  }

  @Override
  public void encode(DataOutput out) throws IOException {
    // Writes exactly four bytes, which decode reads back with readInt in the same order.
    out.writeInt(bits);
  }

  @Override
  public BObject decode(DataInput in) throws IOException {
    // Builds a new instance rather than changing this one, so decoding never alters a shared value
    // such as OK.
    BPointStatusFlags flags = new BPointStatusFlags();
    flags.bits = in.readInt();
    return flags;
  }

  @Override
  public String encodeToString() throws IOException {
    // Decimal text of the mask, which decodeFromString parses back with Integer.parseInt.
    return String.valueOf(bits);
  }

  @Override
  public BObject decodeFromString(String str) throws IOException {
    try {
      BPointStatusFlags flags = new BPointStatusFlags();
      flags.bits = Integer.parseInt(str);
      return flags;
    } catch (NumberFormatException e) {
      // Non-numeric, empty or out-of-range text is reported as an IOException whose message
      // contains the rejected string.
      throw new IOException("Invalid integer: " + str);
    }
  }

  /**
   * Takes the status bits of a BControlPoint and, for BACnet points, sets bit 128 depending on the
   * ackedTransitions property of the point's BACnet virtual object.
   *
   * @param controlPoint point to get status from
   * @return the point's status bits with the acked transitions information added.
   */
  public static int findPointStatus(BControlPoint controlPoint) {
    // create the output
    int outputBits = controlPoint.getStatus().getBits();

    // First we have to make sure that point is in fact a BACnet point
    BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
    // Only points whose proxy extension is a BBacnetProxyExt get the ackedTransitions adjustment;
    // all other points return their plain status bits.
    if (proxyExt instanceof BBacnetProxyExt) {
      // Use this to pull the acked transitions from the BACnet virtual object
      BOrd ord = SignalUtil.createBacnetVirtualObjectOrd(controlPoint);
      // The ord built by SignalUtil is resolved relative to the point itself to reach its BACnet
      // virtual object.
      BBacnetVirtualObject object = (BBacnetVirtualObject) ord.resolve(controlPoint).get();
      // Null when no property is named ackedTransitions, in which case the instanceof test fails
      // and the status bits are returned unchanged.
      BBacnetVirtualProperty ackedTransitions = getAckedTransitions(object);
      // check this is the ackedTransitions
      if (ackedTransitions instanceof BBacnetVirtualProperty) {
        BBacnetBitString values = (BBacnetBitString) ackedTransitions.getValue();
        // Reads indexes 0, 1 and 2, so the bit string must hold at least three entries.
        boolean[] bits = values.getBits();
        // check the first bit
        if (!bits[0]) {
          // Reached only with bits[0] false, so the helper returns 128 here.
          int offNormalBit = findOffnormalAlarmState(bits[0], bits[2]);
          outputBits = outputBits | offNormalBit;
        } else {
          // check the second bit
          if (!bits[1]) {
            // Reached only with bits[1] false, so this also sets bit 128.
            int faultBit = findFaultAlarmState(bits[1], bits[2]);
            outputBits = outputBits | faultBit;
          } else {
            // only the third bit is left to check
            int normalBit = findNormalAlarmState(bits[2]);
            // Both first bits are set here, so 128 is added only if bits[2] is clear; e.g. status
            // bits 0 with [true, true, false] gives 128, and [true, true, true] gives 0.
            outputBits = outputBits | normalBit;
          }
        }
      }
    }
    // Any other combination than all three bits set sets bit 128 in the point's own status
    // bits.
    return outputBits;
  }

  /**
   * Returns 128 when the bit is clear and 0 when it is set.
   */
  private static int findNormalAlarmState(boolean unackedBit) {
    int outputBit = 0;
    // add 128 if the bit is not set
    if (!unackedBit) {
      outputBit = outputBit + BStatus.UNACKED_ALARM;
    }
    return outputBit;
  }

  /**
   * Returns 0 only when both flags are set; if either is clear it returns 128.
   */
  private static int findOffnormalAlarmState(boolean offNormalBit, boolean unackedBit) {
    int outputBit = 0;
    if (!offNormalBit) {
      outputBit = outputBit + BStatus.UNACKED_ALARM;
    } else {
      // check the unacked bit
      if (!unackedBit) {
        outputBit = outputBit + BStatus.UNACKED_ALARM;
      }
    }
    return outputBit;
  }

  /**
   * Same rule as the off-normal helper: 0 only when both flags are set, otherwise 128.
   */
  private static int findFaultAlarmState(boolean faultBit, boolean unackedBit) {
    int outputBit = 0;
    if (!faultBit) {
      outputBit = outputBit + BStatus.UNACKED_ALARM;
    } else {
      // check the unacked bit
      if (!unackedBit) {
        outputBit = outputBit + BStatus.UNACKED_ALARM;
      }
    }
    return outputBit;
  }

  /**
   * Calls loadSlots first so that getChildren sees the virtual properties, then scans all of them;
   * if several share the name, the last one found wins.
   */
  private static BBacnetVirtualProperty getAckedTransitions(BBacnetVirtualObject input) {
    // Loads all the slots for the virtual object.
    input.loadSlots();
    // Gets all the virtual properties for the point.
    BBacnetVirtualProperty[] properties = input.getChildren(BBacnetVirtualProperty.class);
    // used to find the ackedTransitions property
    BBacnetVirtualProperty output = null;
    // loop through all the virtual properties.
    for (BBacnetVirtualProperty property : properties) {
      // check if this matches
      if (ACKED_BITS.equals(property.getName())) {
        output = property;
      }
    }
    // return the correct one
    return output;
  }

}
