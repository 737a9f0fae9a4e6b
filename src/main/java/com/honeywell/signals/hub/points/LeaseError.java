/*
 * Failure codes reported per item in lease results for points and schedules.
 */
package com.honeywell.signals.hub.points;

/**
 * The result of failed lease request for a single point.
 */
public enum LeaseError {
  NONE,
  BADREQUEST,
  NOTFOUND,
  FORBIDDEN
}
