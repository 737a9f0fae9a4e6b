/*
 * Forwards station alarms to connected hub clients. While enabled, a link on the component wires
 * the alarm service's alarm topic to the routeAlarm action. Each alarm record is turned into a
 * flat struct: its source is resolved to a component, and its units and status facets are looked
 * up. Its current and previous values are converted to the alarm value's type. The struct is then
 * broadcast to every client as a "NotifyUser" call. Enabling and disabling adds or removes that
 * link in changed().
 */
package com.honeywell.signals.hub.alarms;

import com.honeywell.signals.hub.BAbstractHub;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.control.BPointExtension;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BIStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * Declares the routeAlarm action with an alarm record parameter. The generated slot and invoke
 * method near the end of the class must match this annotation.
 */
@NiagaraType
@NiagaraAction(
    name = "routeAlarm",
    parameterType = "BAlarmRecord",
    defaultValue = "new BAlarmRecord()",
    flags = Flags.HIDDEN
)
public class BAlarmHub extends BAbstractHub
{
    @Override
    public void started() throws Exception
    {
        super.started();
        if (this.getEnable())
            this.startRouting();
        else
            this.stopRouting();

        // The hub name is reset to "alarms" on every start, whatever value was saved for it.
        this.setHubName(ALARMS);
    }

    @Override
    public BIcon getIcon() { return ICON; }

    /**
     * Runs for each alarm that the link delivers. Any conversion or send failure is logged at FINE
     * and dropped, so one bad record does not disturb the alarm service.
     */
    public void doRouteAlarm(BAlarmRecord alarm)
    {
        try
        {
            BSentienceAlarmRecordV2 convertedAlarm = convertAlarmRecordForClient(alarm);
            // Goes to all connected clients of this hub. Clients are not filtered by user or
            // group.
            this.clients().all("NotifyUser", convertedAlarm);
        }
        catch(Exception e)
        {
            if (LOG.isLoggable(Level.FINE))
            {
                LOG.log(Level.FINE, String.format("Failed to send alarm to client hubs - uuid %s)",
                    alarm.getUuid().toString()), e);
            }
        }
    }

    /**
     * Builds the client view of an alarm. Facets come from the resolved source, preferring a
     * status value's facets over a plain status. The units are taken from those facets and passed
     * on to the value conversion.
     */
    private BSentienceAlarmRecordV2 convertAlarmRecordForClient(BAlarmRecord record)
    {
        BSentienceAlarmRecordV2 converted = new BSentienceAlarmRecordV2();

        BObject value = record.getAlarmValue();
        BObject source = resolveAlarmSource(record);

        BFacets facets = BFacets.NULL;
        BUnit units = BUnit.NULL;
        BString description = (BString) record.getAlarmFacet("msgText");

        if (source != null)
        {
            // A source that is neither a BIStatusValue nor a BIStatus keeps BFacets.NULL, so no
            // units are found.
            if (source instanceof BIStatusValue)
                facets = ((BIStatusValue) source).getStatusValueFacets();
            else if (source instanceof BIStatus)
                facets = ((BIStatus) source).getStatus().getFacets();

            if (!facets.isNull())
                units = (BUnit) facets.get("units", BUnit.NULL);
        }

        // The alarm's uuid becomes the client id, so updates to one alarm share one id.
        converted.setId(record.getUuid().toString());
        converted.setChangedTime(record.getLastUpdate());
        converted.setFieldTime(record.getTimestamp());
        // Field time and host time are both filled from the record timestamp; changedTime comes
        // from the last update.
        converted.setHostTime(record.getTimestamp());
        // The numeric priority is sent as decimal text, so priority 255 becomes "255".
        converted.setPriorityString(Integer.toString(record.getPriority()));
        converted.setCondition(record.getSourceState().getTag());
        converted.setCategoryName(record.getAlarmClass());
        converted.setSource(getAlarmSourceForClient(source));
        // Active means the alarm is not in the normal state, whatever its acknowledgement state.
        converted.setIsActive(!record.isNormal());
        converted.setIsAcknowledged(record.isAcknowledged());

        if (!units.isNull())
            converted.setUnits(units.toString());

        if (description != null)
            converted.setDescription(BFormat.format(description.getString(), source));

        if (value != null)
        {
            // The current value is read from the presentValue facet, not from the alarm value
            // itself. The alarm value only decides which type the result is converted to.
            BObject current = convertValueType(value.getType(), record.getAlarmFacet("presentValue"), units);
            if (current != null)
                converted.setValue((BSimple) current);

            BObject previous = getPreviousValue(record, units);
            if (previous != null)
                converted.setPreviousValue((BSimple) previous);
        }

        return converted;
    }

    /**
     * Tries each source ord in order and returns the first one that resolves. An ord pointing at a
     * point extension yields the extension's parent point, so facets and units come from the
     * point. Returns null when no ord resolves.
     */
    private static BObject resolveAlarmSource(BAlarmRecord record)
    {

        BOrdList sourceOrds = record.getSource();

        for (BOrd ord : sourceOrds.toArray())
        {
            try
            {
                BObject source = ord.resolve().get();
                if (!(source instanceof BPointExtension))
                    return source;

                BPointExtension ext = (BPointExtension) source;
                return ext.getParent();
            }
            catch (UnresolvedException e)
            {
                // An unresolved ord is logged and the next ord is tried.
                if (LOG.isLoggable(Level.SEVERE))
                    LOG.log(Level.SEVERE, String.format("Alarm hub failed to resolve alarm source: %s.", ord.toString()), e);
            }
        }

        return null;
    }

    /**
     * Components are identified by their nav ord text. Any other object uses toString, and a
     * missing source gives an empty string.
     */
    private static String getAlarmSourceForClient(BObject source)
    {
        if (source == null)
            return "";

        if (source instanceof BComponent)
            return ((BComponent)source).getNavOrd().toString();

        return source.toString();
    }

    /**
     * The alarm's fromState picks which facet holds the previous value. A fault transition reads
     * faultValue, and offnormal, highLimit or lowLimit read offnormalValue. Normal or any other
     * state gives null, so the client's previousValue keeps its default.
     */
    private static BObject getPreviousValue(BAlarmRecord record, BUnit units)
    {
        BObject alarmValue = record.getAlarmValue();
        BString fromState = (BString) record.getAlarmFacet("fromState");
        BObject previous = null;

        if (fromState != null)
        {
            switch (fromState.toString())
            {
                case "fault":
                    previous = record.getAlarmFacet("faultValue");
                    break;
                case "offnormal":
                case "highLimit":
                case "lowLimit":
                    previous = record.getAlarmFacet("offnormalValue");
                    break;
                case "normal":
                default:
                    break;
            }
        }

        // Converted to the same type as the current value so that the client can compare the two
        // directly.
        if (previous != null)
            previous = convertValueType(alarmValue.getType(), previous, units);

        return previous;
    }

    /**
     * Only string values are converted; any other value is returned unchanged. The unit text is
     * removed and the remainder is parsed as the target numeric type. For example, "72.5 psi" with
     * units printing as "psi" and a BDouble type becomes "72.5" and then BDouble 72.5. Types other
     * than double, float, long and int stay as trimmed strings.
     */
    private static BObject convertValueType(Type type, BObject value, BUnit units)
    {
        Object result = value;
        String str;
        if (units != null && (value instanceof BString))
        {
            str = ((BString)value).getString().replace(units.toString(), "").trim();
            if (type.is(BDouble.TYPE))
                result = BDouble.make(str);
            else if (type.is(BFloat.TYPE))
                result = BFloat.make(str);
            else if (type.is(BLong.TYPE))
                result = BLong.make(str);
            else if (type.is(BInteger.TYPE))
                result = BInteger.make(str);
            else
                result = BString.make(str);
        }

        return (BObject) result;
    }

    /**
     * Only the enable property has an effect: switching it on adds the alarm link and switching it
     * off removes it.
     */
    @Override
    public void changed(Property property, Context context)
    {
        // Changes before the component is running are ignored; started() decides the routing state
        // at startup.
        if (!this.isRunning())  return;

        super.changed(property, context);
        // Changes applied while the station is being decoded are skipped, so loading a saved value
        // does not add or remove the link.
        if (context != null && context.equals(Context.decoding)) return;

        if (property.equals(enable))
        {
            if (this.getEnable()) this.startRouting();
            else this.stopRouting();
        }
    }

    private static final String ALARMS = "alarms";
    /**
     * Adding the link only when the named slot is empty keeps repeated enables from creating
     * duplicate links.
     */
    private void startRouting()
    {
        if (this.get(SIGNAL_ROUTER_LINK) == null)
        {
            LOG.log(Level.INFO, "****Starting alarm notifications****");

            BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
            // Links the alarm service's alarm topic to this component's routeAlarm action, under
            // the fixed slot name so that stopRouting can find and remove it.
            this.linkTo(SIGNAL_ROUTER_LINK, alarmService, BAlarmService.alarm, routeAlarm);
        }
    }

    /**
     * Removing the named link slot stops alarm delivery; when there is no link this does nothing.
     */
    private void stopRouting()
    {
        if (this.get(SIGNAL_ROUTER_LINK) != null)
        {
            LOG.log(Level.INFO, "****Stopping alarm notifications****");
            this.remove(SIGNAL_ROUTER_LINK);
        }
    }
    /**
     * Slot name shared by startRouting and stopRouting to detect and remove the one routing link.
     */
    private static final String SIGNAL_ROUTER_LINK = "signalRouteAlarmLink";
    private static final BIcon ICON = BIcon.std("alarm.png");
    private final static Logger LOG = Logger.getLogger("com.honeywell.signals");

////////////////////////////////////////////////////////////////
// Action "routeAlarm"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code routeAlarm} action.
     * @see com.honeywell.signals.hub.alarms.BAlarmHub#routeAlarm(BAlarmRecord parameter)
     */
    public static final Action routeAlarm = newAction(Flags.HIDDEN,new BAlarmRecord(),null);

    /**
     * Invoke the {@code routeAlarm} action.
     * @see com.honeywell.signals.hub.alarms.BAlarmHub#routeAlarm
     */
    public void routeAlarm(BAlarmRecord parameter) { invoke(routeAlarm,parameter,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }

    /** Type information static initializer. */
    public static final Type TYPE = Sys.loadType(BAlarmHub.class);
}
