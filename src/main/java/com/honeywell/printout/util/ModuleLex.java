/*
 * Static holder for the module's lexicon, its module name, and a console switch that ModuleLog
 * reads to also print messages to standard output.
 */
package com.honeywell.printout.util;

import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

//-----------------------------------------------------------------------------
public class ModuleLex 
{
  
  public static Lexicon getLex()        { return lex; }

  public static String getModuleName() {
    return Sys.getModuleForClass(ModuleLex.class).getModuleName();
  }
  
  /**
   * Falls back to def when the lexicon has no entry for key.
   */
  public static String get(String key, String def)  { return lex.get(key, def); }

  public static boolean consoleOutput = false;

  private static Lexicon lex = Lexicon.make(ModuleLex.class);
}
//-----------------------------------------------------------------------------
