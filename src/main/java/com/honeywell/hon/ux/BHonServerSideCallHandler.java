/*
 * Server-side call handler that the Niagara front end invokes on the Hon BACnet point types,
 * passing the target component, an argument value and the caller's context. Each public method
 * returns a BString, often JSON or a comma list built by hand, or null for the methods that only
 * change a point. The calls fall into groups: locating the owning BACnet device, virtual gateway
 * and virtual object; listing property specifications and property points; discovering control
 * points under the parent device through a BQL query; changing a point's mode, offset or priority
 * value; and reading view-mode and per-user read-only flags from BHonBacnetService. Calls share no
 * mutable state; the virtual-object methods each set the tuning policy and load virtual slots
 * before reading properties.
 */
package com.honeywell.hon.ux;

import com.honeywell.hon.excpetion.ServerSideCallException;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.PropertyPointAssigner;
import com.honeywell.hon.rt.helper.BHonBacnetUser;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.IHonBacnetPoint;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.box.BIServerSideCallHandler;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * Defines methods which will execute on back-end (Driver side) and return the values back to front-end.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = {
                        "honBACnetUtilities:HonBacnetNumericPoint",
                        "honBACnetUtilities:HonBacnetNumericWritable",
                        "honBACnetUtilities:HonBacnetBooleanPoint",
                        "honBACnetUtilities:HonBacnetBooleanWritable",
                        "honBACnetUtilities:HonBacnetEnumPoint",
                        "honBACnetUtilities:HonBacnetEnumWritable"
                },
                requiredPermissions = "r"
        )
)
@NiagaraSingleton
public class BHonServerSideCallHandler extends BSingleton implements BIServerSideCallHandler {

    //region Registry
////////////////////////////////////////////////////////////////
// Registry
////////////////////////////////////////////////////////////////

    /**
     * Singleton for this BHonServerSideCallHandler
     */
    public static final BHonServerSideCallHandler INSTANCE = new BHonServerSideCallHandler();
    public Type getType() { return TYPE; }
    /* Type for BHonServerSideCallHandler */
    public static final Type TYPE = Sys.loadType(BHonServerSideCallHandler.class);
    /* Constructor for the BHonServerSideCallHandler */
    private BHonServerSideCallHandler() {}

    /* Length of the trailing ", " separator after the last JSON entry */
    private static final int USELESS_CHAR_COUNT = 2;

    //endregion

    //region Server side functions
//////////////////////////////////////////////////////////////
// Server side functions
//////////////////////////////////////////////////////////////

    /**
     * Find the BBacnetDevice object for the given BComponent
     */
    public BValue findBacnetDevice(BComponent comp, BValue value, Context cx) throws ServerSideCallException {

        // The device's address and operational state go only to the log; the caller receives the
        // device's slot path as text to resolve on its side.
        BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(comp);
        String msg = "BHonServerSideCallHandler: findBacnetDevice!";
        msg = msg + "; bacnetDevice = " + bacnetDevice.getAddress();
        msg = msg + "; isOperational = " + bacnetDevice.isOperational();
        BacnetHelper.log.info(msg);

        return BString.make(bacnetDevice.getSlotPath().toString());
    }



    /**
     * Get JSON list of IPropertySpecification
     */
    public BValue getPropertySpecifications(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        // JSON is assembled by hand, with each entry followed by ", " and the last separator
        // trimmed afterwards. For example, map values 85 and 87 give {"propertyPointsIds":
        // [{"propertyId":"85"}, {"propertyId":"87"}]}, with ids quoted as strings.
        StringBuilder msg = new StringBuilder("{\"propertyPointsIds\": [");
        IHonBacnetPoint presentValuePoint = (IHonBacnetPoint)comp;
        Map<Integer, BInteger> propertyPointsIds = presentValuePoint.getPropertySpecifications();

        // Walks the map's values, not its keys. An entry that fails, such as a value that is not a
        // BInteger, is logged and skipped so the remaining entries are still written.
        for ( Iterator it = propertyPointsIds.values().iterator(); it.hasNext(); ) {
            try
            {
                int propertyId = ((BInteger)it.next()).getInt();
                msg.append("{\"propertyId\":\"" + propertyId + "\"");
                msg.append("}, ");
            }
            catch(Exception e)
            {
                if(BacnetHelper.log.isLoggable(Level.SEVERE)) {
                    BacnetHelper.log.log(Level.SEVERE, "Unable to get property specification");
                    BacnetHelper.log.info(e.getMessage());
                }
            }

        }
        // With an empty map nothing was appended, so no trim happens and the result is
        // {"propertyPointsIds": []}. The trim length of 2 matches the ", " suffix tested here.
        if (msg.toString().endsWith(", ")) {
            msg = new StringBuilder(msg.substring(0, msg.length() - USELESS_CHAR_COUNT)); //To remove the last comma added.
        }
        msg.append("]}");
        BacnetHelper.log.info(msg.toString());
        return BString.make(msg.toString());
    }

    /**
     * Get PointPropertyIds
     */
    public BValue  getPointPropertyIds(BComponent comp, BValue value, Context cx) throws ServerSideCallException {

        // Unlike getPropertySpecifications this returns the map's keys, in key-set iteration
        // order. Vector.toString formats them as "[85, 87]", or "[]" when the map is empty.
        Vector _propertyPointsIds = new Vector(((IHonBacnetPoint)comp).getPropertySpecifications().keySet());
        return BString.make(_propertyPointsIds.toString());
    }

    /**
     * Find the BBacnetVirtualObject object for the given BComponent
     */
    public BValue findBacnetVirtualObject(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        // Both lookups start from the same component. The tuning policy is set to "Hon" before
        // loadVirtualSlots so that the slots read below are loaded with that policy in place.
        BBacnetVirtualGateway virtualGateway = BacnetHelper.findVirtualGateway(comp);
        BBacnetVirtualObject bacnetVirtualObject = BacnetHelper.findBacnetVirtualObject(comp);

        bacnetVirtualObject.setTuningPolicyName("Hon");
        virtualGateway.loadVirtualSlots(bacnetVirtualObject);

        String msg = "BHonServerSideCallHandler: findBacnetVirtualObject!";
        msg = msg + "; virtualGateway = " + virtualGateway.getName();
        msg = msg + "; bacnetVirtualObject = " + bacnetVirtualObject.getName();

        if(BacnetHelper.log.isLoggable(Level.INFO)) {
            BacnetHelper.log.info(msg);
        }

        // An unnamed virtual object falls back to its object id with ':' replaced by '_'. For
        // example, an id printed as "analogValue:3" gives "<gateway slot
        // path>|virtual:/analogValue_3".
        String slotPath = "";
        if(null == bacnetVirtualObject.getName())
        {
            String name = bacnetVirtualObject.getObjectId().toString();
            name = name.replace(":", "_");
            slotPath = virtualGateway.getSlotPath() + "|virtual:" + "/" + name;
        } else {
            slotPath = virtualGateway.getSlotPath() + "|virtual:" + "/" + bacnetVirtualObject.getName();
        }
        msg = msg + "; slotPath = " + slotPath;

        // The same message is logged a second time, now extended with the computed slot path.
        if(BacnetHelper.log.isLoggable(Level.INFO)) {
            BacnetHelper.log.info(msg);
        }

        return BString.make(slotPath);
    }

    /**
     * Get the comma separated BBacnetVirtualProperty ids of the virtual object for the given BComponent
     */
    public BValue getBacnetVirtualPropIds(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        BBacnetVirtualGateway virtualGateway = BacnetHelper.findVirtualGateway(comp);
        BBacnetVirtualObject bacnetVirtualObject = BacnetHelper.findBacnetVirtualObject(comp);

        bacnetVirtualObject.setTuningPolicyName("Hon");
        virtualGateway.loadVirtualSlots(bacnetVirtualObject);

        // Ids are joined with commas and no spaces, for example "85,77". Slots that do not hold a
        // BBacnetVirtualProperty are skipped, so an object without any gives the empty string.
        String ids = "";
        Property [] bacnetVirtualObjectPropertiesArray = bacnetVirtualObject.getPropertiesArray();

        for (Property virtualSlot:bacnetVirtualObjectPropertiesArray) {
            if(bacnetVirtualObject.get(virtualSlot) instanceof BBacnetVirtualProperty) {
                BBacnetVirtualProperty property = (BBacnetVirtualProperty)bacnetVirtualObject.get(virtualSlot);
                ids += (ids.isEmpty()? "" : ",") + property.getPropertyId();
            }

        }
        return BString.make(ids);
    }

    /**
     * Find the BBacnetVirtualProperty value for the given BComponent
     */
    public BValue getBacnetVirtualPropValue(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        BBacnetVirtualGateway virtualGateway = BacnetHelper.findVirtualGateway(comp);
        BBacnetVirtualObject bacnetVirtualObject = BacnetHelper.findBacnetVirtualObject(comp);

        bacnetVirtualObject.setTuningPolicyName("Hon");
        virtualGateway.loadVirtualSlots(bacnetVirtualObject);

        Property [] bacnetVirtualObjectPropertiesArray = bacnetVirtualObject.getPropertiesArray();

        for (Property virtualSlot:bacnetVirtualObjectPropertiesArray) {
            if(bacnetVirtualObject.get(virtualSlot) instanceof BBacnetVirtualProperty) {
                BBacnetVirtualProperty property = (BBacnetVirtualProperty)bacnetVirtualObject.get(virtualSlot);
                // The argument is parsed as a base-10 int on each comparison, so a non-numeric
                // value throws NumberFormatException at the first virtual property. The first
                // match wins, and no match returns an empty string.
                if(property.getPropertyId() == Integer.parseInt(value.toString(),10)) {
                    return BString.make(property.getValue().toString());
                }
            }

        }
        return BString.make("");
    }

    // Asks PropertyPointAssigner to create property points for this present-value point and gets
    // back a component whose BOrd properties refer to them. Each ord is resolved relative to the
    // present-value point. The result is {"propertyPoints": [...]}, with one pointName and
    // slotPathString pair per point and the same trailing-separator trim as above.
    public BValue createPropertyPoints(BComponent comp, BValue value, Context cx) throws ServerSideCallException {

        StringBuilder msg = new StringBuilder("{\"propertyPoints\": [");
        BControlPoint presentValuePoint = (BControlPoint) comp;

        BComponent propertyPointOrds = PropertyPointAssigner.createPropertyPoints(presentValuePoint);
        SlotCursor slotCursor = propertyPointOrds.getProperties();

        // The typed cursor visits only properties whose values are BOrd, so other slots on the
        // returned component are ignored.
        while(slotCursor.next(BOrd.class)) {
            BOrd propPointOrd = (BOrd) slotCursor.get();
            BControlPoint controlPoint = (BControlPoint)propPointOrd.get(presentValuePoint);

            msg.append("{\"pointName\":");
            // Names are unescaped twice, so a name escaped twice comes out as plain text.
            // JSONObject.quote then adds the surrounding quotes and JSON escaping.
            msg.append(JSONObject.quote(SlotPath.unescape(SlotPath.unescape(controlPoint.getName()))));
            msg.append(",");
            msg.append("\"slotPathString\":");
            msg.append(JSONObject.quote(SlotPath.unescape(SlotPath.unescape(controlPoint.getSlotPath().toString()))));
            msg.append("}, ");
        }
        if (msg.toString().endsWith(", ")) {
            msg = new StringBuilder(msg.substring(0, msg.length() - USELESS_CHAR_COUNT)); //To remove the last comma added.
        }
        msg.append("]}");
        BacnetHelper.log.info(msg.toString());
        return BString.make(msg.toString());
    }

    // Walks up the ancestors, starting from the parent and not from compPoint itself, until a
    // BBacnetDevice is found. Returns null for a null component or when the chain ends without a
    // device.
    private BBacnetDevice getParentDevice(BComponent compPoint, Context cx)
    {
        if(compPoint == null)
        {
            return null;
        }
        BComplex parent = compPoint.getParent();
        while(parent instanceof BBacnetDevice == false)
        {
            if(parent == null)
            {
                return null;
            }
            parent = parent.getParent();
        }
        return (BBacnetDevice) parent;
    }

    // Lists every control point under the device that owns comp. With no such device the result is
    // {"pointVariables":[]}.
    public BValue findPoint(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        JSONArray pointVariables = new JSONArray();
        BBacnetDevice parentDevice = getParentDevice(comp,cx);
        if(parentDevice == null)
        {
            return BString.make(new JSONObject().put("pointVariables", pointVariables).toString());
        }
        // The BQL query selects the handleOrd of every control:ControlPoint under the device's
        // slot path, so each row's first column holds one point's handle ord.
        String discoveryOrdString = "station:|" + parentDevice.getSlotPath().toString() + "|bql:select handleOrd from control:ControlPoint";
        BOrd discoveryOrd = BOrd.make(discoveryOrdString);
        BITable<?> table = (BITable) discoveryOrd.get(parentDevice);
        Column[] columns = table.getColumns().list();
        TableCursor<?> cursor = table.cursor();

        try {
            // The columns.length check keeps columns[0] from being read on a table with no
            // columns.
            while (columns.length > 0 && cursor.next()) {
                // Failures are caught per row, so a bad ord or a proxy extension that is not a
                // BBacnetProxyExt drops only that point. The cursor is closed in finally even if
                // iteration itself throws.
                try {
                    BOrd handleOrd = BOrd.make(cursor.cell(columns[0]).toString());
                    BControlPoint controlPoint =  (BControlPoint) handleOrd.resolve(parentDevice).get();
                    if(controlPoint != null) {
                        JSONObject data = formData(controlPoint);
                        if(null != data) {
                            pointVariables.put(data);
                        }
                    }
                } catch (Exception ex) {
                    BacnetHelper.log.info(ex.getMessage());
                }
            }
        } finally {
            cursor.close();
        }
        JSONObject pointData = new JSONObject().put("pointVariables", pointVariables);
        BacnetHelper.log.finer(pointData.toString());
        return BString.make(pointData.toString());
    }

    // Returns null for points whose proxy extension is a null proxy, and findPoint leaves those
    // out. Any other proxy extension is cast to BBacnetProxyExt, so a non-BACnet extension throws
    // here and the caller catches it. Each entry carries objectId, objectName, objectValue,
    // objectStatus and objectPath.
    private JSONObject formData(BControlPoint controlPoint) {
        //Skip points with a null proxy extension
        if(controlPoint.getProxyExt().getType().is(BNullProxyExt.TYPE)) {
            return null;
        }
        BBacnetProxyExt proxyExt = (BBacnetProxyExt) controlPoint.getProxyExt();
        JSONObject data = new JSONObject();
        data.put("objectId",proxyExt.getObjectId().toString());
        data.put("objectName",controlPoint.getName());
        data.put("objectValue", controlPoint.getValueWithFacets(null));
        data.put("objectStatus",controlPoint.getOutStatusValue().getStatus().toString());
        data.put("objectPath", controlPoint.getSlotPath());
        return data;
    }

    /**
     * Set the point to AUTO mode
     */
    public BValue setPointToAuto(BComponent comp, BValue value, Context cx)
            throws ServerSideCallException {
        // The mode change is done by the point itself, and the call returns null.
        IHonBacnetPoint presentValuePoint = (IHonBacnetPoint) comp;
        presentValuePoint.setPointToAuto();
        return null;
    }

    /**
     * Set the point to MANUAL mode
     */
    public BValue setPointToManual(BComponent comp, BValue value, Context cx)
            throws ServerSideCallException {
        BValue val = value;
        IHonBacnetPoint presentValuePoint = (IHonBacnetPoint) comp;
        // A BFloat argument is widened to BDouble before it reaches the point; any other value
        // type is passed on unchanged.
        if (val instanceof BFloat) {
            val = BDouble.make(((BFloat) val).getDouble());
        }
        presentValuePoint.setPointToManual(val);
        return null;
    }

    public BValue setPointOffset(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        BValue val = value;
        IHonBacnetPoint presentValuePoint = (IHonBacnetPoint) comp;

        // Only the two numeric point types take an offset. For other point types the call does
        // nothing and still returns null.
        if ((presentValuePoint instanceof BHonBacnetNumericPoint) || (presentValuePoint instanceof BHonBacnetNumericWritable)) {
            if (val instanceof BFloat) {
                val = BDouble.make(((BFloat) val).getDouble());
            }

            if (presentValuePoint instanceof BHonBacnetNumericPoint) {
                ((BHonBacnetNumericPoint) presentValuePoint).setPointOffset(val);
            } else if (presentValuePoint instanceof BHonBacnetNumericWritable) {
                ((BHonBacnetNumericWritable) presentValuePoint).setPointOffset(val);
            }
        }
        return null;
    }


    // Writes the argument through doSet, choosing the conversion by point type. A numeric writable
    // takes a BFloat widened to BDouble, otherwise the value is cast to BDouble and any other type
    // throws ClassCastException. Point types other than the three writables are left unchanged.
    public BValue setPriorityManual(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        IHonBacnetPoint presentValuePoint = (IHonBacnetPoint) comp;
        if (presentValuePoint instanceof BHonBacnetNumericWritable) {
            BDouble bDouble;
            if (value instanceof BFloat) { //If present Value is Float then set it BDouble
                bDouble = BDouble.make(((BFloat) value).getDouble());
            } else {
                bDouble = (BDouble) value;
            }
            ((BHonBacnetNumericWritable) presentValuePoint).doSet(bDouble);
        } else if (presentValuePoint instanceof BHonBacnetBooleanWritable) {
            BBoolean bBoolean;
            if (value instanceof BBoolean) { //If value is BBoolean set it as it is
                bBoolean = (BBoolean) value;
            } else if (value instanceof BBacnetBinaryPv) { //If value is BBacnetBinaryPv then extract Boolean value and set it to BBoolean
                bBoolean = BBoolean.make(((BBacnetBinaryPv) value).isActive());
            } else { //If it's String then convert it into BBoolean
                // Any value that is neither BBoolean nor BBacnetBinaryPv is converted from its
                // string form.
                bBoolean = BBoolean.make(value.toString());
            }
            ((BHonBacnetBooleanWritable) presentValuePoint).doSet(bBoolean);
        } else if (presentValuePoint instanceof BHonBacnetEnumWritable) {
            BDynamicEnum bDynamicEnum;
            if (value instanceof BDouble) {
                // The enum ordinal comes from getInt, so BDouble 2.0 sets ordinal 2. Values that
                // are neither BDouble nor BBacnetUnsigned set nothing.
                bDynamicEnum = BDynamicEnum.make(((BDouble) value).getInt());
                ((BHonBacnetEnumWritable) presentValuePoint).doSet(bDynamicEnum);
            } else if (value instanceof BBacnetUnsigned) {
                bDynamicEnum = BDynamicEnum.make(((BBacnetUnsigned) value).getInt());
                ((BHonBacnetEnumWritable) presentValuePoint).doSet(bDynamicEnum);
            }
        }

        return null;
    }

    // Asks BHonBacnetService whether the point's handle ord is in read-only view mode and returns
    // "true" or "false".
    public BValue isViewModeReadOnly(BComponent comp, BValue value, Context cx) throws ServerSideCallException {
        String result;
        try {
            BHonBacnetService honBacnetService = (BHonBacnetService) Sys.getService(BHonBacnetService.TYPE);
            IHonBacnetPoint presentValuePoint = (IHonBacnetPoint) comp;
            result = "false";
            if (honBacnetService.isViewModeReadOnly(((BControlPoint) presentValuePoint).getHandleOrd()).getBoolean()) {
                result = "true";
            }
            return BString.make(result);
        } catch (Exception ex) {
            if (BacnetHelper.log.isLoggable(Level.INFO)) {
                BacnetHelper.log.info(ex.getMessage());
            }
            return BString.make("true");
        }
   }

   /**
     * Get the units symbol of the BBacnetVirtualProperty value
     */
    public BValue findSymbol(BComponent comp, BValue value, Context cx)
            throws ServerSideCallException {
        // The argument must be a BBacnetVirtualProperty whose value is a BBacnetEngineeringUnits.
        // Its Niagara unit symbol is returned.
        String symbol;
        try {
            BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty) value;
            symbol = ((BBacnetEngineeringUnits)virtualProperty.getValue()).getNiagaraUnits().getSymbol();
            // An empty symbol is replaced by the unit's text for this context. A null symbol
            // becomes "", and any exception, such as a failed cast, yields "error".
            if (symbol != null && symbol.length() == 0) {
                symbol = ((BBacnetEngineeringUnits)virtualProperty.getValue()).getNiagaraUnits().toString(cx);
            } else if (symbol == null) {
                symbol = "";
            }
        } catch (Exception ex) {
            if (BacnetHelper.log.isLoggable(Level.INFO)) {
                BacnetHelper.log.info("Unable to find units symbol for virtualProperty value");
                BacnetHelper.log.info(ex.getMessage());
            }
            symbol = "error";
        }
        return BString.make(symbol);
    }

    // Treats the read-only users component as a map from user name to a BBoolean slot. A user with
    // a slot gets that flag as "true" or "false". An unknown user, a missing user in the context
    // or any failure gives "false".
    public BValue findUserRights(BComponent comp, BValue value, Context cx)
            throws ServerSideCallException {
        BString result = BString.make("false");
        try {
            BUser user = cx.getUser();
            String userName = user.getUsername();
            BHonBacnetService honBacnetService = (BHonBacnetService) Sys.getService(BHonBacnetService.TYPE);
            BHonBacnetUser honBacnetUser = honBacnetService.getHonDataPointViewReadOnlyUsers();

            if(honBacnetUser.get(userName) != null ) {
                BBoolean readOnly = (BBoolean)honBacnetUser.get(userName);
                result = BString.make(readOnly.toString());
             }
            return result;
        } catch (Exception ex) {
            if (BacnetHelper.log.isLoggable(Level.INFO)) {
                BacnetHelper.log.info("Error while finding user's readonly info");
                BacnetHelper.log.info(ex.getMessage());
            }
        }
        return result ;
    }

        /**
         * Get hon bacnet user component
         */
        public BValue getHonBacnetUserComp (BComponent comp, BValue value, Context cx)
        throws ServerSideCallException {
        // Returns the slot path of the read-only users component held by BHonBacnetService, or ""
        // when that component is absent or the lookup throws.
        BString result = BString.make("");
        try {
            BHonBacnetService honBacnetService = (BHonBacnetService) Sys.getService(BHonBacnetService.TYPE);
            BHonBacnetUser honBacnetUser = honBacnetService.getHonDataPointViewReadOnlyUsers();
            if (honBacnetUser != null) {
               result = BString.make(honBacnetUser.getSlotPath().toString());
            }
            return result;
        } catch (Exception ex) {
            if (BacnetHelper.log.isLoggable(Level.INFO)) {
                BacnetHelper.log.info("Error while finding HonBacnetUser component");
                BacnetHelper.log.info(ex.getMessage());
            }
            return result;
        }
    }

    //endregion
}
