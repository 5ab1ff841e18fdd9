/*
 * Serializable wish type holding a name and three image resource ids; TabWishStoreFragment shows
 * the images in a grid cell and passes the whole object on in a Bundle.
 */
package com.lormelia.xcalendar.module.wish;

import java.io.Serializable;

public class WishToolsInfo implements Serializable{

    public String name;
    public int img1, img2, img3;

    public WishToolsInfo() {
    }

    public WishToolsInfo(String name, int img1, int img2, int img3) {
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.name = name;
    }
}
