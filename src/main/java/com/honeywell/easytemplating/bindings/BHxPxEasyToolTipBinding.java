/*
 * Renders an easy tooltip binding in the browser (Hx) view of a Px page as a shared agent
 * instance. On each update it resolves the binding's ord relative to the current op's ord and
 * leases the resulting component. It then formats the tooltip against that component and writes
 * the text as a "title" property, with a "pre-line" white-space style, on the op two base levels
 * up. Failures are logged and leave that op unchanged.
 */
package com.honeywell.easytemplating.bindings;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BIAgent;
import javax.baja.hx.HxOp;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.binding.BHxPxBinding;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BHxPxEasyToolTipBinding display BEasyToolTipBinding in Px UI
 *
 * EasyTemplate
 */
@NiagaraType(
    agent = @AgentOn(
        types = { "easyTemplating:EasyToolTipBinding" }
    )
)
public class BHxPxEasyToolTipBinding extends BHxPxBinding implements BIAgent {
    // Single shared agent instance; it holds no per-binding state, since each call reads the
    // binding from its op.
    public static final BHxPxEasyToolTipBinding INSTANCE = new BHxPxEasyToolTipBinding();
    public static final Type TYPE = Sys.loadType(BHxPxEasyToolTipBinding.class);
    private static final Logger LOGGER = Logger.getLogger("hx.px");
    private static final Lexicon lex = Lexicon.make( BHxPxEasyToolTipBinding.class);

    @Override
    public Type getType() {
        return TYPE;
    }


    /**
     * Updates current op.
     *
     * @param width          current op width
     * @param height         current op height
     * @param forceUpdate    whether the update is forced
     * @param hxOp           current operation
     */
    @Override
    public void update(int width, int height, boolean forceUpdate, HxOp hxOp) throws IOException {

        try {

            // The op's target object is the tooltip binding being rendered.
            BEasyToolTipBinding thisBinding = (BEasyToolTipBinding) hxOp.get();

            // The title and style are written to this outer op, not to the binding's own op.
            HxOp webHxOp = (HxOp) hxOp.getBase().getBase();

            // `==` compares identity, so the early return happens only when the ord is the
            // `BOrd.NULL` instance itself.
            if (thisBinding.getOrd() == BOrd.NULL) {
                return;
            }

            // resolve ord of current binding
            BOrd bindingOrd = thisBinding.getOrd();
            // A null result, from an unresolvable ord, skips all output.
            BObject bindingComponent = resolveToolTipOrd(hxOp, bindingOrd, thisBinding);

            if (bindingComponent != null) {

                String tip = "";

                // Only components can be leased and formatted; any other resolved object shows the
                // lexicon error text instead.
                if (bindingComponent instanceof BComponent) {
                    BComponent comp = (BComponent) bindingComponent;
                    comp.lease(thisBinding.getLeaseDepth());  // subscribe
                    tip = thisBinding.getToolTip().format(comp, hxOp); // resolve tooltip format
                } else {
                    tip = lex.get("EasyTemplate.toolTip.Error");
                }

                // add title and style
                PropertiesCollection properties = new PropertiesCollection.Properties();
                // The text goes into the "title" property, which the browser shows as its native
                // tooltip.
                properties.add("title", tip);
                properties.write(webHxOp);

                PropertiesCollection style = new PropertiesCollection.Styles();
                style.add("whiteSpace", "pre-line"); // prevent html formatting ignoring new line spaces in text
                style.write(webHxOp);
            }
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINER, ex.getMessage(), ex);
            }
        }
    }

    // The binding ord is appended to the op's own ord, so relative ords resolve from the page's
    // location. Resolution runs against the web op's target, and on failure the error is logged at
    // FINE and null is returned.
    private BObject resolveToolTipOrd(HxOp op, BOrd bindingOrd, BEasyToolTipBinding thisBinding) {
        try {
            BOrd ord = BOrd.make(op.getOrd(), bindingOrd);
            return ord.resolve(op.getWebOp().get(), op).get();
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, String.format("tool tip binding unresolved: %s", thisBinding.getOrd()), e);
            }
            return null;
        }
    }

}
