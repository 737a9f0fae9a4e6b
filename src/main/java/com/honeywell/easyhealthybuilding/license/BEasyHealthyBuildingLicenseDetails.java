/*
 * Keeps a component snapshot of the feature license: the expiration text, the zone limit, a status
 * and how long a notification should show. doExecute reads the license through the license utility
 * and matches the remaining time against the rules from the child check config. It writes only the
 * properties whose value changed, then asks the service to refresh zone licensing. It runs once on
 * start and then periodically through a clock ticket that fires the execute action, and rule edits
 * reach it through a link from the config's topic. Changes to the status or the notification time
 * fire an event while the component is running.
 */
package com.honeywell.easyhealthybuilding.license;

import com.honeywell.easyhealthybuilding.model.event.BEasyHealthyBuildingEvent;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingLicenseUtil;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;

import java.util.List;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A {@link BEasyHealthyBuildingLicenseDetails} Stores the license details
 */

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "licenseStatus", type = "BLicenseStatusEnum", defaultValue = "BLicenseStatusEnum.licenseDoesNotExist", flags = 3),
        @NiagaraProperty(name = "licenseExpiration", type = "BString", defaultValue = "BString.DEFAULT", flags = 3),
        @NiagaraProperty(name = "zoneLimit", type = "BString", defaultValue = "BString.DEFAULT", flags = 3),
        @NiagaraProperty(name = "showNotificationTime", type = "BRelTime", defaultValue = "BRelTime.DEFAULT", flags = 3),
        @NiagaraProperty(name = "licenseCheckConfig", type = "BLicenseCheckConfig", defaultValue = "new BLicenseCheckConfig()"),
        @NiagaraProperty(name = "licenseCheckInterval", type = "BRelTime", defaultValue = "BRelTime.makeDays(1)"),
        @NiagaraProperty(name = "startTrialTime", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT", flags = 5),
        @NiagaraProperty(name = "trialDays", type = "BInteger", defaultValue = "BInteger.make(30)", flags = 5)
})
@NiagaraAction(name = "execute")
public class BEasyHealthyBuildingLicenseDetails extends BComponent {

    /**
     * Slot for the {@code licenseStatus} property.
     *
     * @see #getLicenseStatus
     * @see #setLicenseStatus
     */
    public static final Property licenseStatus = newProperty(3, BLicenseStatusEnum.licenseDoesNotExist, null);

    /**
     * Get the {@code licenseStatus} property.
     *
     * @see #licenseStatus
     */
    public BLicenseStatusEnum getLicenseStatus() {
        return (BLicenseStatusEnum) get(licenseStatus);
    }

    /**
     * Set the {@code licenseStatus} property.
     *
     * @see #licenseStatus
     */
    public void setLicenseStatus(BLicenseStatusEnum v) {
        set(licenseStatus, v, null);
    }

    /**
     * Slot for the {@code licenseExpiration} property.
     *
     * @see #getLicenseExpiration
     * @see #setLicenseExpiration
     */
    public static final Property licenseExpiration = newProperty(3, BString.DEFAULT, null);

    /**
     * Get the {@code licenseExpiration} property.
     *
     * @see #licenseExpiration
     */
    public String getLicenseExpiration() {
        return getString(licenseExpiration);
    }

    /**
     * Set the {@code licenseExpiration} property.
     *
     * @see #licenseExpiration
     */
    public void setLicenseExpiration(String v) {
        setString(licenseExpiration, v, null);
    }

    /**
     * Slot for the {@code zoneLimit} property.
     *
     * @see #getZoneLimit
     * @see #setZoneLimit
     */
    public static final Property zoneLimit = newProperty(3, BString.DEFAULT, null);

    /**
     * Get the {@code zoneLimit} property.
     *
     * @see #zoneLimit
     */
    public String getZoneLimit() {
        return getString(zoneLimit);
    }

    /**
     * Set the {@code zoneLimit} property.
     *
     * @see #zoneLimit
     */
    public void setZoneLimit(String v) {
        setString(zoneLimit, v, null);
    }

    /**
     * Slot for the {@code showNotificationTime} property.
     *
     * @see #getShowNotificationTime
     * @see #setShowNotificationTime
     */
    public static final Property showNotificationTime = newProperty(3, BRelTime.DEFAULT, null);

    /**
     * Get the {@code showNotificationTime} property.
     *
     * @see #showNotificationTime
     */
    public BRelTime getShowNotificationTime() {
        return (BRelTime) get(showNotificationTime);
    }

    /**
     * Set the {@code showNotificationTime} property.
     *
     * @see #showNotificationTime
     */
    public void setShowNotificationTime(BRelTime v) {
        set(showNotificationTime, v, null);
    }


    /**
     * Slot for the {@code licenseCheckConfig} property.
     *
     * @see #getLicenseCheckConfig
     * @see #setLicenseCheckConfig
     */
    public static final Property licenseCheckConfig = newProperty(0, new BLicenseCheckConfig(), null);

    /**
     * Get the {@code licenseCheckConfig} property.
     *
     * @see #licenseCheckConfig
     */
    public BLicenseCheckConfig getLicenseCheckConfig() {
        return (BLicenseCheckConfig) get(licenseCheckConfig);
    }

    /**
     * Set the {@code licenseCheckConfig} property.
     *
     * @see #licenseCheckConfig
     */
    public void setLicenseCheckConfig(BLicenseCheckConfig v) {
        set(licenseCheckConfig, v, null);
    }

    /**
     * Slot for the {@code licenseCheckInterval} property.
     *
     * @see #getLicenseCheckInterval
     * @see #setLicenseCheckInterval
     */
    public static final Property licenseCheckInterval = newProperty(0, BRelTime.makeDays(1), null);

    /**
     * Get the {@code licenseCheckInterval} property.
     *
     * @see #licenseCheckInterval
     */
    public BRelTime getLicenseCheckInterval() {
        return (BRelTime) get(licenseCheckInterval);
    }

    /**
     * Set the {@code licenseCheckInterval} property.
     *
     * @see #licenseCheckInterval
     */
    public void setLicenseCheckInterval(BRelTime v) {
        set(licenseCheckInterval, v, null);
    }

    /**
     * Slot for the {@code startTrialTime} property.
     *
     * @see #getStartTrialTime
     * @see #setStartTrialTime
     */
    public static final Property startTrialTime = newProperty(5, BAbsTime.DEFAULT, null);

    /**
     * Get the {@code startTrialTime} property.
     *
     * @see #startTrialTime
     */
    public BAbsTime getStartTrialTime() {
        return (BAbsTime) get(startTrialTime);
    }

    /**
     * Set the {@code startTrialTime} property.
     *
     * @see #startTrialTime
     */
    public void setStartTrialTime(BAbsTime v) {
        set(startTrialTime, v, null);
    }

    /**
     * Slot for the {@code trialDays} property.
     *
     * @see #getTrialDays
     * @see #setTrialDays
     */
    public static final Property trialDays = newProperty(5, BInteger.make(30).getInt(), null);

    /**
     * Get the {@code trialDays} property.
     *
     * @see #trialDays
     */
    public int getTrialDays() {
        return getInt(trialDays);
    }

    /**
     * Set the {@code trialDays} property.
     *
     * @see #trialDays
     */
    public void setTrialDays(int v) {
        setInt(trialDays, v, null);
    }

    /**
     * Slot for the {@code execute} action.
     *
     * @see #execute()
     */
    public static final Action execute = newAction(0, null);

    /**
     * Invoke the {@code execute} action.
     *
     * @see #execute
     */
    public void execute() {
        invoke(execute, null, null);
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingLicenseDetails.class);
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
    private static final Lexicon lex = Lexicon.make(BEasyHealthyBuildingLicenseDetails.class);

    // Handle of the periodic execute schedule, or null when none is active; this lets startTimer
    // and stopTimer run more than once without stacking schedules or cancelling twice.
    private Clock.Ticket ticket = null;

    // Evaluation runs before the timer is scheduled, so the properties hold current values right
    // after start instead of waiting one full check interval.
    @Override
    public void started() throws Exception {
        doExecute();
        startTimer();
    }

    @Override
    public void stopped() throws Exception {
        stopTimer();
    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()) {
            return;
        }
        // Only status and notification time changes fire the event, and doExecute sets them only
        // when they differ, so a check that changes nothing fires nothing.
        if (property == licenseStatus || property == showNotificationTime) {
            fireLicenseStatusChangedEvent();
        }
    }

    // Builds a new event on each call and hands it to the shared utility; no state of this
    // component is attached to it.
    public void fireLicenseStatusChangedEvent() {
        // 13: license status changed event
        BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent(13);
        EasyHealthyBuildingUtils.fireEasyHealthyBuildingEvent(event);
    }

    // Also handles the execute action, so it runs on start, on every timer tick and on every rule
    // change relayed through the config link.
    public void doExecute() {
        BAbsTime expirationTime = EasyHealthyBuildingLicenseUtil.getFeatureExpiration();
        setLicenseExpiration(EasyHealthyBuildingLicenseUtil.toString(expirationTime));

        int zoneLimitValue = EasyHealthyBuildingLicenseUtil.getZoneLimit();
        // Integer.MAX_VALUE is treated as unlimited: a limit of 5 is stored as "5", and MAX_VALUE
        // is stored as "none".
        setZoneLimit(zoneLimitValue != Integer.MAX_VALUE ? String.valueOf(zoneLimitValue) : "none");

        // Rules come back sorted by ascending day threshold, so the last one is the widest window;
        // with the defaults 15, 45 and 90, safeDays is 90. The list must hold at least one rule,
        // or get(size - 1) throws.
        List<BLicenseNotificationRule> rules = getLicenseCheckConfig().getLicenseNotificationRules();
        int safeDays = rules.get(rules.size() - 1).getIfLicenseExpiresIn();
        BLicenseStatusEnum target = EasyHealthyBuildingLicenseUtil.checkFeatureExpiration(safeDays);
        // Setting the status only on a real difference keeps changed from firing the status event
        // on every periodic check.
        if (target != getLicenseStatus()) {
            setLicenseStatus(target);
        }
        // Only the expiring-soon status gets a rule-based notification time; every other status
        // resets it to the default.
        if (target == BLicenseStatusEnum.licenseWillBeExpiredInAFewDays) {
            BAbsTime endTime = EasyHealthyBuildingLicenseUtil.getFeatureExpiration();
            BAbsTime nowTime = BAbsTime.now();
            BRelTime offset = nowTime.delta(endTime);

            // Integer part of remaining days
            int remainingDays = offset.getDays();
            BRelTime relTime = getRelTimeFromRule(rules, remainingDays);
            if (!relTime.equals(getShowNotificationTime())) {
                setShowNotificationTime(relTime);
            }
        } else {
            // The reset is done only when needed, again so that no needless change event fires.
            if (!BRelTime.DEFAULT.equals(getShowNotificationTime())) {
                setShowNotificationTime(BRelTime.DEFAULT);
            }
        }

        BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
        // When no service is found, zone licensing is simply not refreshed.
        if (service != null) {
            service.updateZoneLicense();
        }
    }

    // Walks the rules in ascending threshold order and takes the first one whose threshold is at
    // least remainingDays. With the default rules and 20 days left, the 15-day rule is skipped and
    // the 45-day rule gives 60 minutes. With 10 days left, the 15-day rule holds the string
    // Always, so the default is returned. When no rule matches, the default is returned as well.
    private BRelTime getRelTimeFromRule(List<BLicenseNotificationRule> rules, int remainingDays) {
        BRelTime relTime = BRelTime.DEFAULT;
        for (BLicenseNotificationRule rule : rules) {
            if (remainingDays > rule.getIfLicenseExpiresIn()) {
                continue;
            }
            BSimple value = rule.getShowNotificationFor();
            // A non-integer value and zero minutes both map to BRelTime.DEFAULT, the same value
            // used when the license is not expiring soon.
            if (value instanceof BInteger && ((BInteger) value).getInt() != 0) {
                relTime = BRelTime.makeMinutes(((BInteger) value).getInt());
            } else {
                relTime = BRelTime.DEFAULT;
            }
            // Breaking at the first match keeps a wider rule later in the list from overriding a
            // narrower one.
            break;
        }
        return relTime;
    }

    // The interval is read only here, so changing licenseCheckInterval later does not reschedule
    // the ticket until the component stops and starts again.
    private void startTimer() {
        if (ticket == null) {
            ticket = Clock.schedulePeriodically(this, getLicenseCheckInterval(), execute, null);
        }
    }

    // Cancels and clears the ticket so that a later start schedules a fresh one.
    private void stopTimer() {
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
    }
}
