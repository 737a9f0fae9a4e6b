/*
 * Workbench view used for its sync routine. It copies every file from the user's shared folder
 * into the template folder unless a file of the same name is already there, then refreshes any
 * template side bar and reports the copied names. Existing templates are never overwritten. The
 * refresh and the dialog happen only when the shell is a BNiagaraWbShell, and the dialog appears
 * only when a template side bar was found.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.tridium.template.ui.sidebar.BTemplateSideBar;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.sidebar.BIWbSideBar;
import javax.baja.workbench.view.BWbView;

@NiagaraType
public class BEasyTemplatingUpdate extends BWbView{

    private static final Lexicon lex = Lexicon.make(BEasyTemplatingUpdate.class);

    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BEasyTemplatingUpdate.class);

    public void sync(BWbShell shell)
    {
        // Both directories are the Niagara user home with a constant appended as plain text, so
        // the constants must supply any separators.
        String userHome = Sys.getNiagaraUserHome().getAbsolutePath();

        StringBuilder sharedFolderBaseDirectory = new StringBuilder();
        sharedFolderBaseDirectory.append(userHome).append(EasyTemplatingWBConst.ET_WB_SHARED);

        StringBuilder templateFolderTargetDirectory = new StringBuilder();
        templateFolderTargetDirectory.append(userHome).append(EasyTemplatingWBConst.ET_WB_TEMPLATE);

        File sharedFolder = new File(sharedFolderBaseDirectory.toString());
        File templateFolder = new File(templateFolderTargetDirectory.toString());
        File[] listOfFiles = sharedFolder.listFiles();
        // listFiles() returns null when the folder does not exist
        if (listOfFiles == null) {
            // A missing shared folder therefore gives zero iterations, and the side bar refresh
            // still runs.
            listOfFiles = new File[0];
        }
        List<String> filesCopied = new ArrayList<>();

        for (File file : listOfFiles) {
            try {
                // The template folder is listed again on every pass, so the name check sees its
                // current contents. A null listing counts as empty, so the file is copied.
                File[] templateFiles = templateFolder.listFiles();
                if (!checkTemplateFolderForExistingFiles(Arrays.asList(templateFiles != null ? templateFiles : new File[0]), file.getName())) {
                    StringBuilder destinationFilePath = new StringBuilder();
                    // The file name is appended directly to the template directory string, with no
                    // separator inserted between them.
                    destinationFilePath.append(templateFolderTargetDirectory).append(file.getName());

                    File destinationFile = new File(destinationFilePath.toString());
                    copyFiles(file, destinationFile);
                    // Names are recorded in copy order for the final report.
                    filesCopied.add(file.getName());
                }
            } catch (IOException error) {
                EasyTemplatingLogger.error("File copy error: ", error);
            }
        }

        // This is called even when nothing was copied, so the side bar is still refreshed and a
        // message can still be shown.
        refreshTemplateTab(shell, filesCopied);
    }

    private boolean checkTemplateFolderForExistingFiles(List<File> fileList, String fileName) {
       return fileList.stream()
               .anyMatch(o -> fileName.equals(o.getName()));
    }

    private void copyFiles(File source, File destination) throws IOException {
        boolean destinationCreated = !destination.exists();
        try (FileChannel sourceChannel = new FileInputStream(source).getChannel();
             FileChannel destChannel = new FileOutputStream(destination).getChannel()) {
            // Copies from position 0 up to the source size in a single transferFrom call;
            // try-with-resources closes both channels afterwards.
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        }
        catch (IOException error) {
            EasyTemplatingLogger.error("File synchronisation error: ", error);
            if (destinationCreated) {
                destination.delete();
            }
            throw error;
        }
    }

    private void refreshTemplateTab(BWbShell shell, List<String> fileNames) {
        boolean sideBarShouldUpdated = false;
        if(shell instanceof BNiagaraWbShell){
            // Every side bar in the shell's pane is scanned, and each template side bar found has
            // its tree rebuilt.
            BIWbSideBar[] bars = ((BNiagaraWbShell)shell).pane.getSideBar().list();
            for (BIWbSideBar bar: bars) {
                if ( bar instanceof BTemplateSideBar)
                {
                    ((BTemplateSideBar)bar).updateTree();
                    sideBarShouldUpdated = true;
                }
            }
            // This is reached only for a BNiagaraWbShell; other shells get neither a refresh nor a
            // dialog.
            updateDialog(shell, sideBarShouldUpdated, fileNames);
        }
    }

    private void updateDialog(BWbShell shell, Boolean showDialog, List<String> fileNames){
        if(showDialog){
            final StringBuilder dialogMessage = new StringBuilder();
            // An empty list shows only the EasyTemplate.Synchronise text. Otherwise a header line
            // is followed by numbered names; for example, copying a and b yields the lines "   1.
            // a" and "   2.   b".
            dialogMessage.append(fileNames.isEmpty() ?  lex.getText("EasyTemplate.Synchronise") : lex.getText("EasyTemplate.Template.Synchronise") + System.lineSeparator());
            int fileCounter = 1;
            for(String name : fileNames) {
                dialogMessage.append("   ").append(fileCounter).append(".   ").append(name).append(System.lineSeparator());
                fileCounter++;
            }
            BEasyTemplatingDialog.showTemplateUpdateDialog(shell, lex.getText("EasyTemplate.Synchronise.Dialog"), dialogMessage.toString());
        }
    }
}
