// Stand-in for the host framework's UiLexicon: the lexicon of a class's module, read through get and getText.
package javax.baja.ui.util;

import javax.baja.util.*;

public class UiLexicon extends Lexicon
{
  public static UiLexicon makeUiLexicon(Class<?> c) { return new UiLexicon(c); }
  public UiLexicon(Class<?> c) { super(Lexicon.make(c)); }
}
