/*
 * How the point-definition CSV of a project is read: its file name in the project folder, the
 * character set, the field delimiter and whether the first line names the columns.
 */
package com.honeywell.sbc.offline.engineering.enhancements;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BCsvFileSettings extends BStruct {

  public static final Property fileName = newProperty(0, "points.csv", null);
  public String getFileName() { return getString(fileName); }
  public void setFileName(String v) { setString(fileName, v, null); }

  public static final Property encoding = newProperty(0, "UTF8", null);
  public String getEncoding() { return getString(encoding); }
  public void setEncoding(String v) { setString(encoding, v, null); }

  public static final Property delimiter = newProperty(0, ",", null);
  public String getDelimiter() { return getString(delimiter); }
  public void setDelimiter(String v) { setString(delimiter, v, null); }

  public static final Property firstLineIsHeader = newProperty(0, true, null);
  public boolean getFirstLineIsHeader() { return getBoolean(firstLineIsHeader); }
  public void setFirstLineIsHeader(boolean v) { setBoolean(firstLineIsHeader, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileSettings.class);
}
