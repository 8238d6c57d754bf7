package com.elnelor.ulovelearn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;


import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ways a user reaches the word screens: home, a category's shelf, a book's page, its all-words
 * and exam buttons. Every player the app creates is recorded (the reader's tests use that too).
 */
abstract class WordHarness extends AppHarness {
  /** Every player the app made, in order. */
  protected final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Before
  public void recordPlayers() {
    ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
  }

  /** The last player given this file (a path, or "android.resource://…/id" for a raw sound). */
  protected ShadowMediaPlayer playerOf(String source) {
    DataSource wanted = DataSource.toDataSource(source);
    for (int i = players.size() - 1; i >= 0; i--)
      if (wanted.equals(players.get(i).getDataSource())) return players.get(i);
    return null;
  }

  /** The player of a file in the app's files folder. */
  protected ShadowMediaPlayer playerOfFile(String name) {
    return playerOf(com.elnelor.common.anUtils.basePath + name);
  }

  /** The player of a raw sound such as m_money.mp3. */
  protected ShadowMediaPlayer playerOfSound(String name) {
    android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
    int id = context.getResources().getIdentifier(name.substring(0, name.indexOf('.')), "raw", context.getPackageName());
    return playerOf("android.resource://" + context.getPackageName() + "/" + id);
  }

  /** Home, then the tab-0 row of a category: its shelf, once the book list has come. */
  protected BookListActivity openShelf(String category) {
    MainListActivity home = startHome();
    row(home.binding.contentList, indexOf(home, category)).performClick();
    BookListActivity shelf = waitNext(home, BookListActivity.class);
    waitFor(() -> shelf.bookCount > 0);
    return shelf;
  }

  static int indexOf(MainListActivity home, String name) {
    for (int i = 0; i < home.bookList.size(); i++)
      if (home.bookList.get(i).funcName.equals(name)) return i;
    throw new AssertionError("no home row " + name);
  }

  /** The book's page, from its cover on the shelf (its lists are fetched first). */
  protected BookActivity openBook(String category, String book) {
    BookListActivity shelf = openShelf(category);
    int pos = -1;
    for (int i = 0; i < shelf.bookCount; i++)
      if (shelf.bookList.get(i).bookCode.equals(book)) pos = i;
    GridView grid = shelf.binding.bookList;
    grid.performItemClick(null, pos, pos);
    return waitNext(shelf, BookActivity.class);
  }

  /** Rights for the book's group from the stand-in (a test's own grant), then the book's page. */
  protected BookActivity openPaidBook(String category, String book) {
    server.grantRights("", category + ",1", "");
    return openBook(category, book);
  }

  /** The page's all-words button (B4). */
  static WordActivity allWords(BookActivity page) {
    return click(page, R.id.btnAllWord, WordActivity.class);
  }

  /** The page's exam button (B5). */
  static TestReadyActivity exam(BookActivity page) {
    return click(page, R.id.btnExam, TestReadyActivity.class);
  }

  /** Clicks a button of the activity: the activity it then starts. */
  static <T extends Activity> T click(Activity activity, int id, Class<T> cls) {
    while (shadowOf(activity).getNextStartedActivity() != null) {
      // pages started before this click
    }
    activity.findViewById(id).performClick();
    return waitNext(activity, cls);
  }

  static void clickRow(ListView list, int position) {
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
  }

  /** The activity that `from` starts, once it has started one. */
  static <T extends Activity> T waitNext(Activity from, Class<T> cls) {
    waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    return next(from, cls);
  }

  /** Lets the clock run (players play on), with the app's threads posting to the main looper. */
  static void play(long millis) {
    for (long t = 0; t < millis; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  static void assertShown(View view) {
    assertTrue(view.isShown());
  }
}
