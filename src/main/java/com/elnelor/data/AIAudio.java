/*
 * Plays a track either as a millisecond range of a recorded audio file or through one of two
 * speech engines. initSpeech must run first, since it builds the player and both engines and
 * refreshes the shared static database. playHotInfo chooses the main or the meanings track, and
 * playTrack turns it into a file path and range through the database. When the path is "aispeech"
 * or empty, or the file is not a resource, playTrack hands off to playSpeech. Meanings always play
 * at speed 1.0; everything else plays at speed.
 */
package com.elnelor.data;

import android.content.Context;
import android.os.Handler;

import com.elnelor.ai.AISpeech;
import com.elnelor.ai.AppData;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.struct.FLOAT_POINT;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.struct.TrackInfo;

/**
 * Plays a track from its recorded audio file when one exists, otherwise through speech. speed is
 * the speed factor for playback.
 */
public class AIAudio {
    public  float            speed = 1.0f;
    private AISpeech         englishSpeech;
    private AISpeech         chineseSpeech;
    private anAudio          audioPlayer;
    static  LocalDatabase    database = GlobalCache.localDatabase;

    public void initSpeech(Context context) {
        // The database of this start: the one read when the class loaded may be an earlier one.
        database = GlobalCache.localDatabase;
        englishSpeech = new AISpeech(context, "english");
        englishSpeech.parseSpeechKeys(AppData.englishVoices);
        chineseSpeech = new AISpeech(context, "chinese");
        chineseSpeech.parseSpeechKeys(AppData.chineseVoices);
        audioPlayer = new anAudio(context, null);
    }

    public int  getPosition() {
        return audioPlayer.getPosition();
    }

    public boolean checkPlaybackEnd(String tag) {
        return audioPlayer.checkPlaybackEnd(tag);
    }

    public void stop() {
        audioPlayer.stop();
        englishSpeech.stop();
        chineseSpeech.stop();
    }

    public void playHotInfo(String bookCode, HOT_INFO hotInfo, boolean playMeanings,
                            String tag, Handler waitHandler) {
        TrackInfo track = playMeanings ? hotInfo.subTrack : hotInfo.mainTrack;
        String options  = playMeanings ? hotInfo.subOptions : hotInfo.options;
        playTrack(bookCode, options, playMeanings, track, tag, waitHandler);
    }

    public void playTrack(String bookCode, String options, boolean playMeanings,
                          TrackInfo track,
                          String tag, Handler waitHandler) {
        int  startPosition, endPosition;
        // Nothing to play: the track is empty and there is no text that speech could use.
        if (track.isEmpty() &&   StrCls.isEmpty(options))     return;
        if (StrCls.isSameString(track.path, "aispeech") || StrCls.isEmpty(track.path)) {
            playSpeech(track.value, options, playMeanings, waitHandler);
            return;
        }
        // A negative id means the track carries its own range. Otherwise the database supplies a
        // wave point in seconds, posX being the start and posY the end; 1.25 becomes 1250 ms, and
        // the cast drops any fraction of a millisecond.
        if (track.id < 0) {
            startPosition = track.getStartMillis();
            endPosition   = track.getEndMillis();
        }
        else {
            FLOAT_POINT point = database.getWaveTrackPoint(track.path, track.id);
            startPosition     = (int)(point.posX * 1000);
            endPosition       = (int)(point.posY * 1000);
        }

        String audioPath = database.getWordAudioFileName(track.path);
        audioPlayer.tag = tag;
        audioPlayer.speed = playMeanings? 1.0f: speed;
        audioPlayer.stop();
        audioPlayer.speed = playMeanings? 1.0f: speed;
        audioPlayer.setHandler(waitHandler);
        // If the player already holds this file, only the range is replayed. Otherwise the seek
        // and end positions must be set before playFile loads the file.
        if (StrCls.isSameString(audioPath, audioPlayer.currentPath))
            audioPlayer.playRange(startPosition, endPosition);
        else if (anUtils.hasResource(audioPath)) {
            audioPlayer.seekPosition = startPosition;
            audioPlayer.playEnd  = endPosition;
            audioPlayer.playFile(anUtils.basePath, audioPath);
        }
        else
            playSpeech(track.value, options, playMeanings, waitHandler);
    }

    public void playSpeech(String keys, String speechText, boolean playMeanings, Handler waitHandler) {
        String      type;
        AISpeech    speech;

        database.getBookCode();
        // The first '#'-separated part of keys selects the engine: "pin" or any meanings playback
        // goes to Chinese speech. For example, "pin#..." gives type "pin".
        type  = StrCls.getSplitPart(keys, 0, "#");

        speech = playMeanings || StrCls.isSameString(type, "pin")  ? chineseSpeech: englishSpeech;
        speech.speedFactor = playMeanings? 1.0f: speed;
        // A file state of 0 plays the stored speech for keys. Otherwise speechText is synthesized,
        // and the flag passed is false only when the fourth '#' part of keys is "whole".
        if (speech.checkFileState(keys) == 0)
            speech.playSpeech(keys, waitHandler);
        else
            speech.requestSpeech(speechText, type,
                    !StrCls.isSameString(StrCls.getSplitPart(keys, 3, "#"), "whole"), waitHandler);
    }

    /**
     * Replays a range of whatever file the player currently holds, with no database lookup.
     */
    public void playSegment(int startTime, int finishTime) {
        audioPlayer.playRange(startTime, finishTime);
    }
}
