/*
 * Record describing one book: code, titles, author, publisher, image name and tag.
 */
package com.elnelor.struct;

public class BOOK_INFO {
    public String bookCode;
    public String title;
    public String subtitle;
    public String author;
    public String publisher;
    public String imageName;
    public int tag;
}
