/*
 * Declares the single handler ComponentSubscriber calls for each component event.
 */
package com.honeywell.easyhealthybuilding.subscriber;

import javax.baja.sys.BComponentEvent;

public interface ISubscribeCallback {

	abstract void onTargetEvent(BComponentEvent event);

}
