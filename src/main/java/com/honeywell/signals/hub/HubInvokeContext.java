/*
 * Carries the identity of a hub call as a framework Context: the user, a facet set that holds the
 * caller's connection id, and a language. It is built only through make(), which stores the id as
 * a facet. getConnectionId reads that facet back, which is how HubClients leaves the caller out
 * when it broadcasts to others.
 */
package com.honeywell.signals.hub;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

public class HubInvokeContext implements Context
{
    private HubInvokeContext(BUser user, BFacets facets, String language)
    {
        this.user = user;
        // Missing facets become BFacets.NULL, so getFacet never dereferences null.
        this.facets = facets != null ? facets : BFacets.NULL;
        // The language falls back first to the user's language and then to the system language.
        // make always passes null, so the user's setting is used when the user has one.
        this.language = language != null ? language : user.getLanguage();
        if (this.language == null) this.language = Sys.getLanguage();
    }

    /**
     * Returns null, so this context has no parent context to defer to.
     */
    public Context getBase()
    {
        return null;
    }

    public BUser getUser()
    {
        return this.user;
    }

    public BFacets getFacets() {  return this.facets; }

    public BObject getFacet(String name) {  return this.facets.get(name); }

    public String getLanguage() { return this.language; }

    public static HubInvokeContext make(String connectionId, BUser user)
    {
        BFacets facets = BFacets.make(CONNECTION_ID_FACET, connectionId);
        return new HubInvokeContext(user, facets, null);
    }

    public String getConnectionId()
    {
        // Returns null when the connectionId facet is absent.
        return facets.gets(CONNECTION_ID_FACET, null);
    }

    public static final String CONNECTION_ID_FACET = "connectionId";

    private BUser user;
    private BFacets facets;
    private String language;
}
