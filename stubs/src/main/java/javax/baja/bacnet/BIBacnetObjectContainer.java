// Stand-in for the host framework's marker of a component that holds BACnet objects (devices, config folders).
package javax.baja.bacnet;

public interface BIBacnetObjectContainer
{
}
