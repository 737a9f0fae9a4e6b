/*
 * Holds a pair of strings, a network type and a point type, as a Baja simple value so the pair can
 * be stored as a component property and persisted. Instances are made only through make, which
 * calls the private constructor and then both setters; DEFAULT uses "All" for both. The binary
 * form writes each string followed by a newline, and decode reads two lines back in the same
 * order. The string form joins the pair with ';' and decodeFromString splits on it. equals and
 * hashCode both use only the two fields, so two instances with the same pair are interchangeable.
 */
package com.honeywell.galileo.point.config;

import com.honeywell.galileo.point.common.PointListUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BConfigInfo
    extends BSimple {

  public Type getType() { return TYPE; }

  /**
   * Both fields are "All"; BPointListViewConfiguration uses this as the default for its
   * configuration property.
   */
  public static final BConfigInfo DEFAULT = make();

  // private constructor
  private BConfigInfo() {

  }

  private String networkType;
  private String pointType;

  private static BConfigInfo make() {
    return make("All", "All");
  }

  public static BConfigInfo make(String networkType, String pointType) {
    BConfigInfo objInfo = new BConfigInfo();
    objInfo.setNetworkType(networkType);
    objInfo.setPointType(pointType);
    return objInfo;
  }

  @Override
  public boolean equals(Object input)
  {
    if(input instanceof BConfigInfo) {
      BConfigInfo inputObj = (BConfigInfo)input;
      // Requires this instance's fields to be non-null; for example, make("All", "All") equals
      // DEFAULT.
      return networkType.equals(inputObj.getNetworkType()) && pointType.equals(inputObj.getPointType());
    }
    else {
      return false;
    }
  }

  public void encode(DataOutput dataOutput)throws IOException
  {
    // each value is terminated by a line break so decode can read it back line by line
    dataOutput.write(networkType.getBytes(Charset.defaultCharset()));
    dataOutput.write('\n');
    dataOutput.write(pointType.getBytes(Charset.defaultCharset()));
    dataOutput.write('\n');
  }

  public BObject decode(DataInput dataInput)throws IOException
  {
    // networkType is read first and pointType second, matching the order encode writes them.
    return make(readString(dataInput), readString(dataInput));
    
  }

  private static String readString(DataInput dataInput) throws IOException
  {
    // readLine maps each byte to one char; recover the bytes and decode them as encode wrote them
    String line = dataInput.readLine();
    return line == null ? null : new String(line.getBytes(StandardCharsets.ISO_8859_1), Charset.defaultCharset());
  }

  public String encodeToString() throws IOException
  {
    try{
    StringBuilder builder = new StringBuilder();
    builder.append(networkType);
    // For example, networkType "BACnet" and pointType "All" give "BACnet;All", the same text
    // toString(Context) returns.
    builder.append(';').append(pointType);
    return builder.toString();
    }
    catch(Exception exp)
    {
      if(PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER, "Unable to encode config data.", exp);
      }
    }
    return null;
  }

  public BObject decodeFromString(String input) throws IOException
  {
    // Input without ';' gives a single token, so tokens[1] throws ArrayIndexOutOfBoundsException;
    // a trailing empty token is kept, so "BACnet;" gives an empty pointType, and segments after
    // a second ';' are ignored.
    String[] tokens = input.split(";", -1);
    return make(tokens[0], tokens[1]);
  }

  public int hashCode() {
    // Uses the same two fields as equals, so equal instances always get equal hashes.
    return networkType.hashCode() ^ pointType.hashCode();
  }

  public String toString(Context cx) {
    return networkType+";"+pointType;
  }

  public String getNetworkType() {
    return networkType;
  }

  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  public String getPointType() {
    return pointType;
  }

  public void setPointType(String pointType) {
    this.pointType = pointType;
  }

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
  public static final Type TYPE = Sys.loadType(BConfigInfo.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
