/*
 * Record of one word entry: index, spelling, meaning, pronunciation, analysis, flags and position,
 * with its main and sub tracks and options kept as raw strings.
 */
package com.elnelor.struct;

public class WORD_INFO {
    public int wordIndex;
    public String spelling;
    public String meaning;
    public String pronunciation;
    public String analysis;
    public int level;
    public boolean marked;
    public boolean done;
    public int position;
    public String mainTrack;
    public String subTrack;
    public String options;
    public String subOptions;
    public String rawValue;
}
