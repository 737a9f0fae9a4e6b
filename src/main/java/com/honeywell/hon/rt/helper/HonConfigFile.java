/*
 * Loads per-device BACnet property assignments from the XML files in the honBACnetUtilities
 * module's configFiles directory. loadPropertyAssignmentMap lists that directory through
 * getObjectMappingsFile, resolved against the station or a given Fox session. It then parses each
 * file into a map from object type to a set of BPropertySpecification and stores that map under
 * the file's device id. A file that fails to parse is logged and skipped, so the result holds only
 * the files that loaded.
 */
package com.honeywell.hon.rt.helper;

import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;


public class HonConfigFile
{


  private HonConfigFile()
  {
  }


  /**
   * Uses the local station as the base when there is no session, otherwise the session's ord, and
   * resolves the module directory from it. Any failure in resolving or listing is logged and
   * yields null, which the caller treats like an empty directory.
   */
  @SuppressWarnings("static-access")
  private static BIFile[] getObjectMappingsFile(BFoxSession session)
  {
    BOrd baseOrd = null;

    if (session == null)
    {
      baseOrd = Sys.getStation().getAbsoluteOrd();
    }
    else
    {
      baseOrd = session.getAbsoluteOrd();
    }

    BIFile[] configFiles = null;

    try
    {
      BIDirectory configFilesDirectory = (BIDirectory) BOrd.make(baseOrd, "module://honBACnetUtilities/configFiles").resolve(baseOrd.get()).get();
      configFiles = configFilesDirectory.listFiles();
      

    }
    catch (Exception ex)
    {

    	myLog.log(Level.SEVERE,"Unable to get Object Mappings File\n "+ex);
    }

    return configFiles;

  }

  /**
   * Local-station form; the same as passing a null session.
   */
  public static HashMap loadPropertyAssignmentMap() throws Exception
  {
    return loadPropertyAssignmentMap(null);
  }

  public static HashMap loadPropertyAssignmentMap(BFoxSession session) throws Exception
  {
    HashMap propertyAssignmentMaps = new HashMap();

    BIFile[] files = getObjectMappingsFile(session);

    if (files != null && files.length > 0)
    {
      for (int i = 0; i < files.length; i++)
      {

        // A file named deviceconfig, in any case, is not read as a mapping file and is skipped.
        if (!("deviceconfig".equalsIgnoreCase(files[i].getFileName())))
        {
          try
          {
            HashMap propertyAssignmentMap = new HashMap();

            XElem elem = XParser.make(files[i].getInputStream()).parse(true);

            XElem[] elemsDeviceId = elem.elems("deviceId");
            // Only the first deviceId element counts, and its v attribute defaults to "-1"; a file
            // with no deviceId element fails at index 0 and is skipped through the catch below.
            String deviceId = elemsDeviceId[0].get("v", "-1");

            XElem[] elemsObjType = elem.elems("objType");

            myLog.finer("CentralineConfigFile: loadPropertyAssignmentMap:");
            for (int j = 0; j < elemsObjType.length; j++)
            {
              String objType = elemsObjType[j].get("v", "");
              // An objType with no v attribute is ignored along with all of its propId entries.
              if (!("".equals(objType)))
              {
                BBacnetObjectType type = BBacnetObjectType.make(BacnetHelper.objTypeFromShortTag(objType));

                HashSet propertySpecs = new HashSet();

                XElem[] propIds = elemsObjType[j].elems("propId");
                for (int propIdx = 0; propIdx < propIds.length; propIdx++)
                {
                  // A propId without a numeric v reads as -1 and is dropped.
                  int propIdNo = propIds[propIdx].geti("v", -1);
                  
                  if (propIdNo != -1)
                  {
                    boolean writable = false;
  
                    int attrIndex = propIds[propIdx].attrIndex("writable");
  
                    // Writable only when the attribute is present and equals y in any case; for
                    // example, writable="Y" gives true, while writable="yes" or no attribute gives
                    // false.
                    if (attrIndex != -1 && "y".equalsIgnoreCase(propIds[propIdx].attrValue(attrIndex)))
                    {
                      writable = true;
                    }
  
                    myLog.finer("CentralineConfigFile: loadPropertyAssignmentMap: ObjT: " + type.toString() + " propId=" + propIdNo + " AttrIdx=" + attrIndex);
  
                    propertySpecs.add(new BPropertySpecification(propIdNo, SlotPath.escape(BacnetHelper.getPropertyName(propIdNo)), writable));
                  }
                }
                // A second objType entry of the same type in one file replaces the earlier set.
                propertyAssignmentMap.put(type, propertySpecs);
              }
            }
            // Keyed by the device id string, so a file later in the listing with the same id
            // replaces the earlier file's map.
            propertyAssignmentMaps.put(deviceId, propertyAssignmentMap);
          }
          catch (Exception e)
          {
        	  myLog.log(Level.SEVERE,"unable to load Property Assignment Map\n"+e);
          }
        }
      }
    }

    return propertyAssignmentMaps;
  }

  /**
   * Maps BACnet object type numbers to short tags, for example 2 gives "AV" and 19 gives "MSV";
   * any number not listed returns an empty string.
   */
  @SuppressWarnings("unused")
  private static String objectTypeToString(int objectType)
  {
    String objectTypeAsString = "";


    // BACnet object type numbers
    switch (objectType)
    {
      case 0:
        objectTypeAsString = "AI";
        break;
      case 1:
        objectTypeAsString = "AO";
        break;
      case 2:
        objectTypeAsString = "AV";
        break;
      case 3:
        objectTypeAsString = "BI";
        break;
      case 4:
        objectTypeAsString = "BO";
        break;
      case 5:
        objectTypeAsString = "BV";
        break;
      case 12:
        objectTypeAsString = "LP";
        break;
      case 13:
        objectTypeAsString = "MSI";
        break;
      case 14:
        objectTypeAsString = "MSO";
        break;
      case 19:
        objectTypeAsString = "MSV";
        break;
      case 23:
        objectTypeAsString = "ACC";
        break;
      case 24:
        objectTypeAsString = "PC";
        break;
      default:
        break;
    }

    return objectTypeAsString;
  }


  private static Logger myLog = Logger.getLogger("honBACnetUtilities.ui");
}
