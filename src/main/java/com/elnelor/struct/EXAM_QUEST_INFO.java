/*
 * Record of one exam question: raw line, content, options, choices, answer, analysis and scoring
 * fields.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class EXAM_QUEST_INFO {
    public int optionCount;
    public int textSize;
    public int orderNo;
    public String rawLine;
    public String content;
    /**
     * Starts as an empty list, so callers can add options without creating it.
     */
    public List<String> options = new ArrayList<>();
    public String choices;
    public String answer;
    public String analysis;
    public int level;
    public boolean done;
    public int scoreValue;
    public int score;
}
