/*
 * Field editor binding that notifies the nearest DynamicUpdatedListener ancestor before and after
 * each target reload.
 */
package com.honeywell.hon.wb.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

@NiagaraType
public class BNoModifyWbFieldEditorBinding
  extends BWbFieldEditorBinding
{

  /*
  +------------------------------------------------------------------------+
  | Type Information                                                       |
  +------------------------------------------------------------------------+
  */

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNoModifyWbFieldEditorBinding.class);

  //////////////////////////////////////////////////////////////////////////
  // Helper methods
  //////////////////////////////////////////////////////////////////////////

  /**
   * Finds the nearest ancestor that listens for field updates.
   */
  public DynamicUpdatedListener findNotificationContainer()
  {
    // Starts from the direct parent and returns the closest listener, or null when no ancestor
    // implements DynamicUpdatedListener.
    BComplex parent = getParent();
    while (parent != null)
    {
      if (parent instanceof DynamicUpdatedListener)
      {
        return (DynamicUpdatedListener)parent;
      }
      parent = parent.getParent();
    }
    return null;
  }

  /**
   * Called when the target of the binding changes.
   */
  @Override
  public void targetChanged()
  {
    // Looked up once so the same listener receives both calls: updatingField runs before the
    // inherited reload and updatedField after it, each with the field editor, and both are skipped
    // when no listener exists.
    DynamicUpdatedListener listener = findNotificationContainer();
    if (listener != null)
    {
      listener.updatingField(getFieldEditor());
    }
    super.targetChanged();
    if (listener != null)
    {
      listener.updatedField(getFieldEditor());
    }
  }
}
