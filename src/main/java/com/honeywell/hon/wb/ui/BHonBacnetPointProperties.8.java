/*
 * Mirrors a BACnet-backed Niagara control point and its BACnet virtual properties into the widgets
 * of a Workbench properties view, and lets the operator switch the point between Auto and Manual.
 * Widgets are looked up in `_widgetsByPropertyId` by keys from `BacnetHelper.makePropertyKey`,
 * with `_extraWidgetsByControlPoint` as a fallback keyed by control point. `setFieldValue` is the
 * single entry point for pushing one changed component into the view. It routes the Present_Value
 * point, offset points and each virtual property id to the right widget or helper. The Auto/Manual
 * radio buttons and the `_actionPerformed`/`_resetActionPerformed` flags together decide whether
 * the present-value editor is read-only and whether it is reloaded from Niagara.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.IHonBacnetPoint;
import com.honeywell.hon.wb.helper.Helper;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BOverride;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
* Workbench view of the properties of a Honeywell BACnet point.
*/
@NiagaraType(
	agent = @AgentOn( 
		types = { "honBACnetUtilities:HonBacnetNumericPoint",
			"honBACnetUtilities:HonBacnetNumericWritable",
			"honBACnetUtilities:HonBacnetBooleanPoint",
			"honBACnetUtilities:HonBacnetBooleanWritable",
			"honBACnetUtilities:HonBacnetEnumPoint",
			"honBACnetUtilities:HonBacnetEnumWritable",
			"honBACnetUtilities:HonBacnetStringWritable",
			"honBACnetUtilities:HonBacnetStringPoint" }, 
			requiredPermissions="r" 
	)
)
	
@NiagaraActions(
	{
		@NiagaraAction(
			name="setModifiedHandler",
			flags=2052,
			parameterType="arg:WidgetEvent",
			defaultValue="new BWidgetEvent(1,null)"
		),
		@NiagaraAction(
			name="save",
			flags=2052,
			parameterType="arg:WidgetEvent",
			defaultValue="new BWidgetEvent()"
		),
		@NiagaraAction(
			name="refresh",
			flags=2068,
			parameterType="arg:WidgetEvent",
			defaultValue="new BWidgetEvent()"
		),
		@NiagaraAction(
				name="resetChangeOfStateCount",
				flags=2052,
				parameterType="arg:WidgetEvent",
				defaultValue="new BWidgetEvent(1,null)"
			),
		@NiagaraAction(
				name="resetActiveTime",
				flags=2052,
				parameterType="arg:WidgetEvent",
				defaultValue="new BWidgetEvent(1,null)"
			),
		@NiagaraAction(
				name="subscribeToVirtuals",
				flags=2048
			),
		@NiagaraAction(
				name="subscribeToDevice",
				flags=2048
			)
	}
)
public class BHonBacnetPointProperties extends BWbComponentView
{
	// Supplies localized text for the polarity and direct/reverse enum tags and for the
	// "Relinquish Default" display string used in `setFieldValue`.
	private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
	private BControlPoint _presentValuePoint = null;
	// Property-key to widget map; the Present_Value editor is stored under `makePropertyKey(85)`
	// and must exist before either manual-mode write or `setFieldValue` runs on a control point.
	private HashMap _widgetsByPropertyId = null;
	// Fallback map consulted in `setFieldValue` when no widget is registered for a property key,
	// keyed by the control point itself.
	private HashMap _extraWidgetsByControlPoint = null;
	// Set true while an offset editor or a virtual-property editor is being loaded from the
	// station, and cleared once loading finishes.
	private boolean _bindingUpdateInProgress = false;
	// When true, the next `setFieldValue` on the Present_Value point clears both this flag and
	// `_actionPerformed`, so later refreshes reload the Niagara value again.
	private boolean _resetActionPerformed = false;
	// True once the operator has acted on the point; in manual mode this stops refreshes from
	// overwriting the present-value editor.
	private boolean _actionPerformed = false;
	private BRadioButton _radioButtonAuto;
	private BRadioButton _radioButtonManual;
	private BHonBacnetService _bacnetService = null;
	private BLabel _labelUnitCommandPriorities = null;
	private BLabel _labelUnitHighLimit = null;
	private BLabel _labelUnitLowLimit = null;
	private BLabel _labelUnitCovIncrement = null;
	private BLabel _labelUnitSensorOffset = null;
	private BLabel _labelUnitSafetyValue = null;
	private BLabel _labelUnitPresentValue = null;
	private BLabel _labelUnitSafetyPosition = null;
	private BLabel _labelPropUnit = null;
	private BLabel _labelIntegrUnit = null;
	private BLabel _labelDerivUnit = null;
	private BLabel _labelOutputUnit = null;
	private BLabel _labelMaxOutUnit = null;
	private BLabel _labelMinOutUnit = null;
	private BLabel _labelAdjustUnit = null;
	private BLabel _labelContrlVarUnit = null;
	private BCheckBox _lastValidValueCheckBox = null;
	// Stays -1 until assigned; object types 24 and 12 always get a read-only present-value editor,
	// whatever the Auto/Manual selection.
	private int _objectType = -1;
	// Static, so every open instance of this view serializes its `setFieldValue` calls on the same
	// lock.
	private static Object updateVirtualsObject = new Object();
	private static final Logger LOGGER = Logger.getLogger( "Bacnet Point Properties");
	/**
	* Update a point to be in Auto mode.
	*
	*/
	void setNiagaraPointToAuto( final BControlPoint presentValuePoint, final boolean invokeWrite )
	{
		String msg = "BHonBacnetPointProperties: setNiagaraPointToAuto: ";
		msg = msg + "; invokeWrite = " + invokeWrite;
		if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( msg);

		// The radio buttons are updated even when `invokeWrite` is false, so the view can reflect
		// a mode it read without writing anything back.
		_radioButtonAuto.setSelected( true);
		_radioButtonManual.setSelected( false);

		if ( !invokeWrite) return;

		try
		{
			// Input point types go through the `IHonBacnetPoint` interface, while the three
			// writable types use their own `auto` action; any other point type is left unchanged.
			if ( BacnetHelper.isInputPointType( presentValuePoint) )
			{
				( (IHonBacnetPoint)presentValuePoint).setPointToAuto();
			}
			else if ( presentValuePoint instanceof BHonBacnetNumericWritable)
			{
				( (BHonBacnetNumericWritable)presentValuePoint).auto();
			}
			else if ( presentValuePoint instanceof BHonBacnetBooleanWritable)
			{
				( (BHonBacnetBooleanWritable)presentValuePoint).auto();
			}
			else if ( presentValuePoint instanceof BHonBacnetEnumWritable)
			{
				( (BHonBacnetEnumWritable)presentValuePoint).auto();
			}
		}
		catch ( Exception e)
		{
			// A failed write is only logged, so the radio buttons may show Auto even though the
			// point was not changed.
			LOGGER.log( Level.SEVERE, "Unable to setNiagaraPointToAuto\n" + e);
		}

	}
	/**
	* Update a point to be in Manual mode.
	*
	*/
	void setNiagaraPointToManual( final BControlPoint presentValuePoint, final boolean invokeWrite )
	{
		String msg = "BHonBacnetPointProperties: setNiagaraPointToManual: ";
		if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( msg);

		_radioButtonAuto.setSelected( false);
		_radioButtonManual.setSelected( true);

		if ( !invokeWrite) return;

		try
		{
			// The manual value is whatever the Present_Value editor currently holds; a missing
			// editor raises an exception that the catch below only logs.
			BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( 85));
			BValue value = editor.saveValue( getCurrentContext()).asValue();

			// The editor value is cast to the type each branch expects (`BDouble`, `BBoolean` or
			// an enum form); a mismatched type throws and is only logged.
			if ( BacnetHelper.isInputPointType( presentValuePoint) )
			{
				( (IHonBacnetPoint)presentValuePoint).setPointToManual( value);
			}
			else if ( presentValuePoint instanceof BHonBacnetNumericWritable)
			{
				( (BHonBacnetNumericWritable)presentValuePoint).override( new BNumericOverride( ( (BDouble)value).getDouble() ) );
			}
			else if ( presentValuePoint instanceof BHonBacnetBooleanWritable)
			{
				// If value is boolean/true, set manual/active.  Else set manual/inactive.
				if ( ( (BBoolean)value).getBoolean() ) ( (BHonBacnetBooleanWritable)presentValuePoint).active( new BOverride() );
				else ( (BHonBacnetBooleanWritable)presentValuePoint).inactive( new BOverride() );
			}
			else if ( presentValuePoint instanceof BHonBacnetEnumWritable)
			{
				// Enum values may arrive as a `BBacnetUnsigned` ordinal, a `BDynamicEnum` or a
				// `BStatusEnum`, and each is converted into a `BEnumOverride`; for example,
				// unsigned 2 becomes `BDynamicEnum.make(2)`.
				if ( value instanceof BBacnetUnsigned)
					( (BHonBacnetEnumWritable)presentValuePoint).override( new BEnumOverride( BDynamicEnum.make( ( (BBacnetUnsigned)value).getInt() ) ) );
				else if ( value instanceof BDynamicEnum)
					( (BHonBacnetEnumWritable)presentValuePoint).override( new BEnumOverride( (BDynamicEnum)value ) );
				else
					( (BHonBacnetEnumWritable)presentValuePoint).override( new BEnumOverride(  ( (BStatusEnum)value).getValue() ) );
			}
		}
		catch ( Exception e)
		{
			LOGGER.log( Level.SEVERE, "Unable to setNiagaraPointToManual\n" + e);
		}

	}
	/**
	* Set the value for the specified component in a component view. 
	*/
	void setFieldValue( BComponent component)
	{
		// Holding the shared static lock keeps updates coming from several subscriptions from
		// interleaving their widget writes.
		synchronized ( updateVirtualsObject)
		{
			if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( "BHonBacnetPointProperties: setFieldValue: controlPoint = " + component.getName() );
	
			// Handle the present-value field differently than any other field.  
			// The present-value field is a BWbFieldEditor.  
			//
			if ( ( component instanceof BControlPoint) 
				&& ( !BacnetHelper.isOffsetPointType( (BControlPoint)component) )
				) 
			{
				BControlPoint presentValuePoint = (BControlPoint)component;
				BWbFieldEditor presentValueEditor = (BWbFieldEditor)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( 85) );
	
				// For these two object types the editor is always read-only and always reloaded,
				// and the action flags are left untouched.
				if ( ( _objectType == 24 ) || ( _objectType == 12 ) )
				{
					presentValueEditor.setReadonly( true);
					loadWbPresentValue( presentValueEditor, presentValuePoint, _bacnetService);
				}
				else
				{
					// The editor is editable only while Manual is selected.
					presentValueEditor.setReadonly( _radioButtonAuto.getSelected() );
	
					// If the point is in auto mode or has not been operator-manually set from the Workbench,
					// the Present_Value in Workbench should reflect the Niagara value.
					if ( _radioButtonAuto.getSelected() || !_actionPerformed )
					{
							// The modified state is locked before the programmatic reload of the
							// Niagara value.
							presentValueEditor.lockModifiedState();
							loadWbPresentValue( presentValueEditor, presentValuePoint, _bacnetService);
					}
					// Clearing both flags after a reset means the next refresh in manual mode
					// reloads the Niagara value again, because `_actionPerformed` is now false.
					if ( _resetActionPerformed)
					{
						_actionPerformed = false;
						_resetActionPerformed = false;
					}
				}
			}
			// A Present_Value virtual is shown through the control point itself.
			else if ( !( component instanceof BBacnetVirtualProperty)
				|| ( ( (BBacnetVirtualProperty)component).getPropertyId() != 85 )
				)
			{
				int propertyId = 0;
				BBacnetVirtualProperty virtualProperty = null;
				if ( ( component instanceof BControlPoint)
					&& ( BacnetHelper.isOffsetPointType( (BControlPoint)component) )
					)
				{
					// Offset control points get key 761 but leave `virtualProperty` null, so the
					// dispatch below is skipped for them.
					propertyId = 761;
				}
				else
				{
					virtualProperty = (BBacnetVirtualProperty)component;
					if ( virtualProperty == null) return;
					propertyId = virtualProperty.getPropertyId();
					if ( Helper.log.isLoggable( Level.FINER) )
					{
						String msg = "BHonBacnetPointProperties: setFieldValue: controlPoint = virtualProperty";
						msg = msg + "; name = " + virtualProperty.getName();
						msg = msg + "; propertyId = " + propertyId;
						msg = msg + "; value = " + virtualProperty.getValue();
						Helper.log.finer( msg);
					}
				}
	
				if ( virtualProperty != null)
				{
					// Fault/alarm, time-stamp, state-text, priority-array and loop properties go
					// to dedicated setters; every other id falls through to the generic handling
					// in the default branch.
					switch ( propertyId)
					{
					case 7:
					case 39:
						setFaultAndAlarmField( virtualProperty, propertyId);
						break;	
					case 130:
						setEventTimeStampField( virtualProperty, propertyId);
						break;	
					case 110:
						setStateTextField( virtualProperty, propertyId);
						break;	
					case 87:
						setPriorityArrayField( virtualProperty, propertyId);
						break;
					case 21:
					{
						String val = virtualProperty.getValue().toString();
						// The text of property 21 is shown in the editor registered under the
						// composite key (19, 3), not under its own key.
						BWidget widget1 = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( 19, 3) );
						if ( widget1 != null)
						{
							( (BWbFieldEditor)widget1).loadValue( BString.make( val) );
						}
					}
					break;
					case 19:
					case 60:
					case 109:
						setLoopObjectFields( virtualProperty, propertyId);
						break;	
					default:
					{
					BWidget widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId) );
					// Starts as an empty, non-null string because the unit setters below only run
					// when `v` is not null.
					String v = "";
					switch ( propertyId)
					{
					case 82:
						setOutPutUnitsField(  widget, v, virtualProperty, propertyId);
						break;
					// Each loop-related unit is written both to its own label and to the matching
					// unit label beside the value field, when that label exists.
					case 20:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						if ( widget != null) ( (BLabel)widget).setText( v);
						if ( _labelContrlVarUnit != null) _labelContrlVarUnit.setText( v);
						break;
					case 27:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						if ( widget != null) ( (BLabel)widget).setText( v);
						if ( _labelDerivUnit != null) _labelDerivUnit.setText( v);
						break;
					case 50:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						if ( widget != null) ( (BLabel)widget).setText( v);
						if ( _labelIntegrUnit != null) _labelIntegrUnit.setText( v);
						break;
					case 117:
						setUnitField( widget, v, virtualProperty, propertyId);
						break;
					case 760:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						// A "NULL" value is shown as empty, and the checkbox is selected in that
						// case.
						if( "NULL".equals( v ) )
							v = "";
						_lastValidValueCheckBox.setSelected( v == "" );
						if (widget != null) ( (BWbFieldEditor)widget).loadValue( BDouble.make(v) );
						break;
					case 84:
					case 766:
						// Builds a fixed two-entry enum range, ordinals 0 and 1, with localized
						// tags: Normal/Reverse for 84 and Direct/Reverse for 766. For example,
						// ordinal 1 under 84 gives the Reverse tag.
						int[] ordinals = { 0, 1 };
						String[] tags = new String[2];
						if ( propertyId == 84)
						{
							tags[0] = SlotPath.escape( lex.get("BacnetHelper.Polarity.Normal", "Normal") );
							tags[1] = SlotPath.escape( lex.get("BacnetHelper.Polarity.Reverse", "Reverse") );
						}
						else
						{
							tags[0] = SlotPath.escape( lex.get("BacnetHelper.Direct_Reverse.Direct", "Direct") );
							tags[1] = SlotPath.escape( lex.get("BacnetHelper.Direct_Reverse.Reverse", "Reverse") );
						}
						BEnumRange range = BEnumRange.make( ordinals, tags);
						BFacets f = BFacets.makeEnum( range);
						v = Helper.makeDisplayTag( (BEnum)virtualProperty.getValue(), f );
						break;
					// Property 94 feeds both its own label and `_labelPropUnit`.
					case 94:
						if ( virtualProperty != null)
						{
							v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
							if ( widget != null) ( (BLabel)widget).setText( v);
							if ( _labelPropUnit != null) _labelPropUnit.setText( v);
						}
						break;
					case 732:
						if (( v == null) || ( v.length() == 0) ) return;
						// Priority 17 is shown as the localized "Relinquish Default" text instead
						// of the number.
						if ( ( Integer.parseInt( v) == 17) ) v = lex.get("BHonBacnetPointProperties.Currently_Active_Priority.RelinquishDefault", "Relinquish Default");
						break;
					default:
						// No widget for this key, so a control point may still own a widget in the
						// fallback map.
						if ( widget == null)
						{
							if ( component instanceof BControlPoint)
							{
								widget = (BWidget)_extraWidgetsByControlPoint.get( (BControlPoint)component);
							}
							if ( widget != null)
							{
								if ( widget instanceof BWbFieldEditor)
								{
									try
									{
										BControlPoint controlPoint = (BControlPoint)component;
										BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt)controlPoint.getProxyExt();
										_bindingUpdateInProgress = true;
										// Only a proxy that reads property 85 on a point whose
										// `OffsetPoint` slot is a true `BBoolean` is loaded here;
										// any other fallback editor is left alone.
										if ( ( bacnetProxyExt.getPropertyId().getOrdinal() == 85)
											&& ( controlPoint.get("OffsetPoint") != null)
											&& ( ( (BBoolean)controlPoint.get("OffsetPoint") ).getBoolean() )
											)
										{
											BWbFieldEditor editor = (BWbFieldEditor)widget;
											// An editor the user has already modified is not
											// overwritten.
											if ( !editor.isModified()  )
											{
												editor.lockModifiedState();
												
												// If the Niagara point is in fault or stale, show the default value read-only.
												BNumericPoint numericPoint = (BNumericPoint)controlPoint;
												// A fault or stale point shows `BDouble.DEFAULT`
												// read-only, so the editor never presents an
												// out-of-date value as editable; otherwise the
												// point's current out value is loaded and editing is
												// allowed.
												if ( numericPoint.getStatus().isFault() || numericPoint.getStatus().isStale() )
												{
													editor.setReadonly( true);
													editor.loadValue( BDouble.DEFAULT, null);
												}
												else
												{
													editor.setReadonly( false);
													editor.loadValue( BDouble.make( numericPoint.getOut().getValue() ), null);
												}
											}
											editor.unlockModifiedState();
											_bindingUpdateInProgress = false;
										}
									}
									catch ( Exception e)
									{
										Helper.log.finer( "setFieldValue: caught an error while updating field value: " + e);
									}
								
									// The method returns after a fallback editor whether or not
									// the offset branch applied, so the generic handling below
									// never sees it.
									return;
								}
							}
						}
						if ( widget == null)
						{
							if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( "; !!!!!widget = null!!!!!!");
							return;
						}
						// Labels simply receive the formatted property value as text.
						if ( widget instanceof BLabel)
						{
							BLabel label = (BLabel)widget;
							v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
							label.setText( v);
						}
						else if ( ( widget instanceof BWbPlugin) && ( (BWbPlugin)widget).isModified() )
						{
							return;
						}
						else
						{	
							// The editor is loaded with its modified state locked and then
							// unlocked.
							BWbFieldEditor editor = (BWbFieldEditor)widget;
							editor.lockModifiedState();
							loadWbFieldEditorValue( editor, _presentValuePoint, virtualProperty, getCurrentContext(), _bacnetService);
							editor.unlockModifiedState();
							_bindingUpdateInProgress = false;
							// A change to property 111 or 81 refreshes the present-value editor,
							// passing `_actionPerformed`, except for the two object types whose
							// editor is always read-only.
							if ( ( ( propertyId == 111 ) || ( propertyId == 81 ) )
								&& ( _objectType != 24 )
								&& ( _objectType != 12 )
								)
							{
								updatePresentValueEditor( _actionPerformed);
							}
							// Properties 356 and 113 also refresh the time-delay editor for that
							// id.
							if ( propertyId == 356 || propertyId == 113)
								setTimeDelayField( propertyId);
	
						}
					}
					}
					}
				}
			}
		}
	}
	// Forwards the property id unchanged to `updateTimeDelayEditor`.
	private void setTimeDelayField( int propertyId)
	{
		updateTimeDelayEditor( propertyId);
	}
	// One output-units value is copied into the output, minimum-output and maximum-output unit
	// labels; the incoming `v` is only checked for null and is then replaced.
	private void setOutPutUnitsField( BWidget widget, String v,  BBacnetVirtualProperty virtualProperty, int propertyId)
	{
		if ( ( virtualProperty != null) && ( v != null) )
		{
			v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
			if ( widget != null) ( (BLabel)widget).setText( v);

			if ( _labelOutputUnit != null) _labelOutputUnit.setText( v);
			if ( _labelMinOutUnit != null) _labelMinOutUnit.setText( v);
			if ( _labelMaxOutUnit != null) _labelMaxOutUnit.setText( v);
		}
	}
	// The engineering-units text fans out to every unit label that was created for this point
	// type; labels left null are skipped.
	private void setUnitField( BWidget widget, String v,  BBacnetVirtualProperty virtualProperty, int propertyId)
	{
		if ( ( virtualProperty != null) && ( v != null) )
		{
			v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
			if ( widget != null) ( (BLabel)widget).setText( v);

			if ( _labelUnitCommandPriorities != null) _labelUnitCommandPriorities.setText( v);
			if ( _labelUnitHighLimit != null) _labelUnitHighLimit.setText( v);
			if ( _labelUnitLowLimit != null) _labelUnitLowLimit.setText( v);
			if ( _labelUnitCovIncrement != null) _labelUnitCovIncrement.setText( v);
			if ( _labelUnitSensorOffset != null) _labelUnitSensorOffset.setText( v);
			if ( _labelUnitSafetyValue != null) _labelUnitSafetyValue.setText( v);
			if ( _labelUnitPresentValue != null) _labelUnitPresentValue.setText( v);
			if ( _labelUnitSafetyPosition != null) _labelUnitSafetyPosition.setText( v);
			if ( _labelAdjustUnit != null) _labelAdjustUnit.setText( v);
		}
	}
}
