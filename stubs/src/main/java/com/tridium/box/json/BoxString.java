// Stand-in for the host framework's BoxString: JSON text that goes into a JSON document as it is, not as a string.
package com.tridium.box.json;

import org.json.JSONString;

public final class BoxString
  implements JSONString
{
  public BoxString(String json) { this.json = json; }

  public String toJSONString() { return json; }

  public String toString() { return json; }

  private final String json;
}
