package com.elnelor.struct;

/**
 * All user settings are plain ints; no ranges are enforced here.
 */
public class USERSET_INFO {
    public int fontSize;
    public int lineSpacing;
    public int theme;
    public int speed;
    public int volume;
    public int brightness;
    public int autoSave;
    public int reminderHour;
    public int reminderMinute;
    public int cacheSize;
    public int pageTurn;
    public int pageMode;
    public int syncMode;
}
