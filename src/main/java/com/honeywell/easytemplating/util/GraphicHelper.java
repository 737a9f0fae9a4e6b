/*
 * Finds the image files that a Px document refers to, following any other .px files it names, and
 * gathers them into one set. collectGraphics decodes the document and hands each child component
 * to recurseValues. recurseValues walks every property depth-first, storing complex values and
 * passing each simple value to handleSimple. handleSimple also starts a nested collectGraphics for
 * each referenced .px file. Once the walk ends, every stored simple is dispatched by type to a
 * checker. The checker parses ords, image and icon ord lists, facet values and map values, then
 * resolves each file query with a known image extension through the station. The three collections
 * are instance fields shared by all nested calls, so one instance accumulates results across every
 * document it visits.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.baja.converters.BEnumToSimpleMap;
import javax.baja.converters.BNumericToSimpleMap;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;

public class GraphicHelper {
    private final static int BODY_START_POS = 5; //5 for 'file:'

    /**
     * Resolved image files. It is shared by nested collectGraphics calls, is returned as is, and
     * keeps one entry per equal file.
     */
    private Collection<BIFile> graphicCatalog = new HashSet<>();
    /**
     * Receives every complex property value met during the walk, in pre-order.
     */
    private Collection<BValue> values = new ArrayList<>();
    /**
     * Every simple property value whose text is not "null", including those from nested .px files.
     * They are checked only after the walk.
     */
    private Collection<BSimple> simples = new ArrayList<>();
    /**
     * Texts of the .px references already followed, so each referenced document is walked once.
     */
    private Collection<String> visitedPx = new HashSet<>();

    /**
     * Get full graphic catalog used in the input ETSO file
     *
     * @param etsoFile Shall contain a path to ETSO file
     * @return Collection of graphic files used in the ETSO file
     * @throws EasyTemplatingBindingException if the file cannot be decoded or a graphic cannot be resolved
     */
    public Collection<BIFile> collectGraphics(BIFile etsoFile) throws EasyTemplatingBindingException {
        // Any failure is rethrown as EasyTemplatingBindingException with the original message,
        // whether it comes from decoding, a cast in a checker or resolving an ord.
        try {
            PxDecoder decodedPx = new PxDecoder(etsoFile);
            BWidget rootWidget = decodedPx.decodeDocument();
            decodedPx.close();
            // Only the root widget's child components are walked; the root's own properties are
            // not checked.
            BComponent[] components = rootWidget.getChildComponents();

            for (BComponent component : components) {
                recurseValues(component, values, simples);
            }
            // The shared list is iterated, so simples stored by earlier or nested calls are
            // checked here as well.
            for (Iterator l = simples.iterator(); l.hasNext(); ) {
                BSimple simple = (BSimple) l.next();
                String ordStr = simple.toString();
                // Any simple whose text ends in '/' is replaced by an Ord of the trimmed text,
                // whatever its original type, so it is then checked as an ord; e.g.
                // "file:^img/a.png/" becomes the ord "file:^img/a.png".
                if (ordStr.endsWith("/")) {
                    // trim trailing '/'
                    ordStr = ordStr.substring(0, ordStr.length() - 1);
                    simple = BOrd.make(ordStr);
                }
                checkSimple(simple);
            }
        } catch (Exception ex) {
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
        // Returns the field itself, so repeated calls on one instance return the same growing
        // collection.
        return graphicCatalog;
    }

    /**
     * Skip value objects of type easyBinding:EasyBindingWidget, collect complex values recursively
     * and hand non-null simple values to {@link #handleSimple(BValue)}
     *
     * @param parent Value whose properties are walked
     * @param values Collection receiving complex values
     * @param simples Collection of simple values
     */
    private void recurseValues(BValue parent, Collection<BValue> values, Collection<BSimple> simples) {
        // Non-complex parents are ignored, which ends the recursion at simple values.
        if (parent instanceof BComplex) {
            BComplex complex = (BComplex) parent;
            for (Property p : complex.getPropertiesArray()) {
                BValue v = complex.get(p);
                // skip objects of type easyBinding:EasyBindingWidget
                if (!v.getType().toString().equals("easyBinding:EasyBindingWidget")) {
                    if (v instanceof BComplex) {
                        // Added before descending, so a parent always precedes its children in
                        // values.
                        values.add(v);
                        recurseValues(v, values, simples);
                    } else if (v instanceof BSimple) {
                        // Simples whose text is the literal "null" are never stored or followed.
                        if (!"null".equals(v.toString())) {
                            handleSimple(v);
                        }
                    }
                }
            }
        }
    }

    /**
     * Add processed simple value to simple collection; referenced px files are searched for graphics as well
     *
     * @param v Simple value
     */
    private void handleSimple(BValue v) {
        // A value ending in ".px" is treated as a path to another Px document. It is resolved with
        // the local, fox-session and station prefix and walked with the same instance, so its
        // graphics join this catalog.
        if (v.toString().endsWith(".px") && visitedPx.add(v.toString())) {
            try {
                BIFile px = (BIFile) BOrd.make("local:|foxs:|station:|" + v.toString()).get();
                collectGraphics(px);
            } catch (Exception e) {
                EasyTemplatingLogger.error("Error determining graphics of: " + v, e);
            }
        }
        // The cast holds because recurseValues only calls this for BSimple values.
        simples.add((BSimple) v);
    }

    /**
     * Get absolute path of the file
     *
     * @param s Path to file
     * @return Absolute path of the file
     */
    public static String getUserAbsolutePath(String s) {
        // Drops the six-character "file:^" prefix and switches to the platform separator; e.g.
        // "file:^img/a.png" gives "img\a.png" on Windows. Callers should check with
        // isGraphicUserAbsolute first.
        return s.substring(6).replace('/', File.separatorChar);
    }

    /**
     * Check if graphic is user-absolute
     *
     * @param s Path to formatted file
     * @return True if graphic is user-absolute, else false
     */
    public static boolean isGraphicUserAbsolute(String s) {
        return s.startsWith("file:^");
    }

    /**
     * Check if the string is a file ord of an image, see {@link #isJpegFormat(String)} and {@link #isNonJpegFormat(String)}
     *
     * @param s Input string
     * @return True if is image, else false
     */
    public static boolean isGraphicFormat(String s) {
        // Only the extension test uses the lower-cased text, while the "file:" prefix test is
        // case-sensitive; so "file:^A.PNG" matches but "FILE:^a.png" does not.
        final String su = s.toLowerCase(Locale.getDefault());
        return (s.startsWith("file:") && (isJpegFormat(su) || isNonJpegFormat(su)));
    }

    /**
     * Check if image is jpg
     *
     * @param s Input string to check
     * @return True if is jpg, else false
     */
    private static boolean isJpegFormat(String s) {
        return (s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".jfif"));
    }

    /**
     * Check if image is svg, gif or png
     *
     * @param s Input string to check
     * @return True if is svg, gif or png, else false
     */
    private static boolean isNonJpegFormat(String s) {
        return (s.endsWith(".svg") || s.endsWith(".gif") || s.endsWith(".png"));
    }

    private void checkSimple(BSimple simple) {
        // Dispatches on the bare type name; any other simple type is ignored.
        switch (simple.getType().getTypeName()) {
            case "Ord":
                checkOrd((BOrd) simple);
                break;
            case "Image":
                checkOrdList(((BImage) simple).getOrdList());
                break;
            case "Icon":
                checkOrdList(((BIcon) simple).getOrdList());
                break;
            case "Facets":
                checkFacets((BFacets) simple);
                break;
            case "EnumToSimpleMap":
                // Map values are checked recursively, so an Ord, Image or Icon used as a map value
                // is found too.
                checkSimpleMap(((BEnumToSimpleMap) simple).getValues());
                break;
            case "NumericToSimpleMap":
                checkSimpleMap(((BNumericToSimpleMap) simple).getValues());
                break;
            default:
                break;
        }
    }

    private void checkOrd(BOrd ord) {
        // Ords containing the "$(var)" placeholder are dropped before parsing; none of their
        // queries are tested.
        if (ord.toString().contains("$(var)")) {
            return;
        }
        // The ord is split into its queries and each is tested on its own; e.g. in
        // "station:|file:^a.png" only the file query can match.
        OrdQuery[] queries = ord.parse();
        for (OrdQuery q : queries) {
            if (isGraphicFormat(q.toString())) {
                // Each matching query is resolved separately with the station prefix. A resolve or
                // cast failure propagates up to collectGraphics.
                graphicCatalog.add((BIFile) BOrd.make("local:|foxs:|station:|" + q.toString()).get());
            }
        }
    }

    private void checkFacets(BFacets facets) {
        String[] keys = facets.list();
        String s;
        for (String k : keys) {
            // Each facet value is read as text and tested with the same rule as an ord query.
            s = facets.gets(k, null);
            if (isGraphicFormat(s)) {
                graphicCatalog.add((BIFile) BOrd.make("local:|foxs:|station:|" + s).get());
            }
        }
    }

    /**
     * Works like checkOrd for every ord in the list, but without the "$(var)" skip.
     */
    private void checkOrdList(BOrdList ordList) {
        for (BOrd ord : ordList) {
            for (OrdQuery q : ord.parse()) {
                if (isGraphicFormat(q.toString())) {
                    graphicCatalog.add((BIFile) BOrd.make("local:|foxs:|station:|" + q.toString()).get());
                }
            }
        }
    }

    private void checkSimpleMap(BSimple[] simpleArray) {
        for (BSimple simple : simpleArray) {
            checkSimple(simple);
        }
    }
}
