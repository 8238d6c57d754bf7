/*
 * Record for one item of a book, linked by book code and chapter code, with page range, lock and
 * finish flags and sort order.
 */
package com.elnelor.struct;

public class BOOK_ITEM {
    public String bookCode;
    public String itemName;
    public String itemType;
    public String chapterCode;
    public String chapterName;
    public int pageStart;
    public int pageCount;
    public String imageName;
    public boolean locked;
    public boolean finished;
    public int sortOrder;
    public int tag;
    public int itemId;
}
