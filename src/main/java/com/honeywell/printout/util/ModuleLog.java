package com.honeywell.printout.util;

import javax.baja.log.Log;

//-----------------------------------------------------------------------------
public class ModuleLog 
{
  public static boolean isTraceOn()     
  { 
    // Normal Case
    if (log != null)
      return log.isTraceOn();
    
    System.out.println(moduleName);
    return false;
  }
  
  public static void trace(String s) 
  { 
    // Normal Case
    if (log != null)
    {
      if (!log.isTraceOn())
        return;
      
      log.trace(s);
      if (!ModuleLex.consoleOutput)
        return;
    }
    
    // Console output when there is no log or console output is enabled
    System.out.println(s);
  }

  public static void message(String s) 
  { 
    // Normal Case
    if (log != null)
    {  
      log.message(s);   
      if (!ModuleLex.consoleOutput)
        return;
    }
    
    // Console output when there is no log or console output is enabled
    System.out.println(s);
  }

  public static void warning(String s) 
  { 
    // Normal Case
    if (log != null)
    {   
      log.warning(s);
      if (!ModuleLex.consoleOutput)
        return;
    }
    
    // Console output when there is no log or console output is enabled
    System.out.println(s);    
  }
  
  public static void error(String s) 
  { 
    // Normal Case
    if (log != null)
    {
      log.error(s);
      if (!ModuleLex.consoleOutput)
        return;
    }
    
    // Console output when there is no log or console output is enabled
    System.out.println(s);    
  }

  public static void error(String s, Throwable trow) 
  { 
    // Normal Case
    if (log != null)
    {
      log.error(s, trow);
      if (!ModuleLex.consoleOutput)
        return;
    }
    
    // Console output when there is no log or console output is enabled
    System.out.println(s);
  }  
  
  public static boolean enabled = false;
  private static String moduleName = "";
  private static Log log = Log.getLog("");
}
//-----------------------------------------------------------------------------
