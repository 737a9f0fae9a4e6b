/*
 * List of the library folders at step 4 of the wizard. It shows the library names given to
 * refreshData and keeps the library chosen, either picked from the list or typed as a new name.
 */
package com.honeywell.easytemplating.wizard.widgets;

import com.honeywell.easytemplating.wizard.BEtWizardStep;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

@NiagaraType
public class BEtWizardLibraryList extends BList
{
    private BEtWizardStep stepWidget;
    private String selectedLibrary = "";
    private boolean isEtso = true;

    public BEtWizardLibraryList()
    {
    }

    public BEtWizardLibraryList(BEtWizardStep stepWidget)
    {
        this.stepWidget = stepWidget;
    }

    /**
     * Shows the given library names, in order; the choice is kept when it is still listed.
     *
     * @param libraries library names without the "_lib" suffix
     * @param isEtso    true for Simple Object libraries, false for Complex Object ones
     */
    public void refreshData(List<String> libraries, boolean isEtso)
    {
        this.isEtso = isEtso;
        removeAllItems();
        for (String lib : libraries)
        {
            addItem(lib);
        }
        int index = indexOfItem(selectedLibrary);
        if (index >= 0)
        {
            setSelectedIndex(index);
        }
    }

    /**
     * @return the chosen library name, or "" when none is chosen
     */
    public String getSelectedLibrary()
    {
        return selectedLibrary;
    }

    /**
     * Chooses a library: selects it in the list when listed, and keeps the name either way.
     */
    public void setSelectedLibrary(String library)
    {
        selectedLibrary = library == null ? "" : library;
        setSelectedIndex(indexOfItem(selectedLibrary));
    }

    public boolean isEmpty()
    {
        return getItemCount() == 0;
    }

    public boolean isEtso()
    {
        return isEtso;
    }

    public BEtWizardStep getStepWidget()
    {
        return stepWidget;
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEtWizardLibraryList.class);
}
