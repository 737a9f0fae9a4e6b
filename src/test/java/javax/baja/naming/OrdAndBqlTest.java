package javax.baja.naming;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.agent.AgentList;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.file.BIFile;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.*;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OrdAndBqlTest
{
  public static class BPoint extends BComponent
  {
    public static final Property value = newProperty(0, 0.0, null);
    public static final Property enabled = newProperty(0, true, null);
    public static final Type TYPE = Sys.loadType(BPoint.class);
    public Type getType() { return TYPE; }
  }

  @NiagaraType(agent = @AgentOn(types = "coreTest:Point", requiredPermissions = "r"))
  public static class BPointView extends BSingleton
  {
    public static final BPointView INSTANCE = new BPointView();
    public static final Type TYPE = Sys.loadType(BPointView.class);
    public Type getType() { return TYPE; }
  }

  public static class BPointService extends BAbstractService
  {
    public static final Type TYPE = Sys.loadType(BPointService.class);
    public Type getType() { return TYPE; }
  }

  @TempDir File home;
  BStation station;

  @BeforeEach
  void start()
  {
    System.setProperty("baja.stationHome", home.getPath());
    station = new BStation();
    BFolder services = new BFolder();
    station.add("Services", services);
    services.add("PointService", new BPointService());
    BFolder drivers = new BFolder();
    station.add("Drivers", drivers);
    double[] values = { 5, 1, 3 };
    for (int i = 0; i < values.length; ++i)
    {
      BPoint p = new BPoint();
      p.setDouble(BPoint.value, values[i]);
      p.setBoolean(BPoint.enabled, i != 1);
      drivers.add(SlotPath.escape("p " + i), p);
    }
    Sys.startStation(station);
  }

  @AfterEach
  void stop() { Sys.stopStation(); System.clearProperty("baja.stationHome"); }

  @Test
  void registryLexiconAndLicence()
  {
    assertEquals("coreTest:Point", BPoint.TYPE.toString());
    assertSame(BPoint.TYPE, Sys.getType("coreTest:Point"));
    assertEquals("coreTest", Sys.getModuleForClass(BPointView.class).getModuleName());
    assertEquals("1.2", Sys.getModuleForClass(BPoint.class).getVendorVersion());
    assertEquals("baja:Component", BComponent.TYPE.toString());
    AgentList agents = new BPoint().getAgents(null);
    // preferred agents of the project on every value (the easyTemplating tool tip binding) come first
    assertTrue(agents.indexOf("coreTest:PointView") >= 0);
    assertEquals(-1, new BFolder().getAgents(null).indexOf("coreTest:PointView"));

    assertEquals("Test Point", BPoint.TYPE.getDisplayName(null));
    assertEquals("Hello x", Lexicon.make("coreTest").getText("greeting", "x"));
    assertEquals("missing", Lexicon.make("coreTest").get("missing"));
    assertEquals("fb", Lexicon.make("coreTest").get("missing", "fb"));

    assertThrows(FeatureNotLicensedException.class, () -> Sys.getLicenseManager().getFeature("Honeywell", "honAlarmConsole"));
    assertThrows(FeatureNotLicensedException.class, () -> Sys.getLicenseManager().checkFeature("Tridium", "brand"));
  }

  @Test
  void ordsReachComponentsServicesAndFiles() throws Exception
  {
    BComponent p0 = (BComponent) BOrd.make("station:|slot:/Drivers/p$200").get();
    assertEquals("p 0", SlotPath.unescape(p0.getName()));
    assertSame(p0.getParent(), BOrd.make("slot:..").get(p0));
    assertSame(p0, p0.getHandleOrd().get());
    assertSame(p0, BOrd.make(p0.getNavOrd().toString()).get());
    OrdTarget t = BOrd.make("station:|slot:/Drivers/p$200/value").resolve();
    assertEquals(BDouble.make(5), t.get());
    assertSame(p0, t.getComponent());
    assertSame(Sys.getService(BPointService.TYPE), BOrd.make("service:coreTest:PointService").get());
    assertThrows(UnresolvedException.class, () -> BOrd.make("station:|slot:/Nope").get());

    Files.write(new File(home, "a.txt").toPath(), "hi".getBytes(StandardCharsets.UTF_8));
    BIFile f = (BIFile) BOrd.make("file:^a.txt").get();
    assertEquals("hi", new String(f.read(), StandardCharsets.UTF_8));
    assertEquals("txt", f.getExtension());
    BIFile mod = (BIFile) BOrd.make("module://coreTest/coreTest.lexicon").get();
    assertTrue(new String(mod.read(), StandardCharsets.UTF_8).contains("greeting"));
  }

  @Test
  void bqlSelectsFiltersOrdersAndCounts()
  {
    BITable<?> t = (BITable<?>) BOrd.make("station:|slot:/Drivers|bql:select * from coreTest:Point where enabled = true order by value desc").get();
    TableCursor<?> c = t.cursor();
    assertTrue(c.next());
    assertEquals(5.0, ((BPoint) c.get()).getDouble(BPoint.value));
    assertTrue(c.next());
    assertEquals(3.0, ((BPoint) c.get()).getDouble(BPoint.value));
    assertFalse(c.next());

    BITable<?> n = (BITable<?>) BOrd.make("station:|slot:/|bql:select count(1) from coreTest:Point where value >= 3").get();
    TableCursor<?> nc = n.cursor();
    assertTrue(nc.next());
    assertEquals(2, ((BInteger) nc.cell(n.getColumns().get(0))).getInt());

    BITable<?> names = (BITable<?>) BOrd.make("station:|bql:select name, parent.name, type.typeName from coreTest:Point where name like 'p%1'").get();
    TableCursor<?> x = names.cursor();
    assertTrue(x.next());
    assertEquals("Drivers", x.cell(names.getColumns().get(1)).toString());
    assertEquals("Point", x.cell(names.getColumns().get(2)).toString());
    assertFalse(x.next());
    assertEquals("'it''s'", javax.baja.bql.BqlQuery.toBqlLiteral(BString.make("it's")));
  }

  @Test
  void namesAndFacetsRoundTrip() throws Exception
  {
    assertEquals("a$20b$2fc", SlotPath.escape("a b/c"));
    assertEquals("a b/c", SlotPath.unescape(SlotPath.escape("a b/c")));
    assertEquals("$31x", SlotPath.escape("1x"));
    BFacets f = BFacets.make(BFacets.make("min", 2), BFacets.make("var", "s"));
    assertEquals(f, BFacets.DEFAULT.decodeFromString(f.encodeToString()));
    BEnumRange r = BEnumRange.make(new int[] { 2, 5 }, new String[] { "low", "high" });
    assertEquals("high", BDynamicEnum.make(5, r).getTag());
    assertEquals(r, BEnumRange.DEFAULT.decodeFromString(r.encodeToString()));
    assertEquals(BMonth.march, BMonth.make("march"));
    assertEquals(BAbsTime.make(2024, BMonth.february, 29, 10, 5), BAbsTime.DEFAULT.decodeFromString(BAbsTime.make(2024, BMonth.february, 29, 10, 5).encodeToString()));
  }
}
