/*
 * Builds, beneath a BACnet device, a component that loads parameter templates into a tree of
 * BParameter slots and can save that tree back to a file. On start it reads the parent device's
 * model name and vendor id, deploys the template files and fills the parameterSet enum with the
 * templates that match. Choosing a template in parameterSet triggers changed(), which reads the
 * file and rejects it if the controller type or the live device constraints do not match;
 * otherwise it rebuilds the folder tree. The load and save actions stay hidden and refuse to run
 * until write mode is switched on through a specially formed customSet ord. The paths share
 * writeMode, modelName, vendorId and constraints as state.
 */
package com.honeywell.hon.rt.deviceconfig;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.sys.schema.NProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BNotification;
import javax.baja.util.Lexicon;
import javax.baja.wiresheet.BWireSheet;

@NiagaraType
@NiagaraProperties  
({    
    // customSet starts with flag value 4 and is limited to file targets; started() and changed()
    // set and clear that same flag on the two actions.
    @NiagaraProperty( 
        name="customSet",
        type="baja:Ord",
        flags=4,
        defaultValue="BOrd.DEFAULT",
        facets=@Facet( name="targetType", value="\"baja:IFile\"" )
    ),    
    @NiagaraProperty( 
        name="parameterSet",
        type="baja:DynamicEnum",
        defaultValue="BDynamicEnum.DEFAULT"
       
    )
})
@NiagaraActions 
({
    @NiagaraAction( 
        name="loadSetList" 
    ),
    @NiagaraAction( 
        name="loadParameterSet"
    ),
    @NiagaraAction( 
        name="saveParameterSet"
    )
})
public class BBacnetDeviceParameters extends BComponent 
{  
    public String getModelName()
    {
        return modelName;
    }
    
    public int getVendorId()
    {
        return vendorId;
    }    
    
    public boolean getWriteMode()
    {
        return writeMode;
    }

    // Holds the constraints of the last template that passed checkConstraints and was applied; it
    // is null until then.
    public Attributes getConstraints()
    {
        return constraints;
    }
    
       
    // Shows the message as a station notification titled with the station name, so every user
    // feedback path in this class goes through here rather than through a return value.
    private static void messageBox(String message) {
        BNotification n = new BNotification();
        n.add("title", BString.make(Sys.getStation().getStationName()));
        n.add("message", BString.make(message));
        n.raise(false);
    }
    

//BEGIN@PROPERTIES
    
    public static final Property customSet = newProperty( 4, BOrd.DEFAULT, BFacets.make( "targetType", "baja:IFile" ) );

    public BOrd getCustomSet()
    {
        return (BOrd)get( customSet );
    }

    public void setCustomSet( BOrd v  )
    {
        set( customSet, v, null);
    }
    
   
    public static final Property parameterSet = newProperty( 0, BDynamicEnum.DEFAULT, null );

    public BDynamicEnum getParameterSet()
    {
        return (BDynamicEnum)get( parameterSet );
    }

    public void setParameterSet( BDynamicEnum v )
    {
        set( parameterSet, v, null );
    }
    
    
    public static final Action loadSetList = newAction( 0, null );

    public void loadSetList()
    {
        invoke( loadSetList, null, null );
    }

    
    public static final Action loadParameterSet = newAction( 0, null );

    public void loadParameterSet()
    {
        invoke( loadParameterSet, null, null );
    }
    
    
    public static final Action saveParameterSet = newAction( 0, null );

    public void saveParameterSet()
    {
        invoke( saveParameterSet, null, null );
    }
    
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBacnetDeviceParameters.class);    

 
    // modelName and vendorId keep these unset values until started() reads them from the parent
    // device; template matching and constraint checks depend on them being filled.
    private String modelName = null;
    private int vendorId = -1;
    // No shown code sets writeMode back to false once changed() has enabled it.
    private boolean writeMode = false;
    private Attributes constraints = null;
    
    // An ord ending in this suffix is the trigger that changed() checks when deciding whether to
    // enable write mode.
    private static final String MERLIN_SUFFIX = "CentraLineMerlin";
    private static final String TEXT_SELECT = "--select--";
    private static final BIcon icon = BIcon.std("gears.png");
     
    private static Logger log = Logger.getLogger("honBACnetUtilities.deviceconfig");
    
    private static final String MSG_WRITE_ENABLED = "Write Mode enabled!";
    private static final String ERR_NOT_SUPPORTED = "This command is not available!";
    private static final String START_ORD = "Parameter Template (*.csv)";
    private static final String MSG_SAVE_SUCCESS = "saved successfully";
    private static final String MSG_SAVE_FAIL = "Failed to save";
    private static final String MSG_LOAD_FAIL = "Failed to load";
    private static final String ERR_CONTROLLER_MISMATCH = "Parameter Template does not match this Controller Type";
    private static final String MSG_NO_TEMPLATE = "No matching Parameter Template was found for this Controller Type";
    private static final String MSG_NO_PARAMETERS = "This set hat no Parameters";
    private static final String MSG_CONSTRAINT_VIOLATION1 = "Constraint violation of property";
    private static final String MSG_CONSTRAINT_VIOLATION2 = "! Expected:";
    private static final String MSG_CONSTRAINT_VIOLATION3 = " , Found:";
    
    private static final Lexicon lex = Lexicon.make(BBacnetDeviceParameters.class);
//END@PROPERTIES

    
    private void createSlotProperties(BOrd fileOrd) throws IOException
    {
        // The controller and constraint checks run against the freshly read file before
        // removeAll(), so a rejected template leaves the existing parameter tree untouched.
        GenericParameterFile propFile = new GenericParameterFile();
        List<GenericParameterSpec> bps = propFile.read(fileOrd, true);
        
        if (!propFile.isControllerSupported(this.vendorId,this.modelName)) {
            messageBox(lex.get("BBacnetDeviceParameters.ERR_CONTROLLER_MISMATCH", ERR_CONTROLLER_MISMATCH) + " " + this.modelName);
            return;
        }
        
        String error = checkConstraints(propFile.getConstraints());
        if (error != null){
            messageBox(error);
            return;
        }
    
        // Everything is cleared only after both checks pass, and the stored constraints are
        // replaced at the same point.
        removeAll();
        
        this.constraints = propFile.getConstraints();
        
        // If two specs share a folder and an escaped name, only the first is added; later ones are
        // skipped silently.
        for (GenericParameterSpec bp :bps)
        {
            BComponent folder = getOrCreateFolder(bp.getFolderNames());
            
            String nameEsc = SlotPath.escape(bp.getName());
            if (folder.getProperty(nameEsc)==null) {
                BBacnetObjectIdentifier objId = BBacnetObjectIdentifier.make(bp.getObjectType(), bp.getInstanceNumber());
                folder.add(nameEsc, new BParameter(objId, bp.getPropId(), bp.getAsnType(), bp.getFacets()));
            }
        }
    }

    
    // Walks or creates one BParameterFolder level per name and returns the deepest one; a null or
    // empty path puts parameters directly on this component. For example, ["A","B"] yields
    // this/A/B and creates A and B as needed.
    private BComponent getOrCreateFolder(String[] folderNames)
    {
        BValue value = this;
        if (folderNames==null || folderNames.length==0) {
                return this;
        }
        
        for (String folderName : folderNames) {
            String folderNameEsc = SlotPath.escape(folderName);
            BValue item = ((BComponent) value).get(folderNameEsc);
            if (item==null) {
                item = new BParameterFolder();
                ((BComponent)value).add(folderNameEsc, (BComponent)item);
                // The child is fetched again after add() so the walk continues on the instance now
                // held in the slot.
                value = ((BComponent)value).get(folderNameEsc);
            }
            else if (item instanceof BParameterFolder) {
                value = ((BParameterFolder)item);
            }
        }
        
        return (BComponent)value;
    }

    // Each key is a BACnet property id and each value is the expected prefix of the device's
    // current value. For example, key "70" with value "1.2" passes when the device returns "1.2.3"
    // and fails with "2.0". The check stops at the first mismatch or read failure and returns that
    // formatted message, or null if every check passes.
    private String checkConstraints(Attributes constraints) {
        if (constraints == null || constraints.size()==0) {
            return null;
        }
        
        String error = null;
        for (Object key : constraints.keySet())
        {
            // A key that is not an integer throws NumberFormatException here; the BacnetException
            // catch below does not handle it, so it reaches the caller.
            int propId = Integer.parseInt(key.toString());
            String check = constraints.get(key).toString();
            String sMsg = lex.get("BBacnetDeviceParameters.MSG_CONSTRAINT_VIOLATION1", MSG_CONSTRAINT_VIOLATION1);
            sMsg += " %s" + lex.get("BBacnetDeviceParameters.MSG_CONSTRAINT_VIOLATION2", MSG_CONSTRAINT_VIOLATION2);
            sMsg += " %s" + lex.get("BBacnetDeviceParameters.MSG_CONSTRAINT_VIOLATION3", MSG_CONSTRAINT_VIOLATION3);
            sMsg += " %s";
            try{
                BValue readVal = readBacnetDeviceProperty(propId);
                // string starts with expected value => check ok
                if (!readVal.toString().startsWith(check)) {
                    error = String.format(sMsg, key.toString(), check, readVal.toString());
                    break;
                }
                
            }
            catch(BacnetException ex) {
                error = String.format(sMsg, key.toString(), check, ex.getMessage());
                log.log(Level.SEVERE, error + "\n" + ex);
                break;
            }
        }
        
        return error;
    }

    // The cast relies on isParentLegal allowing only a BBacnetDevice parent. The property is read
    // from the device's own object and its encoded bytes are decoded into a value; failures are
    // logged and rethrown so checkConstraints can report them.
    private BValue readBacnetDeviceProperty(int propId) throws BacnetException
    {
        try {
            BBacnetDevice dev = (BBacnetDevice)this.getParent();
            byte[] rawValue = BBacnetNetwork.bacnet().getBacnetComm().readProperty(dev.getAddress(), dev.getObjectId(), propId);
            return AsnUtil.asnToValue(rawValue);
        }
        catch(BacnetException ex) {
            log.log(Level.WARNING, "Read Device Property Fail: " + propId,ex );
            throw ex;
        }
        
    }

/////////////////////////////////////////////////////////////////////////
// Component
/////////////////////////////////////////////////////////////////////////

    public BIcon getIcon() { return icon; }

 

    // Every failure in startup is logged and swallowed, so a bad parent or device config leaves
    // modelName and vendorId unset.
    public void started()  
    {        
        try
        {                        
            // Dynamic children whose type is exactly BFolder are dropped; the equality test does
            // not match subclasses such as BParameterFolder.
            cleanup();
            
            BBacnetDevice dev = (BBacnetDevice)this.getParent();
            this.modelName = dev.getConfig().getDeviceObject().getModelName();
            this.vendorId = dev.getConfig().getDeviceObject().getVendorIdentifier().getInt();
            
            setFlags(saveParameterSet, 4);
            setFlags(loadParameterSet, 4);
            setFlags(customSet, 4);
            // Resetting customSet to START_ORD fires changed(), which ignores that value, so this
            // does not enable write mode.
            setCustomSet(BOrd.make(START_ORD));
            
            // Template deployment and the set list are done only once the station is running; an
            // earlier start leaves parameterSet as it was.
            if (Sys.isStationStarted()) {
                GenericParameterFile.deployTemplateFiles();
                doLoadSetList();
            }
            
        } 
        catch (Exception ex)
        {
            log.log(Level.WARNING, "BBacnetDeviceParameters.started()",ex );
        }
    }

    // Runs once at the start of started(), before the parent is read.
    private void cleanup() {
        Property[] props = getDynamicPropertiesArray();
        for (Property p : props) {
            if (((NProperty)p).value.getType()== (BFolder.TYPE)){
                this.remove(p);
            }
        }
    }
        
    
    
    // only parent type BBacnetDevice is legal
    public boolean isParentLegal(BComponent parent) { 
        return (parent instanceof BBacnetDevice);
    }
    
    // Any child is accepted until the station has started; afterwards only parameter folders and
    // parameters may be added.
    public boolean isChildLegal(BComponent child) {
        if (!Sys.isStationStarted()){
            return true;
        }
        else {
            return (child instanceof BParameterFolder) || (child instanceof BParameter);
        }
    }

    
    // changed() is ignored unless the component is running.
    public void changed( Property property, Context context ) 
    {
        if( !isRunning() ) { return; }
        
        // IFile property changed
        if (property == customSet){
            // Enable Write Mode if the ord, with its suffix replaced by the action name, resolves to saveParameterSet
            
            BOrd ord = getCustomSet();  
            String ordString = ord.toString();
            // Write mode is enabled only when the ord ends in MERLIN_SUFFIX and, after that suffix
            // is replaced by "saveParameterSet", resolves to this class's save action slot.
            if (ord != BOrd.DEFAULT && !ordString.equals(START_ORD) && ordString.endsWith(MERLIN_SUFFIX))
            {
                ordString = ordString.replace(MERLIN_SUFFIX, BBacnetDeviceParameters.saveParameterSet.getName());
                if( BOrd.make(ordString).resolve().getSlotInComponent() == saveParameterSet ){
                    // refresh set list 
                    this.removeAll();
                    // The tree is cleared and the list reloaded, which sets parameterSet back to
                    // ordinal 0; then customSet is reset and flag 4 is cleared on both actions so
                    // they become available.
                    doLoadSetList();
                    
                    setCustomSet(BOrd.make(START_ORD));
                    
                    writeMode = true;
                    setFlags(loadParameterSet, getFlags(loadParameterSet) & ~4);
                    setFlags(saveParameterSet, getFlags(saveParameterSet) & ~4);
            
                    messageBox(lex.get("BBacnetDeviceParameters.MSG_WRITE_ENABLED", MSG_WRITE_ENABLED) );                    
                }
            }
          
        } // EndIf customSet
  
        // parameterSet property changed
        else if (property == parameterSet) 
        {
            BDynamicEnum pSet = getParameterSet();
            // Ordinal 0 is the "--select--" placeholder that doLoadSetList puts first, so
            // resetting the list never loads a template.
            if (pSet.getOrdinal()!=0){
                BOrd ord = GenericParameterFile.getOrdForTemplate(pSet.getDisplayTag(null));
                
                try{
                   createSlotProperties(ord); // regardless of writeMode!
                   if (writeMode==true) {
                       // In write mode customSet follows the chosen template, so a later save
                       // writes back to that template's ord.
                       setCustomSet(ord);
                    }
                }
                catch(Exception ex){
                     log.log(Level.WARNING, "Failed to load Parameter Set", ex);
                     messageBox(lex.get("BBacnetDeviceParameters.MSG_LOAD_FAIL", MSG_LOAD_FAIL) + " " + ord.toString());
                }
            } 
                
        }// EndIf parameterSet

    }

    // hide WireSheet menu
    @Override
    public AgentList getAgents(javax.baja.sys.Context cx)  
    {
        // Only the first agent whose type is a wire sheet is removed from the returned list; the
        // loop walks a second list from super so that removal does not disturb the iteration.
        AgentList agentList = super.getAgents(cx);
        
        // WireSheet is not supported
        for (AgentInfo agentInfo : super.getAgents(cx))
        {
            if (agentInfo.getAgentType().is(BWireSheet.TYPE) == true){
                agentList.remove(agentInfo);
                break;
            }
        }

        return agentList;
    } 
    
   
    
    
/////////////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////////////
    
    // Load parameter set from the custom set ord
    public void doLoadParameterSet() 
    {                
        // Load and save both check writeMode first and answer with a notification, not an
        // exception.
        if (writeMode==false) { 
            messageBox(lex.get("BBacnetDeviceParameters.ERR_NOT_SUPPORTED", ERR_NOT_SUPPORTED));
            return;
        }
         
        BOrd ord = getCustomSet();

        try{
           createSlotProperties(ord); 
           // Reloading the list sets parameterSet to ordinal 0, which changed() ignores, so the
           // tree just loaded is not replaced.
           doLoadSetList();
        }
        catch(Exception ex){
             log.log(Level.WARNING, "Failed to load Parameter Set", ex );
             messageBox(lex.get("BBacnetDeviceParameters.MSG_LOAD_FAIL", MSG_LOAD_FAIL) + " " + ord.toString());
        }

    }

    
    // Save parameter set to the custom set ord
    public void doSaveParameterSet()  
    {           
        if (writeMode==false) { 
             messageBox(lex.get("BBacnetDeviceParameters.ERR_NOT_SUPPORTED", ERR_NOT_SUPPORTED));
            return;
        }
        
        // Saving is refused while this component has no navigable children, since there would be
        // nothing to write.
        if (this.getNavChildren().length==0) { 
           messageBox(lex.get("BBacnetDeviceParameters.MSG_NO_PARAMETERS", MSG_NO_PARAMETERS));
            return;
        }

        BOrd ord = getCustomSet();

        try{
            GenericParameterFile propFile = new GenericParameterFile();
            // The whole subtree under this component is passed to the writer, with customSet as
            // the target.
            propFile.write(ord, this);
            messageBox(ord.toString() + " " + lex.get("BBacnetDeviceParameters.MSG_SAVE_SUCCESS", MSG_SAVE_SUCCESS));
        } 
        catch(Exception ex) {
            log.log(Level.WARNING, "Failed to save Parameter Set", ex);
            messageBox(lex.get("BBacnetDeviceParameters.MSG_SAVE_FAIL", MSG_SAVE_FAIL) + " " + ord.toString());
        }

    }
   
  
    // The placeholder text is escaped and put at index 0, so template names start at ordinal 1.
    // For example, two matching templates give a range of three tags, with ordinal 0 as
    // "--select--".
    public void doLoadSetList() 
    {
        ArrayList<String> setList = GenericParameterFile.enumTemplateFiles(this.vendorId, this.modelName);
        boolean isTemplateExisting = !setList.isEmpty();
        String sText = lex.get("BBacnetDeviceParameters.TEXT_SELECT", TEXT_SELECT);
        setList.add(0, SlotPath.escape(sText));
        
        String[] fileNames = new String[setList.size()];
        setList.toArray(fileNames);
               
        // Setting the new enum fires changed() with ordinal 0, so replacing the list never loads a
        // template.
        setParameterSet( BDynamicEnum.make(0, BEnumRange.make(fileNames) ));   
        
        // The list is still set, holding only the placeholder, before the notice that no template
        // matched is raised.
        if (!isTemplateExisting){
            messageBox(lex.get("BBacnetDeviceParameters.MSG_NO_TEMPLATE", MSG_NO_TEMPLATE) + " "+ this.modelName);
        }
    }

    

    
}
