package com.elnelor.struct;

/**
 * One titled repeat range within a lesson, ordered by sortOrder.
 */
public class REPEAT_MARK {
    public int lessonId;
    public int repeatStart;
    public int repeatEnd;
    public String title;
    public int sortOrder;
}
