/*
 * Forwards every component event it receives to one callback, so any ISubscribeCallback can react
 * to changes on the components this subscriber watches.
 */
package com.honeywell.easyhealthybuilding.subscriber;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.Subscriber;

public class ComponentSubscriber extends Subscriber {

	private ISubscribeCallback callback;

	public ComponentSubscriber(ISubscribeCallback callback) {
		this.callback = callback;
		// The ALL mask lets every event kind through to event().
		setMask(BComponentEventMask.ALL);
	}

	// --------------------------------------------------------------------------
	// Subscriber
	// --------------------------------------------------------------------------

	public void event(BComponentEvent event) {
		callback.onTargetEvent(event);
	}
}
