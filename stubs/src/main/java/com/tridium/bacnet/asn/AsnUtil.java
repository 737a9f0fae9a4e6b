// Stand-in for the host framework's ASN codec. The stand-in stack never leaves this process, so an
// encoded value is a 5-byte reference (marker + id) to a copy of the value in a bounded table;
// lists and arrays are their items one after another. Conversions follow the BACnet ASN type codes.
package com.tridium.bacnet.asn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.bacnet.BacnetConst;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.util.BTypeSpec;

public final class AsnUtil implements BacnetConst
{
  static final int ITEM_SIZE = 5;
  private static final byte MARK = (byte)0xA5;
  private static final AtomicInteger ids = new AtomicInteger();
  /**
   * Encodings point into this in-process table instead of carrying the value as BACnet tagged
   * bytes, so another process cannot read them. With access order off, the oldest entries are
   * dropped once there are more than 200000, and lookup then throws "encoded value expired".
   */
  private static final Map<Integer, BValue> table = new LinkedHashMap<Integer, BValue>(1024, 0.75f, false)
  {
    protected boolean removeEldestEntry(Map.Entry<Integer, BValue> e) { return size() > 200000; }
  };

  private AsnUtil() {}

//////////////////////////////////////////////////////////////// encode

  public static byte[] toAsn(BValue v)
  {
    if (v instanceof BBacnetArray || v instanceof BBacnetListOf)
    {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      for (BValue e : elements(v)) { byte[] b = toAsn(e); os.write(b, 0, b.length); }
      return os.toByteArray();
    }
    // Each scalar gets a new id and a stored copy; the 5 bytes are the marker followed by the id
    // big-endian, so id 258 gives the marker, 0, 0, 1, 2.
    int id = ids.incrementAndGet();
    synchronized (table) { table.put(id, v == null ? BBacnetNull.DEFAULT : v.newCopy()); }
    return new byte[] {MARK, (byte)(id >>> 24), (byte)(id >>> 16), (byte)(id >>> 8), (byte)id};
  }

  public static byte[] toAsn(int asnType, BValue v)
  {
    if (v instanceof BBacnetArray || v instanceof BBacnetListOf) return toAsn(v);
    return toAsn(convert(asnType, v));
  }

//////////////////////////////////////////////////////////////// decode

  /** Size of the item at pos: an encoded NULL (one 0x00 byte, as written by callers) or a reference. */
  static int size(byte[] b, int pos) { return b[pos] == 0 ? 1 : ITEM_SIZE; }

  static BValue lookup(byte[] b, int pos) throws AsnException
  {
    if (b != null && pos < b.length && b[pos] == 0) return BBacnetNull.DEFAULT;
    if (b == null || b.length < pos + ITEM_SIZE || b[pos] != MARK) throw new AsnException("not an encoded value");
    int id = ((b[pos + 1] & 0xFF) << 24) | ((b[pos + 2] & 0xFF) << 16) | ((b[pos + 3] & 0xFF) << 8) | (b[pos + 4] & 0xFF);
    BValue v;
    synchronized (table) { v = table.get(id); }
    if (v == null) throw new AsnException("encoded value expired");
    return v.newCopy();
  }

  static List<BValue> items(byte[] b) throws AsnException
  {
    List<BValue> list = new ArrayList<>();
    for (int p = 0; b != null && p < b.length; p += size(b, p)) list.add(lookup(b, p));
    return list;
  }

  /** All values of an encoding of several values. */
  public static List<BValue> asnToValues(byte[] b) throws AsnException { return items(b); }

  public static BValue asnToValue(byte[] b) throws AsnException
  {
    List<BValue> l = items(b);
    if (l.isEmpty()) throw new AsnException("no data");
    return l.get(0);
  }

  public static BValue asnToValue(PropertyInfo info, byte[] b) throws AsnException
  {
    int asn = info == null ? ASN_ANY : info.getAsnType();
    if (asn == ASN_BACNET_LIST) return fromAsn(asn, b, new BBacnetListOf());
    if (asn == ASN_BACNET_ARRAY) return fromAsn(asn, b, new BBacnetArray());
    return fromAsn(asn, b, null);
  }

  public static BValue asnToValue(AsnInputStream in, int asnType) throws AsnException
  {
    return convert(asnType, in.next());
  }

  public static BValue fromAsn(byte[] b, BValue template) throws AsnException
  {
    return fromAsn(ASN_ANY, b, template);
  }

  public static BValue fromAsn(int asnType, byte[] b, BValue template) throws AsnException
  {
    List<BValue> l = items(b);
    if (template instanceof BBacnetArray || template instanceof BBacnetListOf)
    {
      BValue copy = template.newCopy();
      fill(copy, l);
      return copy;
    }
    if (l.isEmpty()) throw new AsnException("no data");
    BValue v = convert(asnType, l.get(0));
    if (template == null || template.getType() == v.getType()) return v;
    return like(template, v);
  }

  public static int fromAsnInteger(byte[] b) throws AsnException { return (int)toLong(asnToValue(b)); }
  public static int fromAsnUnsignedInt(byte[] b) throws AsnException { return (int)toLong(asnToValue(b)); }
  public static String fromAsnCharacterString(byte[] b) throws AsnException { return asnToValue(b).toString(); }

//////////////////////////////////////////////////////////////// types

  public static int getSize(BTypeSpec spec) { return ITEM_SIZE; }

  /** The ASN type a value of the given type is encoded as. */
  public static int getAsnType(javax.baja.sys.Type t)
  {
    Class<?> c = t.getTypeClass();
    if (BBoolean.class.isAssignableFrom(c)) return ASN_BOOLEAN;
    if (BBacnetUnsigned.class.isAssignableFrom(c)) return ASN_UNSIGNED;
    if (BInteger.class.isAssignableFrom(c)) return ASN_INTEGER;
    if (BFloat.class.isAssignableFrom(c)) return ASN_REAL;
    if (BDouble.class.isAssignableFrom(c)) return ASN_DOUBLE;
    if (BEnum.class.isAssignableFrom(c)) return ASN_ENUMERATED;
    if (BString.class.isAssignableFrom(c)) return ASN_CHARACTER_STRING;
    if (BBacnetBitString.class.isAssignableFrom(c)) return ASN_BIT_STRING;
    if (BBacnetObjectIdentifier.class.isAssignableFrom(c)) return ASN_OBJECT_IDENTIFIER;
    return ASN_ANY;
  }

  public static String getAsnTypeName(int asnType)
  {
    switch (asnType)
    {
      case ASN_NULL: return "Null";
      case ASN_BOOLEAN: return "Boolean";
      case ASN_UNSIGNED: return "Unsigned";
      case ASN_INTEGER: return "Integer";
      case ASN_REAL: return "Real";
      case ASN_DOUBLE: return "Double";
      case ASN_OCTET_STRING: return "OctetString";
      case ASN_CHARACTER_STRING: return "CharacterString";
      case ASN_BIT_STRING: return "BitString";
      case ASN_ENUMERATED: return "Enumerated";
      case ASN_DATE: return "Date";
      case ASN_TIME: return "Time";
      case ASN_OBJECT_IDENTIFIER: return "ObjectIdentifier";
      default: return "Constructed";
    }
  }

  static int asnTypeOf(BValue v)
  {
    if (v instanceof BBacnetNull) return ASN_NULL;
    if (v instanceof BBoolean) return ASN_BOOLEAN;
    if (v instanceof BBacnetUnsigned) return ASN_UNSIGNED;
    if (v instanceof BInteger) return ASN_INTEGER;
    if (v instanceof BFloat) return ASN_REAL;
    if (v instanceof BDouble) return ASN_DOUBLE;
    if (v instanceof BBacnetOctetString) return ASN_OCTET_STRING;
    if (v instanceof BString) return ASN_CHARACTER_STRING;
    if (v instanceof BBacnetBitString) return ASN_BIT_STRING;
    if (v instanceof BEnum) return ASN_ENUMERATED;
    if (v instanceof BBacnetObjectIdentifier) return ASN_OBJECT_IDENTIFIER;
    return ASN_CONSTRUCTED_DATA;
  }

  static long toLong(BValue v) throws AsnException
  {
    if (v instanceof BBacnetUnsigned) return ((BBacnetUnsigned)v).getLong();
    if (v instanceof BNumber) return (long)((BNumber)v).getDouble();
    if (v instanceof BEnum) return ((BEnum)v).getOrdinal();
    if (v instanceof BBoolean) return ((BBoolean)v).getBoolean() ? 1 : 0;
    throw new AsnException("not a number: " + v);
  }

  /** The number a numeric, enumerated, boolean or unsigned value stands for; 0 for others. */
  public static double toDouble(BValue v)
  {
    try { return toDoubleOrFail(v); } catch (AsnException e) { return 0; }
  }

  private static double toDoubleOrFail(BValue v) throws AsnException
  {
    if (v instanceof BNumber) return ((BNumber)v).getDouble();
    return toLong(v);
  }

  /** The value as the given ASN type; values of another kind stay as they are. */
  static BValue convert(int asnType, BValue v)
  {
    if (v == null) return BBacnetNull.DEFAULT;
    if (v instanceof BBacnetNull) return v;
    try
    {
      switch (asnType)
      {
        case ASN_BOOLEAN: return v instanceof BBoolean ? v : BBoolean.make(toLong(v) != 0);
        case ASN_UNSIGNED: return BBacnetUnsigned.make(toLong(v));
        case ASN_INTEGER: return BInteger.make((int)toLong(v));
        case ASN_REAL: return BFloat.make((float)toDoubleOrFail(v));
        case ASN_DOUBLE: return BDouble.make(toDoubleOrFail(v));
        case ASN_ENUMERATED: return v instanceof BEnum ? v : BDynamicEnum.make((int)toLong(v));
        case ASN_CHARACTER_STRING: return v instanceof BString ? v : BString.make(v.toString());
        default: return v;
      }
    }
    catch (AsnException e)
    {
      return v;
    }
  }

  /** The value in the form of the template, where the two are both numbers, enums or strings. */
  private static BValue like(BValue template, BValue v) throws AsnException
  {
    if (template instanceof BBacnetNull) return v;
    if (template instanceof BBoolean || template instanceof BBacnetUnsigned || template instanceof BInteger
        || template instanceof BFloat || template instanceof BDouble || template instanceof BString)
      return convert(asnTypeOf(template), v);
    if (template instanceof BEnum && !(v instanceof BEnum))
      return BDynamicEnum.make((int)toLong(v));
    return v;
  }

  private static List<BValue> elements(BValue v)
  {
    if (v instanceof BBacnetArray) return ((BBacnetArray)v).getElements();
    return ((BBacnetListOf)v).getElements();
  }

  private static void fill(BValue target, List<BValue> l)
  {
    if (target instanceof BBacnetArray) ((BBacnetArray)target).setElements(l);
    else ((BBacnetListOf)target).setElements(l);
  }
}
