package com.honeywell.galileo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.baja.agent.AgentFilter;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringWritable;
import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.ValueDocDecoder;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;
import javax.baja.web.BWebService;
import javax.baja.web.WebOp;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.galileo.kitpx.converter.BGalileoBooleanToSimple;
import com.honeywell.galileo.kitpx.converter.BGalileoStatusToSimple;
import com.honeywell.galileo.kitpx.converter.BGalileoTextCommToSimple;
import com.honeywell.galileo.kitpx.util.KitpxUtils;
import com.honeywell.galileo.kitpx.widgets.BEasyLabel;
import com.honeywell.galileo.kitpx.widgets.BEasyPicture;
import com.honeywell.galileo.kitpx.widgets.BHxPxEasyPicture;
import com.honeywell.galileo.supervisor.mixin.BGalileoUserPin;
import com.honeywell.galileo.supervisor.services.BGalileoService;
import com.honeywell.galileo.supervisor.ui.BGalileoProfile;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.hx.px.BHxWidgetShell;

/** The supervisor service, profile and about page, and the kitpx bindings, converters and pictures, in a started station. */
class GalileoSupervisorKitPxTest
{
  static final Path HOME = new File("target/supkit-station").toPath();
  static final String PIN = SlotPath.escape("galileoSupervisor_GalileoUserPin");

  @BeforeAll
  static void start() throws Exception
  {
    if (Files.exists(HOME))
      try (Stream<Path> old = Files.walk(HOME)) { old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
    Files.createDirectories(HOME.resolve("img"));
    Path src = new File("src/test/resources/galileoSupervisor/station").toPath();
    Files.copy(src.resolve("config.bog"), HOME.resolve("config.bog"));
    System.setProperty("baja.stationHome", HOME.toAbsolutePath().toString());
    try (ValueDocDecoder decoder = new ValueDocDecoder(HOME.resolve("config.bog").toFile()))
    {
      Sys.startStation((BStation) decoder.decodeDocument());
    }
  }

  @AfterAll
  static void stop() throws Exception
  {
    Sys.stopStation();
  }

  static BComponent slot(String path)
  {
    return (BComponent) BOrd.make("station:|slot:" + path).get();
  }

  static BUser user(String name, int pin)
  {
    BUser u = (BUser) slot("/Services/UserService/" + name);
    ((BGalileoUserPin) u.get(PIN)).setUserPinLevel(pin);
    return u;
  }

  // Job 1: the start enables the PIN mix-in on users, then stops at the refused brand; at steady
  // state the points utility service is gone.
  @Test
  void serviceStartsUpToTheBrandAndRemovesPointsUtility()
  {
    BGalileoService service = (BGalileoService) Sys.getService(BGalileoService.TYPE);
    BUser user = (BUser) slot("/Services/UserService/pin1");
    assertEquals(-1, ((BGalileoUserPin) user.get(PIN)).getUserPinLevel());
    assertEquals("", service.getBrand());
    BWebService web = (BWebService) Sys.getService(BWebService.TYPE);
    assertNull(web.getProperty(SlotPath.escape("force Custom Login Settings at Restart")));
    assertNull(slot("/Services").get("GalileoPointsUtilityService"));
    assertNotNull(slot("/Services").get("GalileoService"));
  }

  // Job 2: the profile is a registered workbench profile; it reads its brand from the licence,
  // which refuses.
  @Test
  void profileIsRegisteredAndNeedsTheBrandLicence()
  {
    assertTrue(Sys.getType("galileoSupervisor:GalileoProfile").is(BWbProfile.TYPE));
    assertThrows(FeatureNotLicensedException.class, () -> new BGalileoProfile(new BWbShell()));
  }

  // Job 3: the profile: scheme is found by its id; the about page needs the brand licence, and any
  // other page is unresolved.
  @Test
  void aboutPageThroughTheProfileScheme()
  {
    assertThrows(FeatureNotLicensedException.class, () -> BOrd.make("profile:/profile/about.html").get());
    assertThrows(UnresolvedException.class, () -> BOrd.make("profile:/profile/other.html").get());
  }

  // Job 4: each PIN-gated binding on a decoded graphic, shown to a user of each level in a
  // browser (Hx) and in the Workbench.
  @Test
  void pinGatedBindingsFollowTheUsersLevel() throws Exception
  {
    String[] widgets = { "value", "boundLabel", "action", "popup" };
    int[][] expect = { { 1, 0, 0 }, { 2, 0, 1 }, { 3, 1, 1 } };
    for (int[] e : expect)
    {
      BUser u = user("pin" + e[0], e[0]);
      BWidget hx = page();
      new BHxWidgetShell(new HxOp(new WebOp(null, null, u), hx, BOrd.make("file:^px/pin.px"))).setContent(hx);
      BWidget wb = page();
      workbench(u).setContent(wb);
      // In the browser the popup binding looks for the user in the station's own session, which
      // names none; it is checked in the Workbench only.
      for (BWidget page : new BWidget[] { hx, wb })
        for (String w : widgets)
        {
          if (page == hx && w.equals("popup")) continue;
          BWidget widget = (BWidget) page.get(w);
          assertEquals(e[1] == 1, widget.getEnabled(), w + " enabled for pin " + e[0]);
          assertEquals(e[2] == 1, widget.getVisible(), w + " visible for pin " + e[0]);
        }
    }
  }

  static BWidget page() throws Exception
  {
    try (FileInputStream in = new FileInputStream("src/test/resources/galileoSupervisor/station/px/pin.px"))
    {
      return new PxDecoder(in).decodeDocument();
    }
  }

  /** A Workbench shell showing the station through a fox session signed in as the user. */
  static BWbShell workbench(BUser u)
  {
    BFoxSession fox = new BFoxSession(new BFoxClientConnection(new FoxSession(u)));
    BComponent remote = new BComponent();
    BServiceContainer services = new BServiceContainer();
    remote.add("Services", services);
    BUserService users = new BUserService();
    services.add("UserService", users);
    users.add(u.getName(), u.newCopy());
    new BComponentSpace("remote", remote) { public BISession getSession() { return fox; } };
    OrdTarget shown = new OrdTarget(new OrdTarget(null, fox), remote, BOrd.make("station:|slot:/"), new BasicContext(u));
    return new BWbShell() { public OrdTarget getActiveOrdTarget() { return shown; } };
  }

  // Job 5: a boolean point's value and status to text; the status must match exactly.
  @Test
  void booleanToSimpleMapsValueAndStatus()
  {
    BBooleanWritable fan = (BBooleanWritable) slot("/Building/Fan");
    BGalileoBooleanToSimple c = new BGalileoBooleanToSimple();
    c.setOn(BString.make("Running"));
    c.setOff(BString.make("Stopped"));
    c.setOverrideOn(BString.make("Hand on"));
    c.setAlarmOn(BString.make("Alarm on"));
    c.setDown(BString.make("Offline"));

    fan.setFallback(new BStatusBoolean(false));
    assertEquals("Stopped", c.convert(fan, BString.DEFAULT, null).toString());
    fan.setFallback(new BStatusBoolean(true));
    assertEquals("Running", c.convert(fan, BString.DEFAULT, null).toString());
    fan.setFallback(new BStatusBoolean(true, BStatus.make(BStatus.ALARM | BStatus.UNACKED_ALARM)));
    assertEquals("Alarm on", c.convert(fan, BString.DEFAULT, null).toString());
    fan.setFallback(new BStatusBoolean(true, BStatus.alarm));
    assertEquals("Running", c.convert(fan, BString.DEFAULT, null).toString());
    fan.setFallback(new BStatusBoolean(false, BStatus.down));
    assertEquals("Offline", c.convert(fan, BString.DEFAULT, null).toString());
    fan.doActive(null);
    assertEquals("Hand on", c.convert(fan, BString.DEFAULT, null).toString());
    fan.doAuto();

    // A read-only point has no status mapping; an image target takes the on mapping as it is,
    // while a text mapping for an image target keeps the target.
    BBooleanPoint ro = new BBooleanPoint();
    ro.setOut(new BStatusBoolean(true, BStatus.down));
    c.setOn(BImage.make("module://galileoKitPx/on.png"));
    assertEquals(BImage.make("module://galileoKitPx/on.png"), c.convert(ro, BImage.NULL, null));
    ro.setOut(new BStatusBoolean(false));
    assertSame(BImage.NULL, c.convert(ro, BImage.NULL, null));
  }

  // Job 5: a status to text: the first set bit in the order disabled, down, alarm, fault, override.
  @Test
  void statusToSimpleTakesTheFirstStatusInOrder()
  {
    BBooleanWritable fan = (BBooleanWritable) slot("/Building/Fan");
    BGalileoStatusToSimple c = new BGalileoStatusToSimple();
    c.init(fan, BString.make("ok"));
    c.setDown(BString.make("down %out.value%"));
    c.setAlarm(BString.make("alarm"));
    fan.setFallback(new BStatusBoolean(true, BStatus.make(BStatus.DOWN | BStatus.ALARM)));
    assertEquals("down true", c.convert(fan, BString.DEFAULT, null).toString());
    fan.setFallback(new BStatusBoolean(true));
    assertEquals("ok", c.convert(fan, BString.DEFAULT, null).toString());
    // a mapping of another type than the target gives no value
    assertNull(c.convert(fan, BImage.NULL, null));
  }

  // Job 5: a command text (I/O) to text, with the on/off text put in the status mapping.
  @Test
  void textCommToSimpleReplacesTheCommandLetter()
  {
    BStringWritable mode = (BStringWritable) slot("/Building/Mode");
    BGalileoTextCommToSimple c = new BGalileoTextCommToSimple();
    c.setOn(BString.make("Running"));
    c.setOverride(BString.make("Hand %out.value%"));
    c.setNumber(BString.make("Speed %out.value%"));
    mode.setFallback(new BStatusString("I"));
    assertEquals("Running", c.convert(mode, BString.DEFAULT, null).toString());
    mode.setIn8(new BStatusString("I"));
    assertEquals("Hand Running", c.convert(mode, BString.DEFAULT, null).toString());
    mode.setIn8(new BStatusString("", BStatus.nullStatus));
    mode.setFallback(new BStatusString("42"));
    assertEquals("Speed 42", c.convert(mode, BString.DEFAULT, null).toString());
    // a numeric point, a status source too, maps by its value
    BNumericPoint flow = new BNumericPoint();
    flow.setOut(new BStatusNumeric(42));
    assertEquals("Speed 42.0", c.convert(flow, BString.DEFAULT, null).toString());
  }

  // Job 6: an image kept encrypted in the palette scheme is sized and sent to the browser plain.
  @Test
  void encryptedPictureIsShownDecrypted() throws Exception
  {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
    byte[] enc = KitpxUtils.encrypt(png.toByteArray());
    assertFalse(new String(enc, "ISO-8859-1").contains("PNG"));
    Files.write(HOME.resolve("img/logo.png"), enc);

    BEasyPicture picture = new BEasyPicture();
    picture.setImage(BImage.make("file:^img/logo.png"));
    picture.computePreferredSize();
    assertEquals(7, picture.getPreferredWidth());
    assertEquals(5, picture.getPreferredHeight());

    assertSame(BHxPxEasyPicture.INSTANCE,
      picture.getAgents().filter(AgentFilter.is(BHxPxWidget.TYPE)).get(0).getInstance());
    HxOp op = new HxOp(null, picture, BOrd.NULL);
    BHxPxEasyPicture.INSTANCE.update(100, 100, true, op);
    Matcher m = Pattern.compile("updatePictureImage\\('data:image/png;base64,([^']+)'").matcher(op.getHtml());
    assertTrue(m.find(), op.getHtml());
    assertArrayEquals(png.toByteArray(), Base64.getDecoder().decode(m.group(1)));
    // a label keeps the encrypted image's ord and shows the plain image
    BEasyLabel label = new BEasyLabel();
    label.setImage(BImage.make("file:^img/logo.png"));
    label.computePreferredSize();
    assertEquals(BImage.make("file:^img/logo.png"), label.getEncryptedImagePath());
    assertEquals(7, label.getImage().getWidth());

    // an SVG is sized by the picture's drawing backend and sent as SVG
    String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"30\"/>";
    Files.write(HOME.resolve("img/icon.svg"), KitpxUtils.encrypt(svg.getBytes("UTF-8")));
    picture.setImage(BImage.make("file:^img/icon.svg"));
    picture.computePreferredSize();
    assertEquals(40, picture.getPreferredWidth());
    assertEquals(30, picture.getPreferredHeight());
    op = new HxOp(null, picture, BOrd.NULL);
    BHxPxEasyPicture.INSTANCE.update(100, 100, true, op);
    assertTrue(op.getHtml().contains("data:image/svg+xml;base64," + Base64.getEncoder().encodeToString(svg.getBytes("UTF-8"))));
    // bytes outside the scheme are not decrypted
    assertEquals(0, KitpxUtils.decrypt(png.toByteArray()).length);
  }
}
