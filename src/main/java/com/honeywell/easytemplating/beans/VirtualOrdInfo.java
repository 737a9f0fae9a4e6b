/*
 * Splits one virtual ORD string at the fixed "/virtual|virtual:/" marker into device part, virtual
 * root, sub path and component ORD. It can build the same info for the BOrd parent, so callers can
 * walk up toward the root.
 */
package com.honeywell.easytemplating.beans;

import javax.baja.naming.BOrd;

/**
 * This data object stores all valuable info extracted from a virtual ORD.
 *     - Original ORD
 *     - Bound device's ORD
 *     - Virtual gateway root ORD
 *     - Full virtual leaf point ORD
 *     - Virtual sub path relative to the virtual gateway root ORD
 */
public class VirtualOrdInfo {
    private String ord;
    private String deviceOrd;
    private String virtualRootOrd;
    private String virtualPath;
    private String virtualComponentOrd;

    public VirtualOrdInfo(String virtualOrd) {
        ord = virtualOrd;
        // An ORD without the marker makes indexOf return -1, and substring then throws.
        deviceOrd = virtualOrd.substring(0, virtualOrd.indexOf("/virtual|virtual:/"));
        virtualRootOrd = deviceOrd + "/virtual|virtual:/";
        String path = virtualOrd.replace(virtualRootOrd, "");
        // Anything from the first '|' in the sub path on is dropped. For example,
        // dev/virtual|virtual:/a/b|slot:x gives path a/b and component ORD
        // dev/virtual|virtual:/a/b.
        if (path.contains("|")) {
            path = path.substring(0, path.indexOf('|'));
        }
        virtualPath = path;
        virtualComponentOrd = virtualRootOrd + virtualPath;
    }

    public String getOrd() {
        return ord;
    }

    public String getDeviceOrd() {
        return deviceOrd;
    }

    public String getVirtualRootOrd() {
        return virtualRootOrd;
    }

    public String getVirtualPath() {
        return virtualPath;
    }

    public String getVirtualComponentOrd() {
        return virtualComponentOrd;
    }

    public VirtualOrdInfo getParent() {
        // Returns null at the virtual root, which ends the upward walk. Otherwise the parent
        // string is parsed again and must still contain the marker.
        if (virtualComponentOrd.equals(virtualRootOrd)) {
            return null;
        }
        String parentOrd = BOrd.make(virtualComponentOrd).getParent().toString();
        return new VirtualOrdInfo(parentOrd);
    }
}
