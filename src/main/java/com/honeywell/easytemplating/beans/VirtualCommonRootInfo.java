/*
 * Finds the deepest virtual component ORD that every given virtual ORD contains, and the sub paths
 * of each ORD below it. The constructor parses each string into a VirtualOrdInfo, then walks up
 * from the first ORD's component through getParent until a component is contained in all of them.
 * The getters only return the values fixed at construction.
 */
package com.honeywell.easytemplating.beans;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.baja.naming.BOrd;

/**
 * This data object stores common virtual root ORD info, and its paths of a list of virtual ords.
 */
public class VirtualCommonRootInfo {
    private String commonRoot;
    private Set<String> paths;

    public VirtualCommonRootInfo(List<String> virtualOrds) {
        parse(virtualOrds);
    }

    public String getCommonRoot() {
        return commonRoot;
    }

    public Set<String> getPaths() {
        return paths;
    }

    public String pathsToString() {
        return String.join(",", paths);
    }

    private void parse(List<String> virtualOrds) {
        // An empty list gives a null root and an empty path set, so pathsToString returns an empty
        // string.
        if (virtualOrds.isEmpty()) {
            commonRoot = null;
            paths = Collections.emptySet();
            return;
        }
        List<VirtualOrdInfo> virtualOrdInfos = getVirtualOrdInfos(virtualOrds);
        VirtualOrdInfo ordInfo = virtualOrdInfos.get(0);
        String virtualRootOrd = ordInfo.getVirtualRootOrd();
        // Containment is a plain substring test. Stepping past the virtual root yields null, as
        // when the ORDs sit under different devices, and the first ORD's virtual root is used
        // instead.
        while (ordInfo != null && !isCommonRoot(ordInfo.getVirtualComponentOrd(), virtualOrdInfos)) {
            ordInfo = ordInfo.getParent();
        }
        commonRoot = (ordInfo == null ? virtualRootOrd : ordInfo.getVirtualComponentOrd());
        paths = getPathsWithoutCommonRoot(commonRoot, virtualOrdInfos);
        // If there's no path returned except the root and the only point under the virtual device,
        // we'll try to drill a level up.
        if (paths.isEmpty() && !commonRoot.equals(virtualRootOrd)) {
            // Paths are empty when every component ORD equals the common root, as with a single
            // ORD or duplicates. Moving to the BOrd parent keeps each leaf name as a path.
            commonRoot =  BOrd.make(commonRoot).getParent().toString();
            paths = getPathsWithoutCommonRoot(commonRoot, virtualOrdInfos);
        }
    }

    private List<VirtualOrdInfo> getVirtualOrdInfos(List<String> virtualOrds) {
        List<VirtualOrdInfo> result = new LinkedList<>();
        for (String ord : virtualOrds) {
            VirtualOrdInfo info = new VirtualOrdInfo(ord);
            result.add(info);
        }
        return result;
    }

    private boolean isCommonRoot(String ord, List<VirtualOrdInfo> ordInfos) {
        for (VirtualOrdInfo ordInfo : ordInfos) {
            if (!ordInfo.getVirtualComponentOrd().contains(ord)) {
                return false;
            }
        }
        return true;
    }

    private Set<String> getPathsWithoutCommonRoot(String commonRoot, List<VirtualOrdInfo> ordInfos) {
        Set<String> result = new HashSet<>();
        for (VirtualOrdInfo ordInfo : ordInfos) {
            // Every occurrence of the root text is removed. An ORD equal to the root adds nothing,
            // and the HashSet drops duplicates and keeps no order.
            String path = ordInfo.getVirtualComponentOrd().replace(commonRoot, "");
            if (!path.isEmpty()) {
                result.add(path);
            }
        }
        return result;
    }
}
