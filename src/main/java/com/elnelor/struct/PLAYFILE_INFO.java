/*
 * Record for one playable file: name, title, path, chapter, duration in seconds, type, tag and
 * three status flags.
 */
package com.elnelor.struct;

public class PLAYFILE_INFO {
    public String fileName;
    public String title;
    public String filePath;
    public String chapterName;
    public int durationSec;
    public String itemType;
    public int tag;
    public boolean playable;
    public boolean finished;
    public boolean done;
}
