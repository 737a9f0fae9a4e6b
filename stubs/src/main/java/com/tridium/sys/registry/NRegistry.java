// Stand-in for the host framework's registry: reads every module-include.xml on the class path (types by spec, agents from @AgentOn).
package com.tridium.sys.registry;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class NRegistry
  implements Registry
{
  public static NRegistry get()
  {
    NRegistry r = instance;
    if (r == null)
    {
      synchronized (NRegistry.class)
      {
        if (instance == null) { r = new NRegistry(); r.scan(); instance = r; }
        r = instance;
      }
    }
    return r;
  }

////////////////////////////////////////////////////////////////
// Host packages: the module of the stand-in's own types
////////////////////////////////////////////////////////////////

  private static final String[][] HOST_PACKAGES = {
    { "javax.baja.sys", "baja" }, { "javax.baja.util", "baja" }, { "javax.baja.naming", "baja" },
    { "javax.baja.file.types.text", "file" }, { "javax.baja.file.types.image", "file" }, { "com.tridium.file.types.bog", "file" },
    { "javax.baja.file", "baja" }, { "javax.baja.user", "baja" }, { "javax.baja.security", "baja" },
    { "javax.baja.status", "baja" }, { "javax.baja.space", "baja" }, { "javax.baja.collection", "baja" },
    { "javax.baja.registry", "baja" }, { "javax.baja.job", "baja" }, { "javax.baja.category", "baja" },
    { "javax.baja.tag", "baja" }, { "javax.baja.data", "baja" }, { "javax.baja.agent", "baja" },
    { "javax.baja.license", "baja" }, { "javax.baja.io", "baja" }, { "javax.baja.xml", "baja" },
    { "javax.baja.units", "baja" }, { "javax.baja.timezone", "baja" }, { "javax.baja.nre", "nre" },
    { "javax.baja.alarm", "alarm" }, { "javax.baja.control", "control" }, { "javax.baja.ui", "bajaui" },
    { "javax.baja.workbench", "workbench" }, { "javax.baja.web", "web" }, { "javax.baja.history", "history" },
    { "javax.baja.schedule", "schedule" }, { "javax.baja.bacnet", "bacnet" }, { "javax.baja.driver", "driver" },
    { "javax.baja.gx", "gx" }, { "javax.baja.hx", "hx" }, { "javax.baja.px", "px" }, { "javax.baja.box", "box" },
    { "javax.baja.fox", "fox" }, { "javax.baja.bql", "bql" }, { "javax.baja.rpc", "web" },
    { "com.tridium.sys", "baja" }, { "com.tridium.util", "baja" },
    { "javax.baja.backup", "backup" }, { "javax.baja.history.ext", "history" }, { "javax.baja.alarm.ext", "alarm" }, { "com.tridium.backup", "backup" }, { "com.tridium.history", "history" },
    { "com.tridium.alarm", "alarm" }, { "com.tridium.platform", "platform" }, { "com.tridium.bql.util", "bql" },
    { "com.tridium.bql.filter", "bql" }, { "com.tridium.web", "web" },
    { "com.tridium.fox.sys", "fox" }, { "com.tridium.box", "box" }, { "javax.baja.batchJob", "batchJob" },
    { "javax.baja.virtual", "baja" }, { "javax.baja.ui.pane", "bajaui" }, { "javax.baja.ui.px", "bajaui" },
    { "javax.baja.ui.table", "bajaui" }, { "javax.baja.ui.tree", "bajaui" }, { "javax.baja.ui.list", "bajaui" },
    { "javax.baja.ui.text", "bajaui" }, { "javax.baja.ui.enums", "bajaui" }, { "javax.baja.ui.event", "bajaui" },
    { "com.tridium.kitpx", "kitPx" }, { "com.tridium.template", "template" },
    { "javax.baja.bacnet.datatypes", "bacnet" }, { "javax.baja.bacnet.enums", "bacnet" },
    { "javax.baja.bacnet.point", "bacnet" }, { "javax.baja.bacnet.config", "bacnet" },
    { "javax.baja.bacnet.export", "bacnet" }, { "javax.baja.bacnet.alarm", "bacnet" },
    { "javax.baja.bacnet.virtual", "bacnet" }, { "javax.baja.bacnet.util", "bacnet" },
    { "javax.baja.bacnet.util.worker", "bacnet" }, { "javax.baja.bacnet.io", "bacnet" },
    { "com.tridium.bacnet.stack", "bacnet" }, { "com.tridium.bacnet.stack.network", "bacnet" },
    { "com.tridium.bacnet.stack.server", "bacnet" }, { "com.tridium.bacnet.schedule", "bacnet" },
    { "com.tridium.bacnet.history", "bacnet" }, { "com.tridium.bacnet.job", "bacnet" },
    { "com.tridium.bacnetAws", "bacnetAws" }, { "com.tridium.bacnetOws", "bacnetOws" },
    { "javax.baja.driver.point", "driver" }, { "javax.baja.driver.ping", "driver" },
    { "javax.baja.driver.loadable", "driver" }, { "javax.baja.driver.util", "driver" },
    { "javax.baja.driver.history", "driver" }, { "javax.baja.driver.schedule", "driver" },
    { "javax.baja.control.trigger", "control" },
    { "com.tridium.ndriver.datatypes", "ndriver" }, { "com.tridium.ndriver.comm.udp", "ndriver" },
  };

  /** [module, typeName] of a class: from the module-include.xml files, else from its package. */
  public String[] moduleAndName(Class<?> cls)
  {
    String[] mn = byClass.get(cls.getName());
    if (mn != null) return mn;
    return new String[] { moduleOfPackage(cls), defaultTypeName(cls) };
  }

  private String moduleOfPackage(Class<?> cls)
  {
    String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
    for (String p = pkg; !p.isEmpty(); p = p.contains(".") ? p.substring(0, p.lastIndexOf('.')) : "")
    {
      for (String[] hp : HOST_PACKAGES) if (hp[0].equals(p)) return hp[1];
      String m = packageModules.get(p);
      if (m != null) return m;
    }
    String[] parts = pkg.split("\\.");
    if (parts.length >= 3 && (parts[0].equals("javax") || parts[0].equals("com"))) return parts[2];
    return parts[parts.length - 1];
  }

  private static String defaultTypeName(Class<?> cls)
  {
    String n = cls.getName().substring(cls.getName().lastIndexOf('.') + 1).replace('$', '_');
    if (n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1))) n = n.substring(1);
    return n;
  }

  /** The class of a spec "module:Name", or null. */
  public Class<?> classForSpec(String spec)
  {
    String cn = bySpec.get(spec);
    if (cn != null) return load(cn);
    int colon = spec.indexOf(':');
    if (colon < 0) return null;
    String module = spec.substring(0, colon);
    String name = spec.substring(colon + 1);
    for (String[] hp : HOST_PACKAGES)
    {
      if (!hp[1].equals(module)) continue;
      for (String cand : new String[] { hp[0] + ".B" + name, hp[0] + "." + name })
      {
        Class<?> c = load(cand);
        if (c != null && Sys.loadType(c).toString().equals(spec)) return c;
      }
    }
    return null;
  }

  private static Class<?> load(String className)
  {
    try { return Class.forName(className, true, loader()); }
    catch (ClassNotFoundException | LinkageError e) { return null; }
  }

  static Class<?> loadQuiet(String className)
  {
    try { return Class.forName(className, false, loader()); }
    catch (ClassNotFoundException | LinkageError e) { return null; }
  }

  private static ClassLoader loader()
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    return cl != null ? cl : NRegistry.class.getClassLoader();
  }

  public boolean hasModule(String name) { return modules.containsKey(name); }

////////////////////////////////////////////////////////////////
// Registry
////////////////////////////////////////////////////////////////

  public TypeInfo getType(String spec)
  {
    Class<?> c = classForSpec(spec);
    if (c == null) throw new javax.baja.sys.TypeNotFoundException(spec);
    return new NTypeInfo(Sys.loadType(c));
  }

  public TypeInfo getType(Type type) { return new NTypeInfo(type); }

  public ModuleInfo[] getModules() { return modules.values().toArray(new ModuleInfo[0]); }

  public ModuleInfo getModule(String name) { return modules.get(name); }

  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    List<TypeInfo> out = new ArrayList<>();
    Class<?> b = base.getTypeSpec().getResolvedType().getTypeClass();
    for (String cn : byClass.keySet())
    {
      Class<?> c = loadQuiet(cn);
      if (c == null || !b.isAssignableFrom(c) || c.isInterface() || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) continue;
      out.add(new NTypeInfo(Sys.loadType(c)));
    }
    return out.toArray(new TypeInfo[0]);
  }

  public AgentList getAgents(TypeInfo target)
  {
    NAgentList list = new NAgentList();
    List<NAgentInfo> direct = new ArrayList<>(), directRest = new ArrayList<>(), preferred = new ArrayList<>(), rest = new ArrayList<>(), last = new ArrayList<>();
    for (String cn : byClass.keySet())
    {
      Class<?> c = loadQuiet(cn);
      NiagaraType nt = c == null ? null : c.getAnnotation(NiagaraType.class);
      if (nt == null) continue;
      for (AgentOn on : nt.agent())
      {
        if (!appliesTo(on, target)) continue;
        NAgentInfo ai = new NAgentInfo(new NTypeInfo(Sys.loadType(c)), 0, String.join("", on.requiredPermissions()));
        // agents registered on the type itself come before those it inherits from a supertype
        if (java.util.Arrays.asList(on.types()).contains(target.getTypeSpec().toString())) { (on.defaultAgent() == AgentOn.Preference.PREFERRED ? direct : directRest).add(ai); continue; }
        if (on.defaultAgent() == AgentOn.Preference.PREFERRED) preferred.add(ai);
        else if (on.defaultAgent() == AgentOn.Preference.NOT_PREFERRED) last.add(ai);
        else rest.add(ai);
      }
    }
    for (NAgentInfo a : direct) list.add(a);
    for (NAgentInfo a : directRest) list.add(a);
    for (NAgentInfo a : preferred) list.add(a);
    for (NAgentInfo a : rest) list.add(a);
    for (NAgentInfo a : last) list.add(a);
    return list;
  }

  private boolean appliesTo(AgentOn on, TypeInfo target)
  {
    for (String spec : on.types())
    {
      if (spec.equals(target.getTypeSpec().toString())) return true;
      Class<?> c = classForSpec(spec);
      if (c != null && target.is(Sys.loadType(c))) return true;
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// Scan
////////////////////////////////////////////////////////////////

  private void scan()
  {
    Set<String> moduleNames = new LinkedHashSet<>();
    try
    {
      Enumeration<URL> roots = loader().getResources("");
      while (roots.hasMoreElements())
      {
        URL u = roots.nextElement();
        if ("file".equals(u.getProtocol())) scanDir(new File(u.toURI()), moduleNames);
      }
      for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
      {
        if (entry.isEmpty()) continue;
        File f = new File(entry);
        if (f.isDirectory()) scanDir(f, moduleNames);
        else if (f.isFile() && f.getName().endsWith(".jar")) scanJar(f, moduleNames);
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "registry scan", e);
    }
    for (String m : moduleNames) readModule(m);
  }

  private static void scanDir(File dir, Set<String> out)
  {
    File[] kids = dir.listFiles();
    if (kids == null) return;
    for (File k : kids) if (new File(k, "module-include.xml").isFile()) out.add(k.getName());
  }

  private static void scanJar(File jar, Set<String> out)
  {
    try (JarFile jf = new JarFile(jar))
    {
      Enumeration<JarEntry> en = jf.entries();
      while (en.hasMoreElements())
      {
        String n = en.nextElement().getName();
        if (n.endsWith("/module-include.xml") && n.indexOf('/') == n.lastIndexOf('/')) out.add(n.substring(0, n.indexOf('/')));
      }
    }
    catch (Exception e) { /* not a readable jar: no modules in it */ }
  }

  private void readModule(String module)
  {
    URL u = loader().getResource(module + "/module-include.xml");
    if (u == null) return;
    try (InputStream in = u.openStream())
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      Document doc = f.newDocumentBuilder().parse(in);
      Element root = doc.getDocumentElement();
      modules.put(module, new NModuleInfo(module, root.getAttribute("vendor"), root.getAttribute("vendorVersion"), root.getAttribute("description")));
      NodeList types = doc.getElementsByTagName("type");
      for (int i = 0; i < types.getLength(); ++i)
      {
        Element t = (Element) types.item(i);
        String name = t.getAttribute("name");
        String cls = t.getAttribute("class");
        if (name.isEmpty() || cls.isEmpty()) continue;
        byClass.put(cls, new String[] { module, name });
        bySpec.put(module + ":" + name, cls);
        if (cls.contains(".")) packageModules.putIfAbsent(cls.substring(0, cls.lastIndexOf('.')), module);
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "cannot read " + u, e);
    }
  }

  private static final Logger LOG = Logger.getLogger("baja.registry");
  private static volatile NRegistry instance;

  private final Map<String, String[]> byClass = new LinkedHashMap<>();
  private final Map<String, String> bySpec = new LinkedHashMap<>();
  private final Map<String, String> packageModules = new LinkedHashMap<>();
  private final Map<String, ModuleInfo> modules = new LinkedHashMap<>();
}
