// Stand-in for the host framework's FloatingPointHelper: field editor for floating point values
package com.tridium.workbench.util;

import javax.baja.sys.*;
import javax.baja.workbench.fieldeditor.*;

public class FloatingPointHelper
{
  public static BWbFieldEditor makeFor(BObject value, Context cx) { return BWbFieldEditor.makeFor(value, cx); }
}
