// Stand-in for the host framework's streaming JSON writer: hands on to org.json's JSONWriter.
package com.tridium.json;

public class JSONWriter extends org.json.JSONWriter {
  public JSONWriter(Appendable out) { super(out); }
}
