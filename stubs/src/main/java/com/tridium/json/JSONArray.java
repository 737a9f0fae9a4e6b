// Stand-in for the host framework's JSON array: hands on to org.json, nested objects in this package's types.
package com.tridium.json;

import java.util.Collection;

/**
 * An org.json array whose nested org.json objects and arrays, whether added at construction or by
 * put, become this package's types, so the typed getters return them.
 */
public class JSONArray extends org.json.JSONArray {
  public JSONArray() { super(); }
  public JSONArray(String source) { super(source); wrapAll(); }
  public JSONArray(Collection<?> collection) { super(collection); wrapAll(); }
  public JSONArray(Object array) { super(array); wrapAll(); }
  JSONArray(org.json.JSONArray array) { super(array.toList()); wrapAll(); }

  private void wrapAll() {
    for (int i = 0; i < length(); i++) {
      Object v = opt(i);
      Object w = JSONObject.adopt(v);
      if (w != v) { super.put(i, w); }
    }
  }

  @Override
  public JSONArray put(Object value) { super.put(JSONObject.adopt(value)); return this; }
  @Override
  public JSONArray put(int index, Object value) { super.put(index, JSONObject.adopt(value)); return this; }
  @Override
  public JSONObject getJSONObject(int index) { super.getJSONObject(index); return (JSONObject) opt(index); }
  @Override
  public JSONArray getJSONArray(int index) { super.getJSONArray(index); return (JSONArray) opt(index); }
  @Override
  public JSONObject optJSONObject(int index) { Object v = opt(index); return v instanceof JSONObject ? (JSONObject) v : null; }
  @Override
  public JSONArray optJSONArray(int index) { Object v = opt(index); return v instanceof JSONArray ? (JSONArray) v : null; }
}
