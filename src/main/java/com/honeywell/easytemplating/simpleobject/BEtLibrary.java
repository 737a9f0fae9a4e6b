/*
 * Folder component that groups a library's templates and shows the library icon. The library name
 * is this component's own name, and the folder name is derived from it by appending SUFFIX, so
 * callers must pick the accessor that matches the name they need.
 */
package com.honeywell.easytemplating.simpleobject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BEtLibrary is the BFolder representation which contains all the templates
 * of a library. Its folder name is the libraryName with the suffix '_lib'.
 */

@NiagaraType
public class BEtLibrary extends BFolder {

  public static final String SUFFIX = "_lib";
  public static final BIcon icon = BIcon.std("library.png");

  public BEtLibrary()
  {

  }

  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEtLibrary.class);

  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Method to get the name of the library as provided by the user. This function should be used anywhere where the libraryName
   * is required as it may differ from the folderName
   *
   * See {@link BEtLibrary#getFolderName()}
   *
   * @return Names of the library.
   */
  public String getLibraryName() {
    return getName();
  }

  /**
   * Method to get the name of the BFolder created for the library. The returned name is composed of the
   * library name suffixed by _lib
   *
   * See {@link BEtLibrary#getLibraryName()}
   *
   * @return Names of the BFolder created for the library.
   */
  public String getFolderName() {
    // For a component named hvac this yields hvac_lib. Nothing strips an existing suffix, so a
    // name that already ends in _lib gets it a second time.
    return getLibraryName() + SUFFIX;
  }
}
