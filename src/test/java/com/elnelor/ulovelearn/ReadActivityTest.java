package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;
import com.elnelor.uictrl.FSSwitch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * The reader (ReadActivity), reached from the home: the English ABC shelf, book 1A, lesson Unit 1 (page 1; page 2 is
 * Unit 2, paid). Page 1 holds a file range (s1.mp3 0-1.5 s), a wave track (s1.mp3 track 1: 3-4.5 s), AI speech and a
 * 25 s clip; page 2 a sentence and three video areas (web page, browser, download). Jobs R1-R13.
 */
public class ReadActivityTest extends AppHarness {
  /** Every player the app made, in order; the book's recording lasts 40 s, a speech file 2 s. */
  final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Before
  public void recordPlayers() {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
        source.equals(DataSource.toDataSource(anUtils.basePath + "enabc1a_s1.mp3")) ? 40000 : 2000, 0));
    ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
  }

  ShadowMediaPlayer playerOf(String path) {
    DataSource wanted = DataSource.toDataSource(path);
    for (int i = players.size() - 1; i >= 0; i--)
      if (wanted.equals(players.get(i).getDataSource())) return players.get(i);
    return null;
  }

  /** The player of the book's recording. */
  ShadowMediaPlayer recording() {
    return playerOf(anUtils.basePath + "enabc1a_s1.mp3");
  }

  /** The stand-in's speech file of a text (named by its CRC-32), once played. */
  ShadowMediaPlayer speechOf(String text) {
    CRC32 crc = new CRC32();
    crc.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    return playerOf(anUtils.basePath + String.format("en1_%08x.mp3", crc.getValue()));
  }

  /** Home, its first row (the English ABC shelf), book 1A, lesson Unit 1: the reader the book page starts. */
  ReadActivity openLesson(MainListActivity home) {
    listRow(home.binding.contentList, 0).performClick();
    BookListActivity shelf = next(home, BookListActivity.class);
    waitFor(() -> shelf.bookCount > 0);
    shelf.binding.bookList.performItemClick(null, 0, 0);
    waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
    BookActivity book = next(shelf, BookActivity.class);
    ((ListView) book.findViewById(R.id.lessonList)).performItemClick(null, 0, 0);
    waitFor(() -> shadowOf(book).peekNextStartedActivityForResult() != null);
    Intent intent = shadowOf(book).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
  }

  /** A row of a list as its adapter binds it (with the app's click listener). */
  static View listRow(RecyclerView list, int position) {
    RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
    list.getAdapter().bindViewHolder(holder, position);
    return holder.itemView;
  }

  ReadActivity openLesson() {
    return openLesson(startHome());
  }

  /** The same with the book bought (the stand-in grants this device the group's rights). */
  ReadActivity openPaidLesson() {
    server.grantRights("", "enabc,1", "");
    return openLesson();
  }

  /** A finger on the page at a point of the page image (in image pixels, 640x850), held for holdMillis. */
  static void touch(ReadActivity reader, int imageX, int imageY, long holdMillis) {
    float x = imageX * reader.pageWidth / 640f;
    float y = imageY * reader.pageHeight / 850f;
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    if (holdMillis > 0) idleFor(holdMillis);
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
  }

  static void tap(ReadActivity reader, int imageX, int imageY) {
    touch(reader, imageX, imageY, 0);
  }

  /** Lets the clock run in 100 ms steps (the players play on) while the app's timers post, until done holds. */
  static void playUntil(java.util.function.BooleanSupplier done) {
    long end = System.currentTimeMillis() + 30000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out playing");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      idleFor(20);
    }
  }

  /** Waits for a page turn to end (the page view's animation, then the new page's state). */
  static void turned(ReadActivity reader, int page) {
    playUntil(() -> reader.database.currentPage == page && !reader.isTurningPage);
  }

  /** The last screen the app started (the started list is the whole app's, the book page's included). */
  static Intent lastStarted(ReadActivity reader) {
    Intent last = null;
    for (Intent next; (next = shadowOf(reader).getNextStartedActivity()) != null; ) last = next;
    return last;
  }

  static void confirm() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleFor(50);
  }

  static String message() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  @Test
  public void paidPageAsksToBuyAndClosesTheReader() {
    ReadActivity reader = openLesson();
    reader.btnNext.performClick();
    assertEquals("后面的课程需要付费，您确定现在去购买吗？", message());
    assertEquals(1, reader.database.currentPage);
    confirm();
    assertTrue(reader.isFinishing());
  }

  @Test
  public void contentsListOpensALesson() {
    ReadActivity reader = openPaidLesson();
    reader.binding.btnCategory.performClick();
    RecyclerView list = reader.binding.categoryList;
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(2, list.getAdapter().getItemCount());
    listRow(list, 1).performClick();
    assertEquals(2, reader.database.currentPage);
    assertEquals(View.INVISIBLE, list.getVisibility());
  }

  @Test
  public void settingsSwitchIsSavedAndApplied() {
    ReadActivity reader = openLesson();
    reader.binding.btnSet.performClick();
    assertEquals(View.VISIBLE, reader.binding.setLayout.getVisibility());
    assertEquals(5, reader.settingSwitches.size());
    FSSwitch showHot = reader.settingSwitches.get(2);
    assertEquals("ShowHot", showHot.partCode);
    showHot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    showHot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    assertEquals("0", FileCls.readConfigString(anUtils.basePath + "user.ini", "UserSet", "ShowHot", ""));
    assertEquals(View.INVISIBLE, reader.hotViews[0].getVisibility());
  }

  @Test
  public void wordButtonOpensTheUnitsWords() {
    ReadActivity reader = openLesson();
    lastStarted(reader);
    reader.binding.btnWord.performClick();
    Intent words = lastStarted(reader);
    assertEquals(WordActivity.class.getName(), words.getComponent().getClassName());
    assertEquals("Unit 1", reader.database.currentUnit);
  }

}
