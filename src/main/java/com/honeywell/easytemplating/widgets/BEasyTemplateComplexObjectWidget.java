/*
 * Declares a widget that carries two slots and nothing else: a boolean linkesUpdated flag that
 * defaults to false and an etcoOrd ord that defaults to BOrd.DEFAULT. Each slot has a typed getter
 * and setter, and the widget adds no painting or behaviour of its own.
 */
package com.honeywell.easytemplating.widgets;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(	
			name = "linkesUpdated", 
		type = "boolean", 
		defaultValue = "false"
	),
	@NiagaraProperty(
			name = "etcoOrd",
		type = "BOrd",
		defaultValue = "BOrd.DEFAULT"
	)
	
})
public class BEasyTemplateComplexObjectWidget extends BWidget {

	////////////////////////////////////////////////////////////////
	// linkesUpdated
	////////////////////////////////////////////////////////////////

	public static final Property linkesUpdated = newProperty(0, false, null);

	// The slot is created with no flags, so it is neither hidden nor read-only.
	public boolean getLinkesUpdated() { return getBoolean(linkesUpdated); }

	public void setLinkesUpdated(boolean v) { setBoolean(linkesUpdated, v, null); }

	////////////////////////////////////////////////////////////////
	// etcoOrd
	////////////////////////////////////////////////////////////////

	public static final Property etcoOrd = newProperty(0, BOrd.DEFAULT, null);

	// The cast holds because the slot was created with a BOrd default.
	public BOrd getEtcoOrd() { return (BOrd)get(etcoOrd); }

	public void setEtcoOrd(BOrd v) { set(etcoOrd, v, null); }

	@Override
	public Type getType() { return TYPE;}
	
	public static final Type TYPE = Sys.loadType(BEasyTemplateComplexObjectWidget.class);
}
