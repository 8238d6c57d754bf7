package com.elnelor.struct;

/**
 * A setting with its comma-separated option labels, current value and default value.
 */
public class SETUI_INFO {
    public String partCode;
    public String text;
    public String options;
    public int value;
    public int defaultValue;
}
