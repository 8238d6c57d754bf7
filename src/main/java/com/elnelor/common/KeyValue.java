/*
 * Plain holder pairing a key string with a value string and an integer count.
 */
package com.elnelor.common;

class KeyValue{
    String key;
    String value;
    int count;
}
