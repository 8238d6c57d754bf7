package com.elnelor.struct;

/**
 * One titled repeat range, from a page's hot area to a hot area of the same or a later page.
 */
public class REPEAT_MARK {
    public int endPage;
    public int endHot;
    public int startHot;
    public String title;
    public int startPage;
}
