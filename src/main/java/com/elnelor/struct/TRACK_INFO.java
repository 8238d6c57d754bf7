/*
 * Record describing one media track: type, name, subtitle, codec, file URL, duration and playback
 * flags.
 */
package com.elnelor.struct;

public class TRACK_INFO {
    public String trackType;
    public String trackName;
    public String subtitle;
    public String codec;
    public String fileUrl;
    public int tag;
    public int duration;
    public boolean autoPlay;
    public boolean loop;
    public boolean mute;
}
