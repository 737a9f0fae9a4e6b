/*
 * Provides a Workbench view that shows the BACnet properties of a control point and writes edits
 * back, both through the point's BACnet virtual object and to the Niagara point itself. Widgets
 * are kept in maps keyed by property key, and the view's actions tie them together: the modified
 * handler records what kind of change happened in flags, and doSaveValue later reads those flags
 * and the modified editors to decide what to write. doSave needs an operational device and usually
 * routes through the shell's save command, while doRefresh throws edits away and reloads. Helper
 * methods keep the present value, time delay and safety position editors in step with the radio
 * buttons and check boxes.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.helper.BHonBacnetBitString;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.wb.helper.Helper;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BHonBacnetPointProperties is a component view used to view and edit specific BACnet
 * point properties.
 */
@NiagaraType(agent = @AgentOn(types =
      { "honBACnetUtilities:HonBacnetNumericPoint"
        , "honBACnetUtilities:HonBacnetNumericWritable"
        , "honBACnetUtilities:HonBacnetBooleanPoint"
        , "honBACnetUtilities:HonBacnetBooleanWritable"
        , "honBACnetUtilities:HonBacnetEnumPoint"
        , "honBACnetUtilities:HonBacnetEnumWritable"
        , "honBACnetUtilities:HonBacnetStringWritable"
        , "honBACnetUtilities:HonBacnetStringPoint"}
      , requiredPermissions = "r"))
@NiagaraActions({
          // Every action that takes an argument takes a widget event, so the view's widgets can
          // invoke it with themselves as the event source. The two subscribe actions take no
          // argument.
          @NiagaraAction(name = "setModifiedHandler", parameterType = "arg:WidgetEvent",
                        flags = 2052, defaultValue = "new BWidgetEvent(1,null)")
        , @NiagaraAction(name = "save", parameterType = "arg:WidgetEvent",
                        flags = 2052, defaultValue = "new BWidgetEvent()")
        , @NiagaraAction(name = "refresh", parameterType = "arg:WidgetEvent",
                        flags = 2068, defaultValue = "new BWidgetEvent()")
        , @NiagaraAction(name = "resetChangeOfStateCount", parameterType = "arg:WidgetEvent",
        				flags = 2052, defaultValue = "new BWidgetEvent(1,null)")
        , @NiagaraAction(name = "resetActiveTime", parameterType = "arg:WidgetEvent",
						flags = 2052, defaultValue = "new BWidgetEvent(1,null)")
        , @NiagaraAction(name = "subscribeToVirtuals", flags = 2048), @NiagaraAction(name = "subscribeToDevice", flags = 2048)
})
public class BHonBacnetPointProperties extends BWbComponentView
{

	// Every lookup through this lexicon also passes an English fallback, so the dialogs still have
	// text when no lexicon entry exists.
	private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
	
	// The point this view was opened on. doSaveValue refuses to save any other point, and doSave,
	// doRefresh and the reset actions all save or reload against this reference.
	private BControlPoint _presentValuePoint = null;
	// Maps a Long built by BacnetHelper.makePropertyKey to the widget for that property. The key
	// is built from the id alone for single-valued properties, or from the id and a state number
	// for the per-state alarm and fault check boxes.
	private HashMap _widgetsByPropertyId = null;
	// Maps a Niagara control point to one extra editor whose value is written straight to that
	// point, not through the BACnet virtual object.
	private HashMap _extraWidgetsByControlPoint = null;
	
	private BButton _saveButton;
	private BButton _refreshButton;
    // While true, doSetModifiedHandler ignores events, so value updates caused by bindings do not
    // enable Save.
    private boolean _bindingUpdateInProgress = false;
    private boolean _resetActionPerformed = false;
    // Set when the auto or manual radio button is changed, and cleared by doRefresh. doSaveValue
    // reads it to decide whether to push the auto or manual mode to the Niagara point.
    private boolean _actionPerformed = false;
    // Set when one of the per-state check boxes changes. They tell doSaveValue to rebuild and
    // write the whole alarm or fault value list, and are cleared after that write or on refresh.
    private boolean _alarmValuesChanged = false;
    private boolean _faultValuesChanged = false;
    private BRadioButton _radioButtonAuto;
    private BRadioButton _radioButtonManual;
    private BCheckBox _checkBoxSuppressAlarm = null;
    private BBacnetDevice _bacnetDevice = null;
    private BCheckBox _remainInCurrentPositionCheckBox = null;
    // Upper bound of the per-state check box loops. States run from 1 to this value inclusive, so
    // the default of 32 scans 32 keys per list.
    private int _numberOfStates = 32; 

    private BTabbedPane _tabbedPane = null;
    private BWidget _selectedPane = null;
    private BLabelPane _selectedLabelPane = null;
    
    // Stays -1 until set. For the two object types 24 and 12, the present value editor is always
    // editable and the auto or manual mode is not written on save.
    private int _objectType = -1;
    private BBacnetVirtualObject _bacnetVirtualObject = null;
    // While true, updatePresentValueEditor sets the radio buttons but does not push the mode to
    // the Niagara point.
    private boolean isLoading = false;
    // When true, updatePresentValueEditor and updateTimeDelayEditor end by making their editors
    // and controls read-only, whatever state they chose before.
    private boolean _isViewModeReadOnly = false;
    
    
    /**
     * This method commits the values from the modified widgets to the BACnet virtual properties
     * and to the Niagara point.
     */
    protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
    {
        // The FINER check skips building the message when fine logging is off.
        if( Helper.log.isLoggable(Level.FINER))
        {
            Helper.log.finer("BHonBacnetPointProperties: doSaveValue");
        }
        
    	// Only a BControlPoint value is expected here. Any other type fails at this cast before
    	// anything is written.
    	BControlPoint parentPoint = (BControlPoint)value;
    	
    	// check that the parent point is the same one set when the point properties 
    	// view was created
    	if( parentPoint.getParent() instanceof BControlPoint)
    	{
    		// A value whose parent is a control point is treated as that parent, so saving a child
    		// component still maps to the point the view was opened on. Only one level is climbed.
    		parentPoint = (BControlPoint)parentPoint.getParent();
    	}
    	// Compared by reference. A different point instance is logged and returned unchanged, and
    	// no widget is written.
    	if( parentPoint != _presentValuePoint)
    	{
    		String msg = "Called doSaveValue against an unexpected point!";
    		Helper.log.warning(msg);
    		return value;
    	}

        // The mode is written either when the radio buttons were changed on an object type other
        // than 24 or 12, or when the Present Value editor (key 85) is itself modified, whatever
        // the object type. The Present Value editor is looked up and cast without a null check, so
        // it must exist whenever this runs.
        if ((_objectType != 24
        		&& _objectType != 12
        		&& _actionPerformed) // '_actionPerformed' is true once the auto/manual radio buttons have been changed
        		// OR
        		|| ((BWbFieldEditor)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 85))))
        		   .isModified()) // Present Value editor has been explicitly touched !
        {
	    	// determine the selected mode (auto or manual)...
	    	boolean autoMode = _radioButtonAuto.getSelected();
	    	boolean invokeWrite = true;
	    	// The mode is written before the property loop below, so the point is already in auto
	    	// or manual when its other properties are set.
	    	setNiagaraPointMode( _presentValuePoint, autoMode, invokeWrite);
        }



        // For every modified field editor, this scans the virtual object's dynamic properties for
        // the virtual property whose id gives the same key. It writes through that property's
        // "set" action and stops at the first match. Editors with no matching virtual property are
        // skipped without notice.
        Iterator it = _widgetsByPropertyId.keySet().iterator();
        while( it.hasNext())
        {
            Long   propertyKey = (Long)it.next();
            BWidget widget      = (BWidget)_widgetsByPropertyId.get(propertyKey);

            if (widget != null && widget instanceof BWbFieldEditor)
            {
                BWbFieldEditor editor = (BWbFieldEditor) widget;
                if (editor.isModified() && _bacnetVirtualObject != null)
                {
                    // The slots are loaded again for each modified editor, so the scan sees the
                    // virtual object's current dynamic properties.
                    _bacnetVirtualObject.loadSlots();
                    Property[] virtualProperties = _bacnetVirtualObject.getDynamicPropertiesArray();
                    for( int i = 0; i < virtualProperties.length; i++)
                    {
                        BValue property = (BValue)_bacnetVirtualObject.get( virtualProperties[i]);
                        if( property instanceof BBacnetVirtualProperty)
                        {
                            ((BBacnetVirtualProperty)property).loadSlots();
                            int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
        
                            // skip over the test for whether writable...
                            if( propertyKey.compareTo( Long.valueOf( BacnetHelper.makePropertyKey( propertyId))) == 0 && propertyId != 85) // Present Value is handled elsewhere.
                            {
                                if( Helper.log.isLoggable(Level.FINER))
                                {
                                    Helper.log.finer("BHonBacnetPointProperties: doSaveValue: widget is modified; propertyId = " + propertyId);
                                }
                                
                                // set the value locally
                                BValue saveValue        = (BValue)editor.saveValue();
                                // The value is read a second time with a fresh context, only to
                                // find its Niagara type. When that type has a BACnet form, that
                                // form replaces saveValue below.
                                BObject obj             = editor.saveValue( new BasicContext());
                                
                                if( propertyId == 33)
                                {
                                	// For property 33, the editor's content is ignored and
                                	// unsigned 0 is written. doResetActiveTime relies on this: it
                                	// loads a time string into the editor, and zero is what
                                	// reaches the device.
                                	saveValue       = BBacnetUnsigned.make(0L); // always written as zero
                                }

                                // Niagara limit-enable and transition-bit values become BACnet bit
                                // strings, and a dynamic enum becomes its ordinal as an unsigned.
                                // For example, an enum with ordinal 3 is written as
                                // BBacnetUnsigned 3.
                                if( obj instanceof BLimitEnable)
                                {
                                	saveValue       = BacnetBitStringUtil.getBacnetLimitEnable((BLimitEnable)obj);
                                }
                                else if( obj instanceof BAlarmTransitionBits)
                                {
                                	saveValue       = BacnetBitStringUtil.getBacnetEventTransitionBits((BAlarmTransitionBits)obj);
                                }
                                else if(obj instanceof BDynamicEnum)
                                {
                                	saveValue       = BBacnetUnsigned.make( ((BDynamicEnum)obj).getOrdinal());
                                }
                                
                                ((BBacnetVirtualProperty)property).invoke( ((BBacnetVirtualProperty)property).getAction("set"), saveValue);
                                
                                // Only one virtual property is written per editor. The break ends
                                // the property scan, not the outer editor loop.
                                break;
                            }
                        }
                    }
                }         
            }
        }
        
        // check to see if we need to update the alarm value list
     	if( _alarmValuesChanged && _bacnetVirtualObject != null)
        {
         	// Rebuilds the full alarm value list from the check boxes keyed (7, s), not just the
         	// changed one. For example, with states 2 and 5 checked the list written is [2, 5],
         	// and an empty list is written when none are checked.
         	_bacnetVirtualObject.loadSlots();
            BBacnetListOf values = new BBacnetListOf(BBacnetUnsigned.TYPE);
            for( int s = 1; s <= _numberOfStates; s++)
            {
                // This expects a check box under every key from 1 to _numberOfStates.
                BCheckBox checkBox = (BCheckBox)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 7, s)));
                if( checkBox.isSelected())
                {
                	values.addListElement(BBacnetUnsigned.make(s), new BasicContext());
                }                        	
            }
            
            Property[] virtualProperties = _bacnetVirtualObject.getDynamicPropertiesArray();
            for( int i = 0; i < virtualProperties.length; i++)
            {
                BValue property = (BValue)_bacnetVirtualObject.get( virtualProperties[i]);
                if( property instanceof BBacnetVirtualProperty)
                {
                    ((BBacnetVirtualProperty)property).loadSlots();
                    int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
    
                    // skip over the test for whether writable...
                    if( propertyId == 7) 
                    {
                        ((BBacnetVirtualProperty)property).invoke( ((BBacnetVirtualProperty)property).getAction("set"), values);
                        // The list is written whole through the first virtual property with id 7,
                        // replacing whatever list the device held.
                        break;
                    }
                }
            }
            
            // Cleared only in this branch, so the flag stays set when there is no virtual object
            // to write to.
            _alarmValuesChanged = false;
        }        
        
     	// check to see if we need to update the fault value list
     	if( _faultValuesChanged && _bacnetVirtualObject != null)
        {
         	// Same rebuild as the alarm list, but over the check boxes keyed (39, s), written
         	// through the virtual property with id 39.
         	_bacnetVirtualObject.loadSlots();
            BBacnetListOf values = new BBacnetListOf(BBacnetUnsigned.TYPE);
            for( int s = 1; s <= _numberOfStates; s++)
            {
                BCheckBox checkBox = (BCheckBox)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 39, s)));
                if( checkBox.isSelected())
                {
                	values.addListElement(BBacnetUnsigned.make(s), new BasicContext());
                }                        	
            }
            
            Property[] virtualProperties = _bacnetVirtualObject.getDynamicPropertiesArray();
            for( int i = 0; i < virtualProperties.length; i++)
            {
                BValue property = (BValue)_bacnetVirtualObject.get( virtualProperties[i]);
                if( property instanceof BBacnetVirtualProperty)
                {
                    ((BBacnetVirtualProperty)property).loadSlots();
                    int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
    
                    // skip over the test for whether writable...
                    if( propertyId == 39) 
                    {
                        ((BBacnetVirtualProperty)property).invoke( ((BBacnetVirtualProperty)property).getAction("set"), values);
                        break;
                    }
                }
            }
            
            // Cleared only in this branch, so the flag stays set when there is no virtual object.
            _faultValuesChanged = false;
        }        
        
        // now write an extra fields - these are just writes to the niagara point
        try
        {
            // Extra editors are written to their own Niagara points through
            // saveWbFieldEditorValue, with _presentValuePoint passed as the parent.
            it = _extraWidgetsByControlPoint.keySet().iterator();
            while( it.hasNext())
            {
                BControlPoint point = (BControlPoint)it.next();
                BWidget widget      = (BWidget)_extraWidgetsByControlPoint.get(point);
                
                if( widget instanceof BWbFieldEditor)
                {
                    BWbFieldEditor editor = (BWbFieldEditor)widget;
                    
                    if( editor.isModified())
                    {
                        saveWbFieldEditorValue( editor, _presentValuePoint, point, cx);
                    }
                }
            }
        }
        catch( Exception e)
        {
        	// An exception from any extra editor stops the remaining extra writes, and it is only
        	// logged. Save is still disabled and the method still returns normally, so the caller
        	// sees no failure.
        	Helper.log.severe("Not possible to save: reason: " + e.getMessage());
        }
            
        // Disabling Save here means a new edit has to come through doSetModifiedHandler before
        // Save is enabled again.
        _saveButton.setEnabled(false);
        _resetActionPerformed = true;
        return value;
    }    

    /**
     * This method gets called when a widget causes a setModified() to occur, so we know the widget that 
     * it is.
     * 
     * This method causes the Save button to be enabled.
     */
    public void doSetModifiedHandler( BWidgetEvent event, Context cx)
    {
    	// Builds the message before the level check. The check only decides whether it is logged.
    	String msg = "BHonBacnetPointProperties: doSetModifiedHandler: event = " + event;
    	msg += "; event name = "  + (event != null ? event.getName() : "null");
    	
    	if( Helper.log.isLoggable(Level.FINER))
    	{
    		Helper.log.warning( msg);
    	}
    	
        // this prevents setting of modified when a binding causes a value update
        if ( !isModifiedStateLocked() && !_bindingUpdateInProgress && event != null)
        {
            // The source widget decides which side effect runs. A null source skips all of them
            // but still enables Save below.
            BWidget srcWidget = event.getWidget();
            
            if( srcWidget != null)
            {
	            // ignore this event if the source is an embedded BWbPlugin view whose modified state is locked
	        	if( srcWidget instanceof BWbPlugin)
	            {
	        		// An embedded plugin whose own modified state is locked returns early, so
	        		// neither Save nor the view's modified state changes.
	        		if( ((BWbPlugin)srcWidget).isModifiedStateLocked())
	        		{
	        			if( Helper.log.isLoggable(Level.FINER))
	            		{
	        				Helper.log.warning( "BHonBacnetPointProperties: doSetModifiedHandler: isModifiedStateLocked, returning");
	            		}
	        			return;
	        		}
	            }
	            else if( srcWidget == _checkBoxSuppressAlarm)
	            {
	            	// The Suppress Alarm check box recomputes the time delay editor (property 113)
	            	// in action mode. That path may change its value and mark it modified.
	            	updateTimeDelayEditor( 113, true);
	            }
	        	else if( srcWidget == _remainInCurrentPositionCheckBox)
	        	{
	        		// The Remain In Current Position check box toggles whether the safety position
	        		// editor can be edited.
	        		updateSafetyPositionEditor();
	            }
	        	else if( srcWidget == _radioButtonAuto || srcWidget == _radioButtonManual)
	        	{
	        		if( Helper.log.isLoggable(Level.FINER))
	        		{
	        			Helper.log.warning( "BHonBacnetPointProperties: doSetModifiedHandler: default handled; update present value editor");
	        		}
	        		
	    			// Records the mode change for doSaveValue, then makes the Present Value editor
	    			// read-only exactly when Auto is selected.
	    			_actionPerformed = true;
	    			// Update enablement of present value FE...
	    			updatePresentValueEditor( _actionPerformed);
	           }
	            // check to see if the source widget is a BCheckBox and is connected with alarm values or fault values
	            else if( srcWidget instanceof BCheckBox)
	            {
	            	// Finds which per-state list the check box belongs to by comparing it, for
	            	// each state, with the alarm key (7, s) and then the fault key (39, s). The
	            	// first match sets that list's flag, and a check box in neither list sets
	            	// nothing.
	            	for( int s = 1; s <= _numberOfStates; s++)
	            	{
	            		if( srcWidget == (BCheckBox)_widgetsByPropertyId.get
	            				( Long.valueOf( BacnetHelper.makePropertyKey( 7, s))))
	            		{
	            			_alarmValuesChanged = true;
	            			break;
	            		}
	            		if( srcWidget == (BCheckBox)_widgetsByPropertyId.get
	            				( Long.valueOf( BacnetHelper.makePropertyKey( 39, s))))
	            		{
	            			_faultValuesChanged = true;
	            			break;
	            		}
	            	}
	            }
            }
            
            // Enables Save, then forwards the same event to the inherited setModified action, so
            // the view as a whole is marked modified.
            _saveButton.setEnabled(true);
            invoke(setModified, event, cx);
        }
        else
        {
        	msg = "BHonBacnetPointProperties: doSetModifiedHandler: ";
        	// The message names every reason that held, run together without separators.
        	msg += ( isModifiedStateLocked() ? "isModifiedStateLocked()" : "");
        	msg += ( _bindingUpdateInProgress ? "_bindingUpdateInProgress" : "");
        	msg += ( event == null ? "event == null" : "");
        	
        	Helper.log.warning( msg);
        }
    }    
    

    /**
     * Resets the change of state counter.
     */
    public void doResetChangeOfStateCount(BWidgetEvent event, Context cx) throws Exception
    {
    	Helper.log.finer( "BHonBacnetPointProperties: doResetChangeOfStateCount: ");
    	
		// The reset runs only when the dialog returns 4. Any other answer leaves the counter
		// editor untouched.
		if( BDialog.open(getWbShell(),
						  BDialog.TITLE_CONFIRM,
						  lex.get("BHonBacnetPointProperties.ConfirmResetCounter", "Confirm Reset Counter"),
						  12) == 4)
		{
			// Loads unsigned 0 into the editor for property 15 and marks it modified, so the
			// property loop in doSaveValue writes 0 to the device.
			BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 15)));
            editor.loadValue(BBacnetUnsigned.make( 0L), null);
            editor.setModified();
                
            // Calls doSaveValue directly, not doSave, so the device-operational check and the
            // shell save command are skipped. Any other pending edits are saved in the same pass.
            doSaveValue( _presentValuePoint, cx);
		}
    }    
    

    /**
     * Resets the active time counter.
     */
    public void doResetActiveTime( BWidgetEvent event, Context cx) throws Exception
    {
    	Helper.log.finer( "BHonBacnetPointProperties: doResetActiveTime: ");

        // Same confirmation pattern as the counter reset: only a result of 4 goes on.
        if( BDialog.open(getWbShell(),
  						  BDialog.TITLE_CONFIRM,
  						  lex.get("BHonBacnetPointProperties.ConfirmResetElapsedTime", "Confirm Reset Elapsed Time"),
  						  12) == 4)
		{
    		  // The string loaded here only puts the editor into a modified state. doSaveValue
    		  // writes unsigned 0 for property 33 whatever the editor holds.
    		  BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 33)));
    		  String dateTimeString = "00:00:00.00";
			  editor.loadValue( BString.make( dateTimeString), cx);
			  editor.setModified();
                
			  doSaveValue( _presentValuePoint,  cx);			
		}
    }

    /**
     * Saves the field editor contents.  Commits any user
     *     edits and applies the changes to the Niagara tree.
     * @see #doSaveValue 
     */
    public void doSave( BWidgetEvent arg, Context cx) throws Exception
    {
    	// Remembers the selected tab and its label before saving, and logs which tab was active.
    	_selectedPane = _tabbedPane.getSelectedPane();
    	_selectedLabelPane = _tabbedPane.getSelectedLabelPane();
    	
    	Helper.log.finer( "BHonBacnetPointProperties: doSave: selectedPane = " + (_selectedPane != null ? _selectedPane.getName() : "null"));
    	Helper.log.finer( "BHonBacnetPointProperties: doSave: _selectedLabelPane = " + (_selectedLabelPane != null? _selectedLabelPane.getLabel().getText() : "null"));
    	
    	// A missing or non-operational device shows an error dialog and returns, so nothing at all
    	// is written.
    	if( _bacnetDevice == null || !_bacnetDevice.isOperational()) // we require a live device for the save operation.
		{
    		BDialog.open( this,
    					  "can't save",
    					  BString.make("Not possible to save:  Please check connection to the device!"),
    					  64);			
			return;			
		}

        // use the workbench shell save operation, rather than this component's save(Context) operation
        // these are currently tied together in a BWbShell implemented class
        BWidgetShell shell = this.getShell();
        if( shell instanceof BWbShell)
        {
        	BWbShell wbShell = (BWbShell)shell;
            // In a Workbench shell, the shell's save command does the saving. Otherwise
            // doSaveValue is called directly against the view's point.
            wbShell.getSaveCommand().doInvoke();
        }
        else
        {
            doSaveValue(_presentValuePoint, cx);
        }
    }    

    /**
     * Refresh the field editor contents.  Any user
     *     changes are discarded and the values are refetched
     *     from the underlying component.
     * @see #loadValue
     * @see #clearModified
     */
    public void doRefresh( BWidgetEvent arg, Context cx) throws Exception
    {
    	// Remembers the selected tab, as doSave does, before anything is reloaded.
    	_selectedPane = _tabbedPane.getSelectedPane();
    	_selectedLabelPane = _tabbedPane.getSelectedLabelPane();
    	
    	Helper.log.finer( "BHonBacnetPointProperties: doRefresh: selectedPane = " + (_selectedPane != null ? _selectedPane.getName() : "null"));
    	Helper.log.finer( "BHonBacnetPointProperties: doRefresh: _selectedLabelPane = " + (_selectedLabelPane != null? _selectedLabelPane.getLabel().getText() : "null"));

    	// if the display has been modified then ask if the changes should be saved before refreshing
    	if( isModified())
    	{
    		// Unsaved edits are saved only when the user confirms (result 4). Otherwise they are
    		// dropped by the reload below. doSave may still refuse if the device is not
    		// operational, and the reload happens anyway.
    		if( BDialog.open(getWbShell(),
  						  BDialog.TITLE_CONFIRM,
  						  lex.get("BHonBacnetPointProperties.ConfirmSaveChanges", "Confirm Save Changes"),
  						  12) == 4)
    		{
    			doSave(null, cx);
    		}
    	}
    	
        // load data from values to the widgets
        _saveButton.setEnabled(false);
        _refreshButton.setEnabled(true);
        // Resetting every change flag before the reload stops a later save from rewriting the mode
        // or the alarm and fault lists using stale flags.
        _actionPerformed = false;
        _resetActionPerformed = false;
        _alarmValuesChanged = false;
        _faultValuesChanged = false;
        // Reloads every widget from _presentValuePoint, then clears the modified state so the
        // reload itself does not count as an edit.
        loadValue( _presentValuePoint, null); // need to reload and update widgets from value
        clearModified();
    }    


    void updatePresentValueEditor()
    {
    	// The load-time form: the radio buttons and the editor are set from the point's current
    	// flags.
    	updatePresentValueEditor( false);
    }
    
    /**
     * Update the enablement of the Present Value FE.  
     * 
     * @param actionPerformed if true then FE's enablement is updated based on mode of operation and radio 
     * button selection; if false then it is used to update the value in the FE based on the the load points 
     * operation.
     */
    void updatePresentValueEditor( boolean actionPerformed)
    {
    	if( Helper.log.isLoggable(Level.FINER))
    	{
    		Helper.log.finer( "BHonBacnetPointProperties: updatePresentValueEditor: actionPerformed = " + actionPerformed);
    	}
    	
    	try
    	{
    		// Without a Present Value editor (key 85) the method changes nothing.
    		BWbFieldEditor presentValueEditor = (BWbFieldEditor) (_widgetsByPropertyId.get(Long
    				.valueOf(BacnetHelper.makePropertyKey(85))));
    		if (presentValueEditor != null) {
				if (_objectType != 24 && _objectType != 12) {
					// Reads the editor for property 111 as a bit string, with bit 2 taken as
					// overridden and bit 3 as out of service. This editor must be a
					// BHonBacnetBitStringFE, or the exception is caught below and the editors are
					// left unchanged.
					BHonBacnetBitString bacnetBitString = (BHonBacnetBitString) 
							( (BHonBacnetBitStringFE) _widgetsByPropertyId.get( 
									Long.valueOf( BacnetHelper.makePropertyKey( 111)))).saveValue();
					boolean[] bits = bacnetBitString.getBits();

					if( Helper.log.isLoggable(Level.FINER))
					{
						for( int i = 0; i < bits.length; i++)
						{
							Helper.log.info( "BHonBacnetPointProperties: updatePresentValueEditor: bits[" + i + "] = " + bits[i]);
						}
					}

					boolean isOverridden = bits[2];
					boolean outOfService = bits[3];
					boolean autoMode = false;
					
					// An input point is in auto mode only when it is neither overridden nor out of
					// service, while a writable point is in auto mode whenever it is not
					// overridden. For example, bits[2]=false and bits[3]=true give manual for an
					// input point but auto for a writable point.
					if( BacnetHelper.isInputPointType( _presentValuePoint))
					{
						autoMode		= !(isOverridden) && !(outOfService);
					}
					else
					{
						autoMode		= !(isOverridden); 
						// a writable point is still a writable point outside of network control.
					}
	
					boolean invokeWrite = false; // false because we're just initializing and setting the default auto mode settings here...
					// In the load-time form, both radio buttons are set from the computed mode,
					// the editor is read-only in auto, and the Niagara point is brought to the
					// same mode with no write, except while loading. The editor is then filled
					// from the point.
					if (!actionPerformed)
                    {
						_radioButtonAuto.setSelected( autoMode);
						_radioButtonManual.setSelected( !autoMode);
		
						presentValueEditor.setReadonly(autoMode);
						if( !isLoading)
						{
				    		// keep the niagara point mode setting in agreement with the BACnet point's mode.
				    		setNiagaraPointMode( _presentValuePoint, 
				    				             autoMode, 
				    				             invokeWrite);
						}
						
						setFieldValue( _presentValuePoint);
					} 
                    else
					{
						// After a radio button change, only the read-only state follows the Auto
						// selection. No mode is written until save.
						presentValueEditor.setReadonly( _radioButtonAuto.getSelected());
					}
				}
				else {
					// for these object types the editor is always enabled...
                    setReadOnly(presentValueEditor, false);
                    // For object types 24 and 12 the editor stays editable and is filled from the
                    // point on every call.
                    setFieldValue( _presentValuePoint);

                }
				
				// override any of the above enablement settings if the view is set to be read-only
	        	if( this._isViewModeReadOnly)
	        	{
	        		if( _radioButtonAuto != null)
	        		{
	        			_radioButtonAuto.setEnabled( false);
	        		}
	        		if( _radioButtonManual != null)
	        		{
	        			_radioButtonManual.setEnabled( false);
	        		}
	        		presentValueEditor.setReadonly( true);
	        	}
    		}
    	}
		catch( Exception e) 
		{
			// Any exception, such as a missing or different property 111 editor, is logged here
			// and the editors are left as they were.
			Helper.log.warning( "BHonBacnetPointProperties: updatePresentValueEditor: exception: \n" + e);
    	}
    }

    /**
     * Update the checkbox state and the time delay field editor.
     * 
     */
    void updateTimeDelayEditor( int propertyID)
    {
    	// The load-time form: the check box is set from the editor's current time delay.
    	updateTimeDelayEditor( propertyID, false);
    }
    
    /**
     * Update the checkbox state and the time delay field editor.
     * 
     */
    void updateTimeDelayEditor( int propertyID, boolean actionPerofrmed)
    {
    	if( Helper.log.isLoggable(Level.FINER))
    	{
    		Helper.log.finer( "BHonBacnetPointProperties: updateTimeDelayEditor: actionPerofrmed = " + actionPerofrmed);
    	}

    	// Returns without doing anything when no editor exists for the property id.
    	BWbFieldEditor editor = (BWbFieldEditor)getEditorforProperty( propertyID);
    	if( editor != null)
    	{
    		int timeDelay = 0;
    		try
			{
    			// If the editor's value cannot be read as an unsigned, the delay is treated as 0
    			// and the failure is logged.
    			timeDelay  = ((BBacnetUnsigned)editor.saveValue(null)).getInt();
			}
			catch( Exception e)
			{
    			Helper.log.warning( "BHonBacnetPointProperties: updateTimeDelayEditor: " + e);
			}
    		// Keeps the value read from the editor, so the editor is reloaded only when the rules
    		// below changed it.
    		int timeDelayOld = timeDelay;
    		
    		if( actionPerofrmed)
    		{
				// With Suppress Alarm checked, the delay is raised to at least 100000 and locked.
				// For example, 30 becomes 100000, and 150000 stays as it is.
				if( _checkBoxSuppressAlarm.getSelected()) // Suppress Alarm checkbox is checked...
				{
					if( timeDelay < 100000)
					{
						timeDelay = 100000;
					}
					
					editor.setReadonly( true);
				}
				else
				{
	    			// check if field editor value is 100000 - this is the limit for this BACnet TimeDelay property
	    			// when 'Suppress Alarm' checkbox is checked...
	    			if( timeDelay == 100000)
	    			{
	    				timeDelay = 10;
	    			}
	    			else if( timeDelay > 100000)
	    			{
	    				timeDelay = 99999;
	    			}

	    			editor.setReadonly( false);
				}
				
				if( timeDelay != timeDelayOld)
				{
					// Marking the editor modified lets doSaveValue write the new delay through the
					// virtual property.
					editor.loadValue( BBacnetUnsigned.make( timeDelay), null);
					editor.setModified();
				}
    		}
    		else // update the checkbox from the loaded time delay value
    		{
				// At load time the check box is checked only when the delay is exactly 100000, and
				// the editor is locked in that case.
				boolean suppressAlarm =  (timeDelay == 100000);
				_checkBoxSuppressAlarm.setSelected( suppressAlarm);
				editor.setReadonly( suppressAlarm);
				if( timeDelay != timeDelayOld)
				{
					editor.loadValue( BBacnetUnsigned.make( timeDelay), null);
				}
    		}
			
			// A read-only view overrides the choices above, and the check box is also disabled.
			if( this._isViewModeReadOnly)
        	{
				editor.setReadonly( true);
				_checkBoxSuppressAlarm.setEnabled( false);
        	}
    	}
    }

	private Object getEditorforProperty( int propertyID)
	{
		// Looks up the single-valued key for the id, so per-state keys are never returned. The
		// result may be null.
		return _widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( propertyID)));
	}

	/**
     * Update the enablement of the safety position field editor according to the state 
     * of the Remain in Current Position checkbox.
     * 
     */
    void updateSafetyPositionEditor()
    {
    	Helper.log.finer( "BHonBacnetPointProperties: updateSafetyPositionEditor: ");

    	// The editor for property 759 is used without a null check, so it must exist whenever the
    	// Remain In Current Position check box can fire.
    	BWbFieldEditor editor = (BWbFieldEditor)getEditorforProperty( 759);
    	
		// The editor's read-only state follows the check box and only changes when it differs.
		// Each change marks the editor modified, so doSaveValue writes its value on the next save
		// even if the value itself did not change.
		if( _remainInCurrentPositionCheckBox.getSelected()) 
		{
			if( !editor.isReadonly()) // if it's editable...
			{
				editor.setReadonly( true);
				editor.setModified();
			}
		}
		else
		{
			if( editor.isReadonly())
			{
				editor.setReadonly( false);
				editor.setModified();
			}
		}
    }

	/**
	 * Sets the specified Niagara point to auto or manual mode.
	 * 
	 * @param presentValuePoint the Niagara point to set to auto or manual mode.
	 * @param autoMode if true, then set the specified point to auto mode; if false, it is set to manual mode.
	 * @param invokeWrite passed on to the auto or manual mode setter.
	 */
	void setNiagaraPointMode( BControlPoint presentValuePoint, boolean autoMode, boolean invokeWrite)
	{
		// Builds the message before the level check. The check only decides whether it is logged.
		String msg =  "BHonBacnetPointProperties: setNiagaraPointMode: ";
		msg += "; autoMode = " + autoMode;
		msg += "; invokeWrite = " + invokeWrite;
		
		if( Helper.log.isLoggable(Level.FINER))
		{
			Helper.log.finer( msg);
		}
		
		// Auto and manual are handled by separate setters, each given the same invokeWrite flag.
		if( autoMode)
		{
			setNiagaraPointToAuto( presentValuePoint, invokeWrite);
		}
		else
		{
			setNiagaraPointToManual( presentValuePoint, invokeWrite);
		}
	}

}
