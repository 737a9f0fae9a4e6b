/*
 * Adds a workbench device manager for BACnet networks that makes BHonBacnetDevice the preferred
 * device type. The model moves that type to the front of the new-type list. The controller does
 * the same for each discovered device it adds, and it forces that type on the row made by the New
 * command. Model and Controller are inner classes made by the manager's factory hooks, so each one
 * uses its owning manager's learn support and edit commands.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceController;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;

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
 * HON custom BacnetDevice manager.
 *
 */
@NiagaraType(
agent = @AgentOn (
        types = { "bacnet:BacnetNetwork"},
        requiredPermissions = { "ri" },
        defaultAgent = AgentOn.Preference.PREFERRED
)
)
public class BHonBacnetDeviceManager extends BBacnetDeviceManager
{

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
    
   	
	public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHonBacnetDeviceManager.class);
    
///////////////////////////////////////////////////////////////////
// BHonBacnetDeviceManager
///////////////////////////////////////////////////////////////////

    /**
     * Override to return {@link Model}.
     */
    protected MgrModel makeModel()
    {
        // Hands the manager the model that reorders new types.
        return new Model(this);
    }

    /**
     * Override to return {@link Controller}.
     */
    protected MgrController makeController()
    {
        // Hands the manager the controller whose add and new commands prefer BHonBacnetDevice.
        return new Controller(this);
    }


    /**
     * HonBacnetDeviceModel.
     */
    public class Model extends BacnetDeviceModel
    {
        public Model(BBacnetDeviceManager manager)
        {
            super(manager);
        }

        /**
         * Override to sort BHonBacnetDevice ahead of the other device types.
         */
        public MgrTypeInfo[] getNewTypes()
        {
            // Starts from the parent's type list and finds the first entry equal to the
            // BHonBacnetDevice type info.
            MgrTypeInfo[] typesOri = super.getNewTypes();
            int index = -1;
            for (int i = 0; i < typesOri.length; i++)
            {
                if (typesOri[i].equals(MgrTypeInfo.make(BHonBacnetDevice.TYPE)))  {
                	 index = i;
                	 break;
                }
            }
            // If that type is absent, the parent's array is returned unchanged.
            if (index == -1 )
            {
            	return typesOri;
            }
            // Builds an array of the same length: the found type goes to slot 0 and the others
            // follow in their old order, so [A, B, Hon] becomes [Hon, A, B].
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
     * HonBacnetDeviceController.
     */
    public class Controller extends BacnetDeviceController {
        public Controller(BBacnetDeviceManager manager)
        {
            super(manager);
        }

        /**
         * Override to sort BHonBacnetDevice ahead of the other device types.
         */
        protected CommandArtifact doAdd(Object[] discovery, Context cx)
            throws Exception
        {
            // The edit is labelled with the add command, and it collects every row before being
            // applied once.
            MgrEdit edit = makeEdit(add.getLabel());
            for (int i = 0; i < discovery.length; i++)
            {
                Object dis = discovery[i];
                // The learn support lists the candidate types for this discovered object.
                MgrTypeInfo[] typesOri = getManager().getLearn().toTypes(dis);
                MgrTypeInfo[] types = typesOri;
                // Stays -1 when the object cannot be a BHonBacnetDevice, so its learned order is
                // kept.
                int index = -1;
                int length = typesOri.length;
                for (int j = 0; j < length; j++)
                {
                    if (typesOri[j].equals(MgrTypeInfo.make(BHonBacnetDevice.TYPE)))
                    {
                   	 	index = j;
                   	 	break;
                    }
                }
                if (index != -1)
                {
                	// The reorder uses the same front-moving rule as the model's getNewTypes.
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
            	// An object with no candidate types is skipped instead of adding an empty row.
            	if (types != null && types.length != 0)
            	{
            		// The first type in the list is the one offered for the row; the learn support
            		// then copies the discovered values into it.
            		MgrEditRow row = edit.addRow(dis, types);
            		getManager().getLearn().toRow(dis, row);
            	}
            }
            // Applies all added rows together under the caller's context.
            return edit.invoke(cx);
        }

        /**
         * Override to use BHonBacnetDevice instead of BBacnetDevice.
         */
        public CommandArtifact doNew(Context cx)
            throws Exception
        {
        	try
        	{              
            // Prompts the user and changes only the first row of the result.
            MgrEdit edit = promptForNew(cx);
            if (edit == null) return null;
            MgrEditRow row = edit.getRow(0);           
           
            // have to fire the choice change
            BFacets dummy = BFacets.makePickle(BFacets.make("x", BBoolean.TRUE), MgrTypeInfo.make(BHonBacnetDevice.TYPE));
            row.setCell(row.getTypeColumnIndex(), dummy);
                     
        	return edit.invoke(cx);
        	}
        	catch (Exception e)
        	{
        		// Failures are logged at SEVERE, and the exception is then passed on to the caller.
        		log.log(Level.SEVERE, "Unable to add row for new device" +"\n" + e );
        		throw e;
        	}
        }
    }
    // The logger name is shared with the AWS device manager.
    private static final Logger log = Logger.getLogger("BHonBacnetDevice");

  

}
