/*
 * Supplies a license feature for a trial: a fixed zone limit of 5 and an expiration computed from
 * a stored trial start and length. loadTrialExpiration must run before the expiration means
 * anything; until then expiration is 0, so isExpired reports true. check, isExpired and toString
 * all compare that stored expiration with the clock. The property getters read only the single
 * zone.limit entry.
 */
package com.honeywell.easyhealthybuilding.license;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingTrialLicenseUtil;
import com.tridium.sys.license.LicenseUtil;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureLicenseExpiredException;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

/**
 * A {@link TrialLicenseFeature} for trial license.
 */

public class TrialLicenseFeature implements Feature {
    private String key;
    private String vendorName = "";
    private String featureName = "HBDashboard";
    private long expiration;
    private Properties props;
    private long startTrialTime;
    private int trialDays;
    private boolean isTrialStarted;
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
    
    /**
     * The key combines the empty vendor name and the feature name.
     */
    public TrialLicenseFeature() {
        key = LicenseUtil.toKey(vendorName, featureName);
        props = new Properties();
        props.setProperty("zone.limit", "5");
    }

    /**
     * Example: a start of 1000 ms and 30 days gives an expiration of 1000 + 2,592,000,000 =
     * 2,592,001,000 ms. A stored start of 0 marks the trial as not started, yet expiration is
     * still computed as 0 plus the trial length.
     */
    public void loadTrialExpiration() {
        try {
            Properties prop = EasyHealthyBuildingTrialLicenseUtil.loadTrialLicenseInfo();
            startTrialTime = Long.parseLong(prop.getProperty("startTrialTime"));
            trialDays = Integer.parseInt(prop.getProperty("trialDays"));
            isTrialStarted = startTrialTime != 0;
            expiration = startTrialTime + BRelTime.makeDays(trialDays).getMillis();
        } catch (Exception ex) {
            // A missing entry, an unparsable number or a failed load sets the expiration to the
            // default time's millis; start, days and the started flag keep their earlier values.
            expiration = BAbsTime.DEFAULT.getMillis();
            if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
                EasyHealthyBuildingHelper.logError(Level.FINER, "Failed to load trial expiration", ex);
            }
        }
    }
    
    /**
     * Return the vendor name.
     */
    @Override
    public String getVendorName() {
        return vendorName;
    }
    
    /**
     * Return the feature name.
     */
    @Override
    public String getFeatureName() {
        return featureName;
    }

    /**
     * Return if this is expired.
     */
    @Override
    public boolean isExpired() {
        // The comparison is strict, so at the exact expiration millisecond the feature still
        // counts as valid.
        return expiration < Clock.millis();
    }
    
    /**
     * Throw FeatureLicenseExpiredException if this is expired.
     */
    public void check() throws FeatureNotLicensedException {
        // Throws the expired subtype of the declared exception, with toString as its message.
        if(isExpired()) {
            throw new FeatureLicenseExpiredException(this.toString());
        }
    }

    /**
     * Return when this license expires in milliseconds.
     */
    @Override
    public long getExpiration() {
        return expiration;
    }
    
    public long getStartTrialTime() {
        return startTrialTime;
    }
    
    public int getTrialDays() {
        return trialDays;
    }
    
    public boolean isTrialStarted() {
        return isTrialStarted;
    }

    /**
     * List all the properties.
     */
    @Override
    public String[] list() {
        // Only zone.limit is set, so this returns a one-element array.
        return (String[])(String[])props.keySet().toArray(new String[props.size()]);
    }
    
    /**
     * Get the value of a property - return null if not found.
     */
    @Override
    public String get(String key) {
        return props.getProperty(key);
    }
    
    /**
     * Get the value of a property - def if not found.
     */
    @Override
    public String get(String key, String def) {
        return props.getProperty(key, def);
    }
    
    /**
     * Get the value of a boolean property - def if not found.
     * Throws IllegalStateException if improperly formatted.
     */
    @Override
    public boolean getb(String key, boolean def) {
        String v = props.getProperty(key);
        if(v == null)
            return def;
        // The match is case-insensitive, so TRUE and False both parse; anything else throws.
        v = TextUtil.toLowerCase(v);
        if(v.equals("true"))
            return true;
        else if(v.equals("false"))
            return false;
        else throw new IllegalStateException("Invalid boolean " + v);
    }
    
    /**
     * Get the value of a integer property - def if not found.
     * Throws NumberFormatException if improperly formatted.
     */
    @Override
    public int geti(String key, int def) {
        String v = props.getProperty(key);
        // A non-numeric value throws NumberFormatException instead of returning def.
        return v == null ? def : Integer.parseInt(v);
    }
    
    /**
     * Return a string representation useful for debugging.
     */
    @Override
    public String toString() {
        String exp;
        // Long.MAX_VALUE is shown as never; any other value is formatted as a date.
        if(expiration == Long.MAX_VALUE) {
            exp = "never";
        } else {
            exp = LicenseUtil.formatDate(expiration);
        }
        return isExpired() ? key + " [EXPIRED: " + exp + "]" : key + " [expires: " + exp + "]";
    }
}
