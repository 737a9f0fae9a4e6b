/*
 * Workbench menu tool that copies new shared templates into the user's template folder and
 * refreshes the template side bar, delegating to BEasyTemplatingUpdate on each invoke.
 */
package com.honeywell.easytemplating.synch;

import com.honeywell.easytemplating.util.BEasyTemplatingUpdate;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

/**
 * Easy Templating Synch Update Menu
 */
@NiagaraType
public class BEasyTemplatingSync extends BWbTool
{

    public Type getType()
    {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BEasyTemplatingSync.class);

    public CommandArtifact invoke(BWbShell shell)
    {
        // A new instance is made for every invoke, so no state carries over between syncs.
        BEasyTemplatingUpdate easyTemplatingUpdate = new BEasyTemplatingUpdate();
        easyTemplatingUpdate.sync(shell);
        return null;
    }
}
