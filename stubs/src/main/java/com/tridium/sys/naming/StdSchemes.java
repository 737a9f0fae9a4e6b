// Stand-in for the host framework's standard ord schemes: local:, station:, slot:, h: and service: over the component tree.
package com.tridium.sys.naming;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;

public final class StdSchemes
{
  private StdSchemes() {}

  public static synchronized void registerAll()
  {
    BOrdScheme.register(new Local());
    BOrdScheme.register(new Station());
    BOrdScheme.register(new SlotScheme());
    BOrdScheme.register(new Handle());
    BOrdScheme.register(new Service());
    BOrdScheme.register(javax.baja.neql.BNeqlScheme.INSTANCE);
    BOrdScheme.register(new FileScheme("file"));
    BOrdScheme.register(new FileScheme("module"));
    BOrdScheme.register(new Zip());
    BOrdScheme.register(new Bql());
    BOrdScheme.register(new com.tridium.alarm.BAlarmScheme());
    BOrdScheme.register(javax.baja.history.db.BHistoryScheme.INSTANCE);
    for (String id : new String[] { "foxs", "fox", "ip" }) BOrdScheme.register(new Session(id));
  }

  /** The space a query reaches from the target: the target component's, else the station's. */
  static BComponentSpace space(OrdTarget base)
  {
    BObject b = base.get();
    if (b instanceof BComponent && ((BComponent) b).getComponentSpace() != null) return ((BComponent) b).getComponentSpace();
    if (b instanceof BComponentSpace) return (BComponentSpace) b;
    BComponent c = base.getComponent();
    if (c != null && c.getComponentSpace() != null) return c.getComponentSpace();
    if (Sys.getStation() != null && Sys.getStation().getComponentSpace() != null) return Sys.getStation().getComponentSpace();
    throw new UnresolvedException("No component space for " + b);
  }

  static final class Local extends BOrdScheme
  {
    Local() { super("local"); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q) { return new OrdTarget(base, BLocalHost.INSTANCE); }
  }

  static final class Station extends BOrdScheme
  {
    Station() { super("station"); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      // Unlike the framework, where station: gives the station of the session reached so far, this
      // stub gives the station running in this VM whatever the base is.
      if (Sys.getStation() == null) throw new UnresolvedException("No station");
      return new OrdTarget(base, Sys.getStation());
    }
  }

  static final class SlotScheme extends BOrdScheme
  {
    SlotScheme() { super("slot"); }

    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      SlotPath path = q instanceof SlotPath ? (SlotPath) q : new SlotPath(q.getBody());
      BObject cur = base.get();
      if (path.isAbsolute() || !(cur instanceof BComplex)) cur = space(base).getRootComponent();
      BComplex owner = null;
      Slot slot = null;
      for (String name : path.getNames())
      {
        if (name.equals("..")) { cur = ((BComplex) cur).getParent(); owner = null; slot = null; if (cur == null) throw new UnresolvedException(q.toString()); continue; }
        if (!(cur instanceof BComplex)) throw new UnresolvedException(q.toString());
        BComplex c = (BComplex) cur;
        Slot s = c.getSlot(name);
        if (s == null) throw new UnresolvedException(q.toString());
        owner = c;
        slot = s;
        cur = s instanceof Property ? (BValue) c.get((Property) s) : null;
        if (cur == null && !(s instanceof Property)) return OrdTarget.makeWithSlot(base, c, s, null);
      }
      return owner == null ? new OrdTarget(base, cur) : OrdTarget.makeWithSlot(base, owner, slot, cur);
    }
  }

  static final class Handle extends BOrdScheme
  {
    Handle() { super("h"); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      BComponent c = space(base).findByHandle(q.getBody().trim());
      if (c == null) throw new UnresolvedException(q.toString());
      return new OrdTarget(base, c);
    }
  }

  /** file: over the machine's file system (or the file space the base is in), module: over the class path. */
  static final class FileScheme extends BOrdScheme
  {
    FileScheme(String id) { super(id); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      FilePath path = q instanceof FilePath ? (FilePath) q : new FilePath(getId(), q.getBody());
      BFileSpace space = getId().equals("module") ? BModuleFileSpace.INSTANCE : BFileSystem.INSTANCE;
      BObject b = base.get();
      if (!path.isAbsolute() && b instanceof BIFile && ((BIFile) b).getFileSpace() != null)
      {
        space = ((BIFile) b).getFileSpace();
        path = ((BIFile) b).getFilePath().merge(path);
      }
      return new OrdTarget(base, (BObject) space.resolveFile(path));
    }
  }

  /** zip: a path inside the zip or jar file reached so far. */
  static final class Zip extends BOrdScheme
  {
    Zip() { super("zip"); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      if (!(base.get() instanceof BIFile)) throw new UnresolvedException("zip: needs a file: " + q);
      try { return new OrdTarget(base, (BObject) new BZipFileSpace((BIFile) base.get()).resolveFile(new FilePath(q.getBody()))); }
      catch (java.io.IOException e) { throw new UnresolvedException(e.getMessage()); }
    }
  }

  /** bql: runs the query from the object reached so far. */
  static final class Bql extends BOrdScheme
  {
    Bql() { super("bql"); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      BObject b = base.get();
      if (b instanceof BLocalHost && Sys.getStation() != null) b = Sys.getStation();
      return new OrdTarget(base, (BObject) javax.baja.bql.BqlQuery.make(q.getBody()).execute(b, base.getContext()));
    }
  }

  /** fox:, foxs:, ip: lead to a station session; here the only station is this one, so they pass the base on. */
  static final class Session extends BOrdScheme
  {
    Session(String id) { super(id); }
    /**
     * The query's host and port are ignored, so "ip:somehost|fox:|station:|slot:/a" ends at slot
     * /a of the local station. In the framework, fox: instead opens a session to the station on
     * the host that ip: names.
     */
    public OrdTarget resolve(OrdTarget base, OrdQuery q) { return base; }
  }

  static final class Service extends BOrdScheme
  {
    Service() { super("service"); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      try { return new OrdTarget(base, Sys.getService(Sys.getType(q.getBody().trim()))); }
      catch (RuntimeException e) { throw new UnresolvedException(q.toString(), e); }
    }
  }
}
