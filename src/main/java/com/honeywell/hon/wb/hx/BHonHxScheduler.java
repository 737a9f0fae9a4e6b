/*
 * Provides the tabbed Hx editor for Hon boolean, enum and numeric schedules, for users with "rw"
 * permissions. Its tabs hand "weekly" and "specialEvents" sub-ops to the Hon weekly view and the
 * special-events view. write renders the tabs and then adds Save and Refresh buttons. save stamps
 * the schedule's modification time and pushes the schedule to the device through IHonSchedule.
 */
package com.honeywell.hon.wb.hx;

import com.honeywell.hon.rt.schedule.IHonSchedule;
import com.tridium.schedule.hx.BHxScheduler;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.BHxTabbedView;
import com.tridium.smartTableHx.tab.Tab;

import java.io.IOException;
import java.util.logging.Logger;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType(agent = @AgentOn(types = { "honBACnetUtilities:HonBooleanSchedule", "honBACnetUtilities:HonEnumSchedule",
		"honBACnetUtilities:HonNumericSchedule" }, requiredPermissions = "rw"))
public class BHonHxScheduler extends BHxScheduler {
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonHxScheduler.class);

	public static final BHonHxScheduler INSTANCE = new BHonHxScheduler();

	public BHonHxScheduler() {
		// The Save command is registered as an event at construction and kept in hxSaveCommand,
		// which getButtonCommands returns as its only command.
		registerEvent(hxSaveCommand = new BHxTabbedView.Save(this, this));
	}

	public SmartCommand[] getButtonCommands(HxOp op) {
		return new SmartCommand[] { hxSaveCommand };
	}

	@Override
	public void write(HxOp op) throws Exception {
		LOG.finer("BHonHxScheduler: write");
		op.setDynamic();
		super.write(op);
		makeButtons(op);
	}

	@Override
	public void update(HxOp op) throws Exception {
		LOG.finer("BHonHxScheduler: update");
		super.update(op);
	}

	@Override
	public BObject save(HxOp op) throws Exception {
		LOG.finer("BHonHxScheduler: save");
		// These casts need the base save to return a BWeeklySchedule that also implements
		// IHonSchedule; any other type throws ClassCastException before writeToDevice runs.
		BWeeklySchedule opSchedule = (BWeeklySchedule) super.save(op);
		opSchedule.setLastModified(BAbsTime.now());
		((IHonSchedule) opSchedule).writeToDevice();
		return opSchedule;
	}

	@Override
	public Tab[] getTabs(HxOp op) throws Exception {
		// The tabs returned by the base call are not used; only the two tabs built below are
		// shown, with the weekly tab first.
		super.getTabs(op);
		HxOp weeklyScheduleOp = op.make("weekly", op);
		Tab weeklyScheduleTab = new Tab(BHonHxWeeklyScheduler.INSTANCE, lex("scheduler.weeklySchedule", op),
				weeklyScheduleOp, op);
		HxOp specialEventsOp = op.make("specialEvents", op);
		Tab specialEventsTab = new Tab(BHonHxSpecialEventsView.INSTANCE, lex("scheduler.specialEvents", op),
				specialEventsOp, op);
		return new Tab[] { weeklyScheduleTab, specialEventsTab };
	}

	// Emits a centered Save button that calls the page's client-side save object, and a Refresh
	// button that reloads the whole page.
	private void makeButtons(HxOp op) throws IOException {
		HtmlWriter out = op.getHtmlWriter();
		out.w("<div style='text-align:center;'>");
		out.w("<input type='button' class='button' id= 'idSaveBtn' value='Save' onclick='save.save();'/> ");
		out.w("<script type='text/javascript'>");
		out.w("  function modified()");
		out.w("  {");
		out.w("    document.getElementById('idSaveBtn').disabled = false");
		out.w("  }");
		out.w("  save.addEventListener('modified', modified, false)");
		out.w("</script>");
		out.w("<input type='button' class='button' value='Refresh' onclick='window.location.reload()'/>");
		out.w("</div>");
	}

	// Looks up display text in the "schedule" lexicon for the op's context.
	static String lex(String key, HxOp op) {
		return Lexicon.make("schedule", op).getText(key);
	}

	protected static Logger LOG = Logger.getLogger("schedule");
	private SmartCommand hxSaveCommand;
}
