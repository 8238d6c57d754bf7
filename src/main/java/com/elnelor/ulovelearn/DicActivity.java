package com.elnelor.ulovelearn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elnelor.ai.AIAnswer;
import com.elnelor.ai.PostData;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.data.AIAudio;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.ulovelearn.databinding.ActivityDicBinding;

import java.util.ArrayList;
import java.util.List;

public class DicActivity extends fsActivity{
	
	// handler message codes for DicActivity:
	static int MSG_SYNC = 100;
	static int MSG_STOP_AUDIO = 101;
	
	ActivityDicBinding binding;
	
	/**
	 * Read once, when the activity is constructed, so GlobalCache.localDatabase must already be
	 * set by then.
	 */
	LocalDatabase database = GlobalCache.localDatabase;
	
	List<HOT_INFO> words = new ArrayList<HOT_INFO>();
	AIAudio audio = new AIAudio();
	
	int currentIndex;
	String dicType;
	String emptyText = "";
	String cachedAnswer = "";
	String aiTitle = "AI智能词典";
	String thinkingText = "AI正在思考，请等待...";
	int wordCount;
	boolean findMode = false;
	boolean liked;
	boolean querying = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// use a data binding to set layout:
		binding = DataBindingUtil.setContentView(this, R.layout.activity_dic);
		
		// read activity parameters:
		readParams();
		
		// set the title with the first param:
		binding.textTitle.setText(param1);
		dicType = param2;
		currentIndex = StrCls.parseIntSafe(param3);
		
		binding.btnEnglish.setAllCaps(false);
		binding.btnChinese.setAllCaps(false);
		// set events for buttons:
		binding.btnBack.setOnClickListener(finishClickListener);
		binding.btnFind.setOnClickListener(findListener);
		binding.btnEnglish.setOnClickListener(englishListener);
		binding.btnChinese.setOnClickListener(chineseListener);
		binding.btnPrev.setOnClickListener(prevListener);
		binding.btnNext.setOnClickListener(nextListener);
		binding.btnLike.setOnClickListener(likeListener);
		binding.btnRefresh.setOnClickListener(refreshListener);
		binding.editAnswer.setTextColor(textColor);
		binding.editAnswer.setFocusable(false);
		
		binding.editAnswer.setText(emptyText);
		
		// load the word list when started with a word index:
		if (currentIndex >= 0) {
			words = database.wordList;
			wordCount = words.size();
			showCurrentWord();
		} else {
			// Without the find button the user cannot leave find mode, which matters because list
			// mode reads words.get(currentIndex) and a negative index would throw there.
			binding.btnFind.setVisibility(View.INVISIBLE);
		}
		
		// A negative index from param3 means free search with no word list. Zero or more means
		// browsing the database word list starting at that position.
		findMode = currentIndex < 0;
		database.loadAskQuestions(dicType);
		setFindMode(findMode);
		
		audio.initSpeech(this);
		
		// setup repeating timers:
		startTimer(1000, true, handler, MSG_SYNC);
		startTimer(100, true, handler, MSG_STOP_AUDIO);
		
		// when search box click 'Enter' after type in text, then start search:
		binding.editInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
		binding.editInput.setInputType(InputType.TYPE_CLASS_TEXT);
		binding.editInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId==EditorInfo.IME_ACTION_SEND||
                        (event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER))) {
                    // Only ACTION_UP starts the search, so one Enter press sends a single
                    // query. Down and multiple events are still consumed. The soft keyboard's
                    // send key comes without an event.
                    if (event!=null && event.getAction()!= KeyEvent.ACTION_UP) {
                        // Do nothing when KeyDown and KeyMove
                    } else {
						String word = binding.editInput.getText().toString().trim();
						queryWord(word);
						hideSoftKeyboard(DicActivity.this);
                    }
                    return true;
                }
                return false;
            }
        });
	}
	
	// handle handler message :
	public Handler handler = new Handler(){
		
		@Override
        public void handleMessage(Message msg) {
			
			try {
                // check if message is about post process back
                if (msg.what == PostData.MSG_POST_RESPONSE) {
					handleResponse((String) msg.obj);
                    return;
                }
				
				// process timer:
				if (msg.what == MSG_SYNC) {
					database.maybeShowAd(3, handler);
				} else if (msg.what == MSG_STOP_AUDIO) {
					stopAudio();
				}// process timer end
				
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };// handler message end.
    
	void handleResponse(String response) {
		// Cleared before parsing so that like and refresh are unblocked even if the response turns
		// out to be unusable.
		querying = false;
		logDebug("onPostDataResp:" + response);
		
		KVCode kv = new KVCode();
		kv.parse(response);
		
		// A "GetAnswer" reply goes straight to showAnswer, which rejects only "fail". Every other
		// command must report "success" to reach it.
		if (StrCls.isSameString(kv.getString("cmd"),"GetAnswer" )) {
			showAnswer(kv);
		} else {
			handleCommandResult(kv);
		}
	}// handleResponse end.
	
	void handleCommandResult(KVCode kv) {
		// when fail, just show the status info:
		String status = kv.getString("status");
		String questId = kv.getString("questId");
		
		if (!StrCls.isSameString(status, "success")) {
			database.adRandomInterval = false;
			database.scheduleNextAdDefault();
			showToast(kv.getString("info"));
			binding.editAnswer.setText("");
			return;
		}
		
		// Success with no answer means the question is still pending. The next check is scheduled
		// only when the server returned a question id.
		if (StrCls.isEmpty(kv.getString("answer"))) {
			// there is no answer yet, so just set timeout for next:
			if (!StrCls.isEmpty(questId)) {
				database.scheduleNextAd(3);
			}
			return;
		}
		
		showAnswer(kv);
		
	}
	
	void showAnswer(KVCode kv) {
		String status = kv.getString("status");
		
		if (StrCls.isSameString(status, "fail")) {
			database.adRandomInterval = false;
			database.scheduleNextAdDefault();
			showToast(kv.getString("info"));
			binding.editAnswer.setText("");
			return;
		}
		
		AIAnswer aiAnswer = new AIAnswer();
		aiAnswer.answerType = kv.getString("status");
		aiAnswer.answerText = kv.getString("questType");
		aiAnswer.answerSource = kv.getString("questId");
		aiAnswer.answerTitle = kv.getString("title");
		aiAnswer.answerId = kv.getString("quest");
		aiAnswer.answerAudio = kv.getString("answer");
		aiAnswer.status = kv.getInt("time");
		aiAnswer.answerCode = kv.getInt("flow");
		
		// An empty answer leaves the view and the cache untouched, so the thinking text set in
		// requestAnswer stays visible.
		if (StrCls.isEmpty(aiAnswer.answerAudio)) return;
		
		database.adRandomInterval = false;
		// The answer is stored under the title from the response, not the text that was typed. A
		// later cache hit in queryWord depends on the two matching.
		database.saveQuestAnswer(dicType, aiAnswer.answerTitle, aiAnswer.answerAudio);
		// In list mode a late reply for a word paged away from is only stored.
		if (findMode || StrCls.isSameString(aiAnswer.answerTitle, getCurrentWord())) {
			cachedAnswer = aiAnswer.answerAudio;
			
			// In find mode the header shows the title returned by the server. In list mode it shows
			// the fixed AI title, since the word itself is already on btnEnglish.
			String title = findMode ? aiAnswer.answerTitle : aiTitle;
			
			String answer = String.format("【%s】\n", title);
			answer += database.formatText(aiAnswer.answerAudio, false);
			binding.editAnswer.setText(answer);
		}
		database.scheduleNextAdDefault();
		binding.textHint.setText("");
	}// showAnswer end.
	
	// handle the "find mode" click:
	OnClickListener findListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			try {
				findMode = isViewVisible(binding.editInput);
				findMode = !findMode;
				setFindMode(findMode);
				hideSoftKeyboard(DicActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// set different mode:
	void setFindMode(boolean flag) {
		setViewVisible(binding.editInput, flag);
		setViewInvisible(binding.btnEnglish, flag);
		setViewInvisible(binding.btnChinese, flag);
		setViewInvisible(binding.btnPrev, flag);
		setViewInvisible(binding.btnNext, flag);
		setViewInvisible(binding.btnEnglish, flag);
		setViewInvisible(binding.textPage, flag);
		
		if (flag) {
			binding.textTitle.setText(aiTitle);
			
			// set answer to input word
			String word = binding.editInput.getText().toString().trim();
			if (StrCls.isEmpty(word)) {
				binding.editAnswer.setText("");
				liked = false;
				updateLikeButton(liked);
			} else {
				cachedAnswer = database.getQuestAnswer(dicType, word);
				String answer = String.format("【%s】\n", word);
				answer += database.formatText(cachedAnswer, false);
				binding.editAnswer.setText(answer);
				liked = database.isLiked(dicType, word);
				updateLikeButton(liked);
			}
		} else {
			binding.textTitle.setText(param1);
			
			// set answer to current english word:
			String word = words.get(currentIndex).options;
			cachedAnswer = database.getQuestAnswer(dicType, word);
			String answer = String.format("【%s】\n", aiTitle);
			answer += database.formatText(cachedAnswer, false);
			binding.editAnswer.setText(answer);
			liked = database.isLiked(dicType, word);
			updateLikeButton(liked);
		}
	}// setFindMode end.
	
	// get current word:
	String getCurrentWord() {
		String word = "";
		if (findMode) {
			word = binding.editInput.getText().toString().trim();
		} else {
			word = words.get(currentIndex).options;
		}
		return word;
	}
	
	// show current word by index:
	void showCurrentWord() {
		binding.btnEnglish.setText(words.get(currentIndex).options);
		binding.btnChinese.setText(words.get(currentIndex).subOptions);
		// The page number is one-based: index 0 of 20 words shows "1/20".
		binding.textPage.setText(String.format("%d/%d", currentIndex+1, wordCount));
		
		String word = words.get(currentIndex).options;
		queryWord(word);
	}// showCurrentWord end.
	
	// show answer in database or server:
	void queryWord(String word){
		// Empty input is ignored. A cached answer is shown without contacting the server.
		if (StrCls.isEmpty(word)) return;
		// check if AIAnswer exist in database:
		cachedAnswer = database.getQuestAnswer(dicType, word);
		if (!StrCls.isEmpty(cachedAnswer)) {
			String title = findMode ? word : aiTitle;
			String answer = String.format("【%s】\n", title);
			answer += database.formatText(cachedAnswer, false);
			binding.editAnswer.setText(answer);
			liked = database.isLiked(dicType, word);
			updateLikeButton(liked);
			return;
		}
		// current word does not have AIAnswer in
		// datbase, so get it from server:
		requestAnswer(word, "");
	}// queryWord end.
	
	void requestAnswer(String word, String answerCode) {
		// query server:
		binding.editAnswer.setText(thinkingText);
		// While set, like and refresh clicks are ignored until handleResponse runs.
		querying = true;
		database.adRandomInterval = true;
		
		// The Chinese dictionary uses aiChineseDic and cannot pass an answer code. Every other type
		// sends answerCode, which is the old answer's hash on refresh and empty otherwise.
		if (StrCls.isSameString(dicType, "AIChineseDic")) {
			GlobalCache.secondaryPost.aiChineseDic(word, true, true, "", handler);
		} else {
			GlobalCache.secondaryPost.aiTranslate(word, true, true, true, true, 
			true, "", answerCode, handler);
		}
		
	}
	
	// handle the like click:
	OnClickListener likeListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			 try {
				 // Liking is one-way here. Only the refresh button clears a like.
				 if (liked) return;
				 if (querying) return;
				String word = getCurrentWord();
				if (StrCls.isEmpty(word)) return;
				
				// The hash of the cached answer is sent with the like, so the server can tell
				// which answer text the like refers to.
				String answerHash = StrCls.djb2HashHex(cachedAnswer);
				GlobalCache.secondaryPost.like(dicType, word, answerHash, true, null);
				database.saveLike(dicType, word, true);
				updateLikeButton(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	void updateLikeButton(boolean flag) {
		liked = flag;
		if (liked) {
			setImageButtonBitmap(binding.btnLike, "hand_thumbsup_fill.png");
		} else {
			setImageButtonBitmap(binding.btnLike, "hand_thumbsup.png");
		}
	}
	
	OnClickListener refreshListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			 try {
				 if (querying) return;
				String word = getCurrentWord();
				if (StrCls.isEmpty(word)) return;
				
				String answerHash = "";
				if (!StrCls.isEmpty(cachedAnswer)) {
					// clear the like of the old answer:
					answerHash = StrCls.djb2HashHex(cachedAnswer);
					database.saveLike(dicType, word, false);
					updateLikeButton(false);
				}
				
				// The old answer's hash goes out as the answer code. It stays empty when nothing
				// was cached.
				requestAnswer(word, answerHash);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	OnClickListener prevListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			 try {
				 // Together with nextListener this keeps currentIndex within 0 to wordCount - 1.
				 if (currentIndex <=0 ) return;
				currentIndex --;
				showCurrentWord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	OnClickListener nextListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			 try {
				 if (currentIndex >= wordCount - 1) return;
				currentIndex ++;
				showCurrentWord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	OnClickListener englishListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			 try {
				 playAudio(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	OnClickListener chineseListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			 try {
				 playAudio(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	void playAudio(boolean english) {
		HOT_INFO info = words.get(currentIndex);
		// english is true for the English word and false for its Chinese meaning.
		audio.playHotInfo(database.getBookCode(), info, 
		!english, "Dic", null);
	}
	
	void stopAudio() {
		audio.checkPlaybackEnd("Dic");
	}
	
	void logDebug(String s) {
	}
}
