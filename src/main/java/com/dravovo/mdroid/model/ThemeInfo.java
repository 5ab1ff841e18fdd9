/*
 * Pairs a display name with a hex colour string that is parsed again on each getColor call.
 */
package com.dravovo.mdroid.model;

import android.graphics.Color;

/**
 * A named colour, e.g. new ThemeInfo("", "#5470ff").
 */
public class ThemeInfo {

    private String name;
    private String colorHex;

    public ThemeInfo(String name, String colorHex) {
        this.name = name;
        this.colorHex = colorHex;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        // Color.parseColor throws IllegalArgumentException for an unparseable string, and that
        // happens here rather than in the constructor.
        return Color.parseColor(colorHex);
    }
}
