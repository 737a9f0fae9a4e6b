/*
 * Niagara type exposing static scalar helpers: Base64 encoding of a string or of an ord's text,
 * and a control point type test. The BOrd overload turns the ord into its encoded string and hands
 * it to the BString overload, so both paths share the UTF-8 conversion and the same failure
 * fallback.
 */
package com.honeywell.easytemplating.scalar;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BScalarFunctions extends BObject {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BScalarFunctions.class);


////////////////////////////////////////////////////////////////
// Scalar Functions
////////////////////////////////////////////////////////////////

  /**
   *  Accepts a BOrd and return Base64 encoder String
   */
  public static BString base64(BOrd ord)
  {
    // The ord's textual form is what gets encoded; the ord is never resolved here.
    return base64(BString.make(ord.encodeToString()));
  }

  /**
   * Returns true if the target is a control point, else false.
   */
  public static BBoolean isControlPoint(BObject target){
        // A null target gives false, since instanceof is false for null.
        return BBoolean.make(target instanceof  BControlPoint);
    }

  /**
   *  Accepts a BString and return Base64 encoder String
   */
  public static BString base64(BString value)
  {
    try
    {
      // The text is converted to UTF-8 bytes before encoding, so decoding the result as UTF-8
      // restores non-ASCII characters.
      byte[] bytes = value.getString().getBytes(StandardCharsets.UTF_8);
      String base64Str = Base64.getEncoder().encodeToString(bytes);
      return BString.make(base64Str);
    }
    catch (Exception ex)
    {
      EasyTemplatingLogger.infoWithException("Unsupported encoding", ex);
      // Any failure is logged at INFO with its message and yields BString.DEFAULT instead of
      // propagating to the caller.
      return BString.DEFAULT;
    }
  }
}
