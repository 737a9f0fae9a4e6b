/*
 * The code-page scan: its flag, the code page chosen and the one identified, the project's words
 * as the chosen code page reads them and as the identified one reads them, and one
 * BCodePageInformation child for each code page that reads the project without a fault.
 */
package com.honeywell.sbc.offline.engineering.codepage;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BCodePageContainer extends BComponent {

  public static final Property codePageScanningState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  public boolean getCodePageScanningState() { return getBoolean(codePageScanningState); }
  public void setCodePageScanningState(boolean v) { setBoolean(codePageScanningState, v, null); }

  public static final Property isCodePageAvailable = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  public boolean getIsCodePageAvailable() { return getBoolean(isCodePageAvailable); }
  public void setIsCodePageAvailable(boolean v) { setBoolean(isCodePageAvailable, v, null); }

  public static final Property selectedCodePage = newProperty(Flags.READONLY | Flags.HIDDEN, "UTF8", null);
  public String getSelectedCodePage() { return getString(selectedCodePage); }
  public void setSelectedCodePage(String v) { setString(selectedCodePage, v, null); }

  public static final Property identifiedCodePage = newProperty(Flags.READONLY | Flags.HIDDEN, "UTF8", null);
  public String getIdentifiedCodePage() { return getString(identifiedCodePage); }
  public void setIdentifiedCodePage(String v) { setString(identifiedCodePage, v, null); }

  public static final Property processedWords = newProperty(Flags.READONLY | Flags.HIDDEN, "", null);
  public String getProcessedWords() { return getString(processedWords); }
  public void setProcessedWords(String v) { setString(processedWords, v, null); }

  public static final Property suggestedWords = newProperty(Flags.READONLY | Flags.HIDDEN, "", null);
  public String getSuggestedWords() { return getString(suggestedWords); }
  public void setSuggestedWords(String v) { setString(suggestedWords, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCodePageContainer.class);
}
