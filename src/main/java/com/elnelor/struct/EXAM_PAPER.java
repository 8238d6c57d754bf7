/*
 * Record of one exam paper with title, description, duration in minutes and a finished flag.
 */
package com.elnelor.struct;

public class EXAM_PAPER {
    public String paperId;
    public String title;
    public String description;
    public int durationMinutes;
    public boolean finished;
}
