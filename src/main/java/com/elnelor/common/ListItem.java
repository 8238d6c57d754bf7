/*
 * Plain mutable record for one list entry: title, path, position index, selection flag and size.
 */
package com.elnelor.common;

class ListItem {
    public String title;
    public String path;
    public int index ;
    public boolean selected;
    public int size;
}
