/*
 * Builds a named list of voices by splitting a '|'-separated string and parsing each piece, in
 * order, as a VoiceInfo. The constructors of both VoiceList and VoiceInfo are package-private, so
 * these objects are created only within this package.
 */
package com.elnelor.struct;

import com.elnelor.common.StrCls;

import java.util.ArrayList;
import java.util.List;

public class VoiceList {
    public String listName;
    List<VoiceInfo> voices;

    VoiceList(String name, String voicelists) {
        this.voices = new ArrayList<>();
        this.listName = name;
        String[] voice_list = StrCls.split(voicelists, "|");
        for (int i = 0; i < voice_list.length; i++) {
            VoiceInfo voice = new VoiceInfo(voice_list[i]);
            voices.add(voice);
        }
    }
}
