package com.elnelor.struct;

/**
 * Plain data holder for one UI element's display attributes.
 */
public class UI_INFO {
    public String label;
    public String hint;
    public int width;
    public int height;
    public int zIndex;
    public boolean visible;
    public String iconUrl;
    public String styleName;
    public int colorIndex;
}
