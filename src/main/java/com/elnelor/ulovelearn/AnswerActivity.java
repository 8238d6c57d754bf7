/*
 * Shows one lesson line at a time as a question with its AI answer, paging with previous and next
 * buttons. onCreate loads the lines and marks from localStore, wires the buttons and calls
 * showCurrentQuest, which shows a stored answer or asks the server for one. Replies arrive on
 * handler as MSG_POST_RESPONSE and pass through handlePostResponse to handleQuestStatus or
 * parseAnswer, which store the answer and show it only if its line is still on screen. The fields
 * requesting, liked, cachedAnswer and currentIndex are shared by the click listeners and the reply
 * path, and decide which taps are acted on.
 */
package com.elnelor.ulovelearn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.elnelor.ai.AIAnswer;
import com.elnelor.ai.PostData;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.ulovelearn.databinding.ActivityAnswerBinding;

import java.util.ArrayList;
import java.util.List;

public class AnswerActivity extends fsActivity  {
    ActivityAnswerBinding binding;
    static int REFRESH_MSG = 100;
    static int ANSWER_MSG = 101;
    String bookId = "";
    String questType;
    /**
     * Raw answer text for the line on screen, as stored; empty when none is stored yet. Its hash
     * goes with likes and refresh requests.
     */
    String cachedAnswer = "";
    boolean liked;
    String loadingText = "AI正在思考，请等待...";
    boolean requesting = false;  // 表示正在请求AI问答。
    LocalDatabase localStore = GlobalCache.localDatabase;
    List<String> markList = new ArrayList<>();
    List<String> questList = new ArrayList<>();
    /**
     * Index into questList of the line on screen. Every reader calls questList.get(currentIndex),
     * so it must stay within 0 to size - 1.
     */
    int currentIndex = 0;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Exceptions from either branch are printed and dropped, so a malformed reply does not
            // end the activity.
            try {
                if (msg.what == PostData.MSG_POST_RESPONSE) {
                    // msg.obj must be the reply as a String; any other type throws here and is
                    // caught below.
                    handlePostResponse((String)msg.obj);
                }
                else if (msg.what == REFRESH_MSG) {
                    // REFRESH_MSG comes from the timer that onCreate starts with this handler.
                    localStore.maybeShowAd(3, handler);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    void handlePostResponse(String response) {
        // Cleared before any parsing, so even a failed or unreadable reply re-enables the like and
        // refresh buttons.
        requesting = false;
        logMessage("onPostDataResp:" + response);
        KVCode reply = new KVCode();
        reply.parse(response);
        // A GetAnswer reply goes straight to parseAnswer; any other cmd is treated as a status
        // reply.
        if (StrCls.isSameString(reply.getString("cmd"),
                "GetAnswer")) {
            parseAnswer( reply);
        }
        else {
            handleQuestStatus(reply);
        }
    }

    void handleQuestStatus(KVCode reply) {
        String status = reply.getString("status");
        String questId = reply.getString("questId");

        // Any status other than success clears adRandomInterval, falls back to
        // scheduleNextAdDefault, shows the server's info text and blanks the answer.
        if (!StrCls.isSameString(status, "success")) {
            localStore.adRandomInterval = false;
            localStore.scheduleNextAdDefault();
            showToast(reply.getString("info"));
            binding.editAnswer.setText("");
        }
        else {
            // Success with no answer yet calls scheduleNextAd(3) when a questId came back; with no
            // questId nothing is done.
            if (StrCls.isEmpty(reply.getString("answer"))) {
                if (!StrCls.isEmpty(questId)) {
                    localStore.scheduleNextAd(3);
                }
            }
            else {  //  有答案
                parseAnswer( reply);
            }
        }
    }


    void parseAnswer(KVCode reply) {
        String status = reply.getString("status");
        // Only the exact status fail is an error here; any other status goes on to read the
        // answer.
        if (StrCls.isSameString(status, "fail")) {
            localStore.adRandomInterval = false;
            localStore.scheduleNextAdDefault();
            showToast(reply.getString("info"));
            binding.editAnswer.setText("");
        }
        else {
            // Keys do not match field names: answerAudio holds the answer text, answerText the
            // questType, answerSource the questId, answerId the quest, status the time and answerCode the flow.
            AIAnswer answer = new AIAnswer();
            answer.answerType = reply.getString("status");
            answer.answerText = reply.getString("questType");
            answer.answerSource = reply.getString("questId");
            answer.answerTitle = reply.getString("title");
            answer.answerId = reply.getString("quest");
            answer.answerAudio = reply.getString("answer");
            answer.status = reply.getInt("time");
            answer.answerCode = reply.getInt("flow");
            // A reply with empty answer text changes nothing, not even adRandomInterval.
            if (!StrCls.isEmpty(answer.answerAudio)) {
                // 收到一个回答
                localStore.adRandomInterval = false;
                // Stored before the on-screen check, so the answer is kept even after the user has
                // paged to another line.
                localStore.saveQuestAnswer(questType, answer.answerTitle, answer.answerAudio);
                // A late reply for a line paged away from is only stored; the like and refresh
                // of the line shown take their hash from cachedAnswer.
                if (StrCls.isSameString(answer.answerTitle, questList.get(currentIndex))) {
                    cachedAnswer = answer.answerAudio;
                    binding.editAnswer.setText(localStore.formatText(answer.answerAudio, false));
                }
                localStore.scheduleNextAdDefault();
                binding.textHint.setText("");
            }
        }
    }

    OnClickListener likeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Likes are one-way: once liked, taps are ignored until a refresh or a page change
                // resets liked.
                if (liked) {
                    return;                   // 不做任何处理。
                }
                // No like while a refresh is in flight, since cachedAnswer still holds the answer
                // being replaced.
                if (requesting) {
                    return;
                }

                String quest = questList.get(currentIndex);
                // The hash tells which version of the answer was liked, because refresh can
                // replace the answer for the same line.
                String answerHash = StrCls.djb2HashHex(cachedAnswer);
                GlobalCache.secondaryPost.like(questType, quest, answerHash, true, null);
                localStore.saveLike(questType, quest, true);
                // Sets liked, so a second tap returns early.
                setLikeState( true);
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /*
      点击后重新获取答案
    */
    OnClickListener refreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // One refresh at a time: requesting is set in requestAnswer and cleared when any
                // reply arrives.
                if (requesting) {
                    return;
                }

                String quest = questList.get(currentIndex);
                String answerHash = "";
                // With a cached answer, its hash goes with the request and the like is cleared,
                // since the new answer replaces the liked one. Without one, answerHash stays empty.
                if (!StrCls.isEmpty(cachedAnswer)) {
                    answerHash = StrCls.djb2HashHex(cachedAnswer);
                    localStore.saveLike(questType, quest, false);
                    setLikeState(false);
                }
                requestAnswer(quest, answerHash);
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    OnClickListener markClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String quest = questList.get(currentIndex);
                // marked is the new mark state: true when the line was not yet marked. It is saved
                // before the in-memory list changes.
                boolean marked = !StrCls.containsItem(quest, markList);
                localStore.setWordMark(quest, marked);
                if (marked) {
                    markList.add(quest);
                }
                else {
                    StrCls.removeItem(quest, markList);
                }

                String pngName;
                if (marked) {
                    pngName = "word_mark_p.png";
                }
                else {
                    pngName = "word_mark_n.png";
                }
                // Same icon names as showCurrentQuest; the two must change together.
                setImageButtonBitmap(binding.btnMark, pngName);
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    OnClickListener prevClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // With 5 lines, prev at index 0 returns without change.
                if (currentIndex <= 0) {
                    return;
                }
                currentIndex--;
                showCurrentQuest();
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    OnClickListener nextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // With 5 lines the last index is 4, so next at 4 does nothing; an empty list gives
                // -1 and every index returns here.
                if (currentIndex >= questList.size() - 1) {
                    return;
                }
                currentIndex++;
                showCurrentQuest();
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_answer);
        readParams();
        // param1 is shown as the title, param2 is the question type used as a key for every store
        // call and request, and param3 selects the book.
        binding.textTitle.setText(param1);
        questType = param2;
        bookId = param3;

        // Must be a valid index into questList, since showCurrentQuest reads it unguarded and
        // onCreate has no catch.
        currentIndex = localStore.displayMode;
        boolean useChinese = localStore.flagEnabled;

        binding.btnBack.setOnClickListener(finishClickListener);
        binding.btnMark.setOnClickListener(markClickListener);
        binding.btnPrev.setOnClickListener(prevClickListener);
        binding.btnNext.setOnClickListener(nextClickListener);
        binding.btnLike.setOnClickListener(likeClickListener);
        binding.btnRefresh.setOnClickListener(refreshClickListener);

        binding.editQuest.setTextColor(0xFFA52A2A);
        binding.editQuest.setFocusable(false);
        binding.editQuest.setText("");
        binding.editAnswer.setTextColor(textColor);
        binding.editAnswer.setFocusable(false);
        binding.editAnswer.setText("");

        // Both lists must be loaded before showCurrentQuest, which indexes questList and checks
        // markList.
        questList = localStore.loadLessonLines(localStore.getBookCode(), bookId, useChinese);
        markList = localStore.loadLessonLines(localStore.getBookCode(), bookId, true);
        localStore.loadAskQuestions(questType);
        showCurrentQuest();
        startTimer(1000, true, handler, REFRESH_MSG);
    }

    void showCurrentQuest() {
        // The page label is 1-based: index 0 of 12 lines shows 1/12.
        binding.textPage.setText(String.format("%d/%d", currentIndex + 1, questList.size()));
        String quest = questList.get(currentIndex);
        binding.editQuest.setText(quest);
        boolean marked = StrCls.containsItem(quest, markList);
        String pngName;
        if (marked) {
            pngName = "word_mark_p.png";
        }
        else {
            pngName = "word_mark_n.png";
        }
        setImageButtonBitmap(binding.btnMark, pngName);

        // A stored answer is shown at once with its saved like state; an empty one starts a fetch.
        cachedAnswer = localStore.getQuestAnswer(questType, quest);
        if (StrCls.isEmpty(cachedAnswer)) {
            binding.editAnswer.setText(loadingText);
            // This fetch does not set requesting, so refresh stays usable while it runs. Like
            // requestAnswer it sets the random (short) poll interval for an answer given later.
            localStore.adRandomInterval = true;
            GlobalCache.secondaryPost.aiAsk(quest, handler);
            setLikeState(false);
        }
        else {
            String answer = localStore.formatText(cachedAnswer, false);
            binding.editAnswer.setText(answer);
            // Read back from the store for this questType and line, so a like survives paging away
            // and back.
            liked = localStore.isLiked(questType, quest);
            setLikeState(liked);
        }
    }

    void requestAnswer(String quest, String answerHash) {
        binding.editAnswer.setText(loadingText);
        // Set before posting so repeated taps are ignored; adRandomInterval stays true until a
        // reply sets it false.
        requesting = true;
        localStore.adRandomInterval = true;

        // Only the exact type kidwhy sets the flag passed to aiAsk.
        boolean isKidWhy = StrCls.isSameString(questType, "kidwhy");
        // Unlike the fetch in showCurrentQuest, this call also sends answerHash, which is empty
        // when no answer was cached.
        GlobalCache.secondaryPost.aiAsk(quest, isKidWhy, answerHash, handler);
    }

    void setLikeState(boolean state) {
        // Keeps the liked flag and the button icon in step; the like listener relies on liked to
        // ignore repeat taps.
        liked = state;
        if (state) {
            setImageButtonBitmap(binding.btnLike, "hand_thumbsup_fill.png");
        }
        else {
            setImageButtonBitmap(binding.btnLike, "hand_thumbsup.png");
        }
    }

    void logMessage(String msg) {
    }
}
