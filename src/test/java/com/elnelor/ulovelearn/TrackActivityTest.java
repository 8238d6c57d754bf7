/*
 * Drives the track screen the way a user reaches it, through the home and the Library shelf. It
 * checks listing, locks, fetching, playback time, speed, the three repeat modes, seeking and
 * leaving, and the video screen that a video track opens. Before each test, recordPlayers gives
 * every media source a 65000 ms duration and records each player's shadow in creation order, so
 * playing can find the player of a file by its data source and STARTED state. Rows and grid cells
 * are built straight from the adapters. The main looper's clock is moved by advance, so progress
 * ticks and track completion run without waiting in real time.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Track books (TrackActivity) and the video screen (VideoActivity), reached from the home as a user does: T1-T10, V1. */
public class TrackActivityTest extends AppHarness {
  /**
   * Shelf positions passed to openTracks. LISTEN is the wave-track book, WATCH the video book and
   * CARDS the card grid. PICTURE is the book that t9 opens straight in the reader.
   */
  static final int LISTEN = 1, WATCH = 2, CARDS = 3, PICTURE = 4;
  /**
   * Filled by the create listener in the order players are made; JUnit builds a new instance per
   * test, so each test starts with an empty list.
   */
  final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Before
  public void recordPlayers() {
    // Every source reports 65000 ms. That gives the seek bar a maximum of 65 seconds, and lets
    // advance(66000) run a track past its end and fire its completion.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  /** Home, the Library shelf, the book at pos there: its track screen once the book's list is fetched. */
  TrackActivity openTracks(int pos) {
    // openShelf returns once the shelf's book list has arrived; openCell taps cell pos and returns
    // the TrackActivity it starts.
    BookListActivity shelf = BookListActivityTest.openShelf(startHome(), "Library");
    return BookListActivityTest.openCell(shelf, pos, TrackActivity.class);
  }

  /**
   * Builds a new holder of view type 0 and binds pos into it, so the row shows the adapter's
   * current data even though the list has laid out no children. Each call builds the row again,
   * which is why t1 calls it a second time after playing to see the download mark.
   */
  static View trackRow(TrackActivity track, int pos) {
    RecyclerView.Adapter adapter = track.binding.trackList.getAdapter();
    RecyclerView.ViewHolder holder = adapter.createViewHolder(track.binding.trackList, 0);
    adapter.bindViewHolder(holder, pos);
    return holder.itemView;
  }

  /**
   * No convertView is passed, so each call inflates a new cell carrying the current lock and
   * cover.
   */
  static View cell(TrackActivity track, int pos) {
    return track.binding.trackGrid.getAdapter().getView(pos, null, track.binding.trackGrid);
  }

  /** The player the app gave this file of its files folder, once it plays. */
  ShadowMediaPlayer playing(String name) {
    // Built the same way as the app's own source, so equals matches what the app handed the
    // player.
    DataSource file = DataSource.toDataSource(anUtils.basePath + name);
    // One-element array because the lambda may only capture effectively final locals. When several
    // players match, the last STARTED one in creation order wins, so after a repeat the newer
    // player is returned.
    ShadowMediaPlayer[] found = {null};
    waitFor(() -> {
      for (ShadowMediaPlayer p : players)
        if (file.equals(p.getDataSource()) && p.getState() == State.STARTED) found[0] = p;
      return found[0] != null;
    });
    return found[0];
  }

  /** Taps a wave track row: the player of its file, once fetched and playing. */
  ShadowMediaPlayer play(TrackActivity track, int pos) {
    trackRow(track, pos).performClick();
    // Files carry the one-based track number padded to two digits: pos 0 gives enwave1a_01.mp3,
    // and pos 2 gives enwave1a_03.mp3.
    return playing(String.format("enwave1a_%02d.mp3", pos + 1));
  }

  static void advance(int millis) {
    // Moves the paused main looper's clock forward and runs every task falling due, including
    // progress ticks and the player's completion.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  static String alert() {
    // null until some dialog has been shown, otherwise the message of the latest one, which may be
    // from an earlier step of the same test.
    return ShadowAlertDialog.getLatestAlertDialog() == null ? null
        : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  @Test
  public void t1ListsTracksWithLocksAndDownloadMarks() {
    TrackActivity track = openTracks(LISTEN);
    assertEquals(View.VISIBLE, track.binding.trackList.getVisibility());
    // Three tracks: rows 0 and 1 are free, and row 2 is locked until rights are granted.
    assertEquals(3, track.binding.trackList.getAdapter().getItemCount());
    View first = trackRow(track, 0);
    assertEquals("Track 1 Hello ", AppStart.texts(first.findViewById(R.id.textTitle)));
    assertEquals("Unit 1 ", AppStart.texts(first.findViewById(R.id.textTime)));
    assertNotEquals(View.VISIBLE, first.findViewById(R.id.imgLock).getVisibility());
    // No download mark yet; the mark appears only after playing has fetched the file, which the
    // last line checks.
    assertNotEquals(View.VISIBLE, first.findViewById(R.id.imgDown).getVisibility());
    assertEquals(View.VISIBLE, trackRow(track, 2).findViewById(R.id.imgLock).getVisibility());
    play(track, 0);
    assertEquals(View.VISIBLE, trackRow(track, 0).findViewById(R.id.imgDown).getVisibility());
  }

  @Test
  public void lockedTrackTellsToBuyAndFetchesNothing() {
    TrackActivity track = openTracks(LISTEN);
    trackRow(track, 2).performClick();
    assertEquals("当前内容需要付费，购买后才能播放。", alert());
    // Waiting a while shows that the tap created no player and wrote no file, not merely that it
    // had not started yet.
    idleFor(300);
    assertTrue(players.isEmpty());
    assertFalse(new File(LocalDatabase.dataDir + "enwave1a_03.mp3").exists());
  }

  @Test
  public void theGroupsRightUnlocksEveryTrack() {
    // Rights for the enwave group clear the lock on track 3, which t1 shows locked without them.
    server.grantRights("", "enwave,1", "");
    TrackActivity track = openTracks(LISTEN);
    assertNotEquals(View.VISIBLE, trackRow(track, 2).findViewById(R.id.imgLock).getVisibility());
    play(track, 2);
  }

  @Test
  public void t2PlaysATrackFetchedFirstWithTimeAndSeekBar() throws Exception {
    TrackActivity track = openTracks(LISTEN);
    assertFalse(new File(LocalDatabase.dataDir + "enwave1a_01.mp3").exists());
    play(track, 0);
    // The fetched file is 3840 bytes, and play_down.ini records its server path and that size
    // joined by '|'.
    assertEquals(3840, new File(LocalDatabase.dataDir + "enwave1a_01.mp3").length());
    assertTrue(Files.readString(new File(LocalDatabase.dataDir, "play_down.ini").toPath())
        .contains("/enwave/enwave1a_01.mp3|3840"));
    assertTrue(track.isPlaying);
    // The 65000 ms duration is shown in whole seconds.
    assertEquals(65, track.binding.seekBar.getMax());
    advance(5000);
    // After 5000 ms the label reads elapsed/total as mm:ss, 00:05 of 01:05, and the bar stands at
    // 5.
    waitFor(() -> track.binding.textTime.getText().toString().equals("00:05/01:05"));
    assertEquals(5, track.binding.seekBar.getProgress());
  }

  @Test
  public void t3PausesAndResumesWhereItStopped() {
    TrackActivity track = openTracks(LISTEN);
    ShadowMediaPlayer player = play(track, 0);
    advance(5000);
    track.binding.btnPlay.performClick();
    // Pausing leaves the shadow player STOPPED rather than PAUSED. Resuming starts it again from
    // the saved position, between 5000 and 6000 ms.
    assertEquals(State.STOPPED, player.getState());
    assertFalse(track.isPlaying);
    track.binding.btnPlay.performClick();
    idleFor(50);
    assertEquals(State.STARTED, player.getState());
    assertTrue(player.getCurrentPositionRaw() >= 5000 && player.getCurrentPositionRaw() < 6000);
    assertTrue(track.isPlaying);
  }

  @Test
  public void t4SpeedIsAppliedWhereThePlayIsAndSaved() {
    TrackActivity track = openTracks(LISTEN);
    ShadowMediaPlayer player = play(track, 0);
    // The label starts as " X1" with a leading space, and one tap steps it down to X0.9.
    assertEquals(" X1", track.binding.btnSpeed.getText().toString());
    advance(5000);
    track.binding.btnSpeed.performClick();
    idleFor(50);
    assertEquals("X0.9", track.binding.btnSpeed.getText().toString());
    // The cast to PlayerShadow reads the playback params the app set on this player.
    assertEquals(0.9f, ((PlayerShadow) player).params.getSpeed(), 0.001f);
    assertEquals(State.STARTED, player.getState());
    assertTrue("goes on where it was", player.getCurrentPositionRaw() >= 5000);
    // A fresh screen built from the same intent already shows X0.9, so the speed is stored and not
    // held only by the first screen.
    TrackActivity again = Robolectric.buildActivity(TrackActivity.class, track.getIntent()).setup().get();
    assertEquals("X0.9", again.binding.btnSpeed.getText().toString());
  }

  @Test
  public void t5LoopModePlaysTheNextTrackAndStopsBeforeALockedOne() {
    TrackActivity track = openTracks(LISTEN);
    // Mode 1 is the default. When track 0 ends, index 1 plays. When that one ends, the next track
    // is locked, so playback stops with the index still at 1 and nothing fetched for track 3.
    assertEquals(1, track.repeatMode);
    play(track, 0);
    advance(66000);
    playing("enwave1a_02.mp3");
    assertEquals(1, track.currentIndex);
    advance(66000);
    idleFor(700);
    assertFalse(track.isPlaying);
    assertEquals(1, track.currentIndex);
    assertFalse(new File(LocalDatabase.dataDir + "enwave1a_03.mp3").exists());
  }

  @Test
  public void t5SequenceStopsAfterTheLastTrackAndPlayPlaysItAgain() {
    server.grantRights("", "enwave,1", "");
    TrackActivity track = openTracks(LISTEN);
    // One tap moves the mode from 1 to 2, and t5RepeatOne shows a second tap reaching 0, so the
    // button cycles 1, 2, 0.
    track.binding.btnMode.performClick();
    assertEquals(2, track.repeatMode);
    play(track, 1);
    advance(66000);
    playing("enwave1a_03.mp3");
    advance(66000);
    idleFor(700);
    assertFalse(track.isPlaying);
    assertEquals(2, track.currentIndex);
    // Play after a stop at the end plays the last track, index 2, again.
    track.binding.btnPlay.performClick();
    idleFor(50);
    assertTrue(track.isPlaying);
    playing("enwave1a_03.mp3");
  }

  @Test
  public void t5RepeatOneIsSavedAndPlaysTheSameTrackAgain() {
    TrackActivity track = openTracks(LISTEN);
    track.binding.btnMode.performClick();
    track.binding.btnMode.performClick();
    // Mode 0 is written to the local database and shown with the repeatmode0 drawable.
    assertEquals(0, GlobalCache.localDatabase.getRepeatMode());
    assertEquals(R.drawable.repeatmode0, shadowOf(track.binding.btnMode.getBackground()).getCreatedFromResId());
    ShadowMediaPlayer first = play(track, 0);
    advance(66000);
    // Repeat-one plays the same file through a new player rather than restarting the first one.
    assertNotEquals(first, playing("enwave1a_01.mp3"));
    assertEquals(0, track.currentIndex);
  }

  @Test
  public void t6SeekBarMovesThePlayback() {
    TrackActivity track = openTracks(LISTEN);
    ShadowMediaPlayer player = play(track, 0);
    SeekBar bar = track.binding.seekBar;
    SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
    // Starting a drag stops the player; ending it seeks to the bar's position in seconds, 30
    // giving about 30000 ms, and starts it again.
    listener.onStartTrackingTouch(bar);
    assertEquals(State.STOPPED, player.getState());
    bar.setProgress(30);
    listener.onStopTrackingTouch(bar);
    idleFor(50);
    assertEquals(State.STARTED, player.getState());
    assertEquals(30000, player.getCurrentPositionRaw(), 500);
  }

  /** Taps the free clip of the video book: the video screen it starts once the clip is fetched. */
  VideoActivity watchClip() {
    TrackActivity track = openTracks(WATCH);
    // The play bar stays hidden for the video book.
    assertNotEquals(View.VISIBLE, track.binding.playLayout.getVisibility());
    trackRow(track, 0).performClick();
    // The clip is fetched first; only then does the screen start VideoActivity, passing the local
    // path as Param2.
    waitFor(() -> shadowOf(track).peekNextStartedActivity() != null);
    Intent video = shadowOf(track).peekNextStartedActivity();
    assertEquals(anUtils.basePath + "envideo1a_01.mp4", video.getStringExtra("Param2"));
    // 59 bytes, the same size video_down.ini records in t7.
    assertEquals(59, new File(LocalDatabase.dataDir + "envideo1a_01.mp4").length());
    return next(track, VideoActivity.class);
  }

  @Test
  public void t7VideoTrackIsFetchedThroughItsListThenWatched() throws Exception {
    watchClip();
    assertTrue(Files.readString(new File(LocalDatabase.dataDir, "video_down.ini").toPath())
        .contains("/envideo/envideo1a_01.mp4|59"));
  }

  @Test
  @Config(qualifiers = "land")
  public void v1VideoPlaysFittedToTheScreen() {
    VideoActivity video = watchClip();
    ShadowVideoView view = shadowOf(video.binding.videoView);
    assertEquals(anUtils.basePath + "envideo1a_01.mp4", view.getVideoPath());
    assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    // Calls the prepared listener directly with a player that reports 640x480, so the fitting code
    // runs on a known 4:3 source.
    view.getOnPreparedListener().onPrepared(new MediaPlayer() {
      @Override public int getVideoWidth() {
        return 640;
      }

      @Override public int getVideoHeight() {
        return 480;
      }
    });
    // a 4:3 video on the wider screen: full height, its own width, centred
    ConstraintLayout.LayoutParams fitted = (ConstraintLayout.LayoutParams) video.binding.videoView.getLayoutParams();
    // For example, with a 600 px screen height the width is 800 and the left margin is
    // (screenWidth - 800) / 2. The tolerance of 1 allows for rounding between this integer
    // division and the screen's own arithmetic.
    int width = video.screenHeight * 4 / 3;
    assertTrue(width < video.screenWidth);
    assertEquals(video.screenHeight, fitted.height);
    assertEquals(width, fitted.width, 1);
    assertEquals((video.screenWidth - width) / 2, fitted.leftMargin, 1);
  }

  @Test
  public void t1t10PaidPictureBookShowsCoversThatToggleToAList() {
    // The card book shows its tracks as a grid with the list hidden; each tap of btnShowList swaps
    // the two.
    TrackActivity track = openTracks(CARDS);
    assertEquals(View.VISIBLE, track.binding.trackGrid.getVisibility());
    assertNotEquals(View.VISIBLE, track.binding.trackList.getVisibility());
    assertEquals("Card 1 ", AppStart.texts(cell(track, 0).findViewById(R.id.textView)));
    BitmapDrawable cover = (BitmapDrawable) ((ImageView) cell(track, 0).findViewById(R.id.imgBook)).getDrawable();
    // The cover is decoded into a 160 px wide bitmap.
    assertEquals(160, cover.getBitmap().getWidth());
    assertNotEquals(View.VISIBLE, cell(track, 0).findViewById(R.id.imgLock).getVisibility());
    assertEquals(View.VISIBLE, cell(track, 1).findViewById(R.id.imgLock).getVisibility());
    track.binding.btnShowList.performClick();
    assertEquals(View.VISIBLE, track.binding.trackList.getVisibility());
    assertNotEquals(View.VISIBLE, track.binding.trackGrid.getVisibility());
    track.binding.btnShowList.performClick();
    assertEquals(View.VISIBLE, track.binding.trackGrid.getVisibility());
  }

  @Test
  public void t8PaidPictureFetchesItsListThenOpensInTheReader() {
    TrackActivity track = openTracks(CARDS);
    GridView grid = track.binding.trackGrid;
    // The locked cell 1 only raises the pay alert.
    grid.performItemClick(cell(track, 1), 1, 1);
    assertEquals("当前内容需要付费，购买后才能播放。", alert());
    // The free cell 0 fetches encard1a_01.jpg (6066 bytes) and stores the book code and group
    // before ReadActivity starts.
    grid.performItemClick(cell(track, 0), 0, 0);
    waitFor(() -> shadowOf(track).peekNextStartedActivity() != null);
    assertEquals(6066, new File(LocalDatabase.dataDir + "encard1a_01.jpg").length());
    assertEquals("encard1a", GlobalCache.localDatabase.getBookCode());
    assertEquals("Card 1", GlobalCache.localDatabase.getBookGroup());
    next(track, ReadActivity.class);
  }

  @Test
  public void t9PictureBookRowsOpenTheirPages() throws Exception {
    MainListActivity home = startHome();
    BookListActivityTest.openCell(BookListActivityTest.openShelf(home, "Library"), PICTURE, ReadActivity.class);
    // Only the track screen itself puts a picture book in My Books (setBookOwned copies its line
    // from its group's list, which the Library category is not): the line it writes is put there.
    String line = Files.readAllLines(new File(LocalDatabase.dataDir, "library.ini").toPath()).get(5);
    Files.writeString(new File(LocalDatabase.dataDir, "mybook.ini").toPath(), line + "\r\n");
    // btnTab1 shows My Books, where the row Picture 1A is tapped.
    home.binding.btnTab1.performClick();
    BookListActivityTest.tapRow(home.binding.contentList, "Picture 1A");
    TrackActivity track = next(home, TrackActivity.class);
    assertEquals("Story page ", AppStart.texts(trackRow(track, 0).findViewById(R.id.textTitle)));
    assertEquals(View.VISIBLE, trackRow(track, 1).findViewById(R.id.imgLock).getVisibility());
    trackRow(track, 0).performClick();
    // The row opens WebActivity with the page title, without the row's trailing space, as Param1
    // and the page address as Param2.
    Intent web = shadowOf(track).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("Story page", web.getStringExtra("Param1"));
    assertEquals("http://127.0.0.1:8086/help.html", web.getStringExtra("Param2"));
  }

  @Test
  public void backStopsThePlayerAndCloses() {
    TrackActivity track = openTracks(LISTEN);
    ShadowMediaPlayer player = play(track, 0);
    track.binding.btnBack.performClick();
    assertEquals(State.STOPPED, player.getState());
    assertTrue(track.isFinishing());
    // Back stops the player and finishes the screen without starting another one.
    assertNull(shadowOf(track).getNextStartedActivity());
  }

  @Test
  public void systemBackAlsoStopsThePlayerAndTheTimeTicks() throws Exception {
    // A second screen from the first one's intent, held by a controller so its lifecycle can be
    // driven down to destroy.
    ActivityController<TrackActivity> screen = Robolectric.buildActivity(TrackActivity.class, openTracks(LISTEN).getIntent()).setup();
    TrackActivity track = screen.get();
    ShadowMediaPlayer player = play(track, 0);
    track.getOnBackPressedDispatcher().onBackPressed();
    screen.pause().stop().destroy();
    assertEquals(State.STOPPED, player.getState());
    // idleFor runs due looper tasks and the real sleep gives other threads time to post, so a tick
    // still rescheduling itself would show up as a queued message.
    idleFor(150);
    Thread.sleep(300);
    assertFalse(track.messageHandler.hasMessages(fsActivity.progressTimeoutWhat)); // the 100 ms tick
  }
}
