/*
 * Opens the add-configuration dialog when the workbench receives a PointListViewNotification, a
 * type the agent annotation registers this handler for. Any other notification passed in is
 * ignored.
 */
package com.honeywell.galileo.point.ui;

import com.honeywell.galileo.point.config.BPointListViewNotification;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

/**
 * This class is used to trigger the add configuration view action.
 * 
 * @category BPointListViewNotificationHandler
 */
@NiagaraType(agent = @AgentOn(types = { "galileoPointViewer:PointListViewNotification" })) //$NON-NLS-1$
public class BPointListViewNotificationHandler extends BNotificationHandler {

	/*-
	 @ $Type$
	 @*/
	/* Generated Code */
	public Type getType() {
		return TYPE;
	}

	/**
	 * This instance is used to identify the type of this component.
	 */
	public static final Type TYPE = Sys.loadType(BPointListViewNotificationHandler.class);

	/**
	 * Instantiates a new point list view notification handler.
	 */
	public BPointListViewNotificationHandler() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.baja.workbench.util.BNotificationHandler#handle(
	 * javax.baja.workbench.BWbShell, javax.baja.util.BNotification,
	 * javax.baja.sys.Context)
	 */
	@Override
	public void handle(BWbShell shell, BNotification notification, Context cx) {
		// The guard returns early so that no dialog is opened for a notification that is not a
		// BPointListViewNotification.
		if (!(notification instanceof BPointListViewNotification)) {
			return;
		}
		// The shell becomes the dialog's owner, which is what the dialog centres itself on when
		// show() builds and opens it.
		BPointListViewDialog pointListViewDialog = new BPointListViewDialog(shell);
		pointListViewDialog.show();
	}
}
