/* The scan, selection and import steps of one kind of offline-engineering information. */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;

public interface ISbcImportManager {
  /** Reads what the project at the service's input location holds into the service's container. */
  void scan() throws OfflineEngineeringException;

  /** Creates the selected information in the station. */
  void create() throws OfflineEngineeringException;

  /** Takes over a batch of the selection. */
  BBoolean update(BComponent component) throws OfflineEngineeringException;

  /** Forgets the selection. */
  void reset() throws OfflineEngineeringException;

  void findCodePageAlongWithWords(int codePage) throws OfflineEngineeringException;
}
