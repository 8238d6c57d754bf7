package com.elnelor.common;

/**
 * 整数点坐标
 */
public class INT_POINT {
    /** X坐标 */
    public int pointX;
    /** Y坐标 */
    public int pointY;
}
