// Stand-in for the host framework's Range annotation: one tag (and optional ordinal) of a frozen enum.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Range
{
  String value();
  int ordinal() default -1;
}
