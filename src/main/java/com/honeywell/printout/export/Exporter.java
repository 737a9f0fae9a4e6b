package com.honeywell.printout.export;

import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

import com.honeywell.printout.util.Helper;

/**
 * Writes the information of a station's selected parts (tags), read from its
 * saved config.bog, to the export file the printout program reads.
 */
public class Exporter
{
  public Exporter(String station, boolean closeOnFinish)
  {
    this.station = station;
    this.closeOnFinish = closeOnFinish;
  }

  /** The error of the last export, or null when it went through or was canceled. */
  public String getError() { return error; }

  /** Stops the export before its next tag. */
  public void cancel() { canceled = true; }

  /**
   * Exports the tags of the station for the project into the file; an error
   * is kept for getError.
   */
  public void export(BIFile file, String project, String[] tags)
  {
    error = null;
    canceled = false;
    try
    {
      XElem stationElem = Helper.loadStation(station);
      XElem root = new XElem("printout")
        .addAttr("project", project)
        .addAttr("station", station)
        .addAttr("closeOnFinish", String.valueOf(closeOnFinish));
      for (String tag : tags)
      {
        if (canceled)
          return;
        XElem part = null;
        for (XElem child : stationElem.elems("p"))
          if (tag.equals(child.get("n", null)))
            part = child;
        if (null == part)
          throw new Exception("Station " + station + " holds no " + tag);
        root.addContent(slot(part, tag));
      }
      try (OutputStream out = file.getOutputStream())
      {
        XWriter w = new XWriter(out);
        w.w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        root.write(w, 0);
        w.flush();
      }
    }
    catch (Exception e)
    {
      error = e.getMessage();
    }
  }

  /** A bog property element as a slot: its name, type, value and slots. */
  private static XElem slot(XElem p, String name)
  {
    XElem slot = new XElem("slot").addAttr("name", name);
    if (null != p.get("t", null))
      slot.addAttr("type", p.get("t", null));
    if (null != p.get("v", null))
      slot.addAttr("value", p.get("v", null));
    for (XElem child : p.elems("p"))
      slot.addContent(slot(child, child.get("n", "")));
    return slot;
  }

  private final String station;
  private final boolean closeOnFinish;
  private volatile boolean canceled;
  private String error;
}
