/*
 * Collects per-schedule outcomes of a lease request in insertion order, each either a status value
 * or a LeaseError. It writes them as a JSON array of single-key objects: "Value" holds the
 * serialized struct and "Error" holds the error text. Callers read items back by index and check
 * isError before asking for the value.
 */
package com.honeywell.signals.hub.schedule;

import com.honeywell.signals.hub.points.LeaseError;
import com.honeywell.signals.message.JsonEncodable;
import com.honeywell.signals.message.JsonSerializer;
import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LeaseSchedulesResult
  implements JsonEncodable {

  public void addOkResult(BScheduleHubStatusValue value){
    items.add(new ItemResult(value));
  }

  public void addErrorResult(LeaseError error){
    items.add(new ItemResult(error));
  }

  public int count(){
    return items.size();
  }

  public ItemResult get(int index){
    return items.get(index);
  }

  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {
    writer.array();
    for(ItemResult item: items){
      item.encodeToJson(writer);
    }
    writer.endArray();
  }

  public static class ItemResult
    implements JsonEncodable{
    /**
     * Each constructor sets exactly one field, so an item is either ok or an error, never both.
     */
    ItemResult(BScheduleHubStatusValue value){
      this.value = value;
    }

    ItemResult(LeaseError error){
      this.error = error;
    }

    @Override
    public void encodeToJson(JSONWriter writer)
      throws IOException{
      writer.object();
      // The value is tested first, so an ok item gives {"Value": {...}} and an error item gives
      // {"Error": "..."} from LeaseError.toString.
      if(value != null){
        writer.key("Value");
        JsonSerializer.serializeObjectToJson(value, writer);
      }else{
        writer.key("Error").value(error.toString());
      }
      writer.endObject();
    }

    public BScheduleHubStatusValue getInitialValue(){
      // Throws for error items, so call isError first.
      if(value == null){
        throw new IllegalStateException();
      }
      return value;
    }

    public boolean isError(){
      return error != null;
    }

    public LeaseError getError(){
      return error;
    }

    private LeaseError error;
    private BScheduleHubStatusValue value;
  }

  private final List<ItemResult> items = new ArrayList<>();
}
