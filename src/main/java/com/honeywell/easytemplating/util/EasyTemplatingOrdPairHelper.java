/*
 * Turns an ord string into an immutable triple: the original text, a shortened form with the
 * station slot prefix removed or reduced to Drivers, and a display form that is the shortened one
 * slot-unescaped. formatOrd is the only way to build one, and toString returns the display form,
 * so string conversion shows the readable text.
 */
package com.honeywell.easytemplating.util;

import javax.baja.naming.SlotPath;
import javax.baja.util.Lexicon;

/**
 * Helper class to store formatted variations of a BOrd. The given ords are
 * formatted for easier readibility, with the station slot prefix removed.
 */
public final class EasyTemplatingOrdPairHelper {

    /**
     * Must stay above NO_BINDING_LOCATION_FOUND, because static fields initialize in textual order
     * and that text is read from this lexicon.
     */
    private static final Lexicon lex = Lexicon.make(EasyTemplatingOrdPairHelper.class);

    private static final String NO_BINDING_LOCATION_FOUND = lex.getText("EasyTemplate.Binding.Location.Error");
    private static final String ORD_STATION_SLOT = "station:|slot:/";
    private static final String ORD_STATION_SLOT_DRIVERS = "station:|slot:/Drivers";
    private static final String ORD_STATION_SLOT_DRIVERS_WITH_SLASH = "station:|slot:/Drivers/";
    private static final String FORMATTED_ORD_STATION_SLOT_DRIVERS = "Drivers";
    private static final String FORMATTED_ORD_STATION_SLOT_DRIVERS_WITH_SLASH = "Drivers/";

    private String originalOrd;
    private String formattedOrd;
    private String formattedDisplayOrd;

    private EasyTemplatingOrdPairHelper(String originalOrd, String formattedOrd, String formattedDisplayOrd) {
        this.originalOrd = originalOrd;
        this.formattedOrd = formattedOrd;
        this.formattedDisplayOrd = formattedDisplayOrd;
    }

    public String getOriginalOrd() {
        return originalOrd;
    }

    public String getFormattedOrd() {
        return formattedOrd;
    }

    public String getFormattedDisplayOrd() {
        return formattedDisplayOrd;
    }

    /**
     * Returns a string representation of this ord pair
     *
     * @return the string version of this ord pair.
     */
    @Override
    public String toString() {
        return formattedDisplayOrd;
    }

    /**
     * Formats the incoming ord.
     *
     * @param ord the ord to format
     * @return a concise string version of the ord.
     */
    public static EasyTemplatingOrdPairHelper formatOrd(String ord) {

        String originalStr = ord;
        // Ords that contain a slash are kept as given; all others are slot-unescaped before the
        // prefix checks.
        String unescapedOrd = (ord.contains("/")) ? ord : SlotPath.unescape(ord);
        String formattedStr;

        // Empty input, or input already equal to the lexicon error text, yields an empty original
        // and the error text as the formatted value and, after unescaping, as the display value.
        if ("".equals(unescapedOrd) || unescapedOrd.equals(NO_BINDING_LOCATION_FOUND)) {
            originalStr = "";
            formattedStr = NO_BINDING_LOCATION_FOUND;
        } else if (unescapedOrd.contains(ORD_STATION_SLOT_DRIVERS_WITH_SLASH)) {
            // Checked before the bare Drivers case, so station:|slot:/Drivers/Net becomes
            // Drivers/Net.
            formattedStr = unescapedOrd.replace(ORD_STATION_SLOT_DRIVERS_WITH_SLASH, FORMATTED_ORD_STATION_SLOT_DRIVERS_WITH_SLASH);
        } else if (unescapedOrd.contains(ORD_STATION_SLOT_DRIVERS)) {
            formattedStr = unescapedOrd.replace(ORD_STATION_SLOT_DRIVERS, FORMATTED_ORD_STATION_SLOT_DRIVERS);
        } else if (unescapedOrd.contains(ORD_STATION_SLOT)) {
            // Any other station slot ord loses the whole prefix, so station:|slot:/Foo/Bar becomes
            // Foo/Bar.
            formattedStr = unescapedOrd.replace(ORD_STATION_SLOT, "");
        } else {
            formattedStr = unescapedOrd;
        }

        // finally unescape the formatted string to get the displayable value
        String formattedDisplayStr = SlotPath.unescape(formattedStr);

        return new EasyTemplatingOrdPairHelper(originalStr, formattedStr, formattedDisplayStr);
    }
}
