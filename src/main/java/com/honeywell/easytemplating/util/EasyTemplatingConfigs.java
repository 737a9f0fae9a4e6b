/*
 * Holds two settings for the select-location widget's search: whether to reuse the last search
 * text, and that text. A single, eagerly created instance is shared by all callers. saveProperties
 * and loadProperties copy both values to and from easytemplating.wb.properties in the
 * ET_OS_ETSO_HOME directory.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class EasyTemplatingConfigs {

    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private static EasyTemplatingConfigs instance = new EasyTemplatingConfigs();

    /**
     * These defaults apply until loadProperties reads a file.
     */
    private boolean etReuseLastSearchString = true;

    private String etLastSearchString = "";

    private EasyTemplatingConfigs() { }
    
    public static EasyTemplatingConfigs getInstance() {
        
        return instance;
    }
    
    public boolean isEtReuseLastSearchString() {

        return etReuseLastSearchString;
    }

    public void setEtReuseLastSearchString(boolean etReuseLastSearchString) {

        this.etReuseLastSearchString = etReuseLastSearchString;
    }

    public String getEtLastSearchString() {

        return etLastSearchString;
    }

    public void setEtLastSearchString(String etLastSearchString) {

        this.etLastSearchString = etLastSearchString;
    }

    public void saveProperties() {

        OutputStream output;
        String destDirectory = EasyTemplatingWBConst.ET_OS_ETSO_HOME;

        try {
            // Each save overwrites the file, try-with-resources closes the stream even if store
            // fails, and I/O errors are only logged.
            output = new FileOutputStream(destDirectory.concat(File.separator).concat("easytemplating.wb.properties"));
            try (OutputStream closing = output) {
                Properties prop = new Properties();
                // set the properties value
                prop.setProperty("et.selectLocationWidget.reuseLastSearchString", String.valueOf(isEtReuseLastSearchString()));
                prop.setProperty("et.selectLocationWidget.lastSearchString", getEtLastSearchString());
                // save properties to the file
                prop.store(output, null);
            }

        } catch (IOException io) {
            EasyTemplatingLogger.error("Failed to save Easy Templating config properties", io);
        }
    }

    public void loadProperties() {

        InputStream input;
        String destDirectory = EasyTemplatingWBConst.ET_OS_ETSO_HOME;
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so it is
            // logged and the current values stay.
            input = new FileInputStream(destDirectory.concat(File.separator).concat("easytemplating.wb.properties"));
            try (InputStream closing = input) {
                Properties prop = new Properties();

                prop.load(input);

                // Missing keys fall back to true and an empty string; parseBoolean treats anything
                // other than a case-insensitive true as false.
                setEtReuseLastSearchString(Boolean.parseBoolean(prop.getProperty("et.selectLocationWidget.reuseLastSearchString", "true")));
                setEtLastSearchString(prop.getProperty("et.selectLocationWidget.lastSearchString", ""));

            }
        } catch (IOException ex) {
            EasyTemplatingLogger.error("Failed to load Easy Templating config properties.", ex);
        }
    }

}
