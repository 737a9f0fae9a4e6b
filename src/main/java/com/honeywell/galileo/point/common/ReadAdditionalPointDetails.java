/*
 * Adds a point's data format, a numeric type id and, when enabled, its description to a JSON
 * object the caller supplies. The format is read from the "dataFormat" slot of the point's proxy
 * extension. Its text then chooses the type id, and any other format falls back to
 * ReadPointDetails.
 */
package com.honeywell.galileo.point.common;

import com.honeywell.galileo.point.enums.BPointTypeIDEnum;
import com.tridium.json.JSONObject;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.sys.BValue;

/*
 *  This class is helpful to provide the additional point details involved, like dataFormat, description.
 */

public final class ReadAdditionalPointDetails {

	private ReadAdditionalPointDetails() {
		//Empty
	}

	/**
	 * To construct additional point details like dataFormat, description.
	 */
	@SuppressWarnings("java:S109")
	static void additionalPointDetails(final BControlPoint controlPoint, final JSONObject jnObj) {

		// This is null when the point has no proxy extension or that extension has no such slot.
		// In that case neither typeId nor dataFormat is put, so readers must allow both keys to be
		// absent.
		BValue dataFormat = getDataFormat(controlPoint);
		
		if (dataFormat != null) 
		{
			jnObj.put(PointListViewConstants.KEY_TYPE_ID,getTypeIdForSBC(dataFormat, controlPoint));		
			jnObj.put(PointListViewConstants.DATA_FORMAT, dataFormat.toString());
		}
		if (PointListUtil.displayDescription()) {
			jnObj.put(PointListViewConstants.DESCRIPTION,PointListUtil.findPointDescription(controlPoint));
		}
	}

	/**
	 * Get dataFormat of the point using proxy extension.
	 */
	@SuppressWarnings("deprecation")
	private static BValue getDataFormat(final BControlPoint controlPoint) {
		final BAbstractProxyExt prxyExt = controlPoint.getProxyExt();
		if (prxyExt != null) {
			return prxyExt.get(PointListViewConstants.DATA_FORMAT);
		}
		return null;
	}
	
	/**
	 * Handling data typeIds.
	 */
	private static int getTypeIdForSBC(BValue dataFormat, BControlPoint controlPoint) {
		int typeId;
		// This is an exact, case-sensitive match on the format's text. For example, "Ieee Float"
		// gives 11, while "IEEE Float" or any unlisted format goes to the common type id for the
		// point's type.
		switch (dataFormat.toString()) { 
			case "Signed Int": 
				typeId = BPointTypeIDEnum.REG_SIGNED_INT;
				break;
			case "Unsigned Int": 
				typeId = BPointTypeIDEnum.NUMERIC_WRITABLE;
				break;
			case "Ieee Float":
				typeId = BPointTypeIDEnum.REG_IEEE_FLOAT; 
				break;
			case "Mffp Float":
				typeId = BPointTypeIDEnum.REG_MFFP_FLOAT; 
				break;
			default:
				typeId = ReadPointDetails.getCommonTypeId(controlPoint.getType(), false);
		}
		return typeId;
	}
}
