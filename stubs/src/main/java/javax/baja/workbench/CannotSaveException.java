// Stand-in for the host framework's CannotSaveException: a plug-in's value could not be saved
package javax.baja.workbench;

public class CannotSaveException extends Exception
{
  public CannotSaveException() {}
  public CannotSaveException(String msg) { super(msg); }
  public CannotSaveException(String msg, Throwable cause) { super(msg, cause); }
}
