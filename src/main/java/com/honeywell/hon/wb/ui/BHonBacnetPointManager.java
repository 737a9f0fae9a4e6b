/*
 * Workbench point manager for BACnet device point folders that extends the stock BACnet manager
 * with its own controller, model, learn handler and saved state. A discover request from the
 * controller sets a shared flag. When the discovery job finishes, the learn handler splits
 * discovered objects into offset points and ordinary points and shows the ordinary ones. If the
 * flag is set, it also runs a progress dialog that gathers each object's child property ids into
 * an "AvailableBacnetProperties" facet. When a learned row is added, toRow fills the new point's
 * name, object id, property, index, data type, read and write status and facets, and links an
 * offset point by name. The saved state keeps the last learn results and job and restores them
 * only when returning to the same device.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BBacnetDiscoverPointsJob;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.ui.point.BBacnetPointManager;
import com.tridium.bacnet.ui.point.BacnetPointController;
import com.tridium.bacnet.ui.point.PointLearn;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderState;

/**
 * PointManager provides a a tabular interface for
 * a collection of BControlPoint objects.
 */
@NiagaraType(agent = { @AgentOn(types = { "bacnet:BacnetPointDeviceExt" }, requiredPermissions = "ri"), @AgentOn(types = { "bacnet:BacnetPointFolder" }, requiredPermissions = "ri") })
public class BHonBacnetPointManager extends BBacnetPointManager
{
////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  /** <code>Type</code> for {@code BHonBacnetPointManager}. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetPointManager.class);


////////////////////////////////////////////////////////////////
// Managers
////////////////////////////////////////////////////////////////

  /**
   * Create the point manager's controller.
   */
  protected MgrController makeController() {
    // The controller made here sets discoverInProgress before each discover; without it
    // jobComplete never opens the property-gathering progress dialog.
    return new BHonBacnetPointController(this);
  }
  
  /**
   * Create the manager's learn config that handles
   * the "learn new points job".
   */
  protected MgrLearn makeLearn() {
    // The state's saveForOrd and restoreForOrd cast the learn handler back to
    // BHonBacnetPointLearn, so returning another learn class here would break those casts.
    return new BHonBacnetPointLearn(this);
  }  
  
  /**
   * Create the point manager's model.
   */
  protected MgrModel makeModel() {
    // The model takes its columns from this manager's cols array and builds new points with BACnet
    // proxy extensions.
    return new Model(this);
  }
  
  /**
   * Create the point manager's state.
   */
  protected MgrState makeState() {
    return new BHonBacnetPointState();
  }
  
////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////
  
  class BHonBacnetPointState extends FolderState
  {
    /**
     * Type-level state is always restored. The per-ord learn results are restored only when the
     * last saved ord and the active ord both resolve, under the BACnet network, to point folders
     * of the same device extension, so switching devices leaves the learn table as it is.
     */
    public void restore(BAbstractManager m)
    {
      // restore
      restoreForType(m);
      
      BOrd myOrd = m.getWbShell().getActiveOrd();

      // No save has happened yet in this state object, so there is nothing to compare against and
      // only the type-level restore applies.
      if (myLastSaveOrd == null)
        return;
      
      try
      {
        // If either ord no longer resolves, the UnresolvedException below skips the per-ord
        // restore without any message.
        BIPointFolder lastDevice = (BIPointFolder)myLastSaveOrd.get(BBacnetNetwork.bacnet());
        BIPointFolder myDevice = (BIPointFolder)myOrd.get(BBacnetNetwork.bacnet());

        // Device extensions are compared rather than ords, so two folders under the same device
        // share the saved learn results.
        if (lastDevice.getDeviceExt().equals(myDevice.getDeviceExt()))
          restoreForOrd(m);
      }
      catch (UnresolvedException e)
      {
        //do nothing
      }
    }

    public void save(BAbstractManager m)
    {
      // The active ord is recorded before saving so a later restore can tell whether the view came
      // back to the same device.
      myLastSaveOrd = m.getWbShell().getActiveOrd();
      saveForType(m);
      saveForOrd(m);
    }
    
    /**
     * Save the last learn state for the current ord.
     */
    protected void saveForOrd(BAbstractManager m)
    {
      super.saveForOrd(m);
      BBacnetPointManager pm = ((BBacnetPointManager)m);
      BHonBacnetPointLearn pml = (BHonBacnetPointLearn) pm.getLearn();

      // These are plain reference assignments, so the state holds the learn handler's own array
      // and job object rather than copies.
      lastLearn = pml.lastLearn;
      lrnJob = pml.getJob();
    }    
    
    /**
     * Restore the last learn state for the current ord.
     */
    protected void restoreForOrd(BAbstractManager m)
    {
      super.restoreForOrd(m);
      BBacnetPointManager pm = ((BBacnetPointManager)m);
      BHonBacnetPointLearn pml = (BHonBacnetPointLearn) pm.getLearn();

      // Null checks skip the restore of whatever was never saved, leaving the learn handler's
      // current roots or job in place.
      if (lastLearn != null)
        pml.updateRoots(lastLearn);
      if (lrnJob != null)
        pml.setJob(lrnJob);
    }

    /**
     * Ordinary discovered points of the last learn, handed back to updateRoots on restore.
     */
    private Object[] lastLearn;
    private BJob lrnJob;
    /**
     * Active ord at the last save; null until the first save, which makes restore skip the per-ord
     * step.
     */
    BOrd myLastSaveOrd;
  }
  
////////////////////////////////////////////////////////////////
// BHonBacnetPointController 
////////////////////////////////////////////////////////////////

  class BHonBacnetPointController extends BacnetPointController
  {
    BHonBacnetPointController(BHonBacnetPointManager m)
    {
      super(m);
      // The typed manager is kept so doDiscover can reach the manager's discoverInProgress flag.
      manager = m;
    }

    public CommandArtifact doDiscover(Context cx) throws Exception
    {
      // The flag is set before the discover starts. jobComplete then opens the property-gathering
      // dialog once and clears the flag, and a job that completes without a discover through this
      // controller skips that dialog.
      manager.discoverInProgress = true;
      
      return super.doDiscover(cx);
    }
    
    BHonBacnetPointManager manager = null;
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  class Model extends PointModel
  {
    Model(BHonBacnetPointManager manager) {super(manager); this.manager= manager; }
    final BHonBacnetPointManager manager;
    
    /**
     * The manager's cols array supplies the database table's columns, the same column objects that
     * toRow writes cells into.
     */
    protected MgrColumn[] makeColumns() { return manager.cols; }
    
    /**
     * Create a new control point with a BACnet proxy extension
     * matching the point's kind.
     */
    public BComponent newInstance(MgrTypeInfo info) throws Exception
    {
      // The type info builds the control point, and the point's kind then picks the matching
      // BACnet proxy extension.
      BControlPoint point = (BControlPoint)info.newInstance();

      // A point that is none of boolean, numeric, enum or string keeps this null proxy extension
      // and gets no device facets.
      BAbstractProxyExt ext = new BNullProxyExt();
      if(point instanceof BBooleanPoint)
      {
        ext = new BBacnetBooleanProxyExt();
      }
      else if(point instanceof BNumericPoint)
      {
        ext = new BBacnetNumericProxyExt();
      }
      else if(point instanceof BEnumPoint)
      {
        ext = new BBacnetEnumProxyExt();
      }
      else if(point instanceof BStringPoint)
      {
        ext = new BBacnetStringProxyExt();
      }      
      
      if (ext instanceof BProxyExt)
      {
        // Device facets start as a new copy of the point's own facets rather than the same
        // instance.
        BFacets deviceFacets = (BFacets)point.getFacets().newCopy();

        ((BProxyExt)ext).setDeviceFacets(deviceFacets);
      }
      
      // The extension is attached only after its device facets are set.
      point.setProxyExt(ext);
      
      return point;
    }    
  }
  
  /**
   * Learn points for PointManager.
   */
  class BHonBacnetPointLearn extends PointLearn
  {
    /**
     * Constructor.
     */
    public BHonBacnetPointLearn(BHonBacnetPointManager manager)
    {
      super(manager);
      this.manager = manager;
    }      

    /**
     * Get discovery job.
     */
    private BBacnetDiscoverPointsJob getDiscoveryJob()
    {
      // The current learn job is cast to a BACnet point discovery job, so any other job type makes
      // this cast throw.
      return (BBacnetDiscoverPointsJob)getJob();
    }
    
    /**
     * Invoked when the discovery job has finished. Sorts the discovered
     * objects into offset points and regular points, updates the learn
     * roots and, after a discover, shows a progress dialog while the
     * available properties of the learned points are collected.
     */
    public void jobComplete(BJob job)
    {
      this.manager._myLog.finer("BHonBacnetPointManager: Learn: jobComplete: ");
      try
      {
        // Only the discovery-point children of the finished job are examined.
        BDiscoveryPoint[] discoveryObjects = job.getChildren(BDiscoveryPoint.class);

        Vector vecPoints = new Vector();
        offsetPoints.clear();
        this.manager._myLog.finer("BHonBacnetPointManager: Learn: jobComplete: discoveryObjects.length =  " + discoveryObjects.length);  
        for (int i = 0; i < discoveryObjects.length; i++)
        {
          BBacnetObjectIdentifier oid = discoveryObjects[i].getObjectId();
          int objectType = oid.getObjectType();

          String objectName = discoveryObjects[i].getObjectName();
          this.manager._myLog.finer("BHonBacnetPointManager: Learn: jobComplete: discoveryObjects[" + i + "]: objectName =  " + objectName + "; objectType = " + objectType);  
          
          // Offset types are checked first, so an object that is also a point type goes only to
          // offsetPoints. Objects that are neither are dropped and never shown.
          if (BacnetHelper.isOffsetPointType(discoveryObjects[i]))
            offsetPoints.add(discoveryObjects[i]);
          else if (BacnetHelper.isPointType(objectType))
            vecPoints.add(discoveryObjects[i]);
        }

        // The vector is copied into a typed array. The point state saves this lastLearn, and the
        // progress worker updates its entries' facets.
        lastLearn = new BDiscoveryPoint[vecPoints.size()];
        for (int i=0; i<vecPoints.size(); i++)
          lastLearn[i] = (BDiscoveryPoint)vecPoints.get(i);
        
        // Roots are shown before the dialog call so the table is filled at once. The second call
        // at the end refreshes the table from the same array after the dialog call returns.
        updateRoots(lastLearn);

        if (this.manager.discoverInProgress)
        {
          ProgressDialogWorker worker = new ProgressDialogWorker(manager);
          BProgressDialog.open(getManager().getShell(), "Updating Bacnet Properties, please wait a moment ...", worker);
          // The flag is cleared after the dialog call so the next job completion without a new
          // discover skips the dialog.
          this.manager.discoverInProgress = false;
        }
        
        updateRoots(lastLearn);
      }
      catch (Exception e)
      {
        this.manager.discoverInProgress = false;
        this.manager._myLog.log(Level.SEVERE, "BHonBacnetPointManager: Learn: jobComplete failed", e);
      }
    }
    
    public BImage getIcon(Object arg)
    {
      BDiscoveryPoint discPoint = lr(arg);

      int id = discPoint.getPropertyId();
      int dataType = -1;

      // The data type comes from the device's property info for this object type and property id
      // when one exists, and otherwise from the ASN type of the discovered value's type.
      PropertyInfo pi = manager.getDevice().getPropertyInfo(discPoint.getObjectId().getObjectType(), id);
      if (pi != null)
        dataType = pi.getAsnType();
      else
        dataType = AsnUtil.getAsnType(discPoint.getValue().getType());

      BImage image = null;  
      
      // Each group of data-type codes maps to one point icon. Any code outside the listed cases
      // falls through to the generic BACnet object icon.
      switch (dataType)
      {
        case -6:
        case -5:
        case -4:
        case -3:
        case -2:
        case -1:
        case 0:
        case 6:
        case 7:
        case 8:
        case 10:
        case 11:
        case 12:
          image = stringIcon;
          break;

        case 1:
          image = booleanIcon;
          break;

        case 2:
        case 3:
          image = enumIcon;
          break;

        case 4:
        case 5:
          image = numericIcon;
          break;

        // This code serves both boolean and enum values, so the property info's type name decides.
        // The binary present-value type gets the boolean icon, and any other type, or a missing
        // property info, gets the enum icon.
        case 9:
          if ((pi != null) && (pi.getType().equals("bacnet:BacnetBinaryPv")))
            image = booleanIcon;
          else
            image = enumIcon;
          break;

        default:
          image = bacnetObjectIcon;
          break;
      }

      return image;
    }
    
    public void toRow(Object arg, MgrEditRow row)
      throws Exception
    {
        this.manager._myLog.finer("BHonBacnetPointManager: Learn: toRow: ");
        
        // The shell stays busy while the row is filled. Because the catch below swallows every
        // Exception, exitBusy is still reached when a step fails, but the remaining cells are then
        // left unset.
        BWbShell shell = getManager().getWbShell();
        shell.enterBusy();
        try
        {
            BDiscoveryPoint lr = lr(arg);
            // The row's target is cast to a control point; its writability and facets drive the
            // cells below.
            BControlPoint pt = (BControlPoint)row.getTarget();

            // Build the default BACnet point name.
            int id = lr.getPropertyId();
            PropertyInfo pi =
              manager.getDevice().getPropertyInfo(lr.getObjectId().getObjectType(), id);
            // The name is the object name, or the object id text when the name is empty. A '-' and
            // the property identifier are added for properties other than present value, and '_'
            // plus the index when there is one. Slashes then become dots before slot escaping,
            // e.g. object AHU/Fan, identifier statusFlags and index 2 give AHU.Fan-statusFlags_2.
            String name = lr.getObjectName();
            if (name == null || name.length() == 0)
              name = lr.getObjectId().toString();
            if (lr.getPropertyId() != BBacnetPropertyIdentifier.PRESENT_VALUE)
              name += new StringBuffer().append('-').append(lr.getPropertyIdentifier()).toString();
            if (lr.getIndex().length() > 0)
              name += new StringBuffer().append('_').append(lr.getIndex()).toString();
            name = SlotPath.escape(TextUtil.replace(name, "/", "."));
            
            this.manager._myLog.finer("BHonBacnetPointManager: Learn: toRow: objName = " + name);
            
            this.manager._myLog.finer("BHonBacnetPointManager: Learn: toRow: objectId = " + lr.getObjectId());

            row.setDefaultName(name);
            // These cells use the manager's column objects, whose property paths lead into the
            // point's proxy extension.
            row.setCell(this.manager.colOid, lr.getObjectId());
            row.setCell(this.manager.colProperty,
              BDynamicEnum.make(id, BEnumRange.make(BBacnetPropertyIdentifier.TYPE)));
            // The index cell is set only when the discovered point has an index; otherwise the
            // column keeps its default.
            if (lr.getIndex().length() > 0)
              row.setCell(this.manager.colIndex,
                BInteger.make(lr.getIndex()));
            if (pi != null)
              row.setCell(this.manager.colAsnType,
                BString.make(pi.getDataType()));

            this.manager._myLog.finer("BHonBacnetPointManager: Learn: toRow: determine write rights");
            // Write status follows only the target point's writability, while read status always
            // starts as unsubscribed.
            String writable = "readonly";
            if (pt.isWritablePoint())
              writable = "writable";

            this.manager._myLog.finer("BHonBacnetPointManager: Learn: toRow: set write rights");
            row.setCell(this.manager.colWriteStatus, BString.make(writable));

            String readable = "unsubscribed";
            row.setCell(this.manager.colReadStatus, BString.make(readable));
          
            boolean priArray = false;

            // Writable points of the types marked as output objects are taken to have a priority
            // array, while those marked as value objects ask the discovery job. Either way, a
            // priority array leaves the new proxy extension disabled, and other object types leave
            // the enabled cell untouched.
            if (pt.isWritablePoint())
            {
              int objectType = lr.getObjectId().getObjectType();
              if ((objectType == 1) ||
                  (objectType == 4) ||
                  (objectType == 14) // output objects
              )
                priArray = true;
              if ((objectType == 2) ||
                  (objectType == 5) ||
                  (objectType == 19) // value objects
              )
                priArray =  getDiscoveryJob().checkForPriorityArray(lr.getObjectId()).getBoolean();
              
              
              if (priArray)
                row.setCell(this.manager.colEnabled, BBoolean.FALSE);
            }

            this.manager._myLog.finer("BHonBacnetPointManager: Learn: toRow: determine Facets");
            BFacets facets = pt.getFacets();
            // Device facets come from the discovery point. When they are missing or null, the
            // discovery job is asked for the object's facets.
            BFacets deviceFacets = lr.getFacets();
            if ((deviceFacets == null) || (deviceFacets.isNull()))
              deviceFacets = getDiscoveryJob().discoverFacets(lr.getObjectId());

            BEnumRange enumRange = null;
            // For enumerated properties the range comes from the enum type named in the property
            // info. When that property is extensible, it comes from the device's enumeration list
            // instead, and it is merged into the device facets as the range facet.
            if ((pi != null) && (pi.isEnum()))
            {
              BEnum _enum = (BEnum)BTypeSpec.make(pi.getType()).getInstance();
              enumRange = _enum.getRange();
              if (pi.isExtensible())
                enumRange = manager.getDevice().getEnumerationList().getEnumRange(pi.getType());

              deviceFacets = BFacets.make(deviceFacets, BFacets.RANGE, enumRange);
            }

            // The property info's facet control picks the point facets. "all" takes the device
            // facets and "units" keeps only their units facet. Any other value except "no" takes
            // the device facets when they are present, and "no" or a missing property info keeps
            // the point's own facets.
            if ((pi != null) && (pi.getFacetControl().equals("all")))
              facets = deviceFacets;
            else if ((pi != null) && (pi.getFacetControl().equals("units")))
              facets = BFacets.make(BFacets.UNITS, (BUnit)deviceFacets.getFacet(BFacets.UNITS));
            else if ((pi != null) && !pi.getFacetControl().equals("no"))
            {
              if ((deviceFacets != null) && (!deviceFacets.isNull()))
                facets = deviceFacets;
            }
          
            // A point is linked to the first offset point whose name starts with its own name and
            // a dot, e.g. Zone1 matches Zone1.Offset. The link is made by adding that object's id
            // as the OffsetPointOid facet.
            if (pi != null)
            {
              for (int i = 0; i < offsetPoints.size(); i++)
              {
                BDiscoveryPoint point = (BDiscoveryPoint)offsetPoints.get(i);

                if (point.getObjectName().startsWith(lr.getObjectName() + "."))
                {
                  facets = BFacets.make(facets, BFacets.make("OffsetPointOid", point.getObjectId().toString()));
                  break;
                }
              }
            }
            
            this.manager._myLog.finer("BHonBacnetPointManager: Learn: toRow: set write rights");
            // The device facets column gets the full set, while the point facets column gets the
            // same set without the priPV key.
            row.setCell(this.manager.colDeviceFacets, facets);
            facets = BFacets.makeRemove(facets, "priPV");
            row.setCell(this.manager.colFacets, facets);
        }
        catch (Exception e)
        {
          this.manager._myLog.log(Level.WARNING, "BHonBacnetPointManager: Learn: toRow failed", e);
        }
        
        shell.exitBusy();
    }
    

    /**
     * ProgressDialogWorker: collects the available BACnet properties of the
     * learned points while a progress dialog is shown.
     */
    class ProgressDialogWorker extends BProgressDialog.Worker
    {
      /**
       * The manager is used only for isRunning in the progress thread and for the discover command
       * on cancel.
       */
      public ProgressDialogWorker(BHonBacnetPointManager pointManager)
      {
        this.manager = pointManager;
      }

      /**
       * Perform the worker action.
       */
      public void doRun() throws Exception
      {
        // A separate thread advances the progress bar while the loop below fills the facets. It
        // times one facet update on the first learned point and uses that time, scaled, as its
        // sleep between steps.
        Thread updateProgressThread = new Thread(
          new Runnable()
          {
            public void run()
            {
              try
              {
                // With no learned points the thread ends at once without touching the progress.
                if (lastLearn.length > 0)
                {
                  int progressUpdate = 0;
                  int progressThreshold = 100;

                  long startTime = Clock.ticks();
                  long maxTime = 0;

                  // The first point is handled as in the main loop but with its own property id,
                  // so its id is also appended to its AvailableBacnetProperties facet. The elapsed
                  // ticks of this step become the base sleep.
                  BDiscoveryPoint discPoint = lastLearn[0];
                  int id = discPoint.getPropertyId();
                  // The loop below appends to the same object: one read-modify-write at a time.
                  synchronized (discPoint)
                  {
                    BFacets deviceFacets = discPoint.getFacets();
                    if ((deviceFacets == null) || (deviceFacets.isNull()))
                      deviceFacets = getDiscoveryJob().discoverFacets(discPoint.getObjectId());
                  
                    String enumList = "";
                    if (deviceFacets != null)
                    {
                      enumList = deviceFacets.gets("AvailableBacnetProperties", "");
                      deviceFacets = BFacets.makeRemove(deviceFacets, "AvailableBacnetProperties");
                    }
                    // Ids form a semicolon-separated list: an empty list becomes 12, and 12 becomes
                    // 12;34 when id 34 is added.
                    if (enumList.length() == 0)
                      enumList += id;
                    else
                      enumList += new StringBuffer().append(';').append(id).toString();
                  
                    if (deviceFacets != null)
                    {
                      BFacets facets = BFacets.make(deviceFacets, "AvailableBacnetProperties", BString.make(enumList));
                      discPoint.setFacets(facets);
                    }
                    else
                      discPoint.setFacets(BFacets.make("AvailableBacnetProperties", BString.make(enumList)));
                  }
                  
                  long endTime = Clock.ticks();
                  maxTime = endTime-startTime;
                  
                  // The sleep and the step are scaled by point count against a threshold of 100,
                  // with integer division done before ceil. With 250 points maxTime is multiplied
                  // by 2 and each step adds 1; with 30 points each step adds 3 and maxTime is
                  // unchanged. Either way maxTime is then doubled.
                  if (lastLearn.length > progressThreshold)
                  {
                    progressUpdate = 1;
                    maxTime *= 1 * (int)Math.ceil(lastLearn.length / progressThreshold);
                  }
                  else
                  {
                    progressUpdate = 1 * (int)Math.ceil(progressThreshold / lastLearn.length);
                  }
                  
                  maxTime *= 2L;
                  
                  int currentProgress = 0;
                  // Progress advances one step per sleep until the work below interrupts it.
                  while (!Thread.currentThread().isInterrupted())
                  {
                    currentProgress += progressUpdate;
                    updateProgress(currentProgress);
                    Thread.sleep(Math.max(maxTime, 1L));
                  }
                }
              }
              catch (InterruptedException ie)
              {
                // On interrupt the thread logs at finer level and sets its interrupt flag again
                // before ending.
                if (_myLog.isLoggable(Level.FINER))
                  _myLog.log(Level.FINER, new StringBuffer().append("Interrupted!\n").append(ie).toString());
                Thread.currentThread().interrupt();
              }
            }
          });
        
        updateProgressThread.start();
        
        try 
        {
          // For every learned object, each child discovery point from the learn tree adds its
          // property id to the object's AvailableBacnetProperties facet. Facets are read again
          // from the object for each child, so ids build up, e.g. children 12 and 34 add 12;34
          // after any existing list.
          if ((lastLearn != null) && (lastLearn.length > 0))
          {
            _myLog.finer("BHonBacnetPointManager: Learn: jobComplete: discoveryObjects.length =  " + lastLearn.length);  
            for (int i = 0; i < lastLearn.length; i++)
            {
              BDiscoveryPoint discoveryObject = lastLearn[i];
              Object[] discoveryPoints = getChildren(discoveryObject);
              
              for (int j = 0; j < discoveryPoints.length; j++)
              {
                if (discoveryPoints[j] instanceof BDiscoveryPoint)
                {
                  BDiscoveryPoint discPoint = (BDiscoveryPoint)discoveryPoints[j];

                  int id = discPoint.getPropertyId();
                  // The progress thread appends to the first object too: one read-modify-write at a time.
                  synchronized (discoveryObject)
                  {
                    BFacets deviceFacets = discoveryObject.getFacets();
                    // The discovery job is asked for facets only while the object still has none or
                    // a null set, so after the first store the object's own facets are used.
                    if ((deviceFacets == null) || (deviceFacets.isNull()))
                    {
                      try
                      {
                        deviceFacets = getDiscoveryJob().discoverFacets(discoveryObject.getObjectId());
                      }
                      catch (Exception e)
                      {
                        _myLog.log(Level.WARNING, "BHonBacnetPointManager: Learn: discoverFacets failed for " + discoveryObject.getObjectId(), e);
                      }
                    }
                  
                    String enumList = "";
                    if (deviceFacets != null)
                    {
                      enumList = deviceFacets.gets("AvailableBacnetProperties", "");
                      // The key is removed before it is added back with the longer list, so the
                      // facets hold a single entry for it.
                      deviceFacets = BFacets.makeRemove(deviceFacets, "AvailableBacnetProperties");
                    }
                    if (enumList.length() == 0)
                      enumList += id;
                    else
                      enumList += new StringBuffer().append(';').append(id).toString();

                    if (deviceFacets != null)
                    {
                      BFacets facets = BFacets.make(deviceFacets, "AvailableBacnetProperties", BString.make(enumList));
                      discoveryObject.setFacets(facets);
                    }
                    else
                      discoveryObject.setFacets(BFacets.make("AvailableBacnetProperties", BString.make(enumList)));
                  }
                }
              }
              
              lastLearn[i] = discoveryObject;
            }
          }
        } 
        catch (Exception e) {}
        updateProgressThread.interrupt();
      }

      /** 
       * Perform the cancellation operation: re-enable the discover command.
       */
      public void doCancel() throws Exception
      {
        manager.getController().discover.setEnabled(true);
      }

      private BHonBacnetPointManager manager = null;
    }
    
    /**
     * Lexicon texts from the stock point learn class give the discovery table its column headings.
     */
    Lexicon lex = new UiLexicon(PointLearn.class);
    String lexName = lex.getText("learn.objectName");
    String lexObjectId = lex.getText("learn.objectId");
    String lexPropertyId = lex.getText("pointManager.property");
    String lexIndex = lex.getText("pointManager.index");
    String lexValue = lex.getText("pointManager.value");
    String lexDescription = lex.getText("pointManager.description");

    MgrColumn dcolName = new MgrColumn.Prop(lexName, 
        BDiscoveryPoint.objectName, 0);
    MgrColumn dcolObjectId = new MgrColumn.Prop(lexObjectId, 
        BDiscoveryPoint.objectId, 0);
    MgrColumn dcolPropertyId = new MgrColumn.Prop(lexPropertyId, 
        BDiscoveryPoint.propertyIdentifier, 0);
    MgrColumn dcolIndex = new MgrColumn.Prop(lexIndex,
        BDiscoveryPoint.index, 0);
    MgrColumn dcolValue = new MgrColumn.Prop(lexValue, 
        BDiscoveryPoint.value, 0);
    MgrColumn dcolDescription = new MgrColumn.Prop(lexDescription, 
        BDiscoveryPoint.description, 0);
    MgrColumn dcolFacets = new MgrColumn.Prop(lexDescription, 
        BDiscoveryPoint.facets, 0);

    /**
     * Columns shown for discovered objects, in this order: name, object id, property, index,
     * value, description and facets.
     */
    MgrColumn[] dcols = new MgrColumn[] 
    { dcolName, dcolObjectId, dcolPropertyId, dcolIndex, dcolValue, dcolDescription, dcolFacets };

    private final BHonBacnetPointManager manager;
    
    /**
     * Holds only the ordinary discovered points; it is filled by jobComplete, saved and restored
     * by the point state, and null before the first job completes.
     */
    private BDiscoveryPoint[] lastLearn;
    
    /**
     * Offset objects found by jobComplete, kept only for toRow's name-prefix match and never shown
     * as learn rows.
     */
    Vector offsetPoints = new Vector();
  }
  
  //////////////////////////////////////////////////////////
  // Attributes 
  //////////////////////////////////////////////////////////
  private Logger _myLog = Logger.getLogger("honBACnetUtilities.ui");

  // Lexicons supply the database table's column headings, and lexOut labels the value column.
  static final UiLexicon lexicon = new UiLexicon(BBacnetPointManager.class);
  static Lexicon driverLex = Lexicon.make("driver");

  static String lexOut = driverLex.getText("out");

  // Icons shared by all instances for getIcon's mapping from data type to image.
  static BImage bacnetObjectIcon = BImage.make("module://bacnet/com/tridium/bacnet/ui/icons/bacObject.png");
  static BImage numericIcon = BImage.make("module://icons/x16/control/numericPoint.png");
  static BImage booleanIcon = BImage.make("module://icons/x16/control/booleanPoint.png");
  static BImage enumIcon = BImage.make("module://icons/x16/control/enumPoint.png");
  static BImage stringIcon = BImage.make("module://icons/x16/control/stringPoint.png");

  // Set by the controller's doDiscover and cleared by jobComplete after the progress dialog call;
  // it is the only link between a discover request and the dialog.
  private boolean discoverInProgress = false;
  
  MgrColumn colPath = new MgrColumn.Path(2);

  MgrColumn colName = new MgrColumn.Name();

  MgrColumn colType = new MgrColumn.Type(3);

  MgrColumn colValue = new MgrColumn.ToString(lexOut, 0);

  // Property-path columns reach through the point's proxy extension to the BACnet proxy fields
  // that toRow fills.
  MgrColumn colOid  = new MgrColumn.PropPath(lexicon.getText("learn.objectId"), new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.objectId }, 1);

  MgrColumn colProperty = new MgrColumn.PropPath(lexicon.getText("pointManager.property"), new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.propertyId }, 1);

  MgrColumn colIndex = new MgrColumn.PropPath(lexicon.getText("pointManager.index"),  new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.propertyArrayIndex }, 1);

  MgrColumn colTuning = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.tuningPolicyName }, 3);

  MgrColumn colAsnType = new MgrColumn.PropPath(lexicon.getText("pointManager.dataType"), new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.dataType }, 7);

  MgrColumn colReadStatus = new MgrColumn.PropPath(lexicon.getText("pointManager.read"), new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.readStatus }, 5);

  MgrColumn colWriteStatus = new MgrColumn.PropPath(lexicon.getText("pointManager.write"), new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.writeStatus }, 5);

  MgrColumn colDeviceFacets = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.deviceFacets }, 7);

  MgrColumn colFacets = new MgrColumn.Prop(BControlPoint.facets, 3);

  MgrColumn colConversion = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BBacnetProxyExt.conversion }, 3);

  MgrColumn colEnabled = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.enabled }, 3);

  MgrColumn colReadValue = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.readValue }, 2);
  MgrColumn colWriteValue = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.writeValue }, 2);
  MgrColumn colFaultCause = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.faultCause }, 2);

  // The model returns this array as it is, and toRow writes cells by these same column objects, so
  // a column used in toRow must stay in this array.
  MgrColumn[] cols = new MgrColumn[] { colPath, colName, colType, colValue, colEnabled, colOid, colProperty, colIndex, 
      colTuning, colAsnType, colReadStatus, colWriteStatus, colDeviceFacets, colFacets, colConversion, 
      colReadValue, colWriteValue, colFaultCause };
}
