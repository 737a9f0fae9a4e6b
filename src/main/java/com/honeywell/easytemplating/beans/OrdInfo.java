/*
 * Pairs a binding with a slot name and that slot's ord; the constructor sets all three and there
 * are no setters, so they are only read afterwards.
 */
package com.honeywell.easytemplating.beans;

import javax.baja.naming.BOrd;
import javax.baja.ui.BBinding;

public class OrdInfo {

  private BBinding binding;
  private String slotName;
  private BOrd slotOrd;

  public OrdInfo(BBinding binding, String slotName, BOrd slotOrd) {
    this.binding = binding;
    this.slotName = slotName;
    this.slotOrd = slotOrd;
  }

  public BBinding getBinding() {
    return binding;
  }

  public String getSlotName() {
    return slotName;
  }

  public BOrd getSlotOrd() {
    return slotOrd;
  }
}
