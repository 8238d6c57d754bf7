package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test harness: starts the stand-in server on this machine (the port that main_book.txt names) and
 * the app from its launcher as Android does, and runs the main looper while the app's background
 * downloads and posts finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.PlayerShadow.class)
public abstract class AppHarness {
  /** The host's player keeps its playback speed (Robolectric's returns no PlaybackParams, so every play would fail). */
  @Implements(MediaPlayer.class)
  public static class PlayerShadow extends ShadowMediaPlayer {
    PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
      return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
      this.params = params;
    }
  }

  protected StandInServer server;

  @Before
  public void startServer() throws Exception {
    server = StandInServer.start(8086, new File("stubs/content"));
  }

  /** The launcher activity from the manifest's MAIN/LAUNCHER intent, after the startup sync and the Device reply. */
  protected MainListActivity startHome() {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertNotNull("no launcher activity in the manifest", launch);
    assertEquals(MainListActivity.class.getName(), launch.getComponent().getClassName());
    MainListActivity home = Robolectric.buildActivity(MainListActivity.class, launch).setup().get();
    waitFor(() -> server.answered("Device") > 0);
    return home;
  }

  /** Runs the main looper until the condition holds (the app's threads post to it), then once more. */
  protected static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) break;
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    idleFor(100);
  }

  /** Runs the main looper for a while, letting replies already on their way arrive. */
  protected static void idleFor(long millis) {
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    } while (System.currentTimeMillis() < end);
  }

  /** The activity that `from` started, created from its intent as Android would; it must be of class cls. */
  protected static <T extends Activity> T next(Activity from, Class<T> cls) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("no activity started", intent);
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup().get();
  }
}
