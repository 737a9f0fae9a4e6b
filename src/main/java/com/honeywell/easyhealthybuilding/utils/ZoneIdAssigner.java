/*
 * Lazily created singleton that gives a zone an ID from EasyHealthyBuildingUtils.getZoneId only
 * when its current ID is zero or negative. Both creation and assignment synchronize on locker, so
 * concurrent calls cannot give one zone two IDs.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;

import java.util.logging.Level;

public class ZoneIdAssigner {
	  private static ZoneIdAssigner objInstance = null;

	  //Explicit initialization lock
	  private static final  Object locker= new Object();
	    
	  private ZoneIdAssigner(){
		  
	  }
	  
	  public static ZoneIdAssigner getInstance(){
		synchronized(locker){
			if (objInstance == null) {
				objInstance = new ZoneIdAssigner();
			}
		}
	    return objInstance;
	  }
	  
	  public boolean assignZoneId(BEasyHealthyBuildingZone zone){
		  boolean success = false;
		  synchronized(locker) {
			  try {
				  // Returns false when the zone already has a positive ID, or when getting or
				  // setting the ID throws.
				  if (zone.getZoneId() <= 0) {
					  zone.setZoneId(EasyHealthyBuildingUtils.getZoneId());
					  success = true;
				  }
			  } catch( Exception ex){
				  if(EasyHealthyBuildingHelper.getLogger().isLoggable(Level.FINER)) {
					  EasyHealthyBuildingHelper.getLogger().log(Level.FINER, ex.getMessage(), ex);
				  }
			  }
		  }
		  return success;
	  }
	  
}
