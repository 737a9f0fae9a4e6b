/*
 * At start in Workbench, binds a `PxInclude` widget to the view being shown. It takes the shell's
 * active ord, strips a fixed "local:|foxs:|" prefix and any "|view…" suffix, slot-escapes the
 * rest, and sets the result as the include's only "var" variable. Active ords containing "file"
 * are skipped. `updatePxInclude` can also be called directly to set the variable.
 */
package com.honeywell.easytemplating.bindings;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.px.BPxInclude;
import javax.baja.workbench.BWbShell;

/**
 * Binding for PX View
 *
 * EasyTemplate
 */
@NiagaraType(
    agent = @AgentOn(
        types = { "bajaui:Widget"} ,
        defaultAgent = AgentOn.Preference.PREFERRED,
        requiredPermissions = "r"
    )
)
public class BPxViewBinding extends BBinding {
    /**
     * {@inheritDoc}
     */
    @Override
    public Type getType()
    { 
        return TYPE; 
    }

    /** Type for this object. */
    public static final Type TYPE = Sys.loadType(BPxViewBinding.class);

    @Override
    public void started()
    {
        // The bound widget is assumed to be inside a Workbench shell.
        final BWbShell shell = BWbShell.getWbShell(getWidget());
        
        // "file" anywhere in the active ord, not only at its start, skips the binding.
        if (!shell.getActiveOrd().toString().contains("file")){        
            bindView(shell);
        }
        
        // The include's variable is set before the base start runs.
        super.started();
    }

    /**
     * Sets the "var" variable of the bound PxInclude widget to the given value.
     */
    public void updatePxInclude(String variable){
        // The facet string form "var=s:<value>" is parsed into facets. A parse failure is logged
        // at info level and leaves the existing variables unchanged; a widget that is not a
        // `PxInclude` fails the cast.
        try {
            ((BPxInclude)getWidget()).setVariables(BFacets.make("var=s:".concat(variable)));
        } catch (IOException e) {
            EasyTemplatingLogger.infoWithException("Cannot set variable", e);
        }
    }

    private void bindView(BWbShell shell) {
        String variable = getEscapedVariable(shell.getActiveOrd());
        
        updatePxInclude(variable);
    }
    
    // For example, "local:|foxs:|station:|slot:/Floor1|view:px" loses its prefix and everything
    // from the first "|view", leaving "station:|slot:/Floor1". That remainder is then passed to
    // `SlotPath.escape`.
    private String getEscapedVariable(BOrd target) {
        String targetFolder = target.toString().replace("local:|foxs:|","");
        int viewIndex = 0;
        if (targetFolder.contains("|view")) {
            viewIndex = targetFolder.indexOf("|view");
            targetFolder = targetFolder.substring(0, viewIndex);
        }
        return SlotPath.escape(targetFolder);
    }
}
