/*
 * Workbench manager for a BACnet schedule device extension that discovers schedules on the device
 * and adds them as BBacnetScheduleExport entries. doLoadValue stores the extension and opens this
 * view only when the device reports isDeviceSupportedByClAxEnhancement; otherwise it hyperlinks to
 * the BACnet schedule import manager. The Learn turns discovered schedules into rows, the Model
 * limits the table to export entries, and the Controller runs discovery and adds. Component events
 * on the extension keep related schedules in step: an added IHonSchedule gets a display name, and
 * removing an export removes the HON schedule that points at it. The stored extension is shared by
 * all of these and is set only in doLoadValue.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.schedule.BHonBooleanSchedule;
import com.honeywell.hon.rt.schedule.BHonEnumSchedule;
import com.honeywell.hon.rt.schedule.BHonNumericSchedule;
import com.honeywell.hon.rt.schedule.IHonSchedule;
import com.honeywell.hon.wb.helper.Helper;
import com.honeywell.hon.wb.wbservice.BHonWbService;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDiscoverySchedule;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;
import com.tridium.bacnet.ui.schedule.BBacnetScheduleExportManager;
import com.tridium.bacnet.ui.schedule.ScheduleLearn;
import com.tridium.bacnet.ui.schedule.ScheduleState;

import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.IMgrCommand;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 *	Manager to Learn Schedule from Device
 *	It do several things:
 *	1. Save the Bacnet Device Ext handler
 *	2. Enable Schedule Export only for devices supported by the CL AX enhancement,
 *	   otherwise open the Schedule Import Manager
 *	3. Set the Display Name of an added HON Schedule
 *	4. Delete the Schedule, if Schedule Export Widget is deleted
 *
 */

@NiagaraType
(
	agent = @AgentOn(types={"bacnet:BacnetScheduleDeviceExt"}, requiredPermissions="ri")
)
public class BHonBacnetScheduleExportManager extends BFolderManager
{

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonBacnetScheduleExportManager.class);

    // Keeps the learn in a field as well as returning it, because doDiscover hands the discovery
    // job to it later.
    protected MgrLearn makeLearn()
    {
    	learn = new Learn(this);
    
    	return learn;
    	
    }
    
    protected MgrModel makeModel()
    {
    	return new Model(this);
    }
    
    protected MgrController makeController()
    {
        return new Controller(this);
    }
       
    // Shares ScheduleState with the BACnet schedule managers; restoreState and saveState cache it
    // under ScheduleState.toKey(this).
    protected MgrState makeState()
    {
    	return ScheduleState.getState();
    }
    
    @Override
    public void doLoadValue(BObject value, Context cx)
    {
    	try
    	{	
    		// Stored before anything else so event handling and the Controller can use the
    		// extension even when the view is redirected below.
    		bacnetScheduleDeviceExt = (BBacnetScheduleDeviceExt)value;
    	   	
    		// Load Bacnet Dev
    		
    		BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(bacnetScheduleDeviceExt);
    		
    		try
    		{
    			// Loads and syncs the device's slots so the support check below reads current
    			// values; a failure here is only logged and the check still runs.
    			bacnetDevice.loadSlots();
    				
    			bacnetDevice.getComponentSpace().sync();
    			
    		}
    		catch (Exception e)
    		{
   				Helper.log.log(Level.SEVERE, "Unable to doLoadValue\n" + e);
   				
    		}
    			
    		// Only Schedule Supported Device Allowed
    		
    		boolean supported = false;
    	    
    		// Devices of any other class, including a null result from findBacnetDevice, leave
    		// supported false and are sent to the import manager.
    		if (bacnetDevice instanceof BHonBacnetDevice)
    			supported = ((BHonBacnetDevice)bacnetDevice).isDeviceSupportedByClAxEnhancement();
    		else if (bacnetDevice instanceof BHonBacnetAwsDevice)
    			supported = ((BHonBacnetAwsDevice)bacnetDevice).isDeviceSupportedByClAxEnhancement();
    		
    		if (supported)
    		{
    			super.doLoadValue(value, cx);
    		}
    		else
    		{
    			// Builds the extension's absolute ord with the import manager view appended, so
    			// the workbench opens that view on the same extension.
    			String path = bacnetScheduleDeviceExt.getAbsoluteOrd().toString() + "|view:bacnet:BacnetScheduleImportManager";
    		
    			BOrd ord = BOrd.make(path);
    		
        		BHonWbService.hyperlink(ord);
    			
    		}
    	
        }
        catch (Exception e)
        {
        	Helper.log.log(Level.SEVERE, "Unable to doLoadValue\n" + e);
        	
        }
    	
    }

    public BBacnetScheduleDeviceExt getBacnetScheduleDeviceExt()
    {
    	// Falls back to the current value when doLoadValue has not stored an extension yet.
    	if (bacnetScheduleDeviceExt != null)
    		return bacnetScheduleDeviceExt;
    	
    	return (BBacnetScheduleDeviceExt)getCurrentValue();
    	
    } 

    public void restoreState()
    {
        // Restores only when a state was cached earlier for this manager's key; otherwise nothing
        // changes.
        MgrState state = MgrState.getCached(ScheduleState.toKey(this));
        
        if (state != null)
            state.restore(this);
        
    }
    
    public void saveState()
    {
        MgrState state = makeState();
            
        if (state != null)
        {
            state.save(this);
            MgrState.cache(ScheduleState.toKey(this), state);
            
        }
        
    }

    @Override
    public void handleComponentEvent(BComponentEvent event)  
    {
    	super.handleComponentEvent(event);
    	
    	// property added
    	
    	if (event.getId() == BComponentEvent.PROPERTY_ADDED)
    	{
    		BValue property = event.getValue();
    		
    		if (property == null)
    			return;
    		
    		if (property instanceof IHonSchedule)
    		{
    			BBacnetScheduleDeviceExt scheduleDeviceExt = getBacnetScheduleDeviceExt();
    			
    			// Only IHonSchedule values reach this cast, which assumes every such schedule is
    			// also a BAbstractSchedule.
    			BAbstractSchedule schedule = (BAbstractSchedule)property;
    			
    			String scheduleName = schedule.getName();
    			
    			scheduleName = TextUtil.replace(scheduleName, "/", ".");

    			// Remove Escape Character added by Learn
    			
    			scheduleName = SlotPath.unescape(SlotPath.unescape(scheduleName));
    		
    			// Set Display Name of the Learned Schedule
    			    			
    			Property prop = scheduleDeviceExt.getProperty(schedule.getName());
    			
    			if (prop != null)
    			{
    				try
    				{
    					// Passes the fully unescaped name as the display text and the
    					// once-unescaped slot name as the fallback that setDisplayName uses when
    					// the text is blank.
    					setDisplayName(scheduleDeviceExt, schedule.getName(), scheduleName, SlotPath.unescape(schedule.getName()));
        			   					
    				}
    				catch (Exception e)
    		    	{
    					Helper.log.log(Level.FINER, "Unable to Set Display Name for Schedule\n" + e);
    		    	}
    		    		    					
    			}
    			   				
    		}
    		
    	}
    	// property removed
    	else if (event.getId() == BComponentEvent.PROPERTY_REMOVED)
    	{
    		BValue property = event.getValue();
        	
        	// Delete the Mapped Schedule if the Schedule Export is Deleted
            
            if (property == null)
            	return;
            
            if (property instanceof BBacnetScheduleExport)
            {
                // The removed export's handle ord is the key: a HON schedule belongs to it when
                // its getBacnetScheduleExportOrd equals this ord.
                BOrd ord = ((BBacnetScheduleExport)property).getHandleOrd();

        		// Reads children from the stored extension, so this relies on doLoadValue having
        		// run first.
        		BComponent[] comps = bacnetScheduleDeviceExt.getChildComponents();
            
        		for (int i = 0; i < comps.length; i++)
        		{
        			BComponent parent = null;
        		
        			BComponent comp = comps[i];
        			
        			if (comp instanceof BHonBooleanSchedule)
        			{
        				if (((BHonBooleanSchedule)comp).getBacnetScheduleExportOrd().equals(ord))
        				{
        					parent = comp;
           				
        				}
        				
        			}
        			else if (comp instanceof BHonEnumSchedule)
        			{
        				if (((BHonEnumSchedule)comp).getBacnetScheduleExportOrd().equals(ord))
        				{
        					parent = comp;
           				
        				}

        			}
        			else if (comp instanceof BHonNumericSchedule)
        			{	
        				if (((BHonNumericSchedule)comp).getBacnetScheduleExportOrd().equals(ord))
        				{
        					parent = comp;
           				
        				}
        			
        			}
            	
        			// Only the first matching schedule is removed, under lock, with the component
        			// space synced right after; the loop then stops.
        			if (parent != null)
            		{
        				synchronized(lock)
        				{
	        				bacnetScheduleDeviceExt.remove(parent);
	            			
	            			try
	            			{
	                			bacnetScheduleDeviceExt.getComponentSpace().sync();
	            				
	            			}
	            			catch (Exception e)
	            			{
	            				
	            			}

        				}

        				break;
        			
            		}
        			
        		}

            }
            
    	}
    	
    }
    
    public class DataTypeCol extends MgrColumn.Prop
    {
    	public DataTypeCol()
    	{
	  		// Column over the export's dataType property; toRow fills it with the discovered data
	  		// type string.
	  		super(BBacnetScheduleExport.dataType, 5);
	  		
    	}
    	
    }
    
    private class Learn extends ScheduleLearn
    {
    	public Learn(BHonBacnetScheduleExportManager manager)
    	{
    		super(manager);
    		
    	}
    	
    	public MgrTypeInfo[] toTypes(Object discovery) throws Exception
    	{
    		// Every discovery maps to exactly one type, BBacnetScheduleExport, whatever schedule
    		// it describes.
    		return MgrTypeInfo.makeArray(BBacnetScheduleExport.TYPE);
    		
    	}
    	
    	public void toRow(Object discovery, MgrEditRow row) throws Exception
    	{
    		BDiscoverySchedule discoverySchedule = (BDiscoverySchedule)discovery;
    		
    		// Do not use escape slot & as &amp;
    		
    		String objName = SlotPath.unescape(getUpdatedObjectName(discoverySchedule.getObjectName()));
    		    			
    		row.setName(SlotPath.escape(objName));
    		
    		row.setCell(colObjectId, discoverySchedule.getObjectId());
    		
      		row.setCell(colDataType, BString.make(discoverySchedule.getDataType()));
    		
    	}
    	
    	private String getUpdatedObjectName (String objectName)
    	{
    		// Replace unused Characters in Honeywell Supervisory
    		
    		String displayName = TextUtil.replace(objectName, PERCENTAGE, UNDERSCORE);
    		
    		displayName = TextUtil.replace(displayName, DOLLOR, UNDERSCORE);
    		
    		displayName = TextUtil.replace(displayName, AMPERSAND_ESCAPED, AMPERSAND);
    		
    		displayName = TextUtil.replace(displayName, QUOTE_ESCAPED, QUOTE);
    		
    		displayName = TextUtil.replace(displayName, LESSTHAN_ESCAPED, LESSTHAN);
    		
    		displayName = TextUtil.replace(displayName, GREATERTHAN_ESCAPED, GREATERTHAN);
    		
    		return displayName;
    	
    	}
    	
    	public boolean isExisting(Object discovery, BComponent component)
    	{
    		BDiscoverySchedule discoverySchedule = (BDiscoverySchedule)discovery;
    		BBacnetScheduleExport bacnetScheduleExport = (BBacnetScheduleExport)component;
    		
    		// A discovery counts as already present when an export entry has the same object id.
    		return bacnetScheduleExport.getObjectId().equals(discoverySchedule.getObjectId());
    		
    	}
    	
    	public boolean isMatchable(Object discovery, BComponent database)
    	{
     		BDiscoverySchedule discoverySchedule = (BDiscoverySchedule)discovery;

    		BBacnetScheduleExport bacnetScheduleExport = (BBacnetScheduleExport)database;
    		
    		// An export with an empty supervisor id can be matched with any discovery.
    		if (bacnetScheduleExport.getSupervisorId().equals(""))
    			return true;
    		
    		BAbstractSchedule schedule = bacnetScheduleExport.getExportableSchedule();
    		
    		if (schedule != null)
    		{
    			// With a schedule present, a calendar matches only discoveries of object type 6
    			// and any other schedule only type 17; with no exportable schedule there is no
    			// match.
    			if (schedule instanceof BCalendarSchedule)
    				return (discoverySchedule.getObjectId().getObjectType() == 6); 
    			else
    				return (discoverySchedule.getObjectId().getObjectType() == 17); 
    			
    		}
    		
    		return false;
    	}
    	
    }
    
    private class Model extends FolderModel
    {
    	public Model(BHonBacnetScheduleExportManager manager)
        {
    		super(manager);
    	}
    	
    	public Type getFolderType()
        {
    		// New folders are created as BWeeklySchedule.
    		return BWeeklySchedule.TYPE;
    		
    	}
    	
    	@Override
    	public MgrTypeInfo[] getNewTypes()
    	{
    		return MgrTypeInfo.makeArray(BBacnetScheduleExport.TYPE);
    	
    	}
    	
    	@Override
    	public Type[] getIncludeTypes()
    	{
    		// Only BBacnetScheduleExport children are listed in the table.
    		return new Type[] { BBacnetScheduleExport.TYPE };
    		
    	}
    	
    	@Override
    	protected MgrColumn[] makeColumns()
    	{
    		return new MgrColumn[]
    		{
    			new MgrColumn.Name(),
    			
    			colObjectId,
    			
           		new ScheduleType(uiLexScheduleLearn.getText("scheduleManager.schedType"), 4),
    			
    			colDataType,
    				
    			new MgrColumn.Prop(BBacnetScheduleExport.priorityForWriting, 1),
    			
    			colWriteEnumAs,
    			
    			new MgrColumn.Prop(BBacnetScheduleExport.outOfService, 1),
    			
    		};
    		
    	}

   		private boolean inAllDescendantsSetSelected = false;

   		@Override
        public void load(BComponent target)
        {
            super.load(target);
            
            // Selecting all descendants can lead back into load; the flag stops the nested call
            // from selecting again, so each outer load selects it exactly once.
            if (!inAllDescendantsSetSelected)
            {
            	inAllDescendantsSetSelected = true;
           	  
            	((FolderController)getManager().getController()).allDescendants.setSelected(true);
           	  
            	inAllDescendantsSetSelected = false;
              
            }
            
        }

   		@Override 
		public int getSubscribeDepth()
		{
			// Depth at which the model subscribes to the loaded components.
			return 3;

		}
    	
    	public class ScheduleType extends MgrColumn
    	{
    		public ScheduleType(String name, int flags)
    		{
    			super(name, flags);
    			
    		}

    		public Object get(Object row)
    		{
    			if (row instanceof BBacnetScheduleExport)
    			{
    				BBacnetScheduleExport bacnetScheduleExport = (BBacnetScheduleExport)row;
    		
    				// Resolves the supervisor ord relative to the export and shows the target's
    				// type display name; rows that are not exports, or whose ord is null or a null
    				// ord, show an empty string.
    				BOrd scheduleOrd = bacnetScheduleExport.getSupervisorOrd();
    		
    				if ((scheduleOrd != null) && !scheduleOrd.isNull())
    				{
    					try
    					{
    						BObject bObj = scheduleOrd.resolve(bacnetScheduleExport).get();
    		
    						return bObj.getType().getDisplayName(null);
    					}
    					catch (Exception e)
    					{
    						Helper.log.log(Level.FINER, "Unable to resolve Schedule\n" + e);
    					}
    					
    				}
    				
    			}
    		
    			return "";
    			
    		}
    		
    	}
    	
    }
    
    // Three ASN type names in this order, ordinals 0, 1 and 2; doAdd selects ordinal 1, the name
    // from AsnUtil.getAsnTypeName(9).
    private static final BEnumRange ENUM_DATA_TYPE_RANGE = BEnumRange.make(new String[]
    		{
    				AsnUtil.getAsnTypeName(2),
    				AsnUtil.getAsnTypeName(9),
    				AsnUtil.getAsnTypeName(3)          
    		}
    	);
    
    class Controller extends FolderController
    {
    	public Controller(BHonBacnetScheduleExportManager manager)
    	{
    		super(manager);
    		
    	}
    	
    	@Override
        protected IMgrCommand[] makeCommands()
        {
    		// The toolbar offers only discover, cancel and the inherited all-descendants toggle.
    		return new IMgrCommand[] { discover, cancel, super.allDescendants };
    		
        }

        public CommandArtifact doDiscover(Context cx) throws Exception
        {
        	super.doDiscover(cx);
		
        	// The extension submits the discovery job itself; the learn follows the job only when
        	// the returned ord is non-null and not BOrd.DEFAULT.
        	BOrd jobOrd = getBacnetScheduleDeviceExt().submitScheduleDiscoveryJob();
        	
      		if ((jobOrd != null) && !jobOrd.equals(BOrd.DEFAULT))
  			{
      			learn.setJob(jobOrd);
      			
  			}
        	
            return null;
            
        }

        protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception
        {
      	  // For devices that isEagleHawkDevice accepts, an info dialog is shown first and the add
      	  // then continues as usual.
      	  if (BacnetHelper.isEagleHawkDevice((BBacnetDevice)bacnetScheduleDeviceExt.getDevice()))
      	  {
      		  BDialog.info(getParentWidget(), lx.getText("schedule.discover.add.info.dialog.title"), lx.getText("schedule.discover.add.info.dialog.message"));
      		  
      	  }
      	  
      	  BHonBacnetScheduleExportManager manager = (BHonBacnetScheduleExportManager)getManager();
      	  
          MgrEdit edit = makeEdit(add.getLabel());

          for(int i=0; i<discovery.length; ++i)
          {
            Object dis = discovery[i];
            MgrTypeInfo[] types = manager.getLearn().toTypes(dis);
            
            if ((types == null) || (types.length == 0)) 
                continue;
            
            MgrEditRow row = edit.addRow(dis, types);
            manager.getLearn().toRow(dis, row);
            
            BDiscoverySchedule discoverySchedule = (BDiscoverySchedule)dis;
          		
            String dataType = discoverySchedule.getDataType();
          		
           	// Discoveries whose data type equals the lexicon's asn.enumerated text get writeEnumAs
           	// set to ordinal 1 of ENUM_DATA_TYPE_RANGE.
           	if (dataType.equals(lexBacnetScheduleExportManager.getText("asn.enumerated")))
           		row.setCell(colWriteEnumAs, BDynamicEnum.make(1, ENUM_DATA_TYPE_RANGE));
  
          }
          
          try
          {
              // The edit opens for all rows; a failure of invoke is logged and passed on to the
              // caller.
              edit.invoke(cx);
        	  
          }
          catch (Exception e)
          {
              Helper.log.log(Level.SEVERE, "Unable to add Schedules\n" + e);
              throw e;
          }
          
          return null;
          
        }
          
    }

    private static final Lexicon wblex = Lexicon.make(MgrController.class);
	private String addLabel = wblex.getText("add.label");
	private String newLabel = wblex.getText("new.label");

	private static final Lexicon lexBacnetScheduleExportManager = Lexicon.make(BBacnetScheduleExportManager.class);
	private static final UiLexicon uiLexScheduleLearn = new UiLexicon(ScheduleLearn.class);
	
    // Set only in doLoadValue; read by event handling, doAdd and getBacnetScheduleDeviceExt.
    private BBacnetScheduleDeviceExt bacnetScheduleDeviceExt;
    
    private MgrLearn learn;

	private MgrColumn colObjectId = new MgrColumn.Prop(BBacnetScheduleExport.objectId,   1);
	
	private MgrColumn colDataType = new DataTypeCol();
    	
	private MgrColumn colWriteEnumAs       = new MgrColumn.Prop(BBacnetScheduleExport.writeEnumAs, 1);
  
	// Lock taken around removing a schedule and syncing the component space in
	// handleComponentEvent.
	private Object lock = new Object();
	
    // Slot name under which setDisplayName reads and writes the display name map.
    private static final String DISPLAY_NAMES = "displayNames";
    
    private static final String PERCENTAGE = "%"; 
    
    private static final String UNDERSCORE = "_"; 
    
    private static final String DOLLOR = "$"; 
    
    private static final String AMPERSAND = "&"; 
    
    private static final String AMPERSAND_ESCAPED = "&amp;"; 
    
    private static final String QUOTE = "\""; 
    
    private static final String QUOTE_ESCAPED = "&quot;"; 
    
    private static final String LESSTHAN = "<"; 
    
    private static final String LESSTHAN_ESCAPED = "&lt;"; 
    
    private static final String GREATERTHAN = ">"; 
    
    private static final String GREATERTHAN_ESCAPED = "&gt;"; 
    
    private static final Lexicon lx = Lexicon.make(BHonBacnetScheduleExportManager.class);
    
    /**
     *	Method to set the Display Names for the Schedule
     *
     */     
   
    public static void setDisplayName(BComponent component, String slotName, String input, String defaultName)
    { 
        // Uses defaultName whenever input is null or only whitespace.
        Property nameMapProp = component.getProperty(DISPLAY_NAMES);
        
        BNameMap nameMap;
    	
        String displayName = input; 
        
        if (nameMapProp != null)
        {
        	// When the displayNames property exists, the new map starts from that property's
        	// default value plus this slot's entry, and then replaces the property with set.
        	if ((displayName == null) || (displayName.trim().length() <= 0))
        		nameMap = BNameMap.make((BNameMap)nameMapProp.getDefaultValue(), slotName, BFormat.make(defaultName));
       		else
       			nameMap = BNameMap.make((BNameMap)nameMapProp.getDefaultValue(), slotName, BFormat.make(displayName));
        }
        else
        {
        	// Without the property, a one-entry map is built and added as a new displayNames
        	// property with the HIDDEN flag.
        	HashMap entries = new HashMap();
        	
     	    if ((displayName == null) || (displayName.trim().length() <= 0))
     	    	entries.put(slotName, BFormat.make(defaultName));
     	    else
     	    	entries.put(slotName, BFormat.make(displayName));
	       
     	    nameMap = BNameMap.make(entries);
        	
        }
        
        if (nameMapProp != null)
            component.set(DISPLAY_NAMES, nameMap);
        else
        	component.add(DISPLAY_NAMES, nameMap, Flags.HIDDEN);
   
    }	
    
}
