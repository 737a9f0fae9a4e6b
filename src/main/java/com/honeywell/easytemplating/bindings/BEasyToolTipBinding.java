/*
 * Shows a formatted tooltip for the target component while the mouse is over the bound widget.
 * `started()` links the widget's mouse events to this binding's `mouseEvent` action, and widget
 * events also arrive through `firedOnWidget`. An enter event leases the target component, sets
 * `isOver`, formats `toolTip` against the bound value and opens bubble help near the pointer. An
 * exit event clears `isOver` and closes the bubble. Bubble help is opened and closed only when a
 * shell exists and the code is not running in a station.
 */
package com.honeywell.easytemplating.bindings;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.tridium.ui.UiEnv;

import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.BFormat;

/**
 *
 * Shows a formatted tool tip for the bound component while
 * the mouse is over the widget.
 *
 */
// @formatter:off
@NiagaraType(
    agent = @AgentOn(
        types = {"bajaui:Widget", "baja:Value"},
        defaultAgent = AgentOn.Preference.PREFERRED,
        requiredPermissions = "r"
    )
)
@NiagaraProperties(
    {
        // `leaseDepth` is passed to `lease()` on each enter event; `xOffset` and `yOffset` are
        // added to the pointer position where the bubble opens.
        @NiagaraProperty(
            name = "ord",
            type = "baja:Ord",
            defaultValue = "BOrd.DEFAULT"
          ),
          @NiagaraProperty(
              name = "toolTip",
              type = "baja:Format",
              defaultValue = "BFormat.make(\"tooltip\")",
              facets = {
                  @Facet(
                      name = "BFacets.MULTI_LINE",
                      value = "BBoolean.TRUE"
                  )
              }
          ),
          @NiagaraProperty(
              name = "leaseDepth",
              type = "int",
              defaultValue = "1"
          ),
          @NiagaraProperty(
              name = "xOffset",
              type = "int",
              defaultValue = "10"
          ),
          @NiagaraProperty(
              name = "yOffset",
              type = "int",
              defaultValue = "10"
          )
      })
@NiagaraAction(
      name = "mouseEvent",
      parameterType = "BMouseEvent",
      defaultValue = "new BMouseEvent()"
    )
public class BEasyToolTipBinding
    extends BBinding {

    // @formatter:on

    ////////////////////////////////////////////////////////////////
    // Property "ord"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code ord} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#getOrd
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#setOrd
     */
    public static final Property ord = newProperty(0, BOrd.DEFAULT, null);

    /**
     * Get the {@code ord} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#ord
     */
    @Override
    public BOrd getOrd() {
        return (BOrd) get(ord);
    }

    /**
     * Set the {@code ord} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#ord
     */
    @Override
    public void setOrd(BOrd v) {
        set(ord, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "toolTip"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code toolTip} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#getToolTip
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#setToolTip
     */
    public static final Property toolTip = newProperty(0, BFormat.make("tooltip"),
            BFacets.make("multiLine", BBoolean.TRUE));

    /**
     * Get the {@code toolTip} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#toolTip
     */
    public BFormat getToolTip() {
        return (BFormat) get(toolTip);
    }

    /**
     * Set the {@code toolTip} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#toolTip
     */
    public void setToolTip(BFormat v) {
        set(toolTip, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "leaseDepth"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code leaseDepth} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#getLeaseDepth
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#setLeaseDepth
     */
    public static final Property leaseDepth = newProperty(0, 1, null);

    /**
     * Get the {@code leaseDepth} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#leaseDepth
     */
    public int getLeaseDepth() {
        return getInt(leaseDepth);
    }

    /**
     * Set the {@code leaseDepth} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#leaseDepth
     */
    public void setLeaseDepth(int v) {
        setInt(leaseDepth, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "xOffset"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code xOffset} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#getXOffset
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#setXOffset
     */
    public static final Property xOffset = newProperty(0, 10, null);

    /**
     * Get the {@code xOffset} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#xOffset
     */
    public int getXOffset() {
        return getInt(xOffset);
    }

    /**
     * Set the {@code xOffset} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#xOffset
     */
    public void setXOffset(int v) {
        setInt(xOffset, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "yOffset"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code yOffset} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#getYOffset
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#setYOffset
     */
    public static final Property yOffset = newProperty(0, 10, null);

    /**
     * Get the {@code yOffset} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#yOffset
     */
    public int getYOffset() {
        return getInt(yOffset);
    }

    /**
     * Set the {@code yOffset} property.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#yOffset
     */
    public void setYOffset(int v) {
        setInt(yOffset, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Action "mouseEvent"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code mouseEvent} action.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#mouseEvent(BMouseEvent parameter)
     */
    public static final Action mouseEvent = newAction(0, new BMouseEvent(), null);

    /**
     * Invoke the {@code mouseEvent} action.
     * @see com.honeywell.easytemplating.bindings.BEasyToolTipBinding#mouseEvent
     */
    public void mouseEvent(BMouseEvent parameter) {
        // Invoking the action dispatches to `doMouseEvent`, following the usual `doXxx` action
        // convention.
        invoke(mouseEvent, parameter, null);
    }

    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////
    /**
     * Mouse entered event id constant
     */
    private static final int ENTERED = 504;
    /**
     * Mouse exited event id constant
     */
    private static final int EXITED = 505;

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////
    protected boolean isOver;
    // Holds the last resolved tooltip text; it is set to an empty string when the binding is
    // unbound or formatting fails.
    protected String tip = null;

    ////////////////////////////////////////////////////////////////
    // Binding
    ////////////////////////////////////////////////////////////////
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(com.honeywell.easytemplating.bindings.BEasyToolTipBinding.class);

    // Without a shell neither the base start nor the mouse link happens, so the binding stays
    // inactive.
    @Override
    public void started() {
        BWidgetShell shell = getShell();

        if (shell != null) {
            super.started();
            //Route the widget's mouse events to the mouseEvent action
            linkTo(getWidget(), BWidget.mouseEvent, mouseEvent);
        }
    }

    // Mouse events are handled here and report the handler's result; every other event goes to the
    // base class.
    @Override
    public boolean firedOnWidget(Topic topic, BValue event, Context cx) {
        return event instanceof BMouseEvent ? handleMouseEvent((BMouseEvent) event)
                : super.firedOnWidget(topic, event, cx);
    }

    /**
     * Handle mouse event.
     */
    boolean handleMouseEvent(BMouseEvent event) {
        switch (event.getId()) {
            case ENTERED:
                return entered(event);
            case EXITED:
                return exited();
            default:
                // Mouse events other than enter and exit are not handled and report false.
                return false;
        }
    }

    // Leases the target before the shell check, so the subscription happens even where no bubble
    // is shown. A null target component or any other exception is logged at FINER and makes the
    // method return false.
    boolean entered(BMouseEvent event) {
        boolean returnVal = true;

        try {
            BWidgetShell shell = getShell();
            BComponent comp = getTarget().getComponent();
            comp.lease(getLeaseDepth());    // subscribe
            isOver = true;
            if (shell != null && !Sys.isStation()) {
                String text = resolveTooltip();
                // `resolveTooltip` returns an empty string rather than null when unbound, so the
                // bubble still opens in that case.
                if (text != null) {
                    double x = event.getX();
                    double y = event.getY();
                    // With the pointer at (40, 25) and the default offsets of 10, the bubble opens
                    // at (50, 35).
                    UiEnv.get().openBubbleHelp(getWidget(), x + getXOffset(), y + getYOffset(), text);
                }
            }
        } catch (Exception ex) {
            returnVal = false;
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER, ex.getMessage(), ex);
            }
        }

        return returnVal;
    }

    // `isOver` is cleared regardless of shell; the method always reports the event as handled.
    boolean exited() {
        BWidgetShell shell = getShell();

        isOver = false;
        if (shell != null && !Sys.isStation()) {
            UiEnv.get().closeBubbleHelp();
        }
        return true;
    }

    /**
     * Resolve tool tip.
     */
    private String resolveTooltip() {
        // Formats `toolTip` against the binding's current value; an unbound binding or a
        // formatting exception yields an empty string.
        try {
            if (isBound()) {
                tip = getToolTip().format(get());
            } else {
                tip = "";
            }
        } catch (Exception ex) {
            tip = "";
            //Log the exception
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER, ex.getMessage(), ex);
            }
        }
        return tip;
    }

    ////////////////////////////////////////////////////////////////
    // Convenience
    ////////////////////////////////////////////////////////////////

    public void doMouseEvent(BMouseEvent event) {
        // Disabled widgets ignore both enter and exit; the return values of `entered` and `exited`
        // are discarded on this path.
        if (getWidget().isEnabled()) {
            if (event.getId() == ENTERED) {
                entered(event);
            } else if (event.getId() == EXITED) {
                exited();
            }
        }
    }

}
