// Stand-in for the host framework's WbUtil: workbench helpers: the binder of a graphic and macro substitution
package com.tridium.workbench.util;

import java.io.*;
import java.util.*;
import javax.baja.sys.*;
import com.tridium.ui.Binder;

public class WbUtil
{
  public static Binder getBinder(BComplex c)
  {
    BComplex root = c;
    while (root != null && root.getParent() != null) root = root.getParent();
    return new Binder(root);
  }
  /** Copies input to output, replacing each $(name) by its macro. */
  public static void loadWithMacros(InputStream in, OutputStream out, Map<?, ?> macros) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
    String s = new String(buf.toByteArray(), "UTF-8");
    for (Map.Entry<?, ?> e : macros.entrySet()) s = s.replace("$(" + e.getKey() + ")", String.valueOf(e.getValue()));
    out.write(s.getBytes("UTF-8"));
  }
}
