package com.lormelia.core.model;

/**
 * A tool shortcut. type says what value holds: 0 a web address, 1 an activity class name, 2 a web
 * address ending in an empty date=, 10 an app package name, 100 a remind type number as text.
 */
public class ToolsInfo {
    private int type;
    private String name;
    private int icon;
    private String value;

    public ToolsInfo(int type, String name, int icon, String value) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }
}
