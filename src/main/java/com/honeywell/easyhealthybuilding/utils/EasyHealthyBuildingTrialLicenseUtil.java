/*
 * Keeps the trial license state, a start time in milliseconds and a trial length in days, in two
 * places: the service's license details in the station and an encrypted properties file under
 * ~shared. Saving first writes the properties into the license details, then stores them as bytes
 * encrypted with the host id as the key. Loading decrypts that file. When the file is empty,
 * loading seeds it from the station if a trial has a start time, or else from defaults of start
 * time 0 and 30 days, and writes the encrypted result back. Any failure is logged at FINER and
 * swallowed, so a failed load returns null.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.license.BEasyHealthyBuildingLicenseDetails;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;

public class EasyHealthyBuildingTrialLicenseUtil {
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

    /**
     * Save and load both call makeFile on this path each time, so they always work on the same
     * file.
     */
    private static final FilePath TRIAL_LICENSE_INFO_FILE = new FilePath("~shared/easyHealthyBuilding.properties");

    /**
     * save trial license information.
     */
    public static void saveTrialLicenseInfo(Properties prop) {
        try {
            // The station is updated before the file; a missing or non-numeric property throws
            // inside this call, so the file write is skipped as well.
            saveTrialLicenseInfoToStation(prop);

            BIFile file = BFileSystem.INSTANCE.makeFile(TRIAL_LICENSE_INFO_FILE);

            // The bytes are in Properties.store format, so byteArrayToProperties can read them
            // back after decryption.
            byte[] content = propertiesToByteArray(prop);
            // encrypt
            byte[] encryptedContent = EasyHealthyBuildingSecretUtil
                    .encrypt(content, Sys.getHostId().getBytes(StandardCharsets.UTF_8));

            file.write(encryptedContent);
        } catch (Exception ex) {
            if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
                EasyHealthyBuildingHelper.logError(Level.FINER,
                        "Failed to save trial license info", ex);
            }
        }
    }

    /**
     * load trial license information.
     *
     * @return license information in properties .
     */
    public static Properties loadTrialLicenseInfo() {
        try {
            BIFile file = BFileSystem.INSTANCE.makeFile(TRIAL_LICENSE_INFO_FILE);
            byte[] content = file.read();
            // An empty file means nothing has been stored yet. The chosen properties are
            // encrypted, written and returned, so later loads take the decrypt branch.
            if (content.length == 0) {
                Properties prop;
                if (isTrialStarted()) {
                    // read trial information from station
                    prop = getTrialLicenseInfoFromStation();
                } else {
                    // default trial information
                    prop = getDefaultTrialLicenseInfo();
                }

                byte[] newContent = propertiesToByteArray(prop);
                // encrypt
                byte[] encryptedContent = EasyHealthyBuildingSecretUtil
                        .encrypt(newContent, Sys.getHostId().getBytes(StandardCharsets.UTF_8));

                file.write(encryptedContent);

                return prop;
            } else {
                // try to decrypt
                byte[] decryptedContent = EasyHealthyBuildingSecretUtil
                        .decrypt(content, Sys.getHostId().getBytes(StandardCharsets.UTF_8));

                return byteArrayToProperties(decryptedContent);
            }
        } catch (Exception ex) {
            EasyHealthyBuildingHelper.logError(Level.FINER,
                    "Failed to load trial license info", ex);
        }
        return null;
    }

    /**
     * check if the trial time was started.
     */
    private static boolean isTrialStarted() {
        // With no service this returns false, and load falls back to the default properties.
        BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
        if (service == null) {
            return false;
        }
        // A trial counts as started only when its start time is non-null and is not the
        // BAbsTime.DEFAULT instance.
        BEasyHealthyBuildingLicenseDetails licenseDetails = service.getLicenseDetails();

        // Absolute time that trial version started.
        return licenseDetails.getStartTrialTime() != null
                && licenseDetails.getStartTrialTime() != BAbsTime.DEFAULT;
    }

    private static Properties getDefaultTrialLicenseInfo() {
        Properties prop = new Properties();
        // A start time of 0 is the default value here. Both values are strings because Properties
        // holds text; for example, trialDays "30" parses back to 30 in
        // saveTrialLicenseInfoToStation.
        prop.put("startTrialTime", "0");
        prop.put("trialDays", "30");
        return prop;
    }

    private static Properties getTrialLicenseInfoFromStation() {
        BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
        if (service == null) {
            // With no service an empty set is returned, and load still encrypts, writes and
            // returns it.
            return new Properties();
        }

        BEasyHealthyBuildingLicenseDetails licenseDetails = service.getLicenseDetails();
        Properties prop = new Properties();

        // Absolute time that trial version started.
        prop.setProperty("startTrialTime", String.valueOf(licenseDetails.getStartTrialTime().getMillis()));
        // The number of days the trial lasts
        prop.setProperty("trialDays", String.valueOf(licenseDetails.getTrialDays()));

        return prop;
    }

    /**
     * Both keys must be present and numeric. startTrialTime is in milliseconds, so "0" gives
     * BAbsTime.make(0).
     */
    private static void saveTrialLicenseInfoToStation(Properties prop) {
        BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
        if (service == null) {
            return;
        }

        BEasyHealthyBuildingLicenseDetails licenseDetails = service.getLicenseDetails();

        // Absolute time that trial version started.
        BAbsTime startTrialTime = BAbsTime.make(Long.parseLong(prop.getProperty("startTrialTime")));

        // The number of days the trial lasts
        int trialDays = Integer.parseInt(prop.getProperty("trialDays"));

        licenseDetails.setStartTrialTime(startTrialTime);
        licenseDetails.setTrialDays(trialDays);
    }

    /**
     * convert byte array to java properties.
     */
    private static Properties byteArrayToProperties(byte[] content) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(content);
        Properties prop = new Properties();

        // Properties.load reads the ISO 8859-1 key=value text that store produces.
        prop.load(is);
        return prop;
    }

    /**
     * convert java properties to byte array.
     */
    private static byte[] propertiesToByteArray(Properties prop) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // A null comment still leaves the timestamp comment line that store writes, and load skips
        // it.
        prop.store(os, null);

        return os.toByteArray();
    }

}
