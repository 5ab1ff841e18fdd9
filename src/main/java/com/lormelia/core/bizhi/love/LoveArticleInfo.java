package com.lormelia.core.bizhi.love;

import java.io.Serializable;

/**
 * 恋爱文章 (ApiLoveArticle); the detail is fetched by id.
 */
public class LoveArticleInfo implements Serializable {
    public String id;
    public String typeId;
    public String title;
    public String intro;
}
