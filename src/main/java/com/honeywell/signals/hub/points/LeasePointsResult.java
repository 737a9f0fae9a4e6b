/*
 * Collects one outcome per leased item, in the order the results were added, where each outcome
 * holds either an initial value or a LeaseError. Callers add results while walking their request,
 * then read them back by index or encode them as a JSON array of single-key objects.
 */
package com.honeywell.signals.hub.points;

import com.honeywell.signals.message.JsonEncodable;
import com.honeywell.signals.message.JsonSerializer;
import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the results of leasing points.
 */
public class LeasePointsResult implements JsonEncodable {

  /**
   * Insertion order is kept, so index i matches the i-th result that was added.
   */
  private final List<ItemResult> items = new ArrayList<>();

  public void addOkResult(BPointHubStatusValue value) {
    items.add(new ItemResult(value));
  }

  public void addErrorResult(LeaseError error) {
    items.add(new ItemResult(error));
  }

  public int count() {
    return items.size();
  }

  /**
   * Valid indexes run from 0 to count() - 1; anything else throws from the list.
   */
  public ItemResult get(int i) {
    return items.get(i);
  }

  /**
   * Encodes class into JSON string.
   *
   * @param writer Writer into which to serialize.
   */
  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {
    writer.array();
    for (ItemResult item : items) {
      item.encodeToJson(writer);
    }
    writer.endArray();
  }

  /**
   * Contains the result of lease of a single point.
   */
  public static class ItemResult implements JsonEncodable {

    private LeaseError error;
    /**
     * The constructors set exactly one of error and value, leaving the other null.
     */
    private BPointHubStatusValue value;

    ItemResult(BPointHubStatusValue value) {
      this.value = value;
    }

    ItemResult(LeaseError error) {
      this.error = error;
    }

    @Override
    public void encodeToJson(JSONWriter writer) throws IOException {
      writer.object();

      // A value takes precedence, so an OK item encodes as {"Value": ...} and an error item as,
      // for example, {"Error":"NOTFOUND"}.
      if (value != null) {
        writer.key("Value");
        JsonSerializer.serializeObjectToJson(value, writer);
      } else {
        writer.key("Error").value(error.toString());
      }

      writer.endObject();
    }

    public BPointHubStatusValue getInitialValue() {
      if (value == null) {
        // Only OK items have a value, so callers should check isError before calling this.
        throw new IllegalStateException();
      }
      return value;
    }

    public boolean isError(){
      return error != null;
    }

    public LeaseError getError() {
      return error;
    }

  }

}
