/*
 * Rates a building zone's indoor-air readings and sets the zone's overall wellness from a
 * percentage score. Settings come from the zone's JSON string. When that string is not empty, its
 * "iaqSettings" object supplies rating tables, per-KPI weights, occupancy bands and air-quality
 * bands; when it is empty, built-in tables, weights and thresholds apply. initalizeConfig must run
 * first, because it stores the zone that every other method reads. calculateKpiScore then turns
 * one named reading into a rating of 1, 3, 5, 7 or 9 from that KPI's configured min/max range.
 * setAirQuality maps a score onto a BWellnessEnum value on the zone.
 */
package com.honeywell.easyhealthybuilding.model.kpi;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.model.kpi.fe.BRangeKpiValue;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import javax.baja.units.BUnit;

public class IaqCalculatorExt
{
    //Initalize maps and weightage map.
    public void initalizeConfig(BEasyHealthyBuildingZone buildingZone)
    {
        // The zone is kept in a field because calculateKpiScore and setAirQuality read its KPIs
        // and JSON from it; calling them before this dereferences a null field.
        zone = buildingZone;
        String content = zone.getJsonData();
        initializeIaqConfigurations(content);
    }

    private void initializeIaqConfigurations(String content)
    {
        // Checks whether JSON is saved in config.
        if (!"".equals(content))
        {
            // A null content does not equal "", so it also takes this branch. The string is
            // written back unchanged, and getMainConfiguration then parses it from the zone rather
            // than from the local copy.
            zone.setJsonData(content);//Setting string to JSON data
            JSONObject jsonObject = getMainConfiguration();//Read JSON again to create new JSON object
            if (jsonObject != null)
            {
                // A map is replaced only by a section found under "iaqSettings". Weights are set
                // from JSON here instead of from the defaults.
                init(jsonObject); //Initializing maps with updated JSON
            }
        }
        else
        {
            // Defaults are installed only when no JSON string is stored; with JSON present, only
            // the sections read by init are set.
            initDefaultConfiguration();//Apply default mapping when JSON not saved in config.
        }
    }

    private void initDefaultConfiguration()
    {
        // Default temperature keys are whole degrees 15–24 with rating 9 for 18–21, dropping by
        // two per degree outward; keys outside 15–24 have no entry.
        tempRatingMap.put(15, RATING_3);
        tempRatingMap.put(16, RATING_5);
        tempRatingMap.put(17, RATING_7);
        tempRatingMap.put(18, RATING_9);
        tempRatingMap.put(19, RATING_9);
        tempRatingMap.put(20, RATING_9);
        tempRatingMap.put(21, RATING_9);
        tempRatingMap.put(22, RATING_7);
        tempRatingMap.put(23, RATING_5);
        tempRatingMap.put(24, RATING_3);

        // Default humidity keys run 1–9, peaking at 9 for keys 4–6.
        humRatingMap.put(1, RATING_3);
        humRatingMap.put(2, RATING_5);
        humRatingMap.put(3, RATING_7);
        humRatingMap.put(4, RATING_9);
        humRatingMap.put(5, RATING_9);
        humRatingMap.put(6, RATING_9);
        humRatingMap.put(7, RATING_7);
        humRatingMap.put(8, RATING_5);
        humRatingMap.put(9, RATING_3);

        // Default CO2 keys run 0–18 inclusive: 0–6 → 9, 7–8 → 7, 9–15 → 5, 16–18 → 3; for example
        // key 8 gets 7.
        for (int index = 0; index <= 18; index++)
        {
            if (index <= 6)
            {
                co2RatingMap.put(index, RATING_9);

            }
            else if (index <= 8)
            {
                co2RatingMap.put(index, RATING_7);
            }
            else if (index <= 15)
            {
                co2RatingMap.put(index, RATING_5);
            }
            else
            {
                co2RatingMap.put(index, RATING_3);
            }
        }

        // Default PM2.5 keys run 0–64, since the bound is exclusive: 0–23 → 9, 24–41 → 7, 42–53 →
        // 5, 54–64 → 3.
        for (int index = 0; index < 65; index++)
        {
            if (index <= 23)
            {
                pm25RatingMap.put(index, RATING_9);

            }
            else if (index <= 41)
            {
                pm25RatingMap.put(index, RATING_7);
            }
            else if (index <= 53)
            {
                pm25RatingMap.put(index, RATING_5);
            }
            else
            {
                pm25RatingMap.put(index, RATING_3);
            }
        }

        // Default TVOC keys run 0–9, with only key 0 rated 9.
        tvocRatingMap.put(0, RATING_9);
        tvocRatingMap.put(1, RATING_7);
        tvocRatingMap.put(2, RATING_7);
        tvocRatingMap.put(3, RATING_5);
        tvocRatingMap.put(4, RATING_5);
        tvocRatingMap.put(5, RATING_3);
        tvocRatingMap.put(6, RATING_3);
        tvocRatingMap.put(7, RATING_3);
        tvocRatingMap.put(8, RATING_3);
        tvocRatingMap.put(9, RATING_3);

        //Map weightage value with Kpis
        zone.getTemperatureKpi().setKpiWeight(9);
        // Temperature and humidity get the highest default weight (9) and TVOC the lowest (1).
        // With JSON, initializeWeightMap sets the same seven KPIs instead, so both paths must
        // cover the same set.
        zone.getHumidityKpi().setKpiWeight(9);
        zone.getCo2Kpi().setKpiWeight(5);
        zone.getPm25Kpi().setKpiWeight(5);
        zone.getTvocKpi().setKpiWeight(1);
        zone.getOccupancyKpi().setKpiWeight(5);
        zone.getAchKpi().setKpiWeight(5);
    }

    private JSONObject getMainConfiguration()
    {
        // An empty string means nothing is stored; setAirQuality and calculateOccupancyScore treat
        // the null result as "use built-in thresholds".
        if ("".equals(zone.getJsonData()))
        {
            return null;
        }

        // The whole zone JSON is parsed again on every call, so later changes to the stored string
        // affect air-quality and occupancy results without re-running initalizeConfig.
        JSONObject fileData = new JSONObject(zone.getJsonData());
        // Only the nested "iaqSettings" object is returned, rebuilt from its string form as a
        // separate JSONObject.
        return new JSONObject(fileData.get("iaqSettings").toString());
    }

    private void init(JSONObject jsonObject)
    {
        // Each section fills only its own map, so the order of these calls does not change any
        // map's contents.
        initializeCo2RatingMap(jsonObject);
        initializeHumidityRatingMap(jsonObject);
        initializeTVocRatingMap(jsonObject);
        initializeRoomTempMap(jsonObject);
        initializePm25Map(jsonObject);
        initializeWeightMap(jsonObject);
    }

    private void initializeRoomTempMap(JSONObject jsonObject)
    {
        JSONObject temperatureRatings = getJSONObject(jsonObject, "temperatureRatings");
        if (temperatureRatings != null)
        {
            // Clearing first stops default or earlier entries from surviving next to the JSON
            // ones.
            tempRatingMap.clear();
            // Keys here are array positions 0..length-1, not the array contents. Later arrays
            // overwrite earlier keys. For example, rating_1 of length 3 followed by rating_9 of
            // length 2 leaves keys 0 and 1 at 9 and key 2 at 1. Only these four arrays are read.
            JSONArray items = temperatureRatings.getJSONArray("rating_1");
            for (int index = 0; index < items.length(); index++)
            {
                tempRatingMap.put(index, new Integer(RATING_1));
            }

            items = temperatureRatings.getJSONArray("rating_3");
            for (int index = 0; index < items.length(); index++)
            {
                tempRatingMap.put(index, new Integer(RATING_3));
            }

            items = temperatureRatings.getJSONArray("rating_7");
            for (int index = 0; index < items.length(); index++)
            {
                tempRatingMap.put(index, new Integer(RATING_7));
            }

            items = temperatureRatings.getJSONArray("rating_9");
            for (int index = 0; index < items.length(); index++)
            {
                tempRatingMap.put(index, new Integer(RATING_9));
            }
        }
    }

    private void initializeTVocRatingMap(JSONObject jsonObject)
    {
        JSONObject tvocRatings = getJSONObject(jsonObject, "tvocRatings");
        if (tvocRatings != null)
        {
            // Ranges are applied rating_3, then rating_7, then rating_9, so on overlapping keys
            // the later, higher rating wins.
            tvocRatingMap.clear();
            JSONObject rating_3 = getJSONObject(tvocRatings, "rating_3");
            // A min of -1 stores only the single key max (see addItemsInMap).
            int min = getMinMaxValue(rating_3, "min");
            int max = getMinMaxValue(rating_3, "max");
            addItemsInMap(tvocRatingMap, min, max, RATING_3);
            JSONObject rating_7 = getJSONObject(tvocRatings, "rating_7");
            min = getMinMaxValue(rating_7, "min");
            max = getMinMaxValue(rating_7, "max");
            addItemsInMap(tvocRatingMap, min, max, RATING_7);
            JSONObject rating_9 = getJSONObject(tvocRatings, "rating_9");
            min = getMinMaxValue(rating_9, "min");
            max = getMinMaxValue(rating_9, "max");
            addItemsInMap(tvocRatingMap, min, max, RATING_9);
        }
    }

    private void initializeHumidityRatingMap(JSONObject jsonObject)
    {
        JSONObject humidityRatings = getJSONObject(jsonObject, "humidityRatings");
        if (humidityRatings != null)
        {
            // Humidity reads only rating_3, rating_5 and rating_9 ranges; overlapping keys end
            // with the last one applied.
            humRatingMap.clear();
            JSONObject rating_3 = getJSONObject(humidityRatings, "rating_3");
            int min = getMinMaxValue(rating_3, "min");
            int max = getMinMaxValue(rating_3, "max");
            addItemsInMap(humRatingMap, min, max, RATING_3);
            JSONObject rating_5 = getJSONObject(humidityRatings, "rating_5");
            min = getMinMaxValue(rating_5, "min");
            max = getMinMaxValue(rating_5, "max");
            addItemsInMap(humRatingMap, min, max, RATING_5);
            JSONObject rating_9 = getJSONObject(humidityRatings, "rating_9");
            min = getMinMaxValue(rating_9, "min");
            max = getMinMaxValue(rating_9, "max");
            addItemsInMap(humRatingMap, min, max, RATING_9);
        }
    }

    private void initializeCo2RatingMap(JSONObject jsonObject)
    {
        JSONObject co2Rating = getJSONObject(jsonObject, "co2Ratings");
        if (co2Rating != null)
        {
            // CO2 reads rating_5, rating_7 and rating_9; a key covered by two ranges keeps the
            // later rating.
            co2RatingMap.clear();
            JSONObject rating_5 = getJSONObject(co2Rating, "rating_5");
            int min = getMinMaxValue(rating_5, "min");
            int max = getMinMaxValue(rating_5, "max");
            addItemsInMap(co2RatingMap, min, max, RATING_5);

            JSONObject rating_7 = getJSONObject(co2Rating, "rating_7");
            min = getMinMaxValue(rating_7, "min");
            max = getMinMaxValue(rating_7, "max");
            addItemsInMap(co2RatingMap, min, max, RATING_7);

            JSONObject rating_9 = getJSONObject(co2Rating, "rating_9");
            min = getMinMaxValue(rating_9, "min");
            max = getMinMaxValue(rating_9, "max");
            addItemsInMap(co2RatingMap, min, max, RATING_9);
        }
    }

    private void initializePm25Map(JSONObject jsonObject)
    {
        JSONObject pm25Ratings = getJSONObject(jsonObject, "pm25Ratings");
        if (pm25Ratings != null)
        {
            // PM2.5 is the only table that reads a rating_1 range; it is applied first, so any
            // overlap is taken over by 5, 7 or 9.
            pm25RatingMap.clear();
            JSONObject rating_1 = getJSONObject(pm25Ratings, "rating_1");
            int min = getMinMaxValue(rating_1, "min");
            int max = getMinMaxValue(rating_1, "max");
            addItemsInMap(pm25RatingMap, min, max, RATING_1);

            JSONObject rating_5 = getJSONObject(pm25Ratings, "rating_5");
            min = getMinMaxValue(rating_5, "min");
            max = getMinMaxValue(rating_5, "max");
            addItemsInMap(pm25RatingMap, min, max, RATING_5);

            JSONObject rating_7 = getJSONObject(pm25Ratings, "rating_7");
            min = getMinMaxValue(rating_7, "min");
            max = getMinMaxValue(rating_7, "max");
            addItemsInMap(pm25RatingMap, min, max, RATING_7);

            JSONObject rating_9 = getJSONObject(pm25Ratings, "rating_9");
            min = getMinMaxValue(rating_9, "min");
            max = getMinMaxValue(rating_9, "max");
            addItemsInMap(pm25RatingMap, min, max, RATING_9);
        }
    }

    public void setAirQuality(int healthScorePercentage)
    {
        // With stored JSON the bands come from "airQuality"; otherwise fixed thresholds are used.
        JSONObject jsonObject = getMainConfiguration();
        if (jsonObject != null)
        {
            JSONObject airQuality = getJSONObject(jsonObject, "airQuality");
            setAirQualityByScore(airQuality, healthScorePercentage);
        }
        else
        {
            setDefaultAirQuality(healthScorePercentage);
        }
    }

    private void setAirQualityByScore(JSONObject airQuality, int healthScorePercentage)
    {
        // Bands are checked in this order and every band containing the score sets the wellness,
        // so with overlapping bands the last match wins. For example, excellent 90–100 and good
        // 70–90 give 90 → good. A score matching no band leaves the wellness unchanged.
        String[] kpiQualityNames = {"excellent", "good", "fair", "poor", "inadequate"};
        if (airQuality != null)
        {
            for (String kpiQualityName : kpiQualityNames)
            {
                JSONObject qualityBand = getJSONObject(airQuality, kpiQualityName);
                int min = getMinMaxValue(qualityBand, "min");
                int max = getMinMaxValue(qualityBand, "max");
                // Both bounds are inclusive integers, so a band like 71–90 covers 90 but not 70.
                if (healthScorePercentage >= min && healthScorePercentage <= max)
                {
                    setZoneWellnessByAirQualityName(kpiQualityName);
                }
            }
        }
    }

    private void setZoneWellnessByAirQualityName(String kpiQualityName)
    {
        // Names come only from the fixed array in setAirQualityByScore, so one case always
        // matches.
        switch (kpiQualityName)
        {
        case "excellent":
            zone.setZoneWellness(BWellnessEnum.excellent);
            break;
        case "good":
            zone.setZoneWellness(BWellnessEnum.good);
            break;
        case "fair":
            zone.setZoneWellness(BWellnessEnum.fair);
            break;
        case "poor":
            zone.setZoneWellness(BWellnessEnum.poor);
            break;
        case "inadequate":
            zone.setZoneWellness(BWellnessEnum.inadequate);
            break;
        }
    }

    private void setDefaultAirQuality(int healthScorePercentage)
    {
        // Comparisons are strict: 91 → excellent, 90 → good, 71 → good, 70 → fair. Anything at or
        // below 30, including negatives, → inadequate.
        if (healthScorePercentage > 90)
        {
            zone.setZoneWellness(BWellnessEnum.excellent);
        }
        else if (healthScorePercentage > 70)
        {
            zone.setZoneWellness(BWellnessEnum.good);
        }
        else if (healthScorePercentage > 50)
        {
            zone.setZoneWellness(BWellnessEnum.fair);
        }
        else if (healthScorePercentage > 30)
        {
            zone.setZoneWellness(BWellnessEnum.poor);
        }
        else
        {
            zone.setZoneWellness(BWellnessEnum.inadequate);
        }
    }

    public int calculateKpiScore(String name, double kpiValue)
    {
        // Names are matched exactly and case-sensitively; an unknown name returns this default of
        // 1, and a null name throws from the switch.
        int score = RATING_1;
        switch (name)
        {
        case "temperature":
        {
            // The unit comes from the kpiValue slot's facets so the configured minimum can be
            // converted to Celsius. Readings above that minimum round up, others round down. For
            // example, with a 20 °C minimum, 20.3 → 21 and 19.6 → 19.
            BUnit unit = (BUnit)(zone.getTemperatureKpi().getSlotFacets(BAbstractKpi.kpiValue)
                    .get("units"));
            double minKpiValue =
                    EasyHealthyBuildingUtils.getCelsiusValue(zone.getTemperatureKpi().getMinKpiValue(),
                            BRangeKpiValue.value, unit);
            double value = kpiValue > minKpiValue ? Math.ceil(kpiValue) : Math.floor(kpiValue);
            return calculateTempScore(value);
        }
        case "humidity":
        {
            double value = kpiValue;
            // Above the humidity maximum the reading rounds up, otherwise down. With a maximum of
            // 60, 60.2 → 61 and is rated outside the range, while 59.8 → 59.
            value = (value > zone.getHumidityKpi().getMaxKpiValue().getValue())
                    ? Math.ceil(value)
                    : Math.floor(value);
            return calculateHumidityScore(value);
        }
        case "co2":
        {
            double value = kpiValue;
            // CO2 always rounds up, so 800.1 becomes 801 and can no longer meet a maximum of 800.
            value = Math.ceil(value);
            return calculateCo2Score(value);
        }
        case "pm25":
        {
            // PM2.5 always rounds down, so 12.9 is rated as 12.
            double value = Math.floor(kpiValue);
            return calculatePM25Score(value);
        }
        case "tvoc":
            // TVOC and air changes are scored unrounded because their bands use fractional steps
            // (0.2 and 2.3).
            return calculateTVOCScore(kpiValue);
        case "air changes per hour":
            return calculateEAVScore(kpiValue);
        case "occupancy":
            // Occupancy leaves the switch through break and is returned by the line after it.
            score = calculateOccupancyScore(kpiValue);
            break;
        }
        return score;
    }



    private int calculateTempScore(double value)
    {
        // Both bounds are converted to Celsius on each call and rounded to 1/1000 (64.4 °F is 18, not
        // 18.000000000000004), and each band widens the range by one degree on both sides. For
        // example, with 20–24: 25 → 7, 26 → 5, 17 → 3, 16 → 1.
        BUnit unit = (BUnit)(zone.getTemperatureKpi().getSlotFacets(BAbstractKpi.kpiValue)
                .get("units"));
        double minExcelMetricRange = Math.round(1000 *
                EasyHealthyBuildingUtils.getCelsiusValue(zone.getTemperatureKpi().getMinKpiValue(),
                        BRangeKpiValue.value, unit)) / 1000.0;
        double maxExcelMetricRange = Math.round(1000 *
                EasyHealthyBuildingUtils.getCelsiusValue(zone.getTemperatureKpi().getMaxKpiValue(),
                        BRangeKpiValue.value, unit)) / 1000.0;
        if (value >= minExcelMetricRange && value <= maxExcelMetricRange)
            return RATING_9;
        else if ((value >= minExcelMetricRange - 1) && (value <= maxExcelMetricRange + 1))
            return RATING_7;
        else if ((value >= minExcelMetricRange - 2) && (value <= maxExcelMetricRange + 2))
            return RATING_5;
        else if ((value >= minExcelMetricRange - 3) && (value <= maxExcelMetricRange + 3))
            return RATING_3;
        else
            return RATING_1;
    }

    private int calculateHumidityScore(double value)
    {
        // Humidity bands widen by 10 on both sides. With 40–60: 65 → 7, 72 → 5, 85 → 3, 95 → 1.
        double minExcelMetricRange = zone.getHumidityKpi().getMinKpiValue().getValue();
        double maxExcelMetricRange = zone.getHumidityKpi().getMaxKpiValue().getValue();
        if (value >= minExcelMetricRange && value <= maxExcelMetricRange)
            return RATING_9;
        else if ((value >= minExcelMetricRange - 10) && (value <= maxExcelMetricRange + 10))
            return RATING_7;
        else if ((value >= minExcelMetricRange - 20) && (value <= maxExcelMetricRange + 20))
            return RATING_5;
        else if ((value >= minExcelMetricRange - 30) && (value <= maxExcelMetricRange + 30))
            return RATING_3;
        else
            return RATING_1;
    }

    private int calculateCo2Score(double value)
    {
        // Only readings above the maximum step down gradually; anything below the minimum gets 1.
        // With a maximum of 800: 1000 → 7, 1001 → 5, 1700 → 5, 2000 → 3, 2001 → 1.
        double minExcelMetricRange = zone.getCo2Kpi().getMinKpiValue().getValue();
        double maxExcelMetricRange = zone.getCo2Kpi().getMaxKpiValue().getValue();
        if (value >= minExcelMetricRange && value <= maxExcelMetricRange)
            return RATING_9;
        else if (value > maxExcelMetricRange && value <= (maxExcelMetricRange + 200))
            return RATING_7;
        else if (value > (maxExcelMetricRange + 200) && value <= (maxExcelMetricRange + 900))
            return RATING_5;
        else if (value > (maxExcelMetricRange + 900) && value <= (maxExcelMetricRange + 1200))
            return RATING_3;
        else
            return RATING_1;
    }

    private int calculatePM25Score(double value)
    {
        // The last band's upper bound is exclusive. With a maximum of 12: 30 → 7, 42 → 5, 53 → 3,
        // 54 → 1; below the minimum → 1.
        double minExcelMetricRange = zone.getPm25Kpi().getMinKpiValue().getValue();
        double maxExcelMetricRange = zone.getPm25Kpi().getMaxKpiValue().getValue();
        if (value >= minExcelMetricRange && value <= maxExcelMetricRange)
            return RATING_9;
        else if (value > maxExcelMetricRange && value <= (maxExcelMetricRange + 18))
            return RATING_7;
        else if (value > (maxExcelMetricRange + 18) && value <= (maxExcelMetricRange + 30))
            return RATING_5;
        else if (value > (maxExcelMetricRange + 30) && value < (maxExcelMetricRange + 42))
            return RATING_3;
        else
            return RATING_1;
    }


    private int calculateTVOCScore(double value)
    {
        // Steps are fractional above the maximum. With a maximum of 0.5: 0.65 → 7, 0.85 → 5, 1.2 →
        // 3, 1.5 → 1.
        double minExcelMetricRange = zone.getTvocKpi().getMinKpiValue().getValue();
        double maxExcelMetricRange = zone.getTvocKpi().getMaxKpiValue().getValue();
        if (value >= minExcelMetricRange && value <= maxExcelMetricRange)
            return RATING_9;
        else if (value > maxExcelMetricRange && value <= (maxExcelMetricRange + .2))
            return RATING_7;
        else if (value > (maxExcelMetricRange + .2) && value <= (maxExcelMetricRange + .4))
            return RATING_5;
        else if (value > (maxExcelMetricRange + .4) && value <= (maxExcelMetricRange + .9))
            return RATING_3;
        else
            return RATING_1;
    }

    private int calculateEAVScore(double value)
    {
        // Here only readings below the minimum step down; anything above the maximum gets 1. With
        // a minimum of 4: 3.5 → 7, 2 → 5, 1.8 → 3, 1.6 → 1.
        double minExcelMetricRange = zone.getAchKpi().getMinKpiValue().getValue();
        double maxExcelMetricRange = zone.getAchKpi().getMaxKpiValue().getValue();



        if (value >= minExcelMetricRange && value <= maxExcelMetricRange)
        {
            return RATING_9;
        }
        else if ((value >= minExcelMetricRange - 1) && (value < minExcelMetricRange))
        {
            return RATING_7;
        }
        else if ((value >= (minExcelMetricRange - 2)) && (value < (minExcelMetricRange - 1)))
        {
            return RATING_5;
        }
        else if ((value >= (minExcelMetricRange - 2.3)) && (value < (minExcelMetricRange - 2)))
        {
            return RATING_3;
        }
        else
        {
            return RATING_1;
        }
    }


    private int calculateOccupancyScore(double occupancyValue)
    {
        // The minimum is read even when JSON bands decide the result; it is used only by the
        // built-in bands.
        double minExcelMetricRange = zone.getOccupancyKpi().getMinKpiValue().getValue();
        JSONObject jsonObject = getMainConfiguration();
        // The built-in bands have no rating 5, and higher occupancy scores lower. With a minimum
        // of 0: 40 → 9, 60 → 7, 85 → 3, 120 → 1. Values below the minimum give 1.
        if (jsonObject != null)
        {
            JSONObject occupancyRatings = getJSONObject(jsonObject, "occupancyRatings");
            // Stored JSON bands replace the built-in ones entirely; the configuration is parsed
            // again on each call.
            return compareAndGetRatingFromOccupancy(occupancyRatings, occupancyValue);
        }
        else
        {
            if (occupancyValue >= minExcelMetricRange + 100)
            {
                return RATING_1;
            }
            else if (occupancyValue >= (minExcelMetricRange + 80) &&
                    occupancyValue < (minExcelMetricRange + 100))
            {
                return RATING_3;
            }
            else if ((occupancyValue >= (minExcelMetricRange + 50)) &&
                    (occupancyValue < (minExcelMetricRange + 80)))
            {
                return RATING_7;
            }
            else if (occupancyValue >= minExcelMetricRange &&
                    occupancyValue < (minExcelMetricRange + 50))
            {
                return RATING_9;
            }
            else
            {
                return RATING_1;
            }
        }
    }

    private int compareAndGetRatingFromOccupancy(JSONObject occupancyRatings, double occupancyValue)
    {
        if (occupancyRatings != null)
        {
            // rating_1 has only a minimum and is checked first, so anything at or above it scores
            // 1 before the other bands are tried. Bands 3, 7 and 9 are inclusive ranges checked in
            // that order. For example, with rating_1 min 100 and rating_9 0–49: 100 → 1, 30 → 9.
            JSONObject rating_1 = getJSONObject(occupancyRatings, "rating_1");
            double rating_1_min = getMinMaxDoubleValue(rating_1, "min");
            if (occupancyValue >= rating_1_min)
            {
                return RATING_1;
            }

            JSONObject rating_3 = getJSONObject(occupancyRatings, "rating_3");
            double rating_3_min = getMinMaxDoubleValue(rating_3, "min");
            double rating_3_max = getMinMaxDoubleValue(rating_3, "max");
            if (occupancyValue >= rating_3_min && occupancyValue <= rating_3_max)
            {
                return RATING_3;
            }

            JSONObject rating_7 = getJSONObject(occupancyRatings, "rating_7");
            double rating_7_min = getMinMaxDoubleValue(rating_7, "min");
            double rating_7_max = getMinMaxDoubleValue(rating_7, "max");
            if (occupancyValue >= rating_7_min && occupancyValue <= rating_7_max)
            {
                return RATING_7;
            }

            JSONObject rating_9 = getJSONObject(occupancyRatings, "rating_9");
            double rating_9_min = getMinMaxDoubleValue(rating_9, "min");
            double rating_9_max = getMinMaxDoubleValue(rating_9, "max");
            if (occupancyValue >= rating_9_min && occupancyValue <= rating_9_max)
            {

                return RATING_9;
            }
        }
        // Reached when no ratings object was given or the value fits no band.
        return RATING_1;
    }


    private void initializeWeightMap(JSONObject jsonObject)
    {
        // Keys are humidity, co2, occupancy, pm25, tvoc, "air changes per hour" and roomTemp. Each
        // value is parsed from its string form, so 5 and "5" both work, while 5.5 throws
        // NumberFormatException.
        JSONObject weightage = getJSONObject(jsonObject, "weightage");
        if (weightage != null)
        {
            zone.getHumidityKpi().setKpiWeight(Integer.parseInt(weightage.get("humidity").toString()));
            zone.getCo2Kpi().setKpiWeight(Integer.parseInt(weightage.get("co2").toString()));
            zone.getOccupancyKpi()
                    .setKpiWeight(Integer.parseInt(weightage.get("occupancy").toString()));
            zone.getPm25Kpi().setKpiWeight(Integer.parseInt(weightage.get("pm25").toString()));
            zone.getTvocKpi().setKpiWeight(Integer.parseInt(weightage.get("tvoc").toString()));
            zone.getAchKpi().setKpiWeight(Integer.parseInt(weightage.get("air changes per hour").toString()));
            zone.getTemperatureKpi()
                    .setKpiWeight(Integer.parseInt(weightage.get("roomTemp").toString()));
        }
    }

    private int getMinMaxValue(JSONObject jsonObject, String key)
    {
        int value = -1;
        // Parsing the string form accepts numeric or quoted integers; a fractional value throws.
        // The -1 starting value is always overwritten, but addItemsInMap treats a parsed min of -1
        // as "store max alone".
        value = Integer.parseInt(jsonObject.get(key).toString());
        return value;
    }

    private double getMinMaxDoubleValue(JSONObject jsonObject, String key)
    {
        double value = 0;
        // Doubles are used for occupancy bands so their bounds may be fractional.
        value = Double.parseDouble(jsonObject.get(key).toString());
        return value;
    }

    private JSONObject getJSONObject(JSONObject object, String name)
    {
        return object.getJSONObject(name);
    }


    private void addItemsInMap(Map map, int min, int max, int rating)
    {
        // With min -1 only the single key max is stored. Otherwise every integer from min to max
        // inclusive is stored, and min greater than max stores nothing. For example, min 2, max 4
        // stores keys 2, 3 and 4.
        if (min == -1)
        {
            map.put(max, rating);
        }
        else
        {
            for (int index = min; index <= max; index++)
            {
                map.put(index, rating);
            }
        }
    }

    /**
     * Each map is keyed by a whole-number reading and holds its rating. The maps are filled by the
     * defaults or by the JSON sections, and refills clear their contents.
     */
    private final Map<Integer, Integer> tempRatingMap = new HashMap<>();
    private final Map<Integer, Integer> humRatingMap = new HashMap<>();
    private final Map<Integer, Integer> co2RatingMap = new HashMap<>();
    private final Map<Integer, Integer> pm25RatingMap = new HashMap<>();
    private final Map<Integer, Integer> tvocRatingMap = new HashMap<>();

    /**
     * Ratings use the same odd 1–9 scale that the calculate methods return.
     */
    private static final int RATING_1 = 1;
    private static final int RATING_3 = 3;
    private static final int RATING_5 = 5;
    private static final int RATING_7 = 7;
    private static final int RATING_9 = 9;

    /**
     * Set only by initalizeConfig; every other method depends on it.
     */
    private BEasyHealthyBuildingZone zone = null;
}
