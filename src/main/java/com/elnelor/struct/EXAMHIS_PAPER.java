/*
 * Record of a past exam paper, with its score kept as text.
 */
package com.elnelor.struct;

/* Exam History Paper */
public class EXAMHIS_PAPER {
    public String paperId;
    public String bookCode;
    public String chapterCode;
    public String title;
    public String scoreText;
}
