/*
 * Reads and writes plain-text device parameter templates. Lines starting with $ carry the vendor
 * identifier, model names and constraints, bracketed lines set the current folder path, and
 * name=values lines describe one BACnet property each. read parses a file into
 * GenericParameterSpec objects and also fills the instance fields that isControllerSupported and
 * getConstraints then consult, so those calls only reflect the last read or write. write
 * serializes a BBacnetDeviceParameters tree recursively. Static helpers copy the bundled templates
 * into the deviceconfig directory and list those matching a vendor and model.
 */
package com.honeywell.hon.rt.deviceconfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

class GenericParameterFile {
    /**
     * Columns after these four are rejoined as the facets string.
     */
    private final static int NUMBER_FIXED_COLUMS = 4;            // number of fixed properties for the parameter properties as read from file
    private final static String CVS_SEPARATOR = ",";
    private final static String KEY_VENDOR_IDENTIFIER = "$VendorIdentifier";
    private final static String KEY_MODEL_NAME = "$ModelName";
    private final static String KEY_CONSTRAINT = "$Constraint:";
    private final static String CONFIG_ROOT_SRC = "configFiles/deviceconfig";
    private final static String CONFIG_ROOT_TGT = "deviceconfig";

    /**
     * Folder line last written by writeParameterSet; reset at the root so the first parameter
     * always emits its folder line.
     */
    private String currentFolderName = null;
    /**
     * Header state below is reset on every read; -1 and null mean "no restriction" to
     * isControllerSupported.
     */
    private List<String> modelNames = null;
    private int vendorIdentifier = -1;
    private Attributes constraints = null;

    private static final Lexicon lex = Lexicon.make(GenericParameterFile.class);
    private static final Logger LOGGER = Logger.getLogger("Generic Parameter");

    /**
     * With withProps false only the $ header lines are interpreted, which is all
     * isControllerSupported needs, and the returned list is empty.
     */
    List<GenericParameterSpec> read(BOrd fileOrd, boolean withProps) throws IOException {
        List<GenericParameterSpec> bps;
        BIFile file = (BIFile) fileOrd.get();
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = file.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            bps = readParameterSet(reader, withProps);
        } finally {
            if (reader != null) reader.close();
            if (in != null) in.close();
        }
        return bps;
    }

    /**
     * Returns without writing anything when the parameters lack a vendor id or model name. The
     * model name is appended to names left from an earlier read, so a template read with several
     * models keeps them all, while vendor id and constraints are overwritten.
     */
    void write(BOrd fileOrd, BBacnetDeviceParameters pConfig) throws IOException {
        if (pConfig == null || pConfig.getVendorId() < 0 || pConfig.getModelName() == null) {
            return;
        }
        BIFile outFile;
        try {
            outFile = (BIFile) fileOrd.get();
        } catch (UnresolvedException unres) {
            OrdQuery[] queries = fileOrd.parse();                    // last query of the ord is the file path, used to create the missing file
            FilePath filePath = (FilePath) queries[queries.length - 1];
            // Creates the missing file so the write can still proceed below.
            outFile = BFileSystem.INSTANCE.makeFile(filePath);
            LOGGER.log(Level.SEVERE, "Unable to write Bacnet device parameters\n" + unres);
        }
        OutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = outFile.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(out));
            vendorIdentifier = pConfig.getVendorId();
            if (modelNames == null) {
                modelNames = new ArrayList<>();
            }
            if (!modelNames.contains(pConfig.getModelName())) {
                modelNames.add(pConfig.getModelName());
            }
            constraints = pConfig.getConstraints();
            writeParameterSet(pConfig, writer);
        } finally {
            if (writer != null) writer.close();
            if (out != null) out.close();
        }
    }

    /**
     * Passes when nothing restricts it: after reading $VendorIdentifier=5 and $ModelName=A,B,
     * vendor 5 with model "B" passes while vendor 7 or model "C" fails. A negative vendorId or
     * null model is always rejected.
     */
    boolean isControllerSupported(int vendorId, String modelName) {
        if (vendorId < 0 || modelName == null) return false;
        if (vendorIdentifier >= 0 && vendorIdentifier != vendorId) return false;
        if (modelNames != null && !modelNames.contains(modelName)) return false;
        return true;
    }

    Attributes getConstraints() {
        return constraints;
    }

    /**
     * One instance is reused for every child; this works because readParameterSet clears the
     * header state at its start. A file that fails to read is logged and skipped, and a missing
     * directory yields an empty list. Returned names are slot-escaped.
     */
    static ArrayList<String> enumTemplateFiles(int vendorId, String modelName) {
        GenericParameterFile bpf = new GenericParameterFile();
        ArrayList<String> templateFileNames = new ArrayList<>();
        BIFile dir = BFileSystem.INSTANCE.findFile(new FilePath("^" + CONFIG_ROOT_TGT));
        if (dir != null && dir.isDirectory()) {
            BIFile[] children = BFileSystem.INSTANCE.getChildren(dir);
            for (BIFile child : children) {
                try {
                    bpf.read(child.getNavOrd(), false);     // read controller info
                    if (bpf.isControllerSupported(vendorId, modelName)) templateFileNames.add(SlotPath.escape(child.getFileName()));
                } catch (IOException e) {
                    LOGGER.log(Level.SEVERE, "Unable to read enumTemplateFiles\n" + e);
                }
            }
        }
        return templateFileNames;
    }

    /**
     * Creates the target directory if needed, then copies every entry of the module's
     * configFiles/deviceconfig folder into it, replacing same-named files, so bundled templates
     * overwrite local edits of the same name. Target files with no source counterpart are left
     * alone. An unresolvable source folder is logged, not thrown.
     */
    static void deployTemplateFiles() throws IOException {
        FilePath targetDirPath = new FilePath("^" + CONFIG_ROOT_TGT);
        if (BFileSystem.INSTANCE.findFile(targetDirPath) == null) {
            BFileSystem.INSTANCE.makeDir(targetDirPath);
        }
        try {
            FilePath configPath = Sys.getModuleForClass(BBacnetDeviceParameters.class).getRootFilePath().merge(CONFIG_ROOT_SRC);
            BIFile srcDir = (BIFile) BOrd.make(configPath).get();            // module path of component type BBacnetDeviceParameters
            if (srcDir != null && srcDir.isDirectory()) {
                BINavNode[] children = srcDir.getNavChildren();
                for (BINavNode child : children) {
                    FilePath targetPath = targetDirPath.merge(child.getNavDisplayName(null));
                    BIFile targetFile = BFileSystem.INSTANCE.findFile(targetPath);
                    if (targetFile != null) {
                        BFileSystem.INSTANCE.delete(targetPath);
                    }
                    targetFile = BFileSystem.INSTANCE.makeFile(targetPath);
                    BIFile sourceFile = (BIFile) child.getNavOrd().get();
                    targetFile.write(sourceFile.read());
                }
            }
        } catch (UnresolvedException e) {
            LOGGER.log(Level.SEVERE, "Unable to deployTemplateFiles\n" + e);
        }
    }

    /**
     * fileName is merged as given under the target directory.
     */
    static BOrd getOrdForTemplate(String fileName) {
        return BOrd.make(new FilePath("^" + CONFIG_ROOT_TGT).merge(fileName));
    }

    /**
     * Clearing header state keeps values from a previously read file from leaking in; a file
     * without $VendorIdentifier therefore matches any vendor.
     */
    private List<GenericParameterSpec> readParameterSet(BufferedReader reader, boolean withProps) throws IOException {
        vendorIdentifier = -1;
        modelNames = null;
        constraints = null;
        List<GenericParameterSpec> props = new ArrayList<>();
        List<String> folders = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {           // read controller info, folders and properties line by line
            if (line.startsWith("#") || line.trim().isEmpty()) continue;            // ignore comment and empty lines
            // Header lines are parsed even when withProps is false.
            if (line.startsWith("$")) {
                readControllerInfo(line);
                continue;
            }
            if (!withProps) continue;
            if (line.startsWith("[") && line.endsWith("]")) {                               // folder name spec
                folders.clear();
                // "[]" has length 2 and leaves folders empty, meaning the properties that follow
                // sit at top level.
                if (line.length() > 2) {
                    // Splitting "[A][B]" on either bracket gives "", "A", "", "B"; the empty items
                    // are dropped below.
                    String[] folderNames = line.split("\\[|]");
                    for (String f : folderNames) {
                        f = lex.get("GenericParameterFile." + f, f);                // localize folder names
                        if (!f.isEmpty()) folders.add(f);                           // skip possible empty item (adjacent brackets)
                    }
                }
                continue;
            }
            int pos = line.indexOf("=");                                    // property spec
            if (pos < 0) continue;
            String propName = line.substring(0, pos);
            // For "Temp=0,1,85,0" the columns are 0, 1, 85, 0. Lines with fewer than four columns
            // are skipped silently, while a non-numeric fixed column throws NumberFormatException
            // out of read.
            String[] cols = line.substring(pos + 1).split(CVS_SEPARATOR);
            if (cols.length >= NUMBER_FIXED_COLUMS) {
                StringBuilder facetsEncoded = new StringBuilder();
                int idx = NUMBER_FIXED_COLUMS;                          // parse facets info
                // Facets may themselves contain commas, so columns 4 onward are joined back;
                // columns "x" and "y" become "x,y".
                while (idx < cols.length) {
                    facetsEncoded.append(cols[idx++]);
                    if (idx < cols.length) facetsEncoded.append(CVS_SEPARATOR);
                }
                // Snapshot of the current folder path, since folders is cleared and refilled at
                // the next bracket line.
                String[] folderNames = new String[folders.size()];
                folders.toArray(folderNames);
                propName = lex.get("GenericParameterFile." + propName, propName);           // localize parameter names
                props.add(new GenericParameterSpec(folderNames, propName, Integer.parseInt(cols[0]), Integer.parseInt(cols[1]),
                        Integer.parseInt(cols[2]), Integer.parseInt(cols[3]), facetsEncoded.toString()));
            }
        }
        return props;
    }

    /**
     * Depth-first walk: the root writes the header lines and recurses, folders only recurse, and
     * parameters write one line each; any other component is skipped along with its children.
     */
    private void writeParameterSet(BComponent slot, BufferedWriter writer) throws IOException {
        boolean drillDeeper = false;
        if (slot instanceof BBacnetDeviceParameters) {
            currentFolderName = null;
            writer.write("# device key items: " + KEY_VENDOR_IDENTIFIER + ", " + KEY_MODEL_NAME +
                    ", " + KEY_CONSTRAINT + "xx (xx=property id in device object) [key=value]");
            writer.newLine();
            writer.write("# multiple " + KEY_MODEL_NAME + " can be listed, separated by comma (no spaces). Multiple " +
                    "$Constraint can be listed in multiple lines");
            writer.newLine();
            writer.write(KEY_VENDOR_IDENTIFIER);
            writer.write("=");
            if (vendorIdentifier >= 0) writer.write(Integer.toString(vendorIdentifier));
            writer.newLine();
            writer.write(KEY_MODEL_NAME);
            writer.write("=");
            if (modelNames != null) {
                int cnt = modelNames.size();
                for (String name : modelNames) {
                    writer.write(name);
                    // cnt counts down so commas go only between names, e.g. A and B give "A,B",
                    // which readControllerInfo splits back apart.
                    if (--cnt > 0) writer.write(CVS_SEPARATOR);
                }
            }
            writer.newLine();
            if (constraints != null && constraints.size() != 0) {
                for (Object key : constraints.keySet()) {
                    // Written as "$Constraint:<key>=<value>", the form readControllerInfo parses.
                    writer.write(KEY_CONSTRAINT + key.toString() + "=" + constraints.get(key).toString());
                    writer.newLine();
                }
            }
            writer.write("# Name, object type, instance id, property id, asnType: 0->Automatic (default)/ 1->Boolean,... see BacnetConst class, facets");
            writer.newLine();
            writer.write("# special facet: prio=i:(1..16), adds a write to present-value, 0 relinquishes present-value");
            writer.newLine();
            drillDeeper = true;
        } else if (slot instanceof BParameterFolder) {
            drillDeeper = true;
        } else if (slot instanceof BParameter) {
            BParameter prop = (BParameter) slot;
            String folder = getFolderPath(prop);
            // Compared as strings, so returning to a folder after visiting another writes its
            // folder line again.
            if (!folder.equals(currentFolderName)) {
                writer.write(folder);
                writer.newLine();
                currentFolderName = folder;
            }
            StringBuilder line = new StringBuilder(prop.getDisplayName(null));
            line.append("=");
            line.append(prop.getObjectId().getObjectType());
            line.append(CVS_SEPARATOR);
            line.append(prop.getObjectId().getInstanceNumber());
            line.append(CVS_SEPARATOR);
            line.append(prop.getPropertyId());
            line.append(CVS_SEPARATOR);
            line.append(prop.getAsnType());
            // The facets column is written only when non-empty; the reader accepts exactly four
            // columns and then gets empty facets.
            if (!prop.getFacets().isEmpty()) {
                line.append(CVS_SEPARATOR);
                line.append(prop.getFacets().encodeToString());
            }
            writer.write(line.toString());
            writer.newLine();
        }
        if (drillDeeper) {
            // Children are visited in order, so reading the file back yields specs in the same
            // order.
            BComponent[] children = slot.getChildComponents();
            for (BComponent child : children) {
                writeParameterSet(child, writer);
            }
        }
    }

    /**
     * Ignores lines without "=" or with nothing after it. A $ModelName line replaces any earlier
     * one, while each $Constraint line adds one entry. A non-numeric vendor id or constraint key
     * is dropped silently.
     */
    private void readControllerInfo(String line) {
        int pos = line.indexOf("=");
        if (!line.startsWith("$") || pos < 0 || pos + 1 >= line.length()) return;
        if (line.startsWith(KEY_VENDOR_IDENTIFIER)) {
            try {
                vendorIdentifier = Integer.parseInt(line.substring(pos + 1).trim());
            } catch (NumberFormatException ignored) {
            }
        } else if (line.startsWith(KEY_MODEL_NAME)) {
            modelNames = new ArrayList<>();
            String[] names = line.substring(pos + 1).split(CVS_SEPARATOR);
            for (String name : names) {
                modelNames.add(name.trim());
            }
        } else if (line.startsWith(KEY_CONSTRAINT)) {
            if (constraints == null) {
                constraints = new Attributes();
            }
            try {
                // The key is the text between "$Constraint:" and "=", so "$Constraint:085=3"
                // stores name "85" with value "3"; the Integer round trip normalizes the key, and
                // unlike the vendor id the value is not trimmed.
                Integer key = Integer.parseInt(line.substring(KEY_CONSTRAINT.length(), pos));
                String value = line.substring(pos + 1);
                constraints.put(new Attributes.Name(key.toString()), value);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Climbs parent links up to the BBacnetDeviceParameters root, prepending each folder's display
     * name so the outermost comes first: a parameter in folder B inside A gives "[A][B]". Stops
     * early if a parent is not a component. A parameter directly under the root yields "[]", which
     * read treats as no folders.
     */
    private String getFolderPath(BComponent item) {
        List<String> folderNames = new ArrayList<>();
        while (!(item instanceof BBacnetDeviceParameters)) {
            if (item instanceof BParameterFolder) {
                folderNames.add(0, item.getDisplayName(null));
            }
            if (!(item.getParent() instanceof BComponent)) break;
            item = (BComponent) item.getParent();
        }
        if (folderNames.isEmpty()) return "[]";
        StringBuilder folderName = new StringBuilder();
        for (String name : folderNames) {
            folderName.append("[");
            folderName.append(name);
            folderName.append("]");
        }
        return folderName.toString();
    }
}
