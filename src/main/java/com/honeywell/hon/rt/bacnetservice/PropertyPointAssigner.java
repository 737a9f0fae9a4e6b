/*
 * Static helpers that link a BACnet proxy point to its device. The one-argument
 * createPropertyPoints finds the BHonBacnetService and the BBacnetDevice from the point and passes
 * them to the overload. The overload looks up the property specifications for the point's object
 * type and filters them against the point's AvailableBacnetProperties slot. getArraySize and
 * getListValues read raw values from the device through the network's client layer, both going
 * through the same network-to-stack cast chain. The ord helpers turn a point's proxy object id
 * into the station ord of its virtual object.
 */
package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.helper.BPropertySpecification;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.BHonBacnetStringWritable;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.driver.util.DrUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Type;

public class PropertyPointAssigner {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private PropertyPointAssigner() {}

    /* Definition of constant variables */
    // char used to separate the object type name and the instance number in a virtual component name
    private static final char NAME_SEP = '_';
    // String to separate parent station component name and bacnet object name
    private static final String VIRTUAL_ORD_MIDDLE_BIT = "/virtual|virtual:/";
    // The name given to objects whose ord cannot be determined
    private static final String UNKNOWN_VIRTNAME = "unknown";
    /* Name of the bacnet tuning policy */
    public static final String honTuningPolicyName = "Hon";

    private static boolean useTempPoints = false;

    /**
     * Only isPropertyAvailable logs here; every other method logs through BHonBacnetService.log.
     */
    private static final Logger LOG = Logger.getLogger("PropertyPointAssigner");

    /**
     * Collects the BACnet properties assigned to the object type of the parent point
     * @param presentValuePoint - the parent point
     * @return vector of property names mapped to their property ids, or null on error
     */
    public static BVector createPropertyPoints(BControlPoint presentValuePoint)
    {
        // Any exception from resolving the ord, casting, or finding the device is logged at
        // SEVERE, and the method returns null. The overload instead returns an empty vector.
        try
        {

            String msg = "PropertyPointAssigner createPropertyPoints: presentValuePoint = " + presentValuePoint;
            // The ord is "service:" followed by the service's type spec; resolving it against the
            // point returns the station's BHonBacnetService instance.
            BOrd ord = BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString());
            BHonBacnetService service = (BHonBacnetService)ord.get(presentValuePoint);
            msg+= ", service= " + service;
            BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(presentValuePoint);
            msg+=", bacnetDevice = " + bacnetDevice;
            BHonBacnetService.log.finer(msg);

            return createPropertyPoints(presentValuePoint, service, bacnetDevice);
        }
        catch(Exception ex)
        {
            BHonBacnetService.log.log(Level.SEVERE,"\n" + ex);
        }
        return  null;
    }

    /**
     * Returns true when availableProps is empty, meaning no restriction. Otherwise it returns true
     * if any token parses to propertyId. For example, "85;86;101" gives true for 86 and false for
     * 87. A token that does not parse, such as "x" or " 86" with a space, is logged and skipped.
     */
    private static boolean isPropertyAvailable(String availableProps, int propertyId)
    {
        //The available properties are semicolon (;) separated
        //Example "85;86;101"

        if( availableProps.length() == 0)
        {
            return true;
        }

        // StringTokenizer drops empty tokens, so "85;;86" behaves like "85;86".
        StringTokenizer stAvailableProps = new StringTokenizer(availableProps, ";");

        while(stAvailableProps.hasMoreTokens())
        {
            String propId = stAvailableProps.nextToken();
            try
            {
                if( Integer.parseInt(propId) == propertyId)
                {
                    return true;
                }
            }
            catch (NumberFormatException ex)
            {
                if ( LOG.isLoggable(Level.SEVERE) )
                {
                    LOG.severe("Unable to find available properties \n" + ex);
                }
            }
        }
        return false;
    }

    /**
     * Collects the BACnet properties assigned to the object type of the parent point
     * @param presentValuePoint - the parent point
     * @param service - the Hon BACnet service holding the property assignments
     * @param bacnetDevice - the BBacnet device
     * @return vector of property names mapped to their property ids
     */
    public static BVector createPropertyPoints(BControlPoint presentValuePoint, BHonBacnetService service, BBacnetDevice bacnetDevice)
    {
        // Every early return below hands back this empty vector, never null.
        BVector propertyPointsIds = new BVector();
        String msg = null;

        if (presentValuePoint == null)
        {
            msg = "PropertyPointAssigner: createPropertyPoints: Error parent point must not be null!";
            BHonBacnetService.log.warning(msg);
            return propertyPointsIds;
        }

        BAbstractProxyExt proxyExt = presentValuePoint.getProxyExt();
        // The object id needed for the map lookup comes only from a BBacnetProxyExt, so points
        // with any other proxy get no properties.
        if ( proxyExt == null  || !(proxyExt instanceof BBacnetProxyExt))
        {
            msg = "createPropertyPoints: PropertyPointAssigner Error parent point has no BacnetProxyExt!";
            BHonBacnetService.log.warning(msg);
            return propertyPointsIds;
        }

        msg = "PropertyPointAssigner: createPropertyPoints: presentValuePoint=" + presentValuePoint;
        msg+=", service=" + service;
        msg+=", bacnetDevice=" + bacnetDevice;
        BHonBacnetService.log.finer(msg);

        BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt)proxyExt;
        // The object type taken from the proxy's object id is the key into the service's
        // assignment map.
        BBacnetObjectType objType = BBacnetObjectType.make(bacnetProxyExt.getObjectId().getObjectType());

        // A null map is reported as the service not running, and an empty result is returned.
        HashMap propertyAssignmentMap = service.getPropertyAssignmentMap(bacnetDevice);
        if( propertyAssignmentMap == null)
        {
            msg = "PropertyPointAssigner Warning, HonBacnetService is not running!";
            BHonBacnetService.log.warning(msg);
            return propertyPointsIds;
        }

        // The map values are HashSets of BPropertySpecification. A type with no entry logs the
        // same message and returns empty.
        HashSet propertySpecs = (HashSet)propertyAssignmentMap.get(objType);
        if( propertySpecs == null)
        {
            msg = "PropertyPointAssigner: createPropertyPoints: Warning, HonBacnetService is not running!";
            BHonBacnetService.log.warning(msg);
            return propertyPointsIds;
        }

        // Get the available proprieties
        String availableProps = "";
        // Filtering happens only when the point has an AvailableBacnetProperties slot, whose value
        // is read as a BString. If that slot holds an empty string, isPropertyAvailable passes
        // every spec, so the result is the same as having no slot.
        boolean availableBacnetProperties = false;
        BValue v = presentValuePoint.get("AvailableBacnetProperties");
        if ( v  != null)
        {
            availableBacnetProperties = true;
            availableProps = ((BString)v).getString();
        }

        // HashSet iteration order is not defined, so the order of entries in the vector can vary
        // from one call to the next.
        for( Iterator it = propertySpecs.iterator(); it.hasNext();  )
        {
            BPropertySpecification propertySpec = ((BPropertySpecification)it.next());

            // Check if the property id was defined in the available properties
            if(availableBacnetProperties &&
                    !isPropertyAvailable(availableProps, propertySpec.getPropertyId()) )
            {
                continue;
            }

            // Each entry maps the specification's display name to its property id wrapped as a BInteger.
            propertyPointsIds.add(propertySpec.getDisplayName(), BInteger.make(propertySpec.getPropertyId()));
        }
        return propertyPointsIds;
    }

    /**
     * Reads element 0 of the array property, which BACnet defines as the element count; an array
     * of 16 entries returns 16. Any failure, including a bad cast of the network or stack, returns
     * -1, so callers must check for it.
     */
    public static int getArraySize(BBacnetDevice bacnetDevice, BBacnetObjectIdentifier objectIdentifier, int propertyId )
    {
        try
        {
            BBacnetNetwork bacnetNetwork = (BBacnetNetwork)bacnetDevice.getNetwork();
            BBacnetClientLayer bacnetClientLayer = ((BBacnetStack)bacnetNetwork.getBacnetComm()).getClient();
            // array index 0 holds the array size
            return AsnUtil.fromAsnUnsignedInt(bacnetClientLayer.readProperty(bacnetDevice.getAddress(), objectIdentifier, propertyId, 0));
        }
        catch(Exception e)
        {
            String msg = "Cannot get array size for propertyId " + propertyId + " !";
            BHonBacnetService.log.warning(msg + e);
            return -1;
        }
    }

    /**
     * Helper function to read the list values from bacnet device
     * @param propertyInfo - the property info
     * @param bacnetDevice
     * @param objectIdentifier
     * @param propertyId
     * @return  returns the int array of values from the Bacnet device
     */
    public static int[] getListValues(PropertyInfo propertyInfo, BBacnetDevice bacnetDevice, BBacnetObjectIdentifier objectIdentifier,  int propertyId )
    {
        BHonBacnetService.log.finer("PropertyPointAssigner: getListValues:  for propertyId " + propertyId + " !");

        int[] listValues = null;

        byte[] encodedValue = null;
        try
        {
            // A down or disabled device is never read, and the method then returns null.
            if(!bacnetDevice.getHealth().getDown() && bacnetDevice.getEnabled())
            {
                // Reads with array index -1, unlike getArraySize's index 0. readProperty turns a
                // failure into an exception, which is caught just below.
                encodedValue = readProperty(propertyInfo, bacnetDevice, objectIdentifier, propertyId, -1);
            }
        }
        catch(Exception e)
        {
            BHonBacnetService.log.warning("PropertyPointAssigner: getListValues: Cannot get read property for propertyId" + propertyId + " !" + e);
            encodedValue = null;
        }

        // Null means no read or a failed read. A read that returns no bytes yields empty arrays
        // instead.
        if( encodedValue != null)
        {
            int listSize = encodedValue.length;
            BHonBacnetService.log.finer("PropertyPointAssigner: getListValues: listSize = " + listSize);
            // The bytes are taken in pairs. For 4 bytes [a, 2, b, 5], backupListValues becomes [a,
            // b] and listValues becomes [2, 5]. The (int) cast sign-extends, so a value byte of
            // 0xFF becomes -1.
            int backupListValues[] = new int [listSize/2];
            int j=0;
            listValues = new int [listSize/2];
            // the encoded bytes come in pairs: a leading byte followed by the value byte
            for(int i=0; i+1<listSize; i++, j++ )
            {
                backupListValues[j] = (int)encodedValue[i];
                // The ++i here, together with the loop's i++, moves two bytes per pass while j
                // moves one slot.
                listValues[j] = (int) encodedValue[++i];
            }
            BHonBacnetService.log.finer("PropertyPointAssigner: getListValues: encodedValue = " +  ByteArrayUtil.toHexString(encodedValue) );
        }
        return listValues;
    }


    /**
     * Returns the raw encoded bytes from the client layer. On failure it logs at SEVERE and throws
     * a plain Exception with no message or cause, so callers learn only that the read failed.
     */
    private static  byte[] readProperty(PropertyInfo propertyInfo,
                                        BBacnetDevice bacnetDevice,
                                        BBacnetObjectIdentifier objectIdentifier,
                                        int propertyId,
                                        int arrayIndex) throws Exception
    {
        try
        {
            BBacnetNetwork bacnetNetwork = (BBacnetNetwork)bacnetDevice.getNetwork();
            BBacnetClientLayer bacnetClientLayer = ((BBacnetStack)bacnetNetwork.getBacnetComm()).getClient();
            return bacnetClientLayer.readProperty(bacnetDevice.getAddress(), objectIdentifier, propertyId, arrayIndex);
        }
        catch( Exception e )
        {
            BHonBacnetService.log.log(Level.SEVERE, "Unable to read property\n" + e);
        }
        throw new Exception();
    }

    /**
     * Checks if the Type is Writable
     */
    private static boolean isControlPointTypeWritable( Type type )
    {
        // Compares exact types with equals, so a subclass of these writable types matches only if
        // it is listed here itself.
        return BBooleanWritable.TYPE.equals(type) ||
                BEnumWritable.TYPE.equals(type) ||
                BStringWritable.TYPE.equals(type) ||
                BNumericWritable.TYPE.equals(type) ||
                BHonBacnetBooleanWritable.TYPE.equals(type)||
                BHonBacnetEnumWritable.TYPE.equals(type)||
                BHonBacnetStringWritable.TYPE.equals(type)||
                BHonBacnetNumericWritable.TYPE.equals(type);
    }

    /**
     * Creates the station ord of the BACnet virtual object behind the point's proxy extension
     *
     */
    public static BOrd createBacnetVirtualObjectOrd(BControlPoint presentValuePoint) {
        // Prefixes "station:|" to the device-relative path built below.
        return BOrd.make("station:|" + proxyPointToBacnetVirtualObjectOrd(presentValuePoint));
    }

    /**
     * Helper method to build the virtual object ord string for the point's BACnet proxy
     *
     */
    private static String proxyPointToBacnetVirtualObjectOrd(BControlPoint presentValuePoint)
    {
        // Returns null when the point has no proxy extension. An extension that is not a
        // BBacnetProxyExt throws ClassCastException at this cast.
        BBacnetProxyExt bacnetProxyExt =
                (BBacnetProxyExt)presentValuePoint.getProxyExt();
        if (bacnetProxyExt == null)
        {
            return null;
        }
        // The extension's slots are loaded before its object id is read.
        bacnetProxyExt.loadSlots();
        String virtualComponentName =
                objectIdToVirtualComponentName(bacnetProxyExt.getObjectId());
        // The nearest BDevice ancestor supplies the slot path prefix. For instance 7 of an object
        // type whose tag is T, the result is the device's slot path + "/virtual|virtual:/T_7".
        BDevice device = (BDevice)DrUtil.getParent(presentValuePoint, BDevice.TYPE);
        return device.getSlotPathOrd().toString() + VIRTUAL_ORD_MIDDLE_BIT +
                virtualComponentName;
    }

    /**
     * Return the comp name of the BACnet object Id
     *
     */
    private static String objectIdToVirtualComponentName(BBacnetObjectIdentifier objectId)
    {

        // Used as the name when the object id is not a value, giving
        // ".../virtual|virtual:/unknown".
        String virtCompName = UNKNOWN_VIRTNAME;
        if(objectId.isValue())
        {
            int bacnetObjectInstanceNum = objectId.getInstanceNumber();
            int bacnetObjectTypeNum = objectId.getObjectType();

            String nameOfObjectType = BBacnetObjectType.tag(bacnetObjectTypeNum);

            // Joins the object type tag and the instance number with '_', so type tag T and
            // instance 7 give "T_7".
            virtCompName = nameOfObjectType + NAME_SEP + bacnetObjectInstanceNum;
        }
        return virtCompName;
    }

}
