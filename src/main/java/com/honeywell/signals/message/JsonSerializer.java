/*
 * Turns arbitrary objects into JSON on a JSONWriter. JsonEncodable objects write themselves, and
 * complex Baja objects become a JSON object keyed by property name with the first letter
 * capitalised. Simple values map to JSON numbers, booleans or ISO date-time strings, and anything
 * else goes to the writer unchanged. Nested complex properties recurse, so a struct of structs
 * becomes nested objects.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public final class JsonSerializer {
  private JsonSerializer() {
  }

  public static void serializeObjectToJson(Object obj, JSONWriter writer)
    throws IOException {
    // This test comes first, so a BComplex that also implements JsonEncodable uses its own
    // encoding instead of the property walk.
    if (obj instanceof JsonEncodable) {
      ((JsonEncodable) obj).encodeToJson(writer);
    } else if (obj instanceof BComplex) {
      BComplex complex = ((BComplex) obj);
      writer.object();
      for (final Property prop : complex.getPropertiesArray()) {
        // Encode the property name with the first letter capitalized.
        writer.key(encodePropertyName(prop.getName()));
        BValue val = complex.get(prop);
        // A null-valued property is written as JSON null rather than skipped, so every property
        // keeps its key.
        if (val.isNull()) {
          writer.value(null);
        } else if (val instanceof JsonEncodable) {
          ((JsonEncodable) val).encodeToJson(writer);
        } else if (val.isSimple()) {
          processSimpleType(writer, val);
        } else {
          // Values that are neither simple nor self-encoding, such as nested structs, recurse
          // through this method.
          serializeObjectToJson(val, writer);
        }
      }
      writer.endObject();
    } else {
      // Fallback for plain Java objects such as String or Number, which the writer renders itself.
      writer.value(obj);
    }
  }

  private static void processSimpleType(JSONWriter writer, BValue val) {
    if (val instanceof BLong) {
      writer.value(((BLong) val).getLong());
    } else if( val instanceof BInteger) {
      writer.value(((BInteger) val).getInt());
    } else if (val instanceof BFloat) {
      writer.value(((BFloat) val).getFloat());
    } else if (val instanceof BDouble) {
      writer.value(((BDouble) val).getDouble());
    } else if (val instanceof BBoolean) {
      writer.value(((BBoolean) val).getBoolean());
    } else if (val instanceof BAbsTime) {
      writer.value(encodeBAbsTime((BAbsTime) val));
    } else {
      // Other simples, such as BString or enum values, are written as their toString text.
      writer.value(val.toString());
    }
  }

  private static String encodePropertyName(String name) {
    // Example: "activeLevel" becomes "ActiveLevel", while "Id" is returned unchanged; an empty
    // name throws at charAt(0).
    if (Character.isUpperCase(name.charAt(0))) {
      return name;
    }

    // Encode the property name with the first letter capitalized.
    StringBuilder sb = new StringBuilder();
    sb.append(Character.toUpperCase(name.charAt(0)));
    if (name.length() > 1) {
      sb.append(name.substring(1));
    }
    return sb.toString();
  }

  /**
   * This converts a BAbsTime object into an ISO offset date-time string.
   *
   * @param abstime -Time to convert
   * @return The converted time, formated in ISO in the time's own time zone
   */
  private static String encodeBAbsTime(BAbsTime abstime) {
    // The instant is formatted in the BAbsTime's own zone, so the string carries that zone's
    // offset instead of UTC's.
    Instant instant = Instant.ofEpochMilli(abstime.getMillis());
    ZoneId tzinfo = abstime.getTimeZone().getJavaTimeZone().toZoneId();
    return ISO_OFFSET_DATE_TIME_FORMATTER.withZone(tzinfo).format(instant);
  }

  private static final DateTimeFormatter ISO_OFFSET_DATE_TIME_FORMATTER =
    DateTimeFormatter.ISO_OFFSET_DATE_TIME;
}
