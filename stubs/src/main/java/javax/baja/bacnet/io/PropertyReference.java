// Stand-in for the host framework's BACnet property reference: a property id and an optional array index.
package javax.baja.bacnet.io;

public interface PropertyReference
{
  int NOT_USED = -1;
  int getPropertyId();
  int getPropertyArrayIndex();
}
