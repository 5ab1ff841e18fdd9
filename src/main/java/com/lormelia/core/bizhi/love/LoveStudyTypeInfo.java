package com.lormelia.core.bizhi.love;

import java.io.Serializable;

/**
 * 恋爱学堂分类 (ApiLoveStudy): id selects the category, timeId the stage.
 */
public class LoveStudyTypeInfo implements Serializable {
    public int id;
    public int timeId;
    public String name;
}
