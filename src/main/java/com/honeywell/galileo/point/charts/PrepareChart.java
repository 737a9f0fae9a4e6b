/*
 * Builds a Px chart document for a set of point ords, writes it into a per-user file in the
 * station's file space and reports where that file is, as JSON. prepareChart drives the steps in
 * order: createPXFile makes an empty .px file under the PointListCharts folder of the station home
 * directory, preparePXFile encodes a scroll pane holding one web widget bound to every ord and
 * writes it into that file, then successOutput returns the file's nav ord as "path". Any failure
 * along the way is logged and answered with errorOutput, whose path is "unknown", so callers
 * always get a JSON string back.
 */
package com.honeywell.galileo.point.charts;

import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.workbench.web.browser.BWebWidget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.ui.BLayout;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.px.PxEncoder;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * This class is responsible for prepare the PX file
 */
public class PrepareChart {
    /**
     * Logger named after the module that contains BPointListViewService; preparePXFile and
     * prepareChart both report failures through it.
     */
    public static final Logger log = Logger.getLogger(Sys.getModuleForClass(BPointListViewService.class).getModuleName());

    /**
     * This method creates the requested PX file and returns its path,
     * or "unknown" as path if anything fails
     *
     * @param input    JSONArray of ords
     * @param userName UserName
     * @return JSON string with created PX file path on success else path "unknown"
     */
    public String prepareChart(JSONArray input, String userName) {
        // Catching Throwable rather than Exception means even errors from encoding or file access
        // end up as the "unknown" JSON instead of escaping to the caller; a null file from
        // createPXFile falls through to the same output.
        try {
            BIFile file = createPXFile(userName);
            if (file != null) {
                preparePXFile(input, file);
                return successOutput(file).toString();
            }
        } catch (Throwable t) {
            log.log(Level.SEVERE, "Unable to process history chart configurations for selected points", t);
        }
        return errorOutput().toString();
    }

    /**
     * This method attach the selected Ords to the temparory created PX file and updates into file space
     *
     * @param input JSONArray of ords
     * @param file  PX file
     * @throws Exception
     */
    private void preparePXFile(JSONArray input, BIFile file)
            throws Exception {
        BScrollPane scrollPane = new BScrollPane();
        BCanvasPane canvasPane = new BCanvasPane();
        // Canvas and widget share the same absolute bounds at the origin, 1000 by 800, so the
        // widget fills the whole canvas inside the scroll pane.
        canvasPane.setLayout(BLayout.makeAbs(0.0, 0.0, 1000.0, 800.0));
        BWebWidget webWidget = new BWebWidget();
        webWidget.setLayout(BLayout.makeAbs(0.0, 0.0, 1000.0, 800.0));
        webWidget.setJs(BOrd.make("view:webChart:ChartWidget"));
        // One view binding per array entry, in array order, each entry's string form parsed as an
        // ord; an empty array yields a widget with no bindings.
        for (int index = 0; index < input.length(); index++) {
            BWbViewBinding binding = new BWbViewBinding();
            binding.setOrd(BOrd.make(input.get(index).toString()));
            webWidget.add(null, binding);
        }
        canvasPane.add(null, webWidget);
        scrollPane.setContent(canvasPane);
        // The whole document is encoded into memory first, so an encoding failure surfaces before
        // anything is written to the already created file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream fout;
        try {
            new PxEncoder(out).encodeDocument(scrollPane);
            fout = null;
        } catch (IOException e) {
            // Wrapped as an unchecked exception; prepareChart's Throwable catch still turns it
            // into the error output.
            throw new BajaRuntimeException(e);
        }
        try {
            fout = file.getOutputStream();
            // Bytes reach the file through a UTF-8 writer.
            Writer writer = new OutputStreamWriter(fout, "UTF-8");
            writer.write(new String(out.toByteArray(), "UTF-8"));
            writer.close();
        } catch (IOException ioe) {
            // Logged here with the file name and rethrown, so prepareChart logs it again and
            // returns the "unknown" path.
            log.log(Level.SEVERE, "Unable to write data to px file:" + file.getFileName() + ":" + ioe.getMessage());
            throw ioe;
        } finally {
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * This method create temporarily PX file
     *
     * @param userName User name
     * @return PX file
     * @throws IOException
     */
    private BIFile createPXFile(String userName)
            throws IOException {
        // "file:^" resolves to the station's home directory; the cast assumes it is a directory.
        BDirectory homeDirectory = (BDirectory) BOrd.make("file:^").resolve().get();
        // The PointListCharts folder is looked up as a nav child and created on first use, so
        // later calls reuse it.
        BDirectory chartDirectory = (BDirectory) homeDirectory.getNavChild("PointListCharts");
        if (chartDirectory == null) {
            chartDirectory = homeDirectory.getFileSpace().makeDir(homeDirectory.getFilePath().merge("PointListCharts"));
        }
        // Name is the user name, an underscore and the current time in milliseconds; for example
        // user "operator" at 123456 ms gives "operator_123456", and the file becomes
        // "operator_123456.px".
        String newFileName = getFileName(userName);
        BIFile[] files = chartDirectory.listFiles();
        // A listed file whose name equals the generated file name is deleted before the new file
        // is made in its place.
        BIFile file = isFileExist(files, newFileName.concat(".px"));
        if (file != null) {
            file.delete();
        }
        file = chartDirectory.getFileSpace().makeFile(chartDirectory.getFilePath().merge(newFileName.concat(".px")));
        return file;
    }

    /**
     * This method verifies whether the file name is already available in files  array or not,
     * if available then return that file reference else return null
     *
     * @param files       Files array
     * @param newFileName user requested file name
     * @return matched file
     */
    private BIFile isFileExist(BIFile[] files, String newFileName) {
        for (BIFile file : files) {
            if (file.getFileName().equals(newFileName)) {
                return file;
            }
        }
        return null;
    }

    /**
     * This method creates unique file name based on user name and current time
     *
     * @param userName User Name
     * @return File name
     */
    private String getFileName(String userName) {
        // A null user name throws here; prepareChart catches that and returns the "unknown" path.
        return userName.concat("_").concat(String.valueOf(BAbsTime.now().getMillis()));
    }

    /**
     * This method creates the output with the nav ord of the created file as path
     *
     * @param file Created file instance
     * @return JSON with the created file path
     */
    private JSONObject successOutput(BIFile file) {
        JSONObject output = new JSONObject();
        // The nav ord of the new file is what the caller receives as "path".
        output.put("path", file.getNavOrd());
        return output;
    }

    /**
     * This method creates the output used on failure, with "unknown" as path.
     *
     * @return JSON with path "unknown"
     */
    private JSONObject errorOutput() {
        JSONObject output = new JSONObject();
        output.put("path", "unknown");
        return output;
    }
}
