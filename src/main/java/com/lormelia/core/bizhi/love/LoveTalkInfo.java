/*
 * One 情话 entry, its id and text; Serializable for activity extras.
 */
package com.lormelia.core.bizhi.love;

import java.io.Serializable;

/**
 * 情话 (ApiLove.getLoveTalkList).
 */
public class LoveTalkInfo implements Serializable {
    public String id;
    public String content;
}
