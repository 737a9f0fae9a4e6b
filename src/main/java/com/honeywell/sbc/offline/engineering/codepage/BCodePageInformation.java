/* A code page that reads the project without a fault, with the project's words as it reads them. */
package com.honeywell.sbc.offline.engineering.codepage;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BCodePageInformation extends BComponent {

  public static final Property codePage = newProperty(Flags.READONLY, "", null);
  public String getCodePage() { return getString(codePage); }
  public void setCodePage(String v) { setString(codePage, v, null); }

  public static final Property words = newProperty(Flags.READONLY, "", null);
  public String getWords() { return getString(words); }
  public void setWords(String v) { setString(words, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCodePageInformation.class);
}
