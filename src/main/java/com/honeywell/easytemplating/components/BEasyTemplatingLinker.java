/*
 * Links the control points of a template copy to the same-named points of its source in both
 * directions, and clears etso bindings after the template appears. When started, it schedules two
 * periodic actions on its parent. LinkPoints runs every PARENT_CHECK_DELAY seconds while the
 * parent has a templateConfig child and none of its control points is a relation target.
 * ResetVariables runs every second while isTemplateChanged is false. Each action cancels its own
 * ticket on success, so it stops repeating, and stopped cancels both. The source side is always
 * found through the parent's n:parent relation.
 */
package com.honeywell.easytemplating.components;

import com.honeywell.easytemplating.util.EasyTemplatingBuilderException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.tridium.template.BTemplateConfig;

import java.util.HashMap;
import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.RelationKnob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 *  The linker component linking the newly created template to the source component.
 * This performs the following function:
 * <ol>
 *   <li> If the parent holds a template configuration and none of its points is a relation target yet,
 *   the linking is retried periodically.
 *   <li> Until the template has been marked as changed, the etso bindings of the linked variables are reset.
 *   <li> The linking is done between the source and template point inputs. Source and template points
 *   are matched by name.
 * </ol>
 *
 */

@NiagaraType
@NiagaraProperties(
	{
		// The three status properties are read-only and written by the linking code.
		// isTemplateChanged is hidden; once it is true, started no longer schedules the variable
		// reset.
		@NiagaraProperty(name = "LastOkTime", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT",
		   flags = Flags.READONLY),
		@NiagaraProperty(name = "LastFailTime", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT",
		   flags = Flags.READONLY ),
		@NiagaraProperty(name = "LastFailCause", type = "baja:String", defaultValue = "",
			flags = Flags.READONLY ),
		@NiagaraProperty(name = "isTemplateChanged", type = "boolean", defaultValue = "false",
			flags = Flags.HIDDEN),
})

@NiagaraActions(
{
	// LinkPoints drives the periodic linking. ResetVariables takes the component whose bindings
	// are reset, and started passes the parent.
	@NiagaraAction(name = "LinkPoints" ),
	@NiagaraAction(name = "ResetVariables",
			parameterType = "BComponent",
			defaultValue = "new BComponent()",
			flags = Flags.READONLY | Flags.HIDDEN)
})
public class BEasyTemplatingLinker
    extends BComponent
{
	/**
	 * Retry interval in seconds
	 */
	private static final int PARENT_CHECK_DELAY = 15;

	/**
	 * Timer ticket used to periodically retry the linking.
	 */
	private Clock.Ticket linkTicket = null;

	/**
	 * Variable reset ticket
	 */

	private Clock.Ticket variableTicket = null;

		//BAbsTime LastOkTime
	
		/**
		 * Slot for the <code>LastOkTime</code> property.
		 * The last time a linking was successful
		 * @see #getLastOkTime
		 * @see #setLastOkTime
		 */
		public static final Property LastOkTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
	
		/**
		 * Get the <code>LastOkTime</code> property.
		 * The last time a linking was successful
		 * @see #LastOkTime
		 */
		public BAbsTime getLastOkTime() { return (BAbsTime)get(LastOkTime); }
	
		/**
		 * Set the <code>LastOkTime</code> property.
		 * The last time a linking was successful
		 * @see #LastOkTime
		 */
		public void setLastOkTime(BAbsTime v) { set(LastOkTime, v, null); }

		//BAbsTime LastFailTime

		/**
		 * Slot for the <code>LastFailTime</code> property.
		 * The last time linking failed
		 * @see #getLastFailTime
		 * @see #setLastFailTime
		 */
		public static final Property LastFailTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);

		/**
		 * Get the <code>LastFailTime</code> property.
		 * The last time linking failed
		 * @see #LastFailTime
		 */
		public BAbsTime getLastFailTime() { return (BAbsTime)get(LastFailTime); }

		/**
		 * Set the <code>LastFailTime</code> property.
		 * The last time linking failed
		 * @see #LastFailTime
		 */
		public void setLastFailTime(BAbsTime v) { set(LastFailTime, v, null); }
	
		//String LastFailCause
	
		/**
		 * Slot for the <code>LastFailCause</code> property.
		 * The error information that caused the excpetion during the bidirectional linking
		 * @see #getLastFailCause
		 * @see #setLastFailCause
		 */
		public static final Property LastFailCause = newProperty(Flags.READONLY, "", null);
	
		/**
		 * Get the <code>LastFailCause</code> property.
		 * The error information that caused the excpetion during the bidirectional linking
		 * @see #LastFailCause
		 */
		public String getLastFailCause() { return getString(LastFailCause); }
	
		/**
		 * Set the <code>LastFailCause</code> property.
		 * The error information that caused the excpetion during the bidirectional linking
		 * @see #LastFailCause
		 */
		public void setLastFailCause(String v) { setString(LastFailCause, v, null); }

		//boolean isTemplateChanged

		/**
		 * Slot for the <code>isTemplateChanged</code> property.
		 * Variable to keep track of if the template has changed
		 *
		 * @see #getIsTemplateChanged
		 * @see #setIsTemplateChanged
		 */
		public static final Property isTemplateChanged = newProperty(Flags.HIDDEN,false,null);

		/**
		 * Get the <code>isTemplateChanged</code> property.
		 * Variable to keep track of if the template has changed
		 * @see #isTemplateChanged
		 */
		public boolean getIsTemplateChanged() { return getBoolean(isTemplateChanged); }

		/**
		 * Set the <code>isTemplateChanged</code> property.
		 * Variable to keep track of if the template has changed
		 * @see #isTemplateChanged
		 */
		public void setIsTemplateChanged(boolean v) { setBoolean(isTemplateChanged, v, null); }

		//////////////////////////////////////////////////////////////////
		// Action "linkPoints"
		//////////////////////////////////////////////////////////////////
	
		/**
		 * Slot for the <code>linkPoints</code> action.
		 * This will execute the linking between the template and source point components' inputs.
		 * @see #LinkPoints()
		 */
		public static final Action LinkPoints = newAction(0, null);
	
		/**
		 * Invoke the <code>linkPoints</code> action.
		 * @see #LinkPoints
		 */
		public void LinkPoints() { invoke(LinkPoints, null, null); }

		//////////////////////////////////////////////////////////////////
		// Action "Reset Variables"
		//////////////////////////////////////////////////////////////////

		/**
		 * Slot for the variable reset action.
		 * This will execute the deletion of etso ordinals for linked variables
		 * @see #ResetVariables(BComponent)
		 */
		public static final Action ResetVariables = newAction(Flags.READONLY|Flags.HIDDEN,new BComponent(),null);

		/**
		 * Invoke the reset variable etso action
		 * @see #ResetVariables
		 */
		public void ResetVariables(BComponent parameter){invoke(ResetVariables,parameter,null);}
	
		//////////////////////////////////////////////////////////////////
		// Type
		//////////////////////////////////////////////////////////////////
	
		@Override
		public Type getType() { return TYPE; }
		public static final Type TYPE = Sys.loadType(BEasyTemplatingLinker.class);
	
	
	/**
	 * Verifies if any of the point components under the template is already a relation target.
	 *
	 * @param template Template object under which the newly created points
	 *                 can potentially lie.
	 * @return boolean value, <code>true</code> if any of the points
	 *         is a relation target.
	 */

	private boolean checkIfTheLinksExist( BComponent template )
		throws EasyTemplatingBuilderException
	{

		// Only control points are gathered, descending into plain folders, so other components
		// never count as linked.
		Map<String, BComponent> sourceChildren = getChildComponentRecursive(template);


		for(Map.Entry<String, BComponent> templatePoint: sourceChildren.entrySet())
		{
			// A single relation target is enough to treat the template as already linked.
			if(templatePoint.getValue().isRelationTarget())
			{
				return true;
			}

		}
		return false;
	}
	
	
	////////////////////////////////////////////////////////////////
	// Linking
	////////////////////////////////////////////////////////////////


	/**
	 * Cancels any active tickets, then schedules the periodic linking
	 * and the variable reset where needed.
	 * @throws Exception
	 */
	public void started() throws Exception
	{
		// Old tickets are cancelled first, so a restart never leaves two schedules firing.
		discardTicketIfActive();
		discardVariableTicketIfActive();
		// Assumes the linker sits inside a component. The parent is both the template root and the
		// ResetVariables argument.
		BComponent parent = (BComponent)getParent();
		BComponent[] childComponents = parent.getChildComponents();
		// created a map for the component names.
		int i = 0;
		// The map only serves the templateConfig name test below; the stored indexes are never
		// read.
		Map<String,Integer> childComponentNames = new HashMap<>();
		for ( ; i<childComponents.length ; ++i )
		{
			childComponentNames.put( childComponents[i].getNavName(), i );
		}

		// Linking is scheduled only when the parent has a child named templateConfig.
		if ( childComponentNames.containsKey("templateConfig") )
		{
			// Skipping when a control point is already a relation target avoids adding a second
			// set of links after a restart.
			if(!checkIfTheLinksExist(parent)){
			// Repeats every 15 seconds until doLinkPoints succeeds and cancels it.
			linkTicket = Clock.schedulePeriodically( this,
				BRelTime.makeSeconds(PARENT_CHECK_DELAY), LinkPoints, null );
			}
		}
		if (!getIsTemplateChanged())
		{
			// Fires once a second. The first doResetVariables run cancels it and sets
			// isTemplateChanged, so later starts skip this.
			variableTicket = Clock.schedulePeriodically(this,
					BRelTime.makeSeconds(1), ResetVariables, parent);
		}
	}

	// Cancelling both tickets before super.stopped keeps any action from firing on a stopped
	// component.
	@Override
	public void stopped() throws Exception
	{
		discardTicketIfActive();
		discardVariableTicketIfActive();
		super.stopped();
	}

	/**
	 * Variable reset action do method. It is invoked to trigger
	 * the subsequent deletion if etso ordinals. Resolves the linked
	 * components and recursively remove etso ordinal
	 *
	 * @param root component from where to start removal of etso ordinal for linked variables
	 */
	public void doResetVariables(BComponent root)
	{
		// The helper resets etso bindings starting from the given root.
		EasyTemplatingUtils.resetComplexObjectEtsoBindings(root);
		// Cancelling right after the first reset makes the one-second schedule effectively run
		// once.
		discardVariableTicketIfActive();
		// Persisting the flag keeps started from scheduling the reset again.
		setIsTemplateChanged(true);
		// Without a templateConfig property there is no template name to compare, so nothing more
		// is reset. A templateConfig property that is not a BTemplateConfig makes the cast fail.
		Property templateConfigProperty = root.getProperty("templateConfig");
		if (templateConfigProperty == null)
		{
			return;
		}
		BTemplateConfig templateConfig = (BTemplateConfig) root.get(templateConfigProperty);
		// When root's name differs from the template name, ignoring case, the station slot with
		// that name is also reset and must be a BFolder. For example, root Floor2 with template
		// name Floor resolves station:|slot:/Floor.
		if (!root.getName().equalsIgnoreCase(templateConfig.getTemplateName()))
		{
			BFolder baseTemplateDir = (BFolder) BOrd.make(
					"station:|slot:/" + templateConfig.getTemplateName()
			).resolve().get();
			EasyTemplatingUtils.resetComplexObjectEtsoBindings(baseTemplateDir.asComponent());
		}
	}

	/**
	 * Link Points action do method. It is invoked to trigger
	 * the subsequent linking. Resolves the relation set on the
	 * relation ord and links with the corresponding template
	 * points.
	 */
	public void doLinkPoints()
	{
		// The source is found through the parent's relation knobs; only relation id n:parent is
		// used.
		BComponent parent = (BComponent)getParent();
		RelationKnob[] relations = parent.getRelationKnobs();
		for ( RelationKnob relation : relations )
		{
			if ( "n:parent".equals(relation.getRelationId()) )
			{
				try
				{
					// On success the ticket is cancelled and the method returns before the failure
					// fields below are written.
					linkTemplatePoints( relation.getRelationComponent() );
					discardTicketIfActive();
					return;
				}
				catch ( Exception e )
				{
					// A failure is logged and recorded, then the loop moves on to any further
					// n:parent knob.
					EasyTemplatingLogger.error("Could not link to source component :"+e.getMessage(),e);
					setLastFailTime(BAbsTime.now());
					setLastFailCause("No parent relation found at root");
				}
			}
		}
		// Reached when no knob linked successfully. The ticket stays active, so linking is retried
		// after the next interval.
		setLastFailTime(BAbsTime.now());
		setLastFailCause("No parent relation found at root");
	}

	/**
	 * Linking Cleanup. After the linking is successful remove the ticket and
	 * set it to null. This will stop the ticket so that it
	 * does not retrigger. Important for memory cleanup.
	 */
	private void discardTicketIfActive()
	{
		// Nulling the field lets started, stopped and doLinkPoints call this repeatedly without
		// effect.
		if ( linkTicket != null )
		{
			linkTicket.cancel();
			linkTicket = null;
		}
	}

	/**
	 * Variable reset cleanup. After etso ordinal removal is successful remove the ticket and
	 * set it to null. This will stop the ticket so that it
	 * does not retrigger. Important for memory cleanup.
	 */
	private void discardVariableTicketIfActive()
	{
		// Same guard for the reset ticket, which doResetVariables and stopped may both cancel.
		if (variableTicket != null)
		{
			variableTicket.cancel();
			variableTicket = null;
		}
	}
	
	/**
	 * Recursively iterate through all descendant components of template point and source components
	 * and link the inputs with each other. 
	 *  
	 * @param sourceRoot
	 * @throws EasyTemplatingBuilderException 
	 */
	private void linkTemplatePoints( BComponent sourceRoot )
		throws EasyTemplatingBuilderException
	{
		// Both sides are keyed by point name, so pairing ignores folder depth on either side.
		Map<String,BComponent> templateChildren = getChildComponentRecursive( (BComponent)getParent() );
		Map<String,BComponent> sourceChildren = getChildComponentRecursive( sourceRoot );

		for(Map.Entry<String, BComponent> templateEntry : templateChildren.entrySet())
		{
			BComponent templatePoint = templateEntry.getValue();
			BComponent sourcePoint = (sourceChildren.get(templatePoint.getName()));
			if (sourcePoint == null) continue;

			// Both links of a pair share one name, which works because they are added to different
			// components.
			String linkId = "link"+Long.toString(BAbsTime.now().getMillis());
			// A writable template point gets a link from the source point's out slot into its in2
			// slot.
			if (templatePoint instanceof BIWritablePoint)
			{
				// Source to Template links
				BLink sourceToTemplateLink = new BLink(
						sourcePoint.getSlotPathOrd(),
						"out"
						, "in2"
						, true
				);
				templateEntry.getValue().add(linkId, sourceToTemplateLink);
			}

			// A writable source point gets the reverse link, from the template point's out into
			// its in16 slot. A non-writable point on either side receives no link.
			if (sourcePoint instanceof BIWritablePoint)
			{
				// Template to Source links
				BLink templateToSourceLink = new BLink(
						templateEntry.getValue().getSlotPathOrd()
						, "out"
						, "in16"
						, true
				);
				sourcePoint.add(linkId, templateToSourceLink);
			}
		}
		// Success is recorded only after every pair is processed. An exception skips this and is
		// handled by doLinkPoints.
		setLastOkTime( BAbsTime.now());
	}
	
	/**
	 * Collects the control points below the given component, descending into folders,
	 * keyed by component name.
	 *
	 * @param root component to start from
	 * @return control points by name
	 * @throws EasyTemplatingBuilderException 
	 */
	private Map<String,BComponent> getChildComponentRecursive( BComponent root )
		throws EasyTemplatingBuilderException
	{
		Map<String,BComponent> returnComponents = new HashMap<>();
		BComponent[] childComponents = root.getChildComponents();

		for ( BComponent child : childComponents )
		{
			// Type equality means folder subclasses are not descended, while is() admits any
			// control point subtype.
			if ( child.getType().equals(BFolder.TYPE) )
			{
				// Same names in different folders overwrite each other, so the last point visited
				// wins.
				returnComponents.putAll( getChildComponentRecursive(child) );
			}
			else if (child.getType().is(BControlPoint.TYPE))
			{
				returnComponents.put( child.getName(), child );
			}
		}
		// Components that are neither plain folders nor control points are skipped together with
		// their children.
		return returnComponents;
	}
}
