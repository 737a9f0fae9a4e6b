package com.honeywell.printout.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

import com.honeywell.printout.util.BPointLabelSmallCoverEnum;

/**
 * Help on the small cover of the point labels: the covers to choose from.
 */
public class BSmallCoverHelpDialog
	extends BLargeCoverHelpDialog
{
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BSmallCoverHelpDialog.class);

	public BSmallCoverHelpDialog() {
		super();
	}

	public BSmallCoverHelpDialog(BWidget parent) {
		super(parent, "smallCover", "Small", BPointLabelSmallCoverEnum.DEFAULT.getRange());
	}
}
