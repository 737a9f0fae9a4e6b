// Stand-in for the host framework's LocalizableRuntimeException: an unchecked exception whose message is a lexicon key of a module.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException
  extends BajaRuntimeException
{
  public LocalizableRuntimeException(String lexicon, String key) { this(lexicon, key, null, null); }

  public LocalizableRuntimeException(String lexicon, String key, Object[] args) { this(lexicon, key, args, null); }

  public LocalizableRuntimeException(String lexicon, String key, Throwable cause) { this(lexicon, key, null, cause); }

  public LocalizableRuntimeException(String lexicon, String key, Object[] args, Throwable cause)
  {
    super(key, cause);
    this.lexicon = lexicon;
    this.key = key;
    this.args = args;
  }

  public String getLexicon() { return lexicon; }
  public String getKey() { return key; }

  public String getLocalizedMessage() { return getLocalizedMessage(null); }

  public String getLocalizedMessage(Context cx)
  {
    String pattern = Lexicon.make(lexicon, cx).get(key, key);
    return args == null ? pattern : java.text.MessageFormat.format(pattern, args);
  }

  public String getMessage() { return getLocalizedMessage(null); }

  private final String lexicon;
  private final String key;
  private final Object[] args;
}
