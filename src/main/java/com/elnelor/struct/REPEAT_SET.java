package com.elnelor.struct;

/**
 * The reader's repeat range being picked or played, with its state.
 */
public class REPEAT_SET {
    public int state;
    public int endPage;
    public int endHot;
    public int startHot;
    public int startPage;
}
