/*
 * One point-type entry of configurations.xml: the enclosing Configuration's network type,
 * property location and property name, with the PointType's name, condition and value.
 */
package com.honeywell.galileo.point.config;

/**
 * A plain holder whose fields start null and change only through their setters, so a reader must
 * allow for any value the parser never filled in.
 */
public class ConfigData
{
  private String networkType;
  private String propertyLocation;
  private String propertyName;
  private String pointType;
  /**
   * conditionType and conditionValue together hold the PointType's condition; both stay null when
   * no condition was set.
   */
  private String conditionType;
  private String conditionValue;

  public String getNetworkType() { return networkType; }
  public void setNetworkType(String networkType) { this.networkType = networkType; }

  public String getPropertyLocation() { return propertyLocation; }
  public void setPropertyLocation(String propertyLocation) { this.propertyLocation = propertyLocation; }

  public String getPropertyName() { return propertyName; }
  public void setPropertyName(String propertyName) { this.propertyName = propertyName; }

  public String getPointType() { return pointType; }
  public void setPointType(String pointType) { this.pointType = pointType; }

  public String getConditionType() { return conditionType; }
  public void setConditionType(String conditionType) { this.conditionType = conditionType; }

  public String getConditionValue() { return conditionValue; }
  public void setConditionValue(String conditionValue) { this.conditionValue = conditionValue; }
}
