package com.lormelia.core.bizhi.love;

import java.io.Serializable;

/**
 * 恋爱话术 (ApiLove.getTitlsList) of a type1/type2 category.
 */
public class LoveInfo implements Serializable {
    public String id;
    public String type1;
    public String type2;
    public String title;
    public String content;
}
