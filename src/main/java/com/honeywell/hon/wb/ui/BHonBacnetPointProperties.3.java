/*
 * Builds the Workbench property view for BACnet point components: the change-of-state and runtime
 * counter boxes, the multistate off-normal conditions table and the command priorities table. Each
 * builder either adds its panes to a grid supplied by the caller or returns a new grid. Every
 * widget that shows a property value is stored in _widgetsByPropertyId under a key from
 * BacnetHelper.makePropertyKey, so other code can fill it in and read it back. Which counter rows
 * appear depends on _propertyPointsIds, and the off-normal rows follow the present-value point's
 * range facet. Editable controls are linked to the view's actions and are disabled when
 * _isViewModeReadOnly is set.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.wb.helper.Helper;
import java.util.HashMap;
import java.util.Vector;
import javax.baja.control.BControlPoint;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Context;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Registers this view as an agent on the eight listed point types; a user needs read permission on
 * the point to open it.
 */
@NiagaraType(agent=@AgentOn(types={"honBACnetUtilities:HonBacnetNumericPoint","honBACnetUtilities:HonBacnetNumericWritable","honBACnetUtilities:HonBacnetBooleanPoint","honBACnetUtilities:HonBacnetBooleanWritable","honBACnetUtilities:HonBacnetEnumPoint","honBACnetUtilities:HonBacnetEnumWritable","honBACnetUtilities:HonBacnetStringWritable","honBACnetUtilities:HonBacnetStringPoint"},requiredPermissions="r"))
@NiagaraActions({
	// Each of these actions takes a BWidgetEvent argument, except the two subscribe actions, which
	// take none.
	@NiagaraAction(name="setModifiedHandler",parameterType="arg:WidgetEvent",defaultValue="new BWidgetEvent(1,null)",flags=2052),
	@NiagaraAction(name="save",parameterType="arg:WidgetEvent",defaultValue="new BWidgetEvent()",flags=2052),
	@NiagaraAction(name="refresh",parameterType="arg:WidgetEvent",defaultValue="new BWidgetEvent()",flags=2068),	
	@NiagaraAction(name="resetChangeOfStateCount",parameterType="arg:WidgetEvent",defaultValue="new BWidgetEvent(1,null)",flags=2052),	
	@NiagaraAction(name="resetActiveTime",parameterType="arg:WidgetEvent",defaultValue="new BWidgetEvent(1,null)",flags=2052),	
	@NiagaraAction(name="subscribeToVirtuals",flags=2048),	
	@NiagaraAction(name="subscribeToDevice",flags=2048),	
})
public class BHonBacnetPointProperties extends BWbComponentView {

	/*
	 * Actions
	 */
	
	/**
	 * Slot for the 'setModifiedHandler' action, called whenever a
	 * property is modified.
	 */
	public static final Action setModifiedHandler = newAction(2052, new BWidgetEvent(1,null), null);
	
	/**
	 * Slot for the 'resetChangeOfStateCount' action.
	 */
	public static final Action resetChangeOfStateCount = newAction(2052, new BWidgetEvent(1,null), null);

	/**
	 * Slot for the 'resetActiveTime' action.
	 */
	public static final Action resetActiveTime = newAction(2052, new BWidgetEvent(1,null), null);

	
	/////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////

	private static final Lexicon lex   = Lexicon.make(BHonBacnetPointProperties.class);
	
	/**
	 * Point and widgets used to display or edit the BACnet properties
	 */
	private BControlPoint _presentValuePoint = null;
	// Holds the property ids present on the point as boxed integers. The builders test membership
	// with contains(), so a field is built only when its id is in this list. It must be set before
	// createFieldsCounters runs.
	private Vector _propertyPointsIds = null;
	// Maps a key from BacnetHelper.makePropertyKey(propertyId, index) to the widget that shows
	// that value. The builders only add entries, so the map must exist before any of them is
	// called.
	private HashMap _widgetsByPropertyId = null;
	// Kept as a field so the unit text can be set after the table is built;
	// createFieldsCommandPriorities leaves it empty.
	private BLabel _labelUnitCommandPriorities = null;
	
	/**
	 * Number of states of current point
	 */
	private int _numberOfStates = 32;
	// Stays -1 until it is assigned elsewhere; the only value tested in this code is 12, which
	// hides the relinquish default row.
	private int _objectType = -1;
	
	/** Whether the view mode is read-only. */ 
	private boolean _isViewModeReadOnly = false;

	
	/////////////////////////////////////////////////////////////////
	// Implementation
	/////////////////////////////////////////////////////////////////

	/**
	 * Create Change of State Counter and Runtime Counter Fields
	 * 
	 * @param gridPaneCounters
	 * @param context
	 */
	private void createFieldsCounters(BGridPane gridPaneCounters, Context context) {
		// Adds two bordered boxes to gridPaneCounters, first the change-of-state box and then the
		// runtime box. Inside each box a one-column grid holds a two-column grid, which fills its
		// cells in the order they are added, two per row.
		BBorderPane borderPane;
		BConstrainedPane constrainedPane;
		BGridPane gridPaneChangeOfStateCounter, gridPaneRuntimeCounter, gridPane;
		
		//
		// Change of State Counter
		//
		constrainedPane=new BConstrainedPane();
		// Both boxes get the same minimum width of 390, so they line up when stacked.
		constrainedPane.setMinWidth(390);
		borderPane= new BBorderPane(constrainedPane);
		gridPaneCounters.add(null, borderPane);
		borderPane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
		borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.ChangeOfStateCounter", "Change of State Counter")));
		borderPane.setMargin(BInsets.make(10, 0, 0, 0));
		
		gridPaneChangeOfStateCounter = new BGridPane(1);
		constrainedPane.setContent(gridPaneChangeOfStateCounter);
		gridPaneChangeOfStateCounter.setHalign(BHalign.left);
		gridPaneChangeOfStateCounter.setValign(BValign.center);
		gridPaneChangeOfStateCounter.setColumnGap(10);
		gridPaneChangeOfStateCounter.setRowGap(5);
		
		gridPane = new BGridPane(2);
		gridPaneChangeOfStateCounter.add(null,gridPane);
		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.center);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);		
		
		// This 130-wide cell is added before any property check, so it always takes the first cell
		// of the grid. It only receives the count label when id 15 is present; otherwise it stays
		// empty.
		constrainedPane = new BConstrainedPane();
		gridPane.add(null,constrainedPane);
		constrainedPane.setMinWidth(130);
		
		// contains() compares by equals, so a new Integer matches the boxed id already stored in
		// the list.
		if(_propertyPointsIds.contains(new Integer(16))) {
			gridPane.add(null,new BLabel(lex.get("BHonBacnetPointProperties.ChangeOfStateTime", "Change of State Time:")));
			gridPane.add("ChangeOfStateTime",makeWidgetForValue(16, context));				
		}
		if(_propertyPointsIds.contains(new Integer(15))) {
			BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.ChangeOfStateCount", "Change of State Count:"));
			constrainedPane.setContent(label);
			label.setHalign(BHalign.left);
			
			BGridPane gridPaneChangeOfStateCount = new BGridPane(2);
			gridPane.add(null,gridPaneChangeOfStateCount);
			gridPaneChangeOfStateCount.setHalign(BHalign.left);
			gridPaneChangeOfStateCount.setValign(BValign.center);
			gridPaneChangeOfStateCount.setColumnGap(5);
			gridPaneChangeOfStateCount.setRowGap(5);
			
			BButton resetButton = new BButton(lex.get("BHonBacnetPointProperties.Reset", "Reset"));
			// A click on Reset invokes the resetChangeOfStateCount action on this view.
			linkTo(resetButton, BAbstractButton.actionPerformed, resetChangeOfStateCount);			
			// Uses the three-argument makeWidgetForValue with true, unlike the time fields beside
			// it.
			gridPaneChangeOfStateCount.add("ChangeOfStateCount",makeWidgetForValue(15, true, context));
			gridPaneChangeOfStateCount.add("ResetButton",resetButton);
						    
		    // The button stays linked to its action and is only disabled, so read-only mode
		    // depends on this flag having been set before the build.
		    if ( _isViewModeReadOnly ) {
		    	resetButton.setEnabled(false);
		    }
		}
		if(_propertyPointsIds.contains(new Integer(115))) {
			gridPane.add(null,new BLabel(lex.get("BHonBacnetPointProperties.TimeOfStateCountReset", "Time of State Count Reset:")));
			gridPane.add("TimeOfStateCountReset",makeWidgetForValue(115, context));				
		}

		//
		// Runtime Counter
		//
		constrainedPane=new BConstrainedPane();
		constrainedPane.setMinWidth(390);
		borderPane= new BBorderPane(constrainedPane);
		gridPaneCounters.add(null, borderPane);
		borderPane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
		borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.RuntimeCounter", "Runtime Counter")));
		borderPane.setMargin(BInsets.make(10, 0, 0, 0));
		
		gridPaneRuntimeCounter = new BGridPane(1);
		constrainedPane.setContent(gridPaneRuntimeCounter);
		gridPaneRuntimeCounter.setHalign(BHalign.left);
		gridPaneRuntimeCounter.setValign(BValign.center);
		gridPaneRuntimeCounter.setColumnGap(10);
		gridPaneRuntimeCounter.setRowGap(5);
		
		gridPane = new BGridPane(2);
		gridPaneRuntimeCounter.add(null,gridPane);
		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.center);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);	

		// Unlike the change-of-state box, the label cell here is created only when id 33 is
		// present. Without it, the id 114 label and value go into the first row.
		if(_propertyPointsIds.contains(new Integer(33))) {				
			constrainedPane = new BConstrainedPane();
			gridPane.add(null,constrainedPane);
			constrainedPane.setMinWidth(130);
			BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.RuntimeActiveTime", "Runtime (Active Time):"));
			constrainedPane.setContent(label);
			label.setHalign(BHalign.left);

			BGridPane gridPaneActiveTime = new BGridPane(2);
			gridPane.add(null,gridPaneActiveTime);
			gridPaneActiveTime.setHalign(BHalign.left);
			gridPaneActiveTime.setValign(BValign.center);
			gridPaneActiveTime.setColumnGap(5);
			gridPaneActiveTime.setRowGap(5);
			
			BButton resetButton=new BButton(lex.get("BHonBacnetPointProperties.Reset", "Reset"));
			// A click invokes the resetActiveTime action. The widget name ResetButton2 keeps it
			// distinct from the first Reset button.
			linkTo(resetButton, BAbstractButton.actionPerformed, resetActiveTime);
			gridPaneActiveTime.add("ElapsedActiveTime",makeWidgetForValue(33, true, context));
			gridPaneActiveTime.add("ResetButton2",resetButton);
			    
		    if ( _isViewModeReadOnly ) {
		    	resetButton.setEnabled(false);
		    }
		}
		if(_propertyPointsIds.contains(new Integer(114))) {
			gridPane.add(null,new BLabel(lex.get("BHonBacnetPointProperties.TimeOfLastActiveTimeReset", "Time of Last Reset:")));
			gridPane.add("TimeOfActiveTimeReset",makeWidgetForValue(114, context));				
		}				
	}

	/**
	 * Create Mutli State Off-normal conditions Fields
	 * 
	 * @return BGridPane containing fields
	 */
	private BGridPane createFieldsMSOffNormalConditions() {
		// Returns a one-column grid with a header row and one row per state. Each row is a canvas
		// whose children are placed with absolute layouts. It reads _presentValuePoint, so that
		// point must be set first.
		int rowHeight, rowWidth, pos1, pos2, pos3, columnWidth;
		BCanvasPane canvasPane;		
		BGridPane gridPane = new BGridPane(1);

		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.top);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);
		
		// Column x positions are 10, 120 and 230, and every column is 110 wide, for example
		// 120-10. The row width is 230+110+10 = 350.
		rowHeight = 18;
		pos1 = 10;
		pos2 = 120;
		pos3 = 230;
		columnWidth = 110;
		rowWidth = pos3+columnWidth+10;
		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setBackground(BBrush.make("#c0ffc0"));
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));

		BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.MSOffNormalConditions.StateText", "State Text"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(pos1, 0, pos2-pos1, rowHeight));
		
		label = new BLabel(lex.get("BHonBacnetPointProperties.MSOffNormalConditions.IsAlarmCondition", "Is Alarm Condition"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(pos2, 0, pos3-pos2, rowHeight));

		label = new BLabel(lex.get("BHonBacnetPointProperties.MSOffNormalConditions.IsFaultCondition", "Is Fault Condition"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(pos3, 0, columnWidth, rowHeight));
		
		int index = 0;
		// The cast fails if the range facet is not a BEnumRange. If the facet is missing,
		// _numberOfStates keeps its current value, which is 32 unless an earlier call replaced it,
		// and every row gets an empty label.
		BEnumRange enumRange = (BEnumRange)_presentValuePoint.getFacets().get("range");
		if(enumRange!=null) {
			_numberOfStates=enumRange.getOrdinals().length;
		}		
				
		// States run from 1 to the state count. For example, a range with 3 ordinals gives rows 1,
		// 2 and 3, and row s shows the tag at ordinal s after slot-path unescaping, followed by
		// "(s)".
		for(int s=1;s<=_numberOfStates;s++) {
			canvasPane = new BCanvasPane();
			canvasPane.setHalign(BHalign.left);
			canvasPane.setValign(BValign.top);
			canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
			// Even rows get a gray background; odd rows have none, which gives the table its
			// striping.
			if(s%2==0) {
				canvasPane.setBackground(BBrush.make("#e0e0e0"));
			}
			
			BGridPane gridPaneStateText = new BGridPane(2);
			gridPaneStateText.setHalign(BHalign.left);
			gridPaneStateText.setValign(BValign.center);
			gridPaneStateText.setColumnGap(2);
			gridPaneStateText.setLayout(BLayout.makeAbs(pos1, 0, pos2-pos1, rowHeight));
			
			if(enumRange!=null) {
				label=new BLabel(SlotPath.unescape(enumRange.getTag(s)));
			}
			else {
				// each row needs its own label; the header label is already parented
				label=new BLabel("");
			}
			gridPaneStateText.add(null,label);
			gridPaneStateText.add(null,new BLabel("("+Integer.toString(s)+")"));
			
			BCheckBox _isAlarmConditionCheckBox = new BCheckBox("",false);
			_isAlarmConditionCheckBox.setLayout(BLayout.makeAbs(pos2, 0, pos3-pos2, rowHeight));
						
			BCheckBox _isFaultConditionCheckBox = new BCheckBox("",false);
			_isFaultConditionCheckBox.setLayout(BLayout.makeAbs(pos3, 0, columnWidth, rowHeight));
			
			// Toggling either check box invokes setModifiedHandler, so the view can notice an
			// unsaved change.
			linkTo(_isAlarmConditionCheckBox, BAbstractButton.actionPerformed, setModifiedHandler);
			linkTo(_isFaultConditionCheckBox, BAbstractButton.actionPerformed, setModifiedHandler);
			
			canvasPane.add(null,gridPaneStateText);
			canvasPane.add(null,_isAlarmConditionCheckBox);
			canvasPane.add(null,_isFaultConditionCheckBox);
			
			// add the display row pane (canvas) to grid 
			gridPane.add(null,canvasPane);
			
			// The same index s is used under three property ids. The state-text label and the two
			// check boxes of a row can then be looked up by their id and state number.
			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(110, s), label);
			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(7, s), _isAlarmConditionCheckBox);
			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(39, s), _isFaultConditionCheckBox);
			
		    // In read-only mode the check boxes are still built, linked and registered; they are
		    // only disabled.
		    if ( _isViewModeReadOnly ) {
		    	_isAlarmConditionCheckBox.setEnabled(false);
		    	_isFaultConditionCheckBox.setEnabled(false);
		    }
			
			index++;
		}
	
		return gridPane;
	}
	
	/**
	 * Create Command Priorities Fields
	 * 
	 * @param gridPaneCommandPriorities
	 * @param context
	 */
	private void createFieldsCommandPriorities(BGridPane gridPaneCommandPriorities, Context context) {
		// Adds a bordered box with a header row, 16 priority rows, an empty spacer row and the
		// relinquish default row.
		BBorderPane borderPane = new BBorderPane();
		borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.CommandPriorities", "Command Priorities")));
		gridPaneCommandPriorities.add(null,borderPane);
		BGridPane gridPane = new BGridPane(1);
		borderPane.setContent(gridPane);
		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.top);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);
		
		BCanvasPane canvasPane;		
		// The columns start at 10 (the number), 30 (the name) and 190 (the value), and the value
		// column is 70 wide. The row width is 190+70+10 = 270.
		int rowHeight = 18;                  // height of each command priority entry
		int counterPos = 10; 				 // position of the command priority entry number
		int namePos = counterPos+20;         // position of the command priority name 
		int valuePos = namePos+160; 		 // position of the command priority command value
		int valueWidth = 70;                 // width of the command priority value fields
		int rowWidth = valuePos+valueWidth+10;
		
		// header
		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setBackground(BBrush.make("#c0ffc0"));
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
		
		BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.PriorityLevel", "Priority Level"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(namePos, 0, valuePos-namePos, rowHeight));

		BGridPane gridPaneValueHeader = new BGridPane(2);
		canvasPane.add(null,gridPaneValueHeader);
		gridPaneValueHeader.setHalign(BHalign.left);
		gridPaneValueHeader.setValign(BValign.center);
		gridPaneValueHeader.setColumnGap(2);
		gridPaneValueHeader.setLayout(BLayout.makeAbs(valuePos, 0, valueWidth, rowHeight));
		label = new BLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.Value", "Value"));
		gridPaneValueHeader.add(null,label);
		label.setHalign(BHalign.left);	
		// This empty label sits next to the Value header, in the same two-column grid.
		_labelUnitCommandPriorities = new BLabel("");
		gridPaneValueHeader.add(null,_labelUnitCommandPriorities);		
		
		// command priorities
		for(int p=1;p<=16;p++) {
			String value = "-";
			
			canvasPane = new BCanvasPane();
			gridPane.add(null,canvasPane);
			canvasPane.setHalign(BHalign.left);
			canvasPane.setValign(BValign.top);
			canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
			if(p%2==0) {
				canvasPane.setBackground(BBrush.make("#e0e0e0"));
			}
			label = new BLabel(new Integer(p).toString());
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(counterPos, 0, namePos-counterPos, rowHeight));
			// The name text comes from BacnetHelper, using this view's lexicon.
			label = new BLabel(BacnetHelper.getPriorityLevelName(p, lex));
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(namePos, 0, valuePos-namePos, rowHeight));
			label = new BLabel(value);
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(valuePos, 0, valueWidth, rowHeight));

			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(87, p), label);
		}

		// Relinquish default
		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));

		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
		
		// Relinquish default is not shown for object type 12
		if(_objectType!=12) {
			label = new BLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.RelinquishDefault", "Relinquish Default:"));
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(namePos, 0, valuePos-namePos, rowHeight));
			
			// A null widget is skipped, leaving the label with no value beside it.
			BWidget widget = makeWidgetForValue(104, context);
			if(widget!=null) {
				canvasPane.add(null, widget);
				// The widget starts 10 left of the value column and is 10 wider (x 180, width 80),
				// so it ends at 260, the same right edge as the priority values.
				widget.setLayout(BLayout.makeAbs(valuePos-10, 0, valueWidth+10, rowHeight));
			}
		}
	}

	
}
