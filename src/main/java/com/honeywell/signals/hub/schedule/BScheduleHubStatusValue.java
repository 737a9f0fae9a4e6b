/*
 * Builds a struct snapshot of a weekly schedule's current state for publishing. make reads the
 * schedule's out value as text, and for boolean schedules with facets it maps the value through
 * the trueText and falseText facets. It finds the status of the first schedule import extension
 * beneath the schedule by resolving a BQL query against the station. It then stamps the result
 * with the given time and an active level of -1. The status is wrapped in BScheduleStatusFlags so
 * it serializes as a list of status tags, and instances are normally built through make; the
 * public no-argument constructor lets the framework create and copy the struct.
 */
package com.honeywell.signals.hub.schedule;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BStringSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BScheduleHubStatusValue extends the BStruct by making a collection of
 * attributes describing the current state of a schedule: id, value, status,
 * timestamp and active level.
 */
@NiagaraType
@NiagaraProperties(value = {
  @NiagaraProperty(name = "id", type = "BString", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "value", type = "BSimple", defaultValue = "BString.make(\"null\")"),
  @NiagaraProperty(name = "status", type = "BScheduleStatusFlags", defaultValue = "BScheduleStatusFlags.makeOk()"),
  @NiagaraProperty(name = "timestamp", type = "BAbsTime", defaultValue = "BAbsTime.now()"),
  @NiagaraProperty(name = "activeLevel", type = "int", defaultValue = "-1")
})
public class BScheduleHubStatusValue extends BStruct {

  /**
   * Schedule id
   */
  public String getId() {
    return getString(id);
  }

  public void setId(String v) {
    setString(id, v, null);
  }

  // These static Property slots back the getters and setters below; every set passes a null
  // context.
  public static final Property id = newProperty(0, BString.DEFAULT, null);

  /**
   * Value of the schedule
   */
  public BSimple getValue() {
    return (BSimple) get(value);
  }

  public void setValue(BSimple v) {
    set(value, v, null);
  }

  // The default is the string "null", not a Java null, so a fresh struct always holds a BSimple
  // until make replaces it with the schedule's out value text.
  public static final Property value = newProperty(0, BString.make("null"), null);

  /**
   * Updated status
   */
  public BScheduleStatusFlags getStatus() {
    return (BScheduleStatusFlags) get(status);
  }

  public void setStatus(BScheduleStatusFlags v) {
    set(status, v, null);
  }

  public static final Property status = newProperty(0, BScheduleStatusFlags.makeOk(), null);

  /**
   * Timestamp of the updated value
   */
  public BAbsTime getTimestamp() {
    return (BAbsTime) get(timestamp);
  }

  public void setTimestamp(BAbsTime v) {
    set(timestamp, v, null);
  }

  // BAbsTime.now() runs once when the class loads, so this default is the class-load time; make
  // always overwrites it.
  public static final Property timestamp = newProperty(0, BAbsTime.now(), null);

  /**
   * Active level, -1 if none
   */
  public int getActiveLevel() {
    return getInt(activeLevel);
  }

  public void setActiveLevel(int v) {
    setInt(activeLevel, v, null);
  }

  // -1 stands for no active level, and make always leaves it at -1.
  public static final Property activeLevel = newProperty(0, -1, null);

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BScheduleHubStatusValue.class);

  // instances are created through the make methods
  public BScheduleHubStatusValue(){
  }

  /**
   * Minor utility that creates a schedule value stamped with the current time.
   *
   * @param id              schedule id
   * @param schedule        associated schedule
   *
   * @return                SchedulehubStatusValue created for the specific schedule
   */
  public static BScheduleHubStatusValue make(String id, BWeeklySchedule schedule){
    // Reads the clock at call time; use the three-argument form to give a batch of values one
    // shared timestamp.
    return make(id, schedule, BAbsTime.now());
  }

  public static BScheduleHubStatusValue make(String id, BWeeklySchedule schedule, BAbsTime currentTime){

    // Both reads happen before the struct is built; getCurrentStatus runs a station query, so it
    // is the costly step.
    final String outValue = getCurrentValue(schedule);
    final BStatus outStatus = getCurrentStatus(schedule);

    BScheduleHubStatusValue output = new BScheduleHubStatusValue();
    output.setId(id);
    output.setValue(BString.make(outValue));
    // no import extension found: keep the default ok status
    output.setStatus(outStatus == null ? BScheduleStatusFlags.makeOk() : BScheduleStatusFlags.makeFromStatus(outStatus));
    output.setTimestamp(currentTime);
    output.setActiveLevel(-1);

    return output;
  }

  /**
   * Private class method to extract current value of a schedule
   * @param schedule schedule
   * @return         get value as string from a schedule event
   */
  private static String getCurrentValue(BWeeklySchedule schedule){
    // The instanceof checks are independent; a schedule matching none of the four types leaves
    // output null.
    String output = null;
    if(schedule instanceof BBooleanSchedule){
      output = getValuesForBoolean((BBooleanSchedule) schedule);
    }
    if(schedule instanceof BNumericSchedule){
      // Numeric, enum and string schedules all use the out value's toString; only boolean
      // schedules go through facet text.
      output = ((BNumericSchedule)schedule).getOut().getValueValue().toString();
    }
    if(schedule instanceof BEnumSchedule){
      output = ((BEnumSchedule)schedule).getOut().getValueValue().toString();
    }
    if(schedule instanceof BStringSchedule){
      output = ((BStringSchedule)schedule).getOut().getValueValue().toString();
    }
    return output;
  }

  private static String getValuesForBoolean(BBooleanSchedule schedule){
    BFacets facets = schedule.getFacets();

    String output;
    BValue value = schedule.getOut().getValueValue();
    // With empty facets the plain toString is used, e.g. "true"; with facets, a true value and
    // trueText "On" gives "On", and a missing trueText falls back to "true".
    if(facets.isEmpty()){
      output = schedule.getOut().getValueValue().toString();
    }else{
      if(value != null){
        output = ((BBoolean) value).getBoolean() ?
          getFacetValue(facets, "trueText", TRUE) :
          getFacetValue(facets, "falseText", FALSE);
      }else{
        // A null out value with facets present always yields "false", whatever falseText holds.
        output = FALSE;
      }
    }
    return output;
  }

  // Returns the facet's toString when the key is present, otherwise defaultValue.
  private static String getFacetValue(BFacets facets, String key, String defaultValue){
    BObject object = facets.get(key);
    if(object == null){
      return defaultValue;
    }else{
      return object.toString();
    }
  }

  /**
   * Retrieve current schedule status from the first BScheduleImportExt
   * found under the schedule.
   *
   * @param schedule schedule object
   * @return         current status from the schedule status or null if cannot find it
   */
  private static BStatus getCurrentStatus(BWeeklySchedule schedule){
    // The ord is the schedule's absolute ord followed by a BQL select of every ScheduleImportExt
    // beneath it; the result is cast to BITable.
    String query = schedule.getAbsoluteOrd().encodeToString().concat("|bql:select *from driver:ScheduleImportExt");
    final BITable extensions;
    try {
      extensions = (BITable) BOrd.make(query).resolve(Sys.getStation()).get();
      return getScheduleStatus(extensions);
    } catch (UnresolvedException ure) {
      LOG.log(Level.SEVERE, "Unable to find extensions for the given schedule:", ure);
    }
    return null;
  }

  private static BStatus getScheduleStatus(BITable extensions) {
    // try-with-resources closes the cursor even on the early return; only the first non-null
    // extension's status is used, and an empty table gives null.
    try(final TableCursor scheduleImportCursor = extensions.cursor()){
      while(scheduleImportCursor.next()){
        BScheduleImportExt ext = (BScheduleImportExt) scheduleImportCursor.get();
        if(ext != null){
          return ext.getStatus();
        }
      }
    }
    return null;
  }

  private static final Logger LOG = Logger.getLogger("com.honeywell.signals");
  private static final String TRUE="true";
  private static final String FALSE="false";
}
