// Stand-in for the host framework's BSON encoder: writes a value as JSON, {"$t": type spec, "$v": text} for a simple, {"$t": type spec, slot: value...} for a complex.
package com.tridium.box.json;

import java.io.IOException;

import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

import com.tridium.json.JSONObject;

public final class BsonEncoderPlugin
{
  private BsonEncoderPlugin() {}

  public static String marshal(BValue value, Context cx) throws IOException
  {
    return toJson(value).toString();
  }

  static JSONObject toJson(BValue value) throws IOException
  {
    JSONObject json = new JSONObject();
    json.put(TYPE_KEY, value.getType().toString());
    if (value instanceof BSimple)
    {
      json.put(VALUE_KEY, ((BSimple) value).encodeToString());
    }
    else if (value instanceof BComplex)
    {
      BComplex complex = (BComplex) value;
      for (Property p : complex.getPropertiesArray())
        json.put(p.getName(), toJson(complex.get(p)));
    }
    return json;
  }

  static final String TYPE_KEY = "$t";
  static final String VALUE_KEY = "$v";
}
