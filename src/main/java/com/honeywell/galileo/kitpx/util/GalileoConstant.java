/*
 * Holds constants shared across the kit, including the user slot name where the pin is stored.
 */
package com.honeywell.galileo.kitpx.util;

/**
 * Collection of constants
 */
public final class GalileoConstant
{
  public static final String GALILEO_USER_PIN = "galileoSupervisor_GalileoUserPin";

  public static final int STATUS_ALARM = 0x88;

  private GalileoConstant()
  {
    throw new IllegalStateException("Utility class");
  }

}
