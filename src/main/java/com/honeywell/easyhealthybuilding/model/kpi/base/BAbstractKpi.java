/*
 * Computes one KPI for a building zone from the control points linked to it. The zone calls
 * doExecute with its linked points. If the zone is valid and has points, their slot-path ords are
 * stored as a newline-separated string in linkedPoints and updateKpiData runs. That refreshes the
 * value, status, score, healthy percentage and wellness, in that order, because each step reads
 * what the step before it wrote. Subclasses supply the value and score calculations and may narrow
 * which points count as valid. Editing the min or max range values re-runs the zone and refreshes
 * limit alarms, and a wellness change refreshes alarm notifications. toJsonObject serialises the
 * result.
 */
package com.honeywell.easyhealthybuilding.model.kpi.base;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiGroupEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.fe.BRangeKpiValue;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingAlarmUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BControlSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

/**
 * Base KPI of a healthy building zone: reads the linked control points, derives the KPI value,
 * its score, healthy percentage and wellness level.
 */
@NiagaraType
@NiagaraProperties
({
  // Slots flagged TRANSIENT hold values recomputed on each execution and are not saved with the
  // station. kpiType, kpiGroup, linkedTag, isKPIScoreRangeCustomized and the two range values are
  // persisted.
  @NiagaraProperty(
    name = "kpiValue",
    type = "BStatusValue",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.READONLY | Flags.SUMMARY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "kpiScore",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiWeight",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiWeightedMetricScore",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiMaxPossibleMetricScore",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiWeightedAwarenessScore",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiMaxPossibleAwarenessScore",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiHealthyScore",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,
    facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
    name = "kpiHealthyAwarenessScore",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,
    facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
    name = "kpiHealthyPercentage",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,
    facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
    name = "kpiWellness",
    type = "BWellnessEnum",
    defaultValue = "BWellnessEnum.inadequate",
    flags = Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiType",
    type = "BKpiTypeEnum",
    defaultValue = "BKpiTypeEnum.unknown",
    flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "kpiGroup",
    type = "BKpiGroupEnum",
    defaultValue = "BKpiGroupEnum.unknown",
    flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "linkedTag",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "linkedPoints",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,
    facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "kpiOutOfRange",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "isKPIScoreRangeCustomized",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "minKpiValue",
    type = "BRangeKpiValue",
    defaultValue = "new BRangeKpiValue()"
  ),
  @NiagaraProperty(
    name = "maxKpiValue",
    type = "BRangeKpiValue",
    defaultValue = "new BRangeKpiValue()"
  )
})
@NiagaraAction
	(
		name = "kpiRangeValueChanged",
		flags = Flags.HIDDEN
	)
public abstract class BAbstractKpi
    extends BComponent
{

////////////////////////////////////////////////////////////////
// Property: kpiValue
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiValue} property.*/
	public static final Property kpiValue = newProperty(Flags.READONLY | Flags.SUMMARY | Flags.TRANSIENT, new BStatusNumeric(), null);
	
	/** Get the {@code kpiValue} property.*/
	public BStatusValue getKpiValue() { return (BStatusValue)get(kpiValue); }
	
	/** Set the {@code kpiValue} property.*/
	public void setKpiValue(BStatusValue v) { set(kpiValue, v, null); }


 //////////////////////////////////////////////////////////////
 // Property: faultCause
 ////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code faultCause} property.*/
	public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, BString.DEFAULT, null);
	
	/** Get the {@code faultCause} property.*/
	
	public String getFaultCause() { return getString(faultCause); }
	
	/** Set the {@code faultCause} property.*/
	
	public void setFaultCause(String v) { setString(faultCause, v, null); }

////////////////////////////////////////////////////////////////
// Property: kpiScore
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiScore} property.*/
	public static final Property kpiScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);
	
	/** Get the {@code kpiScore} property.*/
	public int getKpiScore() { return getInt(kpiScore); }
	
	/** Set the {@code kpiScore} property.*/
	public void setKpiScore(int v) { setInt(kpiScore, v, null); }
	
////////////////////////////////////////////////////////////////
// Property: kpiWeight
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiWeight} property.*/
	public static final Property kpiWeight = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);
	
	/** Get the {@code kpiWeight} property.*/
	public int getKpiWeight() { return getInt(kpiWeight); }
	
	/** Set the {@code kpiWeight} property.*/
	public void setKpiWeight(int v) { setInt(kpiWeight, v, null); }

 ////////////////////////////////////////////////////////////////
 // Property: kpiWeightedMetricScore
 ////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiWeightedMetricScore} property.*/
	public static final Property kpiWeightedMetricScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,BInteger.make(0).getInt(), null);
	
	/** Get the {@code kpiWeightedMetricScore} property.*/
	public int getKpiWeightedMetricScore() { return getInt(kpiWeightedMetricScore); }
	
	/** Set the {@code kpiWeightedMetricScore} property.*/
	public void setKpiWeightedMetricScore(int v) { setInt(kpiWeightedMetricScore, v, null); }
	
////////////////////////////////////////////////////////////////
// Property: kpiMaxPossibleMetricScore
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiMaxPossibleMetricScore} property.*/
	public static final Property kpiMaxPossibleMetricScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);
	
	/** Get the {@code kpiMaxPossibleMetricScore} property.*/
	public int getKpiMaxPossibleMetricScore() { return getInt(kpiMaxPossibleMetricScore); }
	
	/** Set the {@code kpiMaxPossibleMetricScore} property.*/
	public void setKpiMaxPossibleMetricScore(int v) { setInt(kpiMaxPossibleMetricScore, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: kpiWeightedAwarenessScore
  ////////////////////////////////////////////////////////////////

    /** Slot for the {@code kpiWeightedAwarenessScore} property.*/
    public static final Property kpiWeightedAwarenessScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,BInteger.make(0).getInt(), null);

    /** Get the {@code kpiWeightedAwarenessScore} property.*/
    public int getKpiWeightedAwarenessScore() { return getInt(kpiWeightedAwarenessScore); }

        /** Set the {@code kpiWeightedAwarenessScore} property.*/
        public void setKpiWeightedAwarenessScore(int v) { setInt(kpiWeightedAwarenessScore, v, null); }
    
////////////////////////////////////////////////////////////////
// Property: kpiMaxPossibleAwarenessScore
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiMaxPossibleAwarenessScore} property.*/
	public static final Property kpiMaxPossibleAwarenessScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);
	
	/** Get the {@code kpiMaxPossibleAwarenessScore} property.*/
	public int getKpiMaxPossibleAwarenessScore() { return getInt(kpiMaxPossibleAwarenessScore); }
	
	/** Set the {@code kpiMaxPossibleAwarenessScore} property.*/
	public void setKpiMaxPossibleAwarenessScore(int v) { setInt(kpiMaxPossibleAwarenessScore, v, null); }

 ////////////////////////////////////////////////////////////////
 // Property: kpiHealthyScore
 ////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiHealthyScore} property.*/
	public static final Property kpiHealthyScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), BFacets.make("units", BUnit.getUnit("percent")));
	
	/** Get the {@code kpiHealthyScore} property.*/
	public int getKpiHealthyScore() { return getInt(kpiHealthyScore); }
	
	/** Set the {@code kpiHealthyScore} property.*/
	public void setKpiHealthyScore(int v) { setInt(kpiHealthyScore, v, null); }

  ////////////////////////////////////////////////////////////////
 // Property: kpiHealthyAwarenessScore
 ////////////////////////////////////////////////////////////////

    /** Slot for the {@code kpiHealthyAwarenessScore} property.*/
    public static final Property kpiHealthyAwarenessScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), BFacets.make("units", BUnit.getUnit("percent")));

    /** Get the {@code kpiHealthyAwarenessScore} property.*/
    public int getKpiHealthyAwarenessScore() { return getInt(kpiHealthyAwarenessScore); }

  /** Set the {@code kpiHealthyAwarenessScore} property.*/
  public void setKpiHealthyAwarenessScore(int v) { setInt(kpiHealthyAwarenessScore, v, null); }
////////////////////////////////////////////////////////////////
// Property: kpiHealthyPercentage
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiHealthyPercentage} property.*/
	public static final Property kpiHealthyPercentage = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), BFacets.make("units", BUnit.getUnit("percent")));
	
	/** Get the {@code kpiHealthyPercentage} property.*/
	public int getKpiHealthyPercentage() { return getInt(kpiHealthyPercentage); }
	
	/** Set the {@code kpiHealthyPercentage} property.*/
	public void setKpiHealthyPercentage(int v) { setInt(kpiHealthyPercentage, v, null); }

  //////////////////////////////////////////////////////////////
  // Property: kpiWellness
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code kpiWellness} property.*/
  public static final Property kpiWellness = newProperty(Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BWellnessEnum.inadequate, null);

  /** Get the {@code kpiWellness} property.*/
  public BWellnessEnum getKpiWellness() { return (BWellnessEnum)get(kpiWellness); }

  /** Set the {@code kpiWellness} property.*/
  public void setKpiWellness(BWellnessEnum v) { set(kpiWellness, v, null); }

////////////////////////////////////////////////////////////////
// Property: kpiType
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiType} property.*/
	public static final Property kpiType = newProperty(Flags.READONLY | Flags.HIDDEN, BKpiTypeEnum.unknown, null);
	
	/** Get the {@code kpiType} property.*/
	public BKpiTypeEnum getKpiType() { return (BKpiTypeEnum)get(kpiType); }
	
	/** Set the {@code kpiType} property.*/
	public void setKpiType(BKpiTypeEnum v) { set(kpiType, v, null); }

	////////////////////////////////////////////////////////////////
	// Property: kpiGroup
	////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiGroup} property.*/
	public static final Property kpiGroup = newProperty(Flags.READONLY | Flags.HIDDEN, BKpiGroupEnum.unknown, null);
	
	/** Get the {@code kpiGroup} property.*/
	public BKpiGroupEnum getKpiGroup() { return (BKpiGroupEnum)get(kpiGroup); }
	
	/** Set the {@code kpiGroup} property.*/
	public void setKpiGroup(BKpiGroupEnum v) { set(kpiGroup, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property: linkedTag
	////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code linkedTag} property.*/
	public static final Property linkedTag = newProperty(Flags.READONLY | Flags.HIDDEN, BString.DEFAULT, null);
	
	/** Get the {@code linkedTag} property.*/
	public String getLinkedTag() { return getString(linkedTag); }
	
	/** Set the {@code linkedTag} property.*/
	public void setLinkedTag(String v) { setString(linkedTag, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property: linkedPoints
	////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code linkedPoints} property.*/
	public static final Property linkedPoints = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BString.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));
	
	/** Get the {@code linkedPoints} property.*/
	public String getLinkedPoints() { return getString(linkedPoints); }
	
	/** Set the {@code linkedPoints} property.*/
	public void setLinkedPoints(String v) { setString(linkedPoints, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property: kpiOutOfRange
	////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiOutOfRange} property.*/
	public static final Property kpiOutOfRange = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BBoolean.FALSE.getBoolean(), null);
	
	/** Get the {@code kpiOutOfRange} property.*/
	public boolean getKpiOutOfRange() { return getBoolean(kpiOutOfRange); }
	
	/** Set the {@code kpiOutOfRange} property.*/
	public void setKpiOutOfRange(boolean v) { setBoolean(kpiOutOfRange, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: isKPIScoreRangeCustomized
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code isKPIScoreRangeCustomized} property.*/
  public static final Property isKPIScoreRangeCustomized = newProperty(Flags.READONLY | Flags.HIDDEN, BBoolean.FALSE.getBoolean(), null);

  /** Get the {@code isKPIScoreRangeCustomized} property.*/
  public boolean getIsKPIScoreRangeCustomized() { return getBoolean(isKPIScoreRangeCustomized); }

  /** Set the {@code isKPIScoreRangeCustomized} property.*/
  public void setIsKPIScoreRangeCustomized(boolean v) { setBoolean(isKPIScoreRangeCustomized, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: minKpiValue
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code minKpiValue} property.*/
  public static final Property minKpiValue = newProperty(0, new BRangeKpiValue(), null);

  /** Get the {@code minKpiValue} property.*/
  public BRangeKpiValue getMinKpiValue() { return (BRangeKpiValue)get(minKpiValue); }

  /** Set the {@code minKpiValue} property.*/
  public void setMinKpiValue(BRangeKpiValue v) { set(minKpiValue, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: maxKpiValue
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code maxKpiValue} property.*/
  public static final Property maxKpiValue = newProperty(0, new BRangeKpiValue(), null);

  /** Get the {@code maxKpiValue} property.*/
  public BRangeKpiValue getMaxKpiValue() { return (BRangeKpiValue)get(maxKpiValue); }

  /** Set the {@code maxKpiValue} property.*/
  public void setMaxKpiValue(BRangeKpiValue v) { set(maxKpiValue, v, null); }


////////////////////////////////////////////////////////////////
// Action: kpiRangeValueChanged
////////////////////////////////////////////////////////////////

/** Slot for the {@code kpiRangeValueChanged} action. */
public static final Action kpiRangeValueChanged = newAction(Flags.HIDDEN, null);

/** Invoke the {@code kpiRangeValueChanged} action. */
public void kpiRangeValueChanged() { invoke(kpiRangeValueChanged, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  	
  	@Override
  	public Type getType() { return TYPE; }
  	
  	/** Instance of {@link Type} for this object.*/
  	public static final Type TYPE = Sys.loadType(BAbstractKpi.class);

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

      private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
      // Supplies the localized fault-cause texts written by doExecute and updateKpiData.
      protected static final Lexicon lex = Lexicon.make(BAbstractKpi.class);
    ////////////////////////////////////////////////////////////////
    // Zone
    ////////////////////////////////////////////////////////////////

      public boolean isParentLegal(BComponent parent)
      {
        // A KPI may only be placed directly under a zone, which is what lets getZone cast its
        // parent without a check.
        return parent instanceof BEasyHealthyBuildingZone;
      }

      // Returns the owning zone; every execution, range-change and validity check goes through it.
      public BEasyHealthyBuildingZone getZone()
      {
        return (BEasyHealthyBuildingZone)getParent();
      }
    ////////////////////////////////////////////////////////////////
    // Kpi Range
    ////////////////////////////////////////////////////////////////

      public void descendantsStarted() throws Exception
      {
        // Wires each range child's valueChanged topic to the hidden kpiRangeValueChanged action,
        // so editing the min or max ends in doKpiRangeValueChanged. It runs once the descendants
        // have started, so both range children exist when they are linked.
        linkTo(getMinKpiValue(), BRangeKpiValue.valueChanged, kpiRangeValueChanged);
        linkTo(getMaxKpiValue(), BRangeKpiValue.valueChanged, kpiRangeValueChanged);
      }

      public void doKpiRangeValueChanged()
      {
        // Re-executes the whole zone first so the KPI is recomputed against the new range. Then
        // each linked point's limit alarm extension is updated, keyed by this KPI's type ordinal
        // and the zone.
        getZone().invokeExecute();
        List<BControlPoint> points = EasyHealthyBuildingPointUtils.getLinkedPoints(this);
        for(BControlPoint point : points){
            EasyHealthyBuildingUtils.updateLimitAlarmExt(this.getKpiType().getOrdinal(), point, this.getZone());
        }
      }
    ////////////////////////////////////////////////////////////////
    // Control
    ////////////////////////////////////////////////////////////////
      public void changed(Property property, Context context)
      {
        // Ignores property changes until the component is running, so values set during startup do
        // not trigger notification updates.
        if(!isRunning()) { return; }
        if(property == kpiWellness) {
            // A wellness change passes the newline-separated ord string of the linked points to
            // the alarm utility.
            EasyHealthyBuildingAlarmUtils.updateAlarmNotification(getLinkedPoints());
        }
      }

      // Entry point called by the zone with the points it resolved for this KPI. linkedSchedules
      // is not read here.
      public void doExecute(List<BControlSchedule> linkedSchedules, List<BControlPoint> linkedPointsList)
      {
        
        BEasyHealthyBuildingZone zone = getZone();

        // For an invalid zone all derived data is reset and the fault text is set after
        // clearKpiData. The order matters because clearKpiData blanks the fault cause.
        if(!zone.isZoneValid()) {
          clearKpiData();
          setKpiStatusFault(lex.getText("EasyHealthyBuilding.Kpi.ZoneStatusIsNotOk"));
          return;
        }

        
        // With no linked points, the same clearing applies but with a different fault reason.
        if(linkedPointsList.isEmpty()) {
          clearKpiData();
          setKpiStatusFault(lex.getText("EasyHealthyBuilding.Kpi.NoLinkedPoints"));
          return;
        }

        // Stores the points as slot-path ords joined by newline. getAllLinkedPoints splits on the
        // same separator, so the two must stay in step.
        List<String> linkedPointOrds = new ArrayList<>();
        for(BControlPoint point : linkedPointsList) {
          linkedPointOrds.add(point.getSlotPathOrd().toString());
        }
        setLinkedPoints(String.join("\n", linkedPointOrds));

        // Recomputes from the ords just stored rather than from linkedPointsList, so points that
        // no longer resolve or have exactly null status drop out here.
        updateKpiData();
    }

    // Resets the value through the subclass hook, blanks the fault cause and sets linkedPoints to
    // the BOrd.DEFAULT string, which getAllLinkedPoints treats as "no points". It then recomputes
    // score, percentage and wellness so they reflect an empty KPI. With no points the healthy
    // score and percentage both come out as 0.
    protected void clearKpiData(){
      
      clearKpiValue();
      setKpiStatusFault("");
      setLinkedPoints(BOrd.DEFAULT.toString());
      
      updateKpiScore();
      updateKpiHealthyPercentage();
      updateKpiWellness();
    }

    // Valid points are checked once up front. If none remain, the value is cleared and the status
    // faulted; otherwise the subclass computes the value before the status is set to ok. Score,
    // percentage and wellness run in either case and in this order, because
    // updateKpiHealthyPercentage reads kpiScore and updateKpiWellness reads kpiHealthyPercentage.
    protected void updateKpiData(){
      List<BControlPoint> validLinkedPoints = getValidLinkedPoints();
      if(validLinkedPoints.isEmpty()){
        clearKpiValue();
        setKpiStatusFault(lex.getText("EasyHealthyBuilding.Kpi.AllLinkedPointsAreInvalid"));
      }
      else {
        updateKpiValue();
        setKpiStatusOk();
      }
      updateKpiScore();
      updateKpiHealthyPercentage();
      updateKpiWellness();
    }

    // Subclass hook that resets kpiValue to its neutral value and its facets.
    protected abstract void clearKpiValue();

    // Subclass hook that derives kpiValue from getValidLinkedPoints, which it is only called for
    // when that list is not empty.
    protected abstract void updateKpiValue();

    // Writes only when the facets differ, which avoids needless change events. The min and max
    // range slots are reset together with kpiValue so all three keep the same facets.
    protected void clearKpiValueFacets(){
      if(!BFacets.DEFAULT.equals(getSlotFacets(kpiValue))){
        setFacets(kpiValue, BFacets.DEFAULT);
        setFacets(minKpiValue, BFacets.DEFAULT);
        setFacets(maxKpiValue, BFacets.DEFAULT);
      }
    }

    // Copies the facets of the first valid point only, so the value's units follow that point even
    // if other points differ. The copies go to kpiValue and both range slots, and only when they
    // changed.
    protected void updateKpiValueFacets(){
      List<BControlPoint> points = getValidLinkedPoints();
      BFacets facets = null;
      if(points.isEmpty()){
        clearKpiValueFacets();
      }
      else {
          facets = points.get(0).getFacets();
          if(!facets.equals(getSlotFacets(kpiValue))){
            setFacets(kpiValue, BFacets.make(facets));
            setFacets(minKpiValue, BFacets.make(facets));
            setFacets(maxKpiValue, BFacets.make(facets));
          }
      }
    }

    // Subclass hook that must set kpiScore before updateKpiHealthyPercentage reads it. The
    // percentage math treats 9 as the top score per unit of weight.
    protected abstract void updateKpiScore();

    // Derives two percentages from kpiScore and kpiWeight and keeps the smaller one. For example,
    // score 6 and weight 2 give metric 12 of 18, which rounds to 67, and awareness 18 of 18, which
    // is 100, so the percentage is 67. For an invalid KPI with weight 2, metric is 0 of 0 and
    // scores 0, while awareness is 2 of 18, about 11, so the percentage is 0.
    protected void updateKpiHealthyPercentage(){
        int weightedMetricScore, maxPossibleMetricScore ,weightedAwarenessScore;
        // isKpiValid resolves the linked ords again, so validity here follows the points' current
        // state.
        if(!isKpiValid()){
            weightedMetricScore = 0;
            maxPossibleMetricScore = 0;
            weightedAwarenessScore = getKpiWeight();
        }else{
            weightedMetricScore = getKpiScore() * getKpiWeight();
            maxPossibleMetricScore = 9 * getKpiWeight();
            weightedAwarenessScore = 9 * getKpiWeight();
        }
        // The awareness maximum does not depend on validity. An invalid KPI therefore gets a small
        // nonzero awareness score: weight divided by 9 times weight, about 11 percent.
        int maxPossibleAwarenessScore = 9 * getKpiWeight();         // the weight* total score 9;  independent of the kpi validity

        int healthyScore,healthyAwarenessScore;
        // Guards against division by zero when the weight is 0 or the KPI is invalid; the score is
        // then 0.
        if(maxPossibleMetricScore == 0){
          healthyScore = 0;
        }else{
          // The division is done in double and rounded half up, for example 12/18*100 = 66.67,
          // which becomes 67.
          healthyScore = (int)Math.round((double)weightedMetricScore / maxPossibleMetricScore * 100);
        }
        if(maxPossibleAwarenessScore == 0){
            healthyAwarenessScore = 0;
        }else {
            healthyAwarenessScore = (int)Math.round((double)weightedAwarenessScore/ maxPossibleAwarenessScore * 100);
        }
        setKpiWeightedMetricScore(weightedMetricScore);
        setKpiMaxPossibleMetricScore(maxPossibleMetricScore);
        setKpiHealthyScore(healthyScore);

        setKpiWeightedAwarenessScore(weightedAwarenessScore);
        setKpiMaxPossibleAwarenessScore(maxPossibleAwarenessScore);
        setKpiHealthyAwarenessScore(healthyAwarenessScore);

        // For a valid KPI with positive weight the awareness score is 100, so the minimum equals
        // the healthy score unless kpiScore exceeds 9. An invalid or zero-weight KPI always ends
        // at 0.
        setKpiHealthyPercentage(Math.min(healthyScore,healthyAwarenessScore));
    }

    protected void updateKpiWellness() {
        int healthyPercentage = getKpiHealthyPercentage();
        // The mapping from percentage to wellness level lives in
        // EasyHealthyBuildingUtils.getKPIWellness.
        BWellnessEnum wellness = EasyHealthyBuildingUtils.getKPIWellness(healthyPercentage);
        setKpiWellness(wellness);
        // With no recorded points (blank or the "null" string), the KPI is never flagged out of
        // range. Otherwise it is flagged whenever wellness is below excellent.
        if (getLinkedPoints().trim().length()==0 || getLinkedPoints() ==null || "null".equals(getLinkedPoints())){
            setKpiOutOfRange(false);
        }
        else{
            setKpiOutOfRange(wellness != BWellnessEnum.excellent);
        }
    }

      public void setKpiStatusOk()
      {
          // Status is changed in place on the existing kpiValue object, and only when it differs.
          // The fault cause is cleared every time.
          if(getKpiValue().getStatus() != BStatus.ok) {
            getKpiValue().setStatus(BStatus.ok);
          }
        setFaultCause("");
      }

      // Marks the current kpiValue faulted in place and records the reason shown as faultCause. An
      // empty reason is allowed, as clearKpiData relies on.
      public  void setKpiStatusFault(String reason){

          if(getKpiValue().getStatus() != BStatus.fault) {
              getKpiValue().setStatus(BStatus.fault);
          }
        setFaultCause(reason);
      }

    ////////////////////////////////////////////////////////////////
    // Points
    ////////////////////////////////////////////////////////////////

    public List<BControlPoint> getAllLinkedPoints()
    {
        // The BOrd.DEFAULT string is what clearKpiData stores, and it means no points, so an empty
        // list is returned without resolving anything.
        String linkedPointOrds = getLinkedPoints();
        if (linkedPointOrds.equals(BOrd.DEFAULT.toString())) {
            return new ArrayList<>();
        }
        List<BControlPoint> result = new ArrayList<>();
      // Splits on newline to match the join in doExecute. Every call resolves each ord against the
      // station anew, so results follow the current point state.
      String[] linkedPointOrdArray = linkedPointOrds.split("\\n");
      for(String linkedPointOrd : linkedPointOrdArray) {
        try {
          // An ord that fails to resolve, or does not point to a BControlPoint, throws here. It is
          // logged at FINEST and skipped, so one bad ord does not drop the others.
          BControlPoint point = (BControlPoint)BOrd.make(linkedPointOrd).get(Sys.getStation());
          // Excludes only points whose status bits equal the null bit alone. A point that is null
          // plus another flag, such as stale, has different bits and is still included.
          if(point.getStatus().getBits() != BStatus.nullStatus.getBits()) {
            result.add(point);
          }
        }catch(Exception ex)
        {
          LOGGER.log(Level.FINEST, ex.toString(), ex);
        }
      }
        return result;
    }

      // The base rule accepts every resolvable, non-null point; subclasses override this to narrow
      // by point type. isKpiValid, the value and facet updates, and the JSON output all go through
      // this override.
      public List<BControlPoint> getValidLinkedPoints(){
          return getAllLinkedPoints();
      }

      public boolean isKpiValid()
      {
        // A KPI is valid when at least one point passes getValidLinkedPoints. This is evaluated
        // fresh on each call, not cached.
        return !getValidLinkedPoints().isEmpty();
      }

    ////////////////////////////////////////////////////////////////
    // JSON
    ////////////////////////////////////////////////////////////////

      public JSONObject toJsonObject()
      {
        // Builds the front-end view of this KPI. The value is formatted with its own status-value
        // facets, and the enums are sent as ordinals.
        JSONObject obj = new JSONObject();
        obj.put("kpiValue", getKpiValue().getValueValue().toString(getKpiValue().getStatusValueFacets()));
        obj.put("kpiValueStatus", getKpiValue().getStatus().toString());
        obj.put("kpiValueUnit", getKpiValueUnit());
        obj.put("kpiType", getKpiType().getOrdinal());
        obj.put("kpiGroup", getKpiGroup().getOrdinal());
        obj.put("kpiHealthyPercentage", getKpiHealthyPercentage());
        obj.put("kpiWellness", getKpiWellness().getOrdinal());
        obj.put("isKpiOutOfRange", getKpiOutOfRange());
        // isKpiValid and validLinkedPoints each resolve the ords again, so both reflect the points
        // at serialization time.
        obj.put("isKpiValid", isKpiValid());
        obj.put("validLinkedPoints", getValidLinkedPointsInfo());

        return obj;
      }
      private String getKpiValueUnit()
      {
        // Reads the units facet that updateKpiValueFacets copied from the first valid point. An
        // empty string is returned when no units are set, for example after the facets are
        // cleared.
        BUnit unit = (BUnit)getSlotFacets(kpiValue).get("units");
        return unit == null ? "" : unit.toString();
      }

      private JSONArray getValidLinkedPointsInfo()
      {
        JSONArray result = new JSONArray();
        List<BControlPoint> points = getValidLinkedPoints();
        for(BControlPoint point : points)
        {
          JSONObject obj = new JSONObject();
          // Each valid point is described by its slot-path ord, name and display name. The display
          // name is taken with a null context.
          obj.put("pointOrd", point.getSlotPathOrd().toString());
          obj.put("pointName", point.getName());
          obj.put("pointDisplayName", point.getDisplayName(null));

          result.put(obj);
        }

        return result;
      }
}
