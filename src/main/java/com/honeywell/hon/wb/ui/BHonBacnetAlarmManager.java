/*
 * Provides a Workbench manager view for a BACnet alarm device extension, or for one of its
 * notification class folders, that lists only notification class components and their folders. The
 * manager builds a Model, Learn, Controller and State, and the framework calls them in turn.
 * Discover asks the device extension to submit a discovery job. When the job finishes, Learn keeps
 * only the records whose type specs name the notification class type and shows them in the learn
 * table. Add, New, Edit and Match all go through BHonManagerEdit, which asks the user to confirm
 * before committing. State keeps the last discovery results when the view is left and reopened.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt;
import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClassFolder;
import com.honeywell.hon.rt.alarm.BHonDiscoverNotificationClassesJob;
import com.honeywell.hon.rt.alarm.BHonDiscoveryNotificationClasses;
import com.tridium.bacnet.job.BDiscoveryConfig;
import com.tridium.bacnet.ui.col.PropName;
import com.tridium.bacnet.ui.config.BBacnetConfigManager;
import com.tridium.driver.util.StringUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.BacnetConst;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.mgr.MgrColumn;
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
 * BHonBacnetAlarmManager is a manager for the BACnet alarm device extension.  This
 * manager shows only discovered objects that are marked as BHonBacnetNotificationClass's and
 * notification class folders.  It also provides different columns and learning
 * behavior to the view.
 *
 */
@NiagaraType
(
  agent = 
  {
    @AgentOn(
      types = {"honBACnetUtilities:HonBacnetAlarmDeviceExt"},
      requiredPermissions = "ri"
    ),
    @AgentOn(
      types = {"honBACnetUtilities:HonBacnetNotificationClassFolder"},
      requiredPermissions = "ri"
    )
  })
public class BHonBacnetAlarmManager extends BFolderManager implements BacnetConst
{

  // One logger is shared by the manager and all its inner classes, and every trace call logs at
  // FINER, so the output appears only when that level is enabled for this logger name.
  static private Logger _myLog = Logger.getLogger("honBACnetUtilities.ui");
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetAlarmManager.class);
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  public BHonBacnetAlarmManager()  
	{
	  
	  _myLog.finer("BHonBacnetAlarmManager: BHonBacnetAlarmManager");
	  
	}
  
///////////////////////////////////////////////////////////////
// AbstractManager
///////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception
  {
	
	  _myLog.finer("BHonBacnetAlarmManager: started");
	  super.started();
	
  }

  // The framework calls this factory, and the others below, to build the model, learn, controller
  // and state objects, which then hold a reference back to this manager.
  protected MgrModel makeModel()
  {

	_myLog.finer("BHonBacnetAlarmManager: makeModel");
	  
    return new Model(this);
    
  }

  protected MgrLearn makeLearn()
  {

	_myLog.finer("BHonBacnetAlarmManager: makeLearn");
	  
    return new Learn(this);
    
  }  

  protected MgrController makeController()
  {

	_myLog.finer("BHonBacnetAlarmManager: makeController");
	  
    return new Controller(this);
    
  }

  protected MgrState makeState()
  {

	_myLog.finer("BHonBacnetAlarmManager: makeState");
	  
    return new State();
    
  } 
  

  /**
   * Loads the value; when the manager is opened on a notification
   * class folder, the owning alarm device extension is looked up.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
	  	  
	  _myLog.finer("BHonBacnetAlarmManager: doLoadValue");
	  
	  // When the value is not the device extension itself, the cast below assumes the only other
	  // value is a notification class folder, as the two agent registrations allow; any other type
	  // would throw a ClassCastException.
	  if (!obj.asComponent().getType().is(BHonBacnetAlarmDeviceExt.TYPE))
      {
		
		  // Obj must be a BHonBacnetNotificationClassFolder
		  ((BHonBacnetNotificationClassFolder)obj).getAlarmDeviceExt();
		  
	  }
	  
	  super.doLoadValue(obj, cx);
    
  }

	// Resolves the owning alarm device extension from whichever of the two agent types the view
	// was opened on, so Discover and getDevice work the same from the extension or from any folder
	// beneath it.
	public BHonBacnetAlarmDeviceExt getDeviceExt()  
	{  
		
		_myLog.finer("BHonBacnetAlarmManager: getDeviceExt: currentValue = " + getCurrentValue());
		
		if (getCurrentValue().asComponent().getType().is(BHonBacnetAlarmDeviceExt.TYPE))
		{
	
		  return (BHonBacnetAlarmDeviceExt)getCurrentValue();  
		
		}
	
		else
	
		// Obj must be a BHonBacnetNotificationClassFolder
	
		  return ((BHonBacnetNotificationClassFolder)getCurrentValue()).getAlarmDeviceExt();  
  
	} 
  
  
  public BBacnetDevice getDevice() { 
	  _myLog.finer("BHonBacnetAlarmManager: getDevice");
	  // The result of getDevice on the extension is cast to BBacnetDevice, so callers always
	  // receive a BACnet device.
	  return (BBacnetDevice)getDeviceExt().getDevice(); 
  }

////////////////////////////////////////////////////////////////
// Learn
////////////////////////////////////////////////////////////////
  
  class Learn
    extends MgrLearn
  {
	  
    Learn(BHonBacnetAlarmManager m) 
	 { super(m); }

    protected BDiscoveryConfig getDiscoveryNotifClasses(Object obj)
    { return (BDiscoveryConfig)obj; }

    /**
     * The cast holds only while the job set on Learn is the one submitted by Controller.doDiscover
     * through the device extension.
     */
    BHonDiscoverNotificationClassesJob getDiscoveryJob() 
    { return (BHonDiscoverNotificationClassesJob)getJob(); }
      
    protected MgrColumn[] makeColumns() { return dcols; }
    
    /**
     * Runs when the discovery job finishes. It reads the job's BDiscoveryConfig children, keeps
     * those whose semicolon-separated type specs include the notification class type, and passes
     * the kept records to updateRoots as the learn table rows.
     */
    public void jobComplete(BJob j)
    {
    	
      _myLog.finer("BHonBacnetAlarmManager: Learn: jobComplete: ");
      
      // The job is leased so that its child discovery records are available to read before
      // getChildren is called.
      j.lease(1);
      // The field first holds every child record of the job; it is replaced below by the
      // filtered set, which State saves and restores.
      lastLearn = j.getChildren(BDiscoveryConfig.class);
      
      ArrayList<BDiscoveryConfig> clNotifClasses = new ArrayList<BDiscoveryConfig>();
      
      for (int i=0; i<lastLearn.length; ++i)
       {
    	 _myLog.finer("BHonBacnetAlarmManager: Learn: jobComplete: lastLearn[" + i + "] = " + lastLearn[i].toString());
     
    	 String[] typeSpecs = StringUtil.getStringArray(lastLearn[i].getTypeSpecs(), ";");
    	   
    	 // A record is added once for each matching spec in its list, so a spec list that names
    	 // the notification class type twice adds that record twice. For example,
    	 // "honBACnetUtilities:HonBacnetNotificationClass;x" adds the record once.
    	 for (int k=0; k<typeSpecs.length; ++k)
    	    {
    	      _myLog.finer("BHonBacnetAlarmManager: Learn: jobComplete: typeSpecs[" + k + "] = " + typeSpecs[k]);  
    	      
    	      if (!"".equals(typeSpecs[k]))
    	        if ("honBACnetUtilities:HonBacnetNotificationClass".equals(typeSpecs[k]))
    	        {
    	          clNotifClasses.add(lastLearn[i]);    
    	        }
    	    }
    	      
       }
      
      // The field now keeps only the filtered set, which also goes to the learn table.
      lastLearn = new BDiscoveryConfig[clNotifClasses.size()];
      
      for (int i=0; i<clNotifClasses.size(); ++i)
        lastLearn[i] = clNotifClasses.get(i);
      
      updateRoots(lastLearn);
      
    }
    
    public BImage getIcon(Object obj) { return bacnetObjectIcon; }
    
    /**
     * The first pass counts the non-empty specs equal to the notification class type; for example,
     * ";honBACnetUtilities:HonBacnetNotificationClass" gives a count of 1. Every slot of the
     * result then holds that type's info, and a record with no matching spec yields an empty
     * array, which doAdd skips.
     */
    @Override
    public MgrTypeInfo[] toTypes(Object obj)
    {
      // use the typespec from the discovery object
      BDiscoveryConfig dis = getDiscoveryNotifClasses(obj);
      
      // since there may be ";" separated multiple typeSpec's, 
      // we need to parse these
      
      String[] typeSpecs = StringUtil.getStringArray(dis.getTypeSpecs(), ";");
      
      int count = 0;
      
      for (int i=0;i<typeSpecs.length; ++i)
      {
   	    if (!"".equals(typeSpecs[i]))
   	      if ("honBACnetUtilities:HonBacnetNotificationClass".equals(typeSpecs[i]))
   	      {
   	        ++count;    
   	      }
       }

      TypeInfo[] typeInfo = new TypeInfo[count];
      
      for (int k=0;k<typeInfo.length;++k)
      {
        for (int i=0;i<typeSpecs.length; ++i)
        {      
          if (!"".equals(typeSpecs[i]))
            if ("honBACnetUtilities:HonBacnetNotificationClass".equals(typeSpecs[i]))
            {
              typeInfo[k] = BTypeSpec.make(typeSpecs[i]).getTypeInfo();
            }
        }
        
        _myLog.finer("BHonBacnetAlarmManager: Learn: toTypes: typeSpecs[" + k + "] = " + typeSpecs[k] + " typeInfo[" + k + "] =" + typeInfo[k]);
      }
      
      return MgrTypeInfo.makeArray(typeInfo);
      
    }
        
    /**
     * A discovered record counts as already present when an existing BACnet object has an equal
     * object id. Names are not compared, so a renamed component still matches.
     */
    public boolean isExisting(Object obj, BComponent existing)
    {
      BDiscoveryConfig dis = getDiscoveryNotifClasses(obj);
      return existing.getType().is(BBacnetObject.TYPE) &&
        ((BBacnetObject)existing).getObjectId().equals(dis.getObjectId());
    }

    @Override
    public void toRow(Object obj, MgrEditRow row) throws Exception
    {
    	
      	try 
      	{

          BDiscoveryConfig dis = getDiscoveryNotifClasses(obj);
          // The BACnet object name is escaped so that characters that are not allowed in a Niagara
          // slot name still give a legal component name.
          row.setName(SlotPath.escape(dis.getObjectName()));

          row.setCell(colObjectId, dis.getObjectId());
          
      	}
      	catch (Exception e)
      	{ 
      		// Failures are logged and not rethrown, so one bad record leaves its row only partly
      		// filled and the caller goes on.
      		_myLog.log(Level.SEVERE, "Unable to add to row\n" + e);
        }
      
    }
    
    private BDiscoveryConfig[] lastLearn;
    
  }


  
  ////////////////////////////////////////////////////////////////
  //Controller
  ////////////////////////////////////////////////////////////////

    public class Controller
      extends FolderController
      {
  	 	
    	public Controller(BHonBacnetAlarmManager m)
    	{
  		  super(m);
  		  this.manager = m;
  		  // The flags on the inherited cancel command are replaced with the constant 7 as it
  		  // stands.
  		  cancel.setFlags(7);
    	}
    
    	/**
    	 * Every edit command uses BHonManagerEdit, so each of them gets the recipient confirmation
    	 * prompt and the commit logic below.
    	 */
    	public MgrEdit makeEdit(String t)
    	{
		  return new BHonManagerEdit(getManager(), t);
    	}
    
  		public CommandArtifact doDiscover(Context cx) throws Exception
  		{
    		// The inherited discover runs first, then the alarm discovery job is submitted through
    		// the owning device extension.
    		super.doDiscover(cx);
	
			// Submits the alarm discovery job and returns the Ord of the job created
			BOrd jobOrd = getDeviceExt().submitAlarmsDiscoveryJob();
	
			// A null or default ord means no job was created, and Learn is left watching its
			// previous job, if any.
			if (jobOrd != null && !jobOrd.equals(BOrd.DEFAULT))
			  manager.getLearn().setJob(jobOrd);
    
			return null;
  		}
  	
  		public CommandArtifact doAdd(Context cx) throws Exception
  		{
  		  // Nothing happens when no learn table exists or no discovered rows are selected.
  		  if (manager.getLearn() == null) return null;
    
  		  Object[] dis = getLearnTable().getSelectedObjects();
    	  if (dis.length > 0) 
    	  {
    		return doAdd(dis, cx);
    	  }
    	  return null;
  		}
    
  		/**
  		 * Builds one edit row for each selected discovery record that maps to at least one type,
  		 * fills its name and object id, and then opens the edit dialog.
  		 */
  		protected CommandArtifact doAdd(Object[] dis, Context cx) throws Exception
  		{
  		  MgrEdit ed;
  		  MgrTypeInfo[] types;
		
  		  _myLog.finer("BHonBacnetAlarmManager: Controller:CommandArtifact: doAdd:");  
		
  		  try 
  		  {
  			ed = makeEdit(add.getLabel());
  		    for (int i=0; i<dis.length; ++i)  
  		    {
  			  // Gets the NiagaraObjectTypes that can represent a specific discovered Object     
			  types = manager.getLearn().toTypes(dis[i]);           
			  // Records whose type specs hold no notification class type are skipped, so they
			  // never reach the dialog.
			  if (types==null || types.length==0) continue;
			
			  _myLog.finer("BHonBacnetAlarmManager: Controller:CommandArtifact: doAdd: dis = " + dis[i] + " types = " + types);
			
		      // Adds a row to the list
		      try {
		    	MgrEditRow row = ed.addRow(dis[i], types);
			
			    // Converts the discovered object into a row
			    manager.getLearn().toRow(dis[i], row);
		        } 
		      catch (Exception e) {
			    // A failure on one row is logged, and the loop goes on to the remaining
			    // selections.
			    _myLog.log(Level.SEVERE, "Unable to add to row at BHonBacnetAlarmManager\n" + e);
		      }
  		    }  

  		    // Opens the edit manager of the object
  		    return ed.invoke(cx);
  		  }
  		  catch (Exception e) 
  		  {
            // Any failure while building or invoking the edit is logged and shown to the user,
            // and null is returned in place of a command artifact.
            _myLog.log(Level.SEVERE, "Unable to add to row at BHonManagerEdit\n" + e);
            BDialog.error(manager, "Unable to add the selected objects\n" + e);
            return null; 
  		  }
  		}

  		public CommandArtifact doNew(Context cx)
  		  throws Exception
  		  {
  		    BHonManagerEdit ed = (BHonManagerEdit)promptForNew(cx);
  		    if (ed == null) return null;
  		    return ed.invoke(cx);
  		  }
    
  		/**
  		 * Asks the user for a type and a count, then builds that many new rows from
  		 * Model.newInstance. Returns null when the model offers no types or when the dialog
  		 * returns 2.
  		 */
  		public MgrEdit promptForNew(Context cx)
  		  throws Exception
  		  {
  		    // get types
  		    MgrModel m = manager.getModel();
  		    MgrTypeInfo[] types = m.getNewTypes();
  		    if (types == null) 
  		    { BDialog.error(manager, "Must override BAbstractManager.getNewTypes()"); return null; }
  		    // Marks types that share a display name so that they can be told apart in the
  		    // drop-down.
  		    MgrTypeInfo.markDuplicates(types);
    
  		    // prompt user how many of what we're adding
  		    BListDropDown typeField = new BListDropDown();
  		    for (int i=0; i<types.length; ++i)
  		      typeField.getList().addItem(types[i].getIcon(), types[i]);
  		    typeField.setSelectedIndex(0);  
  		    BTextField countField = new BTextField("1", 6);        
  		    BGridPane grid = new BGridPane(2);
  		    grid.add(null, new BLabel(lexicon.getText("add.type")));
  		    grid.add(null, typeField);
  		    grid.add(null, new BLabel(lexicon.getText("add.count")));
  		    grid.add(null, countField);     

  		    String title = newCommand.getLabel();
  		    int r = BDialog.open(manager, title, grid, 3);
  		    if (r == BDialog.CANCEL) return null;
      
  		    // build up array of objects to add
  		    MgrTypeInfo type = (MgrTypeInfo)typeField.getSelectedItem();
  		    // Text that is not a number makes parseInt throw, and the exception leaves this
  		    // method. A count of zero or less adds no rows, and the empty edit is still returned.
  		    int count        = Integer.parseInt(countField.getText());         
  		    BHonManagerEdit ed = (BHonManagerEdit)makeEdit(title);      
  		    // The row target is always a new BHonBacnetNotificationClass, because
  		    // Model.newInstance ignores the chosen type.
  		    for (int i=0; i<count; ++i) ed.addRow(ed.makeRow(m.newInstance(type), null, types));   
  		    return ed;
  		  }  	
  	
  		/**
  		 * Opens the edit dialog on the selected existing components with all rows preselected.
  		 * With no selection, nothing is done.
  		 */
  		public CommandArtifact doEdit(Context cx) throws Exception
  		{
  	      BComponent[] sel = getSelectedComponents();
  	      if (sel.length == 0) return null;
  	      
  	      BHonManagerEdit ed = (BHonManagerEdit)makeEdit(edit.getLabel());
  	      for (int i=0; i<sel.length; ++i) ed.addRow(sel[i]);
  	      ed.setSelectAll(true);
  	      return ed.invoke(cx);
  		}

  		
      	/**
      	 * The row starts from the existing component, and toRow then overwrites its name and
      	 * object id with the discovered values.
      	 */
      	public CommandArtifact doMatch(Object dis, 
      	  BComponent old, Context cx)
      		throws Exception
      	{
      	  BHonManagerEdit ed = (BHonManagerEdit)makeEdit(match.getLabel());
      	  MgrEditRow row = ed.addRow(old);
      	  manager.getLearn().toRow(dis, row);
      	  return ed.invoke(cx);
        }
      	
        private BHonBacnetAlarmManager manager = null;  	
  
      }

  class BHonManagerEdit
    extends MgrEdit
    {
      BHonManagerEdit(BAbstractManager manager, String title)
      {
        super(manager, title);
      }

      // all of this logic is just to append text to the prompt window, warning that
      // we will add a recipient for notifications from the notification class
      // and let the user choose to continue or to cancel this operation
      public boolean prompt()
  	    throws Exception
  	  {

    	_myLog.finer("BHonManagerEdit: prompt");
    	
		// The standard edit dialog comes first. Unless it returns OK, the commit is abandoned
		// before the recipient notice is shown.
		BMgrEditDialog prompt = new BMgrEditDialog(this, getSelectAll());
		
		prompt.setScreenSizeToPreferredSize();
		
		prompt.setBoundsCenteredOnOwner();
  		prompt.open();
  		if (prompt.getResult() != BDialog.OK) return false;
      
  		BGridPane gridPane = new BGridPane(2);
  		gridPane.setColumnGap(20.0);

  		gridPane.add(null, new BLabel("Note:"));
  		gridPane.add(null, new BLabel("This workstation will be registered as a BACnet alarm recipient!"));
   		BBorderPane confirm = new BBorderPane(gridPane);
   		// The notice uses the same button constant as promptForNew. Only a result of OK lets the
   		// commit go on.
   		int result = BDialog.open(getShell(),BDialog.TITLE_INFO, confirm, 3, BDialog.INFO_ICON);
   	    if (result==BDialog.OK)	return true;
		
   	    return false;
   	    
  	  }
	
      /**
       * Commits every row inside one transaction on the add container. If the targets are not yet
       * in the station, it then adds them all through the model in one call.
       */
      public CommandArtifact commit()
        throws Exception
      {
    	_myLog.finer("BHonManagerEdit: commit");  
    	  
        // if zero rows, nothing to do
        MgrEditRow[] rows = getRows();
        // An edit with no rows, such as a New with a count of zero, returns without starting a
        // transaction.
        if (rows.length == 0) return null;

        // first commit each row which configures the 
        // components into their desired states
        _myLog.finer("BHonManagerEdit: commit: first commit each row which configures the components into their desired states");
        BComponent container = getAddContainer();
        Context tx = Transaction.start(container, null);
        for (int i=0; i<rows.length; ++i)
          rows[i].commit(tx);
        Transaction.end(container, tx); 

        // now if the components aren't yet mounted (a new
        // or add operation) then let's add them in bulk
        _myLog.finer("BHonManagerEdit: commit: now if the components aren't yet mounted (a new or add operation) then let's add them in bulk");
        // The first row decides for all of them. Add and New rows are all fresh instances, while
        // Edit and Match rows are all existing components.
        boolean needAdd = !rows[0].getTarget().isMounted();
        if (needAdd)
          return getManager().getModel().addInstances(rows, null);
      
        return null;
      }
	
      /**
       * Builds a plain MgrEditRow from the given target, discovery record and types; promptForNew
       * passes null as the discovery record.
       */
      public MgrEditRow makeRow(BComponent target, Object discovered, MgrTypeInfo[] types)
  	    throws Exception
  	  {
  	    return new MgrEditRow(target, discovered, types);  	  	
  	  }
      
      public Type getType() { return TYPE; }
  	  public final Type TYPE = Sys.loadType(BHonManagerEdit.class);
  	  
    }

////////////////////////////////////////////////////////////////
//Model
////////////////////////////////////////////////////////////////

  protected class Model
    extends FolderModel
  {
    	 	  
    /**
     * The model filters the component tree to notification classes and notification class folders,
     * and it decides what New and New Folder create.
     */
    protected Model(BHonBacnetAlarmManager m)
    {
      super(m);
    }

    // new components are always plain BHonBacnetNotificationClass
    // instances, whatever type info is passed in
    @Override
    public BComponent newInstance(MgrTypeInfo typeInfo)
      throws Exception
    { 
      BHonBacnetNotificationClass bacnetObj = new BHonBacnetNotificationClass();
      
      _myLog.finer("BHonBacnetAlarmManager: Model: newInstance: = mgrTypeInfo = " + typeInfo + " bacnetObject = " + bacnetObj);
      
      return bacnetObj;
    }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      
    	// this manager only adds honBACnetUtilities:HonBacnetNotificationClass components
        MgrTypeInfo[] mgrTypeInfo = MgrTypeInfo.makeArray(BHonBacnetNotificationClass.TYPE);
        
        for (int i=0; i<mgrTypeInfo.length; ++i)
    	     _myLog.finer("BHonBacnetAlarmManager: Model: MgrTypeInfo[" + i + "] = " + mgrTypeInfo[i]);
        
        return mgrTypeInfo;
    }
    
	@Override
    public Type[] getIncludeTypes()
    {
			
		// only notification classes and their folders are shown
	 	  return new Type[] { BHonBacnetNotificationClass.TYPE,
	 			  BHonBacnetNotificationClassFolder.TYPE
	 	           };    
		
    }
    
    /**
     * Returns a copy so that a caller that reorders or replaces entries cannot change the shared
     * column array.
     */
    protected MgrColumn[] makeColumns() { return cols.clone(); }
    
    /**
     * New Folder creates notification class folders, which this manager can also open because of
     * its second agent registration.
     */
    public Type getFolderType() { return BHonBacnetNotificationClassFolder.TYPE; }
    

  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////
  
  class State
    extends MgrState
  { 
    /**
     * Saves the learn results when the view is left. The copy is the filtered notification class
     * list from the last completed job.
     */
    protected void saveForOrd(BAbstractManager m)
    {
      super.saveForOrd(m);
      BHonBacnetAlarmManager manager = (BHonBacnetAlarmManager)m;
      Learn learn = (Learn)manager.getLearn();
      lastLearn = learn.lastLearn;
    }
    
    protected void restoreForOrd(BAbstractManager m)
    {
      super.restoreForOrd(m);
      BHonBacnetAlarmManager manager = (BHonBacnetAlarmManager)m;
      Learn learn = (Learn)manager.getLearn();
      // The learn table is restored only if a discovery ran before the view was left; otherwise it
      // stays empty.
      if (lastLearn != null) learn.updateRoots(lastLearn);
    }

    private Object[] lastLearn;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final UiLexicon lexicon = new UiLexicon(BBacnetConfigManager.class);
  
// icons
  private static final BImage bacnetObjectIcon =
    BImage.make("module://bacnet/com/tridium/bacnet/ui/icons/bacObject.png");
  
     // columns
     private final MgrColumn colPath           = new MgrColumn.Path(2);  
     private final MgrColumn colName           = new MgrColumn.Name();
     private final MgrColumn colType           = new MgrColumn.Type(3); 
     // The value column shows each component's toString text.
     private final MgrColumn colValue          = new MgrColumn.ToString(lexicon.getText("configManager.value"), 0);
     private final MgrColumn colObjectId       = new MgrColumn.Prop(lexicon.getText("learn.objectId"), BBacnetObject.objectId, 1);
     private final MgrColumn colObjectName     = new MgrColumn.Prop(lexicon.getText("configManager.objectName"), BBacnetObject.objectName, 0);     
     // Unlike the other property columns, this one reads a property declared on
     // BHonBacnetNotificationClass and not on BBacnetObject.
     private final MgrColumn colAlarmClass     = new MgrColumn.Prop("Niagara Alarm Class", BHonBacnetNotificationClass.niagaraAlarmClass, 1);
	 private final MgrColumn colPollFrequency  = new MgrColumn.Prop(BBacnetObject.pollFrequency, 3);
	 private final MgrColumn colDescription    = new PropName(lexicon.getText("configManager.description"), "description", 0);

  // The order of this array sets the order of the database table columns, and Model.makeColumns
  // returns a copy of it.
  private final MgrColumn[] cols =
    { colPath, colName, colType, colValue, colObjectId, colObjectName, colAlarmClass, colDescription, colPollFrequency };
  
  // discovery columns
  private final MgrColumn dcolName        = new MgrColumn.Prop(lexicon.getText("configManager.objectName"), BHonDiscoveryNotificationClasses.objectName, 0);
  private final MgrColumn dcolObjectId    = new MgrColumn.Prop(lexicon.getText("learn.objectId"), BHonDiscoveryNotificationClasses.objectId, 0);
  private final MgrColumn dcolValue       = new MgrColumn.Prop(lexicon.getText("configManager.value"), BHonDiscoveryNotificationClasses.value, 0);
  private final MgrColumn dcolDescription = new MgrColumn.Prop(lexicon.getText("configManager.description"), BHonDiscoveryNotificationClasses.description, 0);
  
  // The learn table columns read properties from the discovery records rather than from station
  // components, so they only work on objects of the discovery type.
  private final MgrColumn[] dcols = { dcolName, dcolObjectId, dcolValue, dcolDescription };

}
