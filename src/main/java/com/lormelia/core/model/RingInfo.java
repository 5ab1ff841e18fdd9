package com.lormelia.core.model;

import java.io.Serializable;

/**
 * A ring file on the device chosen for an alarm: its path and file name.
 */
public class RingInfo implements Serializable {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
