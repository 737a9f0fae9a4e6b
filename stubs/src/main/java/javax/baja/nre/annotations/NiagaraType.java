// Stand-in for the host framework's NiagaraType annotation: marks a class as a registered type, with its agent, adapter, file extension or ord scheme.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraType
{
  AgentOn[] agent() default {};
  Adapter[] adapter() default {};
  FileExt[] ext() default {};
  String ordScheme() default "";
}
