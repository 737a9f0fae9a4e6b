/*
 * Restarts the connected local station through its platform service, then starts a fresh Workbench
 * process and exits the current frame. The station restart always runs first. If it fails, a
 * dialog is shown and the error is logged, but the Workbench relaunch still goes ahead.
 */
package com.honeywell.easybinding.tool.wizard.helper;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.util.EbConstants;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.workbench.shell.BNiagaraWbFrame;
import com.tridium.workbench.shell.WbMain;

import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.SystemFiles;
import javax.baja.ui.BDialog;
import javax.baja.workbench.BWbShell;

public class RestartNiagaraEnvironment {
    private BWbShell shell;

    public RestartNiagaraEnvironment(BWbShell shell) {
        this.shell = shell;
    }

    public void restartWorkBench() {
        try {
            restartStation();
            // launch a new workbench instance before exiting the current one
            String nigaraWbPath = SystemFiles.getNiagaraHomeDirectory().getAbsolutePath() + "\\bin\\wb.exe";
            // The new process is started before exiting; if exec throws an IOException, the exit
            // is skipped and the current Workbench stays open.
            Runtime.getRuntime().exec(new String[] {nigaraWbPath, "-profile:galileoSupervisor:GalileoProfile"});
            // The cast requires the shell given to the constructor to be a BNiagaraWbFrame.
            WbMain.exit((BNiagaraWbFrame) shell);
        } catch (IOException ex) {
            EasyBindingLogger.infoWithException("EasyPaletteWizardMain: Unable to restart work bench", ex);
        }
    }

    private void restartStation() {
        try {
            // Resolution goes through the local fox session, so it throws when no station is
            // connected, which the catch reports as not connected.
            BOrd platformServiceOrd = BOrd.make("local:|foxs:|station:|slot:/Services/PlatformServices");
            BPlatformServiceContainer platformService = (BPlatformServiceContainer) platformServiceOrd.resolve().get();
            platformService.invoke(BPlatformServiceContainer.restartStation, null);
        } catch (Exception ex) {
            BDialog.message(shell, EbConstants.lex.get("eb.easyBatchWizard.stationNotConnected"));
            EasyBindingLogger.infoWithException("EasyPaletteWizardMain: " + EbConstants.lex.get("eb.easyBatchWizard.stationRestartError"), ex);
        }
    }
}
