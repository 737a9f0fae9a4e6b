/*
 * Builds a help dialog that lists the display tags of a cover enum range, one label per ordinal,
 * followed by a Close button. The three-argument constructor takes the lexicon key prefix, the
 * name used in the fallback texts and the range; the one-argument constructor fills them in for
 * the large cover, and a subclass can pass its own. show builds the content and opens the dialog.
 * The button's actionPerformed is linked to the close action, whose doClose closes it.
 */
package com.honeywell.printout.ui;

import javax.baja.sys.Action;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BGridPane;

import com.honeywell.printout.util.BPointLabelLargeCoverEnum;
import com.honeywell.printout.util.ModuleLex;

/**
 * Help on the large cover of the point labels: the covers to choose from. The small cover's help
 * is the same dialog on its own keys and covers.
 */
public class BLargeCoverHelpDialog
	extends BDialog
{
	public static final Action close = newAction(Flags.HIDDEN, new BWidgetEvent(), null);

	public void close(BWidgetEvent event) { invoke(close, event, null); }

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BLargeCoverHelpDialog.class);

	public BLargeCoverHelpDialog() {
		super();
	}

	public BLargeCoverHelpDialog(BWidget parent) {
		this(parent, "largeCover", "Large", BPointLabelLargeCoverEnum.DEFAULT.getRange());
	}

	BLargeCoverHelpDialog(BWidget parent, String key, String name, BEnumRange range) {
		// Lexicon keys are the prefix plus a suffix, for example "largeCover.help.title", which
		// falls back to "Large cover" when the lexicon lacks it.
		super(parent, ModuleLex.get(key + ".help.title", name + " cover"), true);
		this.key = key;
		this.name = name;
		this.range = range;
	}

	public void show() {
		BGridPane content = new BGridPane(1);
		content.add(null, new BLabel(ModuleLex.get(key + ".help.text", "The " + name.toLowerCase() + " cover of the point labels, one of:")));
		// getOrdinals gives the range's ordinals in the range's own order, so the labels appear in
		// that order.
		for (int i : range.getOrdinals())
			content.add(null, new BLabel(range.getDisplayTag(i, null)));
		BButton closeButton = new BButton(ModuleLex.get(key + ".help.close", "Close"));
		linkTo(closeButton, BAbstractButton.actionPerformed, close);
		content.add(null, closeButton);
		setDefaultButton(closeButton);
		setContent(content);
		open();
	}

	public void doClose(BWidgetEvent event, Context cx) {
		close();
	}

	private String key;
	private String name;
	private BEnumRange range;
}
