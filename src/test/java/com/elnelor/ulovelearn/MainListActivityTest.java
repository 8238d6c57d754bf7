/*
 * Drives the home screen through Robolectric from the launcher against a StandInServer on port
 * 8086. It checks the startup sync of the root file, the Device reply's rights and each home job
 * H1-H9 by tapping rows and settings, then asserting which activity or intent follows. Three
 * helpers look up a row by title or book code, open the About tab and tap a setting, or take the
 * next started intent; each fails at once when nothing matches. Tests that need other root content
 * first point server at a StandInServer over another resource folder. Calling startHome more than
 * once models later app starts.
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
import android.view.View;
import android.widget.ListView;

import com.elnelor.ai.AppData;
import com.elnelor.data.GlobalCache;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The home (MainListActivity): the startup sync and the jobs H1-H9, from the launcher with the stand-in. */
public class MainListActivityTest extends AppHarness {

  /** Taps the home list's row titled title (an item's funcType), or the row of that book code. */
  static void tapRow(MainListActivity home, String title) {
    // Walks bookList by index so that i is also the row position in contentList. A title that
    // matches either funcType (the shown name) or funcName (a book code) taps the first such row
    // and returns.
    for (int i = 0; i < home.bookList.size(); i++)
      if (title.equals(home.bookList.get(i).funcType) || title.equals(home.bookList.get(i).funcName)) {
        row(home.binding.contentList, i).performClick();
        return;
      }
    // Reached only when no item matched, so a renamed row fails here rather than at a later, less
    // clear assertion.
    throw new AssertionError("no row " + title);
  }

  /** Opens the About tab and taps its item labelled text. */
  static void tapSetting(MainListActivity home, String text) {
    // Finds the About tab by its key in tabList, up to tabCount, instead of relying on a fixed
    // button index.
    for (int i = 0; i < home.tabCount; i++)
      if (home.tabList.get(i).key.equals("about")) home.tabButtons[i].performClick();
    // Same search as tapRow, but over setList and its view, matching the visible text of each
    // setting.
    for (int i = 0; i < home.setList.size(); i++)
      if (text.equals(home.setList.get(i).text)) {
        row(home.binding.setList, i).performClick();
        return;
      }
    throw new AssertionError("no setting " + text);
  }

  static Intent started(MainListActivity home) {
    // getNextStartedActivity removes the intent from Robolectric's queue, so the next call sees
    // the following start. A null means the tap started nothing.
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertNotNull("nothing started", intent);
    return intent;
  }

  @Test
  public void startupSyncsTheRootFileAndAppliesTheDeviceReply() throws Exception {
    // Granted before the start, so the Device reply of this start carries device right enabc,1
    // with no member name; the last assertion reads it back from AppData.deviceRight.
    server.grantRights("", "enabc,1", "");
    MainListActivity home = startHome();
    // After the sync, the data directory holds the config files, a byte-for-byte copy of the
    // server's root_english.txt and the icon from its [Download] list at its full 1479 bytes.
    File dir = new File(AppData.dataDir);
    assertTrue(new File(dir, "main_book.txt").isFile() && new File(dir, "bookconfig.txt").isFile());
    assertEquals("root_english.txt", AppData.rootFile);
    assertFalse(AppData.reviewMode);
    // The home and GlobalCache must hold equal databases after startup.
    assertEquals(home.database, GlobalCache.localDatabase);
    assertEquals(Files.readString(new File("stubs/content/root_english.txt").toPath()),
        Files.readString(new File(dir, "root_english.txt").toPath()));
    assertEquals(1479, new File(dir, "enabc_icon.png").length());
    assertEquals("uLoveLearn", home.binding.textTitle.getText().toString());
    assertEquals("enabc,1", AppData.deviceRight);
  }

  @Test
  @Config(qualifiers = "zh-rCN")
  public void rootFileFollowsTheLanguage() {
    // Under the zh-rCN qualifier the sync picks root_chinese.txt and the home shows the Chinese
    // title.
    MainListActivity home = startHome();
    assertEquals("root_chinese.txt", AppData.rootFile);
    assertEquals("爱学习", home.binding.textTitle.getText().toString());
  }

  @Test
  public void nextStartWithNothingToFetchStillEndsTheSync() {
    startHome();
    // The server counts one Device post per start, so the count of 2 shows the second start posted
    // even with no file to fetch.
    startHome(); // the root's [Download] files are there already: the Device post still goes out
    assertEquals(2, server.answered("Device"));
  }

  @Test
  public void deviceReplyAppliesVipRightsAndFreePlaysWhenItsNameIsTheUsers() throws Exception {
    // The Device reply names Tom; logging in through the About tab sets vipName to lowercase tom.
    // The next start, with rights changed to enabc,3, then stores them in bookRight and sets the
    // Video freePlayCount cache to 5.
    server.grantRights("Tom", "enabc,1", "");
    MainListActivity home = startHome();
    tapSetting(home, "Log in");
    WebActivity login = next(home, WebActivity.class);
    // Finishing the login page's first WebView child is what signs in the account the server
    // holds.
    pageFinished((android.webkit.WebView) login.binding.webFrame.getChildAt(0));
    assertEquals("tom", AppData.vipName);
    server.grantRights("Tom", "enabc,3", "");
    startHome();
    assertEquals("enabc,3", AppData.bookRight);
    assertEquals("5", AppData.getCache("Video", "freePlayCount", ""));
  }

  @Test
  public void h1SwitchTabShowsBooksOrSettings() {
    MainListActivity home = startHome();
    assertEquals("Home", home.binding.btnTab0.getText().toString());
    assertEquals("My Books", home.binding.btnTab1.getText().toString());
    assertEquals(View.GONE, home.binding.btnTab3.getVisibility());
    // getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon drawn above
    // the tab text.
    assertNotNull("home_gray40 icon", home.binding.btnTab0.getCompoundDrawables()[1]);
    // Tab 2 (About) swaps the content list for the setting list, and tab 0 swaps them back.
    home.binding.btnTab2.performClick();
    assertEquals(View.VISIBLE, home.binding.setList.getVisibility());
    assertNotEquals(View.VISIBLE, home.binding.contentList.getVisibility());
    assertEquals("Log in", home.setList.get(0).text);
    home.binding.btnTab0.performClick();
    assertEquals(View.VISIBLE, home.binding.contentList.getVisibility());
    assertEquals("English ABC", home.bookList.get(0).funcType);
  }

  @Test
  public void h2OpenCategory() {
    MainListActivity home = startHome();
    tapRow(home, "English ABC");
    next(home, BookListActivity.class);
    // Opening a category fills the shared database with its code, its ini path, file type 1 and an
    // audio prefix under the server's /book path.
    assertEquals("enabc", home.database.getBookCode());
    assertEquals("/enabc.ini", home.database.bookDirectory);
    assertEquals(1, home.database.fileType);
    assertEquals("http://127.0.0.1:8086/book", home.database.audioUrlPrefix);
  }

  @Test
  public void h3OpenLinkInWebPageOrBrowser() {
    MainListActivity home = startHome();
    // Help opens WebActivity with title and URL in Param1 and Param2. Website hands the same URL
    // to the system browser through ACTION_VIEW.
    tapRow(home, "Help");
    Intent web = started(home);
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("Help", web.getStringExtra("Param1"));
    assertEquals("http://127.0.0.1:8086/help.html", web.getStringExtra("Param2"));
    tapRow(home, "Website");
    Intent browser = started(home);
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://127.0.0.1:8086/help.html", browser.getDataString());
  }

  @Test
  public void h4OpenAiDictionary() {
    MainListActivity home = startHome();
    tapRow(home, "AI Dictionary");
    Intent dic = started(home);
    assertEquals(DicActivity.class.getName(), dic.getComponent().getClassName());
    // DicActivity receives aitranslate in Param2 and -1 in Param3.
    assertEquals("aitranslate", dic.getStringExtra("Param2"));
    assertEquals("-1", dic.getStringExtra("Param3"));
  }

  @Test
  public void h5OpenMyBookByItsType() {
    MainListActivity home = startHome();
    // Before My Books (tab 1) is checked, the book is opened from the shelf and one lesson
    // started. tapRow then finds it there by its code enabc1a.
    tapRow(home, "English ABC");
    BookListActivity shelf = next(home, BookListActivity.class);
    // waitFor polls until the shelf's fetch has filled bookCount. Each later screen is taken from
    // the started-activity queue once it shows up.
    waitFor(() -> shelf.bookCount > 0);
    shelf.binding.bookList.performItemClick(null, 0, 0);
    waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
    BookActivity book = next(shelf, BookActivity.class);
    ListView lessons = book.findViewById(R.id.lessonList);
    lessons.performItemClick(null, 0, 0);
    waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
    home.binding.btnTab1.performClick();
    tapRow(home, "enabc1a");
    next(home, BookActivity.class);
    assertEquals("enabc1a", home.database.getBookCode());
    assertEquals("/enabc/enabc1a.ini", home.database.bookDirectory);
  }

  @Test
  public void h6ReviewModeOpensALessonInTheReader() throws Exception {
    // With the review folder, the first start only fetches a root file. The second start reads it,
    // enters review mode, shows Review 1A and unpacks the review picture and lesson file.
    server = StandInServer.start(8086, new File("src/test/resources/review"));
    startHome(); // fetches the root file that puts the next start in review
    MainListActivity home = startHome();
    assertTrue(AppData.reviewMode);
    assertEquals("Review 1A", home.binding.textBook.getText().toString());
    assertEquals(7802, new File(AppData.dataDir, "enrev1a_01.jpg").length());
    assertTrue(new File(AppData.dataDir, "enrev1a_lesson.txt").isFile());
    // In review mode the rows are lessons: Unit 2 Colours opens the reader at page 2 and sets
    // currentUnit to Unit 2.
    tapRow(home, "Unit 2 Colours");
    ReadActivity read = next(home, ReadActivity.class);
    assertEquals(2, read.database.currentPage);
    assertEquals("Unit 2", home.database.currentUnit);
  }

  /** The review book's pictures unpack whole when the resource stream hands over at most 1000 bytes a read. */
  @Test
  public void h6UnpackingReadsEachEntryWhole() throws Exception {
    android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
    String dir = app.getFilesDir().getPath() + "/";
    // Points anUtils at the app's files directory, so the unpacked files land in dir.
    com.elnelor.common.anUtils.setResources(app.getResources(), app.getPackageName(), dir);
    // Every raw stream from this Resources returns at most 1000 bytes per read call. An unpacker
    // that expects one read to fill its buffer would write short files.
    android.content.res.Resources trickle = new android.content.res.Resources(app.getAssets(),
        app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
      @Override
      public java.io.InputStream openRawResource(int id) {
        return new java.io.FilterInputStream(app.getResources().openRawResource(id)) {
          @Override
          public int read(byte[] b, int off, int len) throws java.io.IOException {
            return super.read(b, off, Math.min(len, 1000));
          }
        };
      }
    };
    // The ContextWrapper hands the trickling Resources to unpackResource, which takes the review
    // pictures' cfg and dat resource names.
    com.elnelor.common.BookDown.unpackResource(new android.content.ContextWrapper(app) {
      @Override
      public android.content.res.Resources getResources() {
        return trickle;
      }
    }, "enrev1a_jpg.cfg", "enrev1a_jpg.dat");
    // The expected bytes are cut straight from the raw dat: 7802 bytes from offset 2372 must equal
    // the unpacked enrev1a_01.jpg.
    byte[] pack = app.getResources().openRawResource(com.elnelor.common.anUtils.getRawId("enrev1a_jpg_dat")).readAllBytes();
    assertTrue(java.util.Arrays.equals(java.util.Arrays.copyOfRange(pack, 2372, 2372 + 7802),
        Files.readAllBytes(new File(dir, "enrev1a_01.jpg").toPath())));
  }

  @Test
  public void h7SettingsOpenFeedbackPagesAndTheCacheCleaner() {
    MainListActivity home = startHome();
    // Feedback starts SuggestActivity with no Param1. Log in opens a WebActivity on the server's
    // login URL. Clear cache reuses BookListActivity with book code mybook and group 清理缓存.
    tapSetting(home, "Feedback");
    Intent suggest = started(home);
    assertEquals(SuggestActivity.class.getName(), suggest.getComponent().getClassName());
    assertNull(suggest.getStringExtra("Param1"));
    tapSetting(home, "Log in");
    Intent web = started(home);
    assertEquals("Log in", web.getStringExtra("Param1"));
    assertTrue(web.getStringExtra("Param2").startsWith("http://127.0.0.1:8086/login?page=login&"));
    tapSetting(home, "Clear cache");
    next(home, BookListActivity.class);
    assertEquals("mybook", home.database.getBookCode());
    assertEquals("清理缓存", home.database.bookGroup);
  }

  @Test
  public void h7ARecycledListRowShowsOnlyItsOwnColorAndMark() {
    MainListActivity home = startHome();
    // A bare adapter with two rows: row 0 has a blue title and a mark icon, row 1 has neither.
    // Binding one holder to row 0 and then to row 1 acts as recycling.
    SimListAdapter list = new SimListAdapter(home, null);
    boolean[] marked = {false};
    list.setMarkClickListener(v -> marked[0] = true);
    list.addItem("Log in", "", "blue", true, "word_mark_p.png", "");
    list.addItem("Help", "", "", true);
    SimViewHolder holder = list.createViewHolder(home.binding.setList, 0);
    list.bindViewHolder(holder, 0);
    list.bindViewHolder(holder, 1);
    // After rebinding to row 1, the title color is 0xff212121 again and the mark button does not
    // reach the listener, so nothing of row 0 carries over.
    assertEquals(0xff212121, holder.textTitle.getCurrentTextColor());
    holder.btnMark.performClick();
    assertFalse(marked[0]);
  }

  @Test
  public void h8OptionButtonInTestModeEditsTheRootConfig() {
    MainListActivity home = startHome();
    // The option button stays hidden outside test mode.
    assertNotEquals(View.VISIBLE, home.binding.btnOption.getVisibility());
    tapSetting(home, "Test server");
    SuggestActivity suggest = next(home, SuggestActivity.class);
    // The Test server setting fills in a test command with the root URL. exits holds when
    // submitting makes the app exit, and the next start then runs in test mode.
    assertEquals("test http://127.0.0.1:8086/root.txt", suggest.editSuggest.getText().toString());
    assertTrue(exits(() -> suggest.btnSubmit.performClick()));
    home = startHome();
    assertTrue(AppData.isTestMode());
    home.binding.btnOption.performClick();
    Intent option = started(home);
    assertEquals(SuggestActivity.class.getName(), option.getComponent().getClassName());
    // In test mode the option button opens SuggestActivity with Param1 1.
    assertEquals("1", option.getStringExtra("Param1"));
  }

  @Test
  public void h9UpdateNoticeOpensTheUpdateAndExits() throws Exception {
    // The update folder's root announces version 242. Startup shows a notice and sets
    // updatePending, and the config is read again from that root, so speechUrl is empty.
    server = StandInServer.start(8086, new File("src/test/resources/update"));
    MainListActivity home = startHome();
    AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(notice);
    assertEquals("Version 242 is out: please update.", shadowOf(notice).getMessage().toString());
    assertTrue(home.updatePending);
    assertEquals("", AppData.speechUrl); // the config was read again from the fetched root, which names no speech server
    // The positive button plus a looper run makes the app exit. The browser intent for the help
    // page is then the next start.
    assertTrue(exits(() -> {
      notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idleFor(0);
    }));
    Intent browser = started(home);
    assertEquals("http://127.0.0.1:8086/help.html", browser.getDataString());
  }

  @Test
  public void reviewStartShowsTheFirstReleaseNoticeAndOpensTheNextStart() throws Exception {
    // First start fetches the root. The second enters review mode, shows the welcome notice and
    // sets updatePending. The third start has left review mode.
    server = StandInServer.start(8086, new File("src/test/resources/first"));
    startHome();
    MainListActivity home = startHome();
    assertTrue(AppData.reviewMode);
    assertEquals("Welcome to the full version.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertTrue(home.updatePending);
    startHome();
    assertFalse(AppData.reviewMode);
  }

  @Test
  public void pendingUpdateShowsTheNoticeAgainInsteadOfOpening() throws Exception {
    server = StandInServer.start(8086, new File("src/test/resources/update"));
    MainListActivity home = startHome();
    // Clears the startup notice first, so a dialog found after the tap comes from the tap itself.
    // With an update pending, the category opens nothing.
    ShadowAlertDialog.reset();
    tapRow(home, "English ABC");
    assertNull(shadowOf(home).getNextStartedActivity());
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
  }
}
