// Stand-in for the host framework's BasicContext: a plain Context holding a user, a language and facets.
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext
  implements Context
{
  public BasicContext() { this(null, BFacets.NULL, null); }

  public BasicContext(BUser user) { this(user, BFacets.NULL, null); }

  public BasicContext(BUser user, String language) { this(user, BFacets.NULL, language); }

  /**
   * Keeps only the user and language of the base: getBase still gives null in this stub, while the
   * framework's BasicContext returns that base.
   */
  public BasicContext(Context base, BFacets facets)
  {
    this(base == null ? null : base.getUser(), facets, base == null ? null : base.getLanguage());
  }

  public BasicContext(BUser user, BFacets facets, String language)
  {
    this.user = user;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.language = language;
  }

  public BUser getUser() { return user; }

  public BFacets getFacets() { return facets; }

  public BObject getFacet(String name) { return facets.get(name); }

  public String getLanguage() { return language == null ? Sys.getLanguage() : language; }

  private final BUser user;
  private final BFacets facets;
  private final String language;
}
