/*
 * Workbench device manager view for BACnet OWS networks that always puts BHonBacnetDevice first
 * wherever a device type is chosen. The base manager calls makeModel and makeController to build
 * its parts. The Model reorders the types offered for New. The Controller applies the same
 * reordering to each discovered device's types when they are added. For New, it writes the
 * BHonBacnetDevice type into the first row's type column before the edit opens.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;
import com.tridium.bacnetOws.ui.device.BBacnetOwsDeviceManager;
import com.tridium.bacnetOws.ui.device.BacnetOwsDeviceController;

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
 *	Manager to Manage the Bacnet Ows Device
 *	It overrides the Add and New Screen and makes BHonBacnetDevice the default type.
 *
 */

@NiagaraType
(
	agent = @AgentOn(types="bacnetOws:BacnetOwsNetwork", requiredPermissions="ri", defaultAgent=AgentOn.Preference.PREFERRED)
)
public class BHonBacnetOwsDeviceManager extends BBacnetOwsDeviceManager
{

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonBacnetOwsDeviceManager.class);

    // Called by the base manager to build its model; the returned Model is what orders the New
    // type list.
    protected MgrModel makeModel()
    {
    	return new Model(this);
    }
    
    // Called by the base manager; the returned Controller supplies the Add and New behaviour
    // below.
    protected MgrController makeController()
    {
    	return new Controller(this);
    }

    /**
     * Model of Bacnet Device Discovery
     *
     */
    
    public class Model extends BacnetDeviceModel
    {
    	public Model(BBacnetDeviceManager manager)
        {
    		super(manager);
    	}
   
    	@Override
    	public MgrTypeInfo[] getNewTypes()
    	{
    		// Scans the base list for the first entry equal to BHonBacnetDevice's type info and
    		// moves it to slot 0; the other entries keep their relative order, so [A, H, B]
    		// becomes [H, A, B].
    		MgrTypeInfo[] typesOri = super.getNewTypes();
    		int index = -1;
    		
    		for (int i = 0; i < typesOri.length; i++)
    			if (typesOri[i].equals(MgrTypeInfo.make(BHonBacnetDevice.TYPE)))
    			{
    				index = i;
    				
    				break;
    				
    			}
    	
    		// With no match, the base array itself is returned untouched.
    		if (index == -1)
    			return typesOri;
    		
    		MgrTypeInfo[] types = new MgrTypeInfo[typesOri.length];
    		
    		types[0] = typesOri[index];
    		
    		int y = 1;
    		
    		// Copies every entry except the moved one after slot 0, so y ends at the array length
    		// and no slot is left null.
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
    
    public class Controller extends BacnetOwsDeviceController
    {
    	public Controller(BBacnetOwsDeviceManager manager)
    	{
    		super(manager);
    	}
    	
    	@Override
    	protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception
    	{
    		MgrEdit edit = makeEdit(add.getLabel());
    		
    		for (int i = 0; i < discovery.length; i++)
    		{
    			Object dis = discovery[i];
    			// Each discovered object gets its types from the learn, then the same front-moving
    			// reorder as Model.getNewTypes, so its row defaults to BHonBacnetDevice whenever
    			// that type is offered.
    			MgrTypeInfo[] typesOri = getManager().getLearn().toTypes(dis);
    			
                MgrTypeInfo[] types = typesOri;
    			
                int index = -1, length = typesOri.length;
    		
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
    				types = new MgrTypeInfo[length];
    		
    				types[0] = typesOri[index];
    		
    				int y = 1;
    		
    				for (int j = 0; j < length; j++)
    				{
    					if (j != index)
    						types[y++] = typesOri[j];
                    
    				}
    		
                }
    			
    			// A discovery that yields no types gets no row and is skipped.
    			if ((types == null) || (types.length == 0))
    				continue;
    			
    			MgrEditRow row = edit.addRow(dis, types);
    			
    			// Runs after addRow so the learn fills in the row that already holds this
    			// discovery's types.
    			getManager().getLearn().toRow(dis, row);
    			
    		}
    		
    		// Opens one edit holding every row built above and returns its artifact.
    		return edit.invoke(cx);
    		
    	}
    	
    	/**
    	 *	Opens the New Screen with BHonBacnetDevice set as type
    	 *
    	 */
    	
    	@Override
    	public CommandArtifact doNew(Context cx) throws Exception
    	{
                // A cancelled prompt gives no edit; any failure below is passed on to the caller.
                MgrEdit edit = promptForNew(cx);
                if (edit == null) return null;
                MgrEditRow row = edit.getRow(0);
                
                // Packs BHonBacnetDevice's type info in a facets pickle and writes it to the type
                // column of row 0 only, replacing whatever type was chosen in the prompt; any
                // further rows keep their own type.
                BFacets dummy = BFacets.makePickle(BFacets.make("x", BBoolean.TRUE), MgrTypeInfo.make(BHonBacnetDevice.TYPE));
                
                row.setCell(row.getTypeColumnIndex(), dummy);
    	    
                return edit.invoke(cx);
    	}
    	
    }

}
