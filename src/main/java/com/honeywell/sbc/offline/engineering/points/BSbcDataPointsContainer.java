/*
 * Holds the progress state for data point work as a Niagara component: three boolean flags for
 * configuring, scanning and importing, and three int counters for scanned, selected and completed
 * points. Each value is a static Property slot with a typed getter and setter, and all six start
 * at false or 0. SbcDataPointsManager reaches this component through service.getDataPoints(). Its
 * update sets the configure flag true on the first batch of a request and false after the last
 * batch has been written.
 */
package com.honeywell.sbc.offline.engineering.points;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSbcDataPointsContainer contains properties to hold information of scanned data points
 * progress indicator
 */
@NiagaraType
@NiagaraProperties(
	{
		  // Each annotation entry names the same slot, type, flags and default as a static
		  // Property field in the class body, so a change to one side must be made on the other as
		  // well.
		  @NiagaraProperty(
			name = "dataPointsConfigureState",
			type = "boolean",
			defaultValue = "false",
			flags = Flags.READONLY | Flags.HIDDEN
		  ),

		  @NiagaraProperty(
		    name = "dataPointsScanningState",
		    type = "boolean",
		    defaultValue = "false",
		    flags = Flags.READONLY | Flags.HIDDEN
		  ),

		  @NiagaraProperty(
		    name = "scannedDataPointsCount",
		    type = "int",
		    defaultValue = "0",
		    flags = Flags.READONLY | Flags.HIDDEN
		  ),
		  
		  @NiagaraProperty(
			name = "dataPointsImportState",
			type = "boolean",
			defaultValue = "false",
			flags = Flags.READONLY | Flags.HIDDEN
		  ),
		
		  @NiagaraProperty(
		    name = "selectedDataPointsCount",
		    type = "int",
		    defaultValue = "0",
		    flags = Flags.READONLY | Flags.HIDDEN
		  ),
		  
		  @NiagaraProperty(
		    name = "completedDataPointsCount",
		    type = "int",
		    defaultValue = "0",
		    flags = Flags.READONLY | Flags.HIDDEN
		  )
	}
)
public class BSbcDataPointsContainer
  extends BComponent
{
	/* Start Section to track selected data points Configuring state */
	public boolean getDataPointsConfigureState() {
		 return getBoolean(dataPointsConfigureState);
	}
	
	public void setDataPointsConfigureState(boolean currentState) {
		setBoolean(dataPointsConfigureState, currentState, null);
	}
	
	// The getter and setter read and write through this slot. Its flags and default of false match
	// the annotation entry above.
	public static final Property dataPointsConfigureState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
	/* End Section to track selected data points Configuring state */

  /* Start Section to track data points scanning state */
  public boolean getDataPointsScanningState() {
	 return getBoolean(dataPointsScanningState);
  }
  
  public void setDataPointsScanningState(boolean currentState) {
	  setBoolean(dataPointsScanningState, currentState, null);
  }
  
  public static final Property dataPointsScanningState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  /* End Section to track data points  scanning state */
  
  /* Start Section to track Scanned datapoints count */
  public int getScannedDataPointsCount() {
	return getInt(scannedDataPointsCount);
  }
  
  public void setScannedDataPointsCount(int scannedDataPointsCnt) {
 	 setInt(scannedDataPointsCount, scannedDataPointsCnt, null);
  }
  
  // Counters are plain ints with a default of 0. The setters store whatever they are given, with
  // no range check.
  public static final Property scannedDataPointsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  /* End Section to track Scanned datapoints count */
  
 /* Start Section to track selected data points Import state */
  public boolean getDataPointsImportState() {
	 return getBoolean(dataPointsImportState);
  }

  public void setDataPointsImportState(boolean currentState) {
	 setBoolean(dataPointsImportState, currentState, null);
  }

  public static final Property dataPointsImportState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  /* End Section to track selected data points Import state */


  /* Start Section to track selected datapoints count */
  public int getSelectedDataPointsCount() {
	return getInt(selectedDataPointsCount);
  }
  
  public void setSelectedDataPointsCount(int selectedDataPointsCnt) {
 	 setInt(selectedDataPointsCount, selectedDataPointsCnt, null);
  }
  
  public static final Property selectedDataPointsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  /* End Section to track selected datapoints count */
  
  /* Start Section to track completed datapoints count */
  public int getCompletedDataPointsCount() {
	return getInt(completedDataPointsCount);
  }
  
  public void setCompletedDataPointsCount(int completedDataPointsCnt) {
 	 setInt(completedDataPointsCount, completedDataPointsCnt, null);
  }
  
  public static final Property completedDataPointsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  /* End Section to track completed datapoints count */

  public Type getType() {
    return TYPE;
  }
  
  // TYPE is loaded once from this class, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BSbcDataPointsContainer.class);
  // A shared instance built with all six properties at their defaults.
  public static final BSbcDataPointsContainer DEFAULT = new BSbcDataPointsContainer();
}
