/*
 * Told by a field editor binding while it reloads its editor from a changed target, so the
 * container can ignore the modified events that reload causes.
 */
package com.honeywell.hon.wb.ui;

import javax.baja.ui.BWidget;

public interface DynamicUpdatedListener
{
  /** A binding starts loading the given editor from its target. */
  void updatingField(BWidget widget);

  /** The binding has loaded the editor. */
  void updatedField(BWidget widget);
}
