/*
 * Builds a JSON array holding the text the point list web view needs, each entry pairing a lexicon
 * key with the text the shared lexicon returns for it. The public method appends one entry per key
 * in a fixed order, then returns the array as a string. A private helper builds each entry with
 * the same nested shape. The lexicon reference is the only shared state; it is fetched once when
 * the class loads and read on every call.
 */
package com.honeywell.galileo.point.common;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import javax.baja.util.Lexicon;

/**
 * Sends the strings used by the web view as JSON data, each one looked up in the lexicon
 * so that translation is maintained. All the strings are bound in this single class.
 *
 */
public final class PointListStringConstant {

	/**
	 * Private so the class is used only through its static method; it holds no instance state.
	 */
	private PointListStringConstant() {
		//final class
	}

	/**
	 * KEY, VALUE and LEX_DATA are the property names every element uses, so changing one changes
	 * the JSON shape of every entry.
	 */
	private static final String KEY = "key";

	private static final String VALUE = "value";

	private static final String LEX_DATA = "lexData";

	/**
	 * Set once during class initialisation and shared by all calls. It is not final, but nothing
	 * here reassigns it.
	 */
	private static Lexicon lex = PointListUtil.getLexiconReference();

	/**
	 * Creates a fresh array on each call and looks up every key again, so no result is cached
	 * between calls. Elements appear in exactly the order of the put calls below. A key listed
	 * twice produces two identical entries rather than one.
	 */
	public static String getStringJson() {

		final JSONArray lexArray = new JSONArray();

		// This key appears again a few lines below, and action.export.csv is also added twice.
		// Each put appends, so the output holds both copies.
		lexArray.put(getJSONObject( "view.default.view"));

		lexArray.put(getJSONObject( "loading.message"));
		lexArray.put(getJSONObject( "service.notfound.error"));
		lexArray.put(getJSONObject( "http.generic.error"));
		lexArray.put(getJSONObject( "view.default.view"));

		lexArray.put(getJSONObject( "action.set.manual"));
		lexArray.put(getJSONObject("action.set.auto"));
		lexArray.put(getJSONObject("action.set"));
		lexArray.put(getJSONObject("action.export.csv"));
		lexArray.put(getJSONObject("action.save.fav"));

		lexArray.put(getJSONObject("view.name"));

		lexArray.put(getJSONObject("view.cancel"));
		lexArray.put(getJSONObject("view.save"));
		lexArray.put(getJSONObject("view.new"));
		lexArray.put(getJSONObject("view.save.message"));
		lexArray.put(getJSONObject("view.invalid.name"));
		lexArray.put(getJSONObject("view.save.to.fav"));
		lexArray.put(getJSONObject("view.existing.fav"));
		lexArray.put(getJSONObject("view.existing.update.success"));
		lexArray.put(getJSONObject("view.save.as.notify"));

		lexArray.put(getJSONObject("view.save.filter.notify"));
		lexArray.put(getJSONObject("view.update.success"));
		lexArray.put(getJSONObject("view.update.failed"));
		lexArray.put(getJSONObject("action.export.csv"));

		lexArray.put(getJSONObject("view.delete.default.confirm"));
		lexArray.put(getJSONObject("view.delete.view.confirm"));

		lexArray.put(getJSONObject("view.delete.action"));
		lexArray.put(getJSONObject("view.delete.success"));

		lexArray.put(getJSONObject("view.delete.failed"));

		lexArray.put(getJSONObject("view.edit.feedback.notification"));

		lexArray.put(getJSONObject("view.graphic.view"));

		lexArray.put(getJSONObject("view.favourites"));

		lexArray.put(getJSONObject("point.property.scheduler.header"));
		lexArray.put(getJSONObject("point.property.property.header"));

		lexArray.put(getJSONObject("point.mismatch.point.enum"));

		lexArray.put(getJSONObject("point.override.permanent"));
		lexArray.put(getJSONObject("point.override.min1"));
		lexArray.put(getJSONObject("point.override.min15"));
		lexArray.put(getJSONObject("point.override.min30"));
		lexArray.put(getJSONObject("point.override.hour1"));
		lexArray.put(getJSONObject("point.override.hour2"));
		lexArray.put(getJSONObject("point.override.hour3"));

		lexArray.put(getJSONObject("point.override.override.expiration"));
		lexArray.put(getJSONObject("point.binary.type.true"));
		lexArray.put(getJSONObject("point.binary.type.false"));
		lexArray.put(getJSONObject("point.empty.table"));
		lexArray.put(getJSONObject("point.validate.confirm.override"));
		lexArray.put(getJSONObject("point.message.select.same.type"));
		lexArray.put(getJSONObject("point.select.writable"));
		lexArray.put(getJSONObject("point.select.to.perform.action"));

		lexArray.put(getJSONObject("message.enter.valid.date.time"));
		lexArray.put(getJSONObject("message.enter.future.date.time"));

		lexArray.put(getJSONObject("message.select.point.or.filter"));

		lexArray.put(getJSONObject("action.delete.favourite"));

		lexArray.put(getJSONObject("label.points"));
		lexArray.put(getJSONObject("label.show.overriden.points"));
		lexArray.put(getJSONObject("label.remove.filter"));
		lexArray.put(getJSONObject("label.show.history.points"));
		lexArray.put(getJSONObject("label.show.alarm.points"));
		lexArray.put(getJSONObject("label.ok"));
		lexArray.put(getJSONObject("label.cancel"));
		lexArray.put(getJSONObject("label.save"));
        // New UI text needs its key added somewhere in this list to reach the JSON output.
        lexArray.put(getJSONObject("label.apply"));
		lexArray.put(getJSONObject("text.apply.values.all"));
		lexArray.put(getJSONObject("text.toggle.columns"));
		lexArray.put(getJSONObject("text.actions"));

		lexArray.put(getJSONObject("text.override.value"));
		lexArray.put(getJSONObject("text.duration"));
		lexArray.put(getJSONObject("text.invalid.format"));

		lexArray.put(getJSONObject("label.point.dialog.name"));
		lexArray.put(getJSONObject("label.point.dialog.value"));
		lexArray.put(getJSONObject("label.point.dialog.type"));
		lexArray.put(getJSONObject("label.point.dialog.status"));
		lexArray.put(getJSONObject("search.point.placeholder"));

		lexArray.put(getJSONObject("plvHeader.label"));
		lexArray.put(getJSONObject("plvHeader.value"));
		lexArray.put(getJSONObject("plvHeader.path"));
		lexArray.put(getJSONObject("plvHeader.log")); 
		lexArray.put(getJSONObject("plvHeader.description"));
		lexArray.put(getJSONObject("plvHeader.point.type")); 
		lexArray.put(getJSONObject("plvHeader.data.format"));

        lexArray.put(getJSONObject("text.override"));
        lexArray.put(getJSONObject("text.relinquish"));
        lexArray.put(getJSONObject("plvHeader.chart"));
		lexArray.put(getJSONObject("text.editing"));
		lexArray.put(getJSONObject("no.points.found"));
		lexArray.put(getJSONObject("text.auto"));
		lexArray.put(getJSONObject("text.set.value"));
		lexArray.put(getJSONObject("text.loading"));
		lexArray.put(getJSONObject("text.selectAll"));
		lexArray.put(getJSONObject("text.exportFileName"));

		// Serialises the whole array as JSON text. Each element is an object with a single lexData
		// property.
		return lexArray.toString();
	}

	/**
	 * Wraps one key and its lexicon text in two levels of objects. For the key label.ok the result
	 * is {"lexData":{"key":"label.ok","value":text}}, where text is whatever lex.get returns for
	 * label.ok.
	 */
	private static JSONObject getJSONObject(String lexKey) {

		final JSONObject jsonObject = new JSONObject();

		final JSONObject jsonKeyValue = new JSONObject();

		jsonKeyValue.put(KEY, lexKey);
		// The value is whatever the lexicon returns at call time; the key is kept alongside it so
		// each entry carries both.
		jsonKeyValue.put(VALUE, lex.get(lexKey));

		// The inner pair is nested under LEX_DATA instead of being returned directly, so every
		// element has this one outer property.
		jsonObject.put(LEX_DATA, jsonKeyValue);

		return jsonObject;
	}

}
