/*
 * Runs a practice quiz over the questions that the database builds for the current book and unit,
 * showing one question at a time. Each question is answered with one of four option buttons or by
 * typing into an edit box with an on-screen keyboard. Each answer is scored into answerStates,
 * which drives the count line and the card grid used to jump between questions. A Handler receives
 * delayed timer messages: one plays the question's audio a second after an unanswered question
 * appears, and the other moves on after a correct answer. A background thread polls the speech
 * player every 20 ms until onDestroy stops it.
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
import com.elnelor.data.AIAudio;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.ExamData;
import com.elnelor.uictrl.FSEdit;
import com.elnelor.uictrl.FSKeyboard;
import com.elnelor.uictrl.FSSwitch;
import com.elnelor.uictrl.SelectCard;
import com.elnelor.ulovelearn.databinding.ActivityTestBinding;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends fsActivity {

    /**
     * Message code that makes the handler call playAudio; showQuestion posts it one second after
     * an unanswered question is shown.
     */
    static int MSG_NEXT_QUESTION = 1;
    /**
     * Caps how many tone switches a typed pinyin answer gets; vowels beyond the third are ignored
     * by addLetterSwitch.
     */
    static int MAX_LETTERS = 3;
    public static int OPTION_COUNT = 4;
    static int MSG_AUTO_ADVANCE = 2;
    /**
     * Milliseconds between a correct answer and the automatic move to the next question.
     */
    static int autoAdvanceDelay = 1500;
    AudioPollTask audioPollTask;
    String inputBuffer;
    int currentIndex;
    anAudio audioPlayer;
    LocalDatabase database;
    FSKeyboard keyboard;
    SelectCard cardSelector;
    DebugCls debugLog;
    AIAudio aiAudio = new AIAudio();
    List<ExamData> questions = new ArrayList<ExamData>();
    int questionCount;
    /**
     * Per-question score: 0 unanswered, 1 answered right, 2 answered wrong. It is sized by
     * GlobalCache.maxItems, and only the first questionCount entries are read.
     */
    int[] answerStates = new int[GlobalCache.maxItems];
    Button[] optionButtons = new Button[OPTION_COUNT];
    FSEdit editAnswer;
    Button btnSubmit;
    ActivityTestBinding binding;
    /**
     * Set when an auto-advance is scheduled and cleared by prev and next, so autoAdvance can
     * ignore a timer that fires after the user has already moved.
     */
    boolean autoAdvanceEnabled;
    int pageIndex;
    boolean pinyinMode;
    FSSwitch[] letterSwitches = new FSSwitch[MAX_LETTERS];
    /**
     * Number of tone switches shown for the current answer; switches at or beyond this index stay
     * hidden but are kept for reuse.
     */
    int letterCount = 0;
    /**
     * Handles a tap on a tone switch. The switch's tag holds "index,letter" with the letter
     * currently written into the answer. The listener swaps that letter for the newly chosen
     * option, then stores the new letter in the tag so the next tap replaces what was just
     * written.
     */
    View.OnClickListener letterClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                String[] parts = StrCls.split(view.getTag().toString(), ",");
                int index = StrCls.parseIntSafe(parts[0]);
                String oldLetter = parts[1];
                int selectedIndex = letterSwitches[index].getSelectedIndex();
                String newLetter = letterSwitches[index].getOptionText(selectedIndex);
                // replaceAll changes every occurrence of the old letter in the answer, not only
                // the one this switch was made for.
                String input = editAnswer.getText().replaceAll(oldLetter, newLetter);
                editAnswer.setText(input);
                letterSwitches[index].setTag(String.format("%d,%s", index, newLetter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * On the return key in a Chinese book, this resets the result text and tone switches and adds
     * one switch per vowel found. Example: "xue" gives switches for u and e. Any other key, or any
     * book that is not Chinese, just copies the keyboard's text into the answer box.
     */
    View.OnClickListener keyboardListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                if (view.getTag().toString().equals("return") && database.isChineseBook()) {

                    binding.textResult.setText("");
                    clearLetters();
                    // ü is mapped to v only in this local copy, so the vowel test and
                    // addLetterSwitch see one ASCII letter; the answer box keeps ü.
                    String input = editAnswer.getText().replaceAll("ü", "v");
                    for (int i = 0; i < input.length(); i++) {

                        char letter = input.charAt(i);
                        if (letter == 'a' || letter == 'e' || letter == 'i' || letter == 'o' || letter == 'u' || letter == 'v') {
                            addLetterSwitch(letter);
                        }
                    }

                } else {

                    editAnswer.setText(keyboard.getText());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_test);

        database = GlobalCache.localDatabase;

        debugLog = GlobalCache.debugLog;

        currentIndex = 0;
        inputBuffer = "";
        pinyinMode = database.isChineseBook();

        String title = "";
        // The unit "all" gets the whole-book title; any other unit uses its lesson group name
        // followed by the unit-practice suffix.
        if (StrCls.isSameString(database.currentUnit, "all")) {
            title = "全册练习";
        } else {
            title = database.getLessonGroupName(database.getBookCode(), database.currentUnit) + "单元练习";
        }
        binding.textTitle.setText(title);

        binding.textGroup.setVisibility(View.INVISIBLE);
        binding.textBook.setVisibility(View.INVISIBLE);
        binding.imageView8.setVisibility(View.INVISIBLE);

        setViewInvisible(binding.imgError, true);

        optionButtons[0] = binding.btnSelAnswer0;
        optionButtons[1] = binding.btnSelAnswer1;
        optionButtons[2] = binding.btnSelAnswer2;
        optionButtons[3] = binding.btnSelAnswer3;

        // Each button's tag is its index as a string, which optionClickListener parses back to
        // find the chosen option. The loop bound is GlobalCache.retryCount, the same bound
        // showQuestion uses.
        for (int i = 0; i < GlobalCache.retryCount; i++) {

            optionButtons[i].setTag(StrCls.intToString(i));
            optionButtons[i].setOnClickListener(optionClickListener);
        }

        binding.btnBack.setOnClickListener(finishClickListener);
        binding.btnAudio.setOnClickListener(audioClickListener);
        binding.btnPrev.setOnClickListener(prevListener);
        binding.btnMark.setOnClickListener(markListener);
        binding.btnCard.setOnClickListener(cardListener);
        binding.btnShowAnswer.setOnClickListener(showAnswerListener);
        binding.btnNext.setOnClickListener(nextListener);

        audioPlayer = new anAudio(this, null);
        aiAudio.initSpeech(this);

        // Started here and stopped in onDestroy; the thread calls stopAudio every 20 ms for as
        // long as the screen lives.
        audioPollTask = new AudioPollTask();
        new Thread(audioPollTask).start();

        keyboard = new FSKeyboard(this, new CGRect(0, getScreenWidth() - 180, getScreenHeight(), 180), "key_n.jpg", "key_p.jpg", "keysp_n.jpg", "keysp_p.jpg", binding.backLayout);

        keyboard.setKeyListener(keyboardListener);
        setViewInvisible(keyboard, true);

        if (pinyinMode) {
            keyboard.pinyinEnabled = true;
            keyboard.setMode(0);
        }

        // The edit box is given the keyboard so typed keys reach it; keyboardListener then copies
        // keyboard.getText() into it.
        editAnswer = new FSEdit(this, getScreenHalfHeight() - 100, getScreenHalfWidth() - 100, 200, 45, "edit.png", binding.backLayout, keyboard);
        editAnswer.maxLength = 20;
        editAnswer.setOnEditClick(editClickListener);

        btnSubmit = addButton("提 交", getScreenHalfHeight(), getScreenHalfWidth() + 50, 120, 50, R.drawable.button_n, binding.backLayout);
        btnSubmit.setOnClickListener(submitListener);

        pageIndex = 0;

        String groupName = database.getLessonGroupName(database.getBookCode(), database.currentUnit);

        // The question list is fixed for the life of the screen; questionCount, answerStates
        // indexes and the card grid all assume this size.
        questions = database.buildExamList(database.getBookCode(), groupName, database.totalItems);
        questionCount = questions.size();

        // Shown before cardSelector exists, which works because showQuestion never touches the
        // card grid.
        showQuestion(0);

        updateCount();

        // One card row per 10 questions, rounded up. Example: 23 questions give 2 rows plus a
        // remainder of 3, so 3 rows and a height of 3*30+10 = 100.
        int rows = questionCount / 10;
        if (questionCount % 10 != 0) {
            rows++;
        }

        int height = rows * 30 + 10;

        cardSelector = new SelectCard(this, new CGRect(0, getScreenWidth() - 60 - height, getScreenHeight(), height), rows, 10, binding.backLayout);
        setViewInvisible(cardSelector, true);
        cardSelector.resetCells(questionCount);
        cardSelector.setOnClick(cardSelectListener);
        refreshCards();

        // Keeps the right/wrong icon drawn above the buttons it is placed over.
        binding.imgResult.bringToFront();
    }

    @Override
    protected void onDestroy() {
        // The poll thread ends with the screen, and so does the audio whose end it watched for.
        audioPollTask.stop();
        aiAudio.stop();
        super.onDestroy();
    }

    /**
     * Hides only the switches counted as shown and resets the count; the switch objects stay in
     * letterSwitches for addLetterSwitch to reuse.
     */
    void clearLetters() {

        for (int i = 0; i < letterCount; i++) {

            setViewInvisible(letterSwitches[i], true);
        }

        letterCount = 0;
    }

    /**
     * Adds the next tone switch for one vowel, offset by 50 from the previous one. Its options are
     * the plain vowel plus its four tone-marked forms, and it starts on the plain form. Afterwards
     * the submit button is moved to sit after the last switch; with two switches its offset is
     * left + 100.
     */
    void addLetterSwitch(char letter) {

        if (letterCount >= MAX_LETTERS) {
            return;
        }

        int top = getScreenHalfHeight() - 120;
        int left = getScreenHalfWidth() - 50;

        // Switches are created once per slot and then reused, so the click listener is attached
        // only on creation.
        if (letterSwitches[letterCount] == null) {
            letterSwitches[letterCount] = new FSSwitch(this, "switch5_0.png,switch5_1.png,switch5_2.png,switch5_3.png,switch5_4.png", "", top, left + letterCount * 50, 240, 50, binding.backLayout);
            letterSwitches[letterCount].setOnClick(letterClickListener);
        }

        String options = "";
        if (letter == 'a') {
            options = "a,ā,á,ǎ,à";
        } else if (letter == 'e') {
            options = "e,ē,é,ě,è";
        } else if (letter == 'i') {
            options = "i,ī,í,ǐ,ì";
        } else if (letter == 'o') {
            options = "o,ō,ó,ǒ,ò";
        } else if (letter == 'u') {
            options = "u,ū,ú,ǔ,ù";
        } else if (letter == 'v') {
            options = "ü,ǖ,ǘ,ǚ,ǜ";
        }

        if (letter == 'v') {
            // For v the tag records ü, because that is the character actually present in the
            // answer text that letterClickListener will replace.
            letterSwitches[letterCount].setTag(String.format("%d,ü", letterCount));
        } else {
            letterSwitches[letterCount].setTag(String.format("%d,%c", letterCount, letter));
        }

        letterSwitches[letterCount].setOptions(options);
        letterSwitches[letterCount].setSelected(0);
        setViewInvisible(letterSwitches[letterCount], false);

        letterCount++;
        layoutViewAtPoint(btnSubmit, getScreenHalfHeight() - 50, left + letterCount * 50, binding.backLayout);
    }

    public Handler messageHandler = new Handler() {

        public void handleMessage(Message message) {
            try {
                // Both message codes come from startTimer calls: showQuestion posts
                // MSG_NEXT_QUESTION and scheduleAutoNext posts MSG_AUTO_ADVANCE.
                if (message.what == MSG_NEXT_QUESTION)
                    playAudio();
                else if (message.what == MSG_AUTO_ADVANCE) {
                    autoAdvance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener audioClickListener = new View.OnClickListener() {

        public void onClick(View view) {

            playAudio();
        }
    };

    /**
     * Copies each question's score into its card so the grid colours match answerStates.
     */
    void refreshCards() {
        for (int i = 0; i < questionCount; i++) {
            cardSelector.setCellState(i, answerStates[i]);
        }
    }

    /**
     * Resets the answer area and then shows the question at index. Options show buttons and hide
     * the edit box; no options hides the buttons and shows the edit box and submit button. An
     * index outside the list shows a failure toast and closes the screen.
     */
    void showQuestion(int index) {
        clearLetters();
        binding.textResult.setText("");
        editAnswer.setText("");

        if (index < 0 || index >= questions.size()) {

            showToast("打开练习文件失败");
            finish();
            return;
        }

        // In pinyin mode a listen-and-write question gets an instruction to type the letters,
        // press return, and then pick tones.
        ExamData examData = questions.get(index);
        if (pinyinMode && examData.orderNo == LocalDatabase.EXAM_LISTEN_WRITE) {

            binding.textResult.setText("输入拼音字母完成后点确定，然后选择声调");
        }

        // Numbering is 1-based: index 0 shows as "1. ".
        binding.textQuest.setText(String.format("%d. %s", index + 1, examData.content));

        if (examData.options.size() > 0) {

            for (int i = 0; i < examData.options.size(); i++) {
                optionButtons[i].setText(examData.options.get(i));
                setViewInvisible(optionButtons[i], false);
            }

            for (int i = examData.options.size(); i < GlobalCache.retryCount; i++) {

                setViewInvisible(optionButtons[i], true);
            }

            setViewInvisible(editAnswer, true);
            setViewInvisible(btnSubmit, true);

        } else {

            for (int i = 0; i < GlobalCache.retryCount; i++) {

                setViewInvisible(optionButtons[i], true);
            }

            setViewInvisible(editAnswer, false);
            setViewInvisible(btnSubmit, false);
        }

        // The mark icon is restored from the question's done flag, which markListener toggles.
        updateMarkIcon(examData.done);

        setViewInvisible(binding.imgResult, true);

        // Tests currentIndex, not index. Every caller sets currentIndex to the same value first,
        // so only unanswered questions play audio automatically.
        if (answerStates[currentIndex] == 0) {
            startTimer(1000, false, messageHandler, MSG_NEXT_QUESTION);
        }

        // Same test as the early return in playAudio; keep them in sync so the audio button is
        // hidden exactly when playAudio would do nothing.
        if (StrCls.isEmpty(examData.audio.path) && (StrCls.isEmpty(examData.answer) || database.isChineseBook())) {
            setViewInvisible(binding.btnAudio, true);
        } else {
            setViewInvisible(binding.btnAudio, false);
        }
    }

    /**
     * Plays the current question through aiAudio, tagged "Exam", which is also the tag stopAudio
     * polls with. Errors are caught and printed so a timer message cannot crash the handler.
     */
    void playAudio() {

        try {
            ExamData examData = questions.get(currentIndex);

            boolean isChineseBook = database.isChineseBook();

            // 没有音频地址且没有可朗读的文本时不播放
            if (StrCls.isEmpty(examData.audio.path) && (StrCls.isEmpty(examData.answer) || database.isChineseBook())) {
                return;
            }

            // In English books a question that shows the meaning is heard as the meaning, in the
            // Chinese voice: its English word is the answer.
            boolean asksMeaning = !isChineseBook && (examData.orderNo == LocalDatabase.EXAM_ENGLISH_FOR_CHINESE
                    || examData.orderNo == LocalDatabase.EXAM_WRITE_ENGLISH);
            // Example: for content containing “apple”, the spoken text is apple. For other
            // questions, the answer field is spoken.
            String text = asksMeaning ? StrCls.substringBetween(examData.content, "“", "”") : examData.answer;
            aiAudio.playTrack(database.getBookCode(), text, isChineseBook || asksMeaning, examData.audio, "Exam", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopAudio() {

        aiAudio.checkPlaybackEnd("Exam");
    }

    /**
     * Stores a result once per wrong answer: a wrong result (2) is final and later calls return
     * early. A right result (1) can still be turned into 2. Word-error records are written for
     * every wrong answer and, only while the exam filter is "错题", for right ones as well.
     */
    void recordResult(int quesIndex, boolean isError) {
        if (answerStates[quesIndex] == 2) {
            return;
        }

        if (isError) {
            answerStates[quesIndex] = 2;
        } else {
            answerStates[quesIndex] = 1;
        }

        questions.get(quesIndex).scored = false;

        // 答错时记录；错题练习中答对时也更新
        if (isError || (!isError && StrCls.isSameString(database.examFilter, "错题"))) {

            database.setWordError(questions.get(quesIndex).answer, isError);
        }
    }

    /**
     * The autoNext setting (userSettings.autoNext) 0 turns this off. The flag lets prev and
     * next cancel the pending advance during the 1500 ms delay. Picking a card leaves the flag
     * unchanged.
     */
    void scheduleAutoNext() {
        // 是否不自动前进
        if (database.userSettings.autoNext == 0) {

            return;
        }

        autoAdvanceEnabled = true;
        startTimer(autoAdvanceDelay, false, messageHandler, MSG_AUTO_ADVANCE);
    }

    /**
     * Builds the comparison form of an answer. In pinyin mode only spaces are removed, so tone
     * marks still count. Otherwise only ASCII letters and digits are kept and case is preserved:
     * "ice-cream " becomes "icecream", while "Apple" and "apple" still differ.
     */
    String normalize(String text) {
        if (pinyinMode) {
            return text.replaceAll(" ", "");
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char cc = text.charAt(i);

            if (cc >= '0' && cc <= '9') {
                result.append(cc);
            }

            if (cc >= 'A' && cc <= 'Z') {
                result.append(cc);
            }

            if (cc >= 'a' && cc <= 'z') {
                result.append(cc);
            }
        }

        return result.toString();
    }

    View.OnClickListener optionClickListener = new View.OnClickListener() {

        public void onClick(View view) {

            try {
                int index = StrCls.parseIntSafe(view.getTag().toString());
                ExamData examData = questions.get(currentIndex);

                // choices holds the correct option's text, so the answer is right when the tapped
                // button's text matches it exactly.
                if (examData.options.get(index).equals(examData.choices)) {
                    recordResult(currentIndex, false);
                    showResultIcon(index, true);
                    scheduleAutoNext();
                    audioPlayer.playResource("m_money.mp3");

                } else {
                    recordResult(currentIndex, true);
                    showResultIcon(index, false);
                    audioPlayer.playResource("hit_mallet.mp3");

                    // 答错时按设置显示正确答案
                    if (StrCls.isNonZero(database.userSettings.showAnswer)) {

                        binding.textResult.setText(String.format("正确答案：%s", examData.choices));
                    }
                }

                updateCount();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * Both sides pass through normalize, so spacing and punctuation differences do not fail a
     * typed answer.
     */
    boolean isAnswerCorrect(String input, String expected) {
        String normalizedInput = normalize(input);

        if (normalize(expected).equals(normalizedInput)) {
            return true;
        }

        return false;
    }

    View.OnClickListener editClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                // 隐藏卡片（点编辑时）
                setViewVisible(cardSelector, false);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };
    /**
     * Scores the typed answer in the same way optionClickListener scores a button. The result icon
     * is placed using the first option button's bounds, and the keyboard is hidden afterwards.
     * Exceptions are swallowed without logging.
     */
    View.OnClickListener submitListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                String input = editAnswer.getText();
                ExamData examData = questions.get(currentIndex);

                if (isAnswerCorrect(input, examData.choices)) {
                    recordResult(currentIndex, false);
                    showResultIcon(0, true);
                    scheduleAutoNext();
                    audioPlayer.playResource("m_money.mp3");
                } else {
                    recordResult(currentIndex, true);
                    showResultIcon(0, false);
                    audioPlayer.playResource("hit_mallet.mp3");

                    // 答错时按设置显示正确答案
                    if (StrCls.isNonZero(database.userSettings.showAnswer)) {

                        binding.textResult.setText(String.format("正确答案：%s", examData.choices));
                    }
                }

                updateCount();

                // 收起输入法键盘
                setViewVisible(keyboard, false);

            } catch (Exception e) {

            }
        }
    };
    /**
     * Does nothing on the first question. Clearing autoAdvanceEnabled makes any pending
     * auto-advance timer do nothing.
     */
    View.OnClickListener prevListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                if (currentIndex <= 0) {
                    return;
                }

                autoAdvanceEnabled = false;

                currentIndex = currentIndex - 1;
                showQuestion(currentIndex);
                refreshCardSelection();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Does nothing on the last question, and cancels a pending auto-advance in the same way
     * prevListener does.
     */
    View.OnClickListener nextListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                if (currentIndex >= (questionCount - 1)) {
                    return;
                }

                autoAdvanceEnabled = false;

                currentIndex = currentIndex + 1;
                showQuestion(currentIndex);
                refreshCardSelection();
            } catch (Exception e) {
            }
        }
    };
    /**
     * refreshCardSelection only repaints when the grid is visible, so it does work only when this
     * toggle has just opened it.
     */
    View.OnClickListener cardListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                toggleViewVisibility(cardSelector);
                refreshCardSelection();
            } catch (Exception e) {

            }
        }
    };
    /**
     * Revealing counts as a wrong answer before anything is shown. For option questions the
     * matching button gets the right icon; if no option matches choices, nothing is shown. Typed
     * questions show the answer text whatever the showAnswer setting is.
     */
    View.OnClickListener showAnswerListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                recordResult(currentIndex, true);
                updateCount();

                ExamData examData = questions.get(currentIndex);
                if (examData.options.size() > 0) {

                    for (int i = 0; i < examData.options.size(); i++) {
                        if (examData.options.get(i).equals(examData.choices)) {

                            showResultIcon(i, true);
                            audioPlayer.playResource("hit_mallet.mp3");
                            return;
                        }
                    }

                } else {

                    binding.textResult.setText(String.format("正确答案：%s", examData.choices));
                    audioPlayer.playResource("hit_mallet.mp3");
                }

            } catch (Exception e) {
            }
        }
    };
    View.OnClickListener markListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                ExamData examData = questions.get(currentIndex);
                examData.done = !examData.done;
                updateMarkIcon(examData.done);
            } catch (Exception e) {
            }
        }
    };
    /**
     * The tapped card's tag is its question index; an out-of-range tag is ignored.
     */
    View.OnClickListener cardSelectListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                int index = StrCls.parseIntSafe(view.getTag().toString());
                if (index < 0 || index >= questionCount) {
                    return;
                }

                currentIndex = index;
                showQuestion(currentIndex);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs from MSG_AUTO_ADVANCE. It does nothing if prev or next cleared the flag in the
     * meantime, and it stops at the last question.
     */
    void autoAdvance() {
        try {
            if (!autoAdvanceEnabled) {
                return;
            }

            if (currentIndex >= (questionCount - 1)) {
                return;
            }

            currentIndex = currentIndex + 1;
            showQuestion(currentIndex);
            refreshCardSelection();
        } catch (Exception e) {
        }
    }

    /**
     * A hidden grid is skipped; cardListener calls this right after opening it, which brings it up
     * to date.
     */
    void refreshCardSelection() {
        if (!isViewVisible(cardSelector)) {
            return;
        }

        refreshCards();
        cardSelector.setSelected(currentIndex);
    }

    /**
     * The icon is 120% of the button's height and is offset by half its size from the button's
     * right edge. Example: a 50-pixel button gives a 60-pixel icon shifted 30 pixels from that
     * edge.
     */
    void showResultIcon(int index, boolean correct) {
        int right = optionButtons[index].getRight();
        int top = optionButtons[index].getTop();
        int size = optionButtons[index].getHeight() * 120 / 100;

        layoutView(binding.imgResult, right - size / 2, top, size, size, binding.answerLayout);

        if (correct) {
            setImageResource(binding.imgResult, R.drawable.answer_right);
        } else {
            setImageResource(binding.imgResult, R.drawable.answer_error);
        }

        setViewInvisible(binding.imgResult, false);
    }

    /**
     * Example: states 1, 2, 0, 1 over four questions show "共4题：答对2题，答错1题"; unanswered questions
     * count as neither.
     */
    void updateCount() {
        int correctCount = 0;
        int mistakes = 0;

        for (int i = 0; i < questionCount; i++) {
            if (answerStates[i] == 1) {
                correctCount++;
            } else if (answerStates[i] == 2) {
                mistakes++;
            }
        }

        binding.textCount.setText(String.format("共%d题：答对%d题，答错%d题", questionCount, correctCount, mistakes));
    }

    void updateMarkIcon(boolean marked) {
        // The unmarked drawable is set while the icon is hidden, so only the marked state is ever
        // visible.
        setViewInvisible(binding.imgMark, !marked);

        if (marked) {
            binding.imgMark.setBackgroundResource(R.drawable.word_mark_p);
        } else {
            binding.imgMark.setBackgroundResource(R.drawable.word_mark_n);
        }
    }

    /**
     * Background loop that calls stopAudio every 20 ms until stop() is called; onDestroy calls it.
     */
    class AudioPollTask implements Runnable {

        private boolean stopped = false;
        public AudioPollTask() {
        }

        public void run() {
            try {
                while (!this.stopped) {
                    sleepMillis(20);
                    // Checked again after sleeping, so a stop requested during the sleep skips one
                    // last poll.
                    if (this.stopped) {
                        return;
                    }

                    stopAudio();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stop() {
            this.stopped = true;
        }

        /**
         * An interrupted sleep is only logged; the loop carries on and relies on the stopped flag
         * to end.
         */
        private void sleepMillis(int millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
