// Stand-in for the host framework's Log: a named log handing its records on to java.util.logging.
package javax.baja.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
  public static Log getLog(String name) { return new Log(name); }

  private Log(String name) { logger = Logger.getLogger(name); }

  public boolean isTraceOn() { return logger.isLoggable(Level.FINE); }
  public void trace(String s) { logger.log(Level.FINE, s); }
  public void message(String s) { logger.log(Level.INFO, s); }
  public void warning(String s) { logger.log(Level.WARNING, s); }
  public void error(String s) { logger.log(Level.SEVERE, s); }
  public void error(String s, Throwable t) { logger.log(Level.SEVERE, s, t); }

  private final Logger logger;
}
