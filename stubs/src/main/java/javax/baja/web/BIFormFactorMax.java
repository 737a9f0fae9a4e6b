// Stand-in for the host framework's form-factor marker: a web view that fills the whole browser window.
package javax.baja.web;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFormFactorMax
  extends BInterface
{
  Type TYPE = Sys.loadType(BIFormFactorMax.class);
}
