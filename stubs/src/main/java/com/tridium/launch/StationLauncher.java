// Stand-in for the host framework's station launcher: copies a station home to target/station, decodes config.bog, starts it and serves its web on 127.0.0.1.
package com.tridium.launch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.baja.io.ValueDocDecoder;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import com.tridium.web.WebHost;

public final class StationLauncher
{
  private StationLauncher() {}

  /** Argument: the station home folder (default stubs/station). Port: -Dstation.port (default 8080). */
  public static void main(String[] args) throws Exception
  {
    Path source = new File(args.length > 0 ? args[0] : "stubs/station").toPath();
    Path home = new File("target/station").toPath();
    copyHome(source, home);
    int port = Integer.getInteger("station.port", 8080);
    WebHost web = start(home.toFile(), port);
    System.out.println("Station " + Sys.getStation().getStationName() + " started; web on http://127.0.0.1:" + web.getPort() + "/");
    web.join();
  }

  /** Decodes home/config.bog, starts the station top-down and serves it on 127.0.0.1 (port 0: any free port). */
  public static WebHost start(File home, int port) throws Exception
  {
    System.setProperty("baja.stationHome", home.getAbsolutePath());
    BStation station;
    try (ValueDocDecoder decoder = new ValueDocDecoder(new File(home, "config.bog")))
    {
      station = (BStation) decoder.decodeDocument();
    }
    SbcDeviceStandIn.startFor(station);
    Sys.startStation(station);
    return WebHost.start(port);
  }

  static void copyHome(Path source, Path target) throws IOException
  {
    if (Files.exists(target))
      try (Stream<Path> old = Files.walk(target))
      {
        old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
      }
    Files.createDirectories(target.toAbsolutePath().getParent());
    try (Stream<Path> files = Files.walk(source))
    {
      for (Path p : (Iterable<Path>) files::iterator)
        Files.copy(p, target.resolve(source.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
