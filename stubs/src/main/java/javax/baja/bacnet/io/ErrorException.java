// Stand-in for the host framework's BACnet Error-PDU exception: error class, error code and parameters.
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;
import javax.baja.sys.BValue;

public class ErrorException extends BacnetException
{
  public ErrorException(int errorClass, int errorCode, String msg)
  {
    this(errorClass, errorCode, msg, null);
  }

  public ErrorException(int errorClass, int errorCode, String msg, BValue[] params)
  {
    super(msg);
    this.errorType = new ErrorType(errorClass, errorCode);
    this.errorParameters = params;
  }

  public ErrorType getErrorType() { return errorType; }
  public BValue[] getErrorParameters() { return errorParameters; }

  /** Error class and code of a BACnet error. */
  public static class ErrorType
  {
    public ErrorType(int c, int code) { errorClass = c; errorCode = code; }
    public int getErrorClass() { return errorClass; }
    public int getErrorCode() { return errorCode; }
    private final int errorClass, errorCode;
  }

  private final ErrorType errorType;
  private final BValue[] errorParameters;
}
