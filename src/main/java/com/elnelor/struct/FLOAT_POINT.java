/*
 * Holds one point as two float coordinates, x and y.
 */
package com.elnelor.struct;

public class FLOAT_POINT {
    public float posX;
    public float posY;
}
