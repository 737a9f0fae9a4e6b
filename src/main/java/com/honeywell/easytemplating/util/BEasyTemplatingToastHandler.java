/*
 * Receives toast notifications in Workbench and shows each as a notify pane with a coloured title
 * bar above a centered stack of icon and message lines. handle reads the slots that
 * BEasyTemplatingToast.raise wrote and fills defaults for any that are missing. It then builds the
 * title through makeTitleWidget, whose background comes from getHeaderColor, and the body through
 * makeMessageWidget, which adds only non-empty lines via maybeAddMessage. The two fonts are static
 * state shared by every toast.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;
import javax.baja.workbench.util.BNotifyPane;

/**
 * Extends BNotificationHandler.
 * 
 * EasyTemplatingToastHandler is a manager to display custom notification to the
 * user
 */
@NiagaraType(agent = @AgentOn(types = { "easyTemplating:EasyTemplatingToast" }))
public class BEasyTemplatingToastHandler extends BNotificationHandler
{

    /** Font for toast title. */
    private static BFont titleFont;

    /** Font for toast messages. */
    private static BFont messageFont;
    // Runs once when the class loads, so every toast reuses the same title and message fonts
    // instead of building new ones per call.
    static
    {
        final BFont defaultFont = BFont.DEFAULT;
        // style 1 makes the title font bold
        titleFont = BFont.make(BFont.make(defaultFont, BFont.BOLD), EasyTemplatingConst.ET_TOAST_TITLE_FONT_SIZE);
        messageFont = BFont.make(defaultFont, EasyTemplatingConst.ET_TOAST_MESSAGE_FONT_SIZE);
    }

    /** {@inheritDoc} */
    public Type getType() { return TYPE; }

    /** Type for BEasyTemplatingToastHandler. */
    public static final Type TYPE = Sys.loadType(BEasyTemplatingToastHandler.class);

    @Override
    /**
     * Custom BNotificationHandler handle implementation.
     * 
     * @param wbShell
     *            A wbShell
     * @param notification
     *            Notification with properties
     * @param cx
     *            The context in which the event should be handled.
     */
    public void handle(final BWbShell wbShell, final BNotification notification, final Context cx)
    {
        String title;
        BImage icon;
        String message1;
        String message2;
        int timeoutMS;
        BEasyTemplatingToastEnum notificationType;

        // Get parameters from notification.
        BString titleValue = (BString)notification.get(EasyTemplatingConst.ET_TOAST_TITLE_KEY);
        // Each cast assumes the slot holds the type that raise stores under that key; a slot of
        // any other type would throw ClassCastException here.
        icon = (BImage)notification.get(EasyTemplatingConst.ET_TOAST_ICON_KEY);
        BString message1Value = (BString)notification.get(EasyTemplatingConst.ET_TOAST_MESSAGE1_KEY);
        BString message2Value = (BString)notification.get(EasyTemplatingConst.ET_TOAST_MESSAGE2_KEY);
        BInteger timeoutValue = (BInteger)notification.get(EasyTemplatingConst.ET_TOAST_TIMEOUT_MS_KEY);
        // The type may stay null, and getHeaderColor then treats the toast as an error.
        notificationType = (BEasyTemplatingToastEnum)notification.get(EasyTemplatingConst.ET_TOAST_TYPE_KEY);

        // Use defaults for any properties which are not provided.
        title = (titleValue != null) ? titleValue.getString() : EasyTemplatingConst.ET_TITLE;
        // Defaults keep the widgets free of nulls: a missing title becomes ET_TITLE and a missing
        // icon the info image. A missing message becomes an empty string, which maybeAddMessage
        // skips, and a missing timeout becomes 3500 ms.
        icon = (icon != null) ? icon : BImage.make(EasyTemplatingConst.ET_TOAST_ICON_ORD_INFO);
        message1 = (message1Value != null) ? message1Value.getString() : EasyTemplatingConst.EMPTY;
        message2 = (message2Value != null) ? message2Value.getString() : EasyTemplatingConst.EMPTY;
        timeoutMS = (timeoutValue != null) ? timeoutValue.getInt() : EasyTemplatingConst.ET_TOAST_SHORT_TIMEOUT;
        // The title goes in the top region and the icon and messages in the center, and both must
        // be set before open shows the pane with the chosen timeout.
        final BNotifyPane toastPane = new BNotifyPane();
        toastPane.setTop(makeTitleWidget(title, notificationType));
        toastPane.setCenter(makeMessageWidget(icon, message1, message2));
        toastPane.open(timeoutMS);
    }

    /**
     * Create toast title widget.
     *
     * @param title
     *            Title to display on toast.
     * @param type
     *            {@link BEasyTemplatingToastEnum} type of toast.
     *
     * @return Title widget
     */
    private BWidget makeTitleWidget(final String title, final BEasyTemplatingToastEnum type)
    {
        // The label is centered, with a solid background whose colour depends on the toast type,
        // ivory text, fixed padding and the shared bold title font.
        BLabel lPanTitle = new BLabel(title);
        lPanTitle.setHalign(BHalign.center);
        BBrush bgBrush = BBrush.makeSolid(getHeaderColor(type));
        lPanTitle.setBackground(bgBrush);
        lPanTitle.setForeground(BBrush.makeSolid(EasyTemplatingConst.ET_TOAST_TITLE_FG_COLOR));
        lPanTitle.setPadding(EasyTemplatingConst.ET_TOAST_TITLE_INSETS);
        lPanTitle.setFont(titleFont);
        return lPanTitle;
    }

    /**
     * To returns background color based on the type of toast.
     *
     * @param type
     *            {@link BEasyTemplatingToastEnum} type of toast.
     *
     * @return BColor
     */
    private BColor getHeaderColor(final BEasyTemplatingToastEnum type)
    {
        // The enum ordinal is compared with the integer codes in EasyTemplatingConst, so ordinal 1
        // selects the success colour and ordinal 2 the warning colour.
        if (null != type && EasyTemplatingConst.ET_TOAST_SUCCESS == type.getOrdinal())
        {
            return EasyTemplatingConst.ET_TOAST_TITLE_SUCCESS_BG_COLOR;
        }
        else if (null != type && EasyTemplatingConst.ET_TOAST_WARNING == type.getOrdinal())
        {
            return EasyTemplatingConst.ET_TOAST_TITLE_WARNING_BG_COLOR;
        }
        else
        {
            // Every other case falls through to the error colour, including ordinal 0, any unknown
            // ordinal and a null type; for example, a toast raised without a type gets the error
            // header.
            return EasyTemplatingConst.ET_TOAST_TITLE_ERROR_BG_COLOR;
        }
    }

    /**
     * Create toast message widget.
     *
     * @param icon
     *            Image to be displayed with messages.
     * @param message1
     *            message line 1.
     * @param message2
     *            message line 2.
     *
     * @return BWidget
     */
    private BWidget makeMessageWidget(final BImage icon, final String message1, final String message2)
    {
        // A one-column grid stacks the icon and each message vertically, all centered in that
        // column.
        BGridPane lGridPan = new BGridPane(1);
        lGridPan.setColumnAlign(BHalign.center);
        // The icon row is always present, even when both messages are empty.
        lGridPan.add(null, new BLabel(icon));
        maybeAddMessage(lGridPan, message1);
        maybeAddMessage(lGridPan, message2);

        // The grid is wrapped in a border pane so that the message insets add padding around the
        // whole stack.
        BBorderPane lBorPan = new BBorderPane(lGridPan);
        lBorPan.setPadding(EasyTemplatingConst.ET_TOAST_MESSAGE_WIDGET_INSETS);
        return lBorPan;
    }

    /**
     * To add message row to the toast message pane.
     *
     * @param pane
     *            instance of {@link BPane} in which the text is need to be
     *            added.
     * @param message
     *            to display in the toast.
     *
     */
    private void maybeAddMessage(final BPane pane, final String message)
    {
        // message is never null here because handle substitutes EMPTY, so a length of 0 means the
        // line was not supplied and no label row is added.
        if (message.length() > 0)
        {
            BLabel lLab = new BLabel(message);
            lLab.setFont(messageFont);
            lLab.setHalign(BHalign.center);
            pane.add(null, lLab);
        }
    }
}
