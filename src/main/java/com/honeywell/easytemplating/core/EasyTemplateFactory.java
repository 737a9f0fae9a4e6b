/*
 * Chooses the concrete template object for a creation request: a simple object when isEtso is
 * true, otherwise a complex object, both built from the same shell, px browser and creator.
 */
package com.honeywell.easytemplating.core;

import com.honeywell.easytemplating.simpleobject.BEasyTemplatingSimpleObjectCreator;
import com.honeywell.easytemplating.simpleobject.BPxBrowser;

import javax.baja.workbench.BWbShell;

public final class EasyTemplateFactory {

  private EasyTemplateFactory() {
  }

  public static EasyTemplateObject createObject(BWbShell pxViewShell, BPxBrowser px,
      BEasyTemplatingSimpleObjectCreator creator, boolean isEtso) {

    EasyTemplateObject object = null;

    if (isEtso) {
      object = new EasyTemplateSimpleObject(pxViewShell, px, creator);
    } else {
      object = new EasyTemplateComplexObject(pxViewShell, px, creator);
    }
    return object;
  }
}
