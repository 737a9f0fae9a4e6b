/*
 * Type checks on components that decide how PointsFileUtil treats a point. isNeededControlPoint
 * allows linked-history deletion only for the four base control point kinds. isSecureControlPoint
 * sets the secure flag that keeps an item out of batch deletion.
 */
package com.honeywell.point.data.manager.util;

import com.tridiumx.ps.model.BSecuredBooleanPoint;
import com.tridiumx.ps.model.BSecuredBooleanWritable;
import com.tridiumx.ps.model.BSecuredEnumPoint;
import com.tridiumx.ps.model.BSecuredEnumWritable;
import com.tridiumx.ps.model.BSecuredNumericPoint;
import com.tridiumx.ps.model.BSecuredNumericWritable;
import com.tridiumx.ps.model.BSecuredStringPoint;
import com.tridiumx.ps.model.BSecuredStringWritable;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.sys.BComponent;

/**
 * This is the common util class for this module.
 */
public final class PointsUtil {
    /**
     * Private constructor.
     */
    private PointsUtil() {
    }

    /**
     * This method is used to check whether the point is supported or not.
     */
    public static boolean isNeededControlPoint(final BComponent point) {
        // True for numeric, boolean, enum and string control points; any other component gives
        // false.
        return point instanceof BNumericPoint
            || point instanceof BBooleanPoint
            || point instanceof BEnumPoint
            || point instanceof BStringPoint;
    }

    /**
     * This method returns true, if point is secured, false otherwise.
     */
    public static boolean isSecureControlPoint(final BComponent point) {
        // The checks are split into two groups and then combined with the last two. The result is
        // true if the point is an instance of any of the eight secured types, and the grouping
        // does not change it.
        final boolean isSecureWritable = point instanceof BSecuredNumericWritable
            || point instanceof BSecuredBooleanWritable
            || point instanceof BSecuredEnumWritable;
        final boolean isSecurePoint =
            point instanceof BSecuredStringWritable
                || point instanceof BSecuredNumericPoint
                || point instanceof BSecuredBooleanPoint;

        return isSecureWritable || isSecurePoint
            || point instanceof BSecuredEnumPoint
            || point instanceof BSecuredStringPoint;
    }
}
