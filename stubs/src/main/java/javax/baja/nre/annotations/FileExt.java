// Stand-in for the host framework's FileExt annotation: a file extension a file type stands for.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FileExt
{
  String name();
}
