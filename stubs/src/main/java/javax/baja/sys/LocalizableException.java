// Stand-in for the host framework's LocalizableException: a checked exception whose message is a lexicon key of a module.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableException
  extends BajaException
{
  public LocalizableException(String lexicon, String key) { this(lexicon, key, null, null); }

  public LocalizableException(javax.baja.util.Lexicon lexicon, String key) { this(lexicon.getModuleName(), key, null, null); }

  public LocalizableException(String lexicon, String key, Object[] args) { this(lexicon, key, args, null); }

  public LocalizableException(String lexicon, String key, Object[] args, Throwable cause)
  {
    super(key, cause);
    this.lexicon = lexicon;
    this.key = key;
    this.args = args;
  }

  public String getMessage()
  {
    String pattern = Lexicon.make(lexicon).get(key, key);
    return args == null ? pattern : java.text.MessageFormat.format(pattern, args);
  }

  private final String lexicon;
  private final String key;
  private final Object[] args;
}
