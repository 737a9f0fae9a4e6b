/*
 * Frozen Niagara enum choosing what a point label shows: the point name, the point description, or
 * both. Its three constants carry ordinals 0 to 2, and the make methods turn an ordinal or a tag
 * back into the matching constant.
 */
package com.honeywell.printout.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range(value = "pointName", ordinal = 0),
    @Range(value = "pointDescription", ordinal = 1),
    @Range(value = "pointName_pointDescription", ordinal = 2)
  },
  defaultValue = "pointName"
)
public final class BCreatePointLabelOptionsEnum
  extends BFrozenEnum
{
  
  // These ints must match the @Range ordinals above, because each constant is built from one of
  // them and make(int) looks constants up by that ordinal.
  public static final int POINT_NAME = 0;
  public static final int POINT_DESCRIPTION = 1;
  public static final int POINT_NAME_POINT_DESCRIPTION = 2;

  public final static BCreatePointLabelOptionsEnum pointName = new BCreatePointLabelOptionsEnum(POINT_NAME);
  public final static BCreatePointLabelOptionsEnum pointDescription = new BCreatePointLabelOptionsEnum(POINT_DESCRIPTION);
  public final static BCreatePointLabelOptionsEnum pointName_pointDescription = new BCreatePointLabelOptionsEnum(POINT_NAME_POINT_DESCRIPTION);
  
  // Every constant shares the type's single range, so pointName is only the entry point. For
  // example, make(2) yields pointName_pointDescription.
  public static BCreatePointLabelOptionsEnum make(int ord)  {
    return (BCreatePointLabelOptionsEnum)pointName.getRange().get(ord, false);  
  }
  
  // Looks up by the @Range value text, so make("pointDescription") returns pointDescription.
  public static BCreatePointLabelOptionsEnum make(String tag)  {
    return (BCreatePointLabelOptionsEnum)pointName.getRange().get(tag);
  }
  
  // Keep this in step with the annotation's defaultValue, which is also pointName.
  public static final BCreatePointLabelOptionsEnum DEFAULT = pointName;

  /**
   * Private constructor.
   */
  private BCreatePointLabelOptionsEnum(int ordinal)
  {
    super(ordinal);
  }

  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCreatePointLabelOptionsEnum.class);

}
