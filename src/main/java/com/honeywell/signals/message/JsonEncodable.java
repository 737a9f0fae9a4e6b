/*
 * Common contract for anything that writes itself into a JSONWriter; JsonSerializer checks for it
 * first, so an implementation replaces the generic property walk.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;

/**
 * Wraps any object that can encode itself to JSON.
 */
@FunctionalInterface
public interface JsonEncodable {
  public void encodeToJson(JSONWriter writer) throws IOException;
}
