/*
 * Adds a Workbench tool that builds a frame, sizes and centres it on screen, and opens the
 * easy-binding PX updater wizard on the shell with that frame as the wizard's widget shell.
 */
package com.honeywell.easybinding.updatepx.easypictureupdater.px;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.wizard.BWizard;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

/**
 * Custom Workbench tool that opens the easy binding PX updater wizard.
 *
 */
@NiagaraType
public class BHonEbPxUpdateTool extends BWbTool {
  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BHonEbPxUpdateTool.class);
  
  /**
   * Opens the PX updater wizard.
   *
   * @param shell Workbench shell.
   * @return always null.
   */
  @Override
  public CommandArtifact invoke(BWbShell shell) throws Exception
  {
    BFrame jFrame = new BFrame();
    //size the frame and centre it on screen.
    jFrame.setBounds(50, 50, 400, 900);
    jFrame.setBoundsCenteredOnScreen();
    // The new frame, not the Workbench shell, becomes the wizard's shell, so the file-selection
    // and update commands the wizard builds receive that frame.
    BWizard.open( shell, new HonEbPxUpdaterWizard(jFrame));
    return null;
  }
}
