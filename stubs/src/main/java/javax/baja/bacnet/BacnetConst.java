// Stand-in for the host framework's BACnet constants: ASN type codes and the facets context.
package javax.baja.bacnet;

import javax.baja.sys.Context;

public interface BacnetConst
{
  int ASN_NULL = 0;
  int ASN_BOOLEAN = 1;
  int ASN_UNSIGNED = 2;
  int ASN_INTEGER = 3;
  int ASN_REAL = 4;
  int ASN_DOUBLE = 5;
  int ASN_OCTET_STRING = 6;
  int ASN_CHARACTER_STRING = 7;
  int ASN_BIT_STRING = 8;
  int ASN_ENUMERATED = 9;
  int ASN_DATE = 10;
  int ASN_TIME = 11;
  int ASN_OBJECT_IDENTIFIER = 12;
  int ASN_CONSTRUCTED_DATA = -1;
  int ASN_BACNET_ARRAY = -2;
  int ASN_BACNET_LIST = -3;
  int ASN_ANY = -4;
  int ASN_CHOICE = -5;
  int ASN_UNKNOWN_PROPRIETARY = -6;

  /** Context whose facets ask values for their plain encoded text. */
  Context facetsContext = new javax.baja.sys.BasicContext();

  /** Context of changes that come from the device and must not be written back to it. */
  Context noWrite = new javax.baja.sys.BasicContext();
}
