/*
 * Turns one comma-separated voice entry into a voice name, text and rate; splitPadded always
 * yields three parts, and parseFloatSafe gets 1.0 as the rate fallback.
 */
package com.elnelor.struct;

import com.elnelor.common.StrCls;

public class VoiceInfo {
    public String voiceName;
    public String text;
    public float rate;

    VoiceInfo(String info) {
        String[] info_list = StrCls.splitPadded(info, ",", 3);
        this.voiceName = info_list[0];
        this.text = info_list[1];
        this.rate = StrCls.parseFloatSafe(info_list[2], 1.0f);
    }
}
