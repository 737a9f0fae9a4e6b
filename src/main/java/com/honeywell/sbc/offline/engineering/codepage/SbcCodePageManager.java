/*
 * Finds the code page of the project's point-definition CSV. Type 1 tries each encoding of the
 * encodings list: each that decodes the file without a fault gets a BCodePageInformation child
 * with the words it reads, and the first becomes the identified code page. Any type then reads the
 * words (the non-ASCII ones, else all) with the selected code page into processedWords, and with
 * the identified one into suggestedWords.
 */
package com.honeywell.sbc.offline.engineering.codepage;

import com.honeywell.sbc.offline.engineering.common.ISbcImportManager;
import com.honeywell.sbc.offline.engineering.common.SbcCommonFileManager;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class SbcCodePageManager implements ISbcImportManager {

  public SbcCodePageManager(BSbcOfflineEngineeringService service) {
    this.service = service;
  }

  @Override
  public void findCodePageAlongWithWords(int type) throws OfflineEngineeringException {
    BCodePageContainer container = service.getCodePage();
    byte[] content = readProject();
    if (type == 1) {
      try {
        for (String name : SbcCommonFileManager.readFileEncodings()) {
          String words = decode(content, name);
          if (words == null) continue;
          BCodePageInformation info = new BCodePageInformation();
          info.setCodePage(name);
          info.setWords(words);
          container.add(SlotPath.escape(name), info);
          if (!container.getIsCodePageAvailable()) {
            container.setIdentifiedCodePage(name);
            container.setIsCodePageAvailable(true);
          }
        }
      } catch (OfflineEngineeringException e) {
        throw e;
      } catch (Exception e) {
        throw new OfflineEngineeringException("Unable to read the encodings list", e);
      }
    }
    String processed = decode(content, container.getSelectedCodePage());
    container.setProcessedWords(processed == null ? "" : processed);
    String suggested = decode(content, container.getIdentifiedCodePage());
    container.setSuggestedWords(suggested == null ? "" : suggested);
  }

  private byte[] readProject() throws OfflineEngineeringException {
    try {
      BObject target = service.getInputLocation().get();
      if (target instanceof BIDirectory) {
        for (BIFile f : ((BIDirectory) target).listFiles())
          if (f.getFileName().equalsIgnoreCase(service.getCsvFileSettings().getFileName())) return f.read();
        throw new OfflineEngineeringException("The project has no " + service.getCsvFileSettings().getFileName());
      }
      return ((BIFile) target).read();
    } catch (OfflineEngineeringException e) {
      throw e;
    } catch (Exception e) {
      throw new OfflineEngineeringException("No project at " + service.getInputLocation(), e);
    }
  }

  /** The words of the content as the code page reads them, or null when it cannot read them. */
  static String decode(byte[] content, String codePage) {
    String text;
    try {
      text = Charset.forName(codePage).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(content)).toString();
    } catch (Exception e) {
      return null;
    }
    Set<String> all = new LinkedHashSet<>();
    Set<String> nonAscii = new LinkedHashSet<>();
    for (String word : text.split("[\\s,;:\"]+")) {
      if (word.isEmpty()) continue;
      all.add(word);
      if (!word.chars().allMatch(c -> c < 128)) nonAscii.add(word);
    }
    return String.join(" ", nonAscii.isEmpty() ? all : nonAscii);
  }

  @Override
  public void scan() {}

  @Override
  public void create() {}

  @Override
  public BBoolean update(BComponent component) { return BBoolean.FALSE; }

  @Override
  public void reset() {}

  private final BSbcOfflineEngineeringService service;
}
