/*
 * Edits the child schedules of a composite schedule through a two-column table of names and text
 * summaries, with an optional calendar above it and, in control mode, a day slider to its right.
 * Buttons, popup-menu commands and table selection all lead to the do* actions. Each action
 * changes the dynamic properties of the shared `schedule` container, refreshes the table model and
 * calls fireModified. Selecting a row runs doSelected, which sets `current` and `lastSelected` and
 * passes the chosen child to the calendar and slider. updateButtons then recomputes which controls
 * are enabled from `current`, the selected row and the read-only state.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleView;
import com.tridium.schedule.ui.BAbstractScheduleWidget;
import com.tridium.schedule.ui.BCalendarWidget;
import com.tridium.schedule.ui.BDayEd;
import com.tridium.schedule.ui.BScheduleFE;

import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;

/**
 * BHonCompositeEd is used to edit composite schedules, including a
 * table for the composite and a dayslider.
 *
 */
public class BHonCompositeEd extends BAbstractScheduleWidget
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor that shows the calendar.
   */
  public BHonCompositeEd(boolean controlSchedule) { this(controlSchedule, true); }

  /**
   * Constructor.
   */
  public BHonCompositeEd(boolean controlSchedule, boolean showCalendar)
  {
    // controlSchedule decides whether a day slider is built, and whether children are handled as
    // BDailySchedule in doSelected and in the summary column.
    this.controlSchedule = controlSchedule;
    this.showCalendar = showCalendar;
        
    edgePane = new BEdgePane();
    // makeTable also creates every button, so it must run before anything calls updateButtons.
    edgePane.setCenter(new BBorderPane(makeTable(), 10, 0, 0, 0));
        
    if (showCalendar)
    {
       // calendar stays null when showCalendar is false, and every later use checks for null.
       calendar = new BCalendarWidget(false);
       edgePane.setTop(calendar);
    }

    if (controlSchedule)
    {
      daySlider = new BHonDayEd(true);
      // Slider edits fire setModified, which refreshes the calendar and the summary column.
      linkTo(daySlider, BDayEd.modified, setModified);
      edgePane.setRight(new BBorderPane(daySlider, 10, 0, 0, 10));
    }
   
    setContent(edgePane);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
   
  public static final Action add = newAction(0, null);
  public void add() { invoke(add, null, null); }
  public void doAdd()
  { 
    // generateName proposes "Event", then "Event1", "Event2" and so on, taking the first name that
    // is not already a property.
    BHonCompositeAdd diagContent = 
      new BHonCompositeAdd(this, generateName("Event"), controlSchedule, context); 
    // The loop reopens the same dialog after a name clash, a blank name or a validation exception,
    // and leaves only on cancel or after a successful add.
    while(true)
    {
      try
      {
        // 3 = OK/Cancel buttons, 1 = OK pressed
        int x = BDialog.open(this, lex("composite.add"), diagContent, 3, (BImage)null);
        // Any result other than OK, including closing the dialog, cancels and leaves the schedule
        // untouched.
        if (x != 1) { updateButtons(); break; }
        // validate may throw; the catch below shows its message and loops back to the dialog with
        // the entered content kept.
        diagContent.validate(diagContent.getSchedule());
         
        // Get name, then verify name and only add if name is OK
        String name = diagContent.name();
        String nameEncoded = SlotPath.escape(name);
         
        // Null or whitespace-only names go to the error branch and the dialog is shown again.
        if(name != null && !name.trim().isEmpty())
        {
          // Looks up the escaped name to find an existing child with that name.
          BValue property = schedule.get(nameEncoded);
          if (property != null)
          {
            BDialog.error(this, lex("composite.nameAlreadyInUse"));
            continue;  //Start over and try again if attempt to use an already used name
          }
         
          // Add a dynamic property for the new schedule
          BAbstractSchedule sch = diagContent.getSchedule();
          String encodedName = SlotPath.escape(name);
          Property newProp = schedule.add(encodedName, sch);
          // The new child is moved to the top of the order, so it becomes row 0, which is the row
          // selected next.
          schedule.reorderToTop(newProp);
  
          // Select the new property
          table.getSelection().select(0, true);
        }
        else
        {
          BDialog.error(this, lex("composite.enterName"));
          continue;  //Start over and try again if attempt to use blank name
        }
         
        table.sizeColumnsToFit();
        fireModified(null);
        break;
      }
      catch(Exception ex)
      {
        BDialog.error(this, ex.getMessage());
      }         
    }
  }
   
  /**
   * Delete currently selected child.
   */
  public static final Action delete = newAction(0, null);
  public void delete() { invoke(delete, null, null); }
  public void doDelete()
  { 
    // current must be non-null here, which holds because updateButtons and cellPopup offer Delete
    // only when a child is selected.
    int result = BDialog.confirm(this, lex("composite.delete") + " \"" + SlotPath.unescape(current.getName()) + "\"");
    // 4 = Yes pressed
    if (result != 4) { updateButtons(); return; }

    // Delete the property
    int index = table.getSelection().getRow();
    // The row index is captured before removal so that the selection can stay at the same position
    // afterwards.
    schedule.remove(current);
    current = null;
 
    table.getModel().updateTable();
 
    BAbstractSchedule[] ary = schedule.getSchedules();
    int size = ary.length;
    // Selection stays on the same row or falls back to the new last row. For example, deleting row
    // 2 of 3 leaves size 2, index 2 is not less than 2, so row 1 is selected.
    if (size == 0) table.getSelection().deselectAll();
    else if (index >= size) table.getSelection().select(size-1, true);
    else table.getSelection().select(index);
      
    // The calendar is reset to the whole composite now that the deleted child is gone.
    if (calendar != null) calendar.setSchedule(schedule);
     
    table.sizeColumnsToFit();
    fireModified(null);

    updateButtons();
  }

  public static final Action down = newAction(0, null);
  public void down() { invoke(down, null, null); }
  public void doDown()
  {
    move(false);
    updateButtons();
  }
   
  public static final Action edit = newAction(0, null);
  public void edit() { invoke(edit, null, null); }
  public void doEdit()
  {
    // Needs a selected row, because r indexes the schedules array directly.
    int r = table.getSelection().getRow();
    BAbstractSchedule[] ary = schedule.getSchedules();
    BAbstractSchedule sch = ary[r];
    // Deep copy taken before editing so that Cancel can put back the original state.
    BAbstractSchedule restore = (BAbstractSchedule)sch.newCopy(true);
    // For daily schedules the editor works on the day content returned by getDays, not on the
    // wrapper.
    if (sch instanceof BDailySchedule) sch = ((BDailySchedule)sch).getDays();
              
    BHonScheduleFE fe = new BHonScheduleFE(getView().getBase(), true);
    fe.setReadonly(isReadonly());
    fe.loadValue(sch, context);
    // Editor changes pass through setModified while the dialog is open, so the calendar and table
    // update as the user edits.
    linkTo(fe, BScheduleFE.pluginModified, setModified);
    boolean result = true;             
     
    boolean valid = false;
    // The dialog reopens whenever validate throws; the loop ends on OK with valid input or on
    // cancel.
    while (!valid)
    {
      try
      { 
        // The dialog title is lastSelected, the unescaped name of the selected child.
        int result1 = BDialog.open(this, lastSelected, fe, 3, (BImage)null);
        if (result1 == 1) 
        { 
          fe.validate();
          valid = true;
          setModified();
        }
        else
        { 
          // On cancel the slot is replaced with the copy, which undoes edits already made to the
          // live child; the slot is found by escaping lastSelected.
          current = restore; 
          schedule.set( SlotPath.escape(lastSelected), restore);
          return;
        }
      }
      catch (Exception ex) { BDialog.error(this, ex.getMessage()); }
    }
  }   
   
  /**
   * Rename current selected child.
   */
  public static final Action rename = newAction(0, null);
  public void rename() { invoke(rename, null, null); }
  public void doRename()
  {
    int index = table.getSelection().getRow();
    // orig is the unescaped name shown in column 0.
    String orig = (String)table.getModel().getValueAt(index, 0);
           
    BLabel l = new BLabel(lex("composite.enterName"));
    BTextField input = new BTextField(orig, 40);
    BGridPane gp = new BGridPane(2);
    gp.add(null, l);
    gp.add(null, input);
    while(true)
    {
      // 2 = Cancel pressed
      int result = BDialog.open(this, lex("composite.rename"), gp, 3, BDialog.QUESTION_ICON);
      // Only result 2 leaves without renaming; every other result tries the entered text.
      if (result == 2) { return; }
      String newName = input.getText();
       
      String newNameEncoded = SlotPath.escape(newName);
      // Any name that escapes to an existing slot is rejected, including the unchanged original
      // name.
      BValue property = schedule.get(newNameEncoded);
      if (property == null) 
      {
        String origEncoded = SlotPath.escape(orig);
        Property p = schedule.getProperty(origEncoded);
        // The slot is found by the escaped original name and renamed in place, so its value is
        // kept.
        schedule.rename(p, newNameEncoded, (Context)null);
        table.getModel().updateTable();
        table.sizeColumnsToFit();
        fireModified(null);
        updateButtons();
        break;
      }
      else BDialog.error(this, lex("composite.nameAlreadyInUse"));
    }
  }

  public static final Action selected = newAction(0, null);
  public void selected() { invoke(selected, null, null); }
  public void doSelected()
  {
    // Runs on every table selection change. A negative row or an empty table is treated as no
    // selection.
    int row = table.getSelection().getRow();
    if (row < 0 || table.getModel().getRowCount() <= 0)
    {  
      current = null;
      if (controlSchedule) setSlider((BDaySchedule)null);
      if (calendar != null) calendar.setSchedule(schedule);
            
      updateButtons();
      // Clearing lastSelected means that selecting the same row again later is not skipped by the
      // equality test below.
      lastSelected = "";
    }      
    else
    {
      String name = (String)table.getModel().getValueAt(row, 0);
      if (name == null)
      {
        current = null;
        if (controlSchedule) { setSlider((BDaySchedule)null); }
        if (calendar != null) calendar.setSchedule(schedule); 
            
        updateButtons();
        lastSelected = "";
      }      
      else if (!name.equals(lastSelected))
      { 
        lastSelected = name;
        current =  (BAbstractSchedule)schedule.get( SlotPath.escape(name));
        if (controlSchedule)
        {
          // In control mode every child is assumed to be a BDailySchedule, and the slider shows
          // its day.
          BDailySchedule m = (BDailySchedule)current;
          setSlider(m.getDay());
        }
        if (calendar != null) calendar.setSchedule(current);
            
        updateButtons();
      }  
    }
  }

  public static final Action setModified = newAction(0, null);
  public void setModified() { invoke(setModified, null, null); }
  public void doSetModified()
  {
    // The calendar is refreshed only when it exists; the table and fireModified always run.
    if (calendar != null)
    {
      calendar.setSchedule(current);
    }
    table.getModel().updateTable();
    fireModified(null);
  }
   
  /**
   * Move current selected child up within the configuration.
   */
  public static final Action up = newAction(0, null);
  public void up() { invoke(up, null, null); }
  public void doUp()
  {
    move(true);
    updateButtons();
  }
   
////////////////////////////////////////////////////////////////
// Properties 
////////////////////////////////////////////////////////////////
   
  public Type getType() { return TYPE; }
     
////////////////////////////////////////////////////////////////
// Widget overrides
////////////////////////////////////////////////////////////////

  /**
   * Set the BWidget's readonly state.
   */
  public void setReadonly(boolean ro)
  {
    // The buttons and the slider follow the new read-only state.
    super.setReadonly(ro);
    updateButtons();
    if (daySlider != null) daySlider.setReadonly(ro);
  }

////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

  class Model extends TableModel
  {
    /**
     * Column 0 holds the unescaped child name; every other column index returns the summary.
     */
    public int getColumnCount() { return 2; }
    public String getColumnName(int col)
    {
      switch (col)
      {
        case 0: return lex("composite.name");
        default: return lex("composite.summary");
      }
    }
    /**
     * Reports zero rows while schedule is null, so the table can be built before a schedule is
     * loaded.
     */
    public int getRowCount() { return schedule == null ? 0 : schedule.getSchedules().length; }
    public Object getValueAt(int row, int col)
    {
      BAbstractSchedule[] ary = schedule.getSchedules();
      BAbstractSchedule s = ary[row];
      switch(col)
      {
      case 0:
        return SlotPath.unescape(s.getName());
      default:
        Context ctx;
        // In control mode a daily child is summarized by its days instead of its wrapper.
        if (controlSchedule && s instanceof BDailySchedule)
        {
          BDailySchedule daily = (BDailySchedule)s;
          s = daily.getDays();
        }
        // The context is taken from the view on first use and cached in the field for later calls.
        if (context == null)
        {
          BAbstractScheduleView view = getView();
          if (view != null) context = view.getCurrentContext();
        }
        ctx = context; 
        if(ctx != null)
        {
          // Only the user and language of that context are passed to toString, through a new
          // BasicContext.
          ctx = new BasicContext(ctx.getUser(), ctx.getLanguage());
        }
        return s.toString(ctx);
      }
    }   
  }
   
////////////////////////////////////////////////////////////////
// TableController
////////////////////////////////////////////////////////////////

  class Controller extends TableController
  {
    /**
     * Right-clicking empty table space offers only Add, and only when the editor is not read-only.
     */
    protected void backgroundPopup(BMouseEvent e)
    {
      if (!BHonCompositeEd.this.isReadonly()) 
      {
        try 
        {
            BMenu menu = new BMenu();
            menu.add(null, new CmdAdd());
            menu.open(getTable(), e.getX(), e.getY());
        }
        catch(NullPointerException ex){
            System.out.print("Caught NullPointerException");
        }
      }
    }  
    /**
     * A double-click edits the selected row, through the edit action.
     */
    protected void cellDoubleClicked(BMouseEvent e, int r, int c)
    {
      BHonCompositeEd.this.edit();
    }
             
    protected void cellPopup(BMouseEvent e, int row, int column)
    {
      if (!BHonCompositeEd.this.isReadonly()) 
      {
        try
        {
          BMenu menu = new BMenu();
          menu.add(null, new CmdAdd());
          if (current != null)
          {
            menu.add(null, new CmdEdit());
            menu.add(null, new CmdRename());
            // Up is offered only below the first row and Down only above the last row, matching
            // updateButtons.
            if (row > 0) menu.add(null, new CmdUp());
            if (row < getTable().getModel().getRowCount() - 1) menu.add(null, new CmdDown());
            menu.add(null, new CmdDelete());
          }
          menu.open(getTable(), e.getX(), e.getY());
        }
        catch(NullPointerException ex){
            System.out.print("Caught NullPointerException");
        }
      }
    }  
  }
   
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

 /**
  * Generate a name by appending ascending integers
  * to base until a valid name is generated.
  */
  private String generateName(String base)
  {
    // For example, when "Event" and "Event1" exist, the loop returns "Event2".
    String gen = base;
    int i = 0;
    while(schedule.getProperty(gen) != null)
    {
      i++;
      gen = base+i;
    }
    return gen;
  }
   
 /**
  * Return the array of dynamic properties of the schedule.
  */
  private Property[] getDynamicProperties()
  {
   
    // Collects only the dynamic properties, in slot order; these make up the reorderable child
    // list.
    Array ret = new Array(Property.class);
    SlotCursor c = schedule.getProperties();
    for(; c.next();)
    {
      Property p = c.property();
      if (p.isDynamic()) ret.add(p);
    }
 
     // trim returns an array sized to the number of properties collected.
     return (Property[])(Property[])ret.trim();
     }
   
 private int indexOf(Property[] props, String name)
 {
  // Scans from the end and returns -1 when no property has that name.
  for(int i = props.length; --i>=0;)
    if (props[i].getName().equals(name)) return i;
  return -1;
 }
   
 /**
  * Swaps the selected child with its neighbour in the dynamic-property order, then reorders the
  * whole schedule. Callers must make sure the neighbour exists, which button enabling and the
  * popup menu do.
  */
 private void move(boolean up)
 {
  int row = table.getSelection().getRow();
  String sel = (String) table.getModel().getValueAt(row, 0);
  Property[] dyn = getDynamicProperties();
  // The position is found by escaped name among the dynamic properties instead of being taken from
  // the row number.
  int idx = indexOf(dyn, SlotPath.escape(sel) );
  // Moving the child at index 2 up swaps indexes 2 and 1; moving it down swaps 2 and 3.
  int newIdx = up ? idx - 1 : idx + 1;
  Property tmp = dyn[idx];
  dyn[idx] = dyn[newIdx];
  dyn[newIdx] = tmp;
  schedule.reorder(dyn);
  table.getModel().updateTable();
  TableSelection selection = table.getSelection();
  // The selection follows the moved child to its new row.
  if (up) row--; else row++;
  selection.select(row, true);
  fireModified(null);
 }
   
////////////////////////////////////////////////////////////////
// Widgets 
////////////////////////////////////////////////////////////////
   
  private BWidget makeTable()
  {
    BEdgePane ret = new BEdgePane();
     
    table = new BTable(new Model(), new Controller());
    // Single selection is required because every action reads just one row through getRow.
    table.setMultipleSelection(false);
    // Selection changes invoke the selected action, which runs doSelected.
    linkTo(table, BTable.selectionModified, selected);

    editButton = new BButton(Utils.imgEdit, lex("composite.edit"));
    linkTo(editButton, BButton.actionPerformed, edit);
               
    addButton = new BButton(Utils.imgAdd, lex("composite.add"));
    linkTo(addButton, BButton.actionPerformed, add);
               
    upButton = new BButton(Utils.imgUp, lex("composite.precedence"));
    linkTo(upButton, BButton.actionPerformed, up);
               
    downButton = new BButton(Utils.imgDown, lex("composite.precedence"));
    linkTo(downButton, BButton.actionPerformed, down);
               
    renameButton = new BButton(Utils.imgRename, lex("composite.rename"));
    linkTo(renameButton, BButton.actionPerformed, rename);
               
    deleteButton = new BButton(Utils.imgDelete, lex("composite.delete"));
    linkTo(deleteButton, BButton.actionPerformed, delete);
               
    // Six equal-width columns place all buttons in one row under the table.
    BGridPane gp = new BGridPane(6);
    gp.setUniformColumnWidth(true);
    gp.setColumnAlign(BHalign.fill);
    editButton.setButtonStyle(BButtonStyle.toolBar);
    addButton.setButtonStyle(BButtonStyle.toolBar);
    upButton.setButtonStyle(BButtonStyle.toolBar);
    downButton.setButtonStyle(BButtonStyle.toolBar);
    renameButton.setButtonStyle(BButtonStyle.toolBar);
    deleteButton.setButtonStyle(BButtonStyle.toolBar);
               
    gp.add(null, addButton);
    gp.add(null, editButton);
    gp.add(null, upButton);
    gp.add(null, downButton);
    gp.add(null, renameButton);
    gp.add(null, deleteButton);
     
    ret.setCenter(table);
    ret.setBottom(new BBorderPane(gp, 10, 0, 0, 0));

    // Sets the initial state: current is null, so Edit, Rename and Delete start disabled.
    updateButtons();
    return ret;  
  }

////////////////////////////////////////////////////////////////
// Slider
////////////////////////////////////////////////////////////////
   
  void setSlider(BDaySchedule sch)
  {
    // A null day becomes an empty BDaySchedule so the slider always has content. Only control mode
    // calls this, because daySlider is null otherwise.
    if (sch == null) daySlider.setDaySchedule(absSched, new BDaySchedule());
    else daySlider.setDaySchedule(absSched, sch);
       
    // The slider becomes read-only when the editor is read-only or when no day is shown.
    daySlider.setReadonly(isReadonly() || sch == null);
    daySlider.relayout();
  }

////////////////////////////////////////////////////////////////
// Button 
////////////////////////////////////////////////////////////////
   
  private class CmdAdd extends Command
  {        
    CmdAdd()
    {   
      super(BHonCompositeEd.this, lex("composite.add"), Utils.imgAdd, (BAccelerator)null, (String)null);
    }   
    /**
     * Commands call the do* methods directly instead of going through invoke.
     */
    public CommandArtifact doInvoke() { doAdd(); return null; }
  }

  private class CmdDelete extends Command
  {        
    CmdDelete()
    {   
      super(BHonCompositeEd.this, lex("composite.delete"), Utils.imgDelete, (BAccelerator)null, (String)null);
    }   
    public CommandArtifact doInvoke() { doDelete(); return null; }
  }

  private class CmdDown extends Command
  {        
    CmdDown()
    {   
      super(BHonCompositeEd.this, lex("composite.precedence"), Utils.imgDown, (BAccelerator)null, (String)null);
    }   
    public CommandArtifact doInvoke() { doDown(); return null; }
  }

  private class CmdEdit extends Command
  {        
    CmdEdit()
    {   
      super(BHonCompositeEd.this, lex("composite.edit"), Utils.imgEdit, (BAccelerator)null, (String)null);
    }   
    public CommandArtifact doInvoke() { doEdit(); return null; }
  }

  private class CmdRename extends Command
  {        
    CmdRename()
    {   
      super(BHonCompositeEd.this, lex("composite.rename"), Utils.imgRename, (BAccelerator)null, (String)null);
    }   
    public CommandArtifact doInvoke() { doRename(); return null; }
  }

  private class CmdUp extends Command
  {        
    CmdUp()
    {   
      super(BHonCompositeEd.this, lex("composite.precedence"), Utils.imgUp, (BAccelerator)null, (String)null);
    }   
    public CommandArtifact doInvoke() { doUp(); return null; }
  }
   
////////////////////////////////////////////////////////////////
// Buttons 
////////////////////////////////////////////////////////////////
  private void updateButtons()
  {
    // Edit, Delete and Rename need a selected child. Up needs a row above the selection, and Down
    // needs a row below it. For example, with 3 rows and row 2 selected, Up is enabled and Down is
    // disabled.
    editButton.setEnabled(!isReadonly() && current != null);
    addButton.setEnabled(!isReadonly());
    deleteButton.setEnabled(!isReadonly() && current != null);
    renameButton.setEnabled(!isReadonly() && current != null);
    int idx = table.getSelection().getRow();
    upButton.setEnabled(!isReadonly() && idx > 0);
    if (idx < 0 || idx == table.getModel().getRowCount() - 1)
      downButton.setEnabled(false);
     else
      downButton.setEnabled(!isReadonly());
  }
   
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
   
  public static final Type TYPE = Sys.loadType(BHonCompositeEd.class);
   
  private BEdgePane edgePane;
  private BCalendarWidget calendar;
  private BHonDayEd daySlider;
  private BTable table;
  private BButton editButton;
  private BButton addButton;
  private BButton upButton;
  private BButton downButton;
  private BButton renameButton;
  private BButton deleteButton;
     
  /**
   * The selected child, or null. Edit, Delete and Rename are enabled only while it is set.
   */
  private BAbstractSchedule current;
  /**
   * Unescaped name of the selected child; an empty string means nothing is selected.
   */
  private String lastSelected = "";
  private boolean controlSchedule;
   
  /** Whether to show the calendar control in the composite editor */
  private boolean showCalendar = true;
   
  /**
   * Container whose dynamic properties are the table rows. The constructor does not assign it.
   */
  protected BCompositeSchedule schedule;
  /**
   * Passed to the slider with every day it shows.
   */
  protected BAbstractSchedule absSched;
  /**
   * Set on first use by the table model and reused by the add dialog and the editor.
   */
  private Context context;
}
