/*
 * Builds a Workbench view for the Honeywell BACnet point types listed in its agent annotation.
 * createFieldsEventEnrollments fills a caller-supplied grid with two bordered panels describing a
 * BACnet event enrollment: common identity data, then notification settings and transition time
 * stamps. Value widgets come from makeWidgetDisplayOnly and makeWidgetForValue, keyed by BACnet
 * property id and array index. areMandatoryPropertyPointsAvailable checks the property ids held in
 * _propertyPointsIds, so that field must be filled before the check runs.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.wb.helper.Helper;
import com.tridium.bacnet.ui.fe.BBacnetTimeStampFE;
import java.util.Vector;
import javax.baja.bacnet.config.BBacnetEventEnrollment;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The honBACnet point property viewer.
 */
@NiagaraType(agent = @AgentOn(
				types = {
					"honBACnetUtilities:HonBacnetNumericPoint",
					"honBACnetUtilities:HonBacnetNumericWritable",
					"honBACnetUtilities:HonBacnetBooleanPoint",
					"honBACnetUtilities:HonBacnetBooleanWritable",
					"honBACnetUtilities:HonBacnetEnumPoint",
					"honBACnetUtilities:HonBacnetEnumWritable",
					"honBACnetUtilities:HonBacnetStringWritable",
					"honBACnetUtilities:HonBacnetStringPoint"
				}, 
				requiredPermissions = "r"	
	)
)
// Actions
@NiagaraActions({
				    // All actions except subscribeToVirtuals and subscribeToDevice take a
				    // WidgetEvent argument with the given default value.
				    @NiagaraAction( name = "setModifiedHandler", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)", flags = 2052 ),
					@NiagaraAction( name = "save", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent()", flags = 2052 ),
					@NiagaraAction( name = "refresh", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent()", flags = 2068 ),
					@NiagaraAction( name = "resetChangeOfStateCount", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)", flags = 2052 ),
					@NiagaraAction( name = "resetActiveTime", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)", flags = 2052 ),
					@NiagaraAction( name = "subscribeToVirtuals", flags = 2048 ),
					@NiagaraAction( name = "subscribeToDevice", flags = 2048 )
})
public class BHonBacnetPointProperties extends BWbComponentView
{
	
	// Every label below is looked up here, with the inline English text used when the lexicon has
	// no entry for the key.
	private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
	// Raw Vector of property ids; contains(85) below boxes its argument to Integer, so ids must be
	// stored as Integer objects to match.
	private Vector _propertyPointsIds = null;
	
	
	/////////////////////////////////////////////////////////
	///  Create Field for Events Enrollments 
	/////////////////////////////////////////////////////////	
	private boolean createFieldsEventEnrollments(BGridPane gridPaneEventEnrollments, Context context, BBacnetEventEnrollment eventEnrollment)
	{
		// Applied to both constrained panes so the two panels are at least 500 wide and line up.
		final int minPaneWidth = 500;
		// Passed as the index argument for single-valued properties, in contrast to indices 1 to 3
		// used for the event time stamp array.
		final int NO_VALUE = -1;

	
		// With a null enrollment nothing is added to the grid and false is returned, so the caller
		// can tell whether any fields were built.
		if (eventEnrollment != null)
		{
        	///////////////////////////
			/// Grid Pane for Common Information
			///////////////////////////
			final BGridPane gridPane1 = new BGridPane(1);
			// One column stacks the inner label/value grid inside the bordered panel.
			gridPane1.setHalign(BHalign.left);
			gridPane1.setValign(BValign.top);
			gridPane1.setColumnGap(10);
			gridPane1.setRowGap(8);
			
				
			/*
			 *   row 1
			 */	
			final BGridPane gridPane = new BGridPane(2);
        	// Two columns, so each unnamed label is followed by its named value widget on the same
        	// row.
        	gridPane.setHalign(BHalign.left);
			gridPane.setValign(BValign.top);
        	gridPane.setColumnGap(10);
        	gridPane.setRowGap(5);
				
	    	gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EE_NAME", "Name")));
	    	
	    	// Name
			gridPane.add("EEN", makeWidgetDisplayOnly(eventEnrollment.getDisplayName(context), context));		
			
			/*
			 * row 2
			 */				    	
	    	gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EE_OBJ_TYPE","Object")));
	    	
	    	// Object ID
			gridPane.add("EEOBJID", makeWidgetDisplayOnly(eventEnrollment.getObjectId().toString(), context));		
			
			/*
			 * row 3
			 */				    	
			
			Property desc = eventEnrollment.getProperty("description");
			// The description row appears only when the enrollment has a description property of
			// type BBacnetStringProxyExt; otherwise the panel shows just the name and object rows.
			if (desc!=null)
			{
				// Description
				if (desc.getType().is(BBacnetStringProxyExt.TYPE))
				{
					// The type check above means this cast matches the property's declared type.
					BBacnetStringProxyExt bsp = (BBacnetStringProxyExt)(eventEnrollment.get(desc));
					// Logged at finer level only.
					Helper.log.finer("BHonBacnetPointProperties: createFieldsEventEnrollments: desc: " + bsp.toString());
					
			    	gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EE_OBJ_DESC", "Description")));
					
			    	// Description
					gridPane.add("EEOBJDESC", makeWidgetDisplayOnly(bsp.toString(), context));		
				}
			}
			
			
			gridPane1.add(null, gridPane);
			
			// Add in border Pane
			final BConstrainedPane constrainedPane = new BConstrainedPane(gridPane1);
			// Without the minimum width the panel would shrink to its content and differ in width
			// from the Notification panel.
			constrainedPane.setMinWidth(minPaneWidth);
			final BBorderPane borderPane = new BBorderPane(constrainedPane);
			gridPaneEventEnrollments.add(null, borderPane);
			// One-pixel black border around the panel.
			borderPane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
			borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.COMMON_INFO_EE", "Common Information")));
			// Top margin of 10 keeps the label clear of the panel above.
			borderPane.setMargin(BInsets.make(10, 0, 0, 0));
			//  x y 
			borderPane.setLocation(20, 30);
			
			
        	///////////////////////////
			/// Grid Pane for Notification
			///////////////////////////
			final BGridPane gridPane2 = new BGridPane(1);
			gridPane2.setHalign(BHalign.left);
			gridPane2.setValign(BValign.top);
			gridPane2.setColumnGap(10);
			gridPane2.setRowGap(5);
			
				
			/*
			 *   row 1
			 */	
			BGridPane gridPane3 = new BGridPane(2);
        	gridPane3.setHalign(BHalign.left);
			gridPane3.setValign(BValign.top);
        	gridPane3.setColumnGap(10);
        	gridPane3.setRowGap(5);
				
	    	// Notification class and event type use the NO_VALUE index; notify type passes an
	    	// extra true, while event enable uses the overload without an index.
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotificationClass", "Notification Class")));
	    	
	    	// Notification class (property id 17)
			gridPane3.add("NCEE", makeWidgetForValue(17, NO_VALUE, context));
			
    
			/*
			 * row 2
			 */				    	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotifyType", "Notify Type")));
	    	// Notify type (property id 72)
			gridPane3.add("NTEE", makeWidgetForValue(72, NO_VALUE, true, context));

			/*
			 * row 3
			 */				    	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ReportingEventType", "Reporting Event Type")));
	    	
	    	// Event type (property id 37)
			gridPane3.add("ETEE", makeWidgetForValue(37, NO_VALUE, context));
			
			
			/*
			 * row 4
			 */				    	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ReportingEvents", "Reporting Events")));
	    	
	    	// Event enable (property id 35)
			gridPane3.add("EEEE", makeWidgetForValue(35, context));

			
			// Order in the Notification panel: settings grid, Transitions heading,
			// acked-transitions grid, Last Transition heading, time stamp grid.
			gridPane2.add(null, gridPane3);
			
			gridPane2.add(null, Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.Transitions","Transitions:")));
			
			// A fresh grid is assigned; the earlier one was already added to gridPane2, so reusing
			// the variable leaves it unchanged.
			gridPane3 = new BGridPane(2);
        	gridPane3.setHalign(BHalign.left);
			gridPane3.setValign(BValign.top);
        	gridPane3.setColumnGap(10);
        	gridPane3.setRowGap(5);
			
				
			/*
			 * row 1
			 */	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.AcknEvents", "Ackn. Events")));
	    	
	    	// Acked transitions (property id 0)
			gridPane3.add("ATEE", makeWidgetForValue(0, NO_VALUE, true, context));

			gridPane2.add(null, gridPane3);
			
			gridPane2.add(null, Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.LastTransition","Last Transition:")));

			gridPane3 = new BGridPane(2);
        	gridPane3.setHalign(BHalign.left);
			gridPane3.setValign(BValign.top);
        	gridPane3.setColumnGap(10);
        	gridPane3.setRowGap(5);

			/*
			 * row 1
			 */				    	
	    	
        	// Event time stamps (property id 130), array index 1..3
        	BWidget timeStamp1Widget = makeWidgetForValue(130, 1, true, context);  	
        	// Each array element of property 130 gets its own widget; index 1 is shown as To-Off
        	// Normal, 3 as Back-To Normal and 2 as To Fault.
        	BWidget timeStamp2Widget = makeWidgetForValue(130, 2, true, context); 
        	BWidget timeStamp3Widget = makeWidgetForValue(130, 3, true, context); 
        	// The same text is parsed into a BBacnetDateTime and loaded into every time stamp
        	// widget that was created.
        	String timeStamp = "****-**-**-***_**:**:**.**";
        	
        	// A non-null widget is cast to BBacnetTimeStampFE, so makeWidgetForValue must return
        	// that editor type for property 130.
        	if (null!=timeStamp1Widget)
        		((BBacnetTimeStampFE)timeStamp1Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)), null);
        	
        	// Index 3 is loaded before index 2 to match the display order below.
        	if (null!=timeStamp3Widget)
        		((BBacnetTimeStampFE)timeStamp3Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)), null);
        	
        	if (null!=timeStamp2Widget)
        		((BBacnetTimeStampFE)timeStamp2Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)), null);
        	
        	
	    	// With two columns each label/widget pair forms its own row, giving three rows in the
	    	// order indices 1, 3, 2.
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToOffNormal", "To-Off Normal")));
			gridPane3.add("ETSEE1", timeStamp1Widget);
			
			gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.BackToNormal", "Back-To Normal")));
			gridPane3.add("ETSEE3", timeStamp3Widget);
			
			/*
			 * row 2
			 */		
			
			gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToFault", "To Fault")));
	    	gridPane3.add("ETSEE2", timeStamp2Widget);

	    	// The time stamp grid closes the Notification panel.
	    	gridPane2.add(null, gridPane3);

			
			// Add in border Pane
			BConstrainedPane secondPane = new BConstrainedPane(gridPane2);
			// Same minimum width as the common information panel.
			secondPane.setMinWidth(minPaneWidth);
			BBorderPane borderPane1 = new BBorderPane(secondPane);
			gridPaneEventEnrollments.add(null, borderPane1);
			// Same border style as the first panel.
			borderPane1.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
			borderPane1.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.Notification", "Notification")));
			// Same top margin as the first panel; the y position of 300 places this panel below
			// the first one.
			borderPane1.setMargin(BInsets.make(10, 0, 0, 0));
			//  x y 
			borderPane1.setLocation(20, 300);
	

			// True only after both panels have been added.
			return true;
		}
		
		// Reached only for a null enrollment.
		return false;
	}
	
	
	/////////////////////////////////////////////////////////
	///  Checking if all necessary Properties are present
	/////////////////////////////////////////////////////////
	private boolean areMandatoryPropertyPointsAvailable()
	{
		/*
		 * A present-value (85) without status-flags (111)
		 * and without out-of-service (81) is an error.
		 */
			
		if (_propertyPointsIds.contains(85))
		{	
			// Only the combination of present-value present with both status-flags and
			// out-of-service absent fails; for example {85, 111} gives true, {85} gives false, and
			// an empty list gives true.
			if (!_propertyPointsIds.contains(111))
			{
				if (!_propertyPointsIds.contains(81))
				{
					return false;
				}
			}
		}
		
		// Also true when present-value (85) is absent, whatever else is in the list.
		return true;
	}
	

}
