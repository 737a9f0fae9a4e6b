package com.honeywell.printout;

import javax.baja.file.FilePath;

/**
 * Where the printout keeps its files: the projects, the export file handed to
 * the printout program, that program, and the stations a project documents.
 */
public class PrintoutConfig
{
  public static final FilePath _pathProjectsFile = new FilePath("~printout/projects.xml");
  public static final FilePath _pathExportFile = new FilePath("~printout/export.xml");
  public static final FilePath _pathPrintoutExe = new FilePath("!bin/printout");
  /** One folder a station, holding its config.bog. */
  public static final FilePath _pathStations = new FilePath("~stations");
}
