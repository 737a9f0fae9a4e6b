// Stand-in for the host framework's BOrdScheme: resolves the queries of one scheme id; schemes are registered here or found by @NiagaraType(ordScheme).
package javax.baja.naming;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.sys.registry.NRegistry;

public abstract class BOrdScheme
  extends BSingleton
{
  protected BOrdScheme(String id) { this.id = id; }

  public String getId() { return id; }

  /** Resolves one query of this scheme against the target reached so far. */
  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query);

  public static final Type TYPE = Sys.loadType(BOrdScheme.class);

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Scheme registry
////////////////////////////////////////////////////////////////

  /** Registers a scheme under its id (the stand-in's own schemes and other host parts call this). */
  public static void register(BOrdScheme scheme)
  {
    if (SCHEMES.isEmpty() && !STD.equals(scheme.getClass().getEnclosingClass())) com.tridium.sys.naming.StdSchemes.registerAll();
    SCHEMES.put(scheme.getId(), scheme);
  }

  private static final Class<?> STD = com.tridium.sys.naming.StdSchemes.class;

  /** The scheme of an id: a registered one, else a registry type declaring it with @NiagaraType(ordScheme). */
  public static BOrdScheme lookup(String id)
  {
    if (!SCHEMES.containsKey("station")) com.tridium.sys.naming.StdSchemes.registerAll();
    BOrdScheme s = SCHEMES.get(id);
    if (s != null) return s;
    for (javax.baja.registry.TypeInfo ti : NRegistry.get().getConcreteTypes(Sys.loadType(BOrdScheme.class).getTypeInfo()))
    {
      Class<?> c = ti.getTypeSpec().getResolvedType().getTypeClass();
      NiagaraType nt = c.getAnnotation(NiagaraType.class);
      if (nt != null && nt.ordScheme().equals(id))
      {
        s = (BOrdScheme) ti.getInstance();
        SCHEMES.put(id, s);
        return s;
      }
    }
    return null;
  }

  private static final Map<String, BOrdScheme> SCHEMES = new ConcurrentHashMap<>();

  private final String id;
}
