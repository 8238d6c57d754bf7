/*
 * Exercises the movie page and the player by building them from the intents the Movies shelf
 * starts, with the server's granted rights deciding whether the signed-in account owns mvpanda.
 * openMovie reaches the page; logIn answers the login prompt, loads the login page and resumes the
 * page; watchPart chains both, taps a part and returns the MovieActivity started once that part's
 * file is fetched. The player tests run in landscape, pass onPrepared a MediaPlayer with a chosen
 * video size, and read the masks and video through the frame and color helpers.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.ai.AppData;
import com.elnelor.common.anUtils;
import com.elnelor.data.LocalDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** The movie page (MovieBookActivity) and player (MovieActivity), reached from the home's Movies shelf: M1-M5, N1, N2. */
public class MovieActivityTest extends AppHarness {

  /** Home, the Movies shelf, Panda Story: its page, as the shelf starts it once the movie's list is fetched. */
  ActivityController<MovieBookActivity> openMovie() {
    // The shelf starts the page only after the movie's list has arrived, hence the wait on its
    // started queue.
    BookListActivity shelf = BookListActivityTest.openShelf(startHome(), "Movies");
    BookListActivityTest.tapCell(shelf, 0);
    waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
    Intent intent = shadowOf(shelf).getNextStartedActivity();
    assertEquals(MovieBookActivity.class.getName(), intent.getComponent().getClassName());
    // The page is built from that very intent so its extras reach onCreate. The controller is
    // returned so callers can pause and resume the page.
    return Robolectric.buildActivity(MovieBookActivity.class, intent).setup();
  }

  /** Taps a button of the dialog now showing, which must show message (its click arrives through the looper). */
  static void answer(String message, int button) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The message is checked before the button is pressed. idleFor(50) then lets the posted click
    // handler run.
    assertEquals(message, shadowOf(dialog).getMessage().toString());
    dialog.getButton(button).performClick();
    idleFor(50);
  }

  /** Play asks for a member login first; its page signs in the account the stand-in holds; back on the page. */
  static MovieBookActivity logIn(ActivityController<MovieBookActivity> page) throws Exception {
    MovieBookActivity movie = page.get();
    movie.binding.btnPlay.performClick();
    // The positive button opens WebActivity, whose page load signs in. Pausing and resuming the
    // page lets it pick up the signed-in state.
    answer("请先登录会员", AlertDialog.BUTTON_POSITIVE);
    BookActivityTest.loadPage(next(movie, WebActivity.class));
    page.pause().resume();
    return movie;
  }

  /** An owner signs in and taps a part: the player it starts once that part is fetched. */
  MovieActivity watchPart(int part) throws Exception {
    return watchPart(part, "");
  }

  /** As watchPart(part), with the fetched book file's line that starts with dropKey left out ("" drops none). */
  MovieActivity watchPart(int part, String dropKey) throws Exception {
    // Grants Tom the movie right mvpanda,991231, so the part plays without the trial prompt.
    server.grantRights("Tom", "", "mvpanda,991231");
    MovieBookActivity movie = logIn(openMovie());
    ((ConstraintLayout) movie.binding.partLayout).getChildAt(part - 1).performClick();
    waitFor(() -> shadowOf(movie).peekNextStartedActivity() != null);
    // Part n is expected at basePath as mvpanda_0n.mp4; part 2 gives mvpanda_02.mp4.
    assertEquals(anUtils.basePath + "mvpanda_0" + part + ".mp4",
        shadowOf(movie).peekNextStartedActivity().getStringExtra("Param2"));
    Path book = new File(LocalDatabase.dataDir, "mvpanda_book.txt").toPath();
    // With (?m), ^ matches at each line start, and \R takes the line break too, so the whole key =
    // value line goes. The rewrite happens before next builds the player that reads the file.
    if (!dropKey.isEmpty()) Files.writeString(book, Files.readString(book).replaceAll("(?m)^" + dropKey + " =.*\\R", ""));
    return next(movie, MovieActivity.class);
  }

  static MediaPlayer video(int width, int height) {
    // A never-prepared MediaPlayer whose only job is to report the chosen video width and height.
    return new MediaPlayer() {
      @Override public int getVideoWidth() {
        return width;
      }

      @Override public int getVideoHeight() {
        return height;
      }
    };
  }

  static ConstraintLayout.LayoutParams frame(View view) {
    return (ConstraintLayout.LayoutParams) view.getLayoutParams();
  }

  static int color(View view) {
    // Mask colors are read from ColorDrawable backgrounds; another drawable type would fail the
    // cast.
    return ((ColorDrawable) view.getBackground()).getColor();
  }

  @Test
  public void m1ShowsDetailsPosterPartsAndTheLock() {
    // Before any login the page shows titles, run time, age limit, a 120 px wide poster and two
    // part buttons, with the lock on and no expiry or service button.
    MovieBookActivity movie = openMovie().get();
    assertEquals("熊猫", movie.binding.chTitle.getText().toString());
    assertEquals("Panda Story", movie.binding.enTitle.getText().toString());
    assertEquals("1 min", movie.binding.textRunTime.getText().toString());
    assertEquals("6+", movie.binding.textAgeLimit.getText().toString());
    assertTrue(movie.binding.textHint.getText().toString().contains("A short stand-in film about a panda."));
    assertEquals(120, ((BitmapDrawable) movie.binding.imageMovie.getDrawable()).getBitmap().getWidth());
    ConstraintLayout parts = (ConstraintLayout) movie.binding.partLayout;
    assertEquals(2, parts.getChildCount());
    assertEquals("2", ((Button) parts.getChildAt(1)).getText().toString());
    assertEquals(View.VISIBLE, movie.binding.imageLock.getVisibility());
    assertNotEquals(View.VISIBLE, movie.binding.textLimitDate.getVisibility());
    assertNotEquals(View.VISIBLE, movie.binding.btnService.getVisibility());
  }

  @Test
  public void m2OwnerSignsInAndWatchesAPart() throws Exception {
    watchPart(2);
    assertEquals("tom", AppData.vipName);
  }

  @Test
  public void m1ExpiryAndLockFollowTheMovieRight() throws Exception {
    server.grantRights("Tom", "", "mvpanda,991231");
    MovieBookActivity movie = logIn(openMovie());
    assertNotEquals(View.VISIBLE, movie.binding.imageLock.getVisibility());
    assertEquals(View.VISIBLE, movie.binding.textLimitDate.getVisibility());
    // With the right, the lock goes, the expiry date shows in Chinese and the bottom bar hides.
    assertEquals("观看有效期至：2099年12月31日", movie.binding.textLimitDate.getText().toString());
    assertNotEquals(View.VISIBLE, movie.binding.bottomBar.getVisibility());
  }

  @Test
  public void m3MemberWithoutTheRightGetsTheFreeTrial() throws Exception {
    // Ann holds no movie right, so Play becomes a free trial. The negative button of the pay
    // prompt starts part 00, records mvpanda in freePlayList with a count of 5, and the server
    // sees one totalDownFile request.
    server.grantRights("Ann", "", "");
    MovieBookActivity movie = logIn(openMovie());
    assertEquals(View.VISIBLE, movie.binding.imageLock.getVisibility());
    assertEquals("免费试看", movie.binding.btnPlay.getText().toString());
    movie.binding.btnPlay.performClick();
    answer("当前电影需要付款观看，免费可以试看5分钟", AlertDialog.BUTTON_NEGATIVE);
    waitFor(() -> shadowOf(movie).peekNextStartedActivity() != null);
    assertEquals(anUtils.basePath + "mvpanda_00.mp4", shadowOf(movie).peekNextStartedActivity().getStringExtra("Param2"));
    waitFor(() -> AppData.getCache("Video", "freePlayList", "").equals("mvpanda"));
    assertEquals("5", AppData.getCache("Video", "freePlayCount", ""));
    assertEquals(1, server.answered("totalDownFile"));
    next(movie, MovieActivity.class);
  }

  @Test
  public void m4BuyButtonsOpenThePayPagesAndTheShop() throws Exception {
    ActivityController<MovieBookActivity> page = openMovie();
    MovieBookActivity movie = page.get();
    assertEquals("Alipay", movie.binding.btnScanPay.getText().toString());
    movie.binding.btnScanPay.performClick();
    Intent alipay = shadowOf(movie).peekNextStartedActivity();
    assertEquals("支付宝扫码购买", alipay.getStringExtra("Param1"));
    String url = alipay.getStringExtra("Param2");
    // The Alipay page URL carries the pay type, the movie's group, the product type and a
    // serviceRight of 90.
    assertTrue(url, url.startsWith("http://127.0.0.1:8086/pay?") && url.contains("payType=alipay")
        && url.contains("groupId=mvpanda") && url.contains("productType=movie") && url.contains("serviceRight=90"));
    BookActivityTest.loadPage(next(movie, WebActivity.class));
    // Loading the pay page and resuming grants nothing, so the lock stays on.
    page.pause().resume();
    assertEquals(View.VISIBLE, movie.binding.imageLock.getVisibility());
    movie.binding.btnWeChat.performClick();
    assertTrue(shadowOf(movie).getNextStartedActivity().getStringExtra("Param2").contains("payType=wechat"));
    movie.binding.btnTaobao.performClick();
    // Taobao first shows the shop notice; its positive button opens the shop URL in the browser.
    answer("Tell the shop the movie and your member name", AlertDialog.BUTTON_POSITIVE);
    Intent shop = shadowOf(movie).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, shop.getAction());
    assertEquals("http://127.0.0.1:8086/help.html", shop.getDataString());
  }

  @Test
  public void m5ServiceButtonTogglesTheQrCode() throws Exception {
    server.grantRights("Tom", "", "mvpanda,991231");
    MovieBookActivity movie = logIn(openMovie());
    ImageView qr = movie.binding.imgService;
    // The QR image starts hidden, and each tap of the service button flips its visibility.
    assertNotEquals(View.VISIBLE, qr.getVisibility());
    movie.binding.btnService.performClick();
    assertEquals(View.VISIBLE, qr.getVisibility());
    assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
    movie.binding.btnService.performClick();
    assertNotEquals(View.VISIBLE, qr.getVisibility());
  }

  @Test
  @Config(qualifiers = "land")
  public void n1SubtitleBandsAndLogoAreMaskedPerMovieAndroid() throws Exception {
    MovieActivity player = watchPart(1);
    ShadowVideoView view = shadowOf(player.binding.videoView);
    assertEquals(anUtils.basePath + "mvpanda_01.mp4", view.getVideoPath());
    assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    // Mask places derive from the screen height. For a height of 480, the Chinese band's top is
    // 480 - 30 - 40 = 410 (30 high), the English band's is 440, and the logo mask starts 80 px
    // from the right edge.
    int height = player.screenHeight;
    TextView chinese = player.chMaskView, english = player.enMaskView, logo = player.bottomRightView;
    assertEquals(height - 30 - 40, frame(chinese).topMargin);
    assertEquals(30, frame(chinese).height);
    assertEquals(height - 30 - 10, frame(english).topMargin);
    assertEquals(player.screenWidth - 80, frame(logo).leftMargin);
    assertEquals(Color.BLACK, color(chinese));
    // Once the video is prepared, both subtitle bands turn transparent white (0x00FFFFFF) and only
    // the logo corner stays black.
    view.getOnPreparedListener().onPrepared(video(640, 360));
    // both subtitles shown (the mode both): their bands clear, the logo corner stays covered
    assertEquals(0x00FFFFFF, color(chinese));
    assertEquals(0x00FFFFFF, color(english));
    assertEquals(Color.BLACK, color(logo));
  }

  @Test
  @Config(qualifiers = "land")
  public void n1AMovieWithoutAChineseBandMasksTheOthers() throws Exception {
    // With the ChSubTitle line dropped, chMaskView is never made, and the English and logo masks
    // act as before.
    MovieActivity player = watchPart(1, "ChSubTitle");
    assertNull(player.chMaskView);
    shadowOf(player.binding.videoView).getOnPreparedListener().onPrepared(video(640, 360));
    assertEquals(0x00FFFFFF, color(player.enMaskView));
    assertEquals(Color.BLACK, color(player.bottomRightView));
  }

  @Test
  @Config(qualifiers = "land")
  public void n2SubtitleButtonSwitchesFullScreenAndFitted() throws Exception {
    MovieActivity player = watchPart(1);
    shadowOf(player.binding.videoView).getOnPreparedListener().onPrepared(video(640, 360));
    // The fitted height keeps the video's aspect across the screen width. On an 800 px wide
    // screen, 800 / (640 / 360) gives 450.
    int fittedHeight = (int) (player.screenWidth / (640f / 360f));
    assertEquals(fittedHeight, frame(player.binding.videoView).height);
    assertEquals(player.screenWidth, frame(player.binding.videoView).width);
    // The subtitle button toggles between full screen height with scaleY screenWidth / 640 and the
    // fitted height with scaleY 1.
    player.binding.btnSubtitle.performClick();
    assertEquals(player.screenHeight, frame(player.binding.videoView).height);
    assertEquals(player.screenWidth / 640f, player.binding.videoView.getScaleY(), 0.001f);
    player.binding.btnSubtitle.performClick();
    assertEquals(fittedHeight, frame(player.binding.videoView).height);
    assertEquals(1f, player.binding.videoView.getScaleY(), 0.001f);
  }

  @Test
  public void m1TheClosedPageTicksNoMore() throws Exception {
    ActivityController<MovieBookActivity> page = openMovie();
    MovieBookActivity movie = page.get();
    // After destroy, the looper is idled and the thread sleeps past several 100 ms periods, so a
    // tick that was still rescheduling itself would be queued by now.
    page.pause().stop().destroy();
    idleFor(150);
    Thread.sleep(300);
    assertFalse(movie.downloadHandler.hasMessages(2)); // the 100 ms progress tick
  }
}
