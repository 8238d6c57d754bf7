/*
 * Plays one sound at a time, from a raw resource id or a file path, through one MediaPlayer. Each
 * play method makes up to three attempts, and an optional Handler is told of completion with
 * MSG_COMPLETE. setSourceResource and setSourcePath build a player for the source or reuse the
 * existing one. startPlayback then prepares the player, seeks to seekPosition, applies speed on
 * API 23+ and starts. The completion and error listeners release the player and clear the field,
 * so the next play builds a new one. For range playback, the caller polls checkPlaybackEnd to stop
 * at playEnd.
 */
package com.elnelor.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class anAudio {

    private MediaPlayer mediaPlayer = null;
    /**
     * The what code sent on natural completion, and when checkPlaybackEnd reaches playEnd.
     */
    public static int MSG_COMPLETE = 2000;
    public String currentPath;
    /**
     * Set to 0 when the source is a path; compared with the requested id to decide whether to
     * reuse the player.
     */
    private int currentResId; //記錄最後一次播音
    /**
     * Set by startPlayback and stop; checkPlaybackEnd only acts while this is 1.
     */
    private int state = 0;  //  0 停止 1 播放
    /**
     * Number of attempts each play method makes.
     */
    private int retryCount = 3;   //  重試撥放次數

    Context context;
    Handler handler;
    /**
     * This value stays in place after playRange sets it, so later plays also seek to it until it
     * is changed.
     */
    public int seekPosition = 0; //  指定開始時間 (毫秒)

    /**
     * A value of 0 or less turns off the end check.
     */
    public int playEnd = 0;      //  結束時間 (毫秒)

    public  float speed = 1.00f;    //  播放速度

    /**
     * checkPlaybackEnd acts only when the path passed to it matches this value.
     */
    public String tag = "";        //  比對用標記

    public anAudio(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    void sendMessage(int what ) {
        if (handler == null) {
            return;
        }
        // A new Message is built for each call, with an empty string as obj.
        Message message = new Message();
        message.what = what;
        message.obj = "";
        handler.sendMessage(message);
    }


    void setSourceResource(int resId) {
        if (resId == 0) {
            return;
        }
        // A player that is reused has been stopped here, so startPlayback must prepare it again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // The current player is reused when the resource is the same; any other is released.
        // MediaPlayer.create returns a player that is already prepared.
        if ((mediaPlayer == null) || (currentResId != resId)) {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, resId);
            // Releasing on completion leaves mediaPlayer null, so isActive turns false and the
            // next play rebuilds the player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        sendMessage(MSG_COMPLETE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false makes MediaPlayer also call the completion listener, whose
                    // catch absorbs any failure there.
                    return false;
                }
            });
        }
        currentResId =resId;
        currentPath = null;
    }

    void setSourcePath(String path) {
        // An empty path is ignored; a null path throws NullPointerException.
        if (path.length()==0) {
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if ((mediaPlayer == null) || (!path.equals(currentPath))) {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            // setDataSource failures are only printed, leaving the player without a source.
            // prepare in startPlayback then throws, and that attempt counts as a failure.
            try {
                mediaPlayer.setDataSource(path);
            }catch (IllegalArgumentException e)  {
                e.printStackTrace();
            }catch (SecurityException e)  {
                e.printStackTrace();
            }catch (IllegalStateException e)  {
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        sendMessage(MSG_COMPLETE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        currentPath = path;
        currentResId = 0;
    }
 
    private boolean startPlayback() {
        try {
            // MediaPlayer.create returns an already prepared player, and prepare on a prepared
            // player throws. Stopping it first moves it to a state where prepare is allowed.
            if ((currentResId != 0) && (mediaPlayer != null)) {
                mediaPlayer.stop();
            }
             mediaPlayer.prepare();
            if (seekPosition != 0) {
                mediaPlayer.seekTo(seekPosition);    
            }

            if (Build.VERSION.SDK_INT >= 23) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));   // 設置播放速度
            }
            mediaPlayer.start();
            state = 1;
            return true;
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            e.printStackTrace();
        }
        return false;
    }

    public void playResource(int resId) {
        for (int i = 0; i < retryCount; i++) {
            setSourceResource(resId);
            if (startPlayback()) {
                return;
            }
        }
    }

    public void playResource(String resName) {
        // anUtils.getRawId returning 0 means no matching raw resource, so nothing is played.
        int resId = anUtils.getRawId(resName);
        if (resId == 0) {
            return;
        }
        for (int i = 0; i < retryCount; i++) {
            setSourceResource(resId);
            if (startPlayback()) {
                return;
            }
        }
    }

    public void playPath(String path) {
        for (int i = 0; i < retryCount; i++) {
            setSourcePath(path);
            if (startPlayback()) {
                return;
            }
        }
    }

    public void playFile(String dir, String name) {
        // A raw resource with this name takes precedence over the file. dir is joined directly to
        // name, so dir must end with a separator.
        int resId = anUtils.getRawId(name);
        for (int i = 0; i < retryCount; i++) {
            if (resId != 0) {
                setSourceResource(resId);
            } else {
                boolean ok = FileCls.fileExists(dir + name);
                // A missing file ends all attempts at once instead of retrying.
                if (!ok) {
                    return;
                }
                setSourcePath(dir + name);
            }
            if (startPlayback()) {
                 return;
            }
        }
    }

    //  播放指定區段 (毫秒)
    public void playRange(int begin, int end) {
        // Example: begin 1000 and end 5000 seek to 1000 ms, and checkPlaybackEnd later stops at
        // 5000 ms or beyond.
        if (begin == end) {     //若開始、結束時間相同，則略過
            return;
        }
        seekPosition = begin;
        playEnd = end;

        //  在mediaPlayer被設定指定時間，直接播放
        for (int i = 0; i < retryCount; i++) {
            if (startPlayback()){
                return;
            }
        }
        state = 1;
    }
     
    /**
     * The player is stopped but not released, so isActive stays true and the next start prepares
     * it again.
     */
    public void stop() {
        state = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
 
    public int getPosition() {
        if(mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0 ;
    }
 
    /**
     * Duration in milliseconds, widened to float; 0 when there is no player.
     */
    public float getDuration() {
        if(mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0 ;
    }

    //  檢查是否已播放至結束時間
    public boolean checkPlaybackEnd(String path) {
        // The path is compared with tag through StrCls.isSameString, so one anAudio serves only
        // the caller whose path matches.
        if (!StrCls.isSameString(path , tag)) {
            return false;
        }
        if (state == 0) {
            return false;
        }
        if (playEnd <=0) {
            return false;
        }
        // Example: with playEnd 5000 and position 5012, playback stops and MSG_COMPLETE is sent
        // once.
        if (getPosition() >= playEnd) {
            stop();  
            sendMessage(MSG_COMPLETE);
            return true;  //  播放至結束位置，停止播放
        }
        return false;
    }

    /**
     * True while a player object exists, even after stop; false after completion, an error or a
     * failed start.
     */
    public boolean isActive() {
        return (this.mediaPlayer != null);
    }


   
 
}
