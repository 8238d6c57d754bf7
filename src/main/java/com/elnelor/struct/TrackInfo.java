/*
 * Parses and writes one track reference as path:id, path:start-end or aispeech:value. The string
 * constructor starts from the no-arg defaults, which are empty strings, id -1 and disabled, so any
 * field the chosen form does not use keeps its default. toString picks the form from those same
 * fields.
 */
package com.elnelor.struct;

import com.elnelor.common.StrCls;

/* <path>:<id>, <path>:<start>-<end> (seconds) or aispeech:<value> */
public class TrackInfo {
    public int id;
    public String path;
    public String startTime;
    public String endTime;
    public String text;
    public boolean enabled;
    public String value;

    public TrackInfo() {
        this.path = "";
        this.startTime = "";
        this.endTime = "";
        this.text = "";
        this.value = "";
        this.id = -1;
        this.enabled = false;
    }

    public TrackInfo(final String trackInfoString) {
        this();
        // Padded to two parts, e.g. "a.mp3:1.5-3.0" gives path "a.mp3", start "1.5", end "3.0".
        String[] result = StrCls.splitPadded(trackInfoString, ":", 2);
        this.path = result[0];
        if (StrCls.isSameString(this.path, "aispeech")) {
            this.value = result[1];
        } else {
            if (StrCls.contains(result[1], "-")) {
                // If the text splits into fewer than two pieces, start and end stay empty and id
                // stays -1.
                String[] start_end_list = StrCls.split(result[1], "-");
                if (start_end_list.length >= 2) {
                    this.startTime = start_end_list[0];
                    this.endTime = start_end_list[1];
                }
            } else {
                // Text without a dash becomes the id, so "a.mp3:7" gives id 7.
                this.id = StrCls.parseIntSafe(result[1]);
            }
        }
    }

    @Override
    public String toString() {
        String trackInfo = "";
        if (!StrCls.isEmpty(this.path)) {
            if (StrCls.isSameString(this.path, "aispeech")) {
                trackInfo = this.path + ":" + this.value;
            } else {
                // A range is written only when startTime is set; a track that has only a path
                // writes "a.mp3:-1" from the default id.
                if (!StrCls.isEmpty(this.startTime)) {
                    trackInfo = this.path + ":" + this.startTime + "-" + this.endTime;
                } else {
                    trackInfo = this.path + ":" + this.id;
                }
            }
        }
        return trackInfo;
    }

    public int getStartMillis() {
        // Converts seconds text to whole milliseconds by truncation, so "1.5" gives 1500.
        return (int) (StrCls.parseFloatSafe(this.startTime) * 1000);
    }

    public int getEndMillis() {
        return (int) (StrCls.parseFloatSafe(this.endTime) * 1000);
    }

    public boolean isEmpty() {
        return StrCls.isEmpty(this.path);
    }

    public boolean isAiSpeech() {
        // Also returns true when no path is set, so an empty track counts as aispeech.
        return StrCls.isSameString(this.path, "aispeech") || StrCls.isEmpty(this.path);
    }
}
