/*
 * Shows a BHonBacnetBitString or a BBacnetBitString as a single row of labelled check boxes.
 * Whichever type was loaded, it always saves a BHonBacnetBitString. The content grid holds only
 * check boxes, so the read-only and save methods cast each child widget to BCheckBox.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.helper.BHonBacnetBitString;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * HON Customized UI for BHonBacnetBitString
 *
 */
@NiagaraType(
		agent = @AgentOn(
				types = {"honBACnetUtilities:HonBacnetBitString"},
				requiredPermissions = {"ri"}
				)
		)
public class BHonBacnetBitStringFE extends BWbFieldEditor
{
	public Type getType() 
	{
		return TYPE;  
	}
	public static final Type TYPE = Sys.loadType(BHonBacnetBitStringFE.class);

	/**
	 * Set the field editor readonly.
	 */
	protected void doSetReadonly(boolean readonly)
	{
		// Before any value is loaded the content may be missing or a null widget, and then nothing
		// is changed.
		if (getContent() != null && !(getContent() instanceof BNullWidget) )
		{
			BWidget[] widgets = ((BGridPane)getContent()).getChildWidgets();
			for (int i = 0; i < widgets.length; i++)
			{
				((BCheckBox)widgets[i]).setEnabled(!readonly);
			}
		}
	}

	/**
	 * Load value from the property.
	 */
	protected void doLoadValue(BObject value, Context context) throws Exception
	{
		// Throws for null or for any other type, so the grid is built only from bit-string values.
		if (value == null || !(value instanceof BHonBacnetBitString || value instanceof BBacnetBitString))
		{
			String msg = "Called doLoadValue against a object of type "+value
					+" instead of a BHonBacnetBitString/BBacnetBitString";
			throw new Exception(msg);
		}
		String[] tags = BacnetBitStringUtil.getTags(context);
		boolean[] bits = value instanceof BHonBacnetBitString ? ((BHonBacnetBitString)value).getBits() : ((BBacnetBitString)value).getBits();
		// The column count equals the bit count, which keeps all boxes on one row.
		BGridPane gridPane = new BGridPane(bits.length);
		// create check boxes
		for (int i = 0; i < bits.length; i++)
		{
			// A "bitN" facet gives the label unless a tag exists for that index; with tags ["a"]
			// and facet bit1="x", the labels are "a" and "x".
			String text = (context != null && context.getFacet("bit" + i) != null) ? ((BString)context.getFacet("bit" + i)).getString() : "bit" + i;
			if(i < tags.length) text = tags[i];
			BCheckBox checkBox = new BCheckBox(text, bits[i]);
			gridPane.add(null, checkBox);
			linkTo(checkBox, BAbstractButton.actionPerformed, setModified);
		}
		// initialize myself with the gridPane
		setContent(gridPane);
		// Runs after setContent because doSetReadonly reads the new grid.
		doSetReadonly(isReadonly());
	}

	/**
	 * Save the value to the property.
	 */
	protected BObject doSaveValue(BObject value, Context context)
	{
		BWidget[] widgets = ((BGridPane)getContent()).getChildWidgets();
		// The bit count is the number of boxes, in grid order.
		boolean[] bits = new boolean[widgets.length];
		for (int i = 0; i < widgets.length; i++)
		{
			bits[i] = ((BCheckBox)widgets[i]).isSelected();
		}
		return BHonBacnetBitString.make(bits);
	}


}
