/*
 * Renders an HTML editor for BHonBinaryOperationModeArgs with two drop-downs, one for the
 * operation mode and one for the boolean present value. In save, it builds a new args object from
 * the posted form. write pre-selects each drop-down from the current value and disables both when
 * the op cannot write. save reads the posted strings back and compares them, case-sensitively,
 * with the option values that write emitted.
 */
package com.honeywell.hon.wb.hx;

import com.honeywell.hon.rt.helper.BHonBinaryOperationModeArgs;
import com.tridium.hx.fieldeditors.BHxBooleanFE;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHonHxBinaryOperationModeArgsFE is a simple Hx editor for BHonBinaryOperationModeArgs objects:
 * it lets the user select the operation mode and the boolean present value.
 */
@NiagaraType(agent = @AgentOn(types = { "honBACnetUtilities:HonBinaryOperationModeArgs" }))
public class BHonHxBinaryOperationModeArgsFE
        extends BHxBooleanFE {
       public Type getType() { return TYPE; }
       public static final Type TYPE = Sys.loadType(BHonHxBinaryOperationModeArgsFE.class);

       public static final BHonHxBinaryOperationModeArgsFE INSTANCE = new BHonHxBinaryOperationModeArgsFE();

       // These are the present-value option labels, taken from BBoolean text formatting with no
       // context; the mode labels instead come from the operationMode slot facets.
       public static final String trueTextDef = BBoolean.toString(true, (Context) null);
       public static final String falseTextDef = BBoolean.toString(false, (Context) null);


	private static final String PREFIX = "value";
	
	public void write(HxOp op) throws Exception
	{
		BHonBinaryOperationModeArgs value = (BHonBinaryOperationModeArgs) op.get();

		HtmlWriter out = op.getHtmlWriter();
		out.w("<table>").w("<tr>");
		// Option labels come from the operationMode slot's falseText and trueText facets, so both
		// facets must exist on that slot for write to produce text.
		String falseText = BHonBinaryOperationModeArgs.operationMode.getFacets().getFacet("falseText").toString();
		String trueText = BHonBinaryOperationModeArgs.operationMode.getFacets().getFacet("trueText").toString();
		String modeId = op.scope(PREFIX) + "_mode";
		out.w("<td>").w("Mode: ").w("</td>");
		out.w("<td>").w("<select ").attr("name", modeId).attr(" id", modeId);

		// Browsers leave disabled controls out of a form submission, so a read-only editor posts
		// neither drop-down.
		if (!op.canWrite())
			out.w(" disabled='disabled'");
		out.w(">");

		// Mode options post lowercase 'false'/'true' and present-value options post uppercase
		// 'FALSE'/'TRUE'; save matches each of these exactly.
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

		String presentValueFalse = "false";
		String presentValueTrue = "true";
		String presentValueId = op.scope(PREFIX)+"_presentValue";

		out.w("<tr>");

		out.w("<td>").w("Present Value: ").w("</td>");

		out.w("<td>").w("<select ").attr("name", presentValueId).attr(" id", presentValueId);

		if (!op.canWrite())
			out.w(" disabled='disabled'");
		out.w(">");

		out.w("<option value='FALSE'");
		if(!value.getPresentValue())	
			out.w(" selected='selected'"); 
	 	out.w(">").w(falseTextDef).w("</option>");

		out.w("<option value='TRUE'");
		if(value.getPresentValue())	
			out.w(" selected='selected'"); 
	 	out.w(">").w(trueTextDef).w("</option>");

		out.w("</select>");
		out.w("</td></tr>");

		out.w("</table>");

	}

	public BObject save(HxOp op) throws Exception
	{
		BHonBinaryOperationModeArgs binaryOperationModeArgs = new BHonBinaryOperationModeArgs();

		// Any posted mode other than exactly "true", including a missing one, gives false; for
		// example, "TRUE" gives false here.
		String mode = op.getFormValue("value_mode");
		boolean isAutoMode = false;
		if(mode != null)
		{
			isAutoMode = mode.equals("true");
		}
		binaryOperationModeArgs.setOperationMode(isAutoMode);

		String value = op.getFormValue("value_presentValue");
		// With no present value posted, the original object from op.get() is returned unchanged
		// and the mode read above is dropped.
		if(value == null)
		{
			return op.get();
		}

		// Only an exact "TRUE" maps to true; "true" or any other string gives false.
		BBoolean presentValue = value.equals("TRUE") ? BBoolean.TRUE : BBoolean.FALSE;
		binaryOperationModeArgs.setPresentValue(presentValue.getBoolean());

		return binaryOperationModeArgs;
	}
}
