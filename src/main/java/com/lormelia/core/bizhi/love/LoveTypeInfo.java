package com.lormelia.core.bizhi.love;

import java.io.Serializable;

/**
 * 恋爱话术分类: a type1 group and its type2 category (asset love_titles_type.json).
 */
public class LoveTypeInfo implements Serializable {
    public String type1;
    public String type2;
}
