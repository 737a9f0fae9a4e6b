// Stand-in for the host framework's StyleUtils: style classes held on widgets
package com.tridium.ui.theme.custom.nss;

import java.util.*;
import javax.baja.ui.*;

public class StyleUtils
{
  public static void addStyleClass(BWidget w, String cls) { classes.computeIfAbsent(w, k -> new LinkedHashSet<>()).add(cls); }
  private static final Map<BWidget, Set<String>> classes = new WeakHashMap<>();
}
