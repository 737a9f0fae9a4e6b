/*
 * Packs the optional parts of a toast (type, title, icon, two message lines and timeout) into
 * slots of a new notification and raises it. BEasyTemplatingToastHandler is registered as the
 * agent for this type, so it receives the notification and builds the popup. The slot names come
 * from EasyTemplatingConst and must match the keys the handler reads back.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/**
 * Extends BNotification.
 * 
 * EasyTemplatingToast is a Custom notification which will display
 * notification to the user
 */
@NiagaraType
public class BEasyTemplatingToast extends BNotification
{

    /** {@inheritDoc} */
    public Type getType() { return TYPE; }

    /** Type for BEasyTemplatingToast. */
    public static final Type TYPE = Sys.loadType(BEasyTemplatingToast.class);

    /**
     * Creates the toast notification window.
     *
     * @param title
     *            Title to display on toast.
     * @param icon
     *            Image to display on the toast.
     * @param message1
     *            Toast message.
     * @param message2
     *            Toast message.
     * @param timeoutMS
     *            Milliseconds to keep the toast displayed before closing.
     * @param notificationType
     *            Type of notification to display.
     */
    public static void raise(BString title, BImage icon, BString message1, BString message2, BInteger timeoutMS, BEasyTemplatingToastEnum notificationType)
    {
        // A fresh instance is made per call, so slots from one toast never carry over into the
        // next.
        final BEasyTemplatingToast toast = new BEasyTemplatingToast();
        // A slot is added only for a non-null argument, and the handler supplies a default for any
        // missing slot; for example, a null timeoutMS becomes ET_TOAST_SHORT_TIMEOUT, which is
        // 3500 ms.
        if (null != notificationType)
        {
            toast.add(EasyTemplatingConst.ET_TOAST_TYPE_KEY, notificationType);
        }
        if (null != title)
        {
            toast.add(EasyTemplatingConst.ET_TOAST_TITLE_KEY, title);
        }
        if (null != icon)
        {
            toast.add(EasyTemplatingConst.ET_TOAST_ICON_KEY, icon);
        }
        if (null != message1)
        {
            toast.add(EasyTemplatingConst.ET_TOAST_MESSAGE1_KEY, message1);
        }
        if (null != message2)
        {
            toast.add(EasyTemplatingConst.ET_TOAST_MESSAGE2_KEY, message2);
        }
        if (null != timeoutMS)
        {
            toast.add(EasyTemplatingConst.ET_TOAST_TIMEOUT_MS_KEY, timeoutMS);
        }
        // The toast is raised only after all slots are added, because the handler reads them from
        // the notification it receives.
        toast.raise(true);
    }
}
