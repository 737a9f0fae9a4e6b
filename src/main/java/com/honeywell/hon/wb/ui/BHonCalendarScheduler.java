/*
 * Shows a calendar schedule's editor only for BACnet devices that pass a device-support check, and
 * sends every other schedule to the stock calendar view or the property sheet. On load it embeds a
 * stock calendar scheduler bound to the schedule, forwards its modified signal through an action,
 * subscribes to the schedule, and starts a read from the device. The read goes through a matching
 * schedule export or, failing that, the first schedule import extension. Saving writes the
 * editor's changes back through the binding and then runs the same export.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.wb.wbservice.BHonWbService;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleImportExt;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.schedule.ui.BCalendarScheduler;

import java.util.Objects;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

@NiagaraType(
             agent = @AgentOn(
                              types = "schedule:CalendarSchedule",
                              requiredPermissions = "ri"
                              )
             )
@NiagaraAction(
               name = "setModifiedHandler",
               parameterType = "arg:WidgetEvent",
               defaultValue = "new BWidgetEvent(1,null)"
               )
public class BHonCalendarScheduler extends BWbView
{
	/**
	 * Linked in doLoadValue to the embedded scheduler's setModified, so edits made inside it reach
	 * this view's own modified state.
	 */
	public static final Action setModifiedHandler = newAction(0, new BWidgetEvent(1, null), null);

	/**
	 * Invoke the <code>setModifiedHandler</code> action.
	 */
	public void setModifiedHandler(BWidgetEvent parameter)
	{
		invoke(setModifiedHandler, parameter, null);
	}

	/**
	 * Returns the type of this object.
	 */
	@Override
	public Type getType()
	{
		return TYPE;
	}

	/**
	 * Type for this object.
	 */
	public static final Type TYPE = Sys.loadType(BHonCalendarScheduler.class);

	@Override
	protected void doLoadValue(BObject value, Context cx) throws Exception
	{
		// Only null or a calendar schedule is accepted; any other value is logged and nothing more
		// is loaded, because every later step reads schedule.
		if ((!Objects.nonNull(value)) || ((value instanceof BCalendarSchedule)))
		{
			schedule = (BCalendarSchedule) value;
		} 
		else
		{
			String msg =
					("Called doLoadValue against a object of type " + value.getTypeDisplayName(null) + " instead of a BCalendarSchedule");


			log.warning(msg);
			return;
		}

		BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(schedule);

		boolean supported = false;

		// Support is decided only for these two device classes; any other device, or none found,
		// leaves supported false and takes the redirect path.
		if (bacnetDevice instanceof BHonBacnetDevice) {
			supported = ((BHonBacnetDevice) bacnetDevice).isDeviceSupportedByClAxEnhancement();
		} else if (bacnetDevice instanceof BHonBacnetAwsDevice) {
			supported = ((BHonBacnetAwsDevice) bacnetDevice).isDeviceSupportedByClAxEnhancement();
		}

		// Unsupported devices are redirected to the standard calendar view, or the property sheet
		if (!supported)
		{
			AgentList agentList = schedule.getAgents();

			for (int i = 0; i < agentList.size(); ++i)
			{
				AgentInfo agentInfo = agentList.get(i);

				// The first agent whose type is or extends the stock calendar scheduler wins,
				// opened with an ord of the form absolute ord, a pipe, then view:module:typeName.
				if (agentInfo.getAgentType().is(BCalendarScheduler.TYPE))
				{
					String path =
							schedule.getAbsoluteOrd().toString() + "|" + "view:" + agentInfo.getAgentType().getModuleName() + ":"
									+ agentInfo.getAgentType().getTypeName();


					BOrd ord = BOrd.make(path);

					BHonWbService.hyperlink(ord);

					return;
				}
			}

			String path = schedule.getAbsoluteOrd().toString() + "|" + "view:workbench:PropertySheet";

			BOrd ord = BOrd.make(path);

			BHonWbService.hyperlink(ord);

			return;
		}
		scheduler = new BCalendarScheduler();

		wbViewBinding = new BWbViewBinding();

		// The binding points at the schedule's handle ord, and doSaveValue saves through this same
		// binding.
		wbViewBinding.setOrd(schedule.getHandleOrd());

		scheduler.add(null, wbViewBinding);

		linkTo(scheduler, BCalendarScheduler.setModified, setModifiedHandler);

		setContent(scheduler);

		// A repeated load would otherwise leave the earlier subscriber attached alongside the new
		// one.
		if (mySubscriber != null)
		{
			mySubscriber.unsubscribe();
		}

		mySubscriber = new MyCalendarSubscriber();

		mySubscriber.subscribe();

		BHonBacnetScheduleExport clScheduleExport = FindScheduleExport();

		// Without a matching export, only the first schedule import extension among the schedule's
		// children is executed; with none, nothing is read.
		if (clScheduleExport == null)
		{
			BComponent[] children = schedule.getChildComponents();

			for (int i = 0; i < children.length; ++i)
			{
				if (children[i] instanceof BBacnetScheduleImportExt)
				{
					BBacnetScheduleImportExt scheduleImportExt = (BBacnetScheduleImportExt) children[i];

					scheduleImportExt.execute();

					return;
				}
			}
		} 
		else
		{
			clScheduleExport.readFromDevice();
		}
	}

	public void stopped()
	{
		if (mySubscriber != null)
		{
			mySubscriber.unsubscribe();

			mySubscriber = null;
		}
	}

	/**
	 * Returns the first export under the schedule's BACnet device extension whose supervisor ord
	 * equals this schedule's handle ord, or null when the extension or a match is absent. Each
	 * candidate is leased before its supervisor ord is read.
	 */
	private BHonBacnetScheduleExport FindScheduleExport()
	{
		BBacnetScheduleDeviceExt scheduleDeviceExt = BacnetHelper.findBacnetScheduleDeviceExt(schedule);

		if (scheduleDeviceExt == null)
		{
			return null;
		}

		BComponent[] children = scheduleDeviceExt.getChildComponents();

		for (int i = 0; i < children.length; ++i)
		{
			if (!(children[i] instanceof BHonBacnetScheduleExport))
			{
				continue;
			}

			BHonBacnetScheduleExport clScheduleExport = (BHonBacnetScheduleExport) children[i];

			clScheduleExport.lease();

			BOrd ord = clScheduleExport.getSupervisorOrd();

			if ((ord == null) || (!ord.equals(schedule.getHandleOrd())))
			{
				continue;
			}

			return clScheduleExport;
		}

		return null;
	}

	/**
	 * A null event skips the source-plugin check; either a locked source plugin or a locked view
	 * stops the forward.
	 */
	public void doSetModifiedHandler(BWidgetEvent event, Context cx)
	{
		if (event != null)
		{
			BWidget srcWidget = event.getWidget();


			if ((srcWidget instanceof BWbPlugin) && (((BWbPlugin) srcWidget).isModifiedStateLocked()))
			{
				return;
			}
		}



		if (isModifiedStateLocked())
		{
			return;
		}

		invoke(setModified, event, cx);
	}

	@Override
	protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
	{
		// The binding save comes first so the export sends the edited schedule rather than the
		// earlier one.
		wbViewBinding.save(cx);

		BHonBacnetScheduleExport clScheduleExport = FindScheduleExport();

		if (clScheduleExport != null)
		{
			clScheduleExport.execute();
		}

		return value;
	}

	/**
	 * Watches the schedule at depth 1 and asks the workbench to refresh once, on the first dynamic
	 * slot event with id 1, when the BACnet service allows it for this schedule.
	 */
	class MyCalendarSubscriber extends Subscriber
	{
		private boolean initalRefreshDone = false;

		public MyCalendarSubscriber()
		{
		}

		public void subscribe()
		{
			unsubscribeAll();

			super.subscribe(schedule, 1);
		}

		public void unsubscribe()
		{
			unsubscribeAll();
		}

		public void event(BComponentEvent event)
		{
			switch (event.getId())
			{
				case BComponentEvent.PROPERTY_ADDED:
					// Refresh the view once, on the first dynamic slot change, if the service allows it
					if ((initalRefreshDone) || (!event.getSlot().isDynamic()))
					{
						break;
					}

					// Unsubscribing and setting the flag before the service call limit each
					// subscriber to one attempt, even when the service refuses the refresh.
					unsubscribeAll();

					initalRefreshDone = true;

					BFoxSession session = (BFoxSession) schedule.getSession();

					// The service is found by its type spec within the schedule's session, which
					// the cast above requires to be a fox session.
					BOrd serviceOrd = BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString());

					BHonBacnetService bacnetService = (BHonBacnetService) serviceOrd.get(session);

					if (bacnetService.allowInitalRefresh(schedule.getHandleOrd()).getBoolean())
					{
						BWidgetShell shell = getShell();

						if ((shell instanceof BWbShell))
						{
							BWbShell wbShell = (BWbShell) shell;

							wbShell.getRefreshCommand().invoke();
						}
					}

					break;
				default:
			}
		}
	}

	private static final Logger log = Logger.getLogger("honBACnetUtilities.ui");

	private BCalendarSchedule schedule;
	private BCalendarScheduler scheduler;
	private BWbViewBinding wbViewBinding;
	/**
	 * Null before the first load and after stopped.
	 */
	MyCalendarSubscriber mySubscriber = null;
}
