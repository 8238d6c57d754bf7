/*
 * Runs a practice session over the questions that examDb loads into questionList, showing one at a
 * time either as option buttons or as a typed answer entered through an on-screen numeric
 * keyboard. Each answer sets a per-question state in answerStates (0 untouched, 1 correct, 2
 * wrong), plays a sound, shows a right or wrong mark and updates the score line. Wrong answers are
 * added to the "error" paper and correct ones are removed from it. A correct answer may start a
 * timer whose message moves to the next question, and the card panel mirrors answerStates and lets
 * the user jump to any question. currentIndex is the shared cursor that every navigation path
 * moves before calling showQuestion.
 */
package com.elnelor.ulovelearn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.CGRect;
import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.data.ExamDatabase;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.EXAM_QUEST_INFO;
import com.elnelor.uictrl.FSEdit;
import com.elnelor.uictrl.FSImageLabel;
import com.elnelor.uictrl.FSNumKeyBoard;
import com.elnelor.uictrl.SelectCard;
import com.elnelor.ulovelearn.databinding.ActivityExamTestBinding;

import java.util.ArrayList;
import java.util.List;

public class ExamTestActivity extends fsActivity {
	/**
	 * Message codes for timerHandler: MSG_IDLE is ignored and MSG_AUTO_ADVANCE moves to the next
	 * question.
	 */
	static int MSG_IDLE = 1;
	static int DEFAULT_COLUMNS = 3;
	public static int OPTION_COUNT = 4;
	static int MSG_AUTO_ADVANCE = 2;
	/**
	 * Delay between a correct answer and the automatic move to the next question when autoNext is
	 * on.
	 */
	static int ADVANCE_DELAY_MS = 1500;

	ActivityExamTestBinding binding;

	LocalDatabase localDb;
	ExamDatabase examDb;

	DebugCls debugHelper;
	anAudio audioPlayer;

	int questionCount;
	int pageIndex;
	int currentIndex;
	String selectedKey;
	List<EXAM_QUEST_INFO> questionList = new ArrayList<>();
	/**
	 * Indexed by question position; state 2 (wrong) is sticky in setAnswerState, so a question
	 * once missed stays counted as wrong.
	 */
	int[] answerStates = new int[GlobalCache.maxItems];

	Button btnSubmit;
	FSEdit editAnswer;
	FSNumKeyBoard numKeyboard;
	SelectCard cardPanel;
	Button[] optionButtons = new Button[OPTION_COUNT];
	FSImageLabel questionImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_exam_test);
		localDb = GlobalCache.localDatabase;
		debugHelper = GlobalCache.debugLog;
		examDb = GlobalCache.examDatabase;
		currentIndex = 0;
		selectedKey = "";
		// An empty value falls back to a fixed default title.
		String title = examDb.pageSize;
		if (StrCls.isEmpty(title))
			title = "小学数学练习";
		binding.textTitle.setText(title);
		binding.textGroup.setText(examDb.bookName);
		binding.textBook.setText(examDb.examCode);
		questionImage = new FSImageLabel(this, new CGRect(10, 170,
				getScreenHeight() - 20, 150), anUtils.isLargeScreen(), binding.backLayout);
		optionButtons[0] = binding.btnSelAnswer0;
		optionButtons[1] = binding.btnSelAnswer1;
		optionButtons[2] = binding.btnSelAnswer2;
		optionButtons[3] = binding.btnSelAnswer3;
		// Each button's tag holds its index as text, which optionClickListener parses back to find
		// the chosen option.
		for (int i = 0; i < GlobalCache.retryCount; i++) {
			optionButtons[i].setTag(StrCls.intToString(i));
			optionButtons[i].setOnClickListener(optionClickListener);
		}

		binding.btnBack.setOnClickListener(finishClickListener);
		binding.btnPrev.setOnClickListener(prevListener);
		binding.btnMark.setOnClickListener(markListener);
		binding.btnCard.setOnClickListener(cardToggleListener);
		binding.btnShowAnswer.setOnClickListener(showAnswerListener);
		binding.btnNext.setOnClickListener(nextListener);
		audioPlayer = new anAudio(this, null);
		String keyText;
		int keyHeight = 150;
		// The keyboard band is 50 high on large screens and 150 otherwise. Both strings hold the
		// same fifteen keys; the smaller layout separates groups of five with ';' instead of ','.
		if (anUtils.isLargeScreen()) {
			keyHeight = 50;
			keyText = "1,2,3,4,5,6,7,8,9,0,.,:,-,⇦,关闭";//input keys
		}
		else{
			keyText = "1,2,3,4,5;6,7,8,9,0;.,:,-,⇦,关闭";//input keys
		}
		// The keyboard sits along the bottom edge, its top at getScreenWidth() minus keyHeight,
		// and stays hidden until the answer field is tapped.
		numKeyboard = new FSNumKeyBoard(this,new CGRect(0,getScreenWidth() - keyHeight,
				getScreenHeight(),keyHeight),keyText,binding.backLayout);//input panel
		numKeyboard.setBackKey("⇦");
		numKeyboard.setCloseKey("关闭");
		numKeyboard.setKeyListener(keyboardListener);
		setViewInvisible(numKeyboard, true);
		editAnswer = new FSEdit(this,getScreenHalfHeight() - 100,
				(getScreenHalfWidth() + 50),200,45,"edit.png",binding.backLayout,null);//input edit
		editAnswer.fontSize = 20;
		editAnswer.setOnEditClick(editFocusListener);
		btnSubmit = addButton("提 交",getScreenHalfHeight(),getScreenHalfWidth() + 120, 120, 50,
				R.drawable.button_n, binding.backLayout);
		btnSubmit.setOnClickListener(submitListener);
		pageIndex = 0;
		if (examDb.examName.equals("重点题目练习")) {
			// The page start must be computed before paperId is overwritten: paperId "3" with
			// recordSize 20 gives start 40, after which the questions are read from the "mark_"
			// paper for this session.
			int start = (StrCls.parseIntSafe(examDb.paperId) - 1) * examDb.recordSize;
			examDb.paperId = "mark_" + examDb.sessionId;
			questionCount = examDb.loadQuestions(examDb.paperId, start, examDb.recordSize, questionList);
		}
		else if (examDb.examName.equals("错题重做练习")) {
			int start = (StrCls.parseIntSafe(examDb.paperId) - 1) * examDb.recordSize;
			examDb.paperId = "error_" + examDb.sessionId;
			questionCount = examDb.loadQuestions(examDb.paperId, start, examDb.recordSize, questionList);
		}
		else{
			// Other exams load the whole paper named by paperId.
			questionCount = examDb.loadQuestions(examDb.paperId, questionList);
		}
		// showQuestion(0) needs at least one loaded question, since it reads questionList.get(0).
		showQuestion(0);
		updateCounts();
		// There is one card row per ten questions, rounded up: 23 questions give 3 rows and a
		// panel 10 + 3*30 = 100 high, placed 60 above the bottom edge.
		int rowCount = questionCount / 10;
		if ((questionCount % 10) != 0)
			rowCount++;
		int cardHeight = 10 + rowCount * 30;
		cardPanel = new SelectCard(this,new CGRect(0,
				getScreenWidth() - 60 - cardHeight,getScreenHeight(),cardHeight),rowCount,10,binding.backLayout);
		setViewInvisible(cardPanel, true);
		cardPanel.resetCells(questionCount);
		cardPanel.setOnClick(cardItemListener);
		refreshCardStates();
		binding.imgResult.bringToFront();
	}

	/**
	 * Copies answerStates into the card cells so that their look matches each question's result.
	 */
	void refreshCardStates() {
		for (int i = 0; i < questionCount; i++) {
			cardPanel.setCellState(i, answerStates[i]);
		}
	}

	/**
	 * Fires on every key press, so the answer field always shows the keyboard's full current text.
	 */
	View.OnClickListener keyboardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				editAnswer.setText(numKeyboard.getText());
			}catch(Exception e){

			}
		}
	};

	View.OnClickListener optionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// The tag set in onCreate gives the option index; only the part of the option
				// returned by getLeftPart is compared with the stored answer key.
				int optionIndex = StrCls.parseIntSafe(v.getTag().toString());
				EXAM_QUEST_INFO item = questionList.get(currentIndex);
				String optKey = examDb.getLeftPart(item.options.get(optionIndex));
				if (StrCls.isSameString(optKey, item.choices)) {
					setAnswerState(currentIndex,false);
					showResultMark(optionIndex,true);
					scheduleAutoAdvance();
					audioPlayer.playResource("m_money.mp3");
				}
				else{
					setAnswerState(currentIndex,true);
					showResultMark(optionIndex,false);
					audioPlayer.playResource("hit_mallet.mp3");
					// With the showAnswer setting on, a wrong pick also shows the correct option's
					// display name.
					if (StrCls.isNonZero(localDb.userSettings.showAnswer)) {
						String correctAnswer = examDb.findDisplayName(item.choices, item.options, item.optionCount);
						binding.textResult.setText(String.format("正确答案：%s", correctAnswer));
					}
				}
				updateCounts();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener editFocusListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// Hides the card panel so it does not overlap the keyboard, then seeds the
				// keyboard with the field's text so that typing continues from it.
				setViewVisible(cardPanel, false);
				setViewVisible(numKeyboard, true);
				numKeyboard.setText(editAnswer.getText());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EXAM_QUEST_INFO item;
			try {
				String txtAnswer = editAnswer.getText();
				item = questionList.get(currentIndex);
				// Both sides are reduced to ASCII letters and digits first, so "3.5" and "35"
				// count as the same answer.
				if (isAnswerCorrect(txtAnswer, item.choices)) {
					setAnswerState(currentIndex, false);
					// Typed answers place the mark at the first option row's position.
					showResultMark(0, true);
					scheduleAutoAdvance();
					audioPlayer.playResource("m_money.mp3");
				} else {
					setAnswerState(currentIndex, true);
					showResultMark(0, false);
					audioPlayer.playResource("hit_mallet.mp3");
					if (StrCls.isNonZero(localDb.userSettings.showAnswer)) {
						binding.textResult.setText(String.format("正确答案：%s", item.choices));
					}
				}
				updateCounts();
				// The keyboard is closed only after a submit that raised no exception.
				setViewVisible(numKeyboard, false);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * A wrong result also adds the question's raw line to the "error" paper, and a correct one
	 * removes it. Because state 2 returns early, a later correct answer neither clears the wrong
	 * state nor removes the error entry, while a correct state 1 can still turn into 2.
	 */
	void setAnswerState(int itemIndex,boolean isErrorFlag) {
		if (answerStates[itemIndex] == 2)
			return;
		if (isErrorFlag) {
			answerStates[itemIndex] = 2;
		}
		else{
			answerStates[itemIndex] = 1;
		}
		if (isErrorFlag) {
			examDb.addPaperEntry("error", questionList.get(itemIndex).rawLine);
		}
		else{
			examDb.removePaperEntry("error", questionList.get(itemIndex).rawLine);
		}
	}

	void scheduleAutoAdvance() {
		// An autoNext of zero turns automatic moving off.
		if (localDb.userSettings.autoNext == 0)
			return;
		// onAdvanceTimer checks this flag, so clearing it (as prev and next do) cancels the
		// pending move even if the timer still fires.
		autoAdvancePending = true;
		startTimer(ADVANCE_DELAY_MS,false,timerHandler,MSG_AUTO_ADVANCE);
	}

	View.OnClickListener prevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (currentIndex <= 0)
					return;
				// Clears any pending automatic move so that the timer cannot skip past the
				// question the user just chose.
				autoAdvancePending = false;
				currentIndex--;
				showQuestion(currentIndex);
				syncCardSelection();
			} catch (Exception e) {

			}
		}
	};

	void showQuestion(int qIndex) {
		String content;
		binding.textResult.setText("");
		binding.textNum.setText(String.format("[第%d题]",qIndex + 1));
		editAnswer.setText("");
		EXAM_QUEST_INFO item = questionList.get(qIndex);
		// Content containing "><" is treated as markup and drawn by the image label; plain text
		// has each "<br>" turned into a line break.
		if (StrCls.contains(item.content, "><")) {
			questionImage.setText(item.content);
			setViewVisible(questionImage, true);
			setViewVisible(binding.textQuest,false);
		} else {
			content = item.content.replaceAll("<br>", "\r\n");
			binding.textQuest.setText(content);
			binding.textQuest.setTextSize(item.textSize);
			setViewVisible(questionImage, false);
			setViewVisible(binding.textQuest,true);
		}
		// A positive optionCount is the number of options to show; zero or less means a
		// typed answer.
		if (item.optionCount > 0) {
			for (int i = 0; i < item.optionCount; i++) {
				String optionText = examDb.getDisplayName(item.options.get(i));
				optionButtons[i].setText(optionText);
				setViewInvisible(optionButtons[i],false);
			}
			// Buttons past optionCount are hidden so that a question with fewer options shows no
			// leftover text from the previous one.
			for (int i = item.optionCount; i < GlobalCache.retryCount; i++) {
				setViewInvisible(optionButtons[i],true);
			}
			setViewInvisible(editAnswer,true);
			setViewInvisible(btnSubmit,true);
		} else {
			for (int i = 0; i < GlobalCache.retryCount; i++)
				setViewInvisible(optionButtons[i],true);
			setViewInvisible(editAnswer,false);
			setViewInvisible(btnSubmit,false);
		}
		// Hides the right or wrong mark left over from the previous question.
		setViewInvisible(binding.imgResult,true);
	}

	View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// Stops at the last question, where next does nothing.
				if (currentIndex >= questionCount - 1) {
					return;
				}
				autoAdvancePending = false;
				currentIndex++;
				showQuestion(currentIndex);
				syncCardSelection();
			} catch (Exception e) {

			}
		}
	};

	View.OnClickListener cardToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// syncCardSelection only acts while the panel is visible, so opening the panel
				// refreshes the cell states and highlights the current question.
				toggleViewVisibility(cardPanel);
				syncCardSelection();
			} catch (Exception e) {

			}
		}
	};

	View.OnClickListener showAnswerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Revealing the answer counts as a wrong answer, including the "error" paper
				// entry.
				setAnswerState(currentIndex, true);
				updateCounts();
				EXAM_QUEST_INFO item = questionList.get(currentIndex);
				if (item.optionCount > 0) {
					for (int i = 0; i < item.optionCount; i++) {
						String optKey = examDb.getLeftPart(item.options.get(i));
						// Unlike optionClickListener, this uses exact equals; if no option key
						// matches, no mark is shown and no sound plays.
						if (optKey.equals(item.choices)) {
							showResultMark(i, true);
							audioPlayer.playResource("hit_mallet.mp3");
							return;
						}
					}
				} else {
					binding.textResult.setText(String.format("正确答案：%s", item.choices));
					audioPlayer.playResource("hit_mallet.mp3");
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Recomputes the score from answerStates each time: states 1,1,2,0 give 4 questions, 2 right
	 * and 1 wrong, with untouched ones in neither count.
	 */
	void updateCounts() {
		int correctCount = 0;
		int errorCount = 0;
		for (int i = 0; i < questionCount; i++) {
			if (answerStates[i] == 1) {
				correctCount++;
				continue;
			}
			if (answerStates[i] == 2) {
				errorCount++;
			}
		}
		binding.textCount.setText(String.format("共%d题：答对%d题，答错%d题", questionCount, correctCount, errorCount));
	}

	boolean autoAdvancePending;

	public Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				// Idle messages are ignored.
				if (message.what == MSG_IDLE)
					return;
				if (message.what == MSG_AUTO_ADVANCE) {
					onAdvanceTimer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs when the delay timer fires, and moves on only if the pending flag is still set and the
	 * current question is not the last.
	 */
	void onAdvanceTimer() {
		try {
			if (!autoAdvancePending)
				return;
			if (currentIndex >= questionCount - 1)
				return;
			currentIndex++;
			showQuestion(currentIndex);
			syncCardSelection();
		} catch (Exception e) {
		}
	}

	/**
	 * Leaves a hidden panel alone; the toggle and navigation paths call this after currentIndex
	 * changes.
	 */
	void syncCardSelection() {
		if(!isViewVisible(cardPanel))
			return;
		refreshCardStates();
		cardPanel.setSelected(currentIndex);
	}

	View.OnClickListener cardItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Each card cell's tag holds its question index; indices outside the loaded
				// questions are ignored.
				int selectIndex = StrCls.parseIntSafe(v.getTag().toString());
				if (selectIndex < 0 || selectIndex >= questionCount)
					return;
				currentIndex = selectIndex;
				showQuestion(currentIndex);
			} catch (Exception e) {

			}
		}
	};

	void showResultMark(int answerIndex,boolean isCorrect) {
		// Integer division comes first, so a getScreenHeight() of 1000 gives x = 333*2 = 666. Each
		// option row moves the mark 60 below 300, so option 2 gives y = 420.
		int x = getScreenHeight() / 3 * 2;
		int y = 300 + answerIndex * 60;
		layoutViewAtPoint(binding.imgResult,x,y,binding.backLayout);
		if (isCorrect)
			setImageResource(binding.imgResult,R.drawable.answer_right);
		else
			setImageResource(binding.imgResult,R.drawable.answer_error);
		setViewInvisible(binding.imgResult,false);
	}

	View.OnClickListener markListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				EXAM_QUEST_INFO item = questionList.get(currentIndex);
				// The flag and the "mark" paper entry are toggled together, keyed by rawLine.
				item.done = !item.done;
				if (item.done)
					examDb.addPaperEntry("mark", item.rawLine);
				else
					examDb.removePaperEntry("mark", item.rawLine);
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Letters stay case-sensitive: "Ab" does not match "ab", while "x=12" and "x12" match.
	 */
	boolean isAnswerCorrect(String inputAnswer, String storedAnswer) {
		inputAnswer = stripNonAlnum(inputAnswer);
		storedAnswer = stripNonAlnum(storedAnswer);
		return storedAnswer.equals(inputAnswer);
	}

	/**
	 * Keeps only ASCII digits and letters, in order. Every other character, including Chinese
	 * text, spaces and punctuation, is dropped, so "12个" becomes "12".
	 */
	String stripNonAlnum(String text) {
		StringBuffer result = new StringBuffer();
		char ch;
		for (int i = 0; i < text.length(); i++) {
			ch = text.charAt(i);
			if (ch >= '0' && ch <= '9')
				result.append(ch);
			if (ch >= 'A' && ch <= 'Z')
				result.append(ch);
			if (ch >= 'a' && ch <= 'z')
				result.append(ch);
		}
		return result.toString();
	}
}
