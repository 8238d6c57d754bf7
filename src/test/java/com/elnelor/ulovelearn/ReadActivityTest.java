/*
 * Opens the reader through the real path (home, shelf, book page, lesson) and drives it with
 * touches in page-image pixels mapped onto the shown page. Results are read from the
 * ShadowMediaPlayer of each played file, from dialogs and from started intents. The @Before media
 * info makes the book recording 40 s long so positions deep in it can be reached, and the @After
 * presses back on the last opened reader so no auto-play runs into the next test. playUntil
 * advances the main looper in 100 ms steps and draws the page each round, because page turns move
 * on drawing; turned builds on it, while position and lastStarted read Robolectric's looper and
 * started queue.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The reader (ReadActivity), reached from the home: the English ABC shelf, book 1A, lesson Unit 1 (page 1; page 2 is
 * Unit 2, paid). Page 1 holds a file range (s1.mp3 0-1.5 s), a wave track (s1.mp3 track 1: 3-4.5 s), AI speech and a
 * 25 s clip; page 2 a sentence and three video areas (web page, browser, download). Jobs R1-R13.
 */
public class ReadActivityTest extends WordHarness {
  /** The book's recording lasts 40 s (any other medium 2 s). */
  @Before
  public void longRecording() {
    // The provider answers per DataSource: only basePath plus enabc1a_s1.mp3 gets 40000 ms, every
    // other source 2000 ms, both with no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
        source.equals(DataSource.toDataSource(anUtils.basePath + "enabc1a_s1.mp3")) ? 40000 : 2000, 0));
  }

  /** The player of the book's recording. */
  ShadowMediaPlayer recording() {
    // playerOfFile gives null until that file has been played, which the swipe test uses to show
    // nothing played.
    return playerOfFile("enabc1a_s1.mp3");
  }

  /** The stand-in's speech file of a text, once played. */
  ShadowMediaPlayer speechOf(String text) {
    // Speech files are named by WordActivityTest.speech(text), so a sentence's player is found by
    // its text.
    return playerOfFile(WordActivityTest.speech(text));
  }

  /** Home, its first row (the English ABC shelf), book 1A, lesson Unit 1: the reader the book page starts. */
  ReadActivity openLesson(MainListActivity home) {
    // Row 0 of the home list is the English ABC shelf; its first book is 1A and its first lesson
    // Unit 1.
    row(home.binding.contentList, 0).performClick();
    BookListActivity shelf = next(home, BookListActivity.class);
    waitFor(() -> shelf.bookCount > 0);
    shelf.binding.bookList.performItemClick(null, 0, 0);
    waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
    BookActivity book = next(shelf, BookActivity.class);
    // Drains every started-for-result intent queued so far, the book page's own included, so the
    // one taken after the lesson tap is the reader's.
    while (shadowOf(book).getNextStartedActivityForResult() != null) {
      // the book page itself, started for a result by the shelf
    }
    ((ListView) book.findViewById(R.id.lessonList)).performItemClick(null, 0, 0);
    waitFor(() -> shadowOf(book).peekNextStartedActivityForResult() != null);
    Intent intent = shadowOf(book).getNextStartedActivityForResult().intent;
    // Keeps the reader in opened for the @After step.
    return opened = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
  }

  ReadActivity opened;

  /** The reader is left by its back button, so that no auto-play goes on into the next test. */
  @After
  public void closeReader() {
    // Skips a reader the test already finished, such as after back, prev on page 1 or the buy
    // confirm.
    if (opened != null && !opened.isFinishing()) opened.binding.btnBack.performClick();
  }

  ReadActivity openLesson() {
    return openLesson(startHome());
  }

  /** The same with the book bought (the stand-in grants this device the group's rights). */
  ReadActivity openPaidLesson() {
    // The right is granted before startHome, so that start's Device reply carries it and page 2
    // opens.
    server.grantRights("", "enabc,1", "");
    return openLesson();
  }

  /** A finger on the page at a point of the page image (in image pixels, 640x850), held for holdMillis. */
  static void touch(ReadActivity reader, int imageX, int imageY, long holdMillis) {
    // Maps image pixels to view pixels by the page size. On a 320x425 page, image point (320, 200)
    // becomes (160, 100).
    float x = imageX * reader.pageWidth / 640f;
    float y = imageY * reader.pageHeight / 850f;
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    // The tests hold for 1300 ms to make a long press; 0 gives a plain tap.
    if (holdMillis > 0) idleFor(holdMillis);
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
  }

  static void tap(ReadActivity reader, int imageX, int imageY) {
    touch(reader, imageX, imageY, 0);
  }

  /**
   * Lets the clock run in 100 ms steps (the players play on) while the app's timers post and the screen draws the
   * page (a page turn moves on each drawing), until done holds.
   */
  static void playUntil(ReadActivity reader, java.util.function.BooleanSupplier done) {
    // The canvas matches the page so each draw renders the whole page view.
    Canvas screen = new Canvas(Bitmap.createBitmap(reader.pageWidth, reader.pageHeight, Bitmap.Config.ARGB_8888));
    // A wall-clock cap of 60 s ends a wait whose condition never holds.
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out playing");
      // Moving the main looper's clock by 100 ms lets the shadow players play on and fires due
      // timers; idleFor(20) then runs what they posted.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      idleFor(20);
      reader.pageTextView.draw(screen);
    }
  }

  /** Where the player is, once the main looper has handled its seek. */
  static int position(ShadowMediaPlayer player) {
    // Seeks are handled on the main looper, so it is idled before the raw position is read.
    shadowOf(Looper.getMainLooper()).idle();
    return player.getCurrentPositionRaw();
  }

  /** Waits for a page turn to end (the page view's animation, then the new page's state). */
  static void turned(ReadActivity reader, int page) {
    // Waits for the page number and for isTurningPage to clear, so the caller sees a finished
    // turn.
    playUntil(reader, () -> reader.database.currentPage == page && !reader.isTurningPage);
  }

  /** The last screen the app started (the started list is the whole app's, the book page's included). */
  static Intent lastStarted(ReadActivity reader) {
    Intent last = null;
    // Drains the queue and returns its last intent, or null if it was empty. Tests also call it
    // once just to drop earlier starts before a tap.
    for (Intent next; (next = shadowOf(reader).getNextStartedActivity()) != null; ) last = next;
    return last;
  }

  static void confirm() {
    // Presses the positive button of the newest dialog, then idles 50 ms so its posted click runs.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleFor(50);
  }

  static String message() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  @Test
  public void pageShowsItsHotAreasAndLabels() {
    ReadActivity reader = openLesson();
    assertEquals(1, reader.database.currentPage);
    assertEquals("enabc1a_01.jpg", reader.database.getImageFileName(1));
    assertEquals(4, reader.hotInfoCount);
    for (int i = 0; i < 4; i++) assertEquals(View.VISIBLE, reader.hotViews[i].getVisibility());
    assertEquals(View.INVISIBLE, reader.hotViews[4].getVisibility());
    assertEquals("第1页", reader.pageLabelLeft.getText().toString());
  }

  @Test
  public void tapPlaysTheSentenceRange() {
    ReadActivity reader = openLesson();
    // Image point (320, 200) is the file range. Playback starts at 0 and must stop at or after
    // 1500 ms but before 2000 ms, within the 100 ms steps of playUntil.
    tap(reader, 320, 200);
    ShadowMediaPlayer player = recording();
    assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    assertEquals(0, player.getCurrentPositionRaw());
    assertEquals(View.VISIBLE, reader.hotView.getVisibility());
    playUntil(reader, () -> player.getState() != ShadowMediaPlayer.State.STARTED);
    assertTrue(player.getCurrentPositionRaw() >= 1500 && player.getCurrentPositionRaw() < 2000);
  }

  @Test
  public void waveTrackPlaysItsRangeFromTheWaveList() {
    ReadActivity reader = openLesson();
    // Image point (320, 350) is the wave track: the seek lands within 3000-4500 ms and playback
    // stops before 5000 ms.
    tap(reader, 320, 350);
    ShadowMediaPlayer player = recording();
    assertTrue(position(player) >= 3000 && position(player) < 4500);
    playUntil(reader, () -> player.getState() != ShadowMediaPlayer.State.STARTED);
    assertTrue(player.getCurrentPositionRaw() >= 4500 && player.getCurrentPositionRaw() < 5000);
  }

  @Test
  public void sentenceWithoutRecordingIsSpokenByTheSpeechServer() {
    ReadActivity reader = openLesson();
    // Image point (320, 500) has no recording, so the text goes once to TextToSpeech and its
    // speech file plays.
    tap(reader, 320, 500);
    waitFor(() -> speechOf("Good morning.") != null);
    assertEquals(1, server.answered("TextToSpeech"));
    assertEquals(ShadowMediaPlayer.State.STARTED, speechOf("Good morning.").getState());
  }

  @Test
  public void longPressStartsAutoPlayFromTheSentence() {
    ReadActivity reader = openLesson();
    // Held for 1300 ms on the wave track, the touch becomes a long press that starts auto-play
    // from hot index 1.
    touch(reader, 320, 350, 1300);
    assertTrue(reader.isPlaying);
    assertEquals(1, reader.currentHotIndex);
    assertTrue(position(recording()) >= 3000 && position(recording()) < 4500);
  }

  @Test
  public void swipeFromASentencePlaysNothingAfterwards() {
    ReadActivity reader = openLesson();
    // A 60 px move left from the file range is a swipe to the next page. The unpaid book raises
    // the buy prompt instead, and no recording player exists even after 1300 ms.
    float x = 320 * reader.pageWidth / 640f;
    float y = 200 * reader.pageHeight / 850f;
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - 60, y, 0));
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 60, y, 0));
    assertEquals("后面的课程需要付费，您确定现在去购买吗？", message());
    idleFor(1300);
    assertFalse(reader.isPlaying);
    assertEquals(null, recording());
  }

  @Test
  public void autoPlayTurnsPagesAndStopsOnTheLast() {
    ReadActivity reader = openPaidLesson();
    // Auto-play speaks page 1's sentence, turns to page 2, speaks its sentence and stops there
    // with next hidden.
    reader.btnPlay.performClick();
    assertTrue(reader.isPlaying);
    playUntil(reader, () -> !reader.isPlaying);
    assertEquals(2, reader.database.currentPage);
    assertNotNull(speechOf("Good morning."));
    assertNotNull(speechOf("It is red."));
    assertEquals(View.INVISIBLE, reader.btnNext.getVisibility());
  }

  @Test
  public void pagesTurnByButtonsAndSwipes() {
    ReadActivity reader = openPaidLesson();
    reader.btnNext.performClick();
    turned(reader, 2);
    assertEquals("第2页", reader.pageLabelLeft.getText().toString());
    assertEquals(4, reader.hotInfoCount);
    // A 60 px move right at mid height turns back to page 1, and prev on page 1 finishes the
    // reader.
    float y = reader.pageHeight / 2f;
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
    reader.pageTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, y, 0));
    turned(reader, 1);
    reader.btnPrev.performClick();
    assertTrue(reader.isFinishing());
  }

  @Test
  public void lastPageWithoutAContinueRowStillTurnsBack() throws Exception {
    // The first paid open, closed at once, has fetched enabc1a_book.txt. Its 0 = 2|0 line is
    // rewritten to 0 = 9|0; the reader then keeps next visible on page 2, a tap on it neither
    // turns nor starts a turn, and prev still goes back.
    openPaidLesson().binding.btnBack.performClick();
    String book = anUtils.basePath + "enabc1a_book.txt";
    FileCls.writeText(book, FileCls.readText(book).replace("0 = 2|0", "0 = 9|0"));
    ReadActivity reader = openLesson(startHome());
    reader.btnNext.performClick();
    turned(reader, 2);
    assertEquals(View.VISIBLE, reader.btnNext.getVisibility());
    reader.btnNext.performClick();
    assertEquals(2, reader.database.currentPage);
    assertFalse(reader.isTurningPage);
    reader.btnPrev.performClick();
    turned(reader, 1);
  }

  @Test
  public void paidPageAsksToBuyAndClosesTheReader() {
    ReadActivity reader = openLesson();
    // Without the right, next raises the buy prompt and stays on page 1; confirming finishes the
    // reader.
    reader.btnNext.performClick();
    assertEquals("后面的课程需要付费，您确定现在去购买吗？", message());
    assertEquals(1, reader.database.currentPage);
    confirm();
    assertTrue(reader.isFinishing());
  }

  @Test
  public void contentsListOpensALesson() {
    ReadActivity reader = openPaidLesson();
    // The contents list has one row per lesson: row 1 jumps to page 2 and hides the list.
    reader.binding.btnCategory.performClick();
    RecyclerView list = reader.binding.categoryList;
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(2, list.getAdapter().getItemCount());
    row(list, 1).performClick();
    assertEquals(2, reader.database.currentPage);
    assertEquals(View.INVISIBLE, list.getVisibility());
  }

  @Test
  public void repeatRangeIsSavedAsAKeySentenceAndLoops() {
    ReadActivity reader = openLesson();
    // Repeat asks for a start sentence. Taps on hot 0 and then hot 1 set the range, and confirming
    // saves it as mark0 under RepeatMark in enabc1a_repeatmark.ini and starts looping it.
    reader.binding.btnRepeat.performClick();
    assertEquals("请选择起始句", reader.binding.hintLabel.getText().toString());
    tap(reader, 320, 200);
    tap(reader, 320, 350);
    assertEquals("是否确定要把这段复读语句标记为重点句？", message());
    confirm();
    assertEquals("Unit 1|1|0|1|1", FileCls.readConfigString(anUtils.basePath + "enabc1a_repeatmark.ini", "RepeatMark", "mark0", ""));
    assertTrue(reader.isPlaying);
    assertTrue(position(recording()) < 1500);
    // The loop shows as currentHotIndex reaching 1 and then 0 again, all on page 1.
    playUntil(reader, () -> reader.currentHotIndex == 1);
    playUntil(reader, () -> reader.currentHotIndex == 0);
    assertEquals(1, reader.database.currentPage);
  }

  @Test
  public void keySentenceListReplaysTheOneTapped() throws Exception {
    MainListActivity home = startHome();
    // Marks are written before the reader opens; the ini uses CRLF lines in key = value form.
    // Tapping mark row 1 plays hot index 3, the 25 s clip, with the recording between 5 and 30 s.
    FileCls.writeText(anUtils.basePath + "enabc1a_repeatmark.ini",
        "[RepeatMark]\r\nmark0 = Unit 1|1|0|1|0\r\nmark1 = Unit 1|1|3|1|3\r\n");
    ReadActivity reader = openLesson(home);
    reader.binding.btnMark.performClick();
    RecyclerView list = reader.binding.markList;
    assertEquals(2, list.getAdapter().getItemCount());
    row(list, 1).performClick();
    assertEquals(3, reader.currentHotIndex);
    assertTrue(position(recording()) >= 5000 && position(recording()) < 30000);
  }

  @Test
  public void keySentenceOnAnotherPagePlaysThere() throws Exception {
    server.grantRights("", "enabc,1", "");
    MainListActivity home = startHome();
    // A mark for page 2 turns to that page, starts playing and speaks It is red.
    FileCls.writeText(anUtils.basePath + "enabc1a_repeatmark.ini", "[RepeatMark]\r\nmark0 = Unit 2|2|0|2|0\r\n");
    ReadActivity reader = openLesson(home);
    reader.binding.btnMark.performClick();
    row(reader.binding.markList, 0).performClick();
    assertEquals(2, reader.database.currentPage);
    assertTrue(reader.isPlaying);
    waitFor(() -> speechOf("It is red.") != null);
  }

  @Test
  public void settingsSwitchIsSavedAndApplied() {
    ReadActivity reader = openLesson();
    reader.binding.btnSet.performClick();
    assertEquals(View.VISIBLE, reader.binding.setLayout.getVisibility());
    assertEquals(5, reader.settingSwitches.size());
    // Switch index 2 has part code ShowHot. A down-up touch flips it, writes 0 to user.ini under
    // UserSet and hides the hot views.
    FSSwitch showHot = reader.settingSwitches.get(2);
    assertEquals("ShowHot", showHot.partCode);
    showHot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    showHot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    assertEquals("0", FileCls.readConfigString(anUtils.basePath + "user.ini", "UserSet", "ShowHot", ""));
    assertEquals(View.INVISIBLE, reader.hotViews[0].getVisibility());
  }

  @Test
  public void timelineSeeksInALongClip() {
    ReadActivity reader = openLesson();
    // Image point (320, 650) is the 25 s clip, and its seek bar has one step per second (max 25).
    // Progress 10 must put the recording between 15 and 16 s, so the clip begins 5 s into it.
    tap(reader, 320, 650);
    assertEquals(View.VISIBLE, reader.binding.trackLayout.getVisibility());
    SeekBar seekBar = reader.binding.seekBar;
    assertEquals(25, seekBar.getMax());
    assertEquals("00:00/00:25", reader.binding.textTime.getText().toString());
    SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
    listener.onStartTrackingTouch(seekBar);
    seekBar.setProgress(10);
    listener.onStopTrackingTouch(seekBar);
    assertTrue(position(recording()) >= 15000 && position(recording()) < 16000);
  }

  @Test
  public void videoAreaDownloadsAndPlaysTheVideo() {
    ReadActivity reader = openPaidLesson();
    reader.btnNext.performClick();
    turned(reader, 2);
    // Drops the starts queued so far, so only the tap's intent is read.
    lastStarted(reader);
    // Image point (540, 560) is the download area: the clip file must exist and VideoActivity
    // start with its path in Param2.
    tap(reader, 540, 560);
    waitFor(() -> FileCls.fileExists(anUtils.basePath + "enabc1a_clip.mp4") && shadowOf(reader).peekNextStartedActivity() != null);
    Intent video = lastStarted(reader);
    assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
    assertEquals(anUtils.basePath + "enabc1a_clip.mp4", video.getStringExtra("Param2"));
    assertTrue(FileCls.fileExists(anUtils.basePath + "enabc1a_clip.mp4"));
  }

  @Test
  public void videoAreaOpensItsPageInTheAppOrTheBrowser() {
    ReadActivity reader = openPaidLesson();
    reader.btnNext.performClick();
    turned(reader, 2);
    lastStarted(reader);
    // Image point (100, 560) opens WebActivity on the help page; (320, 560) sends the same URL to
    // the browser.
    tap(reader, 100, 560);
    Intent web = lastStarted(reader);
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("http://127.0.0.1:8086/help.html", web.getStringExtra("Param2"));
    tap(reader, 320, 560);
    Intent browser = lastStarted(reader);
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://127.0.0.1:8086/help.html", browser.getDataString());
  }

  /** The page's explanation buttons: those tagged with their line of the page's explanation file. */
  static java.util.List<Button> explanationButtons(ReadActivity reader) {
    java.util.List<Button> buttons = new java.util.ArrayList<>();
    // Only children tagged with an Integer count as explanation buttons; every other child of
    // backLayout is skipped.
    for (int i = 0; i < reader.binding.backLayout.getChildCount(); i++)
      if (reader.binding.backLayout.getChildAt(i).getTag() instanceof Integer) buttons.add((Button) reader.binding.backLayout.getChildAt(i));
    return buttons;
  }

  /** A view placed by the reader lies on the page (below the top bar, within the page's width). */
  static void onThePage(ReadActivity reader, View view) {
    androidx.constraintlayout.widget.ConstraintLayout.LayoutParams place =
        (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) view.getLayoutParams();
    // Margins plus size must stay within the page width and between topOffset and topOffset plus
    // the page height.
    assertTrue(place.leftMargin >= 0 && place.leftMargin + place.width <= reader.pageWidth);
    assertTrue(place.topMargin >= reader.topOffset && place.topMargin + place.height <= reader.topOffset + reader.pageHeight);
  }

  /** A view placed by the reader is centred on its point of the page image (in image pixels, 640x850). */
  static void centredOn(ReadActivity reader, View view, int imageX, int imageY) {
    androidx.constraintlayout.widget.ConstraintLayout.LayoutParams place =
        (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) view.getLayoutParams();
    // The centre is margin plus half the size, compared with the mapped image point (plus
    // topOffset vertically) within 2 px, which allows for whole-pixel margins.
    assertEquals(imageX * reader.pageWidth / 640f, place.leftMargin + place.width / 2f, 2);
    assertEquals(reader.topOffset + imageY * reader.pageHeight / 850f, place.topMargin + place.height / 2f, 2);
  }

  @Test
  public void explanationButtonsShowTheirTextOnTheirOwnPage() {
    ReadActivity reader = openPaidLesson();
    java.util.List<Button> buttons = explanationButtons(reader);
    assertEquals(1, buttons.size());
    Button help = buttons.get(0);
    // The button's image is the child just before it in backLayout, so its removal on the page
    // turn can be checked too.
    View helpImage = reader.binding.backLayout.getChildAt(reader.binding.backLayout.indexOfChild(help) - 1);
    assertEquals("?", help.getText().toString());
    onThePage(reader, help);
    centredOn(reader, help, 580, 60);
    help.performClick();
    assertEquals(View.VISIBLE, reader.explainEdit.getVisibility());
    // The explanation keeps its CRLF line break between the two lines.
    assertEquals("\"Hello\" is how you greet someone.\r\nTom is a name.", reader.explainEdit.getText().toString());
    onThePage(reader, reader.explainEdit);
    onThePage(reader, reader.explainIconTop);
    centredOn(reader, reader.explainEdit, 320, 300);
    // A tap elsewhere on the page hides the explanation.
    tap(reader, 320, 800);
    assertEquals(View.INVISIBLE, reader.explainEdit.getVisibility());

    reader.btnNext.performClick();
    turned(reader, 2);
    buttons = explanationButtons(reader);
    assertEquals(1, buttons.size());
    assertEquals("!", buttons.get(0).getText().toString());
    // After the turn, page 1's button and image are detached (no parent), and page 2's own button
    // shows !.
    assertEquals(null, help.getParent());
    assertEquals(null, helpImage.getParent());
    buttons.get(0).performClick();
    assertEquals("Red is a colour.", reader.explainEdit.getText().toString());

    // page 1 again, now without its explanation file
    new java.io.File(com.elnelor.data.LocalDatabase.dataDir + "enabc1a_explain01.txt").delete();
    // With enabc1a_explain01.txt deleted, turning back to page 1 places no button there.
    reader.btnPrev.performClick();
    turned(reader, 1);
    assertEquals(0, explanationButtons(reader).size());
  }

  @Test
  public void wordButtonOpensTheUnitsWords() {
    ReadActivity reader = openLesson();
    lastStarted(reader);
    // The word button starts WordActivity, and the current unit stays Unit 1.
    reader.binding.btnWord.performClick();
    Intent words = lastStarted(reader);
    assertEquals(WordActivity.class.getName(), words.getComponent().getClassName());
    assertEquals("Unit 1", reader.database.currentUnit);
  }

  @Test
  public void backStopsTheSentenceAndCloses() {
    ReadActivity reader = openLesson();
    tap(reader, 320, 200);
    // Back while a sentence plays stops the recording, clears isPlaying and finishes the reader.
    reader.binding.btnBack.performClick();
    assertEquals(ShadowMediaPlayer.State.STOPPED, recording().getState());
    assertTrue(reader.isFinishing());
    assertFalse(reader.isPlaying);
  }

  /** The reader's player moves between a raw sound and a file: each starts, and the one it leaves is released. */
  @Test
  public void thePlayerMovesBetweenASoundAndAFile() {
    android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
    // anUtils is pointed at the files directory, and an empty word.mp3 there is enough for the
    // shadow player.
    anUtils.setResources(context.getResources(), context.getPackageName(), context.getFilesDir().getPath() + "/");
    FileCls.writeText(anUtils.basePath + "word.mp3", "");
    com.elnelor.common.anAudio audio = new com.elnelor.common.anAudio(context, null);
    // Moving from the raw sound to the file leaves the sound's player in END and starts the file's
    // player.
    audio.playResource("m_money.mp3");
    audio.playFile(anUtils.basePath, "word.mp3");
    assertEquals(ShadowMediaPlayer.State.STARTED, playerOfFile("word.mp3").getState());
    assertEquals(ShadowMediaPlayer.State.END, playerOfSound("m_money.mp3").getState());
    // Moving back to the sound releases the file's player and starts a sound player again.
    audio.playResource("m_money.mp3");
    assertEquals(ShadowMediaPlayer.State.END, playerOfFile("word.mp3").getState());
    assertEquals(ShadowMediaPlayer.State.STARTED, playerOfSound("m_money.mp3").getState());
  }
}
