// Stand-in for the host framework's Facet annotation: one facet of a declared slot.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Facet
{
  String name() default "";
  String value() default "";
}
