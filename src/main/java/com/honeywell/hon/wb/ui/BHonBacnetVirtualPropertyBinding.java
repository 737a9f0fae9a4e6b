/*
 * Swaps what a picture widget shows for one BACnet property of the device's virtual object behind
 * a sibling binding's proxy point, shown as text. The widget already carries another binding whose
 * target is a control point. doBindingCheckNow is the central routine, reached from started, from
 * changed (workbench only) and from the bindingCheckNow action. It waits for the sibling binding
 * to be bound and for sourceOrdClone, which is linked from the sibling's ord, to agree with the
 * sibling's target, polling every 250 ms through a clock ticket. It then builds a virtual ord and,
 * on the UI thread, stops this binding, sets the ord and a BObjectToString converter, and starts
 * it again. The parent picture's image is kept in a dynamic "imageBackup" slot, and targetChanged
 * either restores it or blanks it.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.driver.util.DrUtil;
import com.tridium.kitpx.BBoundLabel;

import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.converters.BObjectToString;
import javax.baja.driver.BDevice;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BPicture;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.util.BFormat;

/**
 * BHonBacnetVirtualPropertyBinding
 *
 * The BHonBacnetVirtualPropertyBinding binding allows a HON BACnet Proxy  
 * value image to be replaced by a object text field
 */
@NiagaraType(
	agent = @AgentOn(
		types = { "bajaui:Widget" },
		requiredPermissions = "ri"
	)
)

@NiagaraProperties({
	@NiagaraProperty(
			name = "textFormat",
			type = "BFormat",
			defaultValue = "BFormat.make(\"%value%\")"
	),	
	@NiagaraProperty(
		name = "ord",
		type = "baja:Ord",
		defaultValue = "BOrd.NULL",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
			name = "sourceOrdClone",
			type = "baja:Ord",
			defaultValue = "BOrd.NULL",
			flags = Flags.READONLY
	),	
	@NiagaraProperty(
			name = "bacnetPropertyId",
			type = "baja:BacnetPropertyIdentifier",
			defaultValue = "BBacnetPropertyIdentifier.description"
	),
	@NiagaraProperty(
			name = "propertyArrayIndex",
			type = "int",
			defaultValue = "-1",
			flags = Flags.READONLY
	),			
	@NiagaraProperty(
			name = "elementNo",
			type = "int",
			defaultValue = "-1"
	)			
})

@NiagaraAction(
		name = "bindingCheckNow"
)

public class BHonBacnetVirtualPropertyBinding extends BValueBinding {
	
		//region /*+ ------------ BEGIN COMPONENT PROPERTY DEFINITIONS ---------- */
		//@formatter:off
/*+ BHonBacnetVirtualPropertyBinding.textFormat BEGIN >>>>>>>>>>>>>>>>>>>>>>> DO NOT CHANGE ANYTHING IN THIS RANGE >>>>>>> */
  public static final Property textFormat = newProperty(0, BFormat.make("%value%"), null);
  // Format handed to the BObjectToString converter when the ord is swapped in; a null or blank
  // format falls back to TEXT_FORMAT.
  public BFormat getTextFormat() { return (BFormat) get(textFormat); }
  public void setTextFormat(BFormat v) { set(textFormat, v, null); }
/*+ BHonBacnetVirtualPropertyBinding.textFormat END <<<<<<<<<<<<<<<<<<<<<<<<< DO NOT CHANGE ANYTHING IN THIS RANGE <<<<<<< */




/*+ BHonBacnetVirtualPropertyBinding.ord BEGIN >>>>>>>>>>>>>>>>>>>>>>> DO NOT CHANGE ANYTHING IN THIS RANGE >>>>>>> */
  public static final Property ord = newProperty(Flags.READONLY, BOrd.NULL, null);
  // Read-only because doBindingCheckNow computes it from the sibling binding's target and
  // overwrites it on every swap; it is reset to BOrd.NULL whenever no BACnet target can be
  // resolved.
  @Override
  public BOrd getOrd() { return (BOrd) get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
/*+ BHonBacnetVirtualPropertyBinding.ord END <<<<<<<<<<<<<<<<<<<<<<<<< DO NOT CHANGE ANYTHING IN THIS RANGE <<<<<<< */



//-----
/*+ BHonBacnetVirtualPropertyBinding.sourceOrdClone BEGIN >>>>>>>>>>>>>>>> DO NOT CHANGE ANYTHING IN THIS RANGE >>>>>>> */
public static final Property sourceOrdClone = newProperty(Flags.READONLY, BOrd.NULL, null);
// Filled by a link from the sibling binding's ord slot (see linkSourceOrd), so a change of the
// sibling's ord reaches changed() and triggers a new check.
public BOrd getSourceOrdClone() { return (BOrd) get(sourceOrdClone); }
public void setSourceOrdClone(BOrd v) { set(sourceOrdClone, v, null); }
/*+ BHonBacnetVirtualPropertyBinding.sourceOrdClone END <<<<<<<<<<<<<<<<<< DO NOT CHANGE ANYTHING IN THIS RANGE <<<<<<< */

  

/*+ BHonBacnetVirtualPropertyBinding.bacnetPropertyId BEGIN >>>>>>>>>>>>>>>>>>>>>>> DO NOT CHANGE ANYTHING IN THIS RANGE >>>>>>> */
  public static final Property bacnetPropertyId = newProperty(0, BBacnetPropertyIdentifier.description, null);
  // Turned into the last path segment of the virtual ord by removing spaces and lower-casing the
  // first letter, so a text of "Object Name" becomes "objectName".
  public BBacnetPropertyIdentifier getBacnetPropertyId() { return (BBacnetPropertyIdentifier) get(bacnetPropertyId); }
  public void setBacnetPropertyId(BBacnetPropertyIdentifier v) { set(bacnetPropertyId, v, null); }
/*+ BHonBacnetVirtualPropertyBinding.bacnetPropertyId END <<<<<<<<<<<<<<<<<<<<<<<<< DO NOT CHANGE ANYTHING IN THIS RANGE <<<<<<< */
  
  /*+ BHonBacnetVirtualPropertyBinding.propertyArrayIndex BEGIN >>>>>>>>>>>>>>>>>>>>>>> DO NOT CHANGE ANYTHING IN THIS RANGE >>>>>>> */
  public static final Property propertyArrayIndex = newProperty(Flags.READONLY, -1, null);
  // Not read when the ord is built; a change to it only triggers a binding check through
  // changed().
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }
  public void setPropertyArrayIndex(int v) { setInt(propertyArrayIndex, v, null); }
/*+ BHonBacnetVirtualPropertyBinding.propertyArrayIndex END <<<<<<<<<<<<<<<<<<<<<<<<< DO NOT CHANGE ANYTHING IN THIS RANGE <<<<<<< */
  

	
  /*+ BHonBacnetVirtualPropertyBinding.elementNo BEGIN >>>>>>>>>>>>>>>>>>>>>>> DO NOT CHANGE ANYTHING IN THIS RANGE >>>>>>> */
  public static final Property elementNo = newProperty(0, -1, null);
  // -1 means no element is selected; targetChanged keeps the picture image only when this is not
  // -1, the property is priorityArray and the override flag is set.
  public int getElementNo() { return getInt(elementNo); }
  public void setElementNo(int v) { setInt(elementNo, v, null); }
/*+ BHonBacnetVirtualPropertyBinding.elementNo END <<<<<<<<<<<<<<<<<<<<<<<<< DO NOT CHANGE ANYTHING IN THIS RANGE <<<<<<< */

  //endregion /*+ ------------ END COMPONENT PROPERTY DEFINITIONS ---------- */
  
	//region /*+ ------------ BEGIN COMPONENT ACTION DEFINITIONS ---------- */
	/*+ BHonBacnetVirtualPropertyBinding.bindingCheckNow BEGIN >>>>>>>>>>>>>>>>>>>>>>> DO NOT CHANGE ANYTHING IN THIS RANGE >>>>>>> */
	  public static final Action bindingCheckNow = newAction(0, null);
	  // Invoking the action is routed by the framework to doBindingCheckNow; the periodic clock
	  // ticket fires it this way.
	  public void bindingCheckNow() { invoke(bindingCheckNow, null, null); }
	/*+ BHonBacnetVirtualPropertyBinding.bindingCheckNow END <<<<<<<<<<<<<<<<<<<<<<<<< DO NOT CHANGE ANYTHING IN THIS RANGE <<<<<<< */
	
	//endregion /*+ ------------ END COMPONENT ACTION DEFINITIONS ---------- */	
	  
	//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ---------- */
	//@formatter:off

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetVirtualPropertyBinding.class);
	//@formatter:on
	//endregion /*+ ------------ END BAJA AUTO GENERATED CODE ---------- */


/*+-------------------------------------------+ */
/*+ ------------ BEGIN SOURCE CODE ---------- + */
/*+-------------------------------------------+ */


//region /*+ ------------ BEGIN FIELD DEFINITIONS ---------- */
  private static final String TEXT_FORMAT = "%.%";
  // Compared with the trimmed textFormat text, so a format made only of spaces also falls back to
  // TEXT_FORMAT.
  private static final String TEXT_EMPTY = "";
  //endregion /*+ ------------ END FIELD DEFINITIONS ---------- */
  
  //region /*+ ------------ BEGIN OVERWRITE METHODS ---------- */
  @Override
  public final void started() {
  	if (getParent() instanceof BPicture) ((BPicture)getParent()).getImage();
  	// Strips the "text" slot from the sibling bindings and turns off their popups, so only this
  	// binding drives the label text.
  	removeLabelBindingAnimationAndPopups(BBoundLabel.text.getName());
  	
  	    // Backup image ONLY if not running. If the field engi has set the image and then disables and enables again
		// then the imageBackup slot must be reset to the image set by field engi or else we would be reverting to the
		// the original image.
		if (getParent() instanceof BPicture && ((BPicture)getParent()).get("imageBackup") == null && ((BPicture)getParent()).isRunning())
			((BPicture) getParent()).add("imageBackup", ((BPicture)getParent()).getImage());
    
    // An initial check runs on every start; the swap in doBindingCheckNow calls started again, but
    // lastActivatedOrd then matches, so no second swap is queued.
    doBindingCheckNow();
    super.started();
  }

    // Sets the picture's image when the target changes. It restores the "imageBackup" image only
    // for an overridden priorityArray element on a running parent; in any other case, for example
    // bacnetPropertyId = description, the image becomes BImage.NULL so that only the text shows.
    // A parent that is not a picture has no image to set.
    public void targetChanged() {
    	if (!(getParent() instanceof BPicture)) return;
    	if (this.getBacnetPropertyId().equals(BBacnetPropertyIdentifier.priorityArray) && this.getElementNo() != -1 &&  getOverridden() ) {   		
    		  if (((BPicture) getParent()).get("imageBackup") != null && ((BPicture) getParent()).isRunning()) {
					((BPicture) getParent()).setImage((BImage) ((BPicture) getParent()).get("imageBackup"));
				} else {
					((BPicture) getParent()).add("imageBackup", ((BPicture)getParent()).getImage());
				}    		
    	} else {
    		((BPicture) getParent()).setImage(BImage.NULL);
    	}
    }   
    
    // Set only through setOverridden and never from inside this class; while it stays false,
    // targetChanged always blanks the image.
    private boolean overridden = false;
    
    public void setOverridden(boolean overridden) {
    	this.overridden = overridden;
    }
    
    public boolean getOverridden() {
    	return overridden;
    }
   

   
  @Override
  public final void stopped() {
    // Cancels any pending periodic check, so the ticket cannot invoke the action on a stopped
    // binding.
    stopBindingCheck();
    super.stopped();
  }

  @Override
  public void changed(Property prop, Context ctx) {
    // Ignores slot changes caused by copying or decoding, so that loading or pasting a saved
    // binding does not start checks half built.
    if ((ctx != null) && (ctx.equals(BasicContext.copying) || ctx.equals(BasicContext.decoding)))
      return;

    // A non-null station means the code runs inside a station, where no check is wanted; only the
    // workbench reacts to changes.
    if (Sys.getStation() != null) //logic only required for the workbench, not run time
      return;

    // If sourceOrdClone is changed then we have an updated source ord
    // so we can safely perform the binding check.
    if (prop.equals(bacnetPropertyId) || prop.equals(propertyArrayIndex) ||
        prop.equals(sourceOrdClone)) {
      log.finer("BHonBacnetVirtualPropertyBinding: changed: Binding check activated for " + prop.getName());
      doBindingCheckNow();
    }
  }
  //endregion /*+ ------------ END OVERWRITE METHODS ---------- */
  
  //region /*+ ------------ BEGIN OTHER METHODS ---------- */
  /*Binding Check Methods*/
  private final static BRelTime bindCheckTimeout = BRelTime.makeMinutes(1);
  private static final boolean enableEarlyShutdown = false;
  private long checkTimeoutTicks = -1;
  // Non-null while a periodic check is pending; doBindingCheckNow reads it to avoid scheduling a
  // second ticket while waiting for the sibling to bind.
  private Clock.Ticket bindingCheck = null;
  // Guards bindingCheck. scheduleBindingCheck calls stopBindingCheck while already holding it,
  // which works because Java monitors are reentrant.
  private final Object bindingCheckManagerLock = new Object();
  
  private void stopBindingCheck() {
    synchronized (bindingCheckManagerLock) {
      if (bindingCheck != null) {
        bindingCheck.cancel();
        bindingCheck = null;
      }
    }
  }
  
  private void scheduleBindingCheck() {
    if (Sys.getStation() != null)
      return;

    synchronized (bindingCheckManagerLock) {
      // Cancels any existing ticket first, so at most one periodic check runs per binding.
      stopBindingCheck();
      
      checkTimeoutTicks = Clock.ticks() + bindCheckTimeout.getMillis();

      // Invokes the bindingCheckNow action on this component every 250 ms until stopBindingCheck
      // cancels the ticket.
      bindingCheck =
              Clock.schedulePeriodically(this,
                      BRelTime.make(250),
                      bindingCheckNow,
                      null);			
    }
  }
  
  /**
   * 
   * @return the first sibling BBinding other than this one
   */
  private BBinding getSourceBinding() {
    // Takes the first child BBinding of the parent that is not this binding. For children [this,
    // valueBinding] it returns valueBinding; if this binding is the only one, it returns null.
    BComponent comp = (BComponent) getParent();
    if (comp == null) //this binding should have a parent, otherwise how could we be binding ?
      return null;
    
    Object[] parentBindings = comp.getChildren(BBinding.class);
    if (parentBindings.length == 0)
      return null;	
    
    for (int i=0; i < parentBindings.length;i++) {		
      if (parentBindings[i] != this) {			
        return (BBinding)parentBindings[i];
      }
    }
    
    return null;
  }
  
  // Checks run in order: a sibling exists, it is bound, sourceOrdClone is linked, and the clone
  // resolves to the sibling's current target. Any failure clears or keeps the state and returns,
  // usually leaving a ticket to retry; only full success reaches the swap below.
  public void doBindingCheckNow() {
    BBinding binding = getSourceBinding();    
    
    // With no sibling there is nothing to follow: the ord and converter are cleared, and a retry
    // is scheduled only while running.
    if (binding == null) {			
      if (isRunning())
        scheduleBindingCheck();
      
      setOrd(BOrd.NULL);
      removeCurrentTextConverter();
      return;
    }

    // An unbound sibling with a null ord will never bind, so the state is cleared without
    // scheduling a retry.
    if (!binding.isBound()) {			
      if (binding.getOrd().isNull()) {
        setOrd(BOrd.NULL);
        removeCurrentTextConverter();
        return;
      }
      
      //Binding hasn't yet taken place, schedule binding check event
      if (bindingCheck == null) {
        scheduleBindingCheck();
        
        setOrd(BOrd.NULL);
				removeCurrentTextConverter();
        
        return;
      }
      
      //A binding check is already scheduled, wait for it
      return;
    }
    else {
      //Ok binding is bound, we now want to see if binding ord has been fully assigned, or if the
      //binding is still in a state of taking place by comparing its assigned ord to the get.
      try {	
        // Resolving the sibling's target may throw while the source is still loading; the catch
        // below then returns, and any ticket already scheduled keeps retrying.
        BObject bindingObj = binding.get();
        
        // The first pass only links sourceOrdClone; the comparison below waits for a later check,
        // once the link has copied the ord.
        if (getSourceOrdClone().isNull()) {
          linkSourceOrd(binding);
          log.finer("Waiting for source ord setup");
          
          if (isRunning())
            scheduleBindingCheck();
          
          return; //sourceOrdClone is not set up yet, so schedule another check
        }
        
        // The clone ord is resolved against the sibling's target; handles that differ mean the
        // sibling is still bound to an old target, so the check is repeated.
        BObject targetObj = getSourceOrdClone().get(bindingObj);
        
        if ((targetObj instanceof BComponent) && (bindingObj instanceof BComponent)) {
          BComponent targetComp = (BComponent)targetObj;
          
          targetComp.lease(0, 100);
          
          if (!targetComp.getHandle().equals(((BComponent)bindingObj).getHandle())) {
            log.finer("Binding has not re-bound to new target yet");
            
            scheduleBindingCheck();
            
            return;
          }
        }
      }
      catch (Throwable t) {		
        //Source could not be resolved yet
        if (bindingCheck == null && isRunning())
          scheduleBindingCheck();
        return;
      }
    }

    //Successfully handled binding check
    stopBindingCheck();	
    
    // Reached only on success, after the ticket has been cancelled.
    if (binding.isBound()) {
      log.finer("BHonBacnetVirtualPropertyBinding: SRC ORD is bound = "+binding.getOrd());
    }
    else {
      log.warning("BHonBacnetVirtualPropertyBinding: SRC ORD should be bound!!! "+binding.getOrd());
    }
    
    
    // Repeated here because the sibling may have gained a "text" slot again since started ran.
    removeLabelBindingAnimationAndPopups("text");
    
    //Now matches the binding get
    BObject srcBindingObject = binding.get();
    BOrd resolvedVirtualOrd = BOrd.NULL;
    
    // A target that is not a component leaves resolvedVirtualOrd at BOrd.NULL; since
    // lastActivatedOrd starts as BOrd.NULL, no swap follows.
    if (srcBindingObject instanceof BControlPoint) {
      BControlPoint controlPoint = (BControlPoint)srcBindingObject;
    	
    	if (controlPoint.getProxyExt() instanceof BBacnetProxyExt) {
    		String propertyId = TextUtil.replace(getBacnetPropertyId().toString(),  " " , "");
        propertyId = propertyId.substring(0, 1).toLowerCase() + propertyId.substring(1);
    		// The result is "station:|" plus the device slot path ord, "/virtual|virtual:/", the
    		// object's type tag, '_', its instance number, '/' and the property slot name, for
    		// example ".../virtual|virtual:/T_7/objectName" for type tag T and instance 7.
    		resolvedVirtualOrd = BOrd.make("station:|"+proxyPointToBacnetVirtualObjectOrd(controlPoint) + "/" +  propertyId );
    	}
    	else {
      //Can't handle this point, as its not a bacnet point     
        log.warning("BHonBacnetVirtualPropertyBinding: Cannot map non bacnet point against source binding ord: "+binding.getOrd());
        // Non-BACnet points clear the ord and converter, and the checking stops here because the
        // ticket was already cancelled.
        setOrd(BOrd.NULL);
        removeCurrentTextConverter();
        return;
    	}
    }
    
    // Final copy captured by the anonymous Runnable below.
    final BOrd newVirtualOrd = resolvedVirtualOrd;
    
    // lastActivatedOrd is updated before the swap runs, so repeated checks that resolve the same
    // ord before the UI thread acts do not queue duplicate swaps.
    if (!resolvedVirtualOrd.equals(lastActivatedOrd))  {
      final BBinding thisRef = this;
			lastActivatedOrd = resolvedVirtualOrd;
			
			// The swap runs later on the UI thread and not inside the check itself.
			BWidget.invokeLater(new Runnable() {

				public void run() {
					// The binding may have stopped between the check and this call; a stopped
					// binding is left as it is, and lastActivatedOrd is cleared so a later start
					// queues the swap again.
					if (!thisRef.isRunning()) {
						lastActivatedOrd = BOrd.NULL;
						return;
					}
					
					// The link is refreshed in case the sibling binding changed while the swap was
					// waiting.
					linkSourceOrd(binding);					
					log.finer("BHonBacnetVirtualPropertyBinding: Updating source ord to " + newVirtualOrd);

					// Stopping and starting around setOrd makes the base binding unbind from the
					// old ord and bind to the new one; stopped also cancels any ticket.
					thisRef.stopped();
					//Now use updated binding ord
					setOrd(newVirtualOrd);
          // Starts with the fallback format and takes textFormat only when it is non-null and not
          // blank.
          String bFormatText = TEXT_FORMAT;
          if(!getTextFormat().isNull() && !getTextFormat().toString().trim().equalsIgnoreCase(TEXT_EMPTY)){
          	bFormatText = getTextFormat().toString();
          }
					// This has no effect when a BObjectToString "text" converter already exists,
					// so a changed textFormat does not reach an existing converter.
					addObjToStringTextConverter(bFormatText);
					thisRef.started();

					log.finer("BHonBacnetVirtualPropertyBinding: Completed updating source ord to " + newVirtualOrd);
				}
      });
			
			
		}

  }
  
   /**
   * Link or re-link the source ord to a cloned
   * version of the binding's source ord, so that a binding which is still
   * in progress can be followed through the clone.
   */
  private void linkSourceOrd(BBinding binding) {
    // A null binding is only logged, and nothing is linked.
    if (binding != null) { 
      //These next lines are required to ensure that we don't maintain old links
      //if the binding source changes.
    	
      BLink[] srcDataLinks = getLinks(sourceOrdClone);
      
      boolean found = false;
      
      // Looks for an existing link whose source is this sibling binding.
      for (int i = 0;i < srcDataLinks.length; i++) {
        if (srcDataLinks[i].getSourceComponent() == binding) {
          found = true;
          break;
        }
      }
      
      if (!found) {
        // If no such link exists, the sibling has changed, so every older link into sourceOrdClone
        // is deactivated and removed before the new one is made.
        for (int i = 0;i < srcDataLinks.length; i++) {
          srcDataLinks[i].deactivate();	
          remove(srcDataLinks[i].getName());
        }
      }
      
      // Links the sibling's ord slot into sourceOrdClone, so its value follows the sibling's ord.
      if (!found)
        linkTo(binding, BBinding.ord, this.sourceOrdClone);
    }
    else {
      log.severe("BINDING SRC IS NULL!");
    }
  }

  //Contains last ord that was activated
  private BOrd lastActivatedOrd = BOrd.NULL;
  
  // Separates the object type tag from the instance number in virtual component names, as in T_7.
  private final static char NAME_SEP = '_';   // used to separate bacnet_object_type from instance no 
  // Joins the device slot path to the virtual component name in the built ord.
  private final static String VIRTUAL_ORD_MIDDLE_BIT = "/virtual|virtual:/";
  // Name used when the proxy's object identifier holds no value.
  private final static String UNKNOWN_VIRTNAME = "unknown";
  
  // Removes this binding's own "text" converter slot, so the label stops showing converted text.
  private void removeCurrentTextConverter() {
    if (get("text") != null) {
      remove("text");
    }
  }
  
  // Replaces a "text" slot that is missing or of a different converter type with a new
  // BObjectToString using the given format; an existing BObjectToString is kept unchanged.
  private void addObjToStringTextConverter(String bFormatText) {
    //Use BObjectToString as the text converter
    if (get("text") == null  || 
    		(get("text") != null && !(get("text") instanceof BObjectToString))  	) {
			
			removeCurrentTextConverter();
			BObjectToString ptConverter = new BObjectToString();
			ptConverter.setFormat(BFormat.make(bFormatText));
			add("text", ptConverter);
		}
  }
  
  // Returns the device-relative virtual ord text without the "station:|" prefix, which
  // doBindingCheckNow adds.
  private String proxyPointToBacnetVirtualObjectOrd(BControlPoint bacnetPoint) {
    BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt)bacnetPoint.getProxyExt();
    if (bacnetProxyExt == null)
      return null;
  
	// Loads the proxy extension's slots so that getObjectId below reads the stored identifier.
	bacnetProxyExt.loadSlots();  
  
    // Retrieve the name of the virtual component according to the point's object id.
    String virtualComponentName = objectIdToVirtualComponentName(bacnetProxyExt.getObjectId());
    log.finer("BHonBacnetVirtualValueBinding: proxyPointToBacnetVirtualObjectOrd: ObjectId = " + bacnetProxyExt.getObjectId() + " has " + virtualComponentName);

    // Retrive the device Baja Object for this proxypoint
    BDevice device = (BDevice) DrUtil.getParent(bacnetPoint, BDevice.TYPE);
    // Create a template for the virtual Object's ORD template.
    String ordTemplate =
      device.getSlotPathOrd().toString() +
      VIRTUAL_ORD_MIDDLE_BIT +
      virtualComponentName;
      
    log.finer("BHonBacnetVirtualValueBinding: proxyPointToBacnetVirtualObjectOrd: Belonging to " + device +
    	" = virtual ord: \n   " + ordTemplate);
      
    return ordTemplate;
  }
  
  // Builds the virtual component name as the object type tag, '_' and the instance number; an
  // identifier with no value yields "unknown".
  private String objectIdToVirtualComponentName(BBacnetObjectIdentifier objectId) {
    // Retrive the name of the virtual object
    String virtCompName = UNKNOWN_VIRTNAME;  
    if (objectId.isValue()) {
      int bacnetObjectInstanceNum = objectId.getInstanceNumber();
      int bacnetObjectTypeNum     = objectId.getObjectType();
  
      // Compute the Virtual name using the pattern type_instanceNo
      String nameOfObjectType = BBacnetObjectType.tag(bacnetObjectTypeNum);
      virtCompName = nameOfObjectType + NAME_SEP + bacnetObjectInstanceNum;
    }
    
    return virtCompName;
  }
  
  /**
   * @return the first BValueBinding found on the parent.
   */
  protected BValueBinding getValueBinding() {
    // Returns the first BValueBinding child of the parent, which may be this binding itself
    // because this class extends BValueBinding.
    BComponent parentContainer = (BComponent) getParent();
    if (parentContainer == null) {
      return null;
    }

    Object[] valueBindings = parentContainer.getChildren(BValueBinding.class);
    if (valueBindings == null || valueBindings.length == 0) {
      return null;
    }

    for (int i = 0; i < valueBindings.length; i++) {
      // This loop only logs what it finds and does not affect the result.
      log.finer("BHonBacnetVirtualValueBinding: getValueBinding: parentContainer[" + i + "] found: " + valueBindings[i]);
    }

    return (BValueBinding) valueBindings[0];
  }
  
  // Skips every binding of this class, including other instances of it; each other binding loses
  // the named slot and has its "popupEnabled" property set to false when it has one.
  protected void removeLabelBindingAnimationAndPopups(String slotAnimatedName) {
      if (getParent() instanceof BWidget) {
          BComponent parentWidget = (BComponent)getParent();
          Property[] dynamicProperities = parentWidget.getDynamicPropertiesArray();
          for (int s=0; s < dynamicProperities.length;s++)
          {
              BObject labelsChild = parentWidget.get(dynamicProperities[s].getName());
              if (  !(labelsChild instanceof BHonBacnetVirtualPropertyBinding) && labelsChild instanceof BBinding 
              		) {
                  BBinding binding = (BBinding)labelsChild;
                  if (binding.get(slotAnimatedName) != null)
                      binding.remove(slotAnimatedName);

                  // Disable popups on the sibling binding.
                  if (binding.get("popupEnabled") != null)
                  	binding.setBoolean(binding.getProperty("popupEnabled"), false);
              }
          }
      }
  }
  
  // Most messages here are logged at FINER, so they appear only when this logger is set to that
  // level or finer.
  protected static final Logger log = Logger.getLogger("honBACnetUtilities.binding");

  //endregion /*+ ------------ END OTHER METHODS ---------- */



/*+-----------------------------------------+ */
/*+ ------------ END SOURCE CODE ---------- + */
/*+-----------------------------------------+ */

}
