/*
 * Holds the colours, fonts and tab corner radius for the ticket info screen. Each field starts
 * with a default that a host can replace through the setters before the screen reads it through
 * the getters. Text-colour setters and font setters both store a new Font from the base class's
 * getFont. Colour setters pass the field's current Font and a colour string. Font setters pass the
 * current Font with a typeface, style and size.
 */
package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info;

import android.graphics.Typeface;

import com.belsavik.talrovo.sdk.ui.configuration.screens.base.BaseScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;

public class TicketInfoScreenConfiguration extends BaseScreenConfiguration {

    /**
     * Default for the active tab's text is size 16, Typeface.DEFAULT, NORMAL style and black;
     * setTabFont and setActiveTabTextColour are the only setters that replace it.
     */
    private Font activeTabFont = new Font(
            16,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000");

    /**
     * Starts with the same colour as navigationBarBackgroundColour, but the two fields are set
     * independently, so changing the navigation bar colour leaves this one on its own value.
     */
    private String inactiveTabBackgroundColour = "#DE2A42";

    /**
     * Defaults to white text; it takes the same typeface, style and size changes as activeTabFont
     * whenever setTabFont is called.
     */
    private Font inactiveTabFont = new Font(
            16,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#FFFFFF");

    private Font infoHeaderFont = new Font(
            16,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#000000");

    private Font infoSubvalueFont = new Font(
            16,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#C7C7C7");

    private Font infoValueFont = new Font(
            16,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000");

    private String navigationBarBackgroundColour = "#DE2A42";

    private String navigationBarTintColour = "#FFFFFF";

    /**
     * The only default sized 24 rather than 16; its other defaults match infoValueFont.
     */
    private Font priceValueFont = new Font(
            24,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000");

    private Font regulationsFont = new Font(
            16,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000");

    /**
     * Boxed Integer, so setTabCornerRadius can store null here; the setter's parameter name gives
     * the unit as dp.
     */
    private Integer tabCornerRadius = 15;

    public void setActiveTabTextColour(String textColour) {
        // Passes getFont the current font plus the new colour and keeps whatever Font comes back;
        // every other text-colour setter in this class uses the same pattern on its own field.
        activeTabFont = getFont(activeTabFont, textColour);
    }

    public void setInactiveTabBackgroundColour(String backgroundColour) {
        inactiveTabBackgroundColour = backgroundColour;
    }

    public void setInactiveTabTextColour(String textColour) {
        inactiveTabFont = getFont(inactiveTabFont, textColour);
    }

    public void setInfoHeaderFont(Typeface typeface,
                                  int style,
                                  int sizeSp) {
        // The style argument is an int of the kind used in the defaults, such as Typeface.NORMAL
        // or Typeface.BOLD, and sizeSp fills the slot that holds 16 in the defaults.
        infoHeaderFont = getFont(infoHeaderFont, typeface, style, sizeSp);
    }

    public void setInfoHeaderTextColour(String textColour) {
        infoHeaderFont = getFont(infoHeaderFont, textColour);
    }

    public void setInfoSubvalueFont(Typeface typeface,
                                    int style,
                                    int sizeSp) {
        infoSubvalueFont = getFont(infoSubvalueFont, typeface, style, sizeSp);
    }

    public void setInfoSubValueTextColour(String textColour) {
        infoSubvalueFont = getFont(infoSubvalueFont, textColour);
    }

    public void setInfoValueFont(Typeface typeface,
                                 int style,
                                 int sizeSp) {
        infoValueFont = getFont(infoValueFont, typeface, style, sizeSp);
    }

    public void setInfoValueTextColour(String textColour) {
        infoValueFont = getFont(infoValueFont, textColour);
    }

    public void setNavigationBarBackgroundColour(String backgroundColour) {
        navigationBarBackgroundColour = backgroundColour;
    }

    public void setNavigationBarTintColour(String tintColour) {
        navigationBarTintColour = tintColour;
    }

    public void setPriceValueFont(Typeface typeface,
                                  int style,
                                  int sizeSp) {
        priceValueFont = getFont(priceValueFont, typeface, style, sizeSp);
    }

    public void setPriceValueTextColour(String textColour) {
        priceValueFont = getFont(priceValueFont, textColour);
    }

    public void setRegulationsFont(Typeface typeface,
                                   int style,
                                   int sizeSp) {
        regulationsFont = getFont(regulationsFont, typeface, style, sizeSp);
    }

    public void setTabCornerRadius(Integer cornerRadiusDp) {
        tabCornerRadius = cornerRadiusDp;
    }

    public void setTabFont(Typeface typeface,
                           int style,
                           int sizeSp) {
        // One call restyles both tab states, so active and inactive tabs always receive the same
        // typeface, style and size from it; their colours are set apart through the two tab
        // text-colour setters.
        activeTabFont = getFont(activeTabFont, typeface, style, sizeSp);
        inactiveTabFont = getFont(inactiveTabFont, typeface, style, sizeSp);
    }

    public Font getActiveTabFont() {
        return activeTabFont;
    }

    public String getInactiveTabBackgroundColour() {
        return inactiveTabBackgroundColour;
    }

    public Font getInactiveTabFont() {
        return inactiveTabFont;
    }

    public Font getInfoHeaderFont() {
        return infoHeaderFont;
    }

    public Font getInfoSubvalueFont() {
        return infoSubvalueFont;
    }

    public Font getInfoValueFont() {
        return infoValueFont;
    }

    public String getNavigationBarBackgroundColour() {
        return navigationBarBackgroundColour;
    }

    public String getNavigationBarTintColour() {
        return navigationBarTintColour;
    }

    public Font getPriceValueFont() {
        return priceValueFont;
    }

    public Font getRegulationsFont() {
        return regulationsFont;
    }

    /**
     * Returns null if setTabCornerRadius was last given null, so callers unboxing it must allow
     * for that.
     */
    public Integer getTabCornerRadius() {
        return tabCornerRadius;
    }
}
