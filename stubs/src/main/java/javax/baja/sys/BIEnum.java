// Stand-in for the host framework's BIEnum: a value readable as an enum.
package javax.baja.sys;

public interface BIEnum
  extends BInterface
{
  Type TYPE = Sys.loadType(BIEnum.class);

  BEnum getEnum();
}
