// Stand-in for the host framework's tag set of an entity: here a component's direct tags, its slots named by an escaped tag id.
package javax.baja.tag;

public interface Tags
{
  boolean contains(Id id);
}
