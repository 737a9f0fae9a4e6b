/*
 * Watches px editor events and, on one editor event, decodes the edited px document, walks its
 * widget tree, resolves every binding ord to a control point and checks each BACnet point's alarm
 * view hyperlink against the view ord now open. A point with no hyperlink gets the current view
 * ord written straight away during the walk. A point whose hyperlink differs is collected and
 * shown in a dialog, and only the points the user selects are rewritten through changeHyperlink.
 * The activeOrd field is shared by these steps: the walk sets it, the dialog message and
 * changeHyperlink read it, and pxEvent clears it when it ends.
 */
package com.honeywell.hon.wb.helper;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonBacnetPropertyIdentifier;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.wb.ui.BHonAlarmHyperLinkDialog;
import com.honeywell.hon.wb.utils.AlarmViewHyperLinkItem;
import com.tridium.fox.sys.BFoxSession;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.event.PxEditorEvent;
import javax.baja.px.editor.event.PxEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.ui.BBinding;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.Lexicon;

/**
 * Monitors the PX Editor for events and displays dialog asking user if the 
 * hyperlinks on pointcomponents should be updated with current px view ord.
 * 
 */
public class HonPxListener implements PxListener {

	private static final Logger 		LOG 						= Logger.getLogger("honBacnetUtilities.pxListener");
	/**
	 * Supplies the localized dialog question; the literal passed with the key is the fallback
	 * text.
	 */
	private static final Lexicon 		LEX 						= Lexicon.make(HonPxListener.class);
	
	/**
	 * Set once by the constructor; supplies the shell for the active ord, the px file to decode
	 * and the value space that binding ords resolve against.
	 */
	private BPxEditor 					editor 						= null;		
	
	/**
	 * Holds the current view ord only while pxEvent runs; outside that call it is null, so
	 * changeHyperlink then does nothing.
	 */
	private BOrd 						activeOrd 					= null;


	/**
	 * Constructor
	 * 
	 * @param editorArg px editor
	 */
	public HonPxListener(BPxEditor editorArg) {
		// Stored as given; every later step dereferences it, so it must not be null.
		editor = editorArg;
	}
	
	 /**
     * Process the event passed in.
     *
     * @see PxListener#pxEvent(PxEvent)
     */
    public void pxEvent(PxEvent event) 
    {
    	// Starts empty, so the log line below always reports "empty.."; the scan result replaces
    	// it before it is used.
    	List<AlarmViewHyperLinkItem> points = new ArrayList<AlarmViewHyperLinkItem>();
    	
    	LOG.finer("PxEditorMonitor.MyPxListener.pxEvent: event = " + event);
    	
        // Only event type 0 that is also an editor event with id 1 starts a scan; every other
        // event only reaches the reset of activeOrd at the end.
        if (event.getEventType() == 0)
        {
            if (event instanceof PxEditorEvent)
            {
                PxEditorEvent pxEditorEvent = (PxEditorEvent)event;
                if (pxEditorEvent.getEventId() == 1)
                {
                	LOG.finer("points are "
                    		+(points != null && !points.isEmpty() ? "filled!" : "empty.." ));
                	
                	// Points without a hyperlink have already been written during this scan; the
                	// returned list holds only points whose existing hyperlink differs. Null means
                	// the scan failed and is treated like an empty list.
                	points =  checkForIOpoints(false);

                    	int action;
                    	
                    	// display dialog if the points contain alarm view hyperlink
                    	// to give the used a choice whether to update the hyperlink
                    	// with the current viewOrd or keep the original view ord
                    	if (null != points && !points.isEmpty() )
                    	{
                    		// The message is built as the "[BACNET] " prefix, the localized
                    		// question and the quoted activeOrd, which by now has had any editor
                    		// suffix removed.
                    		BHonAlarmHyperLinkDialog dialog =new BHonAlarmHyperLinkDialog(editor, points);
                    		 String message = "[BACNET] ";
                    		 message += LEX.get("PxEditorMonitor.DoYouWantToSetHyperlinkOrdToThisView", "Do you want to set a HyperlinkOrd to this new view?");
                    		 message += "  '" + activeOrd + "'";
                    		 action = dialog.alarmDialog(message);
                    	
                    		// YES is the dialog result that confirms the change
                    		if (action == BDialog.YES)
                    		{
                    			// This must run before activeOrd is reset below, because
                    			// changeHyperlink writes that field's value and skips the point
                    			// when it is null.
                    			List<BControlPoint> pointsToChange = dialog.getSelectedPoints();
                    			for (BControlPoint point : pointsToChange) 
                    			{                      		
                    				changeHyperlink(point);
                    			}
                    		}
                    	}
                }
            }
        }
        //make sure you reset the acitveOrd when processing is done
    	activeOrd = null;
    }
    
    /**
     * Start the processing 
     * @param loadedEvent boolean 
     * @return list of control points having an alarm view hyperlink set
     */
    
    private List<AlarmViewHyperLinkItem> checkForIOpoints(boolean loadedEvent)
    {
    	LOG.finer("PxEditorMonitor.checkForIOpoints: loadedEvent = " + loadedEvent);
    	
    	try
    	{
	    	// Relativized to the session before use; processPointOfView computes it again per
	    	// point and also strips the editor view suffix.
	    	activeOrd = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();
	    	
	    	LOG.finer("PxEditorMonitor.checkForIOpoints: ActiveOrd: " + activeOrd + " loadedEvent = " + loadedEvent);
	    	
	        // Bindings are read from a tree freshly decoded from the editor's px file.
	        PxDecoder decoder = new PxDecoder(editor.getPxFile());
	        BWidget root = decoder.decodeDocument();
	    	
	    	//Now process the px file 
	    	 return processPxFile(root,  loadedEvent);
    	}catch(Exception e)
    	{
    		// Any exception during lookup, decoding or the walk ends up here, so the caller sees
    		// null rather than a partial list.
    		LOG.severe("Unable to checkForIOpoints\n" + e);
    		return null;
    	}
    }   
    
    
    /**
     * Process the px file  
     * @param component :  PX widget to process 
     * @param loadedEvent boolean
     * @return list of control points having an alarm view hyperlink set
     */
    private List<AlarmViewHyperLinkItem> processPxFile( BComponent component, boolean loadedEvent)
    {
    	// Depth first: all children are scanned before this component's own bindings, so items
    	// come out in post-order.
    	List<AlarmViewHyperLinkItem> result = new ArrayList<AlarmViewHyperLinkItem>();
    	
    	LOG.finer("PxEditorMonitor.checkForIOpoints: component = " + component + "; loadedEvent = " + loadedEvent);
    	
		BComponent[] components = component.getChildComponents();
		
		for (int i = 0; i < components.length; i++)
		{
			List<AlarmViewHyperLinkItem> childResult = processPxFile(components[i], loadedEvent);
			if (childResult != null)
			{
				result.addAll(childResult);
			}
		}
		try{
			// Only widgets carry bindings; any other component adds only what its descendants
			// found.
			if(component instanceof BWidget)
			{	
				BBinding[] bindings = ((BWidget)component).getBindings();
				
				for(int b = 0; b < bindings.length; b++)
				{
					BBinding binding = bindings[b];				
					BOrd pointOrd = binding.getOrd();
					
					//have a valid ord							
					if(pointOrd != null && !pointOrd.isNull())
					{																				
						//this is to determine current's point location
						BObject objPoint = null;
						try
						{
							// First tries the binding ord exactly as written, against the editor's
							// current value space.
							objPoint = pointOrd.resolve(editor.getCurrentValueSpace()).get();
						}
						catch(Exception e)
						{
							// The fallback needs the current value as a component to merge
							// against; without one, this whole level returns null.
							if(!editor.getCurrentValue().isComponent())
							{
								LOG.warning(e.getMessage());
								return null;
							}
							
							//get the current value as a component
							BComponent curValue = (BComponent) editor.getCurrentValue();						
							//use the slot path to get the current location
							SlotPath slotPathCurValue = curValue.getSlotPath();
							
							//get the ord of the point as a string modify it to be a slot path
							String sPointOrd = pointOrd.toString();
							
							// Example: "slot:../Points/Temp/" loses the trailing slash and then
							// the "slot:" prefix, leaving "../Points/Temp"; an ord ending in "../"
							// keeps its slash, because there the slash belongs to a parent step.
							if(sPointOrd.endsWith("/") && !sPointOrd.endsWith("../"))
							{
								sPointOrd = sPointOrd.substring(0, sPointOrd.length() - 1 );	
							}
							
							if(sPointOrd.startsWith("slot:"))
							{
								sPointOrd = sPointOrd.substring(5);
							}
							
							//get the point's slot path
							SlotPath slotPathPoint = slotPathCurValue.merge(new SlotPath(sPointOrd));
							// If this second resolve also throws, the outer catch returns null for
							// the whole level.
							pointOrd = BOrd.make(slotPathPoint);
							objPoint = pointOrd.resolve(editor.getCurrentValueSpace()).get();
							LOG.severe("Unable to resolve point ord\n" + e);
						}
	
						//Is the point a control point
						if(objPoint instanceof BControlPoint)
						{
							// Only control points are checked; an item comes back only when the
							// point already has a different hyperlink.
							AlarmViewHyperLinkItem item = processPointOfView( (BControlPoint)objPoint, loadedEvent );
							if (null != item) 
							{
								result.add(item);
							}

						}				
					}
				}
			}
			return result;
		}
		catch(Exception e)
		{
			LOG.severe("Unable to load" + e);
			return null;
		}
	}   
    
    
    
    /**
     * Determines if a point needs updating with the new view ord
     * @param point : control point to process 
     * @param loadedEvent boolean
     * @return AlarmViewHyperLinkItem: item that contains the definition of 
     * the points that needs to be update ( oldOrd, newOrd)
     */
    private AlarmViewHyperLinkItem processPointOfView( BControlPoint point, boolean loadedEvent )
    {
    	LOG.finer("PxEditorMonitor.processPointOfView");

    	// Loads the slots and leases the point so its proxy ext and hyperlink slot can be read
    	// here.
    	point.loadSlots();
    	point.lease();

    	// is it a BACnet point?
    	if(!(isBacnetPoint(point)))
    	{
    		return null;
    	}

    	// read property 113 of the point's BACnet object
    	boolean suppressAlarm = false;
    	
    	// The service is looked up by its type spec through the point's own session, which must be
    	// a fox session for the cast to succeed.
    	BHonBacnetService bacnetService = (BHonBacnetService)BOrd.make("service:"+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)point.getSession());

    	if (bacnetService == null)
    	{
    		LOG.finer("PxEditorMonitor.processPointOfView: bacnetService = null, returning!");
    		return null;
    	}
    	
    	// The cast assumes every type accepted by isBacnetPoint has a BACnet proxy ext.
    	BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) point.getProxyExt();
    	bacnetProxyExt.lease();
    	BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(point);
		BBacnetAddress deviceAddress = bacnetDevice.getAddress();
		// Addresses property number 113 of the point's object on its device, with -1 as the last
		// argument.
		BHonBacnetPropertyIdentifier propIdentifier = new BHonBacnetPropertyIdentifier(
				deviceAddress, bacnetProxyExt.getObjectId(), 113, -1);
		BValue value = null;
    	// When the device is down or the read reports an error, value stays null and suppressAlarm
    	// stays false.
    	if(!(bacnetDevice).isDown())
    	{
    		BPropertyValue propertyValue = bacnetService.readPointProperty(propIdentifier);

    		if (propertyValue.getErrorOccured() == false) 
    		{
    			value = propertyValue.getValue();			
    		}
    	}
		// values of 100000 or more mark the alarm as suppressed
		if (value != null && ((BBacnetUnsigned)value).getUnsigned() >= 100000)
		{
			suppressAlarm = true;
		}
    	
    	if (suppressAlarm)
    	{
    		LOG.finer("PxEditorMonitor.processPointOfView: suppressAlarm = true, returning!");
    		return null;
    	}
    	
    	
    	//Is there an alarmviewhyperlink defined?
    	BOrd hyperlinkOrd = getAlarmViewHyperlinkFromPoint(point);
    	
    	// Example: "station:|slot:/Graphics/Main|view:pxEditor:PxEditor" becomes
    	// "station:|slot:/Graphics/Main", and a path ending in "/editor" loses that suffix, so the
    	// ord compares equal to a hyperlink that points at the plain view.
    	activeOrd       = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();
    	String activeOrdString = activeOrd.toString();
    	if (activeOrdString.endsWith("/editor"))
			activeOrdString = activeOrdString.substring(0, activeOrdString.length() - "/editor".length());
		else if (activeOrdString.endsWith("|view:pxEditor:PxEditor"))
			activeOrdString = activeOrdString.substring(0, activeOrdString.length() - "|view:pxEditor:PxEditor".length());

    	activeOrd = BOrd.make(activeOrdString);
    	
    	// Three outcomes: no hyperlink (null or BOrd.NULL) writes the active ord now and returns
    	// null; a different hyperlink returns an item for the dialog; an equal one returns null
    	// and changes nothing.
    	if( hyperlinkOrd != null &&  !(BOrd.NULL.equals(hyperlinkOrd)) )
    	{		
    		//it has hyperlink ord, but it's not similar to the one currently active
    		if( !hyperlinkOrd.equals(activeOrd))
    		{
    			//create an item: holding the old viewOrd and the current point  
    			//to be added to the collection of those sending the info up to the 
    			//alarm view hyperlink dialog
    			return (new AlarmViewHyperLinkItem(hyperlinkOrd, point));
    		}
    	}
    	else
    	{
    		//set the new hyperlink ord to this point
    		setAlarmViewHyperlinkFromPoint(point, activeOrd );
    	}
    	
    	return null;
    	
    }
    
    
    /**
     * Sets the alarm view hyperlink of the given point to the active ord.
     * @param point :  control point to update with the new view
     */
    void changeHyperlink(BControlPoint point)
    {
    	// Package-private so the dialog flow can call it. It only works while pxEvent is running,
    	// because activeOrd is null before and after.
    	LOG.finer("PxEditorMonitor.changeHyperlinks");
    	
		//change the alarm view hyperlink with the new ord
		if( null != activeOrd)
		{			
			if(!(BOrd.NULL.equals(activeOrd)))
			{
				BOrd hyperlinkOrd = activeOrd;
				
				LOG.finer("PxEditorMonitor.changeHyperlinks: new hyperlinkOrd = " + hyperlinkOrd.toString());

				// The first matching type wins; a point of any other type is left unchanged.
				if (point instanceof BHonBacnetBooleanWritable) 
				{								
					((BHonBacnetBooleanWritable) point).setAlarmViewHyperlink(hyperlinkOrd);      
					
				}else if(point instanceof BHonBacnetBooleanPoint)
				{				
					((BHonBacnetBooleanPoint) point).setAlarmViewHyperlink(hyperlinkOrd);                					
					
				}else if (point instanceof BHonBacnetEnumWritable) 
				{               				
					((BHonBacnetEnumWritable) point).setAlarmViewHyperlink(hyperlinkOrd);  	                				
					
				}else if(point instanceof BHonBacnetEnumPoint) 
				{                
					((BHonBacnetEnumPoint) point).setAlarmViewHyperlink(hyperlinkOrd); 
					
				}else if(point instanceof BHonBacnetNumericWritable)
				{                					
					((BHonBacnetNumericWritable) point).setAlarmViewHyperlink(hyperlinkOrd);
					
				}else if(point instanceof BHonBacnetNumericPoint)
				{                					
					((BHonBacnetNumericPoint) point).setAlarmViewHyperlink(hyperlinkOrd);
					
				}
			}
		}
    }	
    
        
    /**
     * Returns null for any type not listed, which processPointOfView treats the same as having no
     * hyperlink.
     */
    private BOrd getAlarmViewHyperlinkFromPoint(BControlPoint point)
    {
		if (point instanceof BHonBacnetBooleanWritable) 
		{	
			return ((BHonBacnetBooleanWritable) point).getAlarmViewHyperlink();      
									
		}else if(point instanceof BHonBacnetBooleanPoint)
		{

			return ((BHonBacnetBooleanPoint) point).getAlarmViewHyperlink();  
			
		}else if (point instanceof BHonBacnetEnumWritable) 
		{
			
			return ((BHonBacnetEnumWritable) point).getAlarmViewHyperlink();   	
														
		}else if(point instanceof BHonBacnetEnumPoint) 
		{
			
			return ((BHonBacnetEnumPoint) point).getAlarmViewHyperlink();       
				
		}else if(point instanceof BHonBacnetNumericWritable)
		{
			return ((BHonBacnetNumericWritable) point).getAlarmViewHyperlink();            					
			
		}else if(point instanceof BHonBacnetNumericPoint)
		{
						
			return ((BHonBacnetNumericPoint) point).getAlarmViewHyperlink();                					                					
		}
		return null;
    }
    
    
    /**
     * Checks the same six types in the same order as the getter; a point of any other type is left
     * unchanged.
     */
    private void setAlarmViewHyperlinkFromPoint(BControlPoint point, BOrd hyperLink)
    {
		if (point instanceof BHonBacnetBooleanWritable) 
		{	
			((BHonBacnetBooleanWritable) point).setAlarmViewHyperlink(hyperLink);      
									
		}else if(point instanceof BHonBacnetBooleanPoint)
		{

			((BHonBacnetBooleanPoint) point).setAlarmViewHyperlink(hyperLink);  
			
		}else if (point instanceof BHonBacnetEnumWritable) 
		{
			
			((BHonBacnetEnumWritable) point).setAlarmViewHyperlink(hyperLink);   	
														
		}else if(point instanceof BHonBacnetEnumPoint) 
		{
			
			((BHonBacnetEnumPoint) point).setAlarmViewHyperlink(hyperLink);       
				
		}else if(point instanceof BHonBacnetNumericWritable)
		{
			((BHonBacnetNumericWritable) point).setAlarmViewHyperlink(hyperLink);            					
			
		}else if(point instanceof BHonBacnetNumericPoint)
		{
						
			((BHonBacnetNumericPoint) point).setAlarmViewHyperlink(hyperLink);                					                					
		}
    }
    
    
    /**
     * Accepts exactly the six types the hyperlink getter and setter handle, so any point that
     * passes has a hyperlink to read and write.
     */
    private boolean isBacnetPoint(BControlPoint point)
    {
		if(point instanceof BHonBacnetBooleanWritable)
		{
			return true;
		}
		else if(point instanceof BHonBacnetBooleanPoint)
		{
			return true;
		}
		else if(point instanceof BHonBacnetEnumWritable )
		{
			return true;
		}
		else if(point instanceof BHonBacnetEnumPoint)
		{
			return true;
		}
		else if(point instanceof BHonBacnetNumericWritable)
		{
			return true;
		}
		else if(point instanceof BHonBacnetNumericPoint)
		{
			return true;
		}
		else
		{
			return false;
		}	
    }
    
}
