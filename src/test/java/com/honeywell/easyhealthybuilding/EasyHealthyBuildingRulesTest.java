/*
 * Checks the rules behind zone scoring and alarm limits without a running station. calculator()
 * sets a zone's KPI ranges and hands the zone to IaqCalculatorExt.initalizeConfig;
 * calculateKpiScore then turns one reading into a score, which in these tables is 9, 7, 5, 3 or 1.
 * Other tests cover the range editor's labels and save, the cut-offs from percentage to wellness,
 * and how temperature limits and range values follow celsius, fahrenheit, kelvin and millikelvin.
 */
package com.honeywell.easyhealthybuilding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.baja.control.BNumericWritable;
import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;

import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;

import org.junit.jupiter.api.Test;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.IaqCalculatorExt;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.model.kpi.fe.BRangeKpiValue;
import com.honeywell.easyhealthybuilding.model.kpi.fe.BRangeKpiValueFE;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingAlarmUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingZoneUtils;

/** The rules the zone score and the alarm limits rest on: KPI scores, wellness, unit limits. */
class EasyHealthyBuildingRulesTest
{
  /**
   * Sets the KPI's min and max in place. calculator() sets every range before initalizeConfig, so
   * the calculator is built from these values.
   */
  static void range(BAbstractKpi kpi, double min, double max)
  {
    kpi.getMinKpiValue().setValue(min);
    kpi.getMaxKpiValue().setValue(max);
  }

  /** The calculator of a zone with the default KPI ranges (temperature 18-21, humidity 40-60, CO2 0-600, PM2.5 0-23, TVOC 0-0.09, ACH 3-6). */
  static IaqCalculatorExt calculator()
  {
    BEasyHealthyBuildingZone zone = new BEasyHealthyBuildingZone();
    range(zone.getTemperatureKpi(), 18, 21);
    range(zone.getHumidityKpi(), 40, 60);
    range(zone.getCo2Kpi(), 0, 600);
    range(zone.getPm25Kpi(), 0, 23);
    range(zone.getTvocKpi(), 0, 0.09);
    range(zone.getAchKpi(), 3, 6);
    IaqCalculatorExt calc = new IaqCalculatorExt();
    calc.initalizeConfig(zone);
    return calc;
  }

  /**
   * Each value is checked against the score at the same index. The message names the KPI and the
   * value, so a failing row shows at once.
   */
  static void scores(IaqCalculatorExt calc, String kpi, double[] values, int[] expected)
  {
    for (int i = 0; i < values.length; i++)
      assertEquals(expected[i], calc.calculateKpiScore(kpi, values[i]), kpi + " " + values[i]);
  }

  @Test
  void kpiScoresAtTheRangeEdges()
  {
    IaqCalculatorExt calc = calculator();
    // Readings inside 18-21 score 9, and the score falls with distance from the range. Above it,
    // 21.2 and 22 give 7, 23 gives 5, 24 gives 3 and 25 gives 1; below it, 17 gives 7 and 15 gives
    // 3.
    scores(calc, "temperature", new double[] { 18, 21, 21.2, 22, 23, 24, 25, 17, 15 }, new int[] { 9, 9, 7, 7, 5, 3, 1, 7, 3 });
    scores(calc, "humidity", new double[] { 40, 60, 60.2, 70, 80, 90, 91, 30, 9 }, new int[] { 9, 9, 7, 7, 5, 3, 1, 7, 1 });
    // 600 is the range edge and scores 9, 800 still gives 7, and 800.5 to 1500 give 5. 1501 to
    // 1800 give 3, 1801 gives 1, and a negative reading also scores 1.
    scores(calc, "co2", new double[] { 600, 800, 800.5, 1500, 1501, 1800, 1801, -1 }, new int[] { 9, 7, 5, 5, 3, 3, 1, 1 });
    scores(calc, "pm25", new double[] { 23, 23.9, 24, 41, 53, 64, 65 }, new int[] { 9, 9, 7, 7, 5, 3, 1 });
    scores(calc, "tvoc", new double[] { 0.09, 0.2, 0.4, 0.9, 1.0 }, new int[] { 9, 7, 5, 3, 1 });
    // Air changes lose score on both sides. 7, above the maximum of 6, scores 1, while below 3 the
    // score steps down to 1 at 0.6.
    scores(calc, "air changes per hour", new double[] { 3, 6, 2, 1.5, 1, 0.8, 0.6, 7 }, new int[] { 9, 9, 7, 5, 5, 3, 1, 1 });
  }

  @Test
  void fahrenheitZoneScoresAsTheSameZoneInCelsius()
  {
    BEasyHealthyBuildingZone zone = new BEasyHealthyBuildingZone();
    // 64.4-69.8 °F is the same range as 18-21 °C. The readings are in celsius: (75-32)/1.8 ≈ 23.9
    // and (70.5-32)/1.8 ≈ 21.4. They score 3 and 7, as the celsius table above gives for those
    // values.
    range(zone.getTemperatureKpi(), 64.4, 69.8);
    zone.getTemperatureKpi().setFacets(BAbstractKpi.kpiValue, BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit")));
    IaqCalculatorExt calc = new IaqCalculatorExt();
    calc.initalizeConfig(zone);
    scores(calc, "temperature", new double[] { (75 - 32) / 1.8, (70.5 - 32) / 1.8 }, new int[] { 3, 7 });
  }

  @Test
  void rangeEditorShowsTheRecommendedValueAndConfirmsADifferentOne() throws Exception
  {
    BRangeKpiValue range = new BRangeKpiValue();
    range.setValue(21);
    range.setRecommendedValue(21);
    BRangeKpiValueFE fe = new BRangeKpiValueFE();
    // With recommended value 21 and celsius units, the first label starts with the recommended
    // value.
    fe.loadValue(range, BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
    BWidget grid = (BWidget) fe.getCenter();
    BLabel[] labels = grid.getChildren(BLabel.class);
    assertTrue(labels[0].getText().startsWith("Recommended value: 21"), labels[0].getText());

    // The text field sits one level down, inside the grid's first child widget.
    BTextField input = (BTextField) grid.getChildren(BWidget.class)[0].getChildren(BTextField.class)[0];
    // Typing 25 updates the third label at once, and saveValue then writes 25 back into the range
    // object.
    input.setText("25");
    assertEquals("Value is above the recommended value", labels[2].getText());
    fe.saveValue();
    assertEquals(25.0, range.getValue(), 1e-9);
  }

  @Test
  void zoneWellnessFromPercentage()
  {
    // The cut-offs are 90, 75 and 60. Each boundary value belongs to the higher band, and one
    // below it falls to the next band.
    assertEquals(BWellnessEnum.excellent, EasyHealthyBuildingUtils.getWellness(90));
    assertEquals(BWellnessEnum.good, EasyHealthyBuildingUtils.getWellness(89));
    assertEquals(BWellnessEnum.good, EasyHealthyBuildingUtils.getWellness(75));
    assertEquals(BWellnessEnum.fair, EasyHealthyBuildingUtils.getWellness(74));
    assertEquals(BWellnessEnum.fair, EasyHealthyBuildingUtils.getWellness(60));
    assertEquals(BWellnessEnum.poor, EasyHealthyBuildingUtils.getWellness(59));
  }

  static List<Double> temperatureLimits(String unit)
  {
    // Only the point's units facet is set. The limits come back as a two-element [low, high] list.
    BNumericWritable point = new BNumericWritable();
    point.setFacets(BFacets.make(BFacets.UNITS, BUnit.getUnit(unit)));
    return EasyHealthyBuildingAlarmUtils.getTemperatureKpiLimits(point);
  }

  @Test
  void outOfRangeLimitsFollowTheTemperatureUnit()
  {
    // These are the celsius range 18-21 converted: 18 °C = 64.4 °F = 291.15 K = 291150 mK, and 21
    // °C = 69.8 °F = 294.15 K = 294150 mK.
    assertEquals(Arrays.asList(18.0, 21.0), temperatureLimits("celsius"));
    assertEquals(Arrays.asList(64.4, 69.8), temperatureLimits("fahrenheit"));
    assertEquals(Arrays.asList(291.15, 294.15), temperatureLimits("kelvin"));
    assertEquals(Arrays.asList(291150.0, 294150.0), temperatureLimits("millikelvin"));
  }

  @Test
  void rangeValuesConvertBetweenTemperatureUnits()
  {
    // Every pair goes through the same temperature, 18 °C, in both directions. The 1e-6 tolerance
    // absorbs rounding from the fahrenheit factor.
    assertEquals(291150.0, EasyHealthyBuildingZoneUtils.getKPIRangeValue(18, "celsius", "millikelvin"), 1e-6);
    assertEquals(291150.0, EasyHealthyBuildingZoneUtils.getKPIRangeValue(64.4, "fahrenheit", "millikelvin"), 1e-6);
    assertEquals(291150.0, EasyHealthyBuildingZoneUtils.getKPIRangeValue(291.15, "kelvin", "millikelvin"), 1e-6);
    assertEquals(18.0, EasyHealthyBuildingZoneUtils.getKPIRangeValue(291150, "millikelvin", "celsius"), 1e-6);
    assertEquals(64.4, EasyHealthyBuildingZoneUtils.getKPIRangeValue(291150, "millikelvin", "fahrenheit"), 1e-6);
    assertEquals(291.15, EasyHealthyBuildingZoneUtils.getKPIRangeValue(291150, "millikelvin", "kelvin"), 1e-6);
  }
}
