/*
 * Attaches to BACnet history, event-log and trend-log-multiple imports and, when started, hands
 * the nearest enclosing BAbstractBacnetHistory to a TrendLogLinkHelper. If the station is already
 * running the link is updated at once; during station startup the history is queued instead.
 */
package com.honeywell.hon.rt.mixin;

import com.honeywell.hon.rt.helper.TrendLogLinkHelper;
import com.tridium.bacnet.history.BAbstractBacnetHistory;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * @category Hon_BACNETComp
 */

@NiagaraType
         (agent =  @AgentOn( types = { 
		 "bacnet:BacnetHistoryImport",
		 "bacnet:BacnetEventLogImport",
		 "bacnet:BacnetTrendLogMultipleImport"
} ) )



public class BTrendLogMixIn extends BComponent implements BIMixIn
{
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BTrendLogMixIn.class);

	// The walk upward stops at the first BAbstractBacnetHistory ancestor. If the parent chain
	// reaches the root with no such ancestor, component ends up null and nothing is passed to the
	// helper.
	public void started() throws Exception {
		super.started();
		BComplex component = getParent();
		boolean searching = true;
		while (component != null && searching) {
			if (component instanceof BAbstractBacnetHistory) {
				searching = false;
			} else {
				component = component.getParent();
			}
		}
		if (component != null
				&& component instanceof BAbstractBacnetHistory) {
			if (Sys.isStationStarted())
				logLinkHelper
						.updateTrendLogLink((BAbstractBacnetHistory) component);
			else {
				logLinkHelper
						.addToQueue((BAbstractBacnetHistory) component);
			}
		}
	}

	public String getDisplayNameInParent(Context context) {
		return "TrendLogMixin";
	}

	// A single static helper is shared by every mixin instance, so histories queued before station
	// start all go into the same helper.
	private static TrendLogLinkHelper logLinkHelper = new TrendLogLinkHelper();

}
