/*
 * Renders an HTML editor for BHonNumericOperationModeArgs: a mode drop-down pre-selected from the
 * current value, and a text box for the present value. In save, it builds a fresh args object from
 * the posted form. The text box is editable only when the op can write and the current operation
 * mode is true. save sets the present value only when the posted mode is not "true", and it
 * rejects text that is not a whole number.
 */
package com.honeywell.hon.wb.hx;

import com.honeywell.hon.rt.helper.BHonNumericOperationModeArgs;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHonHxNumericOperationModeArgsFE is a simple Hx editor for BHonNumericOperationModeArgs objects:
 * it lets the user select the operation mode and enter a whole-number present value.
 */
@NiagaraType(agent = @AgentOn(types = { "honBACnetUtilities:HonNumericOperationModeArgs" }))
public class BHonHxNumericOperationModeArgsFE
       extends BHxFieldEditor
{

  //region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonHxNumericOperationModeArgsFE.class);

  //endregion Type

  //region Constructor

  public BHonHxNumericOperationModeArgsFE()
  {
  }

  //endregion Constructor

  public static final BHonHxNumericOperationModeArgsFE INSTANCE = new BHonHxNumericOperationModeArgsFE();
  
  // Base name passed to op.scope to build the ids and names of both fields.
  private static final String PREFIX = "value";

  @Override
  public void write(HxOp op) throws Exception
  {
    BHonNumericOperationModeArgs value = (BHonNumericOperationModeArgs) op.get();
    
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<table>").w("<tr>");
    
    // Option labels come from the operationMode slot's falseText and trueText facets, so both must
    // be present on that slot.
    String falseText = BHonNumericOperationModeArgs.operationMode.getFacets().getFacet("falseText").toString();
    String trueText = BHonNumericOperationModeArgs.operationMode.getFacets().getFacet("trueText").toString();
    String modeId = op.scope(PREFIX) + "_mode";
    
    out.w("<td>").w("Mode: ").w("</td>");
    out.w("<td>").w("<select ").attr("name", modeId).attr(" id", modeId);

    if (!op.canWrite())
      out.w(" disabled='disabled'");
    out.w(">");

    out.w("<option value='false'");
    if(!value.getOperationMode())  
      out.w(" selected='selected'"); 
    out.w(">").w(falseText).w("</option>");
    
    out.w("<option value='true'");
    if(value.getOperationMode())  
      out.w(" selected='selected'"); 
    out.w(">").w(trueText).w("</option>");
    
    out.w("</select>");
    out.w("</td></tr>");
    
    String presentValueId = op.scope(PREFIX)+"_presentValue";
    out.w("<tr>");
    out.w("<td>").w("Present Value: ").w("</td>");
    out.w("<td>").w("<span style='white-space:nowrap;'>");
    out.w("<input type='text' size='10'");
    
    // The text box gets readonly in every case except a writable op in Manual (mode false), the
    // mode in which save reads it; unlike disabled, a readonly field is still sent with the form.
    if (op.canWrite() && !value.getOperationMode())
    { }
    else
      out.w(" readonly='readonly'");
    out.w(" ").attr("name", presentValueId);
    out.w(" ").attr("id", presentValueId);
    // Writes the current present value as the box's text; save parses that text back with
    // Integer.parseInt.
    out.w(" ").attr("value", value.getPresentValue());
    out.w("/>");
    
    out.w("</span>");
    out.w("</td></tr>");
    
    
    out.w("</table>");
    
  }
  
  public BObject save(HxOp op) throws Exception
  {
    BHonNumericOperationModeArgs results = new BHonNumericOperationModeArgs();
    
    // Only an exact "true" sets the mode; a missing or differently cased value leaves it false.
    String mode = op.getFormValue("value_mode");
    boolean isAutoMode = false;
    if(mode != null)
    {
      isAutoMode = mode.equals("true");
    }
    results.setOperationMode(isAutoMode);
    
    // When the posted mode is "true", the present value is not read and keeps the new object's
    // default.
    if (!isAutoMode)
    {
      String presentValue = op.getFormValue("value_presentValue");
      // Integer.parseInt throws NumberFormatException for null, empty, decimal or out-of-range
      // text such as "12.5" or "3000000000", and this becomes a user-facing error; "42" sets 42.
      try
      {
        results.setPresentValue(Integer.parseInt(presentValue));
      }
      catch (NumberFormatException nfe)
      {
        throw new BajaRuntimeException("Present Value must be a whole number");
      }
    }
    
    return results;
  }
  
}
