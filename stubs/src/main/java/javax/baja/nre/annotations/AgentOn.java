// Stand-in for the host framework's AgentOn annotation: the types a class is an agent (view, editor, handler) on.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AgentOn
{
  String[] types() default {};
  String[] requiredPermissions() default {};
  Preference defaultAgent() default Preference.NONE;

  enum Preference { NONE, PREFERRED, NOT_PREFERRED }
}
