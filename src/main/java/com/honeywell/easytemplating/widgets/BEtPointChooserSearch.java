/*
 * Wraps a single search text field in a bordered inner pane placed inside a padded outer pane.
 * getSearchTextField exposes that field so the owning code can reach it.
 */
package com.honeywell.easytemplating.widgets;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.util.Lexicon;

@NiagaraType
public class BEtPointChooserSearch extends BBorderPane
{
  private static final Lexicon lex = Lexicon.make(BEtPointChooserSearch.class);
  private static final BBrush COLOR_BORDER_WHITE = BBrush.make("#BFBFBF");

  ///////////////////////
  // CONTROL COMPONENTS
  ///////////////////////

  private BEasySearchTextField tfSearch;

  public BEtPointChooserSearch()
  {
    // The superclass constructor needs a content widget before makeContentUI can run, so it gets a
    // BNullWidget placeholder that setContent replaces at the end of this constructor.
    super(new BNullWidget());
    this.setPadding(BInsets.make(0, 0, 7, 0));
    this.setMargin(BInsets.make(0));
    // makeContentUI also assigns tfSearch, so the getter returns the field once construction has
    // finished.
    this.setContent(makeContentUI());
  }

  ///////////////////////
  // TYPE
  ///////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtPointChooserSearch.class);

  ///////////////////////
  // GETTER METHODS
  ///////////////////////

  public BEasySearchTextField getSearchTextField() { return tfSearch; }

  ///////////////////////
  // UI COMPONENTS
  ///////////////////////

  private BWidget makeContentUI()
  {
    tfSearch = new BEasySearchTextField(lex.get("EasyTemplate.PointChooser.Search"));

    BBorderPane bpSearch = new BBorderPane(tfSearch);
    bpSearch.setPadding(BInsets.make(0));
    bpSearch.setMargin(BInsets.make(0));
    // The border is set on the inner pane, so it outlines only the text field and sits inside the
    // outer pane's padding.
    bpSearch.setBorder(BBorder.make(3.0, 1, COLOR_BORDER_WHITE));
    return bpSearch;
  }
}
