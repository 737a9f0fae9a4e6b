/*
 * Both overrides let the inherited Hx value binding do its work first, then cast the operation's
 * object to BHonBacnetVirtualPropertyBinding and call doBindingCheckNow, so the check sees the
 * state the write or update produced. An operation on any other binding type fails the cast.
 */
package com.honeywell.hon.wb.ui;

import javax.baja.hx.HxOp;
import javax.baja.hx.px.binding.BHxPxValueBinding;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Hx binding which runs a binding check on the virtual property binding after each write and update.
 */
public class BHxPxHonBacnetVirtualPropertyBinding
    extends BHxPxValueBinding
{

/*<editor-fold desc="Type information">*/
 public static final BHxPxHonBacnetVirtualPropertyBinding INSTANCE = new BHxPxHonBacnetVirtualPropertyBinding();

  @Override
  public Type getType() { return TYPE; }  
  
  public static final Type TYPE = Sys.loadType(BHxPxHonBacnetVirtualPropertyBinding.class);

/*</editor-fold>*/

  @Override
  public void write(HxOp op) throws Exception
  {
    super.write(op);
    BHonBacnetVirtualPropertyBinding binding = (BHonBacnetVirtualPropertyBinding)op.get();
    binding.doBindingCheckNow();
  }

  @Override
  public void update(int width, int height, boolean forceUpdate, HxOp op) throws Exception
  {
    super.update(width, height, forceUpdate, op);
    // Runs on every update, whether forced or not.
    BHonBacnetVirtualPropertyBinding binding = (BHonBacnetVirtualPropertyBinding)op.get();
    binding.doBindingCheckNow();
  }

}
