package com.elnelor.struct;

/* Exam Book */
public class EXAM_BOOK {
    /**
     * Carries only a book code; nothing else is kept for an exam book.
     */
    public String bookCode;
}
