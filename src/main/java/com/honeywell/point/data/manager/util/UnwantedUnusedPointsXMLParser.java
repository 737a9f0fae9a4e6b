/*
 * Reads the station file edm/edm.xml and returns one JSON summary per Network element, in document
 * order. Each summary counts the Points, Schedules and Histories Item entries and how many of each
 * carry delete="1". Trend and Niagara point sub-counts are made only for networks of type
 * "TrendN4:TrendNetwork". A fresh DeleteParameters holds the counts for each network. Any failure
 * is logged at FINER, and the array is returned with whatever networks were finished before the
 * failure; it is empty if the file cannot be read.
 */
package com.honeywell.point.data.manager.util;

import com.honeywell.point.data.manager.common.PointDatabaseManagerConstants;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class  UnwantedUnusedPointsXMLParser
{
  private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

  public JSONArray pointsDeletionSummary()
  {
    String networkName=null;
    String networkType=null;
    JSONArray jsonArr = new JSONArray();
  
    try {
      BOrd fileOrd = BOrd.make("file:^edm/edm.xml");
      BIFile file = (BIFile)fileOrd.resolve().get();    
      XElem deletePointsXMLData= XParser.make(file.getInputStream()).parse(true);
     
      // Only Network elements directly under the root are read, and each yields exactly one JSON
      // object, even if it has no Item children.
      XElem[] networkNodes=deletePointsXMLData.elems("Network");
     
      for(int i=0;i<networkNodes.length;i++)
      {
        networkName=networkNodes[i].get("name");
        networkType=networkNodes[i].get("type");
        
        // Only direct Item children are counted; deeper nested elements are ignored.
        XElem childNodes[]=networkNodes[i].elems("Item");        
        JSONObject jsonObj = calculatePointsToDelete(childNodes,networkName,networkType);
        jsonArr.put(jsonObj);
      }     
    }
    catch(ParserConfigurationException e) {
      if (LOGGER.isLoggable(Level.FINER))
      {
        LOGGER.log(Level.FINER,"ParserConfigurationException occured while parsing the XML file.", e);
      }
    }
    catch(IOException e)
    {
      if (LOGGER.isLoggable(Level.FINER))
      {
        LOGGER.log(Level.FINER, "IOException occured while reading the XML file.",e);
      }
    }
    catch(SAXException e)
    {
      if (LOGGER.isLoggable(Level.FINER))
      {
        LOGGER.log(Level.FINER, "SAXParseException occured while parsing XML file.",e);
      }
    }
    catch(Exception e)
    {
      if (LOGGER.isLoggable(Level.FINER))
      {
        LOGGER.log(Level.FINER, "Something went wrong while parsing XML file.",e);
      }
    }
    return jsonArr;
  }
 
  /**
   * Items whose type is not Points, Schedules or Histories are ignored. Example: Points delete=1,
   * Points delete=0 and Schedules delete=1 give two points with one to delete, and one schedule
   * with one to delete.
   */
  private JSONObject calculatePointsToDelete(XElem[] childNodes, String networkName, String networkType)
  {
    DeleteParameters dp = new DeleteParameters();
    for(int j=0;j<childNodes.length;j++)
    {
      String pointType = childNodes[j].get("type");
      // Only the exact text "1" marks an item for deletion; a missing or different value counts as
      // keep.
      String deleteFlag = childNodes[j].get("delete", null);
     
      if("Points".equals(pointType))
      {
        setIsSecure(dp,childNodes, j);
        dp.totalUnusedAndUnwantedPoints++;
        if ("1".equals(deleteFlag))
        {
          dp.totalPointsToDelete++;
        }
       
        countTrendTypes(networkType, childNodes, j, deleteFlag,dp);   
      }
   
      else if("Schedules".equals(pointType))
      {
        dp.totalSchedules++;
     
        if ("1".equals(deleteFlag))
        {
          dp.totalSchedulesToDelete++;
        }
      }
      else if("Histories".equals(pointType))
      {
        dp.totalHistories++;
     
        if ("1".equals(deleteFlag))
        {
          dp.totalHistoriesToDelete++;
        }
      }    
    }
    return getJsonObject(networkName,networkType,dp);
  }
  /**
   * The key "totalUsedAndUnusedPoints" carries the count of all Points items. The Trend and
   * Niagara counts stay 0 unless the network is of type "TrendN4:TrendNetwork".
   */
  private JSONObject getJsonObject(String networkName,String networkType,DeleteParameters dp){
    JSONObject jsonObj=new JSONObject();
    jsonObj.put("networkName",networkName);
    jsonObj.put("networkType",networkType);
    jsonObj.put("totalTrendPointsToDelete",dp.totalTrendPointsToDelete);
    jsonObj.put("totalNiagaraPointsToDelete",dp.totalNiagaraPointsToDelete);
    jsonObj.put("totalUnusedAndUnwantedTrendPoints",dp.totalUnusedAndUnwantedTrendPoints);
    jsonObj.put("totalUnusedAndUnwantedNiagaraPoints",dp.totalUnusedAndUnwantedNiagaraPoints);
    jsonObj.put("totalUsedAndUnusedPoints",dp.totalUnusedAndUnwantedPoints);
    jsonObj.put("totalSchedules",dp.totalSchedules);
    jsonObj.put("totalHistories",dp.totalHistories);
    jsonObj.put("totalPointsToDelete",dp.totalPointsToDelete);
    jsonObj.put("totalSchedulesToDelete",dp.totalSchedulesToDelete);
    jsonObj.put("totalHistoriesToDelete",dp.totalHistoriesToDelete);
    jsonObj.put("securePointSelected",dp.securePointSelected);
    return jsonObj;
  }
  /**
   * Records the path of a Points item that is both secure="1" and delete="1". A later match
   * overwrites an earlier one, so the last such item in document order wins.
   */
  private void setIsSecure(DeleteParameters dp, XElem[] childNodes, int j)
  {
    if("1".equals(childNodes[j].get("secure", null)) && "1".equals(childNodes[j].get("delete", null)) )
    {
      dp.securePointSelected=childNodes[j].get("path");
    }
  }
  private void countTrendTypes(String networkType, XElem[] childNodes, int j, String deleteFlag, DeleteParameters dp)
  {
    // Sub-counts are kept only for this network type. Items whose "pointtype" is neither Trend nor
    // Niagara add to no sub-count.
    if(networkType.equals("TrendN4:TrendNetwork"))
    {
      String subpointType=childNodes[j].get("pointtype");

      if("Trend".equals(subpointType))
      {
        dp.totalUnusedAndUnwantedTrendPoints++;
        if("1".equals(deleteFlag))
        {
          dp.totalTrendPointsToDelete++;
        }
      }
      else if("Niagara".equals(subpointType))
      {
        dp.totalUnusedAndUnwantedNiagaraPoints++;
        if("1".equals(deleteFlag))
        {
          dp.totalNiagaraPointsToDelete++;
        }
      }
    }
  }
  /**
   * Counters for one network, created anew for each call of calculatePointsToDelete so that counts
   * never carry over between networks.
   */
  private class DeleteParameters
  {
    /**
     * Has no initializer, so it starts at the int default of 0 like the others.
     */
    public int totalUnusedAndUnwantedPoints;
   
    public int totalSchedules = PointDatabaseManagerConstants.ZERO;

    public int totalHistories = PointDatabaseManagerConstants.ZERO;

    public int totalPointsToDelete = PointDatabaseManagerConstants.ZERO;

    public int totalSchedulesToDelete = PointDatabaseManagerConstants.ZERO;

    public int totalHistoriesToDelete = PointDatabaseManagerConstants.ZERO;
 
    /**
     * Holds the four-letter text "null" rather than a JSON null when no secure point is marked for
     * deletion.
     */
    public String securePointSelected = "null";
 
    public int totalTrendPointsToDelete = PointDatabaseManagerConstants.ZERO;
 
    public int totalNiagaraPointsToDelete = PointDatabaseManagerConstants.ZERO;
 
    public int totalUnusedAndUnwantedTrendPoints = PointDatabaseManagerConstants.ZERO;
 
    public int totalUnusedAndUnwantedNiagaraPoints = PointDatabaseManagerConstants.ZERO;

    public DeleteParameters()
    {
    }
  }
}
