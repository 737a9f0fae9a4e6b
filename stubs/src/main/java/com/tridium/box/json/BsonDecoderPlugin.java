// Stand-in for the host framework's BSON decoder: reads back the JSON that BsonEncoderPlugin writes.
package com.tridium.box.json;

import java.io.IOException;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.json.JSONObject;

public final class BsonDecoderPlugin
{
  private BsonDecoderPlugin() {}

  public static BValue unmarshal(JSONObject json) throws IOException
  {
    Type type = Sys.getType(json.getString(BsonEncoderPlugin.TYPE_KEY));
    if (type.isSimple())
    {
      BSimple prototype = (BSimple) type.getInstance();
      return (BValue) prototype.decodeFromString(json.getString(BsonEncoderPlugin.VALUE_KEY));
    }
    BComplex complex = (BComplex) type.getInstance().asValue().newCopy();
    for (String name : json.keySet())
    {
      if (name.equals(BsonEncoderPlugin.TYPE_KEY)) continue;
      BValue value = unmarshal(json.getJSONObject(name));
      Property p = complex.getProperty(name);
      if (p != null) complex.set(p, value);
      else if (complex instanceof BComponent) ((BComponent) complex).add(name, value);
    }
    return complex;
  }
}
