/*
 * Builds a struct snapshot of a control point for hub clients. The snapshot holds the requested
 * id, a display string for the current value, status flags, a timestamp, the active priority level
 * and a description. make reads the point and fills each property through helpers that branch on
 * the kind of point and on whether it uses a BACnet proxy. Numeric values are formatted in the
 * locale recorded for the requesting connection, so the same point can yield different strings for
 * different clients.
 */
package com.honeywell.signals.hub.points;

import com.honeywell.signals.SignalUtil;
import com.honeywell.signals.bacnet.BacnetPointDetails;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "id",
                type = "BString",
                defaultValue = "BString.DEFAULT"
        ),
        @NiagaraProperty(
                name = "value",
                type = "BSimple",
                defaultValue = "BString.make(\"null\")"
        ),
        @NiagaraProperty(
                name = "status",
                type = "BPointStatusFlags",
                defaultValue = "BPointStatusFlags.makeOk()"
        ),
        @NiagaraProperty(
                name = "timestamp",
                type = "BAbsTime",
                defaultValue = "BAbsTime.now()"
        ),
        @NiagaraProperty(
                name = "activeLevel",
                type = "int",
                defaultValue = "-1"
        ),
        @NiagaraProperty(
                name = "description",
                type = "BString",
                defaultValue = "BString.make(\"\")"
        )
})
public class BPointHubStatusValue
        extends BStruct
{

    //region id Property
    /**
     * Slot for the {@code id} property.
     * @see #getId
     * @see #setId
     */
    public static final Property id = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code id} property.
     * @see #id
     */
    public String getId() { return getString(id); }

    /**
     * Set the {@code id} property.
     * @see #id
     */
    public void setId(String v) { setString(id, v, null); }
    //endregion id Property

    //region value Property

    /**
     * Slot for the {@code value} property.
     * @see #getValue
     * @see #setValue
     */
    public static final Property value = newProperty(0, BString.make("null"), null);

    /**
     * Get the {@code value} property.
     * @see #value
     */
    public BSimple getValue() { return (BSimple)get(value); }

    /**
     * Set the {@code value} property.
     * @see #value
     */
    public void setValue(BSimple v) { set(value, v, null); }

    //endregion value Property

    //region status Property

    /**
     * Slot for the {@code status} property.
     * @see #getStatus
     * @see #setStatus
     */
    public static final Property status = newProperty(0, BPointStatusFlags.makeOk(), null);

    /**
     * Get the {@code status} property.
     * @see #status
     */
    public BPointStatusFlags getStatus() { return (BPointStatusFlags) get(status); }

    /**
     * Set the {@code status} property.
     * @see #status
     */
    public void setStatus(BPointStatusFlags v) { set(status, v, null); }

    //endregion status Property

    //region timestamp Property

    /**
     * Slot for the {@code timestamp} property.
     * @see #getTimestamp
     * @see #setTimestamp
     */
    public static final Property timestamp = newProperty(0, BAbsTime.now(), null);

    /**
     * Get the {@code timestamp} property.
     * @see #timestamp
     */
    public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }

    /**
     * Set the {@code timestamp} property.
     * @see #timestamp
     */
    public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

    //endregion timestamp Property

    //region activeLevel Property

    /**
     * Slot for the {@code activeLevel} property.
     * @see #getActiveLevel
     * @see #setActiveLevel
     */
    public static final Property activeLevel = newProperty(0, -1, null);

    /**
     * Get the {@code activeLevel} property.
     * @see #activeLevel
     */
    public int getActiveLevel() { return getInt(activeLevel); }

    /**
     * Set the {@code activeLevel} property.
     * @see #activeLevel
     */
    public void setActiveLevel(int v) { setInt(activeLevel, v, null); }

    //endregion activeLevel Property

    //region description Property

    /**
     * Slot for the {@code description} property.
     * @see #getDescription
     * @see #setDescription
     */
    public static final Property description = newProperty(0, BString.make(""), null);

    /**
     * Get the {@code description} property.
     * @see #description
     */
    public String getDescription() { return getString(description); }

    /**
     * Set the {@code description} property.
     * @see #description
     */
    public void setDescription(String v) { setString(description, v, null); }

    //endregion description Property

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPointHubStatusValue.class);

    //endregion Type

    public static BPointHubStatusValue make(String id, BControlPoint point, String conId)
    {         return make(id, point, BAbsTime.now(), conId); }

    // The out status read here is used only for logging; the status property comes from
    // getStatusFlags. The value property is always a BString, whatever the point's type, because
    // every branch of getPointValue returns one.
    public static BPointHubStatusValue make(String id, BControlPoint point, BAbsTime timestamp, String conId)
    {
        BStatusValue out = point.getOutStatusValue();
        
        BSimple outValue= getPointValue(point, conId);

        BStatus outStatus = out.getStatus();

        if (LOG.isLoggable(Level.INFO)) LOG.log(Level.INFO,  String.format("Point ID: %s Status: %s Value: %S", id, outStatus.toString(), outValue));

        BPointHubStatusValue result = new BPointHubStatusValue();

        result.setId(id);
        result.setValue(outValue);
        result.setStatus(getStatusFlags(point));
        result.setTimestamp(timestamp);
        result.setActiveLevel(getPriorityLevel(point));
        result.setDescription(BacnetPointDetails.findPointDescription(point));

        return result;
    }

    // Returns -1 for points that are not writable. Writable points with a BACnet proxy use the
    // BACnet priority and fall back to the local active level when that is -1. Other writable
    // points use the local active level directly.
    private static int getPriorityLevel(BControlPoint point) {
        int priorityLevel = BacnetPointDetails.DEFAULT_ACTIVE_PRIORITY_LEVEL;
        if ((point  instanceof BIWritablePoint))
        {
            BAbstractProxyExt abstractProxyExt = point.getProxyExt();
            if(abstractProxyExt != null && (abstractProxyExt instanceof  BBacnetProxyExt))
            {
                priorityLevel = BacnetPointDetails.getBacnetPointPriority(point);
                if (priorityLevel == BacnetPointDetails.DEFAULT_ACTIVE_PRIORITY_LEVEL)
                    priorityLevel = findActiveLevel(point);
            }
            else
            {
                priorityLevel = findActiveLevel(point);
            }
        }
        return priorityLevel;
    }

    // Ordinals below 17 are returned unchanged; any higher ordinal yields -1, the same value used
    // for no level.
    private static int findActiveLevel(BControlPoint point) {
        int priorityLevel = BacnetPointDetails.DEFAULT_ACTIVE_PRIORITY_LEVEL;
        BPriorityLevel level = ((BIWritablePoint)point).getActiveLevel();
        if(level.getOrdinal() < 17)
        {
            priorityLevel = level.getOrdinal();
        }
        return priorityLevel;
    }

    // Points with a BACnet proxy derive their flags from the whole point, while others derive them
    // only from the out status.
    private static BPointStatusFlags getStatusFlags(BControlPoint controlPoint) {
        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        if(proxyExt != null && (proxyExt instanceof BBacnetProxyExt))
            return BPointStatusFlags.makeFromStatus(controlPoint);
        else
            return BPointStatusFlags.makeFromStatus(controlPoint.getOutStatusValue().getStatus());
    }

    public BPointHubStatusValue()
    {
    }

    // Enum points show the display tag for their out ordinal. If that ordinal is not in the
    // point's range facet, the range's first ordinal is used instead: out ordinal 5 with range
    // ordinals [0, 1, 2] shows the tag for 0. With an empty range, the raw ordinal is passed to
    // getDisplayTag. Slots are loaded before out and facets are read.
    private static BString getPointValue(BControlPoint point, String conId) {
        if((point instanceof BEnumPoint)) {
            point.loadSlots();
            int ordinal = ((BEnumPoint)point).getOut().getValue().getOrdinal();

            BEnumRange range = (BEnumRange)point.getFacets().get("range");
            if (range == null) range = BEnumRange.DEFAULT;
            List<Integer> list = Arrays.stream(range.getOrdinals()).boxed().collect(Collectors.toList());

            if(!list.isEmpty() && !list.contains(ordinal)) {
                ordinal = list.get(0);
            }

            return BString.make(range.getDisplayTag(ordinal, null));
        }
        else if( point instanceof BNumericPoint)
        {
            return BString.make(getNumericPointValue(point, conId));
        }

        // Any other kind of point falls back to the string form of its status value's value.
        return BString.make(point.getStatusValue().getValueValue().toString());
    }

    // Formats the out value with the point's precision and the connection's stored locale,
    // skipping the formatting when the raw string is empty. Only the text before the first space
    // is kept, so a formatted string such as '72.5 x' is returned as '72.5'.
    private static String getNumericPointValue(BControlPoint point, String conId) {
        String output = point.getOutStatusValue().getValueValue().toString();
        BDouble aDouble = (BDouble)point.getOutStatusValue().getValueValue();
        if (!output.equals("") && aDouble != null)
        {
            output = SignalUtil.formatNumberToLocale(aDouble, SignalUtil.getPrecisionFormat(point), SignalUtil.getCurrentLocale(conId));
        }
        if (output.indexOf(' ') != -1)
        {
            output = output.substring(0, output.indexOf(' '));
        }
        return  output;
    }

    private final static Logger LOG = Logger.getLogger("com.honeywell.signals");
}
