/*
 * Adds a workbench device manager for BACnet AWS networks. Its model and controller put
 * BHonBacnetAwsDevice first wherever a device type must be chosen: in the new-type list, in each
 * row added from discovery, and as the type of a device made with the New command. Model and
 * Controller are inner classes built by the factory hooks below, so each one reaches its owning
 * manager through the constructor argument.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;
import com.tridium.bacnetAws.ui.device.BBacnetAwsDeviceManager;
import com.tridium.bacnetAws.ui.device.BacnetAwsDeviceController;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * HON custom BacnetAwsDevice manager.
 *
 */
@NiagaraType(
		agent = @AgentOn (
				types = { "bacnetAws:BacnetAwsNetwork"},
		requiredPermissions = { "ri" },
		defaultAgent = AgentOn.Preference.PREFERRED
		)
		)
public class BHonBacnetAwsDeviceManager extends BBacnetAwsDeviceManager
{    

	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////


	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetAwsDeviceManager.class);

	///////////////////////////////////////////////////////////////////
	// BHonBacnetAwsDeviceManager
	///////////////////////////////////////////////////////////////////

	/**
	 * Override to return {@link Model}.
	 */
	protected MgrModel makeModel()
	{
		// Gives the manager the model whose type list starts with BHonBacnetAwsDevice.
		return new Model(this);
	}

	/**
	 * Override to return {@link Controller}.
	 */
	protected MgrController makeController()
	{
		// Gives the manager the controller whose add and new commands prefer BHonBacnetAwsDevice.
		return new Controller(this);
	}


	/**
	 * HonBacnetAwsDeviceModel.
	 */
	public class Model extends BacnetDeviceModel
{
	public Model(BBacnetDeviceManager manager)
	{
		super(manager);
	}

	/**
	 * Override to sort BHonBacnetAwsDevice ahead of the other device types.
	 */
	public MgrTypeInfo[] getNewTypes()
	{
		MgrTypeInfo[] typesOri = super.getNewTypes();
		// Stays -1 unless the device type is found, which leaves the parent's order in place.
		int index = -1;
		for (int i = 0; i < typesOri.length; i++)
		{
			if (typesOri[i].equals(MgrTypeInfo.make(BHonBacnetAwsDevice.TYPE)))  {
				 index = i;
				 break;
			}
		}
		if (index == -1 )
		{
			return typesOri;
		}
		// Same length as the source: the found entry goes to slot 0 and the rest keep their
		// relative order, so [A, Hon, B] becomes [Hon, A, B].
		MgrTypeInfo[] types = new MgrTypeInfo[typesOri.length];
		types[0] = typesOri[index];
		int y = 1;
		for (int i = 0; i < typesOri.length; i++)
		{
			if (i != index)
			{
				types[y++] = typesOri[i];
			}
		}
		return types;
	}

}

	/**
	 * HonBacnetAwsDeviceController.
	 */
	public class Controller extends BacnetAwsDeviceController {
		public Controller(BBacnetAwsDeviceManager manager)
		{
			super(manager);
		}

		/**
		 * Override to sort BHonBacnetAwsDevice ahead of the other device types.
		 */
		protected CommandArtifact doAdd(Object[] discovery, Context cx)
				throws Exception
				{
			// One edit gathers a row for every discovered object and is applied once at the end.
			MgrEdit edit = makeEdit(add.getLabel());
			for (int i = 0; i < discovery.length; i++)
			{
				Object dis = discovery[i];
				// Candidate types come from the manager's learn support, one list per discovered
				// object.
				MgrTypeInfo[] typesOri = getManager().getLearn().toTypes(dis);
				MgrTypeInfo[] types = typesOri;
				int index = -1;
				int length = typesOri.length;
				for (int j = 0; j < length; j++)
				{
					if (typesOri[j].equals(MgrTypeInfo.make(BHonBacnetAwsDevice.TYPE)))
					{
						index = j;
						break;
					}
				}
				// Reorders only when the device type is present; otherwise the learn list is used
				// as it stands.
				if (index != -1)
				{
					types = new MgrTypeInfo[length];
					types[0] = typesOri[index];
					int y = 1;
					for (int j = 0; j < length; j++)
					{
						if (j != index)
						{
							types[y++] = typesOri[j];
						}
					}
				}
				// An object with no candidate types gets no row, so it is skipped without failing
				// the whole add.
				if (types != null && types.length != 0)
				{
					MgrEditRow row = edit.addRow(dis, types);
					// Fills the new row's cells from the discovered object.
					getManager().getLearn().toRow(dis, row);
				}
			}
			return edit.invoke(cx);
				}

		/**
		 * Override to use BHonBacnetAwsDevice as the type of a new device.
		 */
		public CommandArtifact doNew(Context cx)
				throws Exception
				{
			try
			{              
				MgrEdit edit = promptForNew(cx);
				if (edit == null)
				{
					return null;
				}
				// Only the first row of the prompted edit is changed.
				MgrEditRow row = edit.getRow(0);           

				// have to fire the choice change
				BFacets dummy = BFacets.makePickle(BFacets.make("x", BBoolean.TRUE), MgrTypeInfo.make(BHonBacnetAwsDevice.TYPE));
				// The cell value is a pickle that pairs a facets value with the
				// BHonBacnetAwsDevice type info, and it is written into the row's type column.
				row.setCell(row.getTypeColumnIndex(), dummy);
				return edit.invoke(cx);
			}
			catch (Exception e)
			{
				// Any failure is logged at SEVERE and then passed on to the caller.
				log.log(Level.SEVERE, "Unable to add new row for device", e);
				throw e;
			}
				}

}

	
	// Uses the same logger name as BHonBacnetDeviceManager, so both managers write to one log.
	private static final Logger log = Logger.getLogger("BHonBacnetDevice");

}
