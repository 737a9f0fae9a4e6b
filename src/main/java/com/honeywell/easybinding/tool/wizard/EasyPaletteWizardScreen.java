/*
 * A step of the EasyPalette wizard: builds its widget and holds the wizard button mode it shows.
 */
package com.honeywell.easybinding.tool.wizard;

import javax.baja.ui.BWidget;

public interface EasyPaletteWizardScreen
{
  BWidget makeWizardScreen();

  int getMode();

  void setMode(int mode);
}
