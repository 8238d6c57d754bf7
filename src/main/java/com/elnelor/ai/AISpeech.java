/*
 * Plays spoken audio from local files and fetches missing files before playing. requestSpeech
 * posts the text with downloadHandler as the reply target, and a PostData.MSG_POST_RESPONSE reply
 * goes to handleCommand. A "TextToSpeech" command either plays at once or writes speech_down.ini
 * and starts a timer. The timer leads to startDownloadFromUrl, then startDownload on
 * MSG_FILE_READY, then onDownloadFinished on MSG_ALL_DONE, which calls playSpeech. Playback walks
 * the playlist through the MediaPlayer completion listener and playNext, then reports playEndCode
 * to callbackHandler. The steps share speechInfo, speechUrl, callbackHandler and downloader, so
 * each step relies on fields set by the one before it.
 */
package com.elnelor.ai;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.elnelor.common.CacheDB;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;
import com.elnelor.data.GlobalCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AISpeech{
    /**
     * Message code the delayed timer sends to downloadHandler, whose last branch turns it into
     * startDownloadFromUrl.
     */
    static int downloadStartCode = 100000;
    /**
     * Sent to callbackHandler before playback starts. After an immediate play its text is
     * sessionId:speechInfo, and after a download it is speechInfo alone.
     */
    public static int speechReadyCode = 20000;
    /**
     * Sent with empty text once playNext moves past the last file, including for an empty list.
     */
    public static int playEndCode = 2000;
    private Context context;
    private MediaPlayer mediaPlayer;

    /**
     * Holds absolute file paths. playIndex is reset to 0 by setPlaylist and when playback ends.
     */
    private List<String> playlist;
    private int playIndex;

    /**
     * Replaced on every playSpeech and requestSpeech call, so only the latest caller gets the
     * ready and end messages.
     */
    private Handler callbackHandler = null;
    /**
     * Each entry pairs a key with the text of its speed factor. The first entry is the default key
     * in requestSpeech.
     */
    private List<KEY_VALUE> speechKeys = new ArrayList<KEY_VALUE>();
    public float speedFactor = 1.0f;
    /**
     * Equals the key factor times speedFactor. For example, key factor 1.2 and speedFactor 0.5
     * give 0.6.
     */
    private float playbackSpeed = 1.0f;
    /**
     * Only requestSpeech assigns it, and nothing in this class sets it back.
     */
    public int state = 0; //1-已请求发音
    private String voice = "english";
    /**
     * These two hold the last TextToSpeech command, so the timer and download steps that run later
     * can still use it.
     */
    private String speechInfo = "";
    private String speechUrl = "";
    public AISpeech(Context a_context,String a_voice){
        context = a_context;
        voice = a_voice;
        playlist = new ArrayList<>();
        playIndex = 0;
    }
    // The player of the earlier list is stopped. An empty list is allowed: play() then ends at once.
    public void setPlaylist(List<String> listFiles) {
        stop();
        playlist.clear();
        // addAll copies the elements, so later changes to the caller's list do not reach playlist.
        playlist.addAll(listFiles);
        playIndex = 0;
    }

    // 准备当前索引的音频
    private void prepareCurrent(Context context) {
        // Releases the previous player first, so at most one native player is held.
        if(mediaPlayer!=null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(playlist.get(playIndex));
            mediaPlayer.prepare();
            // setPlaybackParams needs API 23, so older devices ignore the speed and play at normal
            // rate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
            }
            // Chaining completion to playNext plays the list file after file without any further
            // call from outside.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playNext();
                }
            });
        } catch (IOException e) {
            // A file that fails to load is only printed, and the chain does not advance from here.
            e.printStackTrace();
        }
    }

    public void play(){
        // With an empty list, playNext sees playIndex >= -1, stops at once and sends playEndCode.
        if (playlist.isEmpty()){
            playNext();
            return;
        }
        // A player is made only when none exists. After pause the existing player is reused, so
        // playback resumes from where it stopped.
        if (mediaPlayer == null || playIndex >= playlist.size()){
            prepareCurrent(context);
        }
        // The start is skipped if the player is already running, so calling play twice has no
        // extra effect.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void playNext(){
        // Comparing against size-1 ends playback on the last index. With three files, index 2
        // resets to 0, stops and sends playEndCode.
        if(playIndex>=playlist.size()-1){
            playIndex = 0;
            stop();
            anUtils.sendMessage(callbackHandler,playEndCode,"");
            return;
        }
        // A negative index restarts at the first file instead of being incremented.
        if(playIndex<0){
            playIndex=0;
        }else{
            playIndex++;
        }
        // After prepareCurrent the player is non-null, so play only starts it.
        prepareCurrent(context);
        play();
    }

    public void stop(){
        if (mediaPlayer != null) {
            // Releasing and clearing the player makes the next play build a fresh one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playSpeech(String a_speechInfo,Handler a_callbackHandler){
        callbackHandler = a_callbackHandler;
        String[] items = StrCls.splitPadded(a_speechInfo,"#",3); //speechKey,fileExtName,fileList
        String speechKey = items[0];
        String extName = items[1];
        String fileList = items[2];
        // If the key is not in speechKeys, its factor is 1, so the speed is speedFactor alone.
        playbackSpeed = speedFor(speechKey)*speedFactor;
        AppData.logInfo(String.format("playSpeech[%.1f]:%s",playbackSpeed,a_speechInfo));
        // buildLocalFiles keeps only files larger than 1024 bytes, so a missing or truncated file
        // is skipped rather than played.
        setPlaylist(buildLocalFiles(speechKey,extName,fileList));
        play();
    }

    //创建发音字符串，并播放
    public void requestSpeech(String a_speechText,String a_speechKey,boolean bLongText,Handler a_callbackHandler){
        callbackHandler = a_callbackHandler;
        String speechKey = a_speechKey;
        // An empty key falls back to the first parsed key. If no keys were parsed, the empty key
        // is sent as it is.
        if(StrCls.isEmpty(speechKey)&&speechKeys.size()>0){
            speechKey = speechKeys.get(0).key;
        }
        // The reply target is downloadHandler, whose MSG_POST_RESPONSE branch passes the command
        // to handleCommand.
        GlobalCache.secondaryPost.textToSpeech(a_speechText, speechKey, voice, bLongText, downloadHandler);
        state = 1;
    }

    List<String> buildLocalFiles(String speechKey,String extName,String fileList){
        List<String> fileItems = new ArrayList<>();
        // Each item is name-size, and only the name is used. For key weather, name 5317 and
        // extension ogg, the path is dataDir plus weather_5317.ogg.
        String[] items = StrCls.split(fileList,",");
        for(int i=0;i<items.length;i++){
            if(StrCls.isEmpty(items[i]))continue;
            String[] nameAndSize = StrCls.splitPadded(items[i],"-",2);
            // A part with a slash, a backslash or ".." drops the item, so the built path stays a
            // plain file name under dataDir.
            if(!isPlainName(speechKey)||!isPlainName(nameAndSize[0])||!isPlainName(extName))continue;
            String fileName = speechKey+"_"+nameAndSize[0]+"."+extName;
            long fileLen = FileCls.getFileLength(AppData.dataDir+fileName);
            if(fileLen>1024){
                fileItems.add(AppData.dataDir+fileName);
            }
        }
        return fileItems;
    }

    /**
     * parseSpeechKeys appends, so call this before parsing again. Otherwise duplicates build up
     * and speedFor matches the first one.
     */
    public void clearSpeechKeys(){
        speechKeys.clear();
    }

    private static boolean isPlainName(String name){
        // A null name counts as not plain.
        return name!=null && name.indexOf('/')<0 && name.indexOf('\\')<0 && !name.contains("..");
    }

    public void parseSpeechKeys(String a_speechKeys){
        //speechKey1,name,speedFactor|speechKey2,name,speedFactor
        String[] items = StrCls.split(a_speechKeys,"|");
        for(int i=0;i<items.length;i++){
            String[] keyParts = StrCls.splitPadded(items[i],",",3);
            // Keeps the key and the third field, the speed factor, and discards the display name.
            speechKeys.add(new KEY_VALUE(keyParts[0],keyParts[2]));
        }
    }

    /**
     * Returns the factor of the first matching key. A missing key gives 1, and parseFloatSafe is
     * given 1 as its fallback for unparsable text.
     */
    float speedFor(String a_speechKey){
        for(int i=0;i<speechKeys.size();i++){
            if(StrCls.isSameString(a_speechKey,speechKeys.get(i).key)) {
                return StrCls.parseFloatSafe(speechKeys.get(i).value, 1);
            }
        }
        return 1;
    }

    String buildUrl(String speechKey,String localName,String fileExt){
        //格式: /voice/speechKey/前两位十六进制或word/speechKey_localName.fileExt
        String hexVal = "word";
        // Only an 8-character hex name gets a two-character folder. Voice english, key k and name
        // 1a2b3c4d give /english/k/1a/k_1a2b3c4d.ogg, while name 5317 gives
        // /english/k/word/k_5317.ogg.
        if(StrCls.isHex(localName)&&localName.length()==8) {
            hexVal = StrCls.substringLength(localName, 0, 2);
        }
        return String.format("/%s/%s/%s/%s_%s.%s",voice,speechKey,hexVal,speechKey,localName,fileExt);
    }
    // 保存下载文件信息
    // localInfo:speechKey#extName#localName-size,localName2-size2,........
    void saveDownloadList(String downloadIniName,String localInfo){
        //weather_5317.ogg
        String[] parts = StrCls.split(localInfo,"#");
        // Fewer than three parts writes nothing, so any earlier list in the file stays as it was.
        if(parts.length<3)return;
        String speechKey = parts[0];
        String extName = parts[1];
        String localList = parts[2];
        List<String> listItems = new ArrayList<>();
        String[] localItems = StrCls.split(localList,",");
        for(int i=0;i<localItems.length;i++){
            if(StrCls.isEmpty(localItems[i]))continue;
            String[] items = StrCls.splitPadded(localItems[i],"-",2);
            String localName = items[0];
            if(!isPlainName(speechKey)||!isPlainName(localName))continue;
            int fileLen = StrCls.parseIntSafe(items[1]);
            String path = String.format("/%s_%s.%s",speechKey,localName,extName);
            //判断文件长度，如果文件长度不同，则下载
            long iFileLen = FileCls.getFileLength(FileCls.getFileName(path));
            if(iFileLen!=fileLen){
                listItems.add(String.format("%s|%d",path,fileLen));
            }
        }
        CacheDB.setLines(downloadIniName,listItems);
    }

    //判断是否需要下载文件，如果文件长度不同
    boolean saveNeedDownload(String downloadIniName,String localInfo){
        //weather_5317.ogg
        String[] parts = StrCls.split(localInfo,"#");
        if(parts.length<3)return false;
        String speechKey = parts[0];
        String extName = parts[1];
        String localList = parts[2];
        List<String> listItems = new ArrayList<>();
        List<String> listItems2 = new ArrayList<>();
        String[] localItems = StrCls.split(localList,",");
        for(int i=0;i<localItems.length;i++){
            if(StrCls.isEmpty(localItems[i]))continue;
            String[] items = StrCls.splitPadded(localItems[i],"-",2);
            String localName = items[0];
            if(!isPlainName(speechKey)||!isPlainName(localName))continue;
            int fileLen = StrCls.parseIntSafe(items[1]);
            if(fileLen==0){
                listItems2.add(localName);
            }else{
                String path = buildUrl(speechKey,localName,extName);
                //判断文件长度，如果文件长度不同，则下载
                long iFileLen = FileCls.getFileLength(FileCls.getFileName(path));
                if(iFileLen!=fileLen){
                    listItems.add(String.format("%s|%d",path,fileLen));
                }
            }
        }
        for(int i=0;i<listItems2.size();i++){
            String path = buildUrl(speechKey,listItems2.get(i),extName);
            //长度未知的文件，本地文件过小则下载
            long iFileLen = FileCls.getFileLength(FileCls.getFileName(path));
            if(iFileLen<1024){
                listItems.add(String.format("%s|%d",path,1));
            }
        }
        if(listItems.size()>0){
            CacheDB.setLines(downloadIniName,listItems);
            return true;
        }
        return false;
    }

    //检查文件信息是否有变化
    public int checkFileState(String localInfo){
        //weather_5317.ogg
        String[] parts = StrCls.split(localInfo,"#");
        if(parts.length<3)return 2;
        String speechKey = parts[0];
        String extName = parts[1];
        if(StrCls.isEmpty(speechKey)||StrCls.isEmpty(extName))return 2;
        if(!isPlainName(speechKey)||!isPlainName(extName))return 2;
        String[] localItems = StrCls.split(parts[2],",");
        int iReturn = 0;
        for(int i=0;i<localItems.length;i++){
            if(StrCls.isEmpty(localItems[i]))continue;
            String[] items = StrCls.splitPadded(localItems[i],"-",2);
            String localName = items[0];
            int fileLen = StrCls.parseIntSafe(items[1]);
            // Returns 2 at once, even if an earlier item already set 1. For example,
            // k#ogg#a-100,b-0 gives 2.
            if(fileLen==0||!isPlainName(localName)){
                return 2;
            }
            String path = speechKey+"_"+localName+"."+extName;
            //判断文件长度，如果文件长度不同，则返回1
            long iFileLen = FileCls.getFileLength(path);
            if(iFileLen!=fileLen){
                iReturn = 1;
            }
        }

        return iReturn;
    }

    /**
     * Writes the download list first, because HttpUpdate is given the same speech_down.ini name.
     * Its messages then come back to downloadHandler.
     */
    public void downloadSpeech(String a_SaveDir,String a_localInfo){
        saveDownloadList("speech_down.ini", a_localInfo);
        downloader = new HttpUpdate(a_SaveDir,AppData.dataDir,"speech_down.ini",
                true, downloadHandler);
        downloader.checkUpdate(-1);
    }

    public void scheduleTimer(int a_delay, boolean bLoop, Handler a_handler,int a_timerID){
        // The timer object is not kept, so it cannot be cancelled here. handleCommand passes
        // downloadStartCode as a_timerID.
        new fsTimer(a_delay,bLoop,a_handler,a_timerID);
    }

    /**
     * Set by downloadSpeech or startDownloadFromUrl and read by startDownload. If it is still null
     * at MSG_FILE_READY, the exception is caught and printed there.
     */
    private  HttpUpdate downloader ;
    void handleCommand(String commandPacket){
        KVCode kvPacket = new KVCode();
        kvPacket.parse(commandPacket);
        String command = kvPacket.getString("cmd");
        if(StrCls.isSameString(command,"TextToSpeech")){
            String sessionId = kvPacket.getString("sessionId");
            speechInfo = kvPacket.getString("speechInfo");
            speechUrl = kvPacket.getString("speechUrl");
            // waitTime arrives in seconds, defaults to 3, and is converted to milliseconds, so 1.5
            // becomes 1500.
            float waitTime = kvPacket.getFloat("waitTime",3)*1000f;
            // When files are missing, both the ready message and playback wait until
            // onDownloadFinished.
            if(saveNeedDownload( "speech_down.ini",speechInfo)){
                AppData.logInfo(String.format("[AISpeech] down delay:%.1f",waitTime));
                scheduleTimer((int)waitTime,false,downloadHandler,downloadStartCode);
                return;
            }
            anUtils.sendMessage(callbackHandler,speechReadyCode,sessionId+":"+speechInfo);
            playSpeech(speechInfo,callbackHandler);
        }
    }

    void startDownloadFromUrl(){
        speechUrl = StrCls.replace(speechUrl,"https","http");
        downloader = new HttpUpdate(speechUrl,AppData.dataDir,"speech_down.ini",
                true, downloadHandler);
        downloader.checkUpdate(-1);
    }
    void startDownload(){
        try {
            AppData.logInfo(String.format("fileCount:%d,totalSize:%d", downloader.needDownCount, downloader.totalSize));
            if(downloader.needDownCount>0){ //有需要下载的文件时开始下载
                downloader.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onDownloadFinished(String result){
        AppData.logInfo("AISpeech downFinish");
        anUtils.sendMessage(callbackHandler,speechReadyCode,speechInfo);
        // Rewrites the list with whatever is still missing. The return value is ignored, so
        // playback goes ahead with the files that passed the size check.
        saveNeedDownload("speech_down.ini",speechInfo);
        playSpeech(speechInfo,callbackHandler);
    }
    //下载和云端命令消息的处理器
    public Handler downloadHandler = new Handler(){
        public void handleMessage(Message msg){ //该方法用于接收处理主消息循环的信息
            try {
                if (msg.what == HttpUpdate.MSG_FILE_READY) {
                    startDownload();
                } else if (msg.what == HttpUpdate.MSG_ALL_DONE) { //所有文件下载完毕
                    onDownloadFinished((String) msg.obj);
                } else if (msg.what == HttpUpdate.MSG_FILE_DOWNLOADED) {
                    //单个文件下载完成时不做处理
                } else if (msg.what == PostData.MSG_POST_RESPONSE) { //接收从云端发送过来的命令和参数
                    String command = (String)msg.obj;
                    handleCommand(command);
                }else if(msg.what==downloadStartCode){
                    startDownloadFromUrl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
