/*
 * Draws a Hon weekly schedule as bars in the browser and keeps a form value for each day in step
 * with those bars. update emits JavaScript that, unless the page has unsaved edits, clears the
 * week and recreates every bar from the schedule's day and time entries; appendFormValue records
 * the same entries as delimited text. safeEncoding and safeDecoding protect the delimiters used in
 * that text. Both update and save finish by telling the client page that its state is saved.
 */
package com.honeywell.hon.wb.hx;

import java.util.logging.Logger;

import com.tridium.schedule.hx.BHxWeeklyScheduler;
import com.tridium.smartTableHx.SmartCommand;

import java.math.BigDecimal;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
public class BHonHxWeeklyScheduler extends BHxWeeklyScheduler {
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonHxWeeklyScheduler.class);

	public static final BHonHxWeeklyScheduler INSTANCE = new BHonHxWeeklyScheduler();

	protected BHonHxWeeklyScheduler() {
		// Assigns the inherited save field a Save command bound to this view and registers it;
		// getButtonCommands lists this command first.
		registerEvent(save = new BHxWeeklyScheduler.Save(this, this));
	}

	public SmartCommand[] getButtonCommands(HxOp op) {
		return new SmartCommand[] { save, delete, allDay, applyMF, clearDay,
				clearWeek, copyDay, pasteDay };
	}

	public void write(HxOp op) throws Exception {
		LOG.finer("BHonHxWeeklyScheduler: write");
		super.write(op);
	}

	public void update(HxOp op) throws Exception {
		LOG.finer("BHonHxWeeklyScheduler: update");
		HtmlWriter out = op.getHtmlWriter();
		// The whole redraw is wrapped in a client-side check, so unsaved edits on the page are not
		// overwritten.
		out.w("if (!save.isModified())");
		out.w("{");
		out.w("var elem = document.getElementById('" + op.scope("day1") + "');");
		out.w("schedule.clearWeek(elem, onclick, \"weekly\");");
		final BWeeklySchedule opSchedule = (BWeeklySchedule) op.get();
		op.mergeFacets((BFacets) opSchedule.get("facets"));

		// Days run from the first day of the week for the op's context, so count and the
		// "day"+count field follow that order rather than a fixed weekday.
		BWeekday weekday = BWeekday.getFirstDayOfWeek(op);

		for (int count = 0; count < 7; count++) {
			if (count > 0)
				weekday = weekday.next();
			StringBuilder sb = new StringBuilder();
			BTimeSchedule[] times;
			final BDaySchedule day = (BDaySchedule) opSchedule.get(weekday);
			times = ((BTimeSchedule[]) day.getChildren(BTimeSchedule.class));
			float top, height;
			for (int i = 0; i < times.length; ++i) {
				BTime start = times[i].getStart();
				BTime finish = times[i].getFinish();
				// Hours are held as fractions: for 06:00 to 18:30, top is 6.0 and the end is 18.5.
				// Below, these become a height of (18.5 - 6.0) / 24 * 100 ≈ 52.08 and a top of 25,
				// both in percent.
				top = start.getHour() + start.getMinute() / 60.0f;
				height = finish.getHour() + finish.getMinute() / 60.0f;
				// a finish of 00:00 is treated as midnight at the end of the day
				if (new BigDecimal(String.valueOf(height)).compareTo(new BigDecimal(
						"0.0")) == 0)
					height = 24.0f;
				// convert to percentage
				height = (((height - top) / 24.0f) * 100.0f);
				// top is scaled only after height, because the height calculation needs top still
				// in hours.
				top = ((top / 24.0f) * 100.0f);

				// create the calendar bars
				BStatusValue statusValue = times[i].getEffectiveValue();
				boolean isStatusNull = statusValue.getStatus().isNull();
				BValue valueValue = statusValue.getValueValue();
				String valueWithoutUnits = getValueWithoutUnits(valueValue, op);
				// Each bar goes into the element scoped to the day index and carries the unit-free
				// value as well as the value's full text in the op's context.
				out.w("schedule.createDiv(smartTable.$$('" + op.scope(Integer.toString(count)) + "'), '" + op.getPath() + "', " + top
						+ ", " + height + ", " + isStatusNull + ", '" + valueWithoutUnits + "', '" + valueValue.toString(op) + "');");

				// append to the form value
				appendFormValue(sb, start, finish, isStatusNull,
						valueWithoutUnits);
			}
			// Stores the day's entries as that day's form value; this is an empty string for a day
			// with no time entries.
			SmartCommand.setFormValue(op.scope("day" + count), sb.toString(), op);
		}
		// Runs after all seven days; it marks the client state as saved and closes the isModified
		// block.
		out.w("save.saved();");
		out.w("}");
	}

	public BObject save(HxOp op) throws Exception {
		BObject obj = super.save(op);
		HtmlWriter out = op.getHtmlWriter();
		out.w("save.saved();");
		return obj;
	}

	// ----------------------------------------------------------------
	// Support Methods
	// ----------------------------------------------------------------

	static Context withoutUnits(Context cx) {
		// Layers showUnits=false over the caller's context, so value text is formatted without
		// units.
		BasicContext x = new BasicContext(cx, NO_UNITS);
		return x;
	}

	static String lex(String key, HxOp op) {
		return Lexicon.make("schedule", op).getText(key);
	}

	// use special Unicode characters to avoid problems with pasting in quotes and commas
	static String safeEncoding(String key) {
		// Replaces the apostrophe, quotation mark, pipe and comma, which quote the generated
		// JavaScript strings and split the form value; "a,b" then holds no comma. safeDecoding
		// reverses this exactly only if the input did not already contain the substitute
		// characters.
		String encodingKey = key;
		encodingKey = TextUtil.replace(encodingKey, "'", "\ufffa"); // apostrophe
		encodingKey = TextUtil.replace(encodingKey, "\"", "\ufffb"); // quotation
		encodingKey = TextUtil.replace(encodingKey, "|", "\ufffc");
		encodingKey = TextUtil.replace(encodingKey, ",", "\ufffd");
		return encodingKey;
	}

	// use special Unicode characters to avoid problems with pasting in quotes and commas
	static String safeDecoding(String key) {
		String decodingKey = key;
		decodingKey = TextUtil.replace(decodingKey, "\ufffa", "'"); // apostrophe
		decodingKey = TextUtil.replace(decodingKey, "\ufffb", "\""); // quotation
		decodingKey = TextUtil.replace(decodingKey, "\ufffc", "|");
		decodingKey = TextUtil.replace(decodingKey, "\ufffd", ",");
		return decodingKey;
	}

	// booleans as true/false, enums as their ordinal, anything else as encoded text without units
	static String getValueWithoutUnits(BValue valueValue, HxOp op) {
		if (valueValue instanceof BBoolean)
			return Boolean.toString(((BBoolean) valueValue).getBoolean());
		if (valueValue instanceof BEnum)
			return Integer.toString(((BEnum) valueValue).getOrdinal());
		// Every other value type is formatted without units and then encoded, so a comma or quote
		// in its text cannot split an entry.
		return safeEncoding(valueValue.toString(withoutUnits(op)));
	}

	// appends "start,finish,isStatusNull,value|" to the form value
	static void appendFormValue(StringBuilder formValue, BTime start, BTime finish, boolean isStatusNull,
			String valueWithoutUnits) {
		// Each entry ends with '|', so a day with two entries gives two '|'-terminated groups of
		// four comma-separated fields.
		formValue.append(start.encodeToString()).append(',')
				.append(finish.encodeToString()).append(',')
				.append(isStatusNull).append(',')
				.append(valueWithoutUnits).append('|');
	}

	// ----------------------------------------------------------------
	// Static Fields
	// ----------------------------------------------------------------
	private static final BFacets NO_UNITS = BFacets.make("showUnits", false);
	protected static Logger LOG = Logger.getLogger("schedule");
}
