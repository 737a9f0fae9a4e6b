// Stand-in for the host framework's UiLexicon: a module lexicon found from a class
package javax.baja.ui.util;

import javax.baja.util.*;

public class UiLexicon
{
  public static Lexicon makeUiLexicon(Class<?> c) { return Lexicon.make(c); }
}
