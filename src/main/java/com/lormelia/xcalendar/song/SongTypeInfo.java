/*
 * Serializable pair of id and name handed to VideoAlbumListFragment, which sends the id as the
 * channel id.
 */
package com.lormelia.xcalendar.song;

import java.io.Serializable;

public class SongTypeInfo implements Serializable {
    public int id;
    public String name;

    public SongTypeInfo() {
    }

    public SongTypeInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
