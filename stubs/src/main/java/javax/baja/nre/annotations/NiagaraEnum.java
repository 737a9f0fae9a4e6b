// Stand-in for the host framework's NiagaraEnum annotation: the range of a frozen enum.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraEnum
{
  Range[] range() default {};
  String defaultValue() default "";
}
