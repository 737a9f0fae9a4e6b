/*
 * Edits a BACnet bit string as a grid of check boxes, with one box per bit. It replaces the parent
 * editor's UI only when the value is a BBacnetBitString and the context has no base; all other
 * calls go to the parent. Loading builds the boxes, or reuses them when the bit count matches, and
 * saving reads them back into a new bit string in the same order.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.bacnet.ui.fe.BBacnetBitStringFE;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;

/**
 * BHonBacnetBitStringEditor.
 */
@NiagaraType(
		agent = @AgentOn
		(
				types = "bacnet:BacnetBitString",
				requiredPermissions = { "ri" }
				)
		)
public class BHonBacnetBitStringEditor extends BBacnetBitStringFE
{                                                          

	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetBitStringEditor.class);

	// Three columns, so the boxes wrap into rows of three.
	private BGridPane editPane = new BGridPane(3);

	// One box per bit, in bit order; it stays null until the first valid load and is kept between
	// loads.
	private BCheckBox[] cboxes;
	private final static Logger log = Logger.getLogger("honBACnetUtilities.ui");

	/**
	 *  when this method is called from BTypeEditor return 
	 *  own UI
	 * (non-Javadoc)
	 * @see com.tridium.bacnet.ui.fe.BBacnetBitStringFE#doLoadValue(javax.baja.sys.BObject, javax.baja.sys.Context)
	 */
	protected void doLoadValue(BObject value, Context cx) throws Exception
	{
		if(isValidCallForBitString(value, cx))
		{
			setContent(editPane);
			BBacnetBitString bs = (BBacnetBitString)value;
			// Tag labels come from the context and may be fewer than the bits.
			String[] tags = BacnetBitStringUtil.getTags(cx);
			int bslen = bs.length(), tagslen = tags.length;
			// With the same bit count the existing boxes are only re-checked; this keeps the
			// widgets and their links.
			if(cboxes != null && cboxes.length == bslen)
			{
				try
				{
					for (int i = 0; i < bslen; i++)
					{
						cboxes[i].setSelected(bs.getBit(i));
					}
				}catch(Exception ex)
				{
					// If re-checking fails, the boxes are rebuilt from scratch instead.
					createDefaultCheckboxForBits(bs, tags, bslen, tagslen);
					if(log.isLoggable(Level.FINER))
						log.log(Level.FINER, ex.getMessage(), ex);
				}

			}
			else
				createDefaultCheckboxForBits(bs, tags, bslen, tagslen);
		}
		else
			super.doLoadValue(value, cx);
	}

	/**
	 * Rebuild one check box per bit, labelled with its tag or "bit" and its index.
	 */
	private void createDefaultCheckboxForBits(BBacnetBitString bs, String[] tags, int bslen, int tagslen) {
		cboxes = new BCheckBox[bslen];
		editPane.removeAll();
		for (int i = 0; i < bslen; i++)
		{
			// With 2 tags and 4 bits, the labels are tags[0], tags[1], "bit2" and "bit3".
			String tag = "bit" + i;
			if(i < tagslen)
				tag = tags[i];
			editPane.add(tag, cboxes[i] = new BCheckBox(tag, bs.getBit(i)), (Context)null);
			// Enabled state follows the read-only flag at the moment the boxes are built.
			cboxes[i].setEnabled(!isReadonly());
			// Clicking a box marks the editor modified.
			linkTo(cboxes[i], BCheckBox.actionPerformed, setModified);
		}
	}

	/**
	 *  when this method is called from BTypeEditor return 
	 *  value from own UI
	 * (non-Javadoc)
	 * @see com.tridium.bacnet.ui.fe.BBacnetBitStringFE#doSaveValue(javax.baja.sys.BObject, javax.baja.sys.Context)
	 */
	protected BObject doSaveValue(BObject value, Context cx)
	{
		if(!isValidCallForBitString(value, cx))
			return(super.doSaveValue(value, cx));
		// Depends on cboxes having been built by a valid doLoadValue.
		boolean[] bits = new boolean[cboxes.length];

		for(int cidx = 0; cidx < cboxes.length; cidx++)
			bits[cidx] = cboxes[cidx].isSelected();
		return(BBacnetBitString.make(bits));
	}

	/**
	 * check if this is valid call
	 */
	private boolean isValidCallForBitString(BObject value, Context cx)
	{
		if(!(value instanceof BBacnetBitString))
			return(false);
		// A context with a base sends the call to the parent editor.
		if(cx != null && cx.getBase() != null)
			return(false);
		return(true);
	}

}
