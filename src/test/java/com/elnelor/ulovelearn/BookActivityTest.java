/*
 * Drives the book page the way a user reaches it: each test starts the home, opens the English ABC
 * shelf and taps its first book through the BookListActivityTest helpers, then taps lessons,
 * buttons or dialogs and checks the screens started, toasts, lock icons and downloaded files.
 * Tests that need rights grant them on the server before opening the page, except the purchase
 * test, which grants them only before handing back the pay result. started waits until the page
 * queues a start-for-result, and the lesson helpers build rows straight from the list's adapter.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The book page (BookActivity), reached from the home through the English ABC shelf: jobs B1-B10. */
public class BookActivityTest extends AppHarness {

  /**
   * Builds the row for pos from the adapter and passes it to performItemClick with pos as both
   * position and id, so the list's item-click listener runs as on a real tap.
   */
  static void tapLesson(BookActivity book, int pos) {
    ListView list = book.findViewById(R.id.lessonList);
    list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
  }

  /**
   * Returns a freshly built row for pos rather than a child on screen, so its lock and title
   * follow the adapter's data at the time of the call, which the purchase and bind tests rely on
   * after rights change.
   */
  static View lessonRow(BookActivity book, int pos) {
    ListView list = book.findViewById(R.id.lessonList);
    return list.getAdapter().getView(pos, null, list);
  }

  /** Home, the English ABC category, its book English ABC 1A. */
  BookActivity openBook() {
    // Cell 0 of the English ABC shelf is the book English ABC 1A.
    BookListActivity shelf = BookListActivityTest.openShelf(startHome(), "English ABC");
    return BookListActivityTest.openCell(shelf, 0, BookActivity.class);
  }

  /** The screen the book page starts once its downloads are done. */
  static ShadowActivity.IntentForResult started(Activity page) {
    // Peeks first so the wait leaves the intent queued, then takes it off the queue so a later
    // check sees only newer starts.
    waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
    return shadowOf(page).getNextStartedActivityForResult();
  }

  /** The stand-in's page that WebActivity loaded, finished in its WebView. */
  static void loadPage(WebActivity web) throws Exception {
    // The helper is handed the first child of webFrame, which the cast requires to be a WebView.
    pageFinished((WebView) web.binding.webFrame.getChildAt(0));
  }

  @Test
  public void lessonListLocksAllButTheFreeLessons() {
    BookActivity book = openBook();
    // Only two lessons are listed: row 0 is free with its lock hidden, row 1 shows the lock
    // without rights.
    assertEquals(2, ((ListView) book.findViewById(R.id.lessonList)).getAdapter().getCount());
    assertEquals("Unit 1 Hello ", AppStart.texts(lessonRow(book, 0).findViewById(R.id.textTitle)));
    assertEquals(View.INVISIBLE, lessonRow(book, 0).findViewById(R.id.imgLock).getVisibility());
    assertEquals(View.VISIBLE, lessonRow(book, 1).findViewById(R.id.imgLock).getVisibility());
    assertNotNull(((ImageView) book.findViewById(R.id.imgBook)).getDrawable());
    assertEquals("enabc ", AppStart.texts(book.findViewById(R.id.bookVerText)));
  }

  @Test
  public void freeLessonDownloadsAndOpensInTheReader() {
    BookActivity book = openBook();
    tapLesson(book, 0);
    ShadowActivity.IntentForResult read = started(book);
    assertEquals(ReadActivity.class.getName(), read.intent.getComponent().getClassName());
    // The reader is started with request code 2, while the pay page in the purchase test uses 1,
    // so the two results can be told apart on return.
    assertEquals(2, read.requestCode);
    assertEquals(1, GlobalCache.localDatabase.currentPage);
    assertTrue(new File(LocalDatabase.dataDir + "enabc1a_01.jpg").isFile());
    tapLesson(book, 1);
    // A locked tap starts nothing, so there is nothing to wait on; idling 300 ms lets the toast
    // post before it is read.
    idleFor(300);
    assertEquals("Buy the book to open this lesson", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(book).getNextStartedActivityForResult());
  }

  @Test
  public void lessonWhoseFilesAreThereOpensOnce() {
    BookActivity book = openBook();
    tapLesson(book, 0);
    started(book);
    // The second tap finds the lesson's files already downloaded; after 300 ms exactly one more
    // reader start must be queued, and the second take being null shows no duplicate start.
    tapLesson(book, 0);
    idleFor(300);
    assertNotNull(shadowOf(book).getNextStartedActivityForResult());
    assertNull(shadowOf(book).getNextStartedActivityForResult());
  }

  @Test
  public void continueReadingOpensTheLastPage() {
    // Owning the enabc group right unlocks lesson 1 as well.
    server.grantRights("", "enabc,1", "");
    BookActivity book = openBook();
    tapLesson(book, 1);
    ShadowActivity.IntentForResult read = started(book);
    // Returning RESULT_OK from the reader is what makes the continue button visible.
    shadowOf(book).receiveResult(read.intent, Activity.RESULT_OK, null);
    Button enter = book.findViewById(R.id.btnEnterPage);
    assertEquals(View.VISIBLE, enter.getVisibility());
    // Resetting currentPage to 0 lets the assertion of 2 below prove the button restored the last
    // page rather than leaving the value from the earlier read.
    GlobalCache.localDatabase.currentPage = 0;
    enter.performClick();
    assertEquals(ReadActivity.class.getName(), started(book).intent.getComponent().getClassName());
    assertEquals(2, GlobalCache.localDatabase.currentPage);
  }

  @Test
  public void allWordsNeedTheBookRight() {
    // Without rights the button is hidden; the second openBook after granting builds a new page
    // that reads the new rights.
    assertEquals(View.INVISIBLE, openBook().findViewById(R.id.btnAllWord).getVisibility());
    server.grantRights("", "enabc,1", "");
    BookActivity book = openBook();
    book.findViewById(R.id.btnAllWord).performClick();
    Intent words = started(book).intent;
    assertEquals(WordActivity.class.getName(), words.getComponent().getClassName());
    // Param1 "all" asks WordActivity for the whole book's words rather than one lesson's.
    assertEquals("all", words.getStringExtra("Param1"));
  }

  @Test
  public void bookExamOpensTheWordTest() {
    server.grantRights("", "enabc,1", "");
    BookActivity book = openBook();
    book.findViewById(R.id.btnExam).performClick();
    assertEquals(TestReadyActivity.class.getName(), started(book).intent.getComponent().getClassName());
    assertEquals("all", GlobalCache.localDatabase.currentUnit);
  }

  @Test
  public void buyThenReturnChecksRightsAndUnlocks() throws Exception {
    BookActivity book = openBook();
    assertEquals(View.VISIBLE, book.findViewById(R.id.bottomBar).getVisibility());
    book.findViewById(R.id.btnScanPay).performClick();
    // peek leaves the intent queued for next below, which builds the pay page from it.
    ShadowActivity.IntentForResult pay = shadowOf(book).peekNextStartedActivityForResult();
    assertEquals(1, pay.requestCode);
    assertTrue(pay.intent.getStringExtra("Param2").contains("groupId=enabc"));
    loadPage(next(book, WebActivity.class));
    server.grantRights("", "enabc,1", "");
    // Rights are granted only after the pay page has loaded and before its result comes back, so
    // the CheckRight request made on return is what unlocks row 1.
    shadowOf(book).receiveResult(pay.intent, Activity.RESULT_OK, null);
    waitFor(() -> server.answered("CheckRight") > 0);
    assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
    assertEquals(View.INVISIBLE, lessonRow(book, 1).findViewById(R.id.imgLock).getVisibility());
  }

  @Test
  public void unlockHelpDownloadsAndPlaysTheVideo() {
    BookActivity book = openBook();
    assertEquals(View.VISIBLE, book.findViewById(R.id.helpView).getVisibility());
    book.findViewById(R.id.helpPlay).performClick();
    Intent video = started(book).intent;
    assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
    assertEquals(LocalDatabase.dataDir + "unlock.mp4", video.getStringExtra("Param2"));
    // The downloaded video must match the 24 bytes the server sends.
    assertEquals(24, new File(LocalDatabase.dataDir + "unlock.mp4").length());
  }

  @Test
  public void serviceButtonShowsTheQr() {
    BookActivity book = openBook();
    View service = book.findViewById(R.id.btnWxService);
    assertEquals(View.VISIBLE, service.getVisibility());
    service.performClick();
    assertEquals(View.VISIBLE, book.findViewById(R.id.imgService).getVisibility());
  }

  @Test
  public void ownedBookAsksToBindThisDevice() throws Exception {
    // These rights belong to a named user, so the test logs in through About, Log in and the web
    // page before opening the book; only then does the page find the book owned and ask to bind
    // the device.
    server.grantRights("tom", "enabc,1", "");
    MainListActivity home = startHome();
    // Tabs are found by their text, not by position.
    for (Button tab : home.tabButtons) if (tab.getText().toString().equals("About")) tab.performClick();
    BookListActivityTest.tapRow(home.binding.setList, "Log in");
    loadPage(next(home, WebActivity.class));
    BookListActivity shelf = BookListActivityTest.openShelf(home, "English ABC");
    BookActivity book = BookListActivityTest.openCell(shelf, 0, BookActivity.class);
    AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(bind);
    // Confirming the dialog sends BindDevice; the wait below holds until the server has answered
    // it.
    bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> server.answered("BindDevice") > 0);
    assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    assertEquals(View.INVISIBLE, lessonRow(book, 1).findViewById(R.id.imgLock).getVisibility());
  }

  @Test
  public void backClosesTheBook() {
    BookActivity book = openBook();
    book.findViewById(R.id.btnBack).performClick();
    // The back button finishes the activity rather than starting another screen.
    assertTrue(book.isFinishing());
  }
}
