/*
 * Finds the Easy Healthy Building service, zones, KPI and KPI summary components by resolving
 * service ords and BQL queries against the running station, and adds or removes the module's alarm
 * and history extensions on control points. Adding extensions goes from addNiagaraExtensions to
 * addNiagaraAlarmAndHistoryExtensions, which scans a point's dynamic slots through getExt and
 * creates only what is missing; numeric alarm limits come from a zone chosen by the static
 * pointDroppedZoneId. Extension slots are recognised by name prefix or by an escaped "ehb:history"
 * marker, so slots whose names carry a numeric suffix are still found. Also maps percentages to
 * wellness levels, converts temperatures to Celsius, encodes image files as Base64 and hands out
 * zone ids from the service counter under a shared lock. Most operations catch exceptions, log
 * them at FINER and signal failure with a false return, an empty result or an unchanged point.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.alarm.BEasyHealthyBuildingOutOfRangeAlgorithm;
import com.honeywell.easyhealthybuilding.model.BEasyBooleanIntervalHistoryExt;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingAllZonesSummary;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.BEasyNumericIntervalHistoryExt;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.event.BEasyHealthyBuildingEvent;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.model.summary.base.BAbstractKpiSummary;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.tridium.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.file.types.image.BImageFile;
import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMarker;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;
import javax.baja.units.UnitException;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * This utility defines helper functions used anywhere
 *  
 */

public class EasyHealthyBuildingUtils
{
  /**
   * Shared by every caller in the station. setPointDroppedZoneId must store the target zone before
   * a numeric point gets new extensions, because addExtensionsToNumericPoints reads it to pick the
   * zone whose limits go into the alarm.
   */
  public static int pointDroppedZoneId;
  /**
   * Supplies the localized labels that getHighLimitTextValue, getLowLimitTextValue and
   * preparePresentValueText put into the alarm texts.
   */
  private static final Lexicon lex = Lexicon.make(EasyHealthyBuildingUtils.class);
  public static final int DEFAULT_ZONE_ID=0;
  /**
   * Number of entries setLimitToAlgo expects from getNumericKpiLimits: index 0 is the low limit
   * and index 1 the high limit. With any other size the algorithm's limits are left as they were.
   */
  public static final int UNIT_LIST_SIZE=2;
  /**
   * Guards the read, increment and write of the service zone counter in getZoneId, so two callers
   * in this JVM cannot get the same id.
   */
  private static final Object locker = new Object();
  public static final int DEFAULT_HISTORY_INTERVAL = 30;
  /**
   * Base slot names for created extensions. addSlotToPoint appends a number when a name is taken,
   * and the startsWith checks in isHealthyBuildingAlarmExtension and
   * isHealthyBuildingHistoryExtension still match those suffixed names.
   */
  public static final String NUMERIC_HISTORY_SLOT_NAME = "ehBuildingNumericInterval";
  public static final String BOOLEAN_HISTORY_SLOT_NAME = "ehBuildingBooleanInterval";
  public static final String  PREFIX_HISTORY_NAME = "ehbInterval";
  public static final String NUMERIC_ALARM_EXT_SLOT_NAME = "ehBuildingOutOfRangeAlarmExt";
  public static final String BOOLEAN_ALARM_EXT_SLOT_NAME = "ehBuildingBooleanChangeOfStateAlarmExt";
  /**
   * Prefix of every BQL lookup here. A Niagara type spec follows it, and getZone also adds a where
   * clause.
   */
  public static final String BQL_SELECT_ALL_QUERY = "bql:select * from ";
  
  
  /**
   * Sends nothing when the service cannot be resolved or the event id is 0, so callers must give
   * an event a non-zero id first.
   */
  public static void fireEasyHealthyBuildingEvent(BEasyHealthyBuildingEvent event)
  {
    BEasyHealthyBuildingService service = getEasyHealthyBuildingService();
    
    if (service != null)
    {
    	if(event.getId() != BEasyHealthyBuildingEvent.UNKNOWN)
    	{
    		service.fireEasyHealthyBuildingEvent(event);
    	}
    }
  }
  
  /**
   * Get the Easy Healthy Building service of the station
   *
   * @return the service, or null if it cannot be resolved
   */
  public static BEasyHealthyBuildingService getEasyHealthyBuildingService()
  {
    // Resolved as a "service:" ord against the station. Any exception during resolution, for
    // example when the service is not installed, ends in null, so every caller must test for null.
    String serviceType = "easyHealthyBuilding:EasyHealthyBuildingService";
    try
    {
      return (BEasyHealthyBuildingService)BOrd.make("service:" + serviceType).get(Sys.getStation());
    }
    catch(Exception ex)
    {
      return null;
    }
  }
  

  /**
   * Get KPI Component
   *
   * @return List<BAbstractKpi>
   */
  public static List<BAbstractKpi> getKpiComponents(BKpiTypeEnum kpiType)
  {
    // A new list is built on each call, so callers may change it freely. It is empty when the
    // station holds no KPI component.
    List<BAbstractKpi> kpiComps = new ArrayList<>();
    String niagaraType = "easyHealthyBuilding:AbstractKpi";
    String bql = BQL_SELECT_ALL_QUERY + niagaraType;
    BOrd ord = BOrd.make(bql);
    // The query returns every AbstractKpi subtype in the station, so filtering by KPI type happens
    // in the loop below.
    BITable<?> table = (BITable<?>)ord.get(Sys.getStation());
    
    TableCursor<?> cursor = table.cursor();
    try
    {
      while(cursor.next())
      {
        BAbstractKpi kpiComp = (BAbstractKpi)cursor.get();
        // A null kpiType keeps every row. Otherwise the types are compared by reference.
        if(kpiType != null && !(kpiComp.getKpiType() == kpiType))
        {
          continue;
        }
        kpiComps.add(kpiComp);
      }
    }
    finally
    {
      cursor.close();
    }
    
    return kpiComps;
  }
  
  
  /**
   * Get KPI Component from valid Zones
   *
   * @return List<BAbstractKpi>
   */
  public static List<BAbstractKpi> getKpiComponentsFromValidZones(BKpiTypeEnum kpiType)
  {    
	  // Filters the fresh list in place. Precondition: every KPI's parent is a
	  // BEasyHealthyBuildingZone, or the cast in the predicate throws ClassCastException out of
	  // this method.
	  List<BAbstractKpi> kpiComps = getKpiComponents(kpiType);
	  
	  kpiComps.removeIf(kpiComp->{
		    BEasyHealthyBuildingZone zone = (BEasyHealthyBuildingZone) kpiComp.getParent();
		    return !zone.isZoneValid();
		  });
    
    return kpiComps;
  }
    
  /**
   *   Get summary component for the whole station
   * @return the summary component, or null if none exists
   */
  public static BEasyHealthyBuildingAllZonesSummary getAllZonesSummary()
  {
	  BEasyHealthyBuildingService service = getEasyHealthyBuildingService();
	    
	    if (service == null)
	    {
	      return null;
	    }
	    
	    // Only direct children of the service are searched. When several summaries exist, the
	    // first in child order is returned.
	    BEasyHealthyBuildingAllZonesSummary[] comps = service.getChildren(BEasyHealthyBuildingAllZonesSummary.class);
	    if(comps == null || comps.length==0)
	    	return null;
	    else
	    	return comps[0];
  }
  
  /**
   * Get KPI Summary Component
   *
   * @return List<BAbstractKpiSummary>
   */
  public static List<BAbstractKpiSummary> getKpiSummaryComponents(BKpiTypeEnum kpiType)
  {
    List<BAbstractKpiSummary> kpiSummaryComps = new ArrayList<>();
    String niagaraType = "easyHealthyBuilding:AbstractKpiSummary";
    String bql = BQL_SELECT_ALL_QUERY + niagaraType;
    BOrd ord = BOrd.make(bql);
    BITable<?> table = (BITable<?>)ord.get(Sys.getStation());
    
    TableCursor<?> cursor = table.cursor();
    try
    {
      while(cursor.next())
      {
      	BAbstractKpiSummary kpiSummaryComp = (BAbstractKpiSummary)cursor.get();
        if(kpiType != null && !(kpiSummaryComp.getKpiType() == kpiType))
        {
          continue;
        }
        kpiSummaryComps.add(kpiSummaryComp);
      }
    }
    finally
    {
      cursor.close();
    }
    
    return kpiSummaryComps;
  }
  
  /**
   * Get KPI Summary Component
   *
   * @return the first BAbstractKpiSummary, or null if none exists
   */
  public static BAbstractKpiSummary getKpiSummaryComponent(BKpiTypeEnum kpiType)
  {
	  // Built on the full query, so a null kpiType simply returns the first summary the station
	  // query yields.
	  List<BAbstractKpiSummary> comps = getKpiSummaryComponents(kpiType);
	  if(comps.isEmpty())
		  return null;
	  else
		  return comps.get(0);
    
  }
  
  /**
   * Each threshold is an inclusive lower bound: 90 and up is excellent, 75 to 89 good, 60 to 74
   * fair, and anything lower, negatives included, poor. For example 74 gives fair and 75 gives
   * good.
   */
  public static BWellnessEnum getWellness(int healthyPercentage)
  {
       if(healthyPercentage >= 90)
         return BWellnessEnum.excellent;
       else if(healthyPercentage >= 75)
         return BWellnessEnum.good;
       else if(healthyPercentage >= 60)
         return BWellnessEnum.fair;
       else
         return BWellnessEnum.poor;
  }
  
  /**
   * Uses five levels with cut-offs that differ from getWellness: 90 and up excellent, 70 to 89
   * good, 50 to 69 fair, 30 to 49 poor, below 30 inadequate. For example 72 is good here but fair
   * in getWellness, and 55 is fair here but poor there.
   */
  public static BWellnessEnum getKPIWellness(int healthyPercentage)
  {
       if(healthyPercentage >= 90)
         return BWellnessEnum.excellent;
       else if(healthyPercentage >= 70)
         return BWellnessEnum.good;
       else if(healthyPercentage >= 50)
         return BWellnessEnum.fair;
       else if(healthyPercentage >= 30)
         return BWellnessEnum.poor;
       else
         return BWellnessEnum.inadequate;
  }
  
  /**
   * Get all the Zones
   *
   * @return List<BEasyHealthyBuildingZone>
   */
  public static List<BEasyHealthyBuildingZone> getAllZones()
  {
    List<BEasyHealthyBuildingZone> zonesList = new ArrayList<>();
    String niagaraType = "easyHealthyBuilding:EasyHealthyBuildingZone";
    String bql = BQL_SELECT_ALL_QUERY + niagaraType;
    BOrd ord = BOrd.make(bql);
    // Zones are returned whatever their validity or enabled state. getValidZones and
    // getAlarmClassOfAllKpi filter afterwards.
    BITable<?> table = (BITable<?>)ord.get(Sys.getStation());

    TableCursor<?> cursor = table.cursor();
    Map<String,String> map = new HashMap<>();   
    
    try
    {
      while(cursor.next())
      {
      	zonesList.add((BEasyHealthyBuildingZone)cursor.get());                  
      }
    }
    finally
    {
      cursor.close();
    }
    
    return zonesList;
  }
  
  /**
   * Get all valid Zones
   *
   * @return List<BEasyHealthyBuildingZone>
   */
  public static List<BEasyHealthyBuildingZone> getValidZones()
  {
	  // getAllZones returns a new list, so removing zones whose isZoneValid is false does not
	  // affect any other caller.
	  List<BEasyHealthyBuildingZone> zones = getAllZones();
	  
	  zones.removeIf(zone->{
		    return !zone.isZoneValid();
		  });
	  
    return zones;
  }
  
  /**
   *  Increments the zone counter of the service and returns the new zone id
   *  
   * @return int
   */
  public static int getZoneId()
  {   
    // Stays 0 when the service is missing or the lookup throws. Callers get 0 in both cases, not
    // an error.
    int zoneId = DEFAULT_ZONE_ID;
    
    try
    {
    	
    	// Looked up by type rather than by the service ord used in getEasyHealthyBuildingService.
    	// An exception here is caught below, logged as SEVERE, and 0 is returned.
    	BEasyHealthyBuildingService ehbService = (BEasyHealthyBuildingService)Sys.getService(BEasyHealthyBuildingService.TYPE);
        if(ehbService!=null)
        {
        	// The lock spans both the read and the write, so the increment is atomic among callers
        	// of this method. For example, a counter of 4 becomes 5 and 5 is returned.
        	synchronized(locker)
        	{
        		zoneId = ehbService.getZoneCounter() + 1;
        		ehbService.setZoneCounter(zoneId);
        	}
        	
        }
        else
        {
          EasyHealthyBuildingHelper.getLogger().log(Level.SEVERE, "Easy Healthy Building Service not added");
        }
    }
    catch(Exception ex)
    {
        EasyHealthyBuildingHelper.getLogger().log(Level.SEVERE, "Error in getting latest zone Id", ex);
    }
    return zoneId;
  }     
 
  /**
   * Get the Zone with the given zone id
   *
   * @return BEasyHealthyBuildingZone, or null if not found
   */
  public static BEasyHealthyBuildingZone getZone(String zoneId)
  {
    String niagaraType = "easyHealthyBuilding:EasyHealthyBuildingZone";
    // zoneId is inserted as-is into the where clause, so "3" produces "bql:select * from
    // easyHealthyBuilding:EasyHealthyBuildingZone where zoneId=3".
    String bql = BQL_SELECT_ALL_QUERY + niagaraType+" where zoneId="+zoneId;
    BOrd ord = BOrd.make(bql);
    BITable<?> table = (BITable<?>)ord.get(Sys.getStation());

    TableCursor<?> cursor = table.cursor();
    Map<String,String> map = new HashMap<>();   
    
    BEasyHealthyBuildingZone zone = null;
    
    // If several zones share the id, the loop keeps the last row. If none matches, null is
    // returned.
    try
    {
      while(cursor.next())
      {
      	zone = (BEasyHealthyBuildingZone)cursor.get();                    
      }
    }
    finally
    {
      cursor.close();
    }
    
    return zone;
  }
  
 	/**
 	 * Collects the distinct alarm class names of alarm extensions on points linked to the seven KPIs
 	 * of every enabled zone. Disabled zones are skipped. The list order follows HashMap key order,
 	 * not zone order.
 	 */
 	public static List<String> getAlarmClassOfAllKpi() {
 		List<String> lstClasses = new ArrayList<>();
 		// Keys and values are the same class name, so the map works as a set: a class used on many
 		// points or zones becomes one entry.
 		Map<String, String> mapClasses = new HashMap();
 		List<BEasyHealthyBuildingZone> zones = getAllZones();
 		for(BEasyHealthyBuildingZone zone : zones)
 		{
 			if(zone.getEnabled())
 			{
 	 			zone.lease();
 	 			mapClasses.putAll(getAlarmClassesOfKpi(zone.getTemperatureKpi()));
 	 			mapClasses.putAll(getAlarmClassesOfKpi(zone.getHumidityKpi()));
 	 			mapClasses.putAll(getAlarmClassesOfKpi(zone.getCo2Kpi()));
 	 			mapClasses.putAll(getAlarmClassesOfKpi(zone.getPm25Kpi()));
 	 			mapClasses.putAll(getAlarmClassesOfKpi(zone.getTvocKpi()));
 	 			mapClasses.putAll(getAlarmClassesOfKpi(zone.getOccupancyKpi()));
 	 			mapClasses.putAll(getAlarmClassesOfKpi(zone.getAchKpi()));
 			}
 		}
 		Set<String> allClasses = mapClasses.keySet();
 		lstClasses.addAll(allClasses);
 		return lstClasses;
 	}
 	
 	public static Map<String, String> getAlarmClassesOfKpi(BAbstractKpi abstractKpi) {
 		Map<String, String> lstClasses = new HashMap<>();
 		// linkedPoints holds slot paths separated by newlines. A null value, an empty string or
 		// the literal text "null" gives an empty map.
 		String pointsLinked = abstractKpi.getLinkedPoints();
 		if (pointsLinked != null && !pointsLinked.isEmpty() && !pointsLinked.equals("null")) {
 			String[] pointsOrd = pointsLinked.split("\n");
 			lstClasses = getAlarmClassesInPoints(pointsOrd);
 		}
 		return lstClasses;
 	}

 	private static Map<String, String> getAlarmClassesInPoints(String[] pointsOrd) {
 		Map<String, String> lstClasses = new HashMap<>();
 		for (String strPoint : pointsOrd) {
 			// Each path is resolved as "station:|" plus the path. Points whose status bits equal
 			// the null status are skipped, so their alarm classes are never reported.
 			BControlPoint bControlPoint = (BControlPoint) BOrd.make("station:|" + strPoint).resolve().get();
 			if (bControlPoint != null && bControlPoint.getStatus().getBits() != BStatus.nullStatus.getBits()) {
 				Property[] properties = bControlPoint.getDynamicPropertiesArray();
 				for (Property property : properties) {
 					addClassToMap(lstClasses, bControlPoint, property);
 				}
 			}
 		}
 		return lstClasses;
 	}

    private static void addClassToMap(Map<String, String> lstClasses, BControlPoint bControlPoint, Property property) {
		// Only dynamic slots holding a BAlarmSourceExt contribute, and empty class names are
		// dropped.
		if (bControlPoint.get(property) instanceof BAlarmSourceExt) {
			BAlarmSourceExt bAlarmSourceExt = (BAlarmSourceExt) bControlPoint.get(property);
			String cName = bAlarmSourceExt.getAlarmClass();
			if (!"".equals(cName)) {
				lstClasses.put(cName, cName);
			}
		}
	}

    /**
     *  Adds the alarm and history extensions to the point with the given ord
     * @param pointOrd
     * @param kpiType
     * @param cx
     * @return boolean
     */
    public static boolean addNiagaraExtensions(String pointOrd, int kpiType, Context cx) 
   {
		// Returns true only when the ord resolves to a BControlPoint and nothing escapes this try.
		// The helpers below catch their own failures, so true does not prove that every extension
		// was created.
		boolean success = false;
		try 
		{
			// Resolved exactly as given, unlike removeNiagaraExtensions, which adds "station:|".
			// Callers must pass a complete ord here.
			BOrd ord = BOrd.make(pointOrd);
			BComponent comp = (BComponent) ord.get();
			if (comp instanceof BControlPoint)
			{
				// 5 is the code getKpiName names "tvoc". Such points get their precision raised
				// before the extensions are added.
				if (kpiType == BKpiTypeEnum.TVOC)
				{
					updateTVOCPrecision(comp);
					}

				EasyHealthyBuildingAlarmUtils.addEasyEasyHealthyBuildingAlarmClass();
				  
				addNiagaraAlarmAndHistoryExtensions((BControlPoint) comp, kpiType, cx);
				success = true;
			}
		} 
		catch (Exception ex) 
		{
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) 
			{
				EasyHealthyBuildingHelper
						.logError(Level.FINER, "Error in Adding Alarm and History extensions", ex);
			}
		}
		return success;
	}

	private static void updateTVOCPrecision(BComponent comp) {
		try
		{			
			// A tvoc point with no precision facet, or a precision of 0 or 1, gets precision 2. A
			// precision of 2 or more is kept, so 3 stays 3.
			int precisionToSet = 2;
			BFacets fac = ((BControlPoint)comp).getFacets();
			BObject preObject = (BObject) fac.get("precision");
			if (preObject != null) {
				// Assumes the facet is a BInteger. Any other type throws, and the catch below logs
				// it and leaves the facets unchanged.
				int precisionVal = ((BInteger)preObject).getInt();				
				if (precisionVal <= 1) 
				{
					setPrecisionFacet(comp, fac, precisionToSet);
				 }
			} 
			else 
			{
				setPrecisionFacet(comp, fac, precisionToSet);
			}
		} 
		catch (Exception ex) 
		{
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) 
			{
				EasyHealthyBuildingHelper.logError(Level.FINER, "Error in Setting Precision for tvoc point", ex);
			}
		}				
	}

	/**
	 * Combines the existing facets with a precision entry into a new facets value and writes it
	 * back, so the point's other facets are kept.
	 */
	private static void setPrecisionFacet(BComponent comp, BFacets fac, int precision) {
		((BControlPoint)comp).setFacets(BFacets.make(fac, BFacets.make("precision", BInteger.make(precision))));
	}

	/**
	 * Removes the alarm and history extensions of this module from the point
	 * @param ord
	 * @param cx
	 * @return boolean
	 */
	public static boolean removeNiagaraExtensions(String ord, Context cx) 
	{
		boolean success = false;
		try 
		{
			// The path is prefixed with "station:|". If it does not resolve to a BControlPoint,
			// the exception is caught and false is returned.
			BControlPoint bControlPoint = (BControlPoint) BOrd.make("station:|" + ord).get(Sys.getStation());
			Property[] properties = bControlPoint.getDynamicPropertiesArray();
			// The slot array is fetched before any removal, so removing slots inside the loop does
			// not disturb the iteration.
			for (Property property : properties) 
			{
				BValue bValue = bControlPoint.get(property);
				// Only slots recognised as this module's, by name prefix or history marker, are
				// removed. Extensions the user added on the same point stay.
				if (isHealthyBuildingAlarmExtension(bValue) || isHealthyBuildingHistoryExtension(bValue)) 
				{
					bControlPoint.remove(property);
				}
			}
			success = true;
		} 
		catch (Exception ex) 
		{
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) 
			{
				EasyHealthyBuildingHelper.logError(Level.FINER,"Error in removing Alarm and History extensions from points", ex);
			}
		}
		return success;
	}

	private static boolean isHealthyBuildingAlarmExtension(BValue bValue) 
	{
		// Matches by slot-name prefix, so a suffixed slot such as "ehBuildingOutOfRangeAlarmExt42"
		// is still counted as the module's alarm extension.
		return bValue instanceof BAlarmSourceExt && 
				(((BAlarmSourceExt) bValue).getName().startsWith(NUMERIC_ALARM_EXT_SLOT_NAME) || 
						((BAlarmSourceExt) bValue).getName().startsWith(BOOLEAN_ALARM_EXT_SLOT_NAME));
	}
	
	private static boolean isHealthyBuildingHistoryExtension(BValue bValue) 
	{
		boolean result=false;
		// Only numeric or boolean interval history extensions can qualify. They must also have a
		// module name prefix or carry the marker added by setHistoryTag.
		if(bValue instanceof BNumericIntervalHistoryExt || bValue instanceof BBooleanIntervalHistoryExt)
		{
			// Uses the same escaped name as setHistoryTag, so a history extension is recognised
			// even after its slot is renamed.
			boolean isHisTag = ((BHistoryExt)bValue).get(SlotPath.escape("ehb:history")) != null;
			String name = ((BIntervalHistoryExt)bValue).getName();
			result = name.startsWith(NUMERIC_HISTORY_SLOT_NAME) || name.startsWith(BOOLEAN_HISTORY_SLOT_NAME) || isHisTag;			
		}
		return result;
	}

	public static void addNiagaraAlarmAndHistoryExtensions(BControlPoint bControlPoint, int kpiType, Context cx) 
	{
		try 
		{
			// Both start null. Whatever is still null after the scan is created by the
			// type-specific helper below.
			BAlarmSourceExt bAlarmSourceExt = null;
			BIntervalHistoryExt bHistoryExt = null;
			Property[] properties = bControlPoint.getDynamicPropertiesArray();
			for (Property p : properties) 
			{
				BValue bValue = bControlPoint.get(p);
				// getExt fills at most one of its two entries for each slot; a found extension is
				// kept, and the loop stops early once both are found.
				Object[] alarmExtHistoryExt = getExt(bValue);
				if (alarmExtHistoryExt[0] != null) bAlarmSourceExt = (BAlarmSourceExt) alarmExtHistoryExt[0];
				if (alarmExtHistoryExt[1] != null) bHistoryExt = (BIntervalHistoryExt) alarmExtHistoryExt[1];
				if (bAlarmSourceExt != null && bHistoryExt != null)
				{
					break;
				}
			}
			
			// Writable and read-only numeric points share the numeric path, and likewise for
			// boolean points. Other point kinds get no extensions.
			if (bControlPoint instanceof BNumericWritable || bControlPoint instanceof BNumericPoint) 
			{
				addExtensionsToNumericPoints(bControlPoint, kpiType, bAlarmSourceExt, bHistoryExt, cx);
			} 
			else if (bControlPoint instanceof BBooleanWritable || bControlPoint instanceof BBooleanPoint) 
			{
				addExtensionToBooleanPoints(bControlPoint, bAlarmSourceExt, bHistoryExt, cx);
			}

		} 
		catch (Exception ex) 
		{
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) 
			{
				EasyHealthyBuildingHelper.logError(Level.FINER,	"Error in adding Alarm and History extensions from points", ex);
			}
		}
	}

	/**
	 * Index 0 holds a module alarm extension whose offnormal algorithm is out-of-range or boolean
	 * change-of-state. Index 1 holds a module history extension. Unmatched entries stay null, and
	 * a module alarm extension with any other algorithm yields two nulls.
	 */
	private static Object[] getExt(BValue bValue) 
	{
		BAlarmSourceExt bAlarmSourceExt = null;
		BIntervalHistoryExt bHistoryExt = null;
		Object[] alarmExtHistoryExt = new Object[2]; 

		if (isHealthyBuildingAlarmExtension(bValue))
		{
			BAlarmSourceExt alarmSourceExt = (BAlarmSourceExt) bValue;
			if (alarmSourceExt.getOffnormalAlgorithm() instanceof BOutOfRangeAlgorithm
					|| alarmSourceExt.getOffnormalAlgorithm() instanceof BBooleanChangeOfStateAlgorithm)
			{
				bAlarmSourceExt = alarmSourceExt;
				alarmExtHistoryExt[0] = bAlarmSourceExt; 
			}
		}
		else if (isHealthyBuildingHistoryExtension(bValue)) 
		{
			bHistoryExt = (BIntervalHistoryExt) bValue;
			alarmExtHistoryExt[1] = bHistoryExt;
		}
		return alarmExtHistoryExt;
	}

	private static void addExtensionToBooleanPoints(BControlPoint bControlPoint, BAlarmSourceExt bAlarmSourceExt,	BIntervalHistoryExt bHistoryExt, Context cx) 
	{
		try
		{
			String slotName = "";
			if (bHistoryExt == null) {
				// A history extension is created only when none was found. Its name joins the
				// parent's and the point's display names, so parent "Lobby" and point "Fan" give
				// "Lobby-Fan", or a numbered variant if that history already exists.
				bHistoryExt = new BEasyBooleanIntervalHistoryExt();
				BRelTime historyInterVal = BRelTime.make(0, 0, DEFAULT_HISTORY_INTERVAL, 0);
				bHistoryExt.setInterval(historyInterVal);
				
				bHistoryExt.setHistoryName(getHistoryNameFormat(bControlPoint.getParent().getDisplayName(cx) + "-"+ bControlPoint.getDisplayName(cx)));
				
				bHistoryExt.setEnabled(true);
				
				// The slot actually added may carry a numeric suffix. The returned name is used so
				// that the display name, which stays the base name, is set on the right slot.
				slotName = addSlotToPoint(bControlPoint, bHistoryExt, BOOLEAN_HISTORY_SLOT_NAME);
				setDisplayName(bControlPoint, slotName, BOOLEAN_HISTORY_SLOT_NAME, cx);
				// Adds the marker that isHealthyBuildingHistoryExtension checks, so later scans
				// recognise this extension whatever its slot name.
				setHistoryTag((BHistoryExt)bHistoryExt);
			}
			
			if (bAlarmSourceExt == null) {
				bAlarmSourceExt = new BAlarmSourceExt();
				// Resolved relative to the extension: parent is the point and parent.parent is the
				// point's container. The alarm source therefore reads like the history name, for
				// example "Lobby-Fan".
				bAlarmSourceExt.setSourceName(BFormat.make("%parent.parent.displayName%-%parent.displayName%"));
				BBooleanChangeOfStateAlgorithm bBooleanChangeOfStateAlgorithm = new BBooleanChangeOfStateAlgorithm();
				// False is the alarm value, so the extension goes offnormal when the point's value
				// turns false.
				bBooleanChangeOfStateAlgorithm.setAlarmValue(false);
				bAlarmSourceExt.setOffnormalAlgorithm(bBooleanChangeOfStateAlgorithm);
				bAlarmSourceExt.setAlarmClass("easyHealthyBuildingAlarmClass");
				slotName = addSlotToPoint(bControlPoint, bAlarmSourceExt, BOOLEAN_ALARM_EXT_SLOT_NAME);
				setDisplayName(bControlPoint, slotName, BOOLEAN_ALARM_EXT_SLOT_NAME, cx);
			}
		}
		catch(Exception ex)
		{
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) 
			{
				EasyHealthyBuildingHelper.logError(Level.FINER, "Error in Adding Alarm and History extensions to boolean point", ex);
			}
		}
	}
	
	private static void addExtensionsToNumericPoints(BControlPoint bControlPoint, int kpiType, BAlarmSourceExt bAlarmSourceExt, BIntervalHistoryExt bHistoryExt, 
																	Context cx) {
		try
		{
			String slotName = "";
			if (bHistoryExt == null) 
			{
				bHistoryExt = new BEasyNumericIntervalHistoryExt();

				BRelTime historyInterVal = BRelTime.make(0, 0, DEFAULT_HISTORY_INTERVAL, 0);				
				
				bHistoryExt.setHistoryName(getHistoryNameFormat(bControlPoint.getParent().getDisplayName(cx) + "-" + bControlPoint.getDisplayName(cx)));
				
				bHistoryExt.setInterval(historyInterVal);
				bHistoryExt.setEnabled(true);
				// historyName flags are changed only after the extension is on the point, through
				// setPropertyReadOnly.
				slotName =  addSlotToPoint(bControlPoint, bHistoryExt,NUMERIC_HISTORY_SLOT_NAME);
				setDisplayName(bControlPoint, slotName, NUMERIC_HISTORY_SLOT_NAME, cx);
				setPropertyReadOnly(bHistoryExt, "historyName");
				setHistoryTag((BHistoryExt)bHistoryExt);
			}

			if (bAlarmSourceExt == null) 
			{
				bAlarmSourceExt = new BAlarmSourceExt();
				bAlarmSourceExt.setSourceName(BFormat.make("%parent.parent.displayName%-%parent.displayName%"));
				BOutOfRangeFaultAlgorithm outOfRangeFaultAlgorithm = new BOutOfRangeFaultAlgorithm();
				BOutOfRangeAlgorithm outOfRangeOffNormalAlgorithm = new BEasyHealthyBuildingOutOfRangeAlgorithm();
				// Needs setPointDroppedZoneId to have been called with an existing zone id. If
				// getZone returns an empty list, get(0) throws, the catch logs it, and the point
				// keeps the history extension added above but gets no alarm extension.
				int zoneId = getPointDroppedZoneId();
				List<BEasyHealthyBuildingZone> zone = EasyHealthyBuildingZoneUtils.getZone(zoneId);
				BEasyHealthyBuildingZone zoneChanged = zone.get(0);
				// Limits are written before setLimitsReadOnly changes their flags, and both limit
				// checks are then enabled.
				setLimitToAlgo(kpiType, outOfRangeOffNormalAlgorithm, bControlPoint,zoneChanged);
				setLimitsReadOnly(outOfRangeOffNormalAlgorithm);
				BLimitEnable limitEnable = new BLimitEnable();
				limitEnable.setHighLimitEnable(true);
				limitEnable.setLowLimitEnable(true);
				outOfRangeOffNormalAlgorithm.setLimitEnable(limitEnable);
				
				bAlarmSourceExt.setOffnormalAlgorithm(outOfRangeOffNormalAlgorithm);

				// The fault algorithm is replaced only when the current one is not already an
				// out-of-range fault algorithm.
				if (!(bAlarmSourceExt.getFaultAlgorithm() instanceof BOutOfRangeFaultAlgorithm)) 
				{
					bAlarmSourceExt.setFaultAlgorithm(outOfRangeFaultAlgorithm);
				}
				bAlarmSourceExt.setAlarmClass("easyHealthyBuildingAlarmClass");
				slotName = addSlotToPoint(bControlPoint, bAlarmSourceExt, "ehBuildingOutOfRangeAlarmExt");
				setDisplayName(bControlPoint, slotName, "ehBuildingOutOfRangeAlarmExt", cx);
				// Alarm texts are attached after the extension is on the point. They follow the
				// layout built by getHighLimitTextValue and getLowLimitTextValue.
				setHighAndLowLimitText(outOfRangeOffNormalAlgorithm, kpiType);
			}
		}
		catch(Exception ex)
		{
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) 
			{
				EasyHealthyBuildingHelper.logError(Level.FINER, "Error in Adding Alarm and History extensions to numeric point", ex);
			}
		}
	}
	
    /**
     * Re-applies the zone limits to the first module alarm extension found on a numeric point.
     * Other point kinds, and points without such an extension, are left unchanged.
     */
    public static void updateLimitAlarmExt(int kpiType, BControlPoint bControlPoint,
    		BEasyHealthyBuildingZone zoneChanged) 
    {
		if (bControlPoint instanceof BNumericWritable || bControlPoint instanceof BNumericPoint) 
		{
			try 
			{
				BAlarmSourceExt bAlarmSourceExt = null;
				Property[] properties = bControlPoint.getDynamicPropertiesArray();
				for (Property p : properties) 
				{
					BValue bValue = bControlPoint.get(p);
					Object[] alarmExtHistoryExt = getExt(bValue);
					bAlarmSourceExt = (BAlarmSourceExt) alarmExtHistoryExt[0];
					if (bAlarmSourceExt != null)
					{
						break;
					}
				}
				// getExt also returns boolean change-of-state extensions, so this instanceof check
				// ensures limits are only written to an out-of-range algorithm.
				if (bAlarmSourceExt != null && bAlarmSourceExt.getOffnormalAlgorithm() instanceof BOutOfRangeAlgorithm)
				{
					setLimitToAlgo(kpiType, (BOutOfRangeAlgorithm) bAlarmSourceExt.getOffnormalAlgorithm(),bControlPoint,zoneChanged);
				}
			} 
			catch (Exception ex) 
			{
				if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) 
				{
					EasyHealthyBuildingHelper.logError(Level.FINER, "Error while updating ourofrange alarm limite", ex);
				}
			}
		}
	}
	
	/**
	 * This method sets the limits based on specific zone
	 * @param kpiType
	 * @param outOfRangeOffNormalAlgorithm
	 * @param bControlPoint
	 * @param zoneChanged
	 */
	public static void setLimitToAlgo(int kpiType,
			BOutOfRangeAlgorithm outOfRangeOffNormalAlgorithm, 
			BControlPoint bControlPoint,
			BEasyHealthyBuildingZone zoneChanged) {
		// For example, a list of 18.0 and 26.0 sets the low limit to 18 and the high limit to 26.
		// An empty or one-entry list leaves the existing limits untouched.
		List<Double> limits = EasyHealthyBuildingAlarmUtils.getNumericKpiLimits(bControlPoint, kpiType,zoneChanged);
		if(limits.size() == UNIT_LIST_SIZE) {
			outOfRangeOffNormalAlgorithm.setLowLimit(limits.get(0));
			outOfRangeOffNormalAlgorithm.setHighLimit(limits.get(1));
		}
	}

	/**
	 * Sets High and Low alarm text for OutOfRangeAlgorithm. Alarm text -- Kpi Type, High Limit(For High
	 * Limit)/Low Limit(For Low Limit) and Present Point Value will display in alarm text.
	 *
	 * @param outOfRangeOffNormalAlgorithm -- BOutOfRangeAlgorithm Object
	 * @param kpiType -- KPI Type
	 */

	public static void setHighAndLowLimitText(BOutOfRangeAlgorithm outOfRangeOffNormalAlgorithm, 
          int kpiType) 
	{
	// Each text becomes a BFormat whose %alarmData.…% placeholders are filled from the alarm's
	// data when the alarm is produced.
	outOfRangeOffNormalAlgorithm.setHighLimitText(BFormat.make(getHighLimitTextValue(kpiType)));
	outOfRangeOffNormalAlgorithm.setLowLimitText(BFormat.make(getLowLimitTextValue(kpiType)));
	}
	/**
	 *  Get high limit alarm text value.
	 * @param kpiType
	 * @return String
	 */
	private static String  getHighLimitTextValue(int kpiType) {

		// For kpiType 1 this builds: kpiType label " : temperature", newline, high-limit label " :
		// " exceeded label, newline, present-value label " : %alarmData.presentValue%", newline,
		// high-limit label " : %alarmData.highLimit%".
		StringBuffer highLimitTextBuffer = new StringBuffer();
		highLimitTextBuffer.append(lex.getText("EasyHealthyBuilding.utils.kpiType" )).append(" : ");
		highLimitTextBuffer.append(getKpiName(kpiType)).append("\n");
		String highLimitLex = lex.getText("EasyHealthyBuilding.utils.highlimit");
		highLimitTextBuffer.append(highLimitLex);
		preparePresentValueText(highLimitTextBuffer);
		highLimitTextBuffer.append(highLimitLex).append(" :");
		highLimitTextBuffer.append(" %alarmData.highLimit%");
		return highLimitTextBuffer.toString();
	}
	/**
	 * Get low limit alarm text value. 
	 * @param kpiType
	 * @return String
	 */
	private static String  getLowLimitTextValue(int kpiType) {

		StringBuffer lowLimitTextBuffer = new StringBuffer();
		lowLimitTextBuffer.append(lex.getText("EasyHealthyBuilding.utils.kpiType") ).append(" : ");
		// Same layout as the high-limit text but with the low-limit label and placeholder. An
		// unknown kpiType appends the text "null", because StringBuffer.append writes a null
		// String that way.
		lowLimitTextBuffer.append(getKpiName(kpiType)).append("\n");
		String lowLimitLex = lex.getText("EasyHealthyBuilding.utils.lowlimit");
		lowLimitTextBuffer.append(lowLimitLex);
		preparePresentValueText(lowLimitTextBuffer);
		lowLimitTextBuffer.append(lowLimitLex).append(" :");
		lowLimitTextBuffer.append(" %alarmData.lowLimit%");
		return lowLimitTextBuffer.toString();
	}
	/**
	 * Common part of present high limit and low limit alarm text. 
	 * @param textBuffer
	 * @return StringBuffer
	 */
	private static StringBuffer preparePresentValueText(StringBuffer textBuffer) {

		// Appends directly to the caller's buffer. The returned reference is the same buffer, and
		// both callers ignore it.
		textBuffer.append(" : ");
		textBuffer.append(lex.getText("EasyHealthyBuilding.utils.limit.Exceeded"));
		textBuffer.append("\n");
		textBuffer.append(lex.getText("EasyHealthyBuilding.utils.presentpointvalue")).append(" :");
		textBuffer.append(" %alarmData.presentValue%\n");
		return textBuffer;

	}
	/**
	 * Returns the name of the given KPI type, or null if unknown
	 * @param kpiType
	 */
	private static String getKpiName(int kpiType) {

		// Codes 1 to 5 and 7 have names. 6 and every other value give null.
		String kpiName = null;

		switch (kpiType) { 
		case BKpiTypeEnum.TEMPERATURE: kpiName = "temperature"; 
		break;
		case BKpiTypeEnum.HUMIDITY: kpiName = "humidity"; 
		break;
		case BKpiTypeEnum.CO_2: kpiName = "co2"; 
		break;
		case BKpiTypeEnum.PM_25: kpiName = "pm25";
		break;
		case BKpiTypeEnum.TVOC: kpiName = "tvoc";
		break;
		case BKpiTypeEnum.AIR_CHANGES_PER_HOUR: kpiName = "air changes per hour";
		break;
		default:
			break; 

		}
		return kpiName;
	}
	    
    private static void setHistoryTag(BHistoryExt bHistoryExt)
    {
    	// Adds a marker slot under the escaped name "ehb:history" with fixed flags 24576. It is
    	// only called on newly created history extensions, which have no such slot yet.
    	Property markerProperty = bHistoryExt.add (SlotPath.escape("ehb:history"), BMarker.MARKER);
    	bHistoryExt.setFlags(markerProperty,24576);
    }
    
    private static void setLimitsReadOnly(BOutOfRangeAlgorithm outOfRangeOffNormalAlgorithm)
	{
		// Each property is looked up by name and skipped if absent. Each one found gets flag value
		// 9.
		Property highLimitProperty = outOfRangeOffNormalAlgorithm.getProperty("highLimit");
		Property lowLimitProperty = outOfRangeOffNormalAlgorithm.getProperty("lowLimit");
		Property deadbandProperty = outOfRangeOffNormalAlgorithm.getProperty("deadband");
		if(highLimitProperty != null)
			outOfRangeOffNormalAlgorithm.setFlags(highLimitProperty, 9);
		if(lowLimitProperty != null)
			outOfRangeOffNormalAlgorithm.setFlags(lowLimitProperty, 9);
		if(deadbandProperty != null)
			outOfRangeOffNormalAlgorithm.setFlags(deadbandProperty, 9);
	}
	
	private static void setPropertyReadOnly(BComponent bComponent, String slotName)
	{
		try {
			// Works for any named property. A missing slot is skipped,
			// and any exception only reaches checkLogFiner.
			Property property = bComponent.getProperty(slotName);
			if(property != null)
			{
				bComponent.setFlags(property, 9);
			}
		} 
		catch (Exception ex) 
		{
			EasyHealthyBuildingHelper.checkLogFiner(ex.getMessage(),ex);
		}
		
	}
	
	/**
	 * This method sets the display name of the slot
	 * 
	 * @param component
	 * @param slotName
	 * @param displayName
	 * @param cx
	 */
	
	private static void setDisplayName(BComponent component, String slotName,
			String displayName, Context cx) 
	{
		// Does nothing when the slot is absent. Callers pass the base name, so a suffixed slot
		// shows the same display name as an unsuffixed one.
		if (component.getProperty(slotName) != null) 
		{
			Property prop = component.getProperty(slotName);
			component.setDisplayName(prop, BFormat.make(displayName), cx);
		}
	}
	
	/**
	 * Add the Slot to Point
	 * 
	 * @param bControlPoint
	 * @param ext
	 *            object specified as BAlarmSourceExt/History Ext
	 * @param slotName
	 *            specified as Alarm Ext/History Ext
	 * @return String Slot Name
	 */
	private static String addSlotToPoint(BControlPoint bControlPoint, BComponent ext, String slotName) 
	{
		// If the name is taken, a number from getRandomNumber is appended and the check repeats
		// recursively until a free name is found. The returned name is the one actually added,
		// with flags 8192.
		if (bControlPoint.get(slotName) == null) 
		{
			bControlPoint.add(slotName, ext, 8192);
		} 
		else 
		{
			slotName = slotName + EasyHealthyBuildingAlarmUtils.getRandomNumber();
			slotName = addSlotToPoint(bControlPoint, ext, slotName);
		}
		return slotName;
	}
	
	//Fires the image update event
	public static void fireImageUpdateEvent()
	{
		// Id 12 is non-zero, so the event passes the filter in fireEasyHealthyBuildingEvent. Its
		// message is the empty JSON object "{}".
		BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent();
		event.setId(BEasyHealthyBuildingEvent.IMAGE_UPDATE);
		event.setMessage(new JSONObject().toString());
		fireEasyHealthyBuildingEvent(event);
	}
	
    /**
     *  To get unique naming for history  
     * @param slotName
     * @return BFormat
     */
    private static BFormat getHistoryNameFormat(String slotName)
	{		
		return BFormat.make(getUniqueHistoryName(slotName));
	}
    /**
     *  To get unique name for History.
     * @param slotName
     * @return String
     */
	private static String  getUniqueHistoryName(String slotName) 
	{
		
		 String uniqueName = slotName;
		 String hisName = uniqueName;
		 // Each candidate is checked in the same bare form as the first: with "Lobby-Fan" taken,
		 // "Lobby-Fan123" is checked and returned if it is free.
		 while(EasyHealthyBuildingHistoryUtils.isHistoryIdExists(hisName))
		 {
			 uniqueName = slotName+EasyHealthyBuildingAlarmUtils.getRandomNumber(1,999);
			 hisName=uniqueName;	 
		 }
		return uniqueName;
	}
	
	public static String encodeFileToBase64Binary(BImageFile fileObj)
	{
		String outputString = "";
		try (InputStream fileInputStreamReader = fileObj.getInputStream())
		{
			// The buffer is sized from getSize cast to int. The result stays the empty string when
			// read returns 0 or less, or when any exception occurs.
			byte[] bytes = new byte[(int)fileObj.getSize()];
	        if(fileInputStreamReader.read(bytes)>0)
	        {
				outputString = Base64.getEncoder().encodeToString(bytes);
			}	        
		}
		catch(Exception ex)
		{
			if(EasyHealthyBuildingHelper.isLoggable(Level.FINER))
				EasyHealthyBuildingHelper.logError(Level.FINER,"Error in getting image file",ex);
		}
		return outputString;
	}
	
	/**
	 * Check whether the extensions are already added to the selected point.
	 * @param point
	 * @return true if both the alarm and the history extension exist
	 */
	public static boolean isExtensionsExists(BControlPoint point)
	{
		// Checks only the exact base slot names and needs both the alarm and the history slot.
		// Suffixed slots are not counted, and other point kinds always give false.
		boolean exists = false;
		if(point instanceof BBooleanPoint || point instanceof BBooleanWritable)
		{
			exists = point.get(BOOLEAN_ALARM_EXT_SLOT_NAME)!=null && point.get(BOOLEAN_HISTORY_SLOT_NAME)!=null;			
		}
		else if(point instanceof BNumericPoint || point instanceof BNumericWritable)
		{
			exists = point.get(NUMERIC_ALARM_EXT_SLOT_NAME)!=null && point.get(NUMERIC_HISTORY_SLOT_NAME)!=null;		
		}	
		return exists;
	}
	
	/**
	 * Returns the point droppedZoneId
	 * @return the zone id the point was dropped on
	 */
	public static int getPointDroppedZoneId()
	{
		return pointDroppedZoneId;
	}
	
	/**
	 * Sets the dropped Zone Id
	 * @param pointDroppedZoneId
	 */
	public static void setPointDroppedZoneId(int pointDroppedZoneId)
	{
		EasyHealthyBuildingUtils.pointDroppedZoneId = pointDroppedZoneId;
	}
	/**
	 * Get Celsius Value
	 * 
	 * @param comp
	 * @param prop
	 * @param unit
	 * @return celsiusValue
	 */
	public static double getCelsiusValue(BComponent comp, Property prop, BUnit unit) 
	{
		double value;
		double celsiusValue;
		// Reads either a status numeric's value or a plain BDouble. Any other value type throws
		// ClassCastException to the caller.
		if (comp.get(prop) instanceof BStatusNumeric)
		{
			value = ((BStatusNumeric) comp.get(prop)).getValue();
		} 
		else 
		{
			value = ((BDouble) comp.get(prop)).getDouble();
		}
		celsiusValue = value;
		try 
		{
			// For example, 68 °F gives (68 - 32) / 1.8 = 20, 300 K gives 26.85, and 300000 mK
			// gives 26.85. Any other unit, a null unit included, returns the value unchanged, and
			// so does a UnitException from a lookup.
			if (BUnit.getUnit("fahrenheit").equals(unit)) 
			{
				celsiusValue = (value - 32) / 1.8;
			} 
			else if (BUnit.getUnit("kelvin").equals(unit))
			{
				celsiusValue = value - 273.15;
			} 
			else if (BUnit.getUnit("millikelvin").equals(unit)) 
			{
				celsiusValue = (value / 1000) - 273.15;
			}
		} 
		catch (UnitException ex) 
		{
			EasyHealthyBuildingHelper.getLogger().log(Level.FINER, "Failed to convert temperature unit", ex);
		}
		return celsiusValue;
	}

}
