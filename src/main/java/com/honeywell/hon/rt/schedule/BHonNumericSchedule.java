/*
 * Keeps a numeric schedule in step with a BACnet schedule on a device, using a child
 * schedule-export component and the station's BACnet service. At steady state, or when the export
 * ord changes, it reads the device schedule. When the schedule or effective range is edited, it
 * writes back through the export and then sends a refresh notification to open workbench views.
 * The saving flag stops device traffic in changed, and the refreshing flag keeps a read-back from
 * turning into another write. viewCounter counts open views so the service's cached facets can be
 * dropped when the last view closes.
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
import javax.baja.schedule.BNumericSchedule;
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

@NiagaraType // this tag means that we can have a Type object associated with this class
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
		@NiagaraProperty
		(
				name = "sliderTimeUnit",
				type = "BHonSliderTimeUnitEnum",
				defaultValue = "BHonSliderTimeUnitEnum.thirtyMinutes",
				flags = 0
        )
		})
@NiagaraActions({
@NiagaraAction
(
		name="readFromDevice",
		flags = 2052
),
@NiagaraAction
(
		name="writeToDevice",
		flags = 2052
),
@NiagaraAction
(
		name="setViewing",
		flags = 2052,
		parameterType="viewing:Boolean",
		defaultValue="BBoolean.FALSE"
),
@NiagaraAction
(
		name="setSaving",
		flags = 2052,
		parameterType="saving:Boolean",
		defaultValue="BBoolean.FALSE"
)})

public class BHonNumericSchedule
	extends BNumericSchedule implements IHonSchedule
{
	// Ord of the BACnet schedule export; changing it once the station is steady starts a fresh
	// read from the device (see changed).
	public static final Property bacnetScheduleExportOrd = newProperty(4, BOrd.DEFAULT, null);
	public BOrd getBacnetScheduleExportOrd() { return (BOrd)get(bacnetScheduleExportOrd); }
	public void setBacnetScheduleExportOrd(BOrd v) { set(bacnetScheduleExportOrd, v, null); }
	
	// Default of 300000 ms is five minutes.
	public static final Property refreshInterval = newProperty(8, BRelTime.make(300000), null);
	public BRelTime getRefreshInterval() { return (BRelTime)get(refreshInterval); }
	public void setRefreshInterval(BRelTime v) { set(refreshInterval,v,null); }
	

    //Slider Time Unit Property 
	
	public static final Property sliderTimeUnit = newProperty
			(
					0, 
					BHonSliderTimeUnitEnum.thirtyMinutes,
					null
			);
	public BHonSliderTimeUnitEnum getSliderTimeUnit(){return (BHonSliderTimeUnitEnum)get(sliderTimeUnit);}
		public void setSliderTimeUnit(BHonSliderTimeUnitEnum v){set(sliderTimeUnit, v, null);}
	///////////////////////////////////////////////////////////////
	// Action
	///////////////////////////////////////////////////////////////
	    
	public static final Action readFromDevice = newAction(2052,null);
	
	// Invoking through the action framework dispatches to doReadFromDevice; writeToDevice likewise
	// reaches doWriteToDevice.
	public void readFromDevice(){invoke(readFromDevice, null, null);}
	
	public static final Action writeToDevice = newAction(2052,null);
	
	public void writeToDevice(){invoke(writeToDevice, null, null);}
	
	// The parameter is true when a view opens and false when it closes; doSetViewing keeps the
	// count.
	public static final Action setViewing = newAction(2052, BBoolean.FALSE, null);
	  public void setViewing(BBoolean parameter) { invoke(setViewing, parameter, null); }	
	  
	// True while a save is in progress; changed then skips facet fetches and device reads and
	// writes.
	public static final Action setSaving = newAction(2052, BBoolean.FALSE, null);
	  public void setSaving(BBoolean parameter) { invoke(setSaving, parameter, null); }	  
	
	///////////////////////////////////////////////////////////////
	// Type
	///////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonNumericSchedule.class);
	
	public void started() throws Exception
	{
		// If the station is not steady yet, the initial read is left to the later atSteadyState
		// callback.
		if (Sys.atSteadyState()) atSteadyState();
	}
	
	public void atSteadyState()
	{
		if(BacnetHelper.log.isLoggable(Level.FINE))
			BacnetHelper.log.finer("BHonNumericSchedule: atSteadyState!");

		// Initial pull of the device schedule, so the local copy starts from what the device
		// holds.
		readFromDevice();
	}
	
	public void subscribed()
	{
		if(BacnetHelper.log.isLoggable(Level.FINE))
			BacnetHelper.log.finer("BHonNumericSchedule: subscribed!");
	}
	   @Override
	public void setScheduleFacets(BFacets facets)  {
		   try
		   {
			   // The service is looked up by its type spec from the station on every call, not
			   // held in a field.
			   BHonBacnetService service = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation()); 
		       service.putScheduleFacets(this,facets);
		       setFacets(facets);
		   }
		   catch(Exception e)
		   {
			   BacnetHelper.log.log(Level.SEVERE, "Unable to set schedule facets\n" + e);
		   }		   
	}
	  // Synchronized so that concurrent open and close calls do not lose counts. For example, two
	  // opens give 2, one close gives 1, and a second close gives 0, which removes this schedule's
	  // cached facets from the service.
	  public void doSetViewing(BBoolean viewing)
	   {
		  synchronized (this)
		   {
			   if(viewing.getBoolean())viewCounter++;
			   else viewCounter--;
			   if(viewCounter==0) 
			   {
				   try
				   {
					   BHonBacnetService service = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
					   service.removeScheduleFacets(this);  
				   }
				   catch(Exception e)
				   {
					   BacnetHelper.log.log(Level.SEVERE, "Unable to set the view\n" + e);
				   }					  
			   }
		   } 
	   }
	@Override
	public void refreshWbView() {
		// The notification carries this host's address, this component's slot path and the type
		// "refresh". The raise flag is true only when the caller is not a ContextThread.
		InetAddress LocalHost = null;
		LocalHost = Sys.getLocalHost();
		String localId = "ip:"+LocalHost.getHostAddress();
	    String slotPathOrd = this.getSlotPathOrd().toString();
	    BHonNotification notify = new BHonNotification();
	    notify.add("local",BString.make(localId));
	    notify.add("slotPathOrd",BString.make(slotPathOrd));
	    notify.add("notifyType",BString.make("refresh"));
	    notify.raise(!(Thread.currentThread() instanceof ContextThread));
	}
	
	public void doSetSaving(BBoolean save)
	{
		// Stored as a plain field; isSaving and changed read it.
		saving = save.getBoolean(); 
	}
	
	@Override
	public boolean isSaving()
	{
		return saving;
	}
	
	public void doSetRefreshing(BBoolean refresh)
	{
		// Sets the same flag the device read uses; while it is true, schedule and effective edits
		// are not written back.
		refreshing = refresh.getBoolean(); 
	}
	
	@Override
	public void changed(Property prop, Context context)
	{
		// Returns early only when the component is not running and the station is not yet steady.
		if(!isRunning() && !Sys.atSteadyState()) return;
			
		if(BacnetHelper.log.isLoggable(Level.FINE))
		  BacnetHelper.log.finer("BHonNumericSchedule: changed: prop = " + prop);
		
		// The base schedule handles the change before any device sync.
		super.changed(prop, context);
		
		if(viewCounter == 0 && !isSubscribed()) {}
		
		if(!saving)
		{
		    // A facets edit is replaced by the service's cached facets. A null result means no
		    // cache entry, and the local facets stay.
		    if (prop.equals(facets))
		    {
		    	   try
		    	   {
					   BHonBacnetService service = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
    		           BFacets facets = service.getScheduleFactes(this);
    		           if(facets != null) setFacets(facets);
		    	   }
		    	   catch (Exception e){log.log(Level.SEVERE, "Unable to getService\n" + e);}
		    }
		    else if(prop.equals(schedule) || prop.equals(effective))
		    {
		    	// Refreshing means the change came from reading the device or refreshing a view,
		    	// so writing it back would echo it to the device.
		    	if(refreshing) return;
		    	if(BacnetHelper.log.isLoggable(Level.FINE))
		    		BacnetHelper.log.fine("BHonNumericSchedule: changed: prop = " + prop + "; write changes to the device and read them again (refresh)");
		    	writeToDevice();
		    }
		    else if(prop.equals(bacnetScheduleExportOrd) && Sys.atSteadyState())
		    	readFromDevice();
		}
	}

	// First refreshes the service's facet cache from the current facets. Unless a save is running,
	// it then does a blocking read through the export with a 10000 timeout and checks calendar
	// references. refreshing is held true during the read so that schedule changes made by the
	// read do not trigger writeToDevice.
	public void doReadFromDevice()
	{
		if(BacnetHelper.log.isLoggable(Level.FINE))
			BacnetHelper.log.finer("BHonNumericSchedule: doReadFromDevice: isRunning() = " + isRunning());
		if(!isRunning()) return;
		try
		{
   		   BHonBacnetService service = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation()); 
		   BFacets facets = getFacets();	
		   service.putScheduleFacets(this,facets);
		   
		   if(!saving)
		   {
		       refreshing = true;
		       try
		       {
		       BHonBacnetScheduleExport honScheduleExport = getScheduleExport();
		       if(honScheduleExport != null) 
		       {
		           // Only attempted when a child export exists. Without one, nothing is read and
		           // no error is logged.
		           BacnetHelper.readScheduleNonAsync(honScheduleExport, 10000);
		           BacnetHelper.checkForCalendarReferences(this);
		       }
		       }
		       finally
		       {
		           refreshing = false;
		       }
		   }
		}
		catch(Exception e)
		{
			log.log(Level.SEVERE, "Unable to read from device\n" + e);
		}	
	}
	// Syncs facets to the service, then runs the export to push the schedule to the device. The
	// finally block notifies open views even when the write threw, but not while saving.
	public void doWriteToDevice()
	{
		if(!isRunning()) return;
		try
		{
   		   BHonBacnetService service = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation()); 
		   BFacets facets = getFacets();	
		   service.putScheduleFacets(this,facets);
		   BHonBacnetScheduleExport honScheduleExport = getScheduleExport();
		   if(honScheduleExport != null) 
			   honScheduleExport.execute();
		}
		catch(Exception e)
		{
			log.log(Level.SEVERE, "Unable to write to device\n" + e);
		} finally
		{
		   // Set around the refresh so that any schedule change it causes is not written back.
		   refreshing = true;
		   if(viewCounter > 0 && !saving)
		       refreshWbView();
		   refreshing = false;
		}
	}
	
	// Returns the first dynamic child whose type is a schedule export, forced to idle first.
	// Returns null when there is none or the lookup throws.
	public BHonBacnetScheduleExport getScheduleExport()
	{
		BHonBacnetScheduleExport honScheduleExport=null;
		try
		{
			Property props[] = getDynamicPropertiesArray();
			for(int i=0;i<props.length;i++)
			{
				if(props[i].getType().is(BHonBacnetScheduleExport.TYPE))
				{
					honScheduleExport=(BHonBacnetScheduleExport)this.get(props[i]);
					// The export is reset to idle before it is handed to the read or write.
					if (!honScheduleExport.getState().equals(BDescriptorState.idle))
					    honScheduleExport.setState(BDescriptorState.idle);
					return honScheduleExport;
				}
			}
			 
		}catch(Exception e)
		{
			log.log(Level.SEVERE, "Unable to get Schedule export\n" + e);
		}
		return honScheduleExport;
	}
		
	

	public  BIcon getIcon()
	{
        // Uses the module image when it was made; otherwise falls back to the default icon.
        return icon == null? getDefaultIcon() : icon.getIcon();
	}

	private  BIcon getDefaultIcon()
	{
		// If the standard icon cannot be found, a dynamic slot named "icon" holding a BIcon is
		// used instead; otherwise the result is null.
		BIcon scheduleIcon = BIcon.std("schedule.png");
		 if(scheduleIcon == null)
	        {
	        	try
		        {
	        		 BValue dynamic = this.get("icon");
	        		 if(dynamic instanceof BIcon)
	        		 {
	 	                scheduleIcon =(BIcon) dynamic;
	        		 }
		 	     }catch(Exception e){log.log(Level.SEVERE, "Unable to get Schedule Icon\n" + e);} 
	        }
		return  scheduleIcon;
	}
	
    public AgentList getAgents(Context cx)
    {
       // Retrieve others agents.
       AgentList  al = super.getAgents( cx ) ;
       // Add our agent to the top of the agent list.
       al.toTop( "honBACnetUtilities:HonBacnetScheduler" ) ;
       // Constrain other agents.
       PxUtil.explode( al ) ;

       return al ;
    }

	// Shared by all instances; read by getIcon.
	private static final BImage icon = BImage.make("module://honBACnetUtilities/res/scheduleIcon.png");
	// Number of open views, changed only under the lock in doSetViewing; a byte holds -128 to 127.
	private byte viewCounter = 0;
	private boolean saving = false;
	// True while this component's own read or view refresh is changing the schedule.
	private boolean refreshing = false;
	// Per-instance logger for errors; FINE tracing goes to BacnetHelper.log.
	private Logger log = Logger.getLogger("honBACnetUtilities.NumericSchedule");
}
