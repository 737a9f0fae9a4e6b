// Stand-in for the host framework's Context: who does an operation, in which language, with which facets.
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  /** Handed to set() and friends by a decoder so callbacks can tell a load from an edit. */
  Context decoding = new BasicContext();

  Context copying = new BasicContext();
  /** Handed to set() by an internal commit. */
  Context commit = new BasicContext();
  Context NULL = null;

  BUser getUser();

  /** The context this one was made from, for an editor inside another; none here. */
  default Object getBase() { return null; }

  BFacets getFacets();

  BObject getFacet(String name);

  String getLanguage();
}
