// Stand-in for the host framework's UiLexicon: the lexicon of a class's module, read through get and getText.
package javax.baja.ui.util;

import javax.baja.util.*;

public class UiLexicon
{
  public static UiLexicon makeUiLexicon(Class<?> c) { return new UiLexicon(Lexicon.make(c)); }
  private UiLexicon(Lexicon lex) { this.lex = lex; }
  public UiLexicon(Class<?> c) { this(Lexicon.make(c)); }
  public String get(String key) { return lex.get(key); }
  public String get(String key, String def) { return lex.get(key, def); }
  public String getText(String key) { return lex.getText(key); }
  public String getText(String key, Object[] args) { return lex.getText(key, args); }
  private final Lexicon lex;
}
