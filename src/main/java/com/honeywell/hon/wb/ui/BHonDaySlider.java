/*
 * Renders one day of a schedule as a vertical bar cut into equal time units, and lets the user
 * add, move, resize, select and delete time ranges by mouse, touch or keys. Each Range wraps one
 * BTimeSchedule child of the loaded BDaySchedule, and the ranges form a doubly linked list kept in
 * start order. As ranges change, the slider writes start and finish times straight into those
 * children. Conversions between pixels and units go through unitY, which doLayout fills, so layout
 * must run before hit tests and painting give real positions. A press picks a range and a drag
 * mode, drag steps are clamped against the neighbouring ranges, and release fires one modified
 * event. Topics report selection, removal and dragging, plus requests that affect the whole week.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleWidget;
import com.tridium.schedule.ui.ScheduleColors;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * BHonDaySlider is a slider control that allows viewing and editing of
 * a BStatusValue style schedule.  The BStatusValue value range is used
 * to vertically edit a full day's worth of schedules.
 **/
public class BHonDaySlider extends BAbstractScheduleWidget
{
  ////////////////////////////////////////////////////////////////
// Topic
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code clearWeek} topic.
 * @see #fireClearWeek
 */
public static final Topic clearWeek = newTopic(0, null);

/**
 * Fire an event for the {@code clearWeek} topic.
 * @see #clearWeek
 */
public void fireClearWeek(BValue event) { fire(clearWeek, event, null); }

////////////////////////////////////////////////////////////////
// Topic
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code fillWeek} topic.
 * @see #fireFillWeek
 */
public static final Topic fillWeek = newTopic(0, null);

/**
 * Fire an event for the {@code fillWeek} topic.
 * @see #fillWeek
 */
public void fireFillWeek(BDaySchedule event) { fire(fillWeek, event, null); }

////////////////////////////////////////////////////////////////
// Topic
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code schDragged} topic.
 * @see #fireSchDragged
 */
public static final Topic schDragged = newTopic(0, null);

/**
 * Fire an event for the {@code schDragged} topic.
 * @see #schDragged
 */
public void fireSchDragged(BValue event) { fire(schDragged, event, null); }

////////////////////////////////////////////////////////////////
// Topic
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code schRemoved} topic.
 * @see #fireSchRemoved
 */
public static final Topic schRemoved = newTopic(0, null);

/**
 * Fire an event for the {@code schRemoved} topic.
 * @see #schRemoved
 */
public void fireSchRemoved(BValue event) { fire(schRemoved, event, null); }

////////////////////////////////////////////////////////////////
// Topic
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code schSelected} topic.
 * @see #fireSchSelected
 */
public static final Topic schSelected = newTopic(0, null);

/**
 * Fire an event for the {@code schSelected} topic.
 * @see #schSelected
 */
public void fireSchSelected(BHonDaySlider event) { fire(schSelected, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

/**
 * This type.
 */
public static final Type TYPE = Sys.loadType(BHonDaySlider.class);

    /**
     * Clipboard interface is used by clipboard operations
     * copy/paste within a BDaySchedule.
     */
    public interface Clipboard
    {
        /**
         * Return the object currently in the clipboard or null if empty.  The
         * type of object will be BDaySchedule.
         */
        public BDaySchedule get();

        /**
         * Copy the specified BDaySchedule into the clipboard.
         */
        public void set(BDaySchedule d);

        /**
         * Return a new effective value for newly added range.
         */
        public BStatusValue newEffectiveValue();
    }

////////////////////////////////////////////////////////////////////////////////////////
//
// Ctor
//
////////////////////////////////////////////////////////////////////////////////////////

    public BHonDaySlider()
    {

    }

    /**
     * Create a slider.
     */
    public BHonDaySlider(Clipboard clipboard, boolean week)
    {
        // Keeps the default 48 units and unitLines from the field initializers, so each unit is 30
        // minutes.
        this.clipboard = clipboard;
        this.week = week;
    }

    /**
     * Create a slider specifying delta time in its constructor.
     * @param clipboard the clipboard
     * @param week true if this is a week slider (allows week operations, drag/select queries)
     * @param units the number of minutes each rectangle block represents
     */
    public BHonDaySlider(Clipboard clipboard, boolean week, int units)
    {
        this.clipboard = clipboard;
        this.week = week;

        // drag area segments
        switch (units)
        {
            // units is the bucket count per day: 1440 minutes divided by the block size, so
            // 5-minute blocks give 288. unitLines marks each eighth of the day, so at 288 units a
            // line falls every 36 units, which is every 3 hours. Any other block size falls back
            // to 30 minutes.
            case 5:
                this.units = 288;
                this.unitLines = new int[] { 36, 72, 108, 144, 180, 216, 252 };
                break;
            case 10:
                this.units = 144;
                this.unitLines = new int[] { 18, 36, 54, 72, 90, 108, 126 };
                break;
            case 15:
                this.units = 96;
                this.unitLines = new int[] { 12, 24, 36, 48, 60, 72, 84 };
                break;
            case 20:
                this.units = 72;
                this.unitLines = new int[] { 9, 18, 27, 36, 45, 54, 63 };
                break;
            case 30:
            default:
                this.units = 48;
                this.unitLines = new int[] { 6, 12, 18, 24, 30, 36, 42 };
                break;
        }
    }

////////////////////////////////////////////////////////////////////////////////////////
//
// Methods
//
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Add a time range to the slider.
     */
    public Range add(Object value, BTime start, BTime finish)
    {
        // Builds a new time child from explicit times. The Range constructor then derives its
        // units from those times, so a 07:10 start with 30-minute units rounds to unit 14. The
        // cast requires value to be a BStatusValue.
        BTimeSchedule sch = new BTimeSchedule();
        sch.setStart(start);
        sch.setFinish(finish);
        sch.setEffectiveValue((BStatusValue)value);
        // The child joins the day schedule before the range is linked, which keeps the schedule
        // and the list in step.
        schedule.add(sch);
        Range r = new Range(this, sch);
        // Links the range into the list in start order through predecessor; no overlap check is
        // made here.
        add(r);
        return r;
    }

    /**
     * Add a range to the slider for the given effective value,
     * and start and end units.  All units are inclusive of the
     * start unit and exclusive of the end unit.
     *
     * If start and finish are equal and zero, fire a modified
     * event since an all day range changed.
     */
    public Range add(Object value, int startUnit, int finishUnit)
    {
        // if range was all day set to [0,1) and fire event
        if (startUnit == finishUnit && startUnit == 0)
        {
            // A zero-length range at midnight becomes a one-unit range, and modified fires at
            // once. With 48 units, [0,1) runs from 00:00 to 00:30.
            finishUnit = startUnit+1;
            fireModified(null);
        }

        BTimeSchedule sch = new BTimeSchedule();
        // A start unit of 0 maps to 0 ms, while a finish unit of 0 maps to 86,400,000 ms, the end
        // of the day; every other unit scales by the millis per unit.
        sch.setStart(BTime.make(BRelTime.make(unitToMillis(startUnit, true))));
        sch.setFinish(BTime.make(BRelTime.make(unitToMillis(finishUnit, false))));
        sch.setEffectiveValue((BStatusValue)value);
        schedule.add(sch);
        // Passing the units in keeps them exact instead of rounding them again from the times;
        // only startRange and finishRange are recomputed.
        Range r = new Range(this, sch, startUnit, finishUnit);
        add(r);
        return r;
    }

    /**
     * Clear the contents of the day.
     */
    public void clearDay()
    {
        while (first != null) remove(first);
    }

    /**
     * Copy the specified schedule into the slider.
     */
    public void copy(BDaySchedule sch)
    {
        // clearDay unlinks every range and removes its child, firing schRemoved for each one;
        // removeAll then empties the schedule itself before the copy starts.
        clearDay();
        schedule.removeAll(null);

        Object[] kids = sch.getChildren(BTimeSchedule.class);
        for (int i = 0, len = kids.length; i < len; i++)
        {
            BTimeSchedule t = (BTimeSchedule)kids[i];
            // Each source child is copied with newCopy(true) before it is added, so the child
            // added here is a new instance and not the source's own child.
            t = (BTimeSchedule)t.newCopy(true);
            schedule.add(t);
            // Start millis round to the nearest unit, with 0 read as the start of the day; finish
            // millis of 0 map to units, the end of the day.
            Range r = new Range(this, t, millisToUnit(t.getStart().getTimeOfDayMillis(), true),
                                         millisToUnit(t.getFinish().getTimeOfDayMillis(), false));
            add(r);
        }
    }

    /** @inheritDoc */
    public void computePreferredSize()
    {
        // The preferred width fits five wide glyphs and the height is three times that, whatever
        // the value of units.
        double pw = font.width("WWWWW");
        double ph = pw*3;
        setPreferredSize(pw, ph);
    }

    /**
     * Deselect the currently selected range.
     */
    public void deselect()
    {
        // Clears the selection without firing schSelected.
        selected = null;
        repaint();
    }

    /** @inheritDoc */
    public void doLayout(BWidget[] kids)
    {
        if (schedule != null)
        {
            // cache the facets
            BAbstractSchedule h = schedule.getRootSchedule();
            // Facets come from the root schedule's facets slot and are used to format the text of
            // range values and the default value.
            facets = (BFacets)h.get("facets");
        }

        // unitY is sized from units at the first layout, and later layouts only refill it.
        if (unitY == null) unitY = new int[units+1];
        double height = getHeight();
        double ppu = height/units;
        // Pixel rows are rounded per unit from the full height. A height of 480 with 48 units
        // gives 10 pixels per unit, so unit 12 sits at y 120.
        for (int i=0; i<units; ++i) unitY[i] = (int)Math.round(i*ppu);
        // The last entry is pinned to the final pixel row, 479 for a height of 480, so the bottom
        // border of the last range stays visible.
        unitY[units] = (int)height-1; // end
    }

    /**
     * Get the schedule currently selected.  If there is no contents
     * to the slider then return null.
     */
    public BTimeSchedule getSelectedSchedule()
    {
        return selected == null ? null : selected.sch;
    }

    /**
     * Get the label text for the specified unit number.
     */
    public String getUnitLabel(int unit)
    {
        // Labels use finish semantics, so unit 0 is taken as 86,400,000 ms, the end of the day,
        // rather than the start. With 48 units, unit 12 is 21,600,000 ms.
        long millis = unitToMillis(unit, false);
        BTime t = BTime.make(BRelTime.make(millis));
        return t.toString(null);
    }

    /** @inheritDoc */
    public boolean isFocusTraversable()
    {
        // Focus is offered only when there is at least one range to tab through.
        return first != null;
    }

    /**
     * Load the specified schedule into the DaySlider
     */
    public void load(BDaySchedule schedule, BStatusValue defaultValue)
    {
        // Replaces the model as a whole: the list head, the drag and the selection are reset
        // without touching the children of the previous schedule.
        this.schedule     = schedule;
        this.defaultValue = defaultValue;
        this.first      = null;
        this.dragging   = null;
        this.selected   = null;

        BAbstractSchedule root = schedule.getRootSchedule();
        this.facets = (BFacets)root.get("facets");

        // Builds one range per existing time child. add(Range) places each by its start unit, so
        // the children need not be in order.
        Object[] kids = schedule.getChildren(BTimeSchedule.class);
        for (int i = 0, len = kids.length; i < len; i++)
        {
            BTimeSchedule t = (BTimeSchedule)kids[i];
            Range r = new Range(this, t, millisToUnit(t.getStart().getTimeOfDayMillis(), true),
                                         millisToUnit(t.getFinish().getTimeOfDayMillis(), false));
            add(r);
        }
    }

    /** @inheritDoc */
    public void keyPressed(BKeyEvent e)
    {
        // Keyboard editing is ignored while the slider is disabled or read-only.
        if (!isEnabled() || isReadonly()) return;

        switch (e.getKeyCode())
        {

            case 9: // tab
                // Tab selects the first range, then each next one. On the last range the event is
                // not consumed, so focus can leave the widget.
                if (selected == null)
                {
                    if (first != null)
                    {
                        select(first);
                        e.consume();
                    }
                }
                else
                {
                    if (selected.next != null)
                    {
                        select(selected.next);
                        e.consume();
                    }
                }
                break;

            case 127: // delete
            case 8:   // backspace
                // Delete and backspace remove the selected range and its schedule child. With no
                // selection the key is left unconsumed.
                if (selected == null) return;
                e.consume();
                remove(selected);
                repaint();
                break;

        }
    }

    /**
     * Convert millis to a unit bucket in the day.
     */
    public int millisToUnit(long millis, boolean isStart)
    {
        // Zero millis means two things: the start of the day for a start time and the end of the
        // day for a finish time.
        if (millis == 0) return isStart ? 0 : units;
        // The millis per unit divide evenly for every supported size, for example 1,800,000 for 48
        // units.
        float mpu = 86400000 / units; // millis per unit
        // Rounds to the nearest unit, with halves going up: 07:15 is 26,100,000 ms, which is 14.5
        // units and becomes unit 15.
        return Math.round((float)millis / mpu);
    }

    /**
     * Convert millis to a unit bucket in the day.
     */
    public int millisToRangeUnit(long millis, boolean isStart)
    {
        if (millis == 0) return isStart ? 0 : units;
        float mpu = 86400000 / units; // millis per unit
        // Starts round down and finishes round up, so the range units cover every partial unit.
        // 07:15 gives a start of 14 and a finish of 15, while an exact 07:00 gives 14 for both.
        // These outer bounds limit how far the neighbouring ranges may be dragged.
        return isStart ? Math.round((float)millis / mpu - 0.49999f) : Math.round((float)millis / mpu + 0.49999f);
    }

    /** @inheritDoc */
    public void mouseDragged(BMouseEvent e)
    {
        // Drag and move events go to the motion handler; the other mouse callbacks go to
        // processMouseEvent.
        processMouseMotionEvent(e);
    }

    /** @inheritDoc */
    public void mouseEntered(BMouseEvent e)
    {
        processMouseEvent(e);
    }

    /** @inheritDoc */
    public void mouseExited(BMouseEvent e)
    {
        processMouseEvent(e);
    }

    /** @inheritDoc */
    public void mouseMoved(BMouseEvent e)
    {
        processMouseMotionEvent(e);
    }

    /** @inheritDoc */
    public void mousePressed(BMouseEvent e)
    {
        processMouseEvent(e);
    }

    /** @inheritDoc */
    public void mousePulsed(BMouseEvent e)
    {
        processMouseEvent(e);
    }

    /** @inheritDoc */
    public void mouseReleased(BMouseEvent e)
    {
        // The release is handled first, which ends the drag. Then a single modified event fires if
        // any drag step changed a range, however many schDragged events fired along the way.
        processMouseEvent(e);

        if (dragHappened)
        {
            dragHappened = false;
            fireModified(null);
        }
    }

    /** @inheritDoc */
    public void paint(Graphics g)
    {
        // The background and unit lines paint first so that the range bars cover them.
        paintBackground(g);
        paintForeground(g);
    }

    /**
     * Popup menu used to modify the range.
     */
    public void popup(BMouseEvent e)
    {
        // A read-only slider shows no menu. The menu is built anew for each popup from the current
        // state.
        if (isReadonly()) return;

        BMenu menu = new BMenu();

        // selection
        pressedY = e.getY();
        // The range under the pointer is selected so that Delete acts on it.
        Range r = yToRange(pressedY);
        if (r != null)
        {
            if (selected != r) select(r);
            menu.add(null, new CmdDelete());
        }

        Object[] kids = schedule.getChildren(BAbstractSchedule.class);

        // Paste is offered only when the clipboard holds a day other than this one.
        if (clipboard != null && clipboard.get() != null && clipboard.get() != schedule)
            menu.add(null, new CmdPaste());

        menu.add(null, new CmdAllDay());

        // Fill, Copy and Clear need at least one child in the schedule, and Fill and Copy also
        // need week mode.
        if (kids.length > 0)
        {
            if (week)
            {
                menu.add(null, new CmdFill());
                menu.add(null, new CmdCopy());
            }
            menu.add(null, new CmdClear());
        }

        // A week slider offers clearing the whole week; a day slider offers filling the gaps with
        // the default value.
        if (week)
            menu.add(null, new CmdClearWeek());
        else
            menu.add(null, new CmdScheduleDefaults());

        menu.open(this, e.getX(), e.getY());
    }

    /**
     * Handles presses, releases, enter and exit. A popup trigger takes precedence over all of
     * them.
     */
    private void processMouseEvent(BMouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            popup(e);
            return;
        }

        switch (e.getId())
        {
            case 505: // exited
                // On exit the cursor resets unless a drag is under way.
                if (!isEnabled() || isReadonly()) return;
                if (dragging == null) setMouseCursor(MouseCursor.normal);
                break;

            case 502: // released
                if (!isEnabled() || isReadonly()) return;
                // Release ends any drag and refreshes the cursor for the current position.
                dragging = null;
                checkCursor(e.getY());
                break;

            case 501: // pressed

                // A press records its Y for the later drag threshold and grab offset. Only button
                // 1 starts a drag on an existing range.
                pressedY = e.getY();

                if (e.isButton1Down())
                  dragging = yToRange(pressedY);

                if (dragging == null)
                {
                  // without a mouse a simple press is interpreted
                  // as a new range at the pressed position
                  if (!UiEnv.get().hasMouse() && e.isButton1Down())
                  {
                    // if we're maxed out, don't bother
                    int pressedUnit = yToUnit(pressedY);
                    // Without a mouse, a press creates a two-unit range, which is one hour at
                    // 30-minute units, clamped to the end of the day. A press at the last unit
                    // gives a zero-length span and is ignored.
                    int oneHourLater = Math.min(units, pressedUnit + 2);
                    if (pressedUnit == oneHourLater) return;

                    // Is there room for a 1 unit range at this position?
                    Range r = yToRange(unitToY(pressedUnit + 1));
                    // Probes the pixel of the next unit; if a range already covers it, nothing is
                    // added.
                    if (r != null) return;

                    // now add the range
                    dragging = add(newEffectiveValue(), pressedUnit, oneHourLater);
                  }
                  else
                    return;
                }

                // Selection happens before the read-only check, so a read-only slider can still
                // select ranges; only the drag is dropped.
                select(dragging);

                if (!isEnabled() || isReadonly())
                {
                  dragging = null;
                  return;
                }

                // Decides from the press position whether this is a top resize, a bottom resize or
                // a move, and sets the unit limits for it.
                startDrag(pressedY, false);
                requestFocus();
                break;

            case 503: // moved
            case 504: // entered
                if (!isEnabled() || isReadonly()) return;
                if (dragging == null) checkCursor(e.getY());
                break;

        }
    }

    /**
     * A drag either carries on an active drag or, when the press landed outside any range, creates
     * a new one.
     */
    private void processMouseMotionEvent(BMouseEvent e)
    {
        if (!isEnabled() || isReadonly()) return;

        switch (e.getId())
        {
            case 503: // moved
                checkCursor(e.getY());
                break;

            case 506: // dragged
            {
                // Only button 1 drags.
                if (!e.isButton1Down()) return;

                double y = e.getY();

                if (dragging != null)
                {
                  // An existing drag continues in handleDrag, clamped to the limits that startDrag
                  // set.
                  handleDrag(y);
                  break;
                }

                // A new range needs at least 2 pixels of downward movement, so an upward drag
                // never creates one.
                if (y - pressedY < 2) break;

                // The press point is snapped to its unit, and creation is refused if a range there
                // already extends past that unit.
                int unit = yToUnit(pressedY);
                int roundedY = unitToY(unit);

                // get the range from the position prior to rounding
                Range range = yToRange(roundedY);
                if (range != null)
                  if (range.finishRange > unit) return;

                // Creates the range from the press unit to the current unit, then grows it as a
                // bottom resize because create is true. With height 480 and 48 units, a press at y
                // 100 and a drag to y 130 give [10,13).
                dragging = add(newEffectiveValue(), yToUnit(pressedY), yToUnit(y));
                select(dragging);
                startDrag(y, true);
                break;
            }
        }
    }

    /**
     * Remove the specified range.
     */
    public void remove(Range r)
    {
        // splice out of range list
        if (r == first)
        {
            // Removing the head makes its successor the new head with no predecessor; otherwise
            // the neighbours are linked around r. The links of r itself are left as they were.
            if ((first = r.next) != null) first.prev = null;
        }
        else
        {
            if ((r.prev.next = r.next) != null) r.next.prev = r.prev;
        }

        // selection
        if (r == selected) selected = null;

        // remove from hierarchy
        schedule.remove(r.sch);
        // schRemoved fires after the child has left the schedule, and its payload is that child.
        fireSchRemoved(r.sch);
    }

    /**
     * Select the specified range and fire a schSelected if
     * that range wasn't already selected.
     */
    public final void select(Range r)
    {
        // Selecting the range that is already selected does nothing. Selecting null repaints but
        // fires no event.
        if (selected != r)
        {
            selected = r;
            repaint();
            if (r != null) fireSchSelected(this);
        }
    }

    /**
     * Get the earliest start time for the selected range.
     */
    public final BTime selectedEarliestStart()
    {
        // Requires a selection. With no previous range the limit is midnight; otherwise it is the
        // finish time of the previous range.
        return selected.prev == null ? BTime.make(0, 0, 0, 0) : selected.prev.sch.getFinish();
    }

    /**
     * Get the latest finish time for the selected range.
     */
    public final BTime selectedLatestFinish()
    {
        // Requires a selection. With no next range this also returns midnight, which here stands
        // for the end of the day, as a finish of 0 does in millisToUnit.
        return selected.next == null ? BTime.make(0, 0, 0, 0) : selected.next.sch.getStart();
    }

    /**
     * Convert delta units to millis.
     */
    public long unitToMillis(int unit, boolean isStart)
    {
        // Unit 0 is the start of the day for starts and the full 86,400,000 ms for finishes. With
        // 48 units, unit 20 gives 36,000,000 ms, which is 10:00.
        if (unit == 0) return isStart ? 0L : 86400000L;
        float mpu = 86400000 / units; // millis per unit
        return (long)(mpu*unit);
    }

    /**
     * Convert a unit bucket in the day to Y in pixels.
     */
    public final int unitToY(int unit)
    {
        // Returns 0 until doLayout has built unitY, so hit tests made before layout all see y 0.
        // unit must lie in 0..units.
        return unitY == null ? 0 : unitY[unit];
    }

    /**
     * Convert a unit bucket in the day to Y in pixels.
     */
    public final int unitToY(int unit, int height)
    {
        // Computes the position for any height without the layout cache. A height of 240 with unit
        // 12 of 48 gives 60.
        float ppu = ((float)height/units); // pixels per unit
        return Math.round(ppu*unit);
    }

    /**
     * This method only updates the visual representation of the slider in
     * response to the modification of the BTimeSchedule it references.
     * It does not save changes to BDaySchedule.  It will only repaint
     * the slider as of this call.
     */
    public void updateSelectedSchedule()
    {
        // Requires a selection. The units are derived again from the child's current times, so
        // edits made elsewhere round to the nearest unit.
        selected.updateUnits();
        selected.updateColors();
        repaint();
    }

    /**
     * Convert an Y coordinate into a range.
     */
    public final Range yToRange(double y)
    {
        // A linear scan in start order. Both edges are inclusive, so a pixel shared by two
        // touching ranges resolves to the earlier range.
        for (Range r=first; r!=null; r=r.next)
          if (y >= r.startY() && y <= r.finishY())
            return r;
        return null;
    }

    /**
     * Convert Y pixel coordinate into unit bucket.
     */
    public final int yToUnit(double y)
    {
        // round to nearest unit
        double f = y / getHeight();
        // Scales the fraction of the height to units and rounds. The clamp keeps the last half
        // unit, and any y below the bottom, at units. With height 480 and 48 units, y 123 gives
        // unit 12.
        f = units * f;
        return (int) Math.min(Math.round(f), units); // deal with units-1/2 to units
    }

    /**
     * Paint the static background of slider.
     */
    protected void paintBackground(Graphics g)
    {
        // A disabled or read-only slider uses the read-only background.
        double w = getWidth();
        double h = getHeight();

        if (isReadonly() || !isEnabled()) g.setBrush(Utils.clrRoBg);
        else g.setBrush(Utils.clrBg);

        g.fillRect(0.0, 0.0, w, h);

        if (unitLines != null)
        {
            // draw minor unit lines
            g.setBrush(Utils.clrFg);
            // Minor lines are drawn at layout positions, so before layout they all collapse to y
            // 0.
            for (int i = unitLines.length; --i >= 0;)
            {
                double y = unitToY(unitLines[i]);
                g.strokeLine(0.0, y, w, y);
            }
        }

        // draw default value text
        if (defaultValue != null)
        {
            g.setFont(font);
            g.setBrush(Utils.clrFg);

            // A week slider shows the default value at the top; a day slider shows the unscheduled
            // text instead.
            if (week)
                g.drawString(valueText(defaultValue), 2.0, 2.0+fontOffset);
            else
                g.drawString(lex("day.unscheduled"), 2.0, 2.0+fontOffset);
        }
    }

    /**
     * Paint the range bars and move drag cursors.
     */
    protected void paintForeground(Graphics g)
    {
        g.setFont(font);
        Range r = first;
        boolean isSelected;
        ScheduleColors sc;
        double w = getWidth();

        // Ranges paint in list order, and each is clipped to its own bar so that long text cannot
        // spill into its neighbours.
        while (r != null)
        {
            double y = r.startY();
            // One extra pixel lets the bottom border sit on the finish row.
            double h = r.height()+1;

            isSelected = (r == selected);

            // push and pop around each bar keep its clip and brush from leaking into the next
            // range.
            g.push();
            try
            {
                // Colors are cached per range by updateColors, so a changed value needs
                // updateColors before it paints correctly.
                sc = r.getColors();

                g.clip(0.0, y, w, h);

                // background
                g.setBrush(isSelected ? Utils.clrSelCurBg : sc.getBackground(null));
                g.fillRect(0.0, y, w, h);

                // border
                g.setBrush(Utils.clrFg);
                // The top and bottom borders are drawn as lines on the first and last rows of the
                // bar.
                double tmp = y+h-1;
                g.strokeLine(0.0, y, w, y);
                g.strokeLine(0.0, tmp, w, tmp);

                // text
                String text = rangeText(r);
                if (text != null)
                {
                    g.setBrush(isSelected ? Utils.clrSelFg : sc.getForeground(null));
                    g.drawString(text, 2, y + fontOffset);
                }
            }
            finally { g.pop(); }

            r = r.next;
        }
    }

    /**
     * Inserts r after the last range that starts before r.start, which keeps the list ordered by
     * start unit. A range with the same start as an existing one goes before it.
     */
    private void add(Range r)
    {
        Range pred = predecessor(r.start);
        if (pred == null)
        {
            if ((r.next = first) != null) first.prev = r;
            first = r;
        }
        else
        {
            if ((r.next = pred.next) != null) r.next.prev = r;
            r.prev = pred;
            pred.next = r;
        }
    }

    /**
     * Within RANGE_BORDER pixels of the top or bottom edge the cursor becomes a resize cursor, and
     * inside the bar an open hand. For bars 8 pixels tall or shorter, the top test wins.
     */
    private void checkCursor(double y)
    {
        if (!isEnabled() || isReadonly()) return;

        Range r = yToRange(y);

        if (r == null)
        {
            setMouseCursor(MouseCursor.normal);
        }
        else
        {
            if (y <= r.startY()+RANGE_BORDER)      setMouseCursor(MouseCursor.nResize);
            else if (y >= r.finishY()-RANGE_BORDER)  setMouseCursor(MouseCursor.sResize);
            else if (y > r.startY() && y < r.finishY()) setMouseCursor(MouseCursor.openHand);
            else setMouseCursor(MouseCursor.normal);
        }
    }

    /**
     * Applies one drag step in the mode that startDrag chose. It clamps the target unit to
     * minU..maxU and writes the new times into the child schedule.
     */
    private void handleDrag(double y)
    {
        boolean repaint = false;

        switch (dragType)
        {
            case 0: // finish
            {
                int unit = yToUnit(y);
                // A bottom resize clamps the finish, so minU 11 and maxU 20 turn unit 25 into 20.
                // When nothing changes, the method returns before any event fires.
                unit = (unit < minU) ? minU : (unit > maxU) ? maxU : unit;
                repaint = (unit != dragging.finish);
                if (dragging.finish == unit) return;
                dragging.finish = unit;
                dragging.updateFinishTime();
                break;
            }

            case 1: // center
            {
                // A move keeps the length h fixed and puts the top at the pointer minus the grab
                // offset. maxU already subtracts h, so the finish stays clear of the next range.
                int h = dragging.finish - dragging.start;
                y -= pressedOffset;
                int unit = yToUnit(y);
                unit = (unit < minU) ? minU : (unit > maxU) ? maxU : unit;
                repaint = (unit != dragging.start);
                if (dragging.start == unit && dragging.finish == unit+h) return;
                dragging.start  = unit;
                dragging.finish = unit+h;
                dragging.updateStartTime();
                dragging.updateFinishTime();
                break;
            }

            case 2: // start
            {
                // A top resize changes only the start, and never moves it past finish-1.
                int unit = yToUnit(y);
                unit = (unit < minU) ? minU : (unit > maxU) ? maxU : unit;
                repaint = (unit != dragging.start);
                if (dragging.start == unit) return;
                dragging.start = unit;
                dragging.updateStartTime();
                break;
            }
        }

        // dragHappened makes the next release fire modified, and schDragged fires for every step
        // that gets this far.
        if (repaint) repaint();
        dragHappened = true;
        fireSchDragged(null);
    }

    /**
     * Picks the value for a new range. The clipboard decides when there is one; otherwise the
     * value is a copy of defaultValue, which must then be non-null.
     */
    private BStatusValue newEffectiveValue()
    {
        if (clipboard != null) return clipboard.newEffectiveValue();

        getView();
        BStatusValue ret = (BStatusValue)defaultValue.newCopy(true);
        // A boolean default is inverted so the new range differs from the default; false becomes
        // true.
        if (ret instanceof BStatusBoolean)
        {
            BStatusBoolean s = (BStatusBoolean)ret;
            s.setValue(!s.getValue());
        }
        // A null status on the copy is cleared so the new range shows a value rather than the null
        // text.
        BStatus s = ret.getStatus();
        if (s.isNull())
          ret.setStatus(BStatus.makeNull(s, false));
        return ret;
    }

    /**
     * Get the range which precedes the specified bounds starting
     * in Y coordinates.  If no range precedes this bounds then
     * return null.
     */
    private Range predecessor(double y)
    {
        // Walks the start-ordered list and returns the last range whose start is below y, or null
        // when y is at or before the first start. y is compared against start units.
        Range r = first;
        Range prev = null;
        while (r != null)
        {
            if (y <= r.start) return prev;
            prev = r;
            r = r.next;
        }
        return prev;
    }

    /**
     * Text for one bar: question marks when there is no child, an empty string when there is no
     * effective value, and a dash if reading or formatting the value fails.
     */
    private String rangeText(Range r)
    {
        try
        {
            BTimeSchedule x = r.sch;
            if (x == null) return "???";
            BStatusValue e = (BStatusValue)x.getEffectiveValue();
            return e == null ? "" : valueText(e);
        }
        catch(Exception ex)
        {
            return "-";
        }
    }

    /**
     * Determine the drag type and the unit bounds of the dragging range
     * from the position of y:
     *   - type 0 to grow in the bottom direction
     *   - type 1 to move the whole range
     *   - type 2 to grow in the top direction
     */
    private void startDrag(double y, boolean create)
    {
        // Chooses the drag mode from where y falls in the range. It takes the unit limits from the
        // neighbours' range bounds so that a drag cannot overlap them.
        Range r = dragging;
        if (r != null)
        {
          // A bottom resize, which is forced for new ranges, keeps at least one unit and stops at
          // the next range's rounded-down start or at the end of the day. A start of 10 with a
          // next startRange of 20 allows 11..20.
          if (y >= r.finishY() - RANGE_BORDER || create)
          {
            dragType = 0;
            minU = r.start+1;
            maxU = (r.next == null) ? units : r.next.startRange;
            setMouseCursor(MouseCursor.sResize);
          }
          else if (y <= r.startY() + RANGE_BORDER)
          {
            // A top resize may reach the previous range's rounded-up finish, or 0, and always
            // keeps at least one unit.
            setMouseCursor(MouseCursor.nResize);
            dragType = 2;
            minU = r.prev == null ? 0 : r.prev.finishRange;
            maxU = r.finish-1;
          }
          else
          {
            setMouseCursor(MouseCursor.grabHand);
            dragType = 1;
            // A move remembers where in the bar it was grabbed. The top may then go from the
            // previous finish up to the next start minus h, so h 4 with a next start of 20 gives a
            // highest top of 16.
            pressedOffset = y - r.startY();
            int h = dragging.finish - dragging.start;
            minU = r.prev == null ? 0 : r.prev.finishRange;
            maxU = (r.next == null) ? units-h : r.next.startRange-h;
          }
        }
        else
        {
            r = predecessor(y);
            if (r == null)
            {
              minU = 0;
              maxU = first == null ? units : first.start;
            }
            else
            {
              minU = r.finish;
              maxU = (r.next == null) ? units : r.start;
            }
            setMouseCursor(MouseCursor.sResize);
        }
    }

    /**
     * A null status shows the lexicon null text; otherwise the value is formatted with the cached
     * facets.
     */
    private String valueText(BStatusValue v)
    {
        return v.getStatus().isNull() ? lex("day.null") : v.getValueValue().toString(facets);
    }

////////////////////////////////////////////////////////////////////////////////////////
//
// Slider Segments
//
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Range segment.
     */
    public class Range
    {
        public int getFinish() {
            return finish;
        }

        public int getStart() {
            return start;
        }

        public ScheduleColors getColors() {
            return colors;
        }

        /**
         * Get the bottom Y in pixels.
         */
        final double finishY()
        {
            // Pixel positions come from the slider's layout cache, so they are 0 before layout.
            return slider.unitToY(finish);
        }

        public BHonDaySlider getSlider() {
            return slider;
        }

        public Object getValue() {
            return sch.getEffectiveValue();
        }

        /**
         * Get the height in pixels.
         */
        final double height()
        {
            // The height is at least 1 pixel, so a zero-length range still paints.
            double f = slider.unitToY(finish);
            double s = slider.unitToY(start);
            return Math.max(f - s, 1);
        }

        /**
         * Get the top Y in pixels.
         */
        final double startY()
        {
            return slider.unitToY(start);
        }

        //////////////////////////////////////////////////////////////////
        // Attributes
        //////////////////////////////////////////////////////////////////

        BHonDaySlider slider;
        Range prev;  // note: head.prev == null, tail.next == null
        Range next;
        /**
         * The time child this range edits; start and finish changes are written straight into it.
         */
        BTimeSchedule sch;
        /**
         * start and finish are the units that are drawn. finish is exclusive, so [10,13) covers
         * three units.
         */
        private int start;      // starting unit bucket
        private int finish;     // ending unit bucket
        /**
         * startRange and finishRange are recomputed from the child's times by rounding outward,
         * and they bound the drags of neighbouring ranges.
         */
        int startRange;         // starting unit bucket
        int finishRange;        // ending unit bucket
        private ScheduleColors colors; // colors of the effective value

        //////////////////////////////////////////////////////////////////
        // Constructor
        //////////////////////////////////////////////////////////////////

        Range(BHonDaySlider slider, BTimeSchedule sch)
        {
            this.slider = slider;
            this.sch    = sch;
            // The units come from the child's times, rounded to the nearest unit.
            updateUnits();
            updateColors();
        }

        Range(BHonDaySlider slider, BTimeSchedule sch, int start, int finish)
        {
            this.slider = slider;
            this.sch    = sch;
            // Keeps the given units for drawing; only the range bounds are derived from the times.
            this.start = start;
            this.finish = finish;
            updateRangeUnits();
            updateColors();
        }

        //////////////////////////////////////////////////////////////////
        // Methods
        //////////////////////////////////////////////////////////////////

        final void updateFinishTime()
        {
            // Writes the finish time from the unit and then refreshes the range bounds, so the
            // neighbours' limits follow the new time.
            sch.setFinish(BTime.make(BRelTime.make(unitToMillis(finish, false))));
            updateRangeUnits();
        }

        final void updateStartTime()
        {
            sch.setStart(BTime.make(BRelTime.make(unitToMillis(start, true))));
            updateRangeUnits();
        }

        /**
         * Both the units and the bounds are derived again from the child, which picks up edits
         * made outside the slider.
         */
        final void updateUnits()
        {
            start  = millisToUnit(sch.getStart().getTimeOfDayMillis(), true);
            finish = millisToUnit(sch.getFinish().getTimeOfDayMillis(), false);
            updateRangeUnits();
        }

        final void updateRangeUnits()
        {
            startRange  = millisToRangeUnit(sch.getStart().getTimeOfDayMillis(), true);
            finishRange = millisToRangeUnit(sch.getFinish().getTimeOfDayMillis(), false);
        }

        /**
         * Update the color which this row paints with.
         */
        void updateColors()
        {
            // Colors are built from the current effective value, so they are refreshed after that
            // value changes.
            colors = new ScheduleColors((BStatusValue)sch.getEffectiveValue());
        }
    }

////////////////////////////////////////////////////////////////////////////////////////
//
// Attributes
//
////////////////////////////////////////////////////////////////////////////////////////

    // set by constructor and load
    BDaySchedule schedule;
    private BFacets facets; // used for formatting text of effective value
    /**
     * The default of 48 units gives 30-minute buckets. The three-argument constructor can change
     * it, and the millis per unit, unitY and unitLines all depend on it.
     */
    int units = 48; // number of time units (2 per hour by default)
    private Clipboard clipboard;
    private BStatusValue defaultValue;
    private boolean week; // true if this is a week slider, false if it is a day slider renderer
    /**
     * Set by every drag step and cleared on release after modified fires.
     */
    private boolean dragHappened = false;  // used for event firing
    /**
     * By default a minor line falls every 6 units, which is every 3 hours at 48 units.
     */
    int[] unitLines = { 6, 12, 18, 24, 30, 36, 42 };

    // Set based on type and event handling
    private Range selected;
    /**
     * Head of the start-ordered list; null when the day is empty.
     */
    private Range first;
    /**
     * The range under a mouse drag. It is null when no drag is active, which sends motion events
     * to the creation path.
     */
    private Range dragging;
    /**
     * Y of the last press, used for the 2-pixel creation threshold and as the start of a created
     * range.
     */
    private double pressedY;
    /**
     * Distance from the top of the range to the grab point during a move.
     */
    private double pressedOffset;
    private int minU;       // minimum drag range unit bucket upward
    private int maxU;       // maximum drag range unit bucket downward
    private int dragType;   // bottom=0, center=1, top=2
    private int[] unitY; // lazily constructed

    // Static
    private static int RANGE_BORDER = 4; // pixels near an edge that resize the range
    /**
     * The theme font and text offset are shared by all sliders and are read once when the class
     * loads.
     */
    static WidgetTheme widgetTheme = Theme.widget();
    static BFont font   = widgetTheme.getTextFont();
    static double fontOffset = font.getMaxAscent()+1;

////////////////////////////////////////////////////////////////////////////////////////
//
// Commands
//
////////////////////////////////////////////////////////////////////////////////////////

    private class CmdAllDay extends Command
    {
        CmdAllDay() { super(BHonDaySlider.this, lex("day.all_day")); }
        public CommandArtifact doInvoke()
        {
            // Replaces everything with one selected range covering units 0 to units, using a new
            // effective value.
            clearDay();
            select(add(newEffectiveValue(), 0, units));
            fireModified(null);
            return null;
        }
    }

    private class CmdClear extends Command
    {
        CmdClear() { super(BHonDaySlider.this, lex("day.clear_day")); }
        public CommandArtifact doInvoke()
        {
            // Removes every range and its child, firing schRemoved for each; no modified event is
            // fired here.
            clearDay();
            repaint();
            return null;
        }
    }

    private class CmdClearWeek extends Command
    {
        CmdClearWeek() { super(BHonDaySlider.this, lex("day.clear_week")); }
        public CommandArtifact doInvoke()
        {
            // Only fires clearWeek with no payload; the slider itself changes nothing.
            fireClearWeek(null);
            return null;
        }
    }

    private class CmdCopy extends Command
    {
        CmdCopy() { super(BHonDaySlider.this, lex("day.copy_day")); }
        public CommandArtifact doInvoke()
        {
            // Stores a copy made with newCopy(true) rather than the live schedule.
            if (clipboard != null) clipboard.set((BDaySchedule)schedule.newCopy(true));
            return null;
        }
    }

    private class CmdDelete extends Command
    {
        CmdDelete() { super(BHonDaySlider.this, lex("day.delete")); }
        public CommandArtifact doInvoke()
        {
            // Acts on the selection, which popup set from the range under the pointer.
            remove(selected);
            repaint();
            return null;
        }
    }

    private class CmdFill extends Command
    {
        CmdFill() { super(BHonDaySlider.this, lex("day.apply_weekdays")); }
        public CommandArtifact doInvoke()
        {
            // Fires fillWeek with this slider's live schedule, not with a copy.
            fireFillWeek(schedule);
            return null;
        }
    }

    private class CmdPaste extends Command
    {
        CmdPaste() { super(BHonDaySlider.this, lex("day.paste_day")); }
        public CommandArtifact doInvoke()
        {
            if (clipboard != null)
            {
                // copy clears again, so a paste fully replaces the day.
                clearDay();
                copy(clipboard.get());
            }
            repaint();
            fireModified(null);
            return null;
        }
    }

    private class CmdScheduleDefaults extends Command
    {
        CmdScheduleDefaults() { super(BHonDaySlider.this, lex("day.schedule_defaults")); }
        public CommandArtifact doInvoke()
        {
            // Fills every uncovered part of the day with copies of the default value. An empty day
            // gets one selected all-day range.
            Range r = first;
            if (r == null)
            {
                select(add(defaultValue.newCopy(), 0, units));
                fireModified(null);
                return null;
            }

            // fill the gap before the first range
            if (r.start != 0)
            {
                // A gap before the first range gets a range from midnight to that range's start
                // time. r then points to the new range, which add linked in as the head.
                r = add(defaultValue.newCopy(), BTime.make(BRelTime.make(unitToMillis(0, true))), r.sch.getStart());
            }
            Range next = r.next;

            // fill the gaps between ranges and after the last range
            while (r != null)
            {
                // next is read before any add, so a gap range inserted after r is skipped rather
                // than visited. Ranges at 08:00–10:00 and 12:00–14:00 get fillers at 00:00–08:00,
                // 10:00–12:00 and from 14:00 to the end of the day.
                next = r.next;
                if (next == null)
                {
                    if (r.finish != units)
                        add(defaultValue.newCopy(), r.sch.getFinish(), BTime.make(BRelTime.make(unitToMillis(units, false))));
                }
                else if (!r.sch.getFinish().equals(next.sch.getStart()))
                {
                    // Gaps are found by comparing times, so the time gap between two ranges gets a
                    // filler even when it rounds to no whole unit.
                    add(defaultValue.newCopy(), r.sch.getFinish(), next.sch.getStart());
                }

                r = next;
            }

            // Repaints and fires modified once, after all the fillers are added.
            repaint();
            fireModified(null);

            return null;
        }
    }
}
