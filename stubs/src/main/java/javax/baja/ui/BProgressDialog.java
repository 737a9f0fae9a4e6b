// Stand-in for the host framework's BProgressDialog: runs a worker while it would show progress; nothing is shown, the worker runs at once.
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;

public class BProgressDialog extends BDialog
{
  /** Work done while the dialog shows. */
  public abstract static class Worker implements Runnable
  {
    public abstract void doRun() throws Exception;
    public void run() { try { doRun(); } catch (Exception e) { throw new RuntimeException(e); } }
    public void setProgress(int p) { progress = p; }
    public void updateProgress(int p) { setProgress(p); }
    public void doCancel() throws Exception {}
    public int getProgress() { return progress; }
    public boolean isAlive() { return false; }
    public void cancel() {}
    private int progress;
  }
  public static BProgressDialog open(BWidget owner, String title, Runnable work) { return open(owner, title, work, null); }
  public static BProgressDialog open(BWidget owner, String title, Runnable work, BImage icon)
  {
    BProgressDialog d = new BProgressDialog(owner, title);
    // Runs the work synchronously on the calling thread before the dialog is returned, and shows
    // nothing, unlike the framework, which shows a progress dialog while the work runs in the
    // background.
    work.run();
    return d;
  }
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
