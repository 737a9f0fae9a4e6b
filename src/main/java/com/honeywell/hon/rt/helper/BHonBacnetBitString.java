/*
 * Wraps a BACnet bit string as a Niagara object: make builds one from a boolean array, and getBits
 * returns the wrapped string's bits.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHonBacnetBitString extends BObject {

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetBitString.class);

  //endregion Type
	
	private BBacnetBitString bacnetBitString = null;
	
	public BHonBacnetBitString(BBacnetBitString bacBitString){
		
		bacnetBitString = bacBitString;
	}
	
	public boolean[] getBits(){
		
		// The constructor's argument must be non-null, since it is dereferenced here.
		return bacnetBitString.getBits();
	}
	
	public static BHonBacnetBitString make(boolean[] bits){
		
		return new BHonBacnetBitString (BBacnetBitString.make(bits));
	}
}
