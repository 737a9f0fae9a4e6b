/*
 * Holds the two points-configuration properties and exposes the checkUnwantedPoints action as a
 * station service. When the service starts, it asks the service manager for every registered
 * service and removes, from its own parent folder, each one whose name contains
 * "PointDatabaseManagerService". Stopping the service does nothing. The action reaches
 * doCheckUnwantedPoints, which submits a BPointFindJob over the Drivers folder with two fixed
 * labels. The component reports its own TYPE as its only service type.
 */
package com.honeywell.point.data.manager.services;

import com.honeywell.point.data.manager.container.BUnusedPointsConfiguration;
import com.honeywell.point.data.manager.container.BUnwantedPointsConfiguration;
import com.honeywell.point.data.manager.jobs.BPointFindJob;
import com.tridium.sys.Nre;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Easy Database Manager Service. On start it removes any Point Database Manager service from the
 * station's services.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "unusedPointsConfig",
        type = "BUnusedPointsConfiguration",
        defaultValue = "new BUnusedPointsConfiguration()"),
    @NiagaraProperty(
        name = "unwantedPointsConfig",
        type = "BUnwantedPointsConfiguration",
        defaultValue = "new BUnwantedPointsConfiguration()")
})
@NiagaraAction(name = "checkUnwantedPoints")
public class BEasyDatabaseManagerService extends BComponent implements BIService {

  /* ----------------------------------------------------------------
   * Properties
   * ---------------------------------------------------------------- */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "unusedPointsConfig"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unusedPointsConfig} property.
   * @see #getUnusedPointsConfig
   * @see #setUnusedPointsConfig
   */
  public static final Property unusedPointsConfig = newProperty(0, new BUnusedPointsConfiguration(), null);

  /**
   * Get the {@code unusedPointsConfig} property.
   * @see #unusedPointsConfig
   */
  public BUnusedPointsConfiguration getUnusedPointsConfig() { return (BUnusedPointsConfiguration)get(unusedPointsConfig); }

  /**
   * Set the {@code unusedPointsConfig} property.
   * @see #unusedPointsConfig
   */
  public void setUnusedPointsConfig(BUnusedPointsConfiguration v) { set(unusedPointsConfig, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "unwantedPointsConfig"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unwantedPointsConfig} property.
   * @see #getUnwantedPointsConfig
   * @see #setUnwantedPointsConfig
   */
  public static final Property unwantedPointsConfig = newProperty(0, new BUnwantedPointsConfiguration(), null);

  /**
   * Get the {@code unwantedPointsConfig} property.
   * @see #unwantedPointsConfig
   */
  public BUnwantedPointsConfiguration getUnwantedPointsConfig() { return (BUnwantedPointsConfiguration)get(unwantedPointsConfig); }

  /**
   * Set the {@code unwantedPointsConfig} property.
   * @see #unwantedPointsConfig
   */
  public void setUnwantedPointsConfig(BUnwantedPointsConfiguration v) { set(unwantedPointsConfig, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "checkUnwantedPoints"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code checkUnwantedPoints} action.
   * @see #checkUnwantedPoints()
   */
  public static final Action checkUnwantedPoints = newAction(0, null);

  /**
   * Invoke the {@code checkUnwantedPoints} action.
   * @see #checkUnwantedPoints
   */
  public void checkUnwantedPoints() { invoke(checkUnwantedPoints, null, null); }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /* ----------------------------------------------------------------
   * Methods and Constructors
   * ---------------------------------------------------------------- */

  @Override
  public Type getType() {
    return TYPE;
  }

  // TYPE is registered once through Sys.loadType; getType and serviceTypes both return this same
  // instance.
  public static final Type TYPE = Sys.loadType(BEasyDatabaseManagerService.class);

  private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

  // Static and shared by every instance, so getServiceTypes hands out copies instead of this
  // array.
  private static Type[] serviceTypes = new Type[]{TYPE};

  @Override
  public Type[] getServiceTypes() {
    // A copy is returned so that a caller who writes into the array cannot change the service
    // types reported later.
    return serviceTypes.clone();
  }

  @Override
  public void serviceStarted() throws Exception {
    // Matching services are removed through this service's own parent, so they are expected to be
    // children of the same services folder as this component.
    BComponent servicesFolder = (BComponent) getParent();
    BComponent[] pdmServices = Nre.getServiceManager().getAllServices();

    for (BComponent pdmService : pdmServices) {
      // The name only has to contain the text, so a service named PointDatabaseManagerService1
      // also matches; the loop goes on after a match, so every matching service is removed, not
      // only the first.
      if (pdmService.getName().contains("PointDatabaseManagerService")) {
        servicesFolder.remove(pdmService);

        if (LOGGER.isLoggable(Level.INFO)) {
          LOGGER.log(Level.INFO, "Removed PDM service successfully from EDM module.");
        }
      }
    }
  }

  @Override
  public void serviceStopped() throws Exception {
    // Nothing to do
  }

  // Invoked by the framework when the checkUnwantedPoints action fires; the generated
  // checkUnwantedPoints() method calls invoke, which dispatches here with the caller's context.
  public void doCheckUnwantedPoints(Context cx) {
    // Scans the drivers for points matching the labels below
    String inputOrd = "station:|slot:/Drivers";
    // The labels are fixed in code; this method does not read them from unwantedPointsConfig or
    // unusedPointsConfig.
    List<String> labels = new ArrayList<String>();
    labels.add("Fan");
    labels.add("Zone Temp");

    BPointFindJob findJob = new BPointFindJob(inputOrd, labels);
    // The job is submitted under the action's context and the method returns without waiting for
    // the job to finish.
    findJob.submit(cx).toString();
  }

  @Override
  public BIcon getIcon() {
    return BIcon.std("database.png");
  }
}
