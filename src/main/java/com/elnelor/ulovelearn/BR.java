/*
 * Defines one data-binding constant, _all, with the value zero.
 */
package com.elnelor.ulovelearn;

public class BR {
    public static final int _all = 0;
}
