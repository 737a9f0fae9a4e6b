// Stand-in for the host framework's NiagaraTopics annotation: container of NiagaraTopic.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraTopics
{
  NiagaraTopic[] value();
}
