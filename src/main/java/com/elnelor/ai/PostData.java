/*
 * Builds one request string per server command and posts it to the current server with HttpPost,
 * logging each step to a per-user log file. Each public command method clears the shared kvCode.
 * It then calls addCommonParams to add the command name and the app and device fields from
 * AppData, adds its own fields, serializes, and hands the text to postToServer. setServers has to
 * run first: with no servers, or an empty current one, postToServer only logs and sends nothing.
 * Replies go to the caller's handler.
 */
package com.elnelor.ai;

import android.os.Handler;

import com.elnelor.common.FileCls;
import com.elnelor.common.HttpPost;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostData {

    /**
     * Static, so one value is shared by every PostData instance; it is passed unchanged as the
     * timeout argument of each sendPost.
     */
    static public int timeout = 3000;
    /**
     * Message.what of every server reply HttpPost sends to a handler; Message.obj is the reply text.
     */
    public static final int MSG_POST_RESPONSE = 3000;
    /**
     * One reusable key-value buffer for all commands, so every command method clears it first;
     * otherwise keys from the previous request would be sent again.
     */
    KVCode kvCode = new KVCode();
    private List<String> svrList = new ArrayList<>();
    /**
     * Index into svrList of the server in use; setServers resets it to 0 and currentServer wraps
     * it into range.
     */
    private int regIndex;


    /**
     * Appends a line such as "[time] text" to dataDir + userKey + ".log", so each user key gets
     * its own log file.
     */
    void logMsg(String msg) {
        String nowStr = StrCls.formatTime(new Date());
        FileCls.appendLine(AppData.dataDir + AppData.getUserKey()+".log", String.format("[%s] %s", nowStr, msg));
    }

    /**
     * Fills svrList by splitting on "|" and trimming, starts again at the first entry, and logs
     * it.
     */
    public void setServers(String servers) {
        StrCls.splitTrimmedInto(servers, "|", svrList);
        regIndex = 0;
        logMsg(String.format("setRegSvr[%d]:%s", regIndex, svrList.get(regIndex)));
    }

    // Returns the current server, keeping the index within the list bounds
    String currentServer() {
        if (svrList.size() <= 0) return "";
        // The modulo keeps the index valid after the list shrinks; for example, an index of 5 with
        // 3 servers becomes 2.
        regIndex = regIndex % svrList.size();
        return svrList.get(regIndex);
    }

    void postToServer(String sendStr, Handler handler) {
        // Stops here on an empty server list or an empty first server (setServers("") leaves [""]),
        // so sendPost never gets an empty URL.
        if (StrCls.isEmpty(currentServer())) {
            logMsg("httpSvr is null");
            return;
        }

        // currentServer is called again here, after the emptiness check above, so the same
        // non-empty address reaches sendPost.
        HttpPost.sendPost(currentServer(), sendStr, handler, timeout);
        logMsg("post:" + sendStr);
    }

    /**
     * Adds the fields every request carries: the command name plus version, OS, terminal, bundle,
     * member and device fields from AppData.
     */
    void addCommonParams(String cmd) {
        kvCode.put("cmd", cmd);
        kvCode.put("softVer", AppData.versionName);
        kvCode.put("codeVer", AppData.codeVersion);
        kvCode.put("osVer", anUtils.getReleaseVersion());
        kvCode.put("termType", AppData.termType);
        kvCode.put("bundId", AppData.bundId);
        kvCode.put("vipName", AppData.vipName);
        kvCode.put("deviceId", AppData.deviceId);
    }

    public void device(String deviceRight, String bookRight, String movieRight, Handler handler) {
        kvCode.clear();
        addCommonParams("Device");
        kvCode.put("language", AppData.language);
        kvCode.put("rightStr", deviceRight);
        kvCode.put("bookRight", bookRight);
        kvCode.put("movieRight", movieRight);
        postToServer(kvCode.serialize(), handler);
    }

    public void bindDevice(String vipName, String deviceId, String termType, Handler handler) {
        kvCode.clear();
        addCommonParams("BindDevice");
        postToServer(kvCode.serialize(), handler);
    }

    public void checkRight(String vipName, String deviceId, String termType, Handler handler) {
        kvCode.clear();
        addCommonParams("CheckRight");
        postToServer(kvCode.serialize(), handler);
    }

    public void totalDownFile(String fileType, String fileName, int fileSize, int rate, Handler handler) {
        kvCode.clear();
        addCommonParams("totalDownFile");
        kvCode.put("type", fileType);
        kvCode.put("file", fileName);
        kvCode.put("len", fileSize);
        // The rate argument is sent under the key "time".
        kvCode.put("time", rate);
        postToServer(kvCode.serialize(), handler);
    }


    public void like(String questType, String question, String content, boolean bLike, Handler handler) {
        kvCode.clear();
        addCommonParams("Like");
        kvCode.put("questType", questType);
        kvCode.put("title", question);
        kvCode.put("resId", content);
        // The like flag is sent as a boolean value, and content goes out under "resId".
        kvCode.put("like", bLike);
        postToServer(kvCode.serialize(), handler);
    }



    public void aiAsk(String question, boolean refresh, String reactionId, Handler handler) {
        kvCode.clear();
        addCommonParams("AIAsk");
        kvCode.put("quest", question);
        kvCode.put("kid", refresh);
        // unlikeId is added only when a reaction id is given, so a plain ask carries no such key.
        if(!StrCls.isEmpty(reactionId)) kvCode.put("unlikeId", reactionId);
        postToServer(kvCode.serialize(), handler);
    }

    public void aiAsk(String question, Handler handler) {
        // Plain ask: refresh false and an empty reaction id, so the request has no unlikeId field.
        aiAsk(question, false, "", handler);
    }

    public void getAnswer(Handler handler) {
        kvCode.clear();
        addCommonParams("GetAnswer");
        postToServer(kvCode.serialize(), handler);
    }


    public void aiWrite(String question, String language, String type, String level, int count, String requirement, Handler handler) {
        kvCode.clear();
        addCommonParams("AIWrite");
        kvCode.put("title", question);
        kvCode.put("language", language);
        kvCode.put("type", type);
        kvCode.put("grade", level);
        kvCode.put("wordCount", count);
        kvCode.put("require", requirement);

        String strPost = kvCode.serialize();
        // The serialized request is logged here, and postToServer logs it again with a "post:"
        // prefix.
        logMsg(strPost);
        postToServer(strPost, handler);
    }



    public void aiPoem(String question, String poemType, String wordType, String requirement, Handler handler) {
        kvCode.clear();
        addCommonParams("AIPoem");
        kvCode.put("title", question);
        kvCode.put("poemType", poemType);
        kvCode.put("wordType", wordType);
        kvCode.put("require", requirement);
        String strPost = kvCode.serialize();
        logMsg(strPost);
        postToServer(strPost, handler);
    }

    public void aiTranslate(String question, boolean phonetic, boolean example, boolean explain, boolean grammar, boolean phrase, String languageStr, String reactionId, Handler handler) {
        kvCode.clear();
        addCommonParams("AITranslate");
        kvCode.put("word", question);
        kvCode.put("phonetic", phonetic);
        kvCode.put("explain", explain);
        kvCode.put("example", example);
        // Key names differ from the parameter names: grammar goes under "sentence" and phrase
        // under "similar".
        kvCode.put("sentence", grammar);
        kvCode.put("similar", phrase);
        kvCode.put("condition", languageStr);
        if(!StrCls.isEmpty(reactionId)) kvCode.put("unlikeId", reactionId);
        String strPost = kvCode.serialize();
        logMsg(strPost);
        postToServer(strPost, handler);
    }



    public void aiChineseDic(String question,  boolean example, boolean explain, String languageStr, Handler handler) {
        kvCode.clear();
        addCommonParams("AIChineseDic");
        kvCode.put("word", question);
        kvCode.put("example", example);
        // The explain flag is sent under the key "sentence".
        kvCode.put("sentence", explain);
        kvCode.put("condition", languageStr);
        String strPost = kvCode.serialize();
        logMsg(strPost);
        postToServer(strPost, handler);
    }



    public void aiAnalyze(String analyzeType, String sentence, String languageStr, Handler handler) {
        kvCode.clear();
        addCommonParams("AIAnalyze");
        kvCode.put("type", analyzeType);
        kvCode.put("sentence", sentence);
        kvCode.put("condition", languageStr);
        String strPost = kvCode.serialize();
        logMsg(strPost);
        postToServer(strPost, handler);
    }

    public void textToSpeech(String question, String speaker, String language, boolean everySentence, Handler handler) {
        // Empty text returns before kvCode is touched, so no request is sent and the handler gets
        // no reply.
        if(StrCls.isEmpty(question)) return;
        kvCode.clear();
        addCommonParams("TextToSpeech");
        kvCode.put("language", language);
        kvCode.put("voiceId", speaker);
        kvCode.put("mode", everySentence ? "split" : "whole");
        kvCode.put("text", question);

        String strPost = kvCode.serialize();
        logMsg(strPost);
        postToServer(strPost, handler);
    }
}
