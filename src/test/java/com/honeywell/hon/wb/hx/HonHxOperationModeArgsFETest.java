/*
 * Checks the numeric operation-mode field editor in both directions: op wraps fresh args with the
 * mode flag set in an HxOp, write renders the HTML, and save reads the posted form back into args.
 * The flag value true is the case the test treats as Auto, where the HTML must carry readonly, and
 * false is Manual.
 */
package com.honeywell.hon.wb.hx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;

import org.junit.jupiter.api.Test;

import com.honeywell.hon.rt.helper.BHonNumericOperationModeArgs;

/** The numeric operation-mode editor: the value is typed and saved in Manual, not in Auto. */
class HonHxOperationModeArgsFETest
{
  /**
   * Only the args value is real here: the first argument is null and the ord is BOrd.NULL.
   */
  static HxOp op(boolean auto)
  {
    BHonNumericOperationModeArgs args = new BHonNumericOperationModeArgs();
    args.setOperationMode(auto);
    return new HxOp(null, args, BOrd.NULL);
  }

  @Test
  void valueIsEditableAndSavedInManualOnly() throws Exception
  {
    HxOp manual = op(false);
    BHonHxNumericOperationModeArgsFE.INSTANCE.write(manual);
    assertFalse(manual.getHtml().contains("readonly"), manual.getHtml());
    HxOp auto = op(true);
    BHonHxNumericOperationModeArgsFE.INSTANCE.write(auto);
    assertTrue(auto.getHtml().contains("readonly"), auto.getHtml());

    // The same op that was written is reused; its form keys carry the value_ prefix that save
    // reads, and mode false keeps Manual, so the typed 42 comes back as the present value.
    manual.setFormValue("value_mode", "false");
    manual.setFormValue("value_presentValue", "42");
    BHonNumericOperationModeArgs saved = (BHonNumericOperationModeArgs) BHonHxNumericOperationModeArgsFE.INSTANCE.save(manual);
    assertFalse(saved.getOperationMode());
    assertEquals(42, saved.getPresentValue());
  }
}
