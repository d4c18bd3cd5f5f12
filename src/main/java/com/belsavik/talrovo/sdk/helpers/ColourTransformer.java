package com.belsavik.talrovo.sdk.helpers;

import javax.annotation.Nonnull;

/**
 * Reads the brand's colours, written as Android writes them: "#RRGGBB", or "#AARRGGBB" with an
 * alpha.
 */
public class ColourTransformer {

    /**
     * @return the colour as an ARGB int; one without alpha is opaque
     */
    public static int transformToInt(@Nonnull final String hexColour) throws ColourTransformerException {
        // Without a leading '#' the digits are empty, so the length check below rejects the input.
        final String digits = hexColour.startsWith("#") ? hexColour.substring(1) : "";
        if ((digits.length() != 6 && digits.length() != 8) || !digits.matches("[0-9a-fA-F]+")) {
            throw new ColourTransformerException("Not a colour: " + hexColour);
        }
        // Parsed as a long because eight digits can go above the int range. Six digits get full
        // alpha: "#336699" becomes 0xFF336699.
        final long colour = Long.parseLong(digits, 16);
        return (int) (digits.length() == 6 ? colour | 0xFF000000L : colour);
    }
}
