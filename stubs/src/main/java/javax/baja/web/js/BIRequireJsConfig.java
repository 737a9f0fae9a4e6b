// Stand-in for the host framework's BIRequireJsConfig: a module's extra RequireJS configuration script.
package javax.baja.web.js;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIRequireJsConfig
  extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIRequireJsConfig.class);
}
