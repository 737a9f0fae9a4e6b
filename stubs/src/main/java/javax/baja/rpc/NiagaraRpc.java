// Stand-in for the host framework's RPC annotation: marks a static method the web host's RPC route may call.
package javax.baja.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NiagaraRpc
{
  /** "unrestricted", or the permission letters the caller needs on the station ("r", "w", "i", upper case for admin). */
  String permissions() default "";

  Transport[] transports() default {};
}
