/*
 * Holds one parsed parameter line: its folder path, display name, BACnet object type, instance
 * number, property id, ASN type and optional facets. GenericParameterFile builds it from a
 * template line, and the folder array is copied both on the way in and on the way out so callers
 * cannot change the stored path.
 */
package com.honeywell.hon.rt.deviceconfig;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BFacets;

class GenericParameterSpec {
    private static Logger log = Logger.getLogger("honBACnetUtilities.deviceconfig");

    private String[] folderNames;               // list of one or more nested folder names
    private String name;
    private int objectType;
    private int instanceNumber;
    private int propId;
    private int asnType;                        // 0->Automatic (default)/ 1->Boolean,... see BacnetConst class
    /**
     * Null when the facets text was empty or failed to parse, so getFacets callers must handle
     * null.
     */
    private BFacets facets;

    GenericParameterSpec(String[] folderNames, String name, int objectType, int instanceNumber,
                         int propId, int asnType, String facetsEncoded) {
        this.folderNames = folderNames.clone();
        this.name = name;
        this.objectType = objectType;
        this.instanceNumber = instanceNumber;
        this.propId = propId;
        this.asnType = asnType;
        this.facets = null;
        if (facetsEncoded != null && !facetsEncoded.isEmpty()) {
            try {
                // A malformed facets string is logged at WARNING and the spec is still built
                // without facets instead of being rejected.
                facets = BFacets.make(facetsEncoded);
            } catch (IOException ex) {
                log.log(Level.WARNING, "Invalid facets spec: " + facetsEncoded, ex);
            }
        }
    }

    String getName() {
        return name;
    }

    String[] getFolderNames() {
        return folderNames.clone();
    }

    int getObjectType() {
        return objectType;
    }

    int getInstanceNumber() {
        return instanceNumber;
    }

    int getPropId() {
        return propId;
    }

    int getAsnType() {
        return asnType;
    }

    public BFacets getFacets() {
        return facets;
    }
}
