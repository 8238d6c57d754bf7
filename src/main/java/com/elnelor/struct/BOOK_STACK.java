/*
 * Record naming one stack within a book chapter, with its page count.
 */
package com.elnelor.struct;

public class BOOK_STACK {
    public int stackId;
    public String bookCode;
    public String stackName;
    public String chapterCode;
    public String chapterName;
    public int pageCount;
}
