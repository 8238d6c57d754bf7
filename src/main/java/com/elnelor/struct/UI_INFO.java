package com.elnelor.struct;

/**
 * The open book's [UIInfo] settings, plus the names of its exercise types.
 */
public class UI_INFO {
    public String pageNumConfig;
    public String exerciseTypes;
    public int imageWidth;
    public int showHotImage;
    public int imageHeight;
    public boolean wordVersion;
    public String testCategoryText;
    public String freeLesson;
    public int hotDy;
}
