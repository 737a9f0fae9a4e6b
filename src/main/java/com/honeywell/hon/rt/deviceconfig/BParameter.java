/*
 * Represents one BACnet property of a device as a station component and keeps its value in sync
 * with the device in both directions. Reads come from the BACnet poll service: getPollListEntries
 * supplies one entry for the object and property, and fromEncodedValue decodes each reply into
 * transient value and status slots. Writes start in changed() when the value slot is edited, and
 * are queued as WriteWorker jobs on the network's write queue. A private flags word (bit 1 fault,
 * bit 2 stale) plus the read and write faults feed updateStatus. updateStatus also retries poll
 * subscription once the device address becomes valid. The component must sit somewhere below a
 * BBacnetDeviceParameters whose parent is the BBacnetDevice.
 */
package com.honeywell.hon.rt.deviceconfig;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetPoll;
import com.tridium.bacnet.stack.transport.TransactionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetConst;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BIBacnetDataType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.GrandchildChangedContext;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.wiresheet.BWireSheet;

/**
 * This class defines a single parameter
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "objectId",
                type = "baja:BacnetObjectIdentifier",
                defaultValue = "BBacnetObjectIdentifier.DEFAULT"
        ),
        @NiagaraProperty(
                name = "propertyId",
                type = "baja:Integer",
                defaultValue = "BInteger.make(BBacnetPropertyIdentifier.PRESENT_VALUE)"
        ),
        @NiagaraProperty(
                name = "facets",
                type = "baja:Facets",
                defaultValue = "BFacets.DEFAULT"
        )
})
@NiagaraAction(name = "setDefault")
public class BParameter
        extends BComponent
        implements BacnetConst, BIBacnetPollable, BIStatus, BINumeric, BIBoolean
{
// <editor-fold defaultstate="collapsed" desc=" Generated Slots ">
//region /*+ ------------- BEGIN GENERATED CODE -------------*/
    public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);

    /**
     * Get the {@code objectId} property.
     * @see #objectId
     */
    public BBacnetObjectIdentifier getObjectId() {
        return (BBacnetObjectIdentifier)get(objectId);
    }

    /**
     * Set the {@code objectId} property.
     * @see #objectId
     */
    public void setObjectId(BBacnetObjectIdentifier v) {
        set(objectId, v, null);
    }

    public static final Property propertyId = newProperty(0, BInteger.make(BBacnetPropertyIdentifier.PRESENT_VALUE).getInt(), null);

    /**
     * Get the {@code propertyId} property.
     * @see #propertyId
     */
    public int getPropertyId() {
        return getInt(propertyId);
    }

    /**
     * Set the {@code propertyId} property.
     * @see #propertyId
     */
    public void setPropertyId(int v) {
        setInt(propertyId, v, null);
    }

    /**
     * Slot for the {@code facets} property
     * @see #getFacets
     * @see #setFacets
     */
    public static final Property facets = newProperty(0, BFacets.DEFAULT, null);

    /**
     * Get the {@code facets} property
     * @see #facets
     */
    public BFacets getFacets() {
        return (BFacets) get(facets);
    }

    /**
     * Set the {@code facets} property
     * @see #facets
     */
    public void setFacets(BFacets v) {
        set(facets, v, null);
    }

    /**
     * Slot for the {@code setDefault} action.
     * @see #setDefault()
     */
    public static final Action setDefault = newAction(0, null);

    public void setDefault() {
        invoke(setDefault,null,null);
    }
    //endregion /*+ ------------- END GENERATED CODE -------------*/
// </editor-fold>

////////////////////////////////////////////////////////////////
// Construction & Initialization
////////////////////////////////////////////////////////////////
    public BParameter() {}

    // Builds a parameter with its identifiers set in advance; a null facets argument leaves the
    // default facets, and asnType seeds the tag used by encodeValue and decodeValue (0 means it is
    // taken from the first reply).
    public BParameter(BBacnetObjectIdentifier objectId, int propId, int asnType, BFacets facets)
    {
        this.setObjectId(objectId);
        this.setPropertyId(propId);
        if (facets != null) {
            this.setFacets(facets);
        }
        this.asnType = asnType;
    }

//////////////////////////////////////////////////////////////////////////
// BComponent overrides
//////////////////////////////////////////////////////////////////////////

    @Override
    public BIcon getIcon()
    {
        return icon;
    }

    // Runs when the station starts the component: adds the "Set" write action once, hides
    // identifiers when writes are off, and shows setDefault only when a "default" facet exists.
    @Override
    public void started()
        throws Exception
    {
        super.started();

        // The check keeps a restarted component from adding a second "Set" slot.
        if (getProperty(WRITE_ACTION_NAME) == null)
        {
            add(WRITE_ACTION_NAME, new BParameterWrite());
        }

        // Climbs ancestors until the device parameters container is reached; this assumes such an
        // ancestor exists, as device() does.
        BComplex parent = getParent();
        while(!(parent instanceof BBacnetDeviceParameters))
        {
            parent = parent.getParent();
        }
        // When the container's write mode is off, objectId, propertyId and facets become read-only
        // and hidden, so users see only the value.
        if (!((BBacnetDeviceParameters)parent).getWriteMode())
        {
            setFlags(objectId, Flags.READONLY | Flags.HIDDEN);
            setFlags(propertyId, Flags.READONLY | Flags.HIDDEN);
            setFlags(facets, Flags.READONLY | Flags.HIDDEN);
        }
        //Now set visibility of setDefault action...
        updateActionVisibility(setDefault, (getFacets().get("default") != null));
    }

    // Reacts to edits of configuration and value slots; the order of checks matters because a
    // value change must be pushed to the device while identifier changes must reset polling.
    @Override
    public void changed(Property p, Context cx)
    {
        super.changed(p, cx);

        // Changes made with the noWrite context come from this class itself (readOk,
        // doSetDefault), so returning here keeps polled values from being written back to the
        // device; edits before the component runs are also ignored.
        if (cx == noWrite || !isRunning())
        {
            return;
        }
        log.fine("changed(" + p + ", " + cx + ") on " + getName() + " in " + this.device());
        if (p.equals(facets))
        {
            updateActionVisibility(setDefault, (getFacets().get("default") != null));
            // Copies the new facets onto the value slot so its display follows them.
            this.setFacets(this.getProperty(VALUE_SLOT_NAME),this.getFacets());
        } else if (p.equals(objectId) || p.equals(propertyId)) {
            // A new object or property id makes the current value meaningless, so both dynamic
            // slots are dropped and recreated by the next successful read.
            if (getProperty(VALUE_SLOT_NAME) != null) remove(VALUE_SLOT_NAME);
            if (getProperty(STATUS_SLOT_NAME) != null) remove(STATUS_SLOT_NAME);
            propertyInfo = null; // acquire new object type
            // Unsubscribing marks the point stale, leaves the poll service and clears the cached
            // poll entries. updateStatus then resubscribes through checkSubscription, so the next
            // getPollListEntries call uses the new ids.
            unsubscribed();
            updateStatus();
        }
        else if (p.getName().equals(VALUE_SLOT_NAME))
        {
            // A grandchild edit, such as one element of an array value, arrives already encoded
            // with its array index and is written with no priority (-1).
            if (cx instanceof GrandchildChangedContext)
            {
                GrandchildChangedContext gccCx = (GrandchildChangedContext)cx;
                write(gccCx.getArrayIndex(), gccCx.getEncodedValue(), -1);
            }
            else
            {
                // A whole-value edit goes through write(BValue), which picks the priority from
                // facets.
                write(getValue());
            }
        }
    }

    @Override
    public void subscribed()
    {
        pollSubscribe();
    }

    // Also called from changed() when identifiers change, not only by the framework.
    @Override
    public void unsubscribed()
    {
        setStale(true);
        pollUnsubscribe();
        // Dropping the cached entries makes getPollListEntries rebuild them from the current ids.
        ples = null;
    }

    @Override
    public boolean isParentLegal(BComponent parent)
    {
        // Before the station starts, any parent is accepted so the saved tree can load in any
        // order.
        if (!Sys.isStationStarted())
        {
            return true;
        }

        return parent instanceof BBacnetDeviceParameters || parent instanceof BParameterFolder;
    }

    @Override
    public AgentList getAgents(Context cx)
    {
        // The loop walks a second list from super.getAgents, so removing from agentList does not
        // happen during its own iteration; only the first wiresheet agent is removed.
        AgentList agentList =  super.getAgents(cx);
        // remove the wiresheet from the list of Agents
        for (AgentInfo agentInfo : super.getAgents(cx))
        {
            if (agentInfo.getAgentType().is(BWireSheet.TYPE))
            {
                agentList.remove(agentInfo);
                break;
            }
        }
        return agentList;
    }

    @Override
    public String toString(Context cx)
    {
        // Loads slots first so the dynamic value and status slots are present before they are
        // read.
        loadSlots();
        BFacets facets = getFacets();
        BValue v = getValue();
        if (v == null)
            return "null";
        return v.toString(facets) + ' ' + getStatus().toString(facets);
    }

    @Override
    public void spy(SpyWriter out)
            throws Exception
    {
        super.spy(out);

        out.startProps();

        out.trTitle("BParameter", 2);
        out.prop("oldStatus",oldStatus);
        out.prop("flags",flags);
        out.prop("readFault", readFault);
        out.prop("writeFault",writeFault);
        out.prop("asnType", asnType);
        if (ples != null)
        {
            out.prop("PollListEntries", ples.length);
            for (int cnt = 0; cnt < ples.length; ++cnt)
            {
                out.prop("  " + cnt, ples[cnt]);
            }
        }
        out.prop("pollSubscribed",pollSubscribed);

        out.endProps();
    }

    ////////////////////////////////////////////////////////////////
    //  Actions
    ////////////////////////////////////////////////////////////////

    public void doSetDefault()
    {
        // Writes the "default" facet to the device, then stores it locally with noWrite. Without
        // that context, changed() would queue the same write a second time; a non-BValue or
        // missing default does nothing.
        BObject defaultValue = this.getFacets().get("default");
        if(!(defaultValue instanceof BValue)) return;
        write((BValue)defaultValue);
        setValue((BValue) defaultValue,noWrite);
    }

//////////////////////////////////////////////////////////////////////////
// Accessors
//////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////
    //  Attributes
    ////////////////////////////////////////////////////////////////

    /**
     * Get what type of asn data, if it's a base one.
     * @return the ASN application tag, or 0 if not yet known
     */
    public int getAsnType() { return asnType; }

    /**
     * Read current value from component.
     * @return the value
     */
    public BValue getValue()
    {
        return get(VALUE_SLOT_NAME);
    }

    /**
     * Set the value, adding the value and status slots if they are missing.
     * @param v value to set
     */
    public void setValue(BValue v)
    {
        setValue(v, null);
    }

    /**
     * Set the value, adding the value and status slots if they are missing.
     * @param v value to set
     * @param cx context for the action
     */
    public void setValue(BValue v, Context cx)
    {
        // The first value ever set creates the value slot as transient, so it is not saved, along
        // with a read-only stale status slot. Later calls just update it.
        Property prop = getProperty(VALUE_SLOT_NAME);
        if (prop == null)
        {
            add(VALUE_SLOT_NAME, v, Flags.TRANSIENT, getFacets(), cx);
            add(STATUS_SLOT_NAME, BStatus.stale, Flags.READONLY | Flags.TRANSIENT, cx);
        }
        else
        {
            set(prop, v, cx);
        }
    }

//////////////////////////////////////////////////////////////////////////
// Implementation
//////////////////////////////////////////////////////////////////////////

    /**
     * Decode the specified encoded value.
     * @param encodedValue ASN buffer holding the property value
     * @return the value
     * @throws AsnException
     */
    private BValue decodeValue(byte[] encodedValue)
            throws AsnException
    {
        // asnIn is one static stream shared by all parameters, so decoding holds its lock for the
        // whole read.
        BValue value;
        synchronized (asnIn)
        {
            asnIn.setBuffer(encodedValue);

            // take the type from the first tag when it is not known yet
            if (asnType == 0)
            {
                // When no tag is known yet, the first tag in the reply fixes asnType, and
                // encodeValue then uses it for later writes.
                asnType = asnIn.peekTag();
            }

            BValue val = getValue();

            // A value that can read BACnet encoding itself is decoded in place into the current
            // object, which is returned again.
            if (val instanceof BIBacnetDataType)
            {
                BIBacnetDataType dataType = (BIBacnetDataType)val;
                dataType.readAsn(asnIn);
            }
            else
            {
                // Property info is looked up from the device by object type and property once, and
                // cached until the identifiers change.
                if(propertyInfo == null)
                {
                    propertyInfo = device().getPropertyInfo(getObjectId().getObjectType(),getPropertyId());
                }
                // With known property info whose asn type is not -6, the whole buffer is decoded
                // by that description; otherwise the value is decoded from its own tag.
                if(propertyInfo != null && propertyInfo.getAsnType() != BacnetHelper.ASN_UNKNOWN_PROPRIETARY){
                    val = AsnUtil.asnToValue(propertyInfo,encodedValue);
                }else {
                    // unspecified type: decode from the tag itself
                    val = AsnUtil.asnToValue(asnIn, -1);
                }
            }
            value = val;
        }
        return value;
    }

    /**
     * Set the {@code status} property.
     * @see #getStatus
     * @param v The value to set.
     */
    private void setStatus(BStatus v)
    {
        // Does nothing before the status slot exists, that is before the first successful read or
        // setValue.
        Property prop = getProperty(STATUS_SLOT_NAME);
        if (prop != null)
            set(prop, v);
    }

    // Showing clears only the HIDDEN bit and keeps other flags, but hiding replaces all action
    // flags with HIDDEN alone.
    private void updateActionVisibility(Action action, boolean show)
    {
        setFlags(action, show ? getFlags(action) & ~ Flags.HIDDEN : Flags.HIDDEN);
    }

    // A successful read stores the value without triggering a write, clears stale and both faults,
    // then recomputes status.
    private void readOk(BValue v)
    {
        setValue(v, noWrite);
        setStale(false);
        readFault = null;
        writeFault = null;
        updateStatus();
    }

    /**
     * Clear the write fault for this point.
     */
    private void writeOk()
    {
        writeFault = null;
        updateStatus();
    }

    /**
     * Set the write fault for this point.
     * @param failureMsg Text message giving error info.
     */
    private void writeFail(String failureMsg)
    {
        writeFault = failureMsg;
        updateStatus();
    }

    /*
     * Derives the point status from the device status and the local
     * fault (flag bit 1, read/write faults) and stale (flag bit 2) state.
     */
    private void updateStatus()
    {
        // Starts from the current status bits and sets or clears DISABLED, DOWN, FAULT and STALE;
        // other bits are kept as they are.
        int newStatus = getStatus().getBits();
        BStatus ds = getDeviceStatus();
        if (ds.isDisabled())
            newStatus |= BStatus.DISABLED;
        else
            newStatus &= ~BStatus.DISABLED;

        if (ds.isDown())
            newStatus |= BStatus.DOWN;
        else
            newStatus &= ~BStatus.DOWN;

        // Any of the local fault bit, a read fault, a write fault or a faulted device marks the
        // point FAULT.
        if ((flags & 1) != 0 || readFault != null || writeFault != null || ds.isFault())
            newStatus |= BStatus.FAULT;
        else
            newStatus &= ~BStatus.FAULT;

        if ((flags & 2) != 0)
            newStatus |= BStatus.STALE;
        else
            newStatus &= ~BStatus.STALE;

        // The status slot is only set when the bits change; readFail forces a set by making
        // oldStatus -1.
        if (oldStatus != newStatus)
        {
            BFacets f = BFacets.NULL;
            // Existing status facets are kept only when none of FAULT, DOWN or STALE is set; for
            // example, a newly stale point gets BFacets.NULL.
            if ((newStatus & INVALID_MASK) == 0)
                f = BFacets.make(getStatus().getFacets(), null);

            setStatus(BStatus.make(newStatus, f));
            oldStatus = newStatus;
        }
        // Every status update also retries poll subscription, which is how a point whose device
        // address was invalid gets polled later.
        checkSubscription();
    }

    private void write(BValue value)
    {
        int priority = -1;
        // Priority comes from an integer "prio" facet. Without one, present value is written at 8
        // and other properties with no priority (-1). For example, prio=3 on a non-present-value
        // property makes write(int, byte[], int) also write present value at 3.
        BObject prio = this.getFacets().get("prio");
        if (prio instanceof BInteger) priority = ((BInteger)prio).getInt();
        else if (getPropertyId() == BBacnetPropertyIdentifier.PRESENT_VALUE) priority = DEFAULT_PRIORITY;
        write(-1, encodeValue(value),priority);
    }

    // Present value is written once with the given priority. Any other property is written without
    // priority, and then present value may be written as well.
    private void write(int propertyArrayIndex, byte[] encodedValue, int priority)
    {
        int propId = getPropertyId();
        if (propId == BBacnetPropertyIdentifier.PRESENT_VALUE)
        {
            network().postWrite(new WriteWorker(propId, propertyArrayIndex, encodedValue, priority));
        }
        else
        {
            network().postWrite(new WriteWorker(propId, propertyArrayIndex, encodedValue, -1));
            // A positive priority repeats the same encoded value into present value at that
            // priority.
            if (priority > 0)
            {
                network().postWrite(new WriteWorker(BBacnetPropertyIdentifier.PRESENT_VALUE, propertyArrayIndex, encodedValue, priority));
            }
            else if (priority == 0)
            {
                // A priority of exactly 0 writes a one-byte zero buffer into present value at
                // DEFAULT_PRIORITY instead; a negative priority writes nothing more.
                network().postWrite(new WriteWorker(BBacnetPropertyIdentifier.PRESENT_VALUE, propertyArrayIndex, new byte[1], DEFAULT_PRIORITY));
            }
        }
    }

    // Gives nullStatus when the device parameters container has no parent, so updateStatus then
    // clears DISABLED, DOWN and FAULT from the device side.
    private BStatus getDeviceStatus() {
        BBacnetDevice dev = device();
        return dev != null ? dev.getStatus() : BStatus.nullStatus;
    }

    // Subscribes with the poll service at most once. With an invalid address it only asks the
    // device to check its address, and a later updateStatus retries.
    private void pollSubscribe() {
        synchronized (SUBSCRIPTION_LOCK) {
            if (!pollSubscribed) {
                if (this.device().isAddressValid()) {
                    BBacnetPoll pollService = (BBacnetPoll) this.network().getPollService(this);
                    pollService.subscribe(this);
                    pollSubscribed = true;
                }
                else {
                    this.device().checkAddress(); // force an address check
                }
            }
        }
    }

    // Leaves the poll service only when subscribed, so repeated calls are harmless.
    private void pollUnsubscribe() {
        synchronized (SUBSCRIPTION_LOCK) {
            if (pollSubscribed)
            {
                BBacnetPoll pollService = (BBacnetPoll)network().getPollService(this);
                pollService.unsubscribe(this);
                pollSubscribed = false;
            }
        }
    }

    // The nested pollSubscribe call takes the same lock again, which Java monitors allow.
    private void checkSubscription() {
        synchronized (SUBSCRIPTION_LOCK) {
            if (this.device().isAddressValid()) {
                pollSubscribe();
            }
        }
    }

    // Uses the known application tag when asnType is set; otherwise AsnUtil chooses the encoding
    // from the value's own type.
    private byte[] encodeValue(BValue v)
    {
        byte[] encodedValue;
        if (asnType != 0)
            encodedValue = AsnUtil.toAsn(asnType, v);
        else
            encodedValue = AsnUtil.toAsn(v);
        return encodedValue;
    }

    // Bit 2 of flags is the stale bit that updateStatus maps to BStatus.STALE.
    private void setStale(boolean b)
    {
        if (b == true)
            flags = flags | 2;
        else
            flags = flags & ~2;
    }

    private BBacnetNetwork network()
    {
        return BBacnetNetwork.bacnet();
    }

    ////////////////////////////////////////////////////////////////
    //  Private classes
    ////////////////////////////////////////////////////////////////

    private class WriteWorker implements Runnable
    {
        /**
         * One queued WriteProperty request; a PRIORITY_ARRAY target is rewritten as a
         * present-value write whose priority is the array index. For example, element 5 becomes
         * present value at priority 5, with the array index left at -1.
         */
        WriteWorker(int propId, int propArrIdx, byte[] encVal, int prio)
        {
            // a priority array element is written as present value at that priority
            if (propId == BBacnetPropertyIdentifier.PRIORITY_ARRAY)
            {
                _propId = BBacnetPropertyIdentifier.PRESENT_VALUE;
                _prio = propArrIdx;
            }
            else
            {
                _propId = propId;
                _propArrIdx = propArrIdx;
                _prio = prio;
            }
            // Cloning keeps later changes to the caller's buffer out of a write that is still
            // queued.
            _encVal = encVal.clone();
        }

        /**
         * Runs on the network's write queue and reports back through writeOk or writeFail, so
         * status reflects the last write attempt.
         */
        public void run()
        {
            try
            {
                network().getBacnetComm().writeProperty(device().getAddress(),
                        getObjectId(),
                        _propId,
                        _propArrIdx,
                        _encVal,
                        _prio);
                writeOk();
                log.fine("Write Property OK: " + getObjectId() + '/' + _propId);
            }
            catch (TransactionException ex)
            {
                // A transaction failure also pings the device so its own status can update.
                device().ping();
                log.warning(
                        "TransactionException writing " + BBacnetPropertyIdentifier.tag(_propId) + " in " + this + '\n' + ex);
                writeFail(ex.toString());
            }
            catch (BacnetException ex)
            {
                log.severe(
                        "BacnetException writing " + BBacnetPropertyIdentifier.tag(_propId) + " in " + this + ex);
                writeFail(ex.toString());
            }
        }

        private int _propId;
        private int _propArrIdx = -1;
        private byte[] _encVal = null;
        private int _prio = -1;
    }

    /** @return value as a number; booleans map false to 0, true to 1, enums to their ordinal */
    public double getNumeric()
    {
        // Booleans give 1.0 or 0.0, enums their ordinal, and numbers themselves; a missing or
        // other value gives 0.0.
        BValue val = get(VALUE_SLOT_NAME);
        
        if(val instanceof BIBoolean){
            return ((BIBoolean) val).getBoolean() ? 1.0 : 0.0;
        }
        if(val instanceof BIEnum){
            return ((BIEnum) val).getEnum().getOrdinal();
        }
        if(val instanceof BINumeric){
            return ((BINumeric) val).getNumeric();
        }        
        return 0.0;
    }

    /** @return numeric facets of the value, or null */
    public BFacets getNumericFacets()
    {
        // Only numeric values have numeric facets here; booleans and enums give null.
        BValue val = get(VALUE_SLOT_NAME);
        
        if(val instanceof BINumeric){
            return ((BINumeric) val).getNumericFacets();
        }
        else {
            return null;
        }
    }

    /** @return (value != 0) */
    public boolean getBoolean()
    {
        // Numbers count as true when their magnitude is at least 1e-15: for example, 0.5 is true
        // and 1e-16 is false. Enums are true when their ordinal is not 0.
        BValue val = get(VALUE_SLOT_NAME);
        if(val instanceof BIBoolean){
            return ((BIBoolean) val).getBoolean();
        }
        if(val instanceof BIEnum){
            return ((BIEnum) val).getEnum().getOrdinal() != 0;
        }
        if(val instanceof BINumeric){
            double numericValue = ((BINumeric) val).getNumeric();
            return (Math.abs(numericValue) >= 1e-15);
        }
        return false;
    }

    /** @return boolean facets of the value, or null */
    public BFacets getBooleanFacets()
    {
        // Only boolean values yield boolean facets; anything else, including a missing value,
        // gives null.
        BValue val = get(VALUE_SLOT_NAME);
        if(val instanceof BIBoolean) {
            return ((BIBoolean) val).getBooleanFacets();
        }
        else {
            return null;
        }
    }

    /** @return (BEnum)value */
    public BEnum getEnum()
    {
        // Booleans map to BBoolean, enums return themselves, and anything else, including a
        // missing value, returns BBoolean.FALSE.
        BValue val = get(VALUE_SLOT_NAME);
        if(val instanceof BIBoolean)
            return (((BIBoolean)val).getBoolean() ? BBoolean.TRUE : BBoolean.FALSE);
        else if(val instanceof BIEnum)
            return ((BIEnum)val).getEnum();
        else return BBoolean.FALSE;
    }

    /** @return enum facets of the value, or null */
    public BFacets getEnumFacets()
    {
        // Only enum values yield enum facets; anything else gives null.
        BValue val = get(VALUE_SLOT_NAME);
        if(val instanceof BIEnum)
            return ((BIEnum)val).getEnum().getEnumFacets();
        else
            return null;
    }

    /** @return the status slot, or fault if there is none */
    public BStatus getStatus()
    {
        // Reports fault until the status slot exists, that is before the first value is stored.
        BValue stat = get(STATUS_SLOT_NAME);
        return stat != null ? (BStatus)stat : BStatus.fault;
    }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

    private static final String VALUE_SLOT_NAME = "value";
    private static final String STATUS_SLOT_NAME = "status";
    private static final String WRITE_ACTION_NAME = "Set";
    private static final BIcon icon = BIcon.std("gear.png");

    ////////////////////////////////////////////////////////////////
    //  Attributes
    ////////////////////////////////////////////////////////////////

    private static final int INVALID_MASK = BStatus.FAULT | BStatus.DOWN | BStatus.STALE;
    // Present-value priority used when no "prio" facet is given, and for the priority-0 case in
    // write.
    private static final int DEFAULT_PRIORITY = 8;
    // Shared by every parameter instance; decodeValue synchronizes on it.
    private static final AsnInputStream asnIn = new AsnInputStream();
    private static Logger log = Logger.getLogger("honBACnetUtilities.deviceconfig");
    // Per-instance lock guarding pollSubscribed across poll and write threads.
    private final Object SUBSCRIPTION_LOCK = new Object();

    // Cached poll entries; null means getPollListEntries must rebuild them.
    private PollListEntry[] ples = null;

    // Starts as STALE with flags bit 2 set, so a new point reads as stale until the first reply.
    private int oldStatus = BStatus.STALE;
    private int flags = 2;
    private String readFault = null;
    private String writeFault = null;

    private boolean pollSubscribed = false;
    private int asnType = 0;
    // Cleared whenever objectId or propertyId changes, so decodeValue looks it up again.
    private PropertyInfo propertyInfo = null; // copy of PropertyInfo when known
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BParameter.class);

    //This field provides access to resource bundles.
    protected static final Lexicon lex = Lexicon.make("bacnet");

//////////////////////////////////////////////////////////////////////////
// Polling
//////////////////////////////////////////////////////////////////////////

    /**
     * Not supported; the poll service reads the value through
     * {@link #getPollListEntries()}.
     */
    @Deprecated
    public boolean poll() { throw new UnsupportedOperationException(); }

    public int getPollableType()
    {
        return 3;
    }

    public BPollFrequency getPollFrequency()
    {
        return BPollFrequency.normal;
    }

    // Walks up to the nearest BBacnetDeviceParameters and returns its parent, which is assumed to
    // be the BBacnetDevice; there must be such an ancestor.
    public BBacnetDevice device()
    {
        BComplex parent = getParent();
        while(!(parent instanceof BBacnetDeviceParameters))
        {
            parent = parent.getParent();
        }

        BBacnetDeviceParameters bdp = (BBacnetDeviceParameters) parent;

        return (BBacnetDevice)bdp.getParent();
    }


    // Called by this class on decode errors and may be called by the poll service. It records the
    // message and forces a status update.
    public void readFail(String failureMsg)
    {
        readFault = failureMsg;
        // -1 never equals a real status bit set, so updateStatus always writes the status slot.
        oldStatus = -1;
        updateStatus();
    }

    /**
     * @param encodedValue ASN formatted encoded value.
     * @param status Read status
     * @param cx safe context
     */
    public void fromEncodedValue(byte[] encodedValue, BStatus status, Context cx)
    {
        // Any decode or store exception is turned into a read fault instead of reaching the poll
        // service.
        try
        {
            BValue v = decodeValue(encodedValue);
            readOk(v);
            log.log(Level.FINE, "fromEncodedValue() OK: "
                    + this.getObjectId()
                    + '/'
                    + this.getPropertyId()
                    + ": "
                    + v.toString()
            );
        }
        catch (Exception ex)
        {
            log.log(Level.FINE, "Exception decoding value for "
                    + this.getName()
                    + ':'
                    + ex
                    + " ev="+ByteArrayUtil.toHexString(encodedValue)
                    , ex);
            readFail(ex.toString());
        }
    }

    // Builds one entry for the whole property (array index -1) and caches it until unsubscribed()
    // clears the cache.
    public PollListEntry[] getPollListEntries()
    {
        if (ples == null) {
            Array<PollListEntry> entries = new Array<>(PollListEntry.class);
            int ndx = -1;
            entries.add(new PollListEntry(this.getObjectId(), this.getPropertyId(), ndx, device(), this));
            ples = entries.trim();
        }
        return ples;
    }
}
