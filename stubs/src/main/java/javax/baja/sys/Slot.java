// Stand-in for the host framework's Slot: a named member of a complex (property, action or topic).
package javax.baja.sys;

import javax.baja.util.Lexicon;

public abstract class Slot
{
  Slot(int flags, BFacets facets)
  {
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() { return name; }

  /** Flags this slot was declared with (a complex may change them per instance). */
  public int getDefaultFlags() { return flags; }

  public int getFlags() { return flags; }

  public BFacets getFacets() { return facets; }

  public boolean isDynamic() { return dynamic; }

  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }

  public Action asAction() { return (Action) this; }

  /** The display name from the declaring module's lexicon, else the unescaped name. */
  public String getDefaultDisplayName(Context cx)
  {
    if (declaringType != null && declaringType.getModule() != null)
    {
      String s = Lexicon.make(declaringType.getModule().getModuleName(), cx).get(name, null);
      if (s != null) return s;
    }
    return javax.baja.naming.SlotPath.unescape(name);
  }

  public String toString() { return name; }

  String name;
  Type declaringType;
  boolean dynamic;
  final int flags;
  final BFacets facets;
}
