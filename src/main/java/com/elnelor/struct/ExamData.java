/*
 * Record of one exam item with an audio track and option list; every field starts non-null, using
 * empty strings, zero, false and a blank TrackInfo.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class ExamData {
    public int orderNo = 0;
    public String content = "";
    public String answer = "";
    public TrackInfo audio = new TrackInfo();
    public List<String> options = new ArrayList<>();
    public String choices = "";
    public int totalCount = 0;
    public boolean done = false;
    public boolean scored = false;
}
