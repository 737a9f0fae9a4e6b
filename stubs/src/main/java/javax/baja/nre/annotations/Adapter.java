// Stand-in for the host framework's Adapter annotation: a type adapting one type to another.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Adapter
{
  String from();
  String to();
}
