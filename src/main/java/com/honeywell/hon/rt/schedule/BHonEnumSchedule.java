/*
 * An enum schedule that keeps a BACnet schedule export in step with its Niagara schedule. It reads
 * from the device when the station reaches steady state and when the export ord changes, and it
 * writes back when the schedule or effective value changes. Each action call is routed to its
 * matching do method, and three fields (viewCounter, saving and refreshing) decide which of these
 * paths run. Facets are pushed to and pulled from the BHonBacnetService, which is found again
 * through a service ord on every use. Clients that are viewing the schedule get a refresh
 * notification after each write.
 */
package com.honeywell.hon.rt.schedule;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonNotification;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.util.BHonSliderTimeUnitEnum;
import com.tridium.util.ContextThread;
import com.tridium.util.PxUtil;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHonEnumSchedule defines a schedule object that supports BACnet
 * object schedule properties. It uses BHonBacnetScheduleExport
 * to export the schedule value to BACnet module.
 *
 */
@NiagaraType 
@NiagaraProperties({
  @NiagaraProperty(
    name = "bacnetScheduleExportOrd",
    type = "baja:Ord",
    defaultValue = "BOrd.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "refreshInterval",
    type = "baja:RelTime",
    defaultValue = "BRelTime.make(300000)",
    flags = 8
  ),
  @NiagaraProperty(
    name = "sliderTimeUnit",
    type = "BHonSliderTimeUnitEnum",
    defaultValue = "BHonSliderTimeUnitEnum.thirtyMinutes"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "readFromDevice",
    flags = 2052
  ),
  @NiagaraAction(
    name = "writeToDevice",
    flags = 2052
  ),
  @NiagaraAction(
    name = "setViewing",
    parameterType = "saving:Boolean",
    defaultValue = "BBoolean.FALSE",
    flags = 2052
    ),
  @NiagaraAction(
    name = "setSaving",
    parameterType = "saving:Boolean",
    defaultValue = "BBoolean.FALSE",
    flags = 2052
  ),
  @NiagaraAction(
    name = "setRefreshing",
    parameterType = "saving:Boolean",
    defaultValue = "BBoolean.FALSE",
    flags = 2052
    )
})
public class BHonEnumSchedule
  extends BEnumSchedule
  implements IHonSchedule
{

	//region Properties	
	/**
	 * @return the value of the property <code>bacnetScheduleExportOrd</code>
	 * @see #setBacnetScheduleExportOrd
	 */
	public BOrd getBacnetScheduleExportOrd() {
		return (BOrd)get(bacnetScheduleExportOrd);
	}
	
	/**
	 * Set the <code>bacnetScheduleExportOrd</code> property.
	 * @see #getBacnetScheduleExportOrd
	 */
	public void setBacnetScheduleExportOrd(BOrd v) {
		set(bacnetScheduleExportOrd, v, null);
	}

	/**
	* Slot for the {@code bacnetScheduleExportOrd} property.
	* @see #getBacnetScheduleExportOrd
	* @see #setBacnetScheduleExportOrd
	*/
	public static final Property bacnetScheduleExportOrd = newProperty(4, BOrd.DEFAULT, null);

	/**
	 * @return the value of the property <code>refreshInterval</code>
	 * @see #setRefreshInterval
	 */
	@Override
	public BRelTime getRefreshInterval() {
		// The default of BRelTime.make(1000 * 60 * 5) is 300000 ms, or five minutes, the same
		// value as the default in the annotation.
		return (BRelTime)get(refreshInterval);
	}
	
	/**
	 * Set the <code>refreshInterval</code> property.

	 * @see #getRefreshInterval
	 */
	public void setRefreshInterval(BRelTime v) {
		set(refreshInterval, v, null);
	}
	
	/**
	* Slot for the {@code refreshInterval} property.
	* @see #getRefreshInterval
	* @see #setRefreshInterval
	*/
	public static final Property refreshInterval = newProperty(8, BRelTime.make(1000 * 60 *5), null);
	
	public BHonSliderTimeUnitEnum getSliderTimeUnit()
	{
		return (BHonSliderTimeUnitEnum)get(sliderTimeUnit);
	}
	
	public void setSliderTimeUnit(BHonSliderTimeUnitEnum arg)
	{
		set(sliderTimeUnit, arg, null);
	}
	
	// Defaults to thirtyMinutes; within this class it is only read and written through the
	// accessors above.
	public static final Property sliderTimeUnit = newProperty(0, BHonSliderTimeUnitEnum.thirtyMinutes, null);


	//endregion

	//region Actions
	@Override
	public void readFromDevice()
	{
		// Goes through the action slot so that the framework dispatches to doReadFromDevice;
		// calling the do method directly would skip action handling.
		invoke(readFromDevice, null, null);
	}

	/**
	 * Slot for the {@code readFromDevice} action.
	 * @see #readFromDevice()
	 */
	public static final Action readFromDevice = newAction(2052, null);

	@Override
	public void writeToDevice()
	{
		// Dispatches to doWriteToDevice through the action slot, the same way readFromDevice does.
		invoke(writeToDevice, null, null);
	}

	/**
	 * Slot for the {@code writeToDevice} action.
	 * @see #writeToDevice()
	 */
	public static final Action writeToDevice = newAction(2052, null);

	@Override
	public void setViewing(BBoolean arg)
	{
		invoke(setViewing, arg, null);
	}
	
	/**
	 * Slot for the {@code setViewing} action.
	 * @see #setViewing(BBoolean)
	 */
	public static final Action setViewing = newAction(2052, BBoolean.FALSE, null);
	
	@Override
	public void setSaving(BBoolean arg)
	{
		invoke(setSaving, arg, null);
	}
	
	/**
	 * Slot for the {@code setSaving} action.
	 *
	 * @see #setSaving(BBoolean)
	 */
	public static final Action setSaving = newAction(2052, BBoolean.FALSE, null);
	
	public void setRefreshing(BBoolean arg)
	{
		invoke(setRefreshing, arg, null);
	}
	
	/**
	 * Slot for the {@code setRefreshing} action.
	 * @see #setRefreshing(BBoolean)
	 */
	public static final Action setRefreshing = newAction(2052, BBoolean.FALSE, null);
	
	//endregion

	//region Type
	@Override 
	public Type getType() 
	{
		return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BHonEnumSchedule.class);
	//endregion

	public void started() throws Exception 
	{
		//If the station is already at steady state, run the steady state work now
    	if (Sys.atSteadyState())
    	{    		
    		// If the station is not yet at steady state, the atSteadyState callback does this work
    		// later, so the first read happens only once in either case.
    		this.atSteadyState();
    	}
	}
	
	public void atSteadyState() 
	{      	
		if (BacnetHelper.log.isLoggable(Level.FINE)) BacnetHelper.log.finer("BHonEnumSchedule: atSteadyState!");
		// The initial read fills the schedule from the device through the export, using the
		// readFromDevice action.
		readFromDevice();    		  
	} 
	
	public void subscribed() 
	{      	
		if (BacnetHelper.log.isLoggable(Level.FINE)) BacnetHelper.log.finer("BHonEnumSchedule: subscribed!");
	}
	
	// Keeps a reference count of open views: true adds one and false takes one away. For example,
	// two views open make it 2, and closing both brings it to 0, at which point the schedule's
	// facets are removed from the BACnet service.
	public void doSetViewing(BBoolean viewing) 
	{
		// Holding the lock makes the increment and the zero check a single step when several views
		// change at once.
		synchronized (this) 
		{
			if (viewing.getBoolean()) 
			{
				viewCounter++;
			}
			else 
			{
				viewCounter--;
			} 
			if (viewCounter == 0)
			{
				// The service is found by a "service:" ord built from its type spec; if the lookup
				// or the cast fails, the error is logged and the counter change still stands.
				try
				{	
					//removeFacets
					BHonBacnetService bacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
					bacnetService.removeScheduleFacets(this);
				}
				catch (Exception e)
				{
					BacnetHelper.log.log(Level.SEVERE, "Unable to set the view\n" + e);
				}
			}
		}
	}
	
	public void doSetSaving(BBoolean save) 
	{
		// While saving is true, changed ignores every property change, doReadFromDevice skips the
		// device read, and doWriteToDevice sends no client refresh.
		saving = save.getBoolean();
	}

	@Override
	public boolean isSaving() 
	{
		return saving;
	}	
	
	public void doSetRefreshing(BBoolean refresh) 
	{
		// Set from outside through the action; doReadFromDevice and doWriteToDevice also toggle
		// the same flag.
		refreshing = refresh.getBoolean();		
	}
	
	public boolean getRefreshing() 
	{
		return refreshing;		
	}
	
	@Override
	public void refreshWbView()
	{
		// Builds the same refresh notification that doWriteToDevice sends: the host address as
		// "ip:<address>", the schedule's slot path, and a notifyType of "refresh".
		InetAddress localHost = Sys.getLocalHost();
		String hostId = "ip:" + localHost.getHostAddress();
		String slotPathOrd = this.getSlotPathOrd().toString();
		
		BHonNotification notify = new BHonNotification();
		notify.add("local", BString.make(hostId));
		notify.add("slotPathOrd", BString.make(slotPathOrd));
		notify.add("notifyType", BString.make("refresh"));
		// Passes true to raise only when the current thread is not a ContextThread.
		notify.raise(!(Thread.currentThread() instanceof ContextThread));
	}	

	@Override 
	public void changed(Property prop, Context context) 
	{
		// Ignores changes while the component is not running, so loading or stopping never
		// triggers device reads or writes.
		if (!isRunning()) return;
		
		if (BacnetHelper.log.isLoggable(Level.FINE)) BacnetHelper.log.finer("BHonEnumSchedule: changed: prop = " + prop);
		
     	// Base schedule handling runs first, before any read or write of the device below.
     	super.changed(prop, context);
     	if (viewCounter == 0 && !this.isSubscribed())
     	{
     	}
		//BHonEnumSchedule overrides changed to intercept changes in the schedule property.
		//When the schedule or effective property changes, the writeToDevice method is called. 
       	if (!saving) 
       	{				
       		if (prop.equals(BHonEnumSchedule.facets))
       		{
       			try 
       			{	//set custom facets
       				// The facets stored in the service replace the local ones only when the
       				// service has facets for this schedule; a null result leaves the current
       				// facets as they are.
       				BHonBacnetService bacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
       				BFacets facets = bacnetService.getScheduleFactes(this);
       				if (facets != null)
       				{
       					this.setFacets(facets);
       				}
       			}
       			catch (Exception e)
       			{
       				BacnetHelper.log.log(Level.SEVERE, "Unable to set schedule facets\n" + e);
       			}
       		}
       		else if (prop.equals(BHonEnumSchedule.schedule) || prop.equals(BHonEnumSchedule.effective))
       		{
       			// refreshing is true while doReadFromDevice loads data from the device, so the
       			// schedule changes that the read causes are not written straight back to the
       			// device.
       			if (!refreshing) 
       				writeToDevice();
       		}
       		else if (prop.equals(BHonEnumSchedule.bacnetScheduleExportOrd))
       		{
       			// Before steady state, the read is left to atSteadyState, so startup never reads
       			// twice.
       			if (Sys.atSteadyState()) 
       				readFromDevice();
       		}         		
       	}
	}

	@Override
	public void setScheduleFacets(BFacets facets)
	{
		try 
		{	//put custom facets
			// The facets are stored in the service before they are applied locally, so the facets
			// branch of changed, which setFacets may fire, reads back the same facets. If the
			// lookup fails, neither step happens.
			BHonBacnetService bacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
			bacnetService.putScheduleFacets(this, facets);
			this.setFacets(facets);
		}
		catch (Exception e)
		{
			BacnetHelper.log.log(Level.SEVERE, "Unable to set schedule facets\n" + e);
		}
	}
	
	public void doReadFromDevice() 
	{		
		if (!isRunning()) return;

		try 
		{
			// Current local facets are pushed to the service whether or not a read follows.
			BHonBacnetService bacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
			
			//get schedule facets
			BFacets facets = this.getFacets();
			
			//put schedule facets
			bacnetService.putScheduleFacets(this, facets);

			if (!saving) 
			{				
				// Marks a refresh so that schedule changes applied by the read do not call
				// writeToDevice from changed.
				refreshing = true;
				try
				{
				BHonBacnetScheduleExport scheduleExport = getScheduleExport();
				if (scheduleExport != null) 
				{	//use non-async to enforce sequential run
					// Uses the blocking variant so that the read and the calendar check run in
					// order; the second argument is 1000 * 10 = 10000.
					BacnetHelper.readScheduleNonAsync(scheduleExport, 1000 * 10);
					// check for calendar references
					BacnetHelper.checkForCalendarReferences(this);
				}	
				}
				finally
				{
				refreshing = false;
				}
			}	
		} 
		catch (Exception e) 
		{
			// Errors go to this instance's logger rather than BacnetHelper.log.
			log.log(Level.SEVERE, "Unable to read from device\n" + e);			
		}
	}


	public void doWriteToDevice() 
	{				
		if (!isRunning()) return;
		
		try 
		{
			// Facets are pushed to the service before the export runs, in the same way as
			// doReadFromDevice.
			BHonBacnetService bacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
			//get schedule facets
			BFacets facets = getFacets();
			//put schedule facets
			bacnetService.putScheduleFacets(this, facets);
			BHonBacnetScheduleExport scheduleExport = getScheduleExport();
			if (scheduleExport != null) 
			{
				// Only runs when a dynamic export slot exists; if there is none, the write does
				// nothing apart from the facet push.
				scheduleExport.execute();
			}	
		} 
		catch (Exception e) 
		{
			log.log(Level.SEVERE, "Unable to write to device\n" + e);			
		} 
		finally 
		{
			// Being in finally, the notification is sent even when the write failed, and
			// refreshing is raised around it.
			refreshing = true;					
			//only refresh the schedule on clients while it is being viewed and not saved
        	if (viewCounter > 0 && !saving) 
        	{        		        			
				// get host id and slot ord of current schedule
				InetAddress localHost = Sys.getLocalHost();
				String hostId = "ip:" + localHost.getHostAddress();
				String slotPathOrd = this.getSlotPathOrd().toString();
				
				BHonNotification notify = new BHonNotification();
				notify.add("local", BString.make(hostId));
				notify.add("slotPathOrd", BString.make(slotPathOrd));
				notify.add("notifyType", BString.make("refresh"));
				notify.raise(!(Thread.currentThread() instanceof ContextThread));
        	}
			refreshing = false;
		}
	}	
	
	@Override
	public BHonBacnetScheduleExport getScheduleExport() 
	{		
		BHonBacnetScheduleExport scheduleExport = null;
		try
		{
			// Scans the dynamic slots and takes the first one whose type is
			// BHonBacnetScheduleExport; the break stops at that first match, so any later exports
			// are ignored.
			Property[] props = getDynamicPropertiesArray();
			for (int i = 0; i < props.length; ++i) 
			{				
				if (props[i].getType().is(BHonBacnetScheduleExport.TYPE)) 
				{					
					scheduleExport = (BHonBacnetScheduleExport)get(props[i]);
					
					// An export that is found is always returned in the idle state, whatever state
					// it had before.
					if (!scheduleExport.getState().equals(BDescriptorState.idle))
					{
						scheduleExport.setState(BDescriptorState.idle);
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Unable to getSchedule export\n" + e);
		}
		// null means that no export slot exists or that the lookup threw before one was assigned.
		return scheduleExport;
	}

	@Override
	public BIcon getIcon() 
	{
		// The static module image is used when it exists; otherwise the standard schedule icon or
		// a dynamic "icon" slot is used.
		return icon == null ? getDefaultIcon() : icon.getIcon();   
	}
	
	private BIcon getDefaultIcon()
	{
		BIcon scheduleIcon = BIcon.std("schedule.png");
		if (scheduleIcon == null)
		{
			try
			{
				// Falls back to a dynamic slot named "icon" only when the standard icon is null,
				// and only if that slot holds a BIcon.
				BValue dynamic = this.get("icon");
				if(dynamic instanceof BIcon)
				{
					scheduleIcon = (BIcon)dynamic;
				}
			}
			catch (Exception e)
			{
				log.log(Level.SEVERE, "Unable to getScheduleIcon\n" + e);
			}
		}

		return scheduleIcon;
	}

	@Override
	public AgentList getAgents(Context cx)
	{
		AgentList agents = super.getAgents(cx);
		// Moves the HonBacnetScheduler view to the top of the agent list before the list goes to
		// PxUtil.explode.
		agents.toTop("honBACnetUtilities:HonBacnetScheduler");
		PxUtil.explode(agents);
		return agents;
	}	
	
	/*
	 ---------- Attributes -----------
	*/
	private static final BImage icon = BImage.make("module://honBACnetUtilities/res/scheduleIcon.png");

    // The number of open views, changed only in doSetViewing under the lock; while it is above
    // zero, doWriteToDevice sends refresh notifications.
    private byte viewCounter = 0;
    // true while a save is in progress, as set through the setSaving action.
    private boolean saving = false;
    // true while changes are coming from the device, so that changed does not echo them back.
    private boolean refreshing = false;

    // A per-instance logger that doReadFromDevice, doWriteToDevice, getScheduleExport and
    // getDefaultIcon use for errors.
    private Logger log = Logger.getLogger("honBACnetUtilities.EnumSchedule");
}
