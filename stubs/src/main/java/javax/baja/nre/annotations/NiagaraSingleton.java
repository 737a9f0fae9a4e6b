// Stand-in for the host framework's NiagaraSingleton annotation: the type has one INSTANCE.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraSingleton
{
}
