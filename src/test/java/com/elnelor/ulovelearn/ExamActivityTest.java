/*
 * Tests the exam screens on the bundled marj1a math book: openMathBook adds the book to
 * mybook.ini, checks that My Books starts BookActivity for it, then builds ExamBookActivity
 * directly; openPaper, newPaper and practise step from the paper list to the ready page and on to
 * a paper's questions. Papers, the error set and the marked set are files under anUtils.basePath,
 * read back through listed and ExamDatabase counts. The number pad and the answer card are FSView
 * panels tapped through key by grid cell, and GlobalCache.examDatabase holds the current paperId
 * the history checks compare with.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.ExamDatabase;
import com.elnelor.data.GlobalCache;
import com.elnelor.struct.EXAMHIS_PAPER;
import com.elnelor.uictrl.FSView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The exam pages on the bundled math book marj1a (paper_marj1a, marj1a_default0-2): its papers with locks (E1, E2), the
 * paper history and a new paper (Y1, Y2), and a paper's questions (Z1-Z5); the lessons of cet4 (E3).
 */
public class ExamActivityTest extends WordHarness {
  /**
   * The second question's line exactly as the paper, error and mark files store it; listed
   * compares whole lines, so it must match character for character.
   */
  static final String Q2 = "1#1 + 6 = ?#24#A#A:7#B:8#C:5";

  /**
   * The exam page as MainListActivity.openBookByType opens it for the book in My Books (mybook.ini lists it as
   * setBookOwned does): outside review builds it opens the book page there, so the test starts the exam page.
   */
  ExamBookActivity openMathBook() {
    MainListActivity home = startHome();
    // Appends the book in the '|'-separated line format mybook.ini uses, so the My Books tab lists
    // it first.
    FileCls.appendLine(anUtils.basePath + "mybook.ini", "marj1a_icon.jpg|0|Math 1A,Math 1A|marj1a|/marj1a.ini|0|0|||||0||1");
    home.binding.btnTab1.performClick();
    row(home.binding.contentList, 0).performClick();
    // Outside review builds My Books starts the book page for this book, so only the started class
    // is checked and the intent is dropped.
    assertEquals(BookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    // setup runs the activity through create, start and resume, as the system would.
    return Robolectric.buildActivity(ExamBookActivity.class, new Intent(home, ExamBookActivity.class)).setup().get();
  }

  ExamReadyActivity openPaper(ExamBookActivity book, int paper) {
    row(book.lessonList, paper).performClick();
    return next(book, ExamReadyActivity.class);
  }

  /** A new paper of the first unit, opened. */
  ExamTestActivity newPaper() {
    return newPaper(openMathBook());
  }

  ExamTestActivity newPaper(ExamBookActivity book) {
    ExamReadyActivity ready = openPaper(book, 0);
    ready.btnNew.performClick();
    // Idling 100 ms lets the new paper be made and saved before its screen is built.
    idleFor(100);
    return next(ready, ExamTestActivity.class);
  }

  static String text(TextView view) {
    return view.getText().toString();
  }

  static boolean listed(String file, String line) {
    List<String> lines = new ArrayList<>();
    FileCls.readLines(anUtils.basePath + file, lines);
    // Matches whole lines only; a missing file leaves the list empty and gives false.
    return lines.contains(line);
  }

  /** Taps the key at row, col of a number pad of rows x cols keys. */
  static void key(FSView pad, int row, int col, int rows, int cols) {
    // Taps the centre of the cell, e.g. a pad 500 wide with 5 columns gives x = 500 * 2.5 / 5 =
    // 250 for column 2.
    int x = (int) (pad.bounds.width * (col + 0.5f) / cols), y = (int) (pad.bounds.height * (row + 0.5f) / rows);
    pad.onTouchDown(x, y);
    pad.onTouchUp(x, y);
  }

  @Test
  public void e1MathBookListsPapersFirstTwoOpenTheRestLocked() {
    ExamBookActivity book = openMathBook();
    assertEquals("Math 1A", text(book.textBook));
    // Six rows: the first two papers are free, later rows show a lock without rights.
    assertEquals(6, book.lessonList.getAdapter().getItemCount());
    assertEquals("第一单元 加法", text(row(book.lessonList, 0).findViewById(R.id.textTitle)));
    assertEquals(View.VISIBLE, row(book.lessonList, 2).findViewById(R.id.imgLock).getVisibility());
    row(book.lessonList, 2).performClick();
    assertEquals("Buy the book to open this lesson", ShadowToast.getTextOfLatestToast());
    // The locked paper starts no screen.
    assertNull(shadowOf(book).getNextStartedActivity());
    ExamReadyActivity ready = openPaper(book, 1);
    assertEquals("第二单元 减法", text(ready.textTitle));
  }

  @Test
  public void e1RightsOpenTheLockedPapers() {
    // The marj group right unlocks the later papers, such as row 3.
    server.grantRights("", "marj,1", "");
    ExamBookActivity book = openMathBook();
    assertTrue(row(book.lessonList, 3).findViewById(R.id.imgLock).getVisibility() != View.VISIBLE);
    assertEquals("期中测试", text(openPaper(book, 3).textTitle));
  }

  @Test
  public void e2ARightAnswerLeavesTheOtherWrongOnesInTheErrorSet() {
    server.grantRights("", "marj,1", "");
    ExamBookActivity book = openMathBook();
    row(book.lessonList, 5).performClick();
    // Row 5 is the error set; while it is empty, tapping it only shows a toast.
    assertEquals("您没有做错的题目", ShadowToast.getTextOfLatestToast());
    ExamTestActivity test = newPaper(book);
    test.binding.btnShowAnswer.performClick(); // counts as wrong: the question goes into the error file
    test.binding.btnNext.performClick();
    test.binding.btnSelAnswer1.performClick();
    // Showing the answer to question 1 and picking the wrong answer to question 2 leave both in
    // the error set.
    assertEquals(2, GlobalCache.examDatabase.countPaperEntries("error"));
    newPaper(book).binding.btnSelAnswer2.performClick(); // question 1 right in a later paper
    // Answering question 1 right in a later paper takes it out, leaving only Q2.
    assertEquals(1, GlobalCache.examDatabase.countPaperEntries("error"));
    assertTrue(listed("exampaper_error_marj1a.ini", Q2));
  }

  /** The practice set at row paper lists page 1 of its entries, and that page opens as a paper. */
  ExamTestActivity practise(ExamBookActivity book, int paper) {
    ExamReadyActivity ready = openPaper(book, paper);
    assertEquals(View.INVISIBLE, ready.btnNew.getVisibility());
    // A practice set has no new-paper button and lists a single page of its entries.
    assertEquals(1, ready.hisListView.getAdapter().getItemCount());
    View page = row(ready.hisListView, 0);
    assertEquals("试卷1", text(page.findViewById(R.id.textTitle)));
    page.performClick();
    return next(ready, ExamTestActivity.class);
  }

  @Test
  public void e2PracticeSetsOpenOnlyWithEntriesAndAskThem() {
    server.grantRights("", "marj,1", "");
    ExamBookActivity book = openMathBook();
    row(book.lessonList, 4).performClick();
    // Row 4 is the marked set, empty until a question is marked.
    assertEquals("您还没有标记重点题目", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(book).getNextStartedActivity());
    ExamTestActivity test = newPaper(book);
    test.binding.btnShowAnswer.performClick();
    test.binding.btnNext.performClick();
    test.binding.btnShowAnswer.performClick();
    // Both questions end up in the error set by showing their answers, and only question 2 is
    // marked.
    test.binding.btnMark.performClick();
    ExamTestActivity errors = practise(book, 5);
    assertEquals("共2题：答对0题，答错0题", text(errors.binding.textCount));
    // The error set starts at question 1, while the marked set holds only question 2.
    assertEquals("3 + 2 = ?", text(errors.binding.textQuest));
    ExamTestActivity marked = practise(book, 4);
    assertEquals("共1题：答对0题，答错0题", text(marked.binding.textCount));
    assertEquals("1 + 6 = ?", text(marked.binding.textQuest));
  }

  /**
   * cet4 in My Books opens the exam page (MainListActivity.openBookByType); its words came with the book's files when
   * the book page opened all its words (the exam page fetches nothing).
   */
  @Test
  public void e3LessonOfCet4OpensItsWords() {
    server.grantRights("", "cet,1", "");
    MainListActivity home = startHome();
    row(home.binding.contentList, indexOf(home, "cet")).performClick();
    BookListActivity shelf = waitNext(home, BookListActivity.class);
    waitFor(() -> shelf.bookCount > 0);
    // The shelf's click listener is run for position 0 with no row view.
    shelf.binding.bookList.performItemClick(null, 0, 0);
    // Opening all the words downloads the book's word files that the exam page later reads.
    allWords(waitNext(shelf, BookActivity.class));
    home.binding.btnTab1.performClick();
    row(home.binding.contentList, indexOf(home, "cet4")).performClick();
    ExamBookActivity exam = next(home, ExamBookActivity.class);
    assertEquals("List 1 Everyday words", text(row(exam.lessonList, 0).findViewById(R.id.textTitle)));
    row(exam.lessonList, 0).performClick();
    WordActivity words = next(exam, WordActivity.class);
    assertTrue(text(words.findViewById(R.id.textBook)).endsWith("  List 1")); // the lesson's, not 全册单词
    assertEquals(3, WordActivityTest.list(words).getAdapter().getCount());
    assertEquals("hello", WordActivityTest.text(words, 0, R.id.enText));
  }

  @Test
  public void y2NewPaperIsMadeSavedAndOpened() {
    ExamTestActivity test = newPaper();
    String paper = GlobalCache.examDatabase.paperId;
    List<String> lines = new ArrayList<>();
    FileCls.readLines(anUtils.basePath + "exampaper_" + paper + ".ini", lines);
    assertEquals("//第一单元 加法", lines.get(2));
    assertEquals(Q2, lines.get(6));
    assertEquals("[第1题]", text(test.binding.textNum));
    assertEquals("3 + 2 = ?", text(test.binding.textQuest));
    // Choice button 2 shows 5, the right answer to 3 + 2, which the following tests tap.
    assertEquals("5", text(test.binding.btnSelAnswer2));
    assertEquals("共3题：答对0题，答错0题", text(test.binding.textCount));
  }

  @Test
  public void y1PastPaperReopens() {
    ExamBookActivity book = openMathBook();
    newPaper(book);
    String paper = GlobalCache.examDatabase.paperId;
    ExamReadyActivity ready = openPaper(book, 0);
    assertEquals(1, ready.hisListView.getAdapter().getItemCount());
    View past = row(ready.hisListView, 0);
    assertEquals("试卷" + paper, text(past.findViewById(R.id.textTitle)));
    past.performClick();
    ExamTestActivity test = next(ready, ExamTestActivity.class);
    assertEquals("共3题：答对0题，答错0题", text(test.binding.textCount));
  }

  @Test
  public void z1ChoiceAnswersAreCountedAndWrongOnesKept() {
    ExamTestActivity test = newPaper();
    test.binding.btnSelAnswer2.performClick();
    assertEquals("共3题：答对1题，答错0题", text(test.binding.textCount));
    // After a right answer the page moves on by itself after 1.5 s.
    waitFor(() -> text(test.binding.textNum).equals("[第2题]")); // the next question after 1.5 s
    test.binding.btnSelAnswer1.performClick();
    assertEquals("共3题：答对1题，答错1题", text(test.binding.textCount));
    // A wrong choice shows the right answer and saves the question to the error file.
    assertEquals("正确答案：7", text(test.binding.textResult));
    assertTrue(listed("exampaper_error_marj1a.ini", Q2));
    test.binding.btnSelAnswer0.performClick(); // a wrong answer stays wrong
    assertEquals("共3题：答对1题，答错1题", text(test.binding.textCount));
  }

  @Test
  public void z2NumericAnswerOnTheNumberPad() {
    ExamTestActivity test = newPaper();
    test.binding.btnNext.performClick();
    test.binding.btnNext.performClick();
    assertEquals("4 + 4 = ?", text(test.binding.textQuest));
    // Touching the answer field opens the number pad.
    test.editAnswer.onTouchUp(0, 0);
    assertEquals(View.VISIBLE, test.numKeyboard.getVisibility());
    // The pad is 3 rows of 5 keys; row 1, column 2 is the key for 8.
    key(test.numKeyboard, 1, 2, 3, 5); // "8"
    assertEquals("8", test.editAnswer.getText());
    test.btnSubmit.performClick();
    assertEquals("共3题：答对1题，答错0题", text(test.binding.textCount));
    // Submitting counts the answer and hides the pad.
    assertTrue(test.numKeyboard.getVisibility() != View.VISIBLE);
  }

  @Test
  public void z3ShowAnswerCountsAsWrong() {
    ExamTestActivity test = newPaper();
    test.binding.btnShowAnswer.performClick();
    assertEquals("共3题：答对0题，答错1题", text(test.binding.textCount));
    // Showing the answer counts the question wrong and shows the result image.
    assertEquals(View.VISIBLE, test.binding.imgResult.getVisibility());
  }

  @Test
  public void z4PreviousNextAndAnswerCard() {
    ExamTestActivity test = newPaper();
    test.binding.btnPrev.performClick();
    // Going back from the first question stays on it.
    assertEquals("[第1题]", text(test.binding.textNum));
    test.binding.btnNext.performClick();
    assertEquals("1 + 6 = ?", text(test.binding.textQuest));
    test.binding.btnCard.performClick();
    assertEquals(View.VISIBLE, test.cardPanel.getVisibility());
    // The card is one row of 10 cells; column 2 is the third question.
    key(test.cardPanel, 0, 2, 1, 10); // the third question's cell
    assertEquals("[第3题]", text(test.binding.textNum));
  }

  @Test
  public void z5MarkIsSavedAndAReopenedPaperUnmarksIt() {
    ExamBookActivity book = openMathBook();
    ExamTestActivity test = newPaper(book);
    test.binding.btnNext.performClick();
    test.binding.btnMark.performClick();
    // Marking adds Q2 to the mark file.
    assertTrue(listed("exampaper_mark_marj1a.ini", Q2));
    ExamReadyActivity ready = openPaper(book, 0);
    row(ready.hisListView, 0).performClick();
    ExamTestActivity again = next(ready, ExamTestActivity.class);
    again.binding.btnNext.performClick();
    again.binding.btnMark.performClick();
    // Marking the same question again in the reopened paper removes it.
    assertFalse(listed("exampaper_mark_marj1a.ini", Q2));
  }

  @Test
  public void historyHoldsAtMostTheAskedNumberNewestFirst() {
    openMathBook();
    ExamDatabase exams = GlobalCache.examDatabase;
    for (String paper : new String[] {"p1", "p2", "p3"})
      exams.savePaper(new String[] {"success", "marj1a", "第一单元 加法", paper, "", Q2}, 6);
    List<EXAMHIS_PAPER> papers = new ArrayList<>();
    // loadHistory returns how many papers it loaded, at most the asked 2, newest first, so p3
    // comes first.
    assertEquals(2, exams.loadHistory("marj1a", "第一单元 加法", papers, 2));
    assertEquals(2, papers.size());
    assertEquals("p3", papers.get(0).scoreText);
  }
}
