/*
 * Builds the dialog body for adding a schedule to a composite: a name field above a drop-down of
 * schedule types, with an editor for the chosen type below. Each selection replaces the editor
 * with a new one loaded with that type's template and resizes an enclosing dialog to fit. The
 * caller reads name and getSchedule for the result, and validate checks only the latest editor.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleWidget;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

public class BHonCompositeAdd extends BAbstractScheduleWidget
{
	BAbstractSchedule selected;
	BHonScheduleFE fe;
	BHonCompositeEd ed;
	BEdgePane edgePane;
	BTextField name;
	BListDropDown typesList;
	boolean controlSchedule;
	Context cx;

	/**
	 * Linked to the drop-down's list action so each new pick runs doSelectionChanged.
	 */
	public static final Action selectionChanged = newAction(0, (BFacets) null);

	/**
	 * Invoke the <code>selectionChanged</code> action, where no arguments are
	 * involved.
	 */
	public void selectionChanged()
	{
		invoke(selectionChanged, (BValue) null, (Context) null);
	}

	/**
	 * Returns the type of this object.
	 */
	@Override
	public Type getType()
	{
		return TYPE;
	}

	/**
	 * Type for this object.
	 */
	public static final Type TYPE = Sys.loadType(BHonCompositeAdd.class);

	/**
	 * controlSchedule adds a schedule reference choice and makes getSchedule wrap its result in a
	 * daily schedule; cx is kept for loading each editor.
	 */
	public BHonCompositeAdd(BHonCompositeEd ed, String defaultName, boolean controlSchedule, Context cx)
	{
		this.ed = ed;
		this.controlSchedule = controlSchedule;
		this.cx = cx;

		typesList = new BListDropDown();

		BList list = typesList.getList();

		list.setMultipleSelection(false);

		loadList(list);

		linkTo(typesList, BListDropDown.listActionPerformed, selectionChanged);

		name = new BTextField(defaultName);

		name.setVisibleColumns(40);

		BGridPane gp = new BGridPane(2);

		gp.setValign(BValign.center);
		gp.setHalign(BHalign.left);

		gp.add("nameLabel", new BLabel(lex("composite.name")));
		gp.add("name", name);
		gp.add("typeLabel", new BLabel(lex("composite.scheduleType")));
		gp.add("type", typesList);

		edgePane = new BEdgePane();
		edgePane.setTop(gp);

		setContent(edgePane);

		// doSelectionChanged is called directly so an editor for the first item exists before the
		// dialog is shown.
		typesList.setSelectedIndex(0);

		doSelectionChanged();
	}

	public void doSelectionChanged()
	{
		// The item's value is the template schedule held in the list; a new editor is built and
		// loaded with it on every selection.
		SelectionItem item = (SelectionItem) typesList.getSelectedItem();

		selected = (BAbstractSchedule) item.value;

		fe = new BHonScheduleFE(ed.getView().getBase());

		fe.loadValue(selected, cx);

		BBorderPane bp = new BBorderPane(fe);
		edgePane.setCenter(bp);

		// Resize the enclosing dialog to fit the new editor
		BWidgetShell shell = getShell();

		if (shell instanceof BDialog)
		{
			BDialog d = (BDialog) shell;

			computePreferredSize();

			d.setScreenSizeToPreferredSize();

			d.relayout();
		}
	}

	/**
	 * The template is copied so the returned schedule is a separate object from the list item; for
	 * control schedules the copy is wrapped in a new daily schedule.
	 */
	public BAbstractSchedule getSchedule()
	{
		BAbstractSchedule selectedCopy = (BAbstractSchedule) selected.newCopy();

		if (controlSchedule)
		{
			return new BDailySchedule(selectedCopy);
		}

		return selectedCopy;
	}

	public String name()
	{
		return name.getText();
	}

	/**
	 * The argument is not used; only the current type editor is validated, and whatever it throws
	 * reaches the caller.
	 */
	public void validate(BAbstractSchedule schedule) throws Exception
	{
		if (fe != null)
		{
			fe.validate();
		}
	}

	/**
	 * Item order is fixed, so index 0, a date schedule set to today's day, month ordinal and year,
	 * is the default; the schedule reference is appended only for control schedules.
	 */
	void loadList(BList list)
	{
		String label = ed.lex("type.dateSchedule");
		BDateSchedule sch = new BDateSchedule();
		BAbsTime t = Clock.time();
		sch.setDay(t.getDay());
		sch.setMonth(t.getMonth().getOrdinal());
		sch.setYear(t.getYear());
		list.addItem(new SelectionItem(label, sch));

		label = ed.lex("type.dateRangeSchedule");
		list.addItem(new SelectionItem(label, new BDateRangeSchedule()));

		label = ed.lex("type.weekAndDaySchedule");
		list.addItem(new SelectionItem(label, new BWeekAndDaySchedule()));

		label = ed.lex("type.customSchedule");
		list.addItem(new SelectionItem(label, new BCustomSchedule()));

		if (controlSchedule)
		{
			label = ed.lex("type.scheduleReference");
			list.addItem(new SelectionItem(label, new BScheduleReference()));
		}
	}

	/**
	 * Drop-down entry pairing a label, shown through toString, with the template schedule it
	 * stands for.
	 */
	class SelectionItem
	{
		private String display;
		private Object value;

		public SelectionItem(String display, Object value)
		{
			this.display = display;
			this.value = value;
		}

		/**
		 * Compares o against the wrapped value rather than against another item's value.
		 */
		public boolean equals(Object o)
		{
			if (o == this)
			{
				return true;
			}

			if (o == null)
			{
				return false;
			}

			if (value == null)
			{
				return o == null;
			}

			return value.equals(o);
		}

		public int hashCode()
		{
			return value == null ? 0 : value.hashCode();
		}

		public Object getValue()
		{
			return value;
		}

		public String toString()
		{
			return display;
		}
	}
}
