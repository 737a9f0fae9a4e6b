/*
 * Describes one notification rule: a day threshold, and how long a notification should show once
 * the remaining license days fall to that threshold. A change to either value fires the rule's
 * topic. On start that topic is linked to the parent config's topic, and from there to the license
 * details' execute action.
 */
package com.honeywell.easyhealthybuilding.license;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * A {@link BLicenseNotificationRule} stores the license notification rule details
 */

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "ifLicenseExpiresIn", type = "BInteger", defaultValue = "BInteger.make(90)", flags = 1,
                facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"day\")")),
        @NiagaraProperty(name = "showNotificationFor", type = "BSimple", defaultValue = "BString.make(\"Always\")", flags = 1)
})
@NiagaraTopic(name = "licenseNotificationRuleChanged")
public class BLicenseNotificationRule extends BComponent {

    /**
     * Slot for the {@code ifLicenseExpiresIn} property.
     * @see #getIfLicenseExpiresIn
     * @see #setIfLicenseExpiresIn
     */
    public static final Property ifLicenseExpiresIn = newProperty(1, BInteger.make(90).getInt(), 
            BFacets.make(BFacets.UNITS, BUnit.getUnit("day")));
    
    /**
     * Get the {@code ifLicenseExpiresIn} property.
     * @see #ifLicenseExpiresIn
     */
    public int getIfLicenseExpiresIn() {
        return getInt(ifLicenseExpiresIn);
    }
    
    /**
     * Set the {@code ifLicenseExpiresIn} property.
     * @see #ifLicenseExpiresIn
     */
    public void setIfLicenseExpiresIn(int v) {
        setInt(ifLicenseExpiresIn, v, null);
    }

    /**
     * Slot for the {@code showNotificationFor} property.
     * @see #getShowNotificationFor
     * @see #setShowNotificationFor
     */
    public static final Property showNotificationFor = newProperty(1, BString.make("Always"), null);

    /**
     * Get the {@code showNotificationFor} property.
     * @see #showNotificationFor
     */
    public BSimple getShowNotificationFor() {
        return (BSimple)get(showNotificationFor);
    }

    /**
     * Set the {@code showNotificationFor} property.
     * @see #showNotificationFor
     */
    public void setShowNotificationFor(BSimple v) {
        set(showNotificationFor, v, null);
    }

    /**
     * Slot for the {@code licenseNotificationRuleChanged} topic.
     * @see #fireLicenseNotificationRuleChanged
     */
    public static final Topic licenseNotificationRuleChanged = newTopic(0, null);
    
    /**
     * Fire an event for the {@code licenseNotificationRuleChanged} topic.
     * @see #licenseNotificationRuleChanged
     */
    public void fireLicenseNotificationRuleChanged(BValue event) {
        fire(licenseNotificationRuleChanged, event, null);
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BLicenseNotificationRule.class);

    // Leaves both properties at their defaults: 90 days and the string Always.
    public BLicenseNotificationRule() {}
    
    // Only thresholds 90 and 45 replace the string with a whole-minute integer; other day values
    // keep Always, and relTime is ignored. For 45 days and one hour, the value becomes 60, with a
    // minimum facet of 60 and minute units, so editors are held to no fewer than the given
    // minutes.
    public BLicenseNotificationRule(int days, BRelTime relTime) {
        setIfLicenseExpiresIn(days);
        if (days == 90 || days == 45) {
            setShowNotificationFor(BInteger.make(relTime.getMinutes()));
            // Flags are cleared on this instance's slot only, and only for the 90-day and 45-day
            // rules.
            setFlags(showNotificationFor, 0);
            setFacets(showNotificationFor, BFacets.make(
                    BFacets.make(BFacets.MIN, relTime.getMinutes()),
                    BFacets.make(BFacets.UNITS, BUnit.getUnit("minute"))));
        }
    }

    // The cast needs a config parent; the link makes every rule change also fire the config's
    // topic.
    @Override
    public void started() throws Exception {
        BLicenseCheckConfig parent = (BLicenseCheckConfig) getParent();
        parent.linkTo(this, licenseNotificationRuleChanged, BLicenseCheckConfig.licenseCheckConfigChanged);
    }

    @Override
    public void changed(Property property, Context context) {
        // Either property change fires the topic with a null event, which reaches the parent
        // config's topic through the link made in started.
        if (property == ifLicenseExpiresIn || property == showNotificationFor) {
            fireLicenseNotificationRuleChanged(null);
        }
    }
}
