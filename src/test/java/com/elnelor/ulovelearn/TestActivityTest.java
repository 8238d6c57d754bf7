/*
 * Runs the word test flow on an English and a Chinese book. Each test opens a paid book, uses the
 * ready page to pick an order and an exercise type, then drives TestActivity by tapping option
 * buttons or touching the app's keyboard and letter switches, and checks the counts, sounds, saved
 * error counts and navigation. start turns an order index and a type index into clicks; the type
 * button is found by the name at that index in the book's bar-separated exerciseTypes. touch sends
 * a down and up pair at one point, scaled from dp to pixels, so every coordinate the tests compute
 * is in dp. The last test counts audio poll threads to show that destroying one activity stops its
 * poll.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnelor.struct.ExamData;
import com.elnelor.uictrl.FSView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** Word test jobs X1-X6 (TestReadyActivity, TestActivity) on enabc1a's and chabc1a's words. */
public class TestActivityTest extends WordHarness {

  /** The order button (顺序, 随机, 错题), then the exercise type button named by the book's type list. */
  static TestActivity start(TestReadyActivity ready, int order, int type) {
    // Index 0, 1 and 2 pick sequential, random and error order, in the button order given above.
    ready.modeButtons.get(order).performClick();
    // String.split takes a regex, so the bar is escaped; a type index past the list's end throws
    // ArrayIndexOutOfBoundsException.
    String name = ready.database.uiInfo.exerciseTypes.split("\\|")[type];
    button(ready.binding.backLayout, name).performClick();
    return next(ready, TestActivity.class);
  }

  static TestActivity startType(TestReadyActivity ready, int type) {
    return start(ready, 0, type);
  }

  static Button button(ViewGroup layout, String text) {
    // Only direct children of layout are searched, and the first button whose text matches is
    // returned.
    for (int i = 0; i < layout.getChildCount(); i++) {
      View child = layout.getChildAt(i);
      if (child instanceof Button && text.equals(((Button) child).getText().toString())) return (Button) child;
    }
    throw new AssertionError("no button " + text);
  }

  /** Taps the right option of the current choice question, or a wrong one. */
  static void answer(TestActivity test, boolean right) {
    ExamData question = test.questions.get(test.currentIndex);
    // choices holds the right word, and its place in options is the right button; a wrong pick
    // takes the next place, wrapping round, so with four options a right answer at 3 makes the
    // wrong pick 0.
    int pick = question.options.indexOf(question.choices);
    if (!right) pick = (pick + 1) % question.options.size();
    test.optionButtons[pick].performClick();
  }

  static String text(android.widget.TextView view) {
    return view.getText().toString();
  }

  /** A finger on the control at (x, y) in dp. */
  static void touch(FSView view, float x, float y) {
    float density = view.getResources().getDisplayMetrics().density;
    long now = SystemClock.uptimeMillis();
    // Both events carry the same time as down time and event time, with meta state 0, which is
    // enough for a tap.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * density, y * density, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x * density, y * density, 0));
  }

  /** Taps the answer box, then types on the app's keyboard (three rows, the longest setting the key width). */
  static void type(TestActivity test, String... keys) {
    // The answer box is touched first so that the keyboard takes the typed keys for it.
    touch(test.editAnswer, 10, 10);
    String[][] rows = {"q,w,e,r,t,y,u,i,o,p,⇦".split(","), "a,s,d,f,g,h,j,k,l,return".split(","),
        (test.pinyinMode ? "⇧,z,x,c,v,b,n,m,ü,space" : "⇧,z,x,c,v,b,n,m,space").split(",")};
    // Key width is a full width over 11 because the first row has 11 keys, and shorter rows are
    // centred. For example, a width of 1100 gives keys 100 wide; the 10-key second row starts at
    // (1100 - 1000) / 2 = 50, so "a" is touched at x 100. The bounds are treated as dp, since
    // touch scales them.
    float width = test.keyboard.bounds.width, keyWidth = width / 11, keyHeight = test.keyboard.bounds.height / 3;
    // Every key is looked up in all three rows; a key found in none of them is touched nowhere.
    for (String key : keys)
      for (int r = 0; r < 3; r++)
        for (int c = 0; c < rows[r].length; c++)
          if (rows[r][c].equals(key))
            touch(test.keyboard, (width - keyWidth * rows[r].length) / 2 + (c + 0.5f) * keyWidth, (r + 0.5f) * keyHeight);
  }

  @Test
  public void aWrongChoiceIsMarkedCountedAndSaved() throws Exception {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    assertEquals("1. 听发音，选择正确的单词", text(test.binding.textQuest));
    answer(test, false);
    assertTrue(test.binding.imgResult.getVisibility() == View.VISIBLE);
    assertEquals("正确答案：hello", text(test.binding.textResult));
    assertEquals("共5题：答对0题，答错1题", text(test.binding.textCount));
    // A wrong answer plays the mallet sound, while a right one plays the money sound below.
    assertTrue(playerOfSound("hit_mallet.mp3").isReallyPlaying());
    // The wrong answer is saved at once as an error count of 1 for hello in the book's worderror
    // file.
    assertEquals("1", WordActivityTest.value("enabc1a_worderror.txt", "hello"));
  }

  @Test
  public void aRightChoiceGoesOnByItself() {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    answer(test, true);
    assertEquals("共5题：答对1题，答错0题", text(test.binding.textCount));
    assertTrue(playerOfSound("m_money.mp3").isReallyPlaying());
    // Advancing 1600 ms lets the page move on to the next question by itself.
    play(1600);
    assertEquals(1, test.currentIndex);
    assertTrue(text(test.binding.textQuest).startsWith("2. "));
  }

  @Test
  public void theErrorOrderAsksOnlyErrorsAndARightAnswerClearsOne() throws Exception {
    TestReadyActivity ready = exam(openPaidBook("enabc", "enabc1a"));
    TestActivity test = startType(ready, 0);
    answer(test, false);
    // Starting again from the same ready page in error order asks only the single word missed
    // above.
    test = start(ready, 2, 0);
    assertEquals(1, test.questionCount);
    answer(test, true);
    assertEquals("0", WordActivityTest.value("enabc1a_worderror.txt", "hello"));
  }

  @Test
  public void theRandomOrderAsksEveryWord() {
    TestActivity test = start(exam(openPaidBook("enabc", "enabc1a")), 1, 0);
    Set<String> words = new HashSet<>();
    // The right words of all questions are gathered, so the random order must still cover all five
    // words once.
    for (ExamData question : test.questions) words.add(question.choices);
    assertEquals(Set.of("hello", "apple", "cat", "red", "blue"), words);
  }

  /** A choice question's right answer may stand on any of the four buttons, among any of its word's candidates. */
  @Test
  public void theRightAnswerMayStandOnAnyButtonAmongAnyCandidate() {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    Set<Integer> places = new HashSet<>();
    Set<String> offered = new HashSet<>();
    // Rebuilding 200 times makes it very unlikely that a place or a candidate is never drawn,
    // since each build draws the choices afresh.
    for (int i = 0; i < 200; i++) {
      ExamData hello = test.database.buildExamList("enabc1a", "", 0).get(0);
      places.add(hello.options.indexOf(hello.choices));
      offered.addAll(hello.options);
    }
    assertEquals(Set.of(0, 1, 2, 3), places);
    // hello has five candidates but only four buttons, so each build offers four of them.
    assertEquals(Set.of("hello", "help", "yellow", "hill", "hall"), offered);
  }

  @Test
  public void aTypedAnswerIsChecked() {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 4);
    assertEquals("1. 请写出“你好”对应的英文单词", text(test.binding.textQuest));
    type(test, "h", "e", "l", "l", "o");
    assertEquals("hello", test.editAnswer.getText());
    test.btnSubmit.performClick();
    assertEquals("共5题：答对1题，答错0题", text(test.binding.textCount));
  }

  @Test
  public void pinyinIsTypedWithToneSwitches() {
    TestActivity test = startType(exam(openPaidBook("chabc", "chabc1a")), 1);
    assertEquals("1. 写出“你好”的拼音", text(test.binding.textQuest));
    // After return the answer splits into three letter slots, whose first two switches are then
    // touched.
    type(test, "n", "i", "h", "a", "o", "return");
    assertEquals(3, test.letterCount);
    // Three touches on each of the first two switches give the third-tone marks expected in nǐhǎo.
    for (int tone = 0; tone < 3; tone++) {
      touch(test.letterSwitches[0], 10, 10);
      touch(test.letterSwitches[1], 10, 10);
    }
    assertEquals("nǐhǎo", test.editAnswer.getText());
    test.btnSubmit.performClick();
    assertEquals("共2题：答对1题，答错0题", text(test.binding.textCount));
  }

  @Test
  public void theFillInTypeOfChineseBooksHasItsQuestions() {
    TestActivity test = startType(exam(openPaidBook("chabc", "chabc1a")), 4);
    assertEquals(2, test.questionCount);
    assertEquals("1. 见面时说：“____，汤姆。”", text(test.binding.textQuest));
    assertTrue(test.questions.get(0).options.contains("你好"));
  }

  @Test
  public void theQuestionIsHeardFromItsTrackOrFromSpeech() {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    // The wait ends once a player for the unit track exists, and hello starts at 0 in that track,
    // within 50 ms.
    WordActivityTest.playUntil(() -> playerOfFile("enabc_word_u1.mp3") != null); // hello: u1.mp3:0-0.8
    assertTrue(playerOfFile("enabc_word_u1.mp3").isReallyPlaying());
    assertEquals(0, playerOfFile("enabc_word_u1.mp3").getCurrentPositionRaw(), 50);
    test.binding.btnNext.performClick();
    String speech = WordActivityTest.speech("apple"); // apple has no track (aispeech)
    WordActivityTest.playUntil(() -> playerOfFile(speech) != null);
    assertTrue(playerOfFile(speech).isReallyPlaying());
    org.robolectric.shadows.ShadowMediaPlayer heard = playerOfFile(speech);
    // The first playing is left to end; after the audio button, a new player, found by reference,
    // shows the sound was played again.
    WordActivityTest.playUntil(() -> !heard.isReallyPlaying()); // heard once; the audio button plays it again
    test.binding.btnAudio.performClick();
    WordActivityTest.playUntil(() -> playerOfFile(speech) != heard);
    assertTrue(playerOfFile(speech).isReallyPlaying());
  }

  @Test
  public void aMeaningQuestionIsHeardAsItsMeaningNeverAsItsAnswer() {
    // The constant from LocalDatabase is used directly as the index into the book's exercise
    // types.
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), com.elnelor.data.LocalDatabase.EXAM_ENGLISH_FOR_CHINESE);
    WordActivityTest.playUntil(() -> playerOfFile("enabc_word_u1.mp3") != null); // 你好: u1.mp3:1.0-1.8
    // The meaning clip starts 1000 ms into the same track, within 50 ms.
    assertEquals(1000, playerOfFile("enabc_word_u1.mp3").getCurrentPositionRaw(), 50);
    test.binding.btnNext.performClick();
    assertEquals("2. 选择“苹果”对应的英文单词", text(test.binding.textQuest));
    // The expected file is zh1_ plus the CRC32 of the meaning's UTF-8 bytes as eight zero-padded
    // lowercase hex digits.
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update("苹果".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    String meaning = String.format("zh1_%08x.mp3", crc.getValue());
    WordActivityTest.playUntil(() -> playerOfFile(meaning) != null);
    assertTrue(playerOfFile(meaning).isReallyPlaying());
    // No player exists for the answer's speech, so the answer word itself was never spoken.
    assertEquals(null, playerOfFile(WordActivityTest.speech("apple")));
  }

  @Test
  public void showingTheAnswerCountsAsWrong() {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    // Showing the answer adds one to the wrong count and shows the result image, as a wrong choice
    // does.
    test.binding.btnShowAnswer.performClick();
    assertEquals("共5题：答对0题，答错1题", text(test.binding.textCount));
    assertTrue(test.binding.imgResult.getVisibility() == View.VISIBLE);
  }

  @Test
  public void movesByPrevNextAndTheCard() {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    test.binding.btnNext.performClick();
    assertTrue(text(test.binding.textQuest).startsWith("2. "));
    test.binding.btnPrev.performClick();
    assertTrue(text(test.binding.textQuest).startsWith("1. "));
    test.binding.btnCard.performClick();
    assertEquals(View.VISIBLE, test.cardSelector.getVisibility());
    // the card's cells: one row of 10 inside a 5 dp margin
    float cell = (test.cardSelector.bounds.width - 10) / 10;
    touch(test.cardSelector, 5 + 3.5f * cell, test.cardSelector.bounds.height / 2);
    assertEquals(3, test.currentIndex);
    assertTrue(text(test.binding.textQuest).startsWith("4. "));
  }

  @Test
  public void marksAQuestionAndGoesBack() {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    test.binding.btnMark.performClick();
    assertTrue(test.binding.imgMark.getVisibility() == View.VISIBLE);
    test.binding.btnBack.performClick();
    assertTrue(test.isFinishing());
  }

  /** The threads now running the word test's audio poll. */
  static long pollThreads() {
    // A thread counts when any frame of its stack belongs to TestActivity's inner AudioPollTask
    // class.
    return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
        .anyMatch(frame -> frame.getClassName().equals(TestActivity.class.getName() + "$AudioPollTask"))).count();
  }

  @Test
  public void theClosedTestPollsNoMore() throws Exception {
    TestActivity test = startType(exam(openPaidBook("enabc", "enabc1a")), 0);
    // A second activity from the same intent runs its own poll, so destroying only it should
    // remove exactly one poll thread.
    ActivityController<TestActivity> again = Robolectric.buildActivity(TestActivity.class, test.getIntent()).setup();
    long running = pollThreads();
    again.pause().stop().destroy();
    // The pause gives the stopped poll thread time to end before the threads are counted again.
    Thread.sleep(100);
    assertEquals(running - 1, pollThreads());
  }
}
