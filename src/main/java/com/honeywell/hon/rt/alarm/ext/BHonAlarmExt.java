/*
 * Point extension that acts as an alarm source for its parent control point and can push an
 * Unacked Alarm flag into the point's output status. started creates an AlarmSupport helper, which
 * ackAlarm uses to validate acknowledgements. A valid ack merges the acked transition into
 * ackedTransitions and clears the unacked bit in this extension's own status. onExecute does
 * nothing until steady state, then sets the Unacked Alarm bit on the point output whenever
 * isUnackedAlarm is true. Changing isUnackedAlarm or acking an alarm re-executes the parent point
 * so its status is refreshed.
 */
package com.honeywell.hon.rt.alarm.ext;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.alarm.ext.BIAlarmMessages;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "offnormalAlgorithm",
        type = "BOffnormalAlgorithm",
        defaultValue = "new BOffnormalAlgorithm()"
    ),
    @NiagaraProperty(
        name = "isUnackedAlarm",
        type = "boolean",
        defaultValue = "false",
        flags = 4
    ),
    @NiagaraProperty(
        name = "alarmEnable",
        type = "BAlarmTransitionBits",
        defaultValue = "BAlarmTransitionBits.DEFAULT",
        flags = 4
    ),
    @NiagaraProperty(
        name = "ackedTransitions",
        type = "BAlarmTransitionBits",
        defaultValue = "BAlarmTransitionBits.ALL",
        flags = 4
    ),
    @NiagaraProperty(
        name = "status",
        type = "BStatus",
        defaultValue = "BStatus.DEFAULT",
        flags = 7
    ),
    @NiagaraProperty(
        name = "sourceName",
        type = "BFormat",
        defaultValue = "BFormat.make(\"%parent.displayName%\")"
    ),
    @NiagaraProperty(
        name = "MessageText",
        type = "BFormat",
        defaultValue = "BFormat.make(\"%parent.displayName%\")"
    )
})
@NiagaraTopic(
    name = "toOffnormal",
    eventType = "BAlarmRecord"
)
public class BHonAlarmExt
    extends BPointExtension
    implements BIAlarmSource, BIAlarmMessages
{
    /**
     * Offnormal algorithm object.
     */
    public BOffnormalAlgorithm getOffnormalAlgorithm() { return (BOffnormalAlgorithm)get(offnormalAlgorithm); }
    public void setOffnormalAlgorithm(BOffnormalAlgorithm v) { set(offnormalAlgorithm, v, null); }
    public static final Property offnormalAlgorithm = newProperty(0, new BOffnormalAlgorithm(), null);

    /**
     * When true, the status of this extension's parent point
     * will indicate Unacked Alarm.
     */
    public boolean getIsUnackedAlarm() { return getBoolean(isUnackedAlarm); }
    public void setIsUnackedAlarm(boolean v) { setBoolean(isUnackedAlarm, v, null); }
    public static final Property isUnackedAlarm = newProperty(4, false, null);

    /**
     * The Alarm Enable object property
     */
    public BAlarmTransitionBits getAlarmEnable() { return (BAlarmTransitionBits)get(alarmEnable); }
    public void setAlarmEnable(BAlarmTransitionBits v) { set(alarmEnable, v, null); }
    public static final Property alarmEnable = newProperty(4, BAlarmTransitionBits.DEFAULT, null);

    /**
     * What transition states have been acknowledged.
     */
    public BAlarmTransitionBits getAckedTransitions() { return (BAlarmTransitionBits)get(ackedTransitions); }
    public void setAckedTransitions(BAlarmTransitionBits v) { set(ackedTransitions, v, null); }
    public static final Property ackedTransitions = newProperty(4, BAlarmTransitionBits.ALL, null);
    
    /**
     * Record of the alarm status.
     */    
    public BStatus getStatus() { return (BStatus)get(status); }
    public void setStatus(BStatus v) { set(status, v, null); }
    public static final Property status = newProperty(7, BStatus.DEFAULT, null);
    
    /**
     * The format template for constructing the source name
     * for an outgoing alarm.
     */
    public BFormat getSourceName() { return (BFormat)get(sourceName); }
    public void setSourceName(BFormat v) { set(sourceName, v, null); }
    public static final Property sourceName = newProperty(0, BFormat.make("%parent.displayName%"), null);
    
    /**
     * Alarm message text
     */
    public BFormat getMessageText() { return (BFormat)get(MessageText); }
    public void setMessageText(BFormat v) { set(MessageText, v, null); }
    public static final Property MessageText = newProperty(0, BFormat.make("%parent.displayName%"), null);

    /**
     * The alarm event fired to the toOffnormal topic.
     */
    public static final Topic toOffnormal = newTopic(0, null);
    public void fireToOffnormal(BAlarmRecord event){ fire(toOffnormal, event, null); }

    @Override
    public Type getType() {    	
    	return TYPE;
    }    
    public static final Type TYPE = Sys.loadType(BHonAlarmExt.class);
    

    // Created in started with the alarm class name defaultAlarmClass. ackAlarm reaches it only
    // after its isRunning guard.
    private AlarmSupport support;
    private BAbsTime lastAckTime = BAbsTime.NULL;

    /////////////////////////////////////////////////////////////////////////
    //  Lifecycle
    /////////////////////////////////////////////////////////////////////////    
    /**
     * Creates the alarm support helper for this alarm source.
     */
    @Override
	public void started() throws Exception
    {
      super.started();
      support = new AlarmSupport(this, "defaultAlarmClass");
      
      // If the station is already steady when this starts, the flag is set here, because onExecute
      // returns early while it is false.
      if (Sys.atSteadyState()) atSteadyState = true;      
    }
    
    @Override
	public void atSteadyState() throws Exception
    {
      atSteadyState = true;
      // Executing the point now gives onExecute its first chance to apply the unacked status once
      // the gate is open.
      executePoint();
    }
    
    @Override
	public boolean requiresPointSubscription()
    { 
      // A subscription is needed only when offnormal or fault transitions are enabled. For
      // example, alarmEnable holding only toNormal returns false.
      if (getAlarmEnable().isToOffnormal() || getAlarmEnable().isToFault()){
        return true;
      }else{
        return false;
      }
    }
    
	@Override
	public boolean isParentLegal(BComponent parent) {
		// Only a control point is accepted, and the offnormal algorithm decides whether that point
		// can host it.
		if (parent instanceof BControlPoint)
		{
        	return(getOffnormalAlgorithm().isGrandparentLegal(parent));
		}
        return false;
	}

	protected boolean isSiblingLegal(BComponent sibling) {
		// This extension accepts any sibling.
		return true;
	}


	// These three return the default format whatever MessageText or the other BFormat properties
	// hold.
	public BFormat getToOffnormalText() { return BFormat.DEFAULT; }
	public BFormat getToFaultText() { return BFormat.DEFAULT; }
	public BFormat getToNormalText() { return BFormat.DEFAULT; }

	@Override
	public void changed(Property p, javax.baja.sys.Context cx)
	{
	    super.changed(p, cx);
	    // Only isUnackedAlarm triggers re-execution, and only while running. The point's next
	    // onExecute pass then adds or leaves out the Unacked Alarm bit.
	    if (isRunning() && p.equals(isUnackedAlarm)){
	    	BControlPoint parent = getParentPoint();
	    	if (parent != null){
	    		getParentPoint().execute();  
	    	}
		}    
	}	

    /**
     * Acknowledges the given alarm for this alarm source and records
     * the acknowledged transitions.
     */  
	public BBoolean ackAlarm(BAlarmRecord ackRequest){
		
		// A stopped extension rejects every ack, since support is only created in started.
		if (!isRunning()) return BBoolean.make(false);
		
		try {
			boolean validAck = support.ackAlarm(ackRequest);
			// The ack time is recorded before validity is known, so it reflects the latest request
			// whether or not that request was accepted.
			lastAckTime = ackRequest.getAckTime();
			// Get the transition type that was acked
			BSourceState state = ackRequest.getAlarmTransition();
			if (validAck){
				// Store the acked transition
				BAlarmTransitionBits ackedTrans = getAckedTransitions();
				// Passing true sets the acked transition's bits in the stored set. For example, a
				// stored set of toFault plus an acked offnormal transition becomes toFault and
				// toOffnormal.
				setAckedTransitions(BAlarmTransitionBits.make(ackedTrans, state.getAlarmTransitionBits(), true));

				// The set is read again so that the normal-bit merge below builds on the value
				// just written rather than the old one.
				ackedTrans = getAckedTransitions();

				// Also mark the normal transition acked when the source is back to normal
				state  = ackRequest.getSourceState();
				// When the source is already back to normal, the toNormal bit is set too, so that
				// transition needs no separate ack.
				if (state == BSourceState.normal)
					setAckedTransitions(BAlarmTransitionBits.make(ackedTrans, state.getAlarmTransitionBits(), true));
			}
			// This clears the bit only in this extension's status property. The point output is
			// driven by isUnackedAlarm in onExecute.
			if (validAck && getStatus().isUnackedAlarm()){
				// Clear the unacked alarm status bit.
				setStatus(BStatus.makeUnackedAlarm(getStatus(), false));
			}

		    // Have the source (parent BPoint) execute
		    // so the Unacked Alarm can be preserved
		    executePoint();

		    // Return if the ack was valid or not
			return BBoolean.make(validAck);

		} catch (Exception e){
	        // Any exception from the support call or the property updates ends here, and the ack
	        // is reported as failed. Updates made before the exception stay in place.
	        if (LOG.isLoggable(Level.SEVERE)) LOG.log(Level.SEVERE, "Unable to ack the alarm ", e);
		}

		// Ack failed for some reason
		return BBoolean.make(false);		
	}
	
   // ------------------------------------------------------------------------
   // ENGINE STUFF                             
   // ------------------------------------------------------------------------
	@Override
	public void onExecute(BStatusValue out, Context cx)
	{
		// Both gates leave out untouched: nothing changes while the extension is stopped or before
		// steady state.
		if (!isRunning()) {
			return;
		}else if (!atSteadyState){
			return;
		}		      
	      
		//Apply the UnackedAlarm status
		if (getIsUnackedAlarm()){
	          // Only the Unacked Alarm bit is added; any other status bits already on out are
	          // kept.
	          out.setStatus(BStatus.makeUnackedAlarm(out.getStatus(), true));
		}else{
			out.setStatus(out.getStatus()); 
		}
	}

	// Set in started or atSteadyState and never cleared; it is the gate that onExecute checks.
	private boolean atSteadyState = false;
	private static Logger LOG = Logger.getLogger("HonAlarmExt");
}
