/*
 * Walks the shelf screens from the home: openShelf taps a home row by its text and waits until the
 * shelf has books, openCell taps a grid cell and builds whichever screen it starts, and the tests
 * check covers, lock icons, which screen each book type opens, searches, refreshes, the cache
 * cleaner and the pay buttons. The static helpers are also used by the book and exam tests. After
 * each started screen is built, its intent is taken off the starting activity's queue so later
 * peeks see only new starts.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.data.LocalDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

/** The book shelf (BookListActivity), reached from the home as a user does: jobs L1-L8. */
public class BookListActivityTest extends AppHarness {

  /** Taps the row of a home, settings or search list that shows text. */
  static void tapRow(RecyclerView list, String text) {
    // Rows are matched on all their text as AppStart.texts joins it, so a substring counts and the
    // first matching row wins.
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      View row = row(list, i);
      if (AppStart.texts(row).contains(text)) {
        row.performClick();
        return;
      }
    }
    // Fails the test when no row shows the text, instead of silently tapping nothing.
    fail("no row " + text);
  }

  /** From the home, opens the category shown as title and waits for its list. */
  static BookListActivity openShelf(MainListActivity home, String title) {
    tapRow(home.binding.contentList, title);
    BookListActivity shelf = next(home, BookListActivity.class);
    // Takes the shelf's intent off the home's queue so a later wait or next on the home sees only
    // newer starts.
    shadowOf(home).getNextStartedActivityForResult();
    // The shelf fills its list asynchronously; bookCount only turns positive once the list is
    // loaded.
    waitFor(() -> shelf.bookCount > 0);
    return shelf;
  }

  static void tapCell(BookListActivity shelf, int pos) {
    GridView grid = shelf.binding.bookList;
    // Same tap as BookActivityTest.tapLesson, on the shelf's grid: a fresh cell view, with pos as
    // position and id.
    grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
  }

  static View cell(BookListActivity shelf, int pos) {
    return shelf.binding.bookList.getAdapter().getView(pos, null, shelf.binding.bookList);
  }

  /** Taps a book and waits for the screen it starts (after its own list is fetched). */
  static <T extends android.app.Activity> T openCell(BookListActivity shelf, int pos, Class<T> cls) {
    tapCell(shelf, pos);
    // A book screen is started only after that book's own list is fetched, so the tap is followed
    // by a wait for any start.
    waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
    T screen = next(shelf, cls);
    shadowOf(shelf).getNextStartedActivityForResult();
    return screen;
  }

  @Test
  public void browseShowsCoversWithLocks() {
    BookListActivity shelf = openShelf(startHome(), "Library");
    assertEquals("Library", shelf.binding.textTitle.getText().toString());
    String[] names = {"ABC 1A", "Listen 1A", "Watch 1A", "Cards 1A", "Picture 1A", "ABC Series"};
    // Library lists six books, in this order, each with a cover and no lock.
    assertEquals(names.length, shelf.bookCount);
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i] + " ", AppStart.texts(cell(shelf, i).findViewById(R.id.textView)));
      assertNotNull(((ImageView) cell(shelf, i).findViewById(R.id.imgBook)).getDrawable());
      assertEquals(View.INVISIBLE, cell(shelf, i).findViewById(R.id.imgLock).getVisibility());
    }
    // Covers are saved as files in dataDir, not only shown.
    assertTrue(new File(LocalDatabase.dataDir + "enpic1a_icon.jpg").isFile());
  }

  @Test
  public void moviesWithoutTheirRightAreLocked() {
    MainListActivity home = startHome();
    BookListActivity shelf = openShelf(home, "Movies");
    // The first movie is locked while its right is missing.
    assertEquals(View.VISIBLE, cell(shelf, 0).findViewById(R.id.imgLock).getVisibility());
  }

  @Test
  public void opensEachBookByItsType() {
    MainListActivity home = startHome();
    BookListActivity shelf = openShelf(home, "Library");
    // Cell i must start screens[i]: 0 the book page, 1 to 3 the track page, 4 the reader; each
    // openCell clears its start so the next tap waits only for its own.
    @SuppressWarnings("unchecked")
    Class<? extends android.app.Activity>[] screens = new Class[] {BookActivity.class, TrackActivity.class, TrackActivity.class,
        TrackActivity.class, ReadActivity.class};
    for (int i = 0; i < screens.length; i++) openCell(shelf, i, screens[i]);
    // Opening a picture book in the reader first downloads its first page.
    assertTrue(new File(LocalDatabase.dataDir + "enpic1a_01.jpg").isFile());
    // Cell 5 is a series, which opens another shelf rather than a book.
    BookListActivity series = openCell(shelf, 5, BookListActivity.class);
    waitFor(() -> series.bookCount > 0);
    assertEquals("ABC Series", series.binding.textTitle.getText().toString());
    openCell(openShelf(home, "Movies"), 0, MovieBookActivity.class);
  }

  @Test
  public void paidPictureBooksPastTheFreeOneAreLockedUntilTheGroupIsBought() {
    BookListActivity shelf = openShelf(startHome(), "Picture Books");
    assertEquals(2, shelf.bookCount);
    assertEquals(View.INVISIBLE, cell(shelf, 0).findViewById(R.id.imgLock).getVisibility());
    assertEquals(View.VISIBLE, cell(shelf, 1).findViewById(R.id.imgLock).getVisibility());
    // Tapping the locked book shows a purchase dialog and starts no screen.
    tapCell(shelf, 1);
    assertEquals("该绘本需要付费购买才能使用。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertEquals(null, shadowOf(shelf).peekNextStartedActivity());

    server.grantRights("", "enpic,1", "");
    // A new home and shelf after granting the group right are needed to see the lock gone.
    BookListActivity bought = openShelf(startHome(), "Picture Books");
    assertEquals(View.INVISIBLE, cell(bought, 1).findViewById(R.id.imgLock).getVisibility());
    openCell(bought, 1, ReadActivity.class);
    assertTrue(new File(LocalDatabase.dataDir + "enpic1b_01.jpg").isFile());
  }

  @Test
  public void quickFilterPicksAMovieKey() {
    BookListActivity shelf = openShelf(startHome(), "Movies");
    shelf.binding.btnFind.performClick();
    assertEquals(View.VISIBLE, shelf.binding.fastFindList.getVisibility());
    tapRow(shelf.binding.fastFindList, "Nature");
    // The filter reloads asynchronously; the title then shows the picked key.
    waitFor(() -> shelf.bookCount == 1);
    assertEquals("搜索：Nature", shelf.binding.textTitle.getText().toString());
    assertEquals("mvsea", shelf.bookList.get(0).bookCode);
  }

  @Test
  public void keywordSearchFindsMovies() {
    BookListActivity shelf = openShelf(startHome(), "Movies");
    shelf.binding.btnFind.performClick();
    shelf.binding.editKeyword.setText("anim");
    shelf.binding.editKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // The count is checked with no wait, so this keyword search completes within the editor
    // action.
    assertEquals(1, shelf.bookCount);
    assertEquals("mvpanda", shelf.bookList.get(0).bookCode);
  }

  @Test
  public void refreshFetchesTheListAgain() throws Exception {
    BookListActivity shelf = openShelf(startHome(), "Library");
    // Replaces the saved list file with a single line that names no book, so only a fresh fetch
    // can bring the count back to 6.
    try (FileWriter stale = new FileWriter(LocalDatabase.dataDir + "library.ini")) {
      stale.write("//stale\r\n");
    }
    // On the Library shelf this button reloads the list, while on Movies it opens the filter.
    shelf.binding.btnFind.performClick();
    waitFor(() -> shelf.bookCount == 6);
  }

  @Test
  public void refreshAfterOpeningABookReloadsTheList() {
    BookListActivity shelf = openShelf(startHome(), "Library");
    openCell(shelf, 0, BookActivity.class);
    // Keeps the current adapter so the wait can tell when the reload has swapped in a new one.
    Object grid = shelf.binding.bookList.getAdapter();
    shelf.binding.btnFind.performClick();
    waitFor(() -> shelf.binding.bookList.getAdapter() != grid);
    assertEquals(6, shelf.bookCount);
    // The reload must not start the book opened before it again.
    assertEquals(null, shadowOf(shelf).peekNextStartedActivity());
  }

  @Test
  public void cacheCleanerDeletesADownloadedBook() {
    MainListActivity home = startHome();
    BookListActivity shelf = openShelf(home, "English ABC");
    BookActivity book = openCell(shelf, 0, BookActivity.class);
    // Opening a lesson downloads the book's files, which gives the cache cleaner something to
    // list.
    BookActivityTest.tapLesson(book, 0);
    waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
    File lesson = new File(LocalDatabase.dataDir + "enabc1a_lesson.txt");
    assertTrue(lesson.isFile());
    for (Button tab : home.tabButtons) if (tab.getText().toString().equals("About")) tab.performClick();
    tapRow(home.binding.setList, "Clear cache");
    BookListActivity cache = next(home, BookListActivity.class);
    // The cleaner shelf lists only downloaded books and shows its delete bar.
    assertEquals(1, cache.bookCount);
    assertEquals(View.VISIBLE, cache.binding.deleteBar.getVisibility());
    tapCell(cache, 0);
    // Tapping a cell selects it, and the delete button shows the selected count.
    assertEquals("删除(1)", cache.binding.btnDelAll.getText().toString());
    cache.binding.btnDelAll.performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> cache.bookCount == 0);
    assertFalse(lesson.exists());
    // Deleting the book also removes mybook.ini, the list of owned books.
    assertFalse(new File(LocalDatabase.dataDir + "mybook.ini").exists());
  }

  @Test
  public void buyTheSeriesOpensThePayPage() {
    BookListActivity shelf = openShelf(startHome(), "Library");
    BookListActivity series = openCell(shelf, 5, BookListActivity.class);
    waitFor(() -> series.bookCount > 0);
    assertEquals(View.VISIBLE, series.binding.bottomBar.getVisibility());
    assertEquals("Alipay", series.binding.btnScanPay.getText().toString());
    series.binding.btnScanPay.performClick();
    // Started without a request code, so the plain started-activity queue holds it.
    Intent pay = shadowOf(series).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
    assertEquals("支付宝扫码购买", pay.getStringExtra("Param1"));
    String url = pay.getStringExtra("Param2");
    assertTrue(url, url.startsWith("http://127.0.0.1:8086/pay?"));
    // The URL carries the pay type, the group and the service right.
    assertTrue(url, url.contains("payType=alipay") && url.contains("groupId=enabc") && url.contains("serviceRight=1"));
    series.binding.btnTaobao.performClick();
    assertEquals("淘宝购买", shadowOf(series).getNextStartedActivity().getStringExtra("Param1"));
  }

  @Test
  public void backClosesTheShelf() {
    BookListActivity shelf = openShelf(startHome(), "Library");
    shelf.binding.btnBack.performClick();
    // Back finishes the shelf.
    assertTrue(shelf.isFinishing());
  }
}
