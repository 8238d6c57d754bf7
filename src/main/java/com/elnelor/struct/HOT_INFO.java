/*
 * Represents one hot area of a page and converts it to and from a '|'-separated line: region, main
 * track, options, sub region, sub track, sub options, then the '#'-joined extras. The string
 * constructor starts from the no-arg defaults and fills the parts in that order, and toString
 * writes them back in the same order. The video helpers read comma parts of the main options only
 * when isVideo holds.
 */
package com.elnelor.struct;

import com.elnelor.common.CGRect;
import com.elnelor.common.FileCls;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;

public class HOT_INFO {
    public CGRect region;
    public TrackInfo mainTrack;
    public String options;
    public CGRect subRegion;
    public TrackInfo subTrack;
    public String subOptions;
    public String rawValue;
    /* extra parameter */
    public String imageName;
    public String border;
    public String fontStyle;
    /* not written by toString */
    public String title;
    public boolean hidden;
    public boolean checked;
    public int layer = -1;

    public HOT_INFO() {
        this.region = new CGRect(0, 0, 0, 0);
        this.subRegion = new CGRect(0, 0, 0, 0);
        this.mainTrack = new TrackInfo();
        this.subTrack = new TrackInfo();
        this.options = this.subOptions = this.rawValue = this.imageName = this.border = this.fontStyle = this.title = "";
        this.hidden = this.checked = false;
    }

    public HOT_INFO(String hot_info) {
        // Defaults come first, so title, rawValue and the flags, which the line never sets, start
        // empty or false.
        this();
        // Padded to 10 parts; part seven holds the '#'-joined key:value extras (image,
        // border, font).
        String[] valueList = StrCls.splitPadded(hot_info, "|",10);
        this.region = new CGRect(valueList[0]);
        this.mainTrack = new TrackInfo(valueList[1]);
        this.options = valueList[2];
        this.subRegion = new CGRect(valueList[3]);
        this.subTrack = new TrackInfo(valueList[4]);
        this.subOptions = valueList[5];
        // Uses the same separators as buildExtras, so extras written by toString parse back here.
        KVCode kvCode = new KVCode(false, "#", ":");
        kvCode.parse(valueList[6]);
        this.imageName = kvCode.getString("image");
        this.border = kvCode.getString("border");
        this.fontStyle = kvCode.getString("font");
    }

    private String buildExtras() {
        KVCode kvCode = new KVCode(false, "#", ":");
        kvCode.put("image", this.imageName);
        kvCode.put("border", this.border);
        kvCode.put("font", this.fontStyle);
        return kvCode.serialize();
    }

    /* region|mainTrack|options[|subRegion|subTrack|subOptions[|extras]] */
    @Override
    public String toString() {
        // Pipes inside the options become spaces, because a '|' there would shift every later part
        // when the line is split again.
        String line = region.toString() + String.format("|%s|", mainTrack.toString()) + StrCls.replace(this.options, "|", " ");
        // The sub part is written when it or the extras carry data, because the extras sit in the
        // seventh part and need the three sub parts before them, even when those are empty.
        boolean hasSub = !StrCls.isEmpty(this.subOptions) || !subTrack.isEmpty();
        String extras = this.buildExtras();
        boolean hasExtras = !StrCls.isEmpty(extras);
        if (hasSub || hasExtras) {
            String subStr = subRegion.toString() + String.format("|%s|", subTrack) + StrCls.replace(this.subOptions, "|", " ");
            line += "|" + subStr;
            if (hasExtras) {
                line += "|" + extras;
            }
        }
        return line;
    }

    public String getTrackPath(boolean isSub) {
        return isSub ? this.subTrack.path : this.mainTrack.path;
    }

    /**
     * A side counts as having a track when its track path is set or when its options alone are
     * non-empty.
     */
    public boolean hasTrack(boolean isSub) {
        return isSub ? !this.subTrack.isEmpty() || !StrCls.isEmpty(this.subOptions)
                : !this.mainTrack.isEmpty() || !StrCls.isEmpty(this.options);
    }

    /**
     * Both checks must pass: the main track path has the mp4 extension, and the options contain
     * "video". The sub track is never checked.
     */
    public boolean isVideo() {
        if (StrCls.isSameString(FileCls.getFileExtension(this.mainTrack.path), "mp4")) {
            if (StrCls.contains(this.options, "video")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns comma part index 2 of the options, trimmed, or an empty string when isVideo is
     * false; getVideoSize reads index 1 in the same way.
     */
    public String getVideoStart() {
        if (this.isVideo()) {
            String videoValue = StrCls.getSplitPart(this.options, 2, ",");
            return StrCls.trim(videoValue);
        } else {
            return "";
        }
    }

    public String getVideoSize() {
        if (this.isVideo()) {
            String videoValue = StrCls.getSplitPart(this.options, 1, ",");
            return StrCls.trim(videoValue);
        } else {
            return "";
        }
    }
}
