package com.elnelor.struct;

/**
 * One repeat range tied to an item and a lesson, ordered by sortOrder.
 */
public class REPEAT_SET {
    public int itemId;
    public int lessonId;
    public int repeatStart;
    public int repeatEnd;
    public int sortOrder;
}
