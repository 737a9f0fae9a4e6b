/*
 * Maps the current value of a numeric, enum or boolean point, including the Niagara virtual point
 * variants, to a simple value for the bound target. convert picks a branch by the source's point
 * type. It then looks the value up in numMap, looks it up in enumMap by ordinal, or picks
 * trueValue or falseValue. init seeds those properties from the target's current value, so the
 * first conversion reproduces what the target already shows. When a branch finds no match it
 * returns the target unchanged, and a source of any other type yields null.
 */
package com.honeywell.easybinding.converter;

import com.tridium.nv.comps.BNiagaraVirtualBooleanPoint;
import com.tridium.nv.comps.BNiagaraVirtualEnumPoint;
import com.tridium.nv.comps.BNiagaraVirtualNumericPoint;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.converters.BEnumToSimpleMap;
import javax.baja.converters.BNumericToSimpleMap;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converts numeric, enum and boolean points to simple values
 * using a numeric map, an enum map or true/false values.
 */
@NiagaraType
@NiagaraProperties({
  // numMap and enumMap are declared as plain simples, but convert casts them to
  // BNumericToSimpleMap and BEnumToSimpleMap, so storing any other simple there makes convert
  // throw a ClassCastException.
  @NiagaraProperty(
    name = "numMap", type = "baja:Simple",
    defaultValue = "BNumericToSimpleMap.NULL"
  ),
  @NiagaraProperty(
    name = "enumMap", type = "baja:Simple",
    defaultValue = "BEnumToSimpleMap.NULL"
  ),
  @NiagaraProperty(
    name = "trueValue", type = "baja:Simple",
    defaultValue = "BBoolean.TRUE"
  ),
  @NiagaraProperty(
    name = "falseValue", type = "baja:Simple",
    defaultValue = "BBoolean.FALSE"
  )
})
public class BIEbConverter extends BConverter
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.honeywell.easybinding.converter.BIEbConverter(1231541721)1.0$ @*/

  //region Property "numMap"

  /**
   * Slot for the {@code numMap} property.
   * @see #getNumMap
   * @see #setNumMap
   */
  public static final Property numMap = newProperty(0, BNumericToSimpleMap.NULL, null);

  /**
   * Get the {@code numMap} property.
   * @see #numMap
   */
  public BSimple getNumMap() { return (BSimple)get(numMap); }

  /**
   * Set the {@code numMap} property.
   * @see #numMap
   */
  public void setNumMap(BSimple v) { set(numMap, v, null); }

  //endregion Property "numMap"

  //region Property "enumMap"

  /**
   * Slot for the {@code enumMap} property.
   * @see #getEnumMap
   * @see #setEnumMap
   */
  public static final Property enumMap = newProperty(0, BEnumToSimpleMap.NULL, null); 

  /**
   * Get the {@code enumMap} property.
   * @see #enumMap
   */
  public BSimple getEnumMap() { return (BSimple)get(enumMap); }

  /**
   * Set the {@code enumMap} property.
   * @see #enumMap
   */
  public void setEnumMap(BSimple v) { set(enumMap, v, null); }

  //endregion Property "enumMap"

  //region Property "trueValue"

  /**
   * Slot for the {@code trueValue} property.
   * @see #getTrueValue
   * @see #setTrueValue
   */
  public static final Property trueValue = newProperty(0, BBoolean.TRUE, null);

  /**
   * Get the {@code trueValue} property.
   * @see #trueValue
   */
  public BSimple getTrueValue() { return (BSimple)get(trueValue); }

  /**
   * Set the {@code trueValue} property.
   * @see #trueValue
   */
  public void setTrueValue(BSimple v) { set(trueValue, v, null); }

  //endregion Property "trueValue"

  //region Property "falseValue"

  /**
   * Slot for the {@code falseValue} property.
   * @see #getFalseValue
   * @see #setFalseValue
   */
  public static final Property falseValue = newProperty(0, BBoolean.FALSE, null);

  /**
   * Get the {@code falseValue} property.
   * @see #falseValue
   */
  public BSimple getFalseValue() { return (BSimple)get(falseValue); }

  /**
   * Set the {@code falseValue} property.
   * @see #falseValue
   */
  public void setFalseValue(BSimple v) { set(falseValue, v, null); }

  //endregion Property "falseValue"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEbConverter.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BObject convert(BObject from, BObject to, Context cx)
  {
      if ( from instanceof BNumericPoint ||  from instanceof BNiagaraVirtualNumericPoint)
      {
          // Both accepted numeric types are read through the BINumeric interface.
          double num = ((BINumeric)from).getNumeric();

          BSimple simple = ((BNumericToSimpleMap)getNumMap()).get(num);

          // A null lookup result returns the target as it is, so a value with no mapping keeps
          // what the widget already shows instead of clearing it.
          return simple != null ? simple : to;
      }
      else if ( from instanceof BEnumPoint ||  from instanceof BNiagaraVirtualEnumPoint)
      {
          BEnum enm = ((BIEnum)from).getEnum();

          // The enum is keyed by its ordinal, not its tag, so renaming a range tag leaves an
          // existing map entry in effect.
          BSimple simple = ((BEnumToSimpleMap)getEnumMap()).get(enm.getOrdinal());

          return simple != null ? simple : to;
      }
      else if ( from instanceof BBooleanPoint ||  from instanceof BNiagaraVirtualBooleanPoint)
      {
          // Booleans use the two fixed values rather than a map.
          boolean val = ((BIBoolean)from).getBoolean();
          BSimple result;
          if( val )
          {
              result = getTrueValue();
          }
          else
          {
              result = getFalseValue();
          }

          // Unlike the map branches, this one also checks the type: a chosen value whose type
          // differs from the target's returns the target unchanged.
          return result.getType() == to.getType() ? result : to;
      }
      else
      {
          // Any other source type yields null, with no fallback to the target.
          return null;
      }
  }

  // init stores the target's current value in the property that matches the source's type; each
  // cast to BSimple fails if the target is not a simple.
  public void init(BObject from, BObject to)
  {
      if ( from instanceof BNumericPoint ||  from instanceof BNiagaraVirtualNumericPoint)
      {
          // The numeric map is built by BNumericToSimpleMap.make from the target value.
          setNumMap(BNumericToSimpleMap.make((BSimple)to));
      }
      else if ( from instanceof BEnumPoint ||  from instanceof BNiagaraVirtualEnumPoint)
      {
          setEnumMap(BEnumToSimpleMap.make((BSimple)to));
      }
      else if ( from instanceof BBooleanPoint ||  from instanceof BNiagaraVirtualBooleanPoint)
      {
          setTrueValue((BSimple)to);
          // Setting both values to the target means either boolean state shows the target's
          // current value until one of them is changed.
          setFalseValue((BSimple)to);
      }
  }

}
