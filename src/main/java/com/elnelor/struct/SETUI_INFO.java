package com.elnelor.struct;

/**
 * A settable value with a unit; minValue and maxValue are not enforced here.
 */
public class SETUI_INFO {
    public String partCode;
    public String text;
    public String unit;
    public int minValue;
    public int maxValue;
}
