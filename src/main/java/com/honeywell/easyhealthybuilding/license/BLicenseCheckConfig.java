/*
 * Holds the notification rules as child components and passes any rule change to its parent as a
 * request to re-evaluate. On start it links its changed topic to the parent's execute action. Each
 * rule links its own topic to this one, so a rule edit re-runs the parent's license check. Rules
 * are read back sorted by their day threshold.
 */
package com.honeywell.easyhealthybuilding.license;

import java.util.Arrays;
import java.util.List;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * A {@link BLicenseCheckConfig} holds the license notification rules
 */

@NiagaraType
@NiagaraProperties({
        // Default thresholds are 90, 45 and 15 days; only the 90-day and 45-day rules get a minute
        // value, while the 15-day rule keeps the string default of the rule type.
        @NiagaraProperty(name = "rule1", type = "BLicenseNotificationRule", defaultValue = "new BLicenseNotificationRule(90, BRelTime.makeMinutes(30))"),
        @NiagaraProperty(name = "rule2", type = "BLicenseNotificationRule", defaultValue = "new BLicenseNotificationRule(45, BRelTime.makeHours(1))"),
        @NiagaraProperty(name = "rule3", type = "BLicenseNotificationRule", defaultValue = "new BLicenseNotificationRule(15, BRelTime.DEFAULT)")
})
@NiagaraTopic(name = "licenseCheckConfigChanged")
public class BLicenseCheckConfig extends BComponent {

    /**
     * Slot for the {@code rule1} property.
     * @see #getRule1
     * @see #setRule1
     */
    public static final Property rule1 = newProperty(0, new BLicenseNotificationRule(90, BRelTime.makeMinutes(30)), null);
    
    /**
     * Get the {@code rule1} property.
     * @see #rule1
     */
    public BLicenseNotificationRule getRule1() {
        return (BLicenseNotificationRule)get(rule1);
    }
    
    /**
     * Set the {@code rule1} property.
     * @see #rule1
     */
    public void setRule1(BLicenseNotificationRule v) {
        set(rule1, v, null);
    }

    /**
     * Slot for the {@code rule2} property.
     * @see #getRule2
     * @see #setRule2
     */
    public static final Property rule2 = newProperty(0, new BLicenseNotificationRule(45, BRelTime.makeHours(1)), null);

    /**
     * Get the {@code rule2} property.
     * @see #rule2
     */
    public BLicenseNotificationRule getRule2() {
        return (BLicenseNotificationRule)get(rule2);
    }

    /**
     * Set the {@code rule2} property.
     * @see #rule2
     */
    public void setRule2(BLicenseNotificationRule v) {
        set(rule2, v, null);
    }


    /**
     * Slot for the {@code rule3} property.
     * @see #getRule3
     * @see #setRule3
     */
    public static final Property rule3 = newProperty(0, new BLicenseNotificationRule(15, BRelTime.DEFAULT), null);

    /**
     * Get the {@code rule3} property.
     * @see #rule3
     */
    public BLicenseNotificationRule getRule3() {
        return (BLicenseNotificationRule)get(rule3);
    }

    /**
     * Set the {@code rule3} property.
     * @see #rule3
     */
    public void setRule3(BLicenseNotificationRule v) {
        set(rule3, v, null);
    }

    /**
     * Slot for the {@code licenseCheckConfigChanged} topic.
     * @see #fireLicenseCheckConfigChanged
     */
    public static final Topic licenseCheckConfigChanged = newTopic(0, null);

    /**
     * Fire an event for the {@code licenseCheckConfigChanged} topic.
     * @see #licenseCheckConfigChanged
     */
    public void fireLicenseCheckConfigChanged(BValue event) {
        fire(licenseCheckConfigChanged, event, null);
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }
   
    public static final Type TYPE = Sys.loadType(BLicenseCheckConfig.class);

    // The cast requires the parent to be the license details component, and any other parent
    // throws ClassCastException. The link is created on the parent, so firing this topic invokes
    // the parent's execute action.
    @Override
    public void started() throws Exception {
        BEasyHealthyBuildingLicenseDetails parent = (BEasyHealthyBuildingLicenseDetails) getParent();
        parent.linkTo(this, licenseCheckConfigChanged, BEasyHealthyBuildingLicenseDetails.execute);
    }

    // Gathers every child of the rule type, not just rule1 to rule3, so added rules count too.
    // Sorting is ascending by ifLicenseExpiresIn, so the defaults give [15, 45, 90]. The list
    // wraps the child array, so it can be sorted but not grown or shrunk; with no rule children it
    // is empty.
    public List<BLicenseNotificationRule> getLicenseNotificationRules() {
        BLicenseNotificationRule[] childs = getChildren(BLicenseNotificationRule.class);
        List<BLicenseNotificationRule> rules = Arrays.asList(childs);

        rules.sort((BLicenseNotificationRule r1, BLicenseNotificationRule r2) -> {
            int day1 = r1.getIfLicenseExpiresIn();
            int day2 = r2.getIfLicenseExpiresIn();
            // List.sort is stable, so rules with equal thresholds keep their child order.
            return Integer.compare(day1, day2);
        });

        return rules;
    }
}
