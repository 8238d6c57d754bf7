package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.elnelor.ai.AppData;
import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The AI question book (kidwhy) from the home: its lesson list, a lesson's questions with marks and the marked-only
 * switch, and the answer page (A1-A5) with answers from the cache, the bundled defaults or the stand-in's AI server.
 */
public class AIBookActivityTest extends AppHarness {
  /**
   * Questions 0 and 1 of lesson 0; they also serve as keys in the mark and like files.
   */
  static final String SKY = "Why is the sky blue?";
  static final String CLOUDS = "Why do clouds float?";

  /** The book from the home's My Books tab; mybook.ini lists it as setBookOwned lists an owned book. */
  AIBookActivity openBook() {
    MainListActivity home = startHome();
    // The home has already started and synced when this line is added; clicking tab 1 then lists
    // it, and row 0 opens the book.
    FileCls.appendLine(anUtils.basePath + "mybook.ini", "kidwhy_icon.jpg|0|Why Book,Why Book|kidwhy|/kidwhy.ini|0|0|||||0||1");
    home.binding.btnTab1.performClick();
    row(home.binding.contentList, 0).performClick();
    return next(home, AIBookActivity.class);
  }

  /**
   * Taking a book that is already open lets one test open several lessons from it, as the
   * mark-toggle test does.
   */
  static AILessonActivity openLesson(AIBookActivity book, int lesson) {
    row(book.lessonList, lesson).performClick();
    return next(book, AILessonActivity.class);
  }

  AILessonActivity openLesson(int lesson) {
    return openLesson(openBook(), lesson);
  }

  static AnswerActivity openQuestion(AILessonActivity lesson, int question) {
    row(lesson.lessonList, question).performClick();
    return next(lesson, AnswerActivity.class);
  }

  AnswerActivity openQuestion(int question) {
    return openQuestion(openLesson(0), question);
  }

  static String title(View row) {
    return ((TextView) row.findViewById(R.id.textTitle)).getText().toString();
  }

  /**
   * Reads the mark section of kidwhy_wordmark.txt under basePath, giving false when the question
   * has no entry.
   */
  static boolean marked(String question) {
    return FileCls.readConfigBool(anUtils.basePath + "kidwhy_wordmark.txt", "mark", question, false);
  }

  @Test
  public void bookListsItsLessonsAndLocksThosePastTheHundredth() {
    AIBookActivity book = openBook();
    assertEquals("Why Book", book.textBook.getText().toString());
    assertEquals(102, book.lessonList.getAdapter().getItemCount());
    assertEquals("Sky and weather", title(row(book.lessonList, 0)));
    // Positions 0 to 100 open, so the 102nd row, at 101, is locked; its click shows a toast and
    // starts nothing.
    View locked = row(book.lessonList, 101);
    assertEquals(View.VISIBLE, locked.findViewById(R.id.imgIcon).getVisibility());
    locked.performClick();
    assertEquals("Buy the book to open this lesson", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(book).getNextStartedActivity());
    row(book.lessonList, 100).performClick();
    AILessonActivity lesson = next(book, AILessonActivity.class);
    assertEquals("Lesson 101", lesson.textTitle.getText().toString());
  }

  @Test
  public void lessonListsItsQuestionsNumbered() {
    AILessonActivity lesson = openLesson(0);
    assertEquals("Sky and weather", lesson.textTitle.getText().toString());
    assertEquals(3, lesson.lessonList.getAdapter().getItemCount());
    // Titles are numbered from 1, so position 1 reads 2.
    assertEquals("2. " + CLOUDS, title(row(lesson.lessonList, 1)));
  }

  @Test
  public void markedOnlySwitchShowsTheMarkedQuestionsAndOpensThem() {
    AILessonActivity lesson = openLesson(0);
    row(lesson.lessonList, 1).findViewById(R.id.btnMark).performClick();
    assertTrue(marked(CLOUDS));
    // The marked-only list renumbers its rows, and an answer page opened from it counts within
    // that list, hence 1. and 1/1.
    lesson.btnMark.performClick();
    assertEquals(1, lesson.lessonList.getAdapter().getItemCount());
    assertEquals("1. " + CLOUDS, title(row(lesson.lessonList, 0)));
    row(lesson.lessonList, 0).performClick();
    AnswerActivity answer = next(lesson, AnswerActivity.class);
    assertEquals(CLOUDS, answer.binding.editQuest.getText().toString());
    assertEquals("1/1", answer.binding.textPage.getText().toString());
    answer.binding.btnMark.performClick(); // shown as marked: this tap unmarks it
    assertFalse(marked(CLOUDS));
  }

  @Test
  public void a1AnswerIsAskedFetchedLaterThenCached() {
    AnswerActivity answer = openQuestion(0);
    assertEquals(SKY, answer.binding.editQuest.getText().toString());
    waitFor(() -> server.answered("AIAsk") == 1);
    // Question 0 has no cached or bundled answer, so it is asked once and the page shows the
    // loading text in the meantime.
    assertEquals(answer.loadingText, answer.binding.editAnswer.getText().toString());
    // the stand-in answers on the GetAnswer poll, about 15 s after the ask
    waitFor(() -> server.answered("GetAnswer") == 1, 30000);
    String text = answer.binding.editAnswer.getText().toString();
    assertTrue(text, text.startsWith("Sunlight holds every colour.\nThe air"));
    // Paging away and back shows the answer again without a second AIAsk, so the answer was
    // cached.
    answer.binding.btnNext.performClick();
    answer.binding.btnPrev.performClick();
    assertEquals(text, answer.binding.editAnswer.getText().toString());
    assertEquals(1, server.answered("AIAsk"));
  }

  @Test
  public void a1DefaultAnswerAndA5PreviousNext() {
    AnswerActivity answer = openQuestion(1);
    assertEquals("2/3", answer.binding.textPage.getText().toString());
    assertTrue(answer.binding.editAnswer.getText().toString().startsWith("Clouds are made of tiny drops of water.\nThey"));
    answer.binding.btnNext.performClick();
    // The second Next, at the last question, leaves the page at 3/3.
    answer.binding.btnNext.performClick();
    assertEquals("3/3", answer.binding.textPage.getText().toString());
    assertEquals("Why does it rain?", answer.binding.editQuest.getText().toString());
    answer.binding.btnPrev.performClick();
    assertEquals(CLOUDS, answer.binding.editQuest.getText().toString());
    idleFor(300);
    assertEquals(1, server.answered("AIAsk")); // only the question without an answer was asked
  }

  @Test
  public void a2RegenerateAsksForAnotherAnswer() {
    AILessonActivity lesson = openLesson(0);
    String first = "Sunlight holds every colour.\\nThe air scatters blue light the most, so blue comes to us from all over the sky.";
    GlobalCache.localDatabase.saveQuestAnswer("kidwhy", SKY, first); // as an earlier answer left it
    AnswerActivity answer = openQuestion(lesson, 0);
    // Liking the answer first shows that Refresh clears the like as well as asking again.
    answer.binding.btnLike.performClick();
    answer.binding.btnRefresh.performClick();
    assertEquals(answer.loadingText, answer.binding.editAnswer.getText().toString());
    assertFalse(GlobalCache.localDatabase.isLiked("kidwhy", SKY));
    waitFor(() -> server.answered("GetAnswer") == 1, 30000);
    assertEquals("Blue light bounces off the air far more than red light.\nSo wherever you look up, you see blue.",
        answer.binding.editAnswer.getText().toString());
    answer.binding.btnRefresh.performClick(); // names the answer now shown, so the other one comes
    waitFor(() -> server.answered("GetAnswer") == 2, 30000);
    assertTrue(answer.binding.editAnswer.getText().toString().startsWith("Sunlight holds every colour."));
  }

  @Test
  public void a1AnswerThatComesAfterPagingOnIsKeptForItsOwnQuestion() {
    AnswerActivity answer = openQuestion(0);
    waitFor(() -> server.answered("AIAsk") == 1);
    // The ask for question 0 is still pending when Next moves to question 1.
    answer.binding.btnNext.performClick();
    String clouds = answer.binding.editAnswer.getText().toString();
    waitFor(() -> server.answered("GetAnswer") == 1, 30000);
    // The reply for question 0 arrives while question 1 is shown and does not replace it; going
    // back finds it stored for question 0.
    assertEquals(clouds, answer.binding.editAnswer.getText().toString());
    answer.binding.btnPrev.performClick();
    assertTrue(answer.binding.editAnswer.getText().toString().startsWith("Sunlight holds every colour."));
  }

  @Test
  public void a3LikeIsSentOnce() {
    AnswerActivity answer = openQuestion(1);
    answer.binding.btnLike.performClick();
    answer.binding.btnLike.performClick();
    waitFor(() -> server.answered("Like") == 1);
    // Idling a little longer lets any second Like request arrive before the count is checked. The
    // like is also stored in the user's like file under the book's section.
    idleFor(200);
    assertEquals(1, server.answered("Like"));
    assertTrue(FileCls.readConfigBool(anUtils.basePath + AppData.getUserKey() + "_like.txt", "kidwhy", CLOUDS, false));
  }

  @Test
  public void a4MarkTogglesAndTheLessonShowsIt() {
    AIBookActivity book = openBook();
    AnswerActivity answer = openQuestion(openLesson(book, 0), 1);
    answer.binding.btnMark.performClick();
    assertTrue(marked(CLOUDS));
    answer.binding.btnBack.performClick();
    // Back finishes the answer page, and the lesson reopened from the same book shows the mark
    // made on the answer page.
    assertTrue(answer.isFinishing());
    AILessonActivity lesson = openLesson(book, 0);
    lesson.btnMark.performClick();
    assertEquals(1, lesson.lessonList.getAdapter().getItemCount());
    row(lesson.lessonList, 0).findViewById(R.id.btnMark).performClick(); // shown as marked: unmark
    assertFalse(marked(CLOUDS));
  }

  @Test
  public void questionTheServerCannotAnswerShowsItsInfo() {
    AnswerActivity answer = openQuestion(openLesson(1), 0);
    waitFor(() -> server.answered("AIAsk") == 1);
    assertEquals("", answer.binding.editAnswer.getText().toString());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有找到答案"));
  }
}
