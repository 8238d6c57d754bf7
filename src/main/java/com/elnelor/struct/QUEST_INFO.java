/*
 * Record of one question with options, choices, answer, analysis and scoring fields; its options
 * list starts empty rather than null.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class QUEST_INFO {
    public int questionId;
    public int orderNo;
    public String content;
    public List<String> options = new ArrayList<>();
    public String choices;
    public String answer;
    public String analysis;
    public int level;
    public int scoreValue;
    public boolean done;
    public int score;
}
