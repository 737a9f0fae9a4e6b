/*
 * Static dialog and toast helpers for the Easy Templating UI; the private constructor means the
 * class is never instantiated. The message, error and prompt dialogs wrap BDialog, and the zip
 * prompt builds a dated default file name. toast substitutes defaults for null arguments, builds a
 * title label colored by toast type and a centered column of icon and messages, places both in a
 * BToastPane and opens it for the given time.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.simpleobject.BEtLibrary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.util.Lexicon;

@NiagaraType
public final class BEasyTemplatingDialog extends BComponent {

  private static final Lexicon lex = Lexicon.make(BEasyTemplatingDialog.class);
  /**
   * Bold default font at size 15, shared by all toast titles; messageFont is size 14 and is used
   * for body lines.
   */
  private static BFont titleFont = BFont.make(BFont.make(BFont.DEFAULT, BFont.BOLD), 15);
  private static BFont messageFont = BFont.make(BFont.DEFAULT, 14);

  private BEasyTemplatingDialog()
  {
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEasyTemplatingDialog.class);

  public static void showTemplateUpdateDialog(BWidget shell, String title, String message)
  {
    BDialog.message(shell, title, message);
    // The title and message are also logged at INFO in the form title : message.
    EasyTemplatingLogger.info(title + " : " + message);
  }

  public static String zipFileInputDialog(BWidget parent, String directoryName)
  {
    // Only a trailing _lib is removed from the directory name; for example hvac_lib becomes hvac
    // and then hvac_yyyy_MM_dd.
    if (directoryName != null && directoryName.endsWith(BEtLibrary.SUFFIX)) {
      directoryName = directoryName.substring(0, directoryName.length() - BEtLibrary.SUFFIX.length());
    }
    // The default name is directoryName and today's date in yyyy_MM_dd form, joined by an
    // underscore.
    String fileNameWithDate = String.format("%s_%s", directoryName,
            LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy_MM_dd")));

    String fileNameToSave = BDialog.prompt(parent, lex.getText("EasyTemplate.FileName.Save"), fileNameWithDate, 60);
    // A null reply is returned unchanged, before any suffix or slash is added.
    if (fileNameToSave == null) {
      return null;
    }

    // An empty entry falls back to the dated default rather than producing a bare .zip name.
    if ("".equals(fileNameToSave))
    {
      fileNameToSave = fileNameWithDate;
    }

    // The check is case-sensitive, so report.ZIP becomes report.ZIP.zip.
    if (!fileNameToSave.endsWith(".zip"))
    {
      fileNameToSave = fileNameToSave.concat(".zip");
    }

    EasyTemplatingLogger.info("fileNameToSave is: " + fileNameToSave);
    // The leading slash is added last, so the input report returns /report.zip.
    fileNameToSave = "/" + fileNameToSave;
    return fileNameToSave;
  }

  public static void etsoExportConfirmDialog(BWidget parent, String message, String exception)
  {
    BDialog.message(parent, message, exception);
  }

  public static void etsoExportErrorDialog(BWidget parent, String message, String exception)
  {
    BDialog.error(parent, message, exception);
  }

  /**
   * Shows a toast.
   *
   * @param title   title
   * @param icon    icon
   * @param message1   message1
   * @param message2   message2
   * @param timeoutMs timeoutMs
   * @param type    type
   * @param owner   owner
   */
  public static void toast(
          String title,
          BImage icon,
          String message1,
          String message2,
          int timeoutMs,
          BEasyTemplatingToastEnum type,
          BWidget owner)
  {
    // Nulls are replaced up front so the widget builders below never receive a null title, icon or
    // message.
    title = (title != null) ? title : "Easy Templating";
    icon = (icon != null) ? icon : BImage.make("module://icons/x16/info.png");
    message1 = (message1 != null) ? message1 : "";
    message2 = (message2 != null) ? message2 : "";


    BToastPane pane = new BToastPane();
    pane.setTop(makeTitleWidget(title, type));
    pane.setCenter(makeMessageWidget(icon, message1, message2));
    // Opening is handed to BToastPane, which passes the timeout and owner on to ToastManager.
    pane.open(timeoutMs, owner);
  }

  /////////////////////////////////////////////////////////////////
  // Implementation
  /////////////////////////////////////////////////////////////////

  private static BWidget makeTitleWidget(String title, BEasyTemplatingToastEnum type)
  {
    BLabel label = new BLabel(title);
    label.setHalign(BHalign.center);
    label.setBackground(BBrush.makeSolid(getHeaderColor(type)));
    label.setForeground(BBrush.makeSolid(EasyTemplatingConst.ET_TOAST_TITLE_FG_COLOR));
    label.setPadding(EasyTemplatingConst.ET_TOAST_TITLE_INSETS);
    label.setFont(titleFont);

    return label;
  }

  /**
   * Picks the header color from the toast type ordinal.
   *
   * @param type error/success/warning
   * @return color
   */
  private static BColor getHeaderColor(BEasyTemplatingToastEnum type)
  {
    // Ordinal 1 selects the success color and 2 the warning color; every other ordinal, including
    // 0, falls through to the error color.
    if(BEasyTemplatingToastEnum.SUCCESS == type.getOrdinal()){
      return EasyTemplatingConst.ET_TOAST_TITLE_SUCCESS_BG_COLOR;
    }else if(BEasyTemplatingToastEnum.WARNING == type.getOrdinal()){
      return EasyTemplatingConst.ET_TOAST_TITLE_WARNING_BG_COLOR;
    }else {
      return EasyTemplatingConst.ET_TOAST_TITLE_ERROR_BG_COLOR;
    }

  }

  private static BWidget makeMessageWidget(BImage icon, String msg1, String msg2)
  {
    // single column: icon, then each non-empty message
    BGridPane grid = new BGridPane(1);
    grid.setColumnAlign(BHalign.center);
    // The icon label always fills the first row; message rows follow only when their text is
    // non-empty.
    grid.add(null, new BLabel(icon));
    maybeAddMessage(grid, msg1);
    maybeAddMessage(grid, msg2);

    // wrap grid in a padded border pane
    BBorderPane pane = new BBorderPane(grid);
    pane.setPadding(EasyTemplatingConst.ET_TOAST_MESSAGE_WIDGET_INSETS);
    return pane;
  }

  private static void maybeAddMessage(BPane pane, String msg)
  {
    // When called through toast, null messages have already become empty strings, so an absent
    // message adds no row.
    if (msg.length() > 0)
    {
      BLabel label = new BLabel(msg);
      label.setFont(messageFont);
      label.setHalign(BHalign.center);
      pane.add(null, label);
    }
  }
}
