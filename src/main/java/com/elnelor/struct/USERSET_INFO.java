/*
 * Holds the reader's display and playback settings as integer codes: track, hot area, answer,
 * speed, auto-next, interval, click mode, paging and video options.
 */
package com.elnelor.struct;

public class USERSET_INFO {
    public int showTrack;
    public int showHot;
    public int showAnswer;
    public int playSpeed;
    public int autoHideBtn;
    public int autoNext;
    public int playInterval;
    public int showChinese;
    public int clickMode;
    public int examCount;
    public int pageTurn;
    public int readChinese;
    public int autoVideo;
}
