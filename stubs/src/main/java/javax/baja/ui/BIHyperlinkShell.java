// Stand-in for the host framework's BIHyperlinkShell: a shell that can follow hyperlinks
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.*;

public interface BIHyperlinkShell extends BInterface
{
  void hyperlink(BOrd ord);
  Type TYPE = Sys.loadType(BIHyperlinkShell.class);
}
