/*
 * Folder that groups parameters under a device's parameter container. It may sit only under the
 * container or another folder, holds only folders and parameters, and hides the wiresheet view
 * just as BParameter does.
 */
package com.honeywell.hon.rt.deviceconfig;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.wiresheet.BWireSheet;

@NiagaraType
public class BParameterFolder extends BFolder
{

////////////////////////////////////////////////////////////////
// Meta Data
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BParameterFolder.class);

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

    @Override
    public boolean isParentLegal(BComponent parent){
        // Together with isChildLegal and BParameter.isParentLegal, this keeps the tree to
        // containers, folders and parameters, so device() can always climb to a container.
        return parent instanceof BBacnetDeviceParameters || parent instanceof BParameterFolder;
    }

    @Override
    public boolean isChildLegal(BComponent child)
    {
        return (child instanceof BParameterFolder || child instanceof BParameter);
    }
    @Override
    public AgentList getAgents(Context cx)
    {
        // Walks a second agent list so that removing the first wiresheet agent does not change the
        // list being iterated.
        AgentList agentList =  super.getAgents(cx);
        // remove the wiresheet from the list of Agents
        for (AgentInfo agentInfo : super.getAgents(cx))
        {
            if (agentInfo.getAgentType().is(BWireSheet.TYPE))
            {
                agentList.remove(agentInfo);
                break;
            }
        }
        return agentList;
    }
}
