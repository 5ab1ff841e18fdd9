/*
 * Category a news tab is built from: id selects its page, title labels the tab.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 新闻分类 (ApiNews)
 */
public class NewsTypeInfo implements Serializable {

    public int id;
    public String title;

    public String getTitle() {
        return title;
    }
}
