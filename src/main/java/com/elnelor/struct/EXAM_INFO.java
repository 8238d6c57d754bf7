/*
 * Record of one exam with its text, choices, answers, status and date range, all as strings.
 */
package com.elnelor.struct;

public class EXAM_INFO {
    public String title;
    public String content;
    public String choices;
    public String answers;
    public String examName;
    public String status;
    public String startDate;
    public String endDate;
}
