package com.lormelia.core.bizhi.love;

import java.io.Serializable;

/**
 * 恋爱学堂文章 (ApiLoveStudy.getStudyList); the detail is fetched by id.
 */
public class LoveStudyInfo implements Serializable {
    public String id;
    public int type;
    public int time;
    public String title;
}
