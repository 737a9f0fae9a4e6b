// Stand-in for the host framework's BProgressDialog: progress dialog holding its progress; nothing is shown
package javax.baja.ui;

import javax.baja.sys.*;

public class BProgressDialog extends BDialog
{
  public BProgressDialog() {}
  public BProgressDialog(BWidget owner) { super(owner); }
  public BProgressDialog(BWidget owner, String title) { super(owner, title); }
  public void setProgress(int p) { progress = p; }
  public int getProgress() { return progress; }
  public void setMessage(String s) { message = s; }
  public String getMessage() { return message; }
  private int progress;
  private String message;
  public static final Type TYPE = Sys.loadType(BProgressDialog.class);
  public Type getType() { return TYPE; }
}
