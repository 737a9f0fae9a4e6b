// Stand-in for the host framework's Lexicon: a module's localized texts, read from the class-path resource <module>/<module>.lexicon (properties format).
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public class Lexicon
{
  public static Lexicon make(String module) { return make(module, (String) null); }

  public static Lexicon make(String module, Context cx) { return make(module, cx == null ? null : cx.getLanguage()); }

  /** The lexicon of the module a class belongs to. */
  public static Lexicon make(Class<?> cls) { return make(Sys.getModuleForClass(cls).getModuleName()); }

  public static Lexicon make(Class<?> cls, Context cx) { return make(Sys.getModuleForClass(cls).getModuleName(), cx); }

  public static Lexicon make(String module, String language)
  {
    String lang = language == null ? Sys.getLanguage() : language;
    return CACHE.computeIfAbsent(module + "/" + lang, k -> new Lexicon(module, lang));
  }

  /** The texts of a module in a language (subclasses such as the UI lexicon build on it). */
  protected Lexicon(String module, String language)
  {
    this.module = module;
    this.language = language;
    load(module + "/" + module + ".lexicon");
    if (language != null && !language.isEmpty()) load(module + "/" + module + "_" + language + ".lexicon");
  }

  /** A lexicon reading the same texts as another. */
  protected Lexicon(Lexicon base)
  {
    this.module = base.module;
    this.language = base.language;
    this.texts.putAll(base.texts);
  }

  private void load(String resource)
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    URL u = cl == null ? null : cl.getResource(resource);
    if (u == null) u = Lexicon.class.getClassLoader().getResource(resource);
    if (u == null) return;
    try (InputStream in = u.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8))
    {
      Properties p = new Properties();
      p.load(r);
      for (String k : p.stringPropertyNames()) texts.put(k, p.getProperty(k));
    }
    catch (java.io.IOException e)
    {
      java.util.logging.Logger.getLogger("baja.lexicon").warning("Cannot read " + resource + ": " + e);
    }
  }

  public String getModuleName() { return module; }

  public String getLanguage() { return language; }

  /** The text of a key, or the key itself when missing. */
  public String get(String key) { return get(key, key); }

  /** The text of a key, or the fallback when missing. */
  public String get(String key, String def) { String v = texts.get(key); return v == null ? def : v; }

  public String getText(String key) { return get(key); }

  public String getText(String key, Object[] args) { return format(get(key), args); }

  public String getText(String key, Object arg) { return format(get(key), new Object[] { arg }); }

  public String getText(String key, Object a, Object b) { return format(get(key), new Object[] { a, b }); }

  public String getText(String key, Object a, Object b, Object c) { return format(get(key), new Object[] { a, b, c }); }

  public boolean contains(String key) { return texts.containsKey(key); }

  public String[] list() { return texts.keySet().toArray(new String[0]); }

  private static String format(String pattern, Object[] args)
  {
    if (args == null || args.length == 0) return pattern;
    try { return MessageFormat.format(pattern.replace("'", "''"), args); }
    catch (IllegalArgumentException e) { return pattern; }
  }

  private static final Map<String, Lexicon> CACHE = new ConcurrentHashMap<>();

  private final String module;
  private final String language;
  private final Map<String, String> texts = new ConcurrentHashMap<>();
}
