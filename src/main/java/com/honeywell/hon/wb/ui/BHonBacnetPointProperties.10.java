/*
 * Builds Workbench field editors for the BACnet properties of a proxy control point and fills them
 * with values read from the point's virtual BACnet object. makeWbFieldEditorForProperty picks an
 * editor from the property id and the kind of point (boolean, numeric or enum) and loads a
 * placeholder so the widget can be laid out. loadWbFieldEditorValue later fills that editor from a
 * virtual property. It converts the BACnet data type to the Niagara type the editor expects, and
 * passes unhandled ids to loadEditorOnBacnetType through BacnetHelper.WbFieldEditorTypesMap.
 * loadWbPresentValue fills a present-value editor from the point's out slot, and
 * getPropertyValueAsString gives a text form for read-only display. The editor must be made before
 * it is loaded, and the property id used for both calls must be the same.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonBacnetBitString;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.wb.helper.Helper;
import com.tridium.alarm.ui.BAlarmTransitionBitsFE;
import com.tridium.workbench.fieldeditors.BDynamicEnumFE;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetAction;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench view that shows the BACnet properties of a proxy point
 * through field editors.
 */

@NiagaraType(
		agent=@AgentOn(
				types={"honBACnetUtilities:HonBacnetNumericPoint",
					   "honBACnetUtilities:HonBacnetNumericWritable", 
					   "honBACnetUtilities:HonBacnetBooleanPoint",
					   "honBACnetUtilities:HonBacnetBooleanWritable",
					   "honBACnetUtilities:HonBacnetEnumPoint",
					   "honBACnetUtilities:HonBacnetEnumWritable",
					   "honBACnetUtilities:HonBacnetStringWritable", 
					   "honBACnetUtilities:HonBacnetStringPoint"}, 
				requiredPermissions="r"))
@NiagaraActions
({
		// Each action takes the widget event raised by an editor or button, except the two
		// subscribe actions, which take no argument.
		@NiagaraAction(name = "setModifiedHandler",
		parameterType = "arg:WidgetEvent",
		flags = 2052,
		defaultValue = "new BWidgetEvent(1,null)"),
		@NiagaraAction(name = "save",
		parameterType = "arg:WidgetEvent",
		flags = 2052,
		defaultValue = "new BWidgetEvent()"),
		@NiagaraAction(name = "refresh",
		parameterType = "arg:WidgetEvent",
		flags = 2068,
		defaultValue = "new BWidgetEvent()"),
		@NiagaraAction(name = "resetChangeOfStateCount",
		parameterType = "arg:WidgetEvent",
		flags = 2052,
		defaultValue = "new BWidgetEvent(1,null)"),
		@NiagaraAction(name = "resetActiveTime",
		parameterType = "arg:WidgetEvent",
		flags = 2052,
		defaultValue = "new BWidgetEvent(1,null)"),
 		@NiagaraAction(
			name = "subscribeToVirtuals",
			flags = 2048
				),
		@NiagaraAction(
			name = "subscribeToDevice",
			flags = 2048
				)
})
public class BHonBacnetPointProperties
    extends BWbComponentView
{  

	// When true, editors whose type is BLimitEnable are made read-only as they are created; no
	// other editor type reads this flag.
	private boolean _isViewModeReadOnly    	    	= false;  
	
	/**
	 * Return a string for the virtualProperty value; unit properties are shown by their unit symbol.
	 */
	public static String getPropertyValueAsString(BBacnetVirtualProperty virtualProperty, Context context, String defaultValue)
	{
		// The default is replaced on both branches below, so the result always comes from the
		// property's value.
		String v = defaultValue; 
		int propertyId = virtualProperty.getPropertyId();
		Helper.log.finer("getPropertyValueAsString: propertyId = " + propertyId + "; Type = " + virtualProperty.getValue().getType().toString());
		
		// properties holding engineering units (117 = units)
		if (propertyId == 117 || propertyId == 82 || propertyId == 94 || 
			propertyId == 50 || propertyId == 20 || propertyId == 27)
		{
			// Use the Niagara unit so its symbol can be shown
			v = ((BBacnetEngineeringUnits)virtualProperty.getValue()).getNiagaraUnits().getSymbol();
			// Some Niagara units have no symbol, so the localized unit name is used instead of an
			// empty string.
			if (v.length() == 0)
				v = ((BBacnetEngineeringUnits)virtualProperty.getValue()).getNiagaraUnits().toString(context);
			// A unit whose text form is "null" is shown as a single space, so the cell is never
			// left with that literal word.
			if ("null".equalsIgnoreCase(v)) v = " ";
		}
		else
		{
			v = virtualProperty.getValue().toString();
		}
		
		return v;
	}
	
    // Same as the four-argument overload with a field width of 30 characters; that width only
    // matters for string-typed properties.
    public BWbFieldEditor makeWbFieldEditorForProperty(BControlPoint presentValuePoint, int propertyId, Context context)
    {
    	int fieldWidth = 30; 
    	return makeWbFieldEditorForProperty(presentValuePoint, propertyId, fieldWidth, context);
    }
    
    // Returns null when no editor applies, for example present-value on a point that is not
    // boolean, numeric or enum, or an id absent from WbFieldEditorTypesMap.
    public BWbFieldEditor makeWbFieldEditorForProperty(BControlPoint presentValuePoint, int propertyId, int fieldWidth, Context context)
    {
    	BWbFieldEditor wbFieldEditor = null;
    	Type bacnetType = null;
		boolean updateFacets = false;
		
		switch (propertyId)
		{
			case 0:		// acked-transitions
			case 35:	// event-enable
				bacnetType = BAlarmTransitionBits.TYPE;
				wbFieldEditor = new BAlarmTransitionBitsFE();
				break;
			// Alarm-value sets updateFacets and then falls through into the out-of-service case,
			// so both get a boolean editor, but only alarm-value uses the point's true and false
			// texts.
			case 6:		// alarm-value
				updateFacets = true;
			case 81:	// out-of-service
				bacnetType = BBoolean.TYPE;
				wbFieldEditor = new BHonBooleanFE();
				break;
			case 85:	// present-value
			case 104:	// relinquish-default
			{
				if (presentValuePoint instanceof BBooleanPoint) {
					bacnetType = BBoolean.TYPE;
					wbFieldEditor = new BHonBooleanFE();
					updateFacets = true; // present value should have facets of trueText & falseText
				} else if (presentValuePoint instanceof BNumericPoint) {
					bacnetType = BDouble.TYPE;
					wbFieldEditor = BWbFieldEditor.makeFor(BDouble.DEFAULT);
				} else if (presentValuePoint instanceof BEnumPoint) {
					bacnetType = BDynamicEnum.TYPE;
					wbFieldEditor = new BDynamicEnumFE();
				} 
			}
			break;
			
			case 111:	// status-flags
				{
					bacnetType = BHonBacnetBitString.TYPE;
					
					wbFieldEditor = new BHonBacnetBitStringFE();
				}
				break;
			// Any other property id takes its value type from the shared map, and the library
			// picks an editor for a default instance of that type.
			default:
			{
				bacnetType = (Type)BacnetHelper.WbFieldEditorTypesMap.get(propertyId);
				if (bacnetType != null)
					wbFieldEditor = BWbFieldEditor.makeFor(bacnetType.getInstance());
			}
				break;
		}
		
		// The editor is made read-only only in read-only view mode, and only for limit-enable
		// editors.
		if (wbFieldEditor != null && bacnetType != null && bacnetType.is(BLimitEnable.TYPE) && _isViewModeReadOnly)
		{
			wbFieldEditor.setReadonly(_isViewModeReadOnly);
		}
		
    	// Each editor is loaded with a neutral placeholder of its type so it has a value and
    	// facets before loadWbFieldEditorValue gives it the real data.
    	if ((wbFieldEditor != null) && (bacnetType != null))
		{
			if (bacnetType == BString.TYPE)
			{
				// The width facet is wrapped around the caller's context, so a string editor built
				// through the three-argument overload is 30 characters wide.
				context = new BasicContext(context, BFacets.make
					(
						"fieldWidth", BInteger.make(fieldWidth)
					));
				
				wbFieldEditor.loadValue(BString.make("..."), context);
			}
			else if (bacnetType.is(BBoolean.TYPE))
			{
				// With updateFacets set, the point's facets come with the value, so a boolean
				// shows the point's own true and false texts rather than plain true and false.
				if (updateFacets ==true)
					wbFieldEditor.loadValue(BBoolean.DEFAULT, new BasicContext(context, presentValuePoint.getFacets()));
				else
					wbFieldEditor.loadValue(BBoolean.DEFAULT);
			}
			else if (bacnetType.is(BDouble.TYPE))
				wbFieldEditor.loadValue(BDouble.DEFAULT);
			else if (bacnetType.is(BDynamicEnum.TYPE))
			{
				wbFieldEditor.loadValue(BDynamicEnum.DEFAULT);
			}
			else if (bacnetType.is(BHonBacnetBitString.TYPE))
			{
				// Only status-flags gets a placeholder here; any other property mapped to this
				// bit-string type is left without an initial value.
				if (propertyId == 111)
				{
					try {
						// Status-flags has four bits, all cleared for the placeholder and labeled
						// by the standard status-flag facets.
						boolean[] bits = {false, false, false, false};
						wbFieldEditor.loadValue( BHonBacnetBitString.make(bits), new BasicContext(context, BacnetBitStringUtil.BACNET_STATUS_FLAGS_FACETS));
					} catch (Exception e) {
						// A failure is only logged, and the editor is still returned without a
						// value.
						Helper.log.log(Level.SEVERE, "Unable to load BHonBacnetBitString\n" + e);
					}					
				}
			}
			else if (bacnetType == BAlarmTransitionBits.TYPE)
			{
				wbFieldEditor.loadValue(BAlarmTransitionBits.make(false), new BasicContext(context, BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS));
			}
			else
				wbFieldEditor.loadValue(bacnetType.getInstance());
		}
		return wbFieldEditor;
    }
    
    /**
     * Load the wbFieldEditor with values from the virtual properties.
     */
    public static void loadWbFieldEditorValue(BWbFieldEditor wbFieldEditor, BControlPoint presentValuePoint, BBacnetVirtualProperty virtualProperty, Context context, BHonBacnetService _bacnetService)
    {
		// Every failure in this method, including a failed cast when the value type differs from
		// what a case expects, is caught below and only logged, so the editor keeps whatever it
		// held before.
		try
		{
			BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(presentValuePoint); 
			bacnetDevice.getAddress();
			// Facets default to those of the virtual object; some cases below replace them with
			// the proxy or point facets before loading.
			BFacets facets = ((BBacnetVirtualObject)virtualProperty.getParent()).getFacets();
			
			int propertyId = virtualProperty.getPropertyId();
			Type bacnetType = (Type)BacnetHelper.WbFieldEditorTypesMap.get(propertyId);
			// Cases that load the editor themselves leave this true. Only the default case clears
			// it, so that loadEditorOnBacnetType does a generic load.
			boolean valueLoaded = true;
			
			 switch (propertyId)
		     {
		        case 0:		// acked-transitions
		        case 35:	// event-enable
		        {
		        	BBacnetBitString bacnetBitString = (BBacnetBitString)virtualProperty.getValue();
		        	boolean[] bits = bacnetBitString.getBits();
					
		        	// The bit array is packed with bit i at weight 2 to the power i; for example
		        	// {true, false, true} gives 1 | 4 = 5.
		        	int bitsAsInt = 0;
		        	for(int i = 0; i < bits.length; i++)
		        	{
		        		if (bits[i] == true)
		        			bitsAsInt |= 1 << i;  
		        	}
		        	
		        	wbFieldEditor.loadValue(BAlarmTransitionBits.make(bitsAsInt), new BasicContext(context, BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS));
		        	// The transition-bits editor is expected to lay out one check box per
		        	// transition in a grid; the fourth box is hidden only when exactly four
		        	// children are found and the last is a check box.
		        	BWidget w = ((BAlarmTransitionBitsFE)wbFieldEditor).getContent();
		        	if (w instanceof BGridPane)
		        	{
		        		BWidget[] widgets =  ((BGridPane)w).getChildWidgets();
		        		if (widgets.length == 4 && widgets[3] instanceof BCheckBox)
		        		{
		        			// hide the fourth check box
		        			((BCheckBox)widgets[3]).setVisible(false);
		        		}
		        	}
		        }
		        break;
		        
		        case 6:		// alarm-value
				case 104:	// relinquish-default
				{
					// Device facets of the proxy extension are the default for numeric and enum
					// points; a boolean point switches to the point's own facets just below.
					facets = ((BBacnetProxyExt)presentValuePoint.getProxyExt()).getDeviceFacets();
					BValue value = null; 
					if (presentValuePoint instanceof BBooleanPoint) {
						
						// A boolean value may arrive as a BACnet binary value or as a plain
						// boolean, and both become a BBoolean.
						if (virtualProperty.getValue() instanceof BBacnetBinaryPv)
							value = BBoolean.make(((BBacnetBinaryPv)virtualProperty.getValue()).isActive());
						else
							value = BBoolean.make(((BBoolean)virtualProperty.getValue()).isActive());
						facets = presentValuePoint.getFacets(); // present value should have facets of trueText & falseText
					} 
					else if (presentValuePoint instanceof BNumericPoint) {
						value = BDouble.make(((BFloat)virtualProperty.getValue()).getDouble());
					} 
					else if (presentValuePoint instanceof BEnumPoint) {
						value = BDynamicEnum.make(((BBacnetUnsigned)virtualProperty.getValue()).getInt());
					}

					// If the point is none of the three kinds, value stays null and a null is
					// passed to the editor.
					wbFieldEditor.loadValue(value, new BasicContext(context, facets));
				}
		        break;

				case 17:	// notification-class
				{
			    	BBacnetAlarmDeviceExt alarms = bacnetDevice.getAlarms();
		    		if (alarms != null)
		    		{
		    			alarms.loadSlots();
		    			BHonBacnetNotificationClass[] notifClasses = (BHonBacnetNotificationClass[])alarms.getChildren(BHonBacnetNotificationClass.class);
		    			// When the device has no alarm extension or no notification-class
		    			// children, nothing is loaded. valueLoaded stays true, so the editor keeps
		    			// its placeholder.
		    			if (notifClasses != null && notifClasses.length > 0)
		    			{
		    				int[] ordinals = new int[notifClasses.length];
		    		        String[] tags = new String[notifClasses.length];
		    		        int j = 0;
		    		        // Each child adds one entry to an enum range, its class number as the
		    		        // ordinal and its slot name as the tag. The editor then shows the
		    		        // current number under that name, for example 5 shown as the name of
		    		        // the class numbered 5.
		    		        for (int i = 0; i < notifClasses.length; i++)
		    		        {
		    		        	notifClasses[i].loadSlots(); // load the slots of each class so we can get the NotificationClass Ordinal
		    		        	ordinals[j] = notifClasses[i].getNotificationClass().getInt();
		    		        	
		    		        	// the tag is the name of the notification class
		    		        	tags[j] = notifClasses[i].getName();
		    		        	Helper.log.finer("BacnetHelper: getNCList:[" + j + "] Name=" +  notifClasses[i].getName());
		    		        	j++;
		    		        }
		
		    		        if (j > 0) // this should always be true
		    		        {
		    		        	BEnumRange range = BEnumRange.make(ordinals, tags);							
		    		        	BFacets f = BFacets.makeEnum(range);
		    		        	wbFieldEditor.loadValue
		    		        	(
		    		        		BDynamicEnum.make((((BBacnetUnsigned)virtualProperty.getValue()).getInt())), 
		    		        		new BasicContext(context, f)
		    		        	);
		    		        }
		    			}
		    		}
				}
				break;
				
				case 85:	// present-value
					// nothing is loaded for this property
				break;
				
				case 33:	// elapsed-active-time
				{
					// The unsigned value is a count of seconds, turned into a time of day plus a
					// whole number of days.
					int outValue = (int)(((BBacnetUnsigned)virtualProperty.getValue()).getInt()); // use int
					
					BBacnetTime time = BBacnetTime.make(BTime.make(BRelTime.makeSeconds(outValue)));
					
		        	int secondsInDay = 86400;
		        	// Each whole day is added back as 24 hours. For example, 90061 seconds gives
		        	// days = 1, and if the time holds 01:01:01 the text is 25:01:01.00. Fields
		        	// under 10 get a leading zero, and hours above 99 keep all their digits.
		        	int days = outValue/secondsInDay;
		        	String hours = "" + (time.getHour()+ days * 24 < 10 ? "0" : "") + (time.getHour()+ days * 24); 
		        	String min = "" + (time.getMinute()   < 10 ? "0" : "") + time.getMinute(); 
		        	String seconds = "" + (time.getSecond() < 10 ? "0" : "") + time.getSecond(); 
		        	String hundredth = "" + (time.getHundredth() < 10 ? "0" : "") + time.getHundredth(); 
		        	String dateTimeString = hours + ":" + min + ":" + seconds + "." + hundredth;
		        		        	
		        	Helper.log.finer("ELAPSED_ACTIVE_TIME = dateTimeString = " + dateTimeString);
		        	Helper.log.finer("ELAPSED_ACTIVE_TIME = BBacnetTime = " + time.toString());  
					
		        	// The elapsed time goes to the editor as plain text in
		        	// hours:minutes:seconds.hundredths form, not as a time value.
		        	wbFieldEditor.loadValue(BString.make(dateTimeString), context);
				}
				break;
				

				case 52:	// limit-enable
				{
					BLimitEnable limitEnable = new BLimitEnable();
					BBacnetBitString bacnetBitString = (BBacnetBitString)virtualProperty.getValue();
					boolean[] limitBits = bacnetBitString.getBits();
					
					// Bit 0 is the low-limit enable and bit 1 the high-limit enable. If the bit
					// string has fewer than two bits, the error is logged and the editor is loaded
					// with whatever was set before the failure.
					try {
						limitEnable.setLowLimitEnable(limitBits[0]);
						limitEnable.setHighLimitEnable(limitBits[1]);
					} catch (Exception e) {
						Helper.log.log(Level.SEVERE, "Unable to wb field editor value\n" + e);
					}
					
					wbFieldEditor.loadValue(limitEnable, context);
				}
				break;
				
				case 111:	// status-flags
				{
					// Setting the type here has no effect on the fallback call, because
					// valueLoaded is still true for this case.
					bacnetType = BHonBacnetBitString.TYPE;
					
					String str = virtualProperty.getValue().toString();
					
					// The value's text form is read one character per bit, with '1' set and any
					// other character cleared. A text of "0100" would give {false, true, false,
					// false}.
					char[] ca = str.toCharArray();
					
					boolean[] bits = new boolean[ca.length];
		        	for (int i = 0; i < ca.length; i++)
		        	{
		        		if (ca.length > 0 && ca[i] == '1')
		        			bits[i] = true;
		        	}
		        
					wbFieldEditor.loadValue( BHonBacnetBitString.make(bits), new BasicContext(context, BacnetBitStringUtil.BACNET_STATUS_FLAGS_FACETS));									
				}
				break;

				default:
				{
					// Ids without a case here are left to the type-driven loader, which needs the
					// mapped type; an unmapped id loads nothing.
					valueLoaded = false;
					bacnetType =  (Type)BacnetHelper.WbFieldEditorTypesMap.get(propertyId);
				}
				break;
		     }
			 // Called for every case, but it loads only when the default case cleared valueLoaded
			 // and the map gave a type.
			 loadEditorOnBacnetType(wbFieldEditor, bacnetType, presentValuePoint, valueLoaded, virtualProperty, facets, context);
			 
		}
		catch (Exception e)
		{
			Helper.log.info("BacnetHelper: loadWbFieldEditorValue Property: " + virtualProperty.getPropertyId() + "\n" + e);
		}
    }
 
    // Converts the raw virtual-property value to the editor's mapped type. It throws on a value of
    // an unexpected class, which the caller's catch block logs.
    private static void loadEditorOnBacnetType(BWbFieldEditor wbFieldEditor, Type bacnetType, BControlPoint presentValuePoint, boolean valueLoaded, BBacnetVirtualProperty virtualProperty, BFacets facets, Context context)
    {
		// Load the widget with the appropriate value object from the virtualProperty based on the bacnetType    
        if ((bacnetType != null) && !valueLoaded)
        {
        	String msg = "BacnetHelper: loadWbFieldEditorValue: bacnetType = " + bacnetType;
        	msg += "; virtualProperty.getValue().getType() = " + virtualProperty.getValue().getType();
        	msg += "; Property: " + virtualProperty.getPropertyId();
        	Helper.log.finer(msg);
			
			// Double editors accept a float (widened), a BACnet unsigned (its unsigned value as a
			// double) or a double. Any other value class fails the cast in the last branch.
			if (bacnetType.is(BDouble.TYPE))
			{
				if (virtualProperty.getValue() instanceof BFloat)
					wbFieldEditor.loadValue(BDouble.make((double)(((BFloat)virtualProperty.getValue()).getFloat())));
				else if (virtualProperty.getValue() instanceof BBacnetUnsigned)
					wbFieldEditor.loadValue(BDouble.make((double)(((BBacnetUnsigned)virtualProperty.getValue()).getUnsigned())));	
				else
					wbFieldEditor.loadValue(BDouble.make((((BDouble)virtualProperty.getValue()).getDouble())));
			}
			else if (bacnetType.is(BDynamicEnum.TYPE))
			{
				// Enum values are labeled with the proxy's device facets, and anything other than
				// a BACnet unsigned is skipped without loading.
				facets = ((BBacnetProxyExt)presentValuePoint.getProxyExt()).getDeviceFacets();
				
				if (virtualProperty.getValue() instanceof BBacnetUnsigned)
				{
					wbFieldEditor.loadValue(BDynamicEnum.make((((BBacnetUnsigned)virtualProperty.getValue()).getInt())), new BasicContext(context, facets));
				}
			}
			else if (bacnetType.is(BBacnetTimeStamp.TYPE))
			{
				BBacnetDateTime dateTime = (BBacnetDateTime)virtualProperty.getValue();
				
				// The date-time is copied before it is wrapped in a timestamp, so the editor does
				// not hold the instance that sits in the virtual property.
				wbFieldEditor.loadValue(new BBacnetTimeStamp((BBacnetDateTime)dateTime.newCopy()), new BasicContext(context, facets));
			}
			else if (bacnetType.is(BBacnetAction.TYPE))
			{
				// The action is remade from its ordinal, so the editor gets a value built here
				// rather than the one stored in the property.
				wbFieldEditor.loadValue(BBacnetAction.make(((BBacnetAction)virtualProperty.getValue()).getOrdinal()), context);
			}
			else
			{
				wbFieldEditor.loadValue(virtualProperty.getValue());
			}
        }
    }
    
    /**
     * Load the value from the BOut of the ProxyPointExt's ProxyPoint.
     */
    public static void loadWbPresentValue(BWbFieldEditor wbFieldEditorControl, BControlPoint presentValuePoint, BHonBacnetService _bacnetService)
    {
    	try
    	{
			// The point must carry a BACnet proxy extension, otherwise the cast fails and only the
			// warning below is logged.
			BBacnetProxyExt proxyExt = (BBacnetProxyExt)presentValuePoint.getProxyExt();
			BFacets facets = proxyExt.getDeviceFacets();
	
			Context context = new BasicContext();
			if (presentValuePoint instanceof BBooleanPoint)
			{
				Helper.log.finer("BBacnetHelper: loadWbPresentrValue:  Name<" + presentValuePoint.toDebugString() + "> BoolVAL=" + ((BBooleanPoint)presentValuePoint).getOut().getValue() + " FACETS: " + facets.toString());
				BBooleanPoint booleanPoint = (BBooleanPoint)presentValuePoint;
				// For a boolean point the device facets are replaced by the point's facets so its
				// true and false texts are shown.
				facets = presentValuePoint.getFacets(); // present value should have facets of trueText & falseText
				wbFieldEditorControl.loadValue(BBoolean.make(booleanPoint.getOut().getBoolean()), new BasicContext(context, facets));
			}
			else if (presentValuePoint instanceof BEnumPoint)
			{
				Helper.log.finer("BBacnetHelper: loadWbPresentrValue: Name<" + presentValuePoint.toDebugString() + "> EnumVAL=" + ((BEnumPoint)presentValuePoint).getOut().getValue() + " FACETS: " + facets.toString());
				BEnumPoint enumPoint = (BEnumPoint)presentValuePoint;
				// An enum point's out value is passed as it is, labeled by the device facets.
				wbFieldEditorControl.loadValue(enumPoint.getOut().getValue(), new BasicContext(context, facets));
			}
			else if (presentValuePoint instanceof BNumericPoint)
			{
				Helper.log.finer("BBacnetHelper: loadWbPresentrValue:  Name<" + presentValuePoint.toDebugString() + "> NumVAL=" + ((BNumericPoint)presentValuePoint).getOut().getValue());
				BNumericPoint numericPoint = (BNumericPoint)presentValuePoint;
				// A numeric value is loaded without facets, so units and precision come only from
				// the editor's defaults.
				wbFieldEditorControl.loadValue(BDouble.make(numericPoint.getOut().getValue()), context);
	
			}      			
    	} catch (Exception e) {
    		
			// The warning repeats the current out value for whichever kind of point failed; a
			// point of any other kind is not logged.
			if (presentValuePoint instanceof BBooleanPoint)
			{
				Helper.log.warning("BBacnetHelper: loadWbPresentrValue:  Exception Name<" + presentValuePoint.toDebugString() + "> BoolVAL=" + ((BBooleanPoint)presentValuePoint).getOut().getValue() + "\n" + e);
			}
			else if (presentValuePoint instanceof BEnumPoint)
			{
				Helper.log.warning("BBacnetHelper: loadWbPresentrValue:  Exception Name<" + presentValuePoint.toDebugString() + "> EnumVAL=" + ((BEnumPoint)presentValuePoint).getOut().getValue() + "\n" + e);
			}
			else if (presentValuePoint instanceof BNumericPoint)
			{
				Helper.log.warning("BBacnetHelper: loadWbPresentrValue:  Exception Name<" + presentValuePoint.toDebugString() + "> NumVAL=" + ((BNumericPoint)presentValuePoint).getOut().getValue() + "\n" + e);
			}
    	}
    }
}
