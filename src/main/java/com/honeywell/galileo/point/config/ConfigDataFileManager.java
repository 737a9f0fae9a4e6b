/*
 * Loads the point-list configuration XML into the service as a map from network type to its
 * point-type entries. readConfigurationData first resolves configurations.xml under the config
 * directory of the file root. If that file cannot be found, the default file in the module is
 * copied there, and the directory and file are created as needed. The XML is then read as a stream
 * of element events: each Configuration element starts a new list, and each PointType element
 * inside it adds a ConfigData that carries the enclosing Configuration's attributes. Every failure
 * is caught and logged at FINER.
 */
package com.honeywell.galileo.point.config;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.services.BPointListViewService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class ConfigDataFileManager
{

  private static final String NO_NAME = "NO NAME";
  /**
   * Serves as the base for resolving ords and receives the parsed map.
   */
  private BPointListViewService service;
  private static final String FILE_ROOT = "file:^";
  private static final String CONFIG_DIR = "config";
  private static final int BUFFER_SIZE = 1024;

  public ConfigDataFileManager(BPointListViewService service) {
    this.service = service;
  }


  /**
   * This method will read configurations file
   */
  public void readConfigurationData()
  {
    try {
      BIFile configFile = findConfigurationFile();
      // Null when neither the file-root copy nor the module copy could be obtained; in that case
      // the service's current map is left unchanged.
      if(configFile == null) {
        return;
      }
      Map<String, List<ConfigData>> map = loadConfigurations(configFile);
      // If parsing fails outright, an empty map is set here and replaces any earlier
      // configuration.
      service.setConfigMap(map);
    } catch (Exception exp) {
      if(PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER,"Unexpected error while adding configuration.", exp);
      }
    }
  }

  private BIFile findConfigurationFile()
  {
    BIFile file = null;
    BOrd targetOrd = BOrd.make(FILE_ROOT + CONFIG_DIR + "/configurations.xml");
    try {
      file = (BIFile) targetOrd.resolve(service).get();
      if (file == null) {
        // A null result and an UnresolvedException both fall back to copying the module default.
        file = storeFileFromModuleToStation();
      }
    } catch (UnresolvedException ure) {
      if (PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER, "Unable to find configurations file from the station.", ure);
      }
      file = storeFileFromModuleToStation();
    }
    return file;
  }

  private BIFile storeFileFromModuleToStation()
  {
    BIFile destinationFile = null;
    try {
      BIFile sourceFile = createSourceFile();
      destinationFile = createDestinationFile();
      // When the module file cannot be resolved, the destination is still returned without being
      // filled, and it is then parsed as it stands.
      if (sourceFile != null && destinationFile != null) {
        copyFile(sourceFile,destinationFile);
      }
    }
    catch (Exception exp) {
      if (PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER, "Unexpected error while creating configurations file in to station.", exp);
      }
    }
    return destinationFile;
  }

  private BIFile createDestinationFile()
  {
    BIFile file = null;
    try {
      BDirectory configDir = createConfigFolder();
      if(configDir != null) {
        // A file already present is reused rather than recreated.
        file = (BIFile)configDir.getNavChild("configurations.xml");
        if(file == null) {
          file = configDir.getFileSpace().makeFile(configDir.getFilePath().merge("configurations.xml"));
        }
      }
    }
    catch (Exception exp) {
      if (PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER, "Unexpected error while creating configurations file in to station.", exp);
      }
    }
    return file;
  }

  private BDirectory createConfigFolder()
  {
    // Resolved outside the try, so a failure here propagates to createDestinationFile's catch.
    BDirectory baseDir = (BDirectory) BOrd.make(FILE_ROOT).resolve().get();
    try {
      BDirectory resourceDir = (BDirectory)baseDir.getNavChild(CONFIG_DIR);
      if(resourceDir == null) {
        BFileSpace fileSpace = baseDir.getFileSpace();
        resourceDir = fileSpace.makeDir(baseDir.getFilePath().merge(CONFIG_DIR));
      }
      return resourceDir;
    }catch (Exception exp) {
      if (PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER, "Unable to create config folder in the stations to store configurations file.", exp);
      }
    }
    return null;
  }

  private void copyFile(BIFile sourceFile, BIFile destFile) throws IOException
  {

    try(InputStream input = sourceFile.getInputStream())
    {
      try(OutputStream output = destFile.getOutputStream()) {
        byte[] buffer = new byte[BUFFER_SIZE];
        int readBytes;
        // Copies in 1024-byte chunks until read returns -1; the try-with-resources blocks close
        // the output stream first, then the input stream.
        while((readBytes = input.read(buffer)) > 0) {
          output.write(buffer, 0, readBytes);
        }
      }
    }
  }

  //Resolve the default configurations file shipped with the module
  private BIFile createSourceFile() {
    BIFile file = null;
    // Only UnresolvedException is caught here; other resolve failures reach the catch in
    // storeFileFromModuleToStation.
    BOrd targetOrd = BOrd.make("module://galileoPointViewer/resources/config/configurations.xml");
    try {
      file = (BIFile)targetOrd.resolve(service).get();
    } catch (UnresolvedException ure) {
      if (PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER, "Unable to find configurations file from the module.", ure);
      }
    }
    return file;
  }

  /**
   * Parse and load the xml file
   */
  private Map<String,List<ConfigData>> loadConfigurations(BIFile configFile){
    XParser xParser = null;
    // Starts empty, so a parse failure returns an empty map rather than null; a partial result is
    // dropped because map is reassigned only after parsing finishes.
    Map<String,List<ConfigData>> map = new HashMap<>();
    try{
      xParser = XParser.make(configFile.getInputStream());
      map = parseConfigurationData(xParser);
    }
    catch (Exception exp)
    {
      if(PointListUtil.LOG.isLoggable(Level.FINER)) {
        PointListUtil.LOG.log(Level.FINER, "Unable to parse configurations xml file.", exp);
      }
    }
    finally
    {
      if(xParser != null)
      {
        // Closes the parser whether parsing succeeded or failed.
        xParser.close();
      }
    }
    return map;
  }


  private Map<String,List<ConfigData>> parseConfigurationData(XParser xParser)throws Exception
  {
    // These placeholders apply if a PointType appears before any Configuration; such entries go
    // into a list that is never put into the map.
    String networkType = "NO NETWORK";
    String propertyLocation = "NO LOCATION";
    String propertyName = NO_NAME;
    List<ConfigData> list = new ArrayList<>();
    Map<String,List<ConfigData>> map = new HashMap<>();
    while(xParser.next() != XParser.EOF)
    {
      // An error on a single event is logged and parsing continues with the next event; an
      // exception from next() itself ends the whole parse.
      try {
        if (xParser.type() == XParser.ELEM_START && "Configuration".equals(xParser.elem().name())) {
          networkType = getAttributeValue(xParser.elem(), "NetworkType", "NO NETWORK");
          propertyLocation = getAttributeValue(xParser.elem(), "PropertyLocation", "NO LOCATION");
          propertyName = getAttributeValue(xParser.elem(), "PropertyName",NO_NAME);
          list = new ArrayList<>();
        } else if (xParser.type() == XParser.ELEM_END && "Configuration".equals(xParser.elem().name())) {
          // Keyed by network type, so a later Configuration with the same NetworkType replaces the
          // earlier list; for example, two Configuration elements with NetworkType "BACnet" keep
          // only the second one's points.
          map.put(networkType, list);
        } else if (xParser.type() == XParser.ELEM_START && "PointType".equals(xParser.elem().name())) {
          ConfigData objData = loadPointConfigData(xParser.elem(), networkType, propertyLocation, propertyName);
          list.add(objData);
        }
      }
      catch (Exception exp)
      {
        if(PointListUtil.LOG.isLoggable(Level.FINER)) {
          PointListUtil.LOG.log(Level.FINER, "Unexpected error while parsing configuration xml file.", exp);
        }
      }
    }
    return map;
  }

  /**
   * Loads point configuration data for current point type.
   */
  private ConfigData loadPointConfigData(XElem element, String networkType, String propertyLocation, String propertyName)
  {
    ConfigData objData = new ConfigData();
    objData.setNetworkType(networkType);
    objData.setPropertyLocation(propertyLocation);
    objData.setPropertyName(propertyName);
    // Name gives the point type; Condition and Value are optional and fall back to the defaults
    // passed here.
    objData.setPointType(getAttributeValue(element, "Name", NO_NAME));
    objData.setConditionType(getAttributeValue(element, "Condition","NO CONDITION"));
    objData.setConditionValue(getAttributeValue(element, "Value",""));
    return objData;
  }

  //Get attribute value from XElement or default if value is not configured
  private String getAttributeValue(XElem element, String attributeName, String defaultValue)
  {
    // Returns defaultValue when the element has no attribute of that name.
    return element.get(attributeName, defaultValue);
  }
}
