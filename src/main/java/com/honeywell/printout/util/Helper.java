package com.honeywell.printout.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import com.honeywell.printout.PrintoutConfig;

/**
 * Checks and look-ups of the printout: the licence, the stations a project can
 * document and whether a part (tag) of such a station runs here.
 */
public class Helper
{
  /** True when the licence manager grants the printout feature. */
  public static boolean isLicenseValid()
  {
    try
    {
      Sys.getLicenseManager().checkFeature("Honeywell", "printout");
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * True when the station runs in this host and its part named by the tag is
   * running: its saved file may then differ from what runs.
   */
  public static boolean isStationRunning(String station, String tag)
  {
    BStation running = Sys.getStation();
    if ((null == running) || !running.getStationName().equals(station))
      return false;
    BValue part = running.get(tag);
    return (part instanceof BComponent) && ((BComponent) part).isRunning();
  }

  /** The names of the stations under the stations folder, sorted. */
  public static String[] getStations()
  {
    File[] dirs = BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathStations).listFiles(File::isDirectory);
    if (null == dirs)
      return new String[0];
    String[] names = new String[dirs.length];
    for (int i = 0; i < dirs.length; i++)
      names[i] = dirs[i].getName();
    Arrays.sort(names);
    return names;
  }

  /** The station's saved component tree: the root component element of its config.bog. */
  public static XElem loadStation(String station) throws Exception
  {
    File bog = new File(new File(BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathStations), station), "config.bog");
    try (InputStream in = new FileInputStream(bog))
    {
      return XParser.make(in).parse(true).elem("p");
    }
  }

  /** The tags of a station: the names of its top components (Services, Drivers...). */
  public static String[] getStationTags(String station)
  {
    List<String> tags = new ArrayList<String>();
    try
    {
      for (XElem child : loadStation(station).elems("p"))
        if (null != child.get("t", null))
          tags.add(child.get("n", ""));
    }
    catch (Exception e)
    {
      ModuleLog.warning("Cannot read station " + station + ": " + e.getMessage());
    }
    return tags.toArray(new String[tags.size()]);
  }
}
