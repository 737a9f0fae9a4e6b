/*
 * Serves as the special-events tab of BHonHxScheduler; write, update and save only delegate to
 * BHxSpecialEventsView, so this view behaves exactly like its base view.
 */
package com.honeywell.hon.wb.hx;

import com.tridium.schedule.hx.BHxSpecialEventsView;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHonHxSpecialEventsView extends BHxSpecialEventsView {
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonHxSpecialEventsView.class);

    /**
     * Shared instance that BHonHxScheduler.getTabs places in its special-events tab.
     */
    public static final BHonHxSpecialEventsView INSTANCE = new BHonHxSpecialEventsView();
    
    public BHonHxSpecialEventsView()
    {
    }
    
    public void write(HxOp op) throws Exception
    {
        super.write(op);
    }
    
    
    
    public void update(HxOp op) throws Exception
    {

        super.update(op);
    }
   
    public BObject save(HxOp op) throws Exception
    {
        return super.save(op);
    }
}
