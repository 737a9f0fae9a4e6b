/*
 * Runs fixed self-checks of the KPI score calculation for one zone. It loads IAQ settings into the
 * zone, re-initializes the calculator from that zone, and compares calculateKpiScore results for
 * sample readings against expected ratings. getAssertKPIscoreJson checks against the JSON held in
 * IAQRANGES. getAssertKPIscoreDefault checks against the configuration used once the zone's JSON
 * is cleared. Each check splits its comparisons between a public method and a private helper
 * joined by &&, so the first mismatch skips the remaining calls and yields false.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.kpi.IaqCalculatorExt;

/**
 * Checks the KPI scores calculated for a zone against known IAQ settings,
 * both for a custom JSON configuration and for the default configuration.
 */
public class KPIScoreHelper
{
	/**
	 * IAQ settings that getAssertKPIscoreJson writes into the zone: per-metric weightage,
	 * airQuality bands, min/max rating ranges per metric, maxMetricsScore and temperature pairs.
	 * The expected results of the custom checks depend on this text, so editing a range means
	 * updating those expectations too.
	 */
	private static final String IAQRANGES = "{\"iaqSettings\":{\"weightage\":{\"tvoc\":1,\"pm25\":5,\"roomTemp\":9,\"occupancy\":5,\"airChanges\":7,\"co2\":7,\"humidity\":9},\"airQuality\":{\"inadequate\":{\"min\":0,\"max\":30},\"excellent\":{\"min\":91,\"max\":100},\"poor\":{\"min\":31,\"max\":50},\"fair\":{\"min\":51,\"max\":70},\"good\":{\"min\":71,\"max\":90}},\"tvocRatings\":{\"rating_9\":{\"min\":0,\"max\":2},\"rating_7\":{\"min\":3,\"max\":6},\"rating_3\":{\"min\":7,\"max\":9}},\"occupancyRatings\":{\"rating_1\":{\"min\":1,\"max\":3},\"rating_9\":{\"min\":0,\"max\":0.49},\"rating_7\":{\"min\":0.5,\"max\":0.79},\"rating_3\":{\"min\":0.8,\"max\":0.99}},\"co2Ratings\":{\"rating_9\":{\"min\":0,\"max\":4},\"rating_7\":{\"min\":-1,\"max\":5},\"rating_5\":{\"min\":6,\"max\":11}},\"humidityRatings\":{\"rating_9\":{\"min\":4,\"max\":6},\"rating_5\":{\"min\":-1,\"max\":7},\"rating_3\":{\"min\":1,\"max\":3}},\"airchangesRatings\":{\"rating_1\":{\"min\":2,\"max\":6},\"rating_9\":{\"min\":20,\"max\":60},\"rating_5\":{\"min\":10,\"max\":19},\"rating_3\":{\"min\":7,\"max\":9}},\"pm25Ratings\":{\"rating_1\":{\"min\":51,\"max\":100},\"rating_9\":{\"min\":0,\"max\":10},\"rating_7\":{\"min\":11,\"max\":25},\"rating_5\":{\"min\":26,\"max\":50}},\"maxMetricsScore\":{\"tvoc\":9,\"pm25\":45,\"roomTemp\":81,\"occupancy\":45,\"airChanges\":63,\"co2\":63,\"humidity\":81},\"temperatureRatings\":{\"rating_1\":[18,25],\"rating_9\":[21,22],\"rating_7\":[20,23],\"rating_3\":[19,24]}}}";

	/**
	 * Zone whose JSON data the checks replace; both checks leave it holding whatever they last
	 * wrote.
	 */
	private BEasyHealthyBuildingZone zone;
 

	/**
	 * Calculator shared by every check; each public check calls initalizeConfig(zone) on it before
	 * scoring, so results reflect the JSON just written.
	 */
	private IaqCalculatorExt ext;

	/**
	 * Expected ratings that calculateKpiScore results are compared with.
	 */
	private static final int VALUE1=1;
	private static final int VALUE3=3;
	private static final int VALUE5=5;
	private static final int VALUE7=7; 
	private static final int VALUE9=9;  
	/**
	 * Sample metric readings passed to calculateKpiScore.
	 */
	private static final double VALUE0D=0.0;
	private static final double VALUE1D=1.0;
	private static final double VALUE4D=4.0;
	private static final double VALUE10D=10.0;
	private static final double VALUE19D=19.0;
	private static final double VALUE20D=20.0;
	private static final double VALUE21D=21.0;
	private static final double VALUE49D=49.0;
	private static final double VALUE60D=60.0;
	private static final double VALUE75D=75.0;
	private static final double VALUE500D=500.0;
	
	/**
	 * The zone reference is kept as given, so the JSON changes made by the checks are visible to
	 * every other holder of that zone.
	 */
	public KPIScoreHelper(BEasyHealthyBuildingZone zone)
	{
		this.zone=zone;
		this.ext=new IaqCalculatorExt();
	}

	/**
	 * Builds on every call a string that spells out the same settings as IAQRANGES.
	 */
	public String getIAQRangesJson()
	{
		// Return the IAQ ranges configuration as JSON
		String jsondata =
				"{\"iaqSettings\":{\"weightage\":{\"tvoc\":1,\"pm25\":5,"+
				"\"roomTemp\":9,\"occupancy\":5,\"airChanges\":7,\"co2\":7,\"humidity\":9}"+
				",\"airQuality\":{\"inadequate\":{\"min\":0,\"max\":30},\"excellent\":{\"min\":91,\"max\":100},\"poor\":{\"min\":31,\"max\":50},\"fair\":{\"min\":51,\"max\":70},\"good\":{\"min\":71,\"max\":90}}"+
				",\"tvocRatings\":{\"rating_9\":{\"min\":0,\"max\":2}"+
				",\"rating_7\":{\"min\":3,\"max\":6},\"rating_3\":{\"min\":7,\"max\":9}}"+
				",\"occupancyRatings\":{\"rating_1\":{\"min\":1,\"max\":3"+
				"},\"rating_9\":{\"min\":0,\"max\":0.49},\"rating_7\":{\"min\":0.5,\"max\":0.79},"+
				"\"rating_3\":{\"min\":0.8,\"max\":0.99}}"+
				",\"co2Ratings\":{\"rating_9\":{\"min\":0,\"max\":4}"+
				",\"rating_7\":{\"min\":-1,\"max\":5},\"rating_5\":{\"min\":6,\"max\":11}}"+
				",\"humidityRatings\":{\"rating_9\":{\"min\":4,\"max\":6},\"rating_5\":{\"min\":-1,\"max\":7},"+
				"\"rating_3\":{\"min\":1,\"max\":3}}"+
				",\"airchangesRatings\":{\"rating_1\":{\"min\":2,\"max\":6}"+
				",\"rating_9\":{\"min\":20,\"max\":60},\"rating_5\":{\"min\":10,\"max\":19}"+
				",\"rating_3\":{\"min\":7,\"max\":9}},\"pm25Ratings\":{\"rating_1\":{\"min\":51,\"max\":100}"+
				",\"rating_9\":{\"min\":0,\"max\":10},\"rating_7\":{\"min\":11,\"max\":25}"+
				",\"rating_5\":{\"min\":26,\"max\":50}},\"maxMetricsScore\":{\"tvoc\":9,\"pm25\":45"+
				",\"roomTemp\":81,\"occupancy\":45,\"airChanges\":63,\"co2\":63,\"humidity\":81}"+
				",\"temperatureRatings\":{\"rating_1\":[18,25],\"rating_9\":[21,22],"+
				"\"rating_7\":[20,23],\"rating_3\":[19,24]}}}";

		return jsondata;
	}

 
	/**
	 * Checks the KPI scores calculated with the custom JSON settings.
	 * @return true if all scores match the expected values
	 */
	public boolean getAssertKPIscoreJson()
	{
		// apply the custom JSON settings to the zone before calculating
		zone.setJsonData(IAQRANGES);
		 
		// Must follow setJsonData, because the configuration is read from the zone at this point;
		// reversing the order would score with the previous settings.
		ext.initalizeConfig(zone);

		// Under IAQRANGES, co2 500.0 must rate 7, humidity 60.0 must rate 5 and occupancy 20.0
		// must rate 3; any other result fails the whole check.
		if(ext.calculateKpiScore("co2",VALUE500D)==VALUE7  
				&& ext.calculateKpiScore("humidity",VALUE60D)==VALUE5
				&& ext.calculateKpiScore("occupancy",VALUE20D)==VALUE3
				&& isEqualsToCustomKpiScore()){
			return true;
		}
		return false;
	}

	/**
	 * Checks the remaining scores calculated with the custom JSON settings.
	 * @return true if all scores match the expected values
	 */
	private boolean isEqualsToCustomKpiScore()
	{
		// Continues the custom-settings check: pm25 60.0 must rate 1, temperature 19.0 must rate 7
		// and tvoc 1.0 must rate 9.
		if((ext.calculateKpiScore("pm25",VALUE60D)==VALUE1
				&& ext.calculateKpiScore("temperature",VALUE19D)==VALUE7
				&& ext.calculateKpiScore("tvoc",VALUE1D)==VALUE9)){
			return true;
		}
		return false;
	}
	
	/**
	 * Default-configuration counterpart of isEqualsToCustomKpiScore with other readings: pm25 75.0
	 * must rate 1, temperature 21.0 must rate 9 and tvoc 4.0 must rate 7.
	 */
	private boolean isEqualsToDefaultKpiScore(){
		if((ext.calculateKpiScore("pm25",VALUE75D)==VALUE1 
				&& ext.calculateKpiScore("temperature",VALUE21D)==VALUE9
				&& ext.calculateKpiScore("tvoc",VALUE4D)==VALUE7)){
			return true;
		}
		return false;
	}
	/**
	 * if there are no configured values available,it will be reading from
	 * from default json format.
	 * @return true if all scores match the expected values
	 */
	public boolean getAssertKPIscoreDefault()
	{
		// Clearing the JSON data has to happen before initalizeConfig, so that the reload does not
		// keep custom settings left by an earlier getAssertKPIscoreJson call.
		zone.setJsonData("");
		// Expected defaults: co2 0.0 and humidity 10.0 both rate 9, and occupancy 49.0 rates 7;
		// isEqualsToDefaultKpiScore checks the remaining metrics.
		ext.initalizeConfig(zone);
		//Considered the default json format
	
		if((ext.calculateKpiScore("co2",VALUE0D)==VALUE9  
				&& ext.calculateKpiScore("humidity",VALUE10D)==VALUE9
				&& ext.calculateKpiScore("occupancy",VALUE49D)==VALUE7
				&& isEqualsToDefaultKpiScore())){
			return true;
		}
		return false;

	}

}
