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
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.elnelor.common.CacheDB;

import standin.StandInServer;

/**
 * Test harness: starts the stand-in server on this machine (the port that main_book.txt names) and
 * the app from its launcher as Android does, and runs the main looper while the app's background
 * downloads and posts finish. Each test starts as a new process would: the app's static fields are
 * put back as they were when the first test of the class began (surefire runs each class in a new JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.PlayerShadow.class)
public abstract class AppHarness {
  /**
   * The host's player keeps its playback speed (Robolectric's returns no PlaybackParams, so every play would fail),
   * and starts again from the beginning once prepared anew.
   */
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

    /** As on a device, a player prepared again after a stop plays from its start. */
    @Implementation
    @Override
    protected void prepare() {
      super.prepare();
      setCurrentPosition(0);
    }
  }

  protected StandInServer server;

  private static Map<Field, Object> statics;

  @Before
  public void startServer() throws Exception {
    if (statics == null) statics = snapshotStatics();
    else restoreStatics();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // each medium lasts 2 s
    server = StandInServer.start(8086, new File("stubs/content"));
  }

  private static Map<Field, Object> snapshotStatics() throws Exception {
    Map<Field, Object> values = new HashMap<>();
    Path classes = Paths.get("target/classes");
    List<Path> files;
    try (Stream<Path> walk = Files.walk(classes.resolve("com/elnelor"))) {
      files = walk.filter(f -> f.toString().endsWith(".class")).collect(java.util.stream.Collectors.toList());
    }
    for (Path file : files) {
      String name = classes.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.');
      Class<?> cls = Class.forName(name, true, AppHarness.class.getClassLoader());
      for (Field field : cls.getDeclaredFields()) {
        int mod = field.getModifiers();
        if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
        field.setAccessible(true);
        Object value = field.get(null);
        values.put(field, value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value);
      }
    }
    return values;
  }

  @SuppressWarnings("unchecked")
  private static void restoreStatics() throws Exception {
    for (Map.Entry<Field, Object> entry : statics.entrySet()) {
      Field field = entry.getKey();
      Object now = field.get(null);
      Object was = entry.getValue();
      if (now instanceof Collection && was instanceof Collection) {
        ((Collection<Object>) now).clear();
        ((Collection<Object>) now).addAll((Collection<Object>) was);
      } else if (was != null && isLogicObject(was.getClass())) {
        field.set(null, was.getClass().getDeclaredConstructor().newInstance());
      } else {
        field.set(null, was);
      }
    }
  }

  /** A holder of the logic layer (PostData, ExamDatabase, ...): a new process makes a new one. */
  private static boolean isLogicObject(Class<?> cls) {
    String name = cls.getName();
    if (!name.matches("com\\.elnelor\\.(ai|common|data|struct)\\.[A-Za-z_]+")) return false;
    try {
      cls.getDeclaredConstructor();
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

  /**
   * The launcher activity from the manifest's MAIN/LAUNCHER intent, after the startup sync and the Device reply.
   * Called again in a test, it is the next start of the app (its files kept).
   */
  protected MainListActivity startHome() {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertNotNull("no launcher activity in the manifest", launch);
    assertEquals(MainListActivity.class.getName(), launch.getComponent().getClassName());
    try { // a start is a new process: the app's file cache starts empty
      for (String name : new String[] {"files", "tables"}) {
        Field field = CacheDB.class.getDeclaredField(name);
        field.setAccessible(true);
        ((List<?>) field.get(null)).clear();
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    int replies = server.answered("Device");
    MainListActivity home = Robolectric.buildActivity(MainListActivity.class, launch).setup().get();
    waitFor(() -> server.answered("Device") > replies);
    return home;
  }

  /** Runs the main looper until the condition holds (the app's threads post to it), then once more. */
  protected static void waitFor(BooleanSupplier condition) {
    waitFor(condition, 15000);
  }

  /** As waitFor(condition), giving up after millis. */
  protected static void waitFor(BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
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

  /** A row of a list as its adapter binds it (with the app's click listener). */
  protected static View row(RecyclerView list, int position) {
    RecyclerView.Adapter adapter = list.getAdapter();
    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
    adapter.bindViewHolder(holder, position);
    return holder.itemView;
  }

  /** Runs the action with System.exit trapped (it throws instead); true if the app asked to exit. */
  protected static boolean exits(Runnable action) {
    SecurityManager before = System.getSecurityManager();
    boolean[] exited = {false};
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission permission) {
      }

      @Override public void checkExit(int status) {
        exited[0] = true;
        throw new SecurityException("System.exit(" + status + ")");
      }
    });
    try {
      action.run();
    } catch (SecurityException e) {
      // the app's exit, trapped
    } finally {
      System.setSecurityManager(before);
    }
    return exited[0];
  }

  /**
   * The page the WebView last loaded, fetched from the stand-in, handed to the WebViewClient the
   * activity set as a finished page (Robolectric's WebView loads nothing): its view gives the page's title.
   */
  protected static void pageFinished(WebView view) throws IOException {
    String url = shadowOf(view).getLastLoadedUrl();
    String html;
    try (InputStream in = new URL(url).openStream()) {
      html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    String title = html.replaceAll("(?s).*<title>(.*?)</title>.*", "$1")
        .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    WebView page = new WebView(view.getContext()) {
      @Override public String getTitle() {
        return title;
      }
    };
    shadowOf(view).getWebViewClient().onPageFinished(page, url);
  }

  /** The activity that `from` started, created from its intent as Android would; it must be of class cls. */
  protected static <T extends Activity> T next(Activity from, Class<T> cls) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("no activity started", intent);
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup().get();
  }
}
