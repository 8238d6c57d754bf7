/*
 * Drives the feedback page, reached from the home screen, and checks what each submitted text
 * does. Plain text is kept as a message and closes the page. Command words such as set, reset,
 * ulove, rootPath, rootFile, test, show and exit instead change files, cached settings or the
 * app's state. submit fills the box, clicks the button and reports whether the app asked to exit.
 * Several tests call startHome again after submitting, so that their checks see the settings the
 * new start picked up.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.elnelor.ai.AppData;
import com.elnelor.common.FileCls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** The feedback page (SuggestActivity): S1 message, S2 root config, S3 commands; reached from the home. */
public class SuggestActivityTest extends AppHarness {

  /** The feedback page as the home's About tab opens it. */
  SuggestActivity feedback() {
    MainListActivity home = startHome();
    MainListActivityTest.tapSetting(home, "Feedback");
    return next(home, SuggestActivity.class);
  }

  /** Types text in the box and submits it; true if the app asked to exit. */
  static boolean submit(SuggestActivity page, String text) {
    page.editSuggest.setText(text);
    return exits(() -> page.btnSubmit.performClick());
  }

  /**
   * Builds the path by plain string concatenation with AppData.dataDir, so name is taken relative
   * to that folder.
   */
  static String file(String name) {
    return FileCls.readText(AppData.dataDir + name);
  }

  @Test
  public void s1LeaveAMessage() {
    SuggestActivity page = feedback();
    assertFalse(submit(page, "Nice app"));
    assertEquals("留言成功", page.textHint.getText().toString());
    assertTrue(page.isFinishing());
  }

  @Test
  public void s2EditTheRootConfigFromTheOptionButton() {
    MainListActivity home = startHome();
    MainListActivityTest.tapSetting(home, "Test server");
    // The test command points the app at the local server's root.txt and asks to exit, so a fresh
    // startHome is needed before the option button shows the loaded config.
    assertTrue(submit(next(home, SuggestActivity.class), "test http://127.0.0.1:8086/root.txt"));
    home = startHome();
    home.binding.btnOption.performClick();
    SuggestActivity page = next(home, SuggestActivity.class);
    // The config is stored under the _english name; a later test likewise sees rootFile main.txt
    // become main_english.txt.
    String root = file("root_english.txt");
    // Both sides are trimmed so that surrounding whitespace cannot fail the match.
    assertEquals(root.trim(), page.editSuggest.getText().toString().trim());
    // Submitting the whole edited text writes it back to the file, which the next line reads again
    // from disk.
    assertTrue(submit(page, root.replace("title = uLoveLearn", "title = Edited")));
    assertTrue(file("root_english.txt").contains("title = Edited"));
  }

  @Test
  public void setWritesAnIniValue() {
    SuggestActivity page = feedback();
    // set takes file, section, key and value; it returns false because this command finishes the
    // page without exiting the app.
    assertFalse(submit(page, "set user.ini UserSet playSpeed 3"));
    assertEquals("3", FileCls.readConfigString(AppData.dataDir + "user.ini", "UserSet", "playSpeed", ""));
    assertTrue(page.isFinishing());
  }

  @Test
  public void setHwp8SetsTheTerminalControlAndExits() {
    assertTrue(submit(feedback(), "set hwp8"));
    assertEquals("hwp8", AppData.getCache("System", "termctrl", ""));
  }

  @Test
  public void resetForgetsTheUserAndItsFilesAndExits() throws Exception {
    // The rights granted here make the following login end with vipName "tom", which reset must
    // then clear.
    server.grantRights("Tom", "enabc,1", "");
    MainListActivity home = startHome();
    MainListActivityTest.tapSetting(home, "Log in");
    pageFinished(WebActivityTest.webView(next(home, WebActivity.class)));
    assertEquals("tom", AppData.vipName);
    MainListActivityTest.tapSetting(home, "Feedback");
    assertTrue(submit(next(home, SuggestActivity.class), "reset"));
    assertEquals("", AppData.vipName);
    assertFalse(new File(AppData.dataDir, "cache.ini").exists());
    assertFalse(new File(AppData.dataDir, "root_english.txt").exists());
  }

  @Test
  public void ulovePutsTheNextStartOutOfReviewAndExits() throws Exception {
    // Serving the review folder on the same port makes the next home start turn review mode on.
    server = StandInServer.start(8086, new File("src/test/resources/review"));
    startHome();
    SuggestActivity page = feedback();
    assertTrue(AppData.reviewMode);
    assertTrue(submit(page, "ulove"));
    startHome();
    assertFalse(AppData.reviewMode);
  }

  @Test
  public void rootPathRootFileAndTestPointTheNextStartElsewhere() {
    // Each command gets a new feedback page because each one exits the app.
    assertTrue(submit(feedback(), "rootPath http://127.0.0.1:8086/other"));
    assertTrue(submit(feedback(), "rootFile main.txt"));
    assertTrue(submit(feedback(), "test 1"));
    startHome();
    assertTrue(AppData.isTestMode());
    assertEquals("http://127.0.0.1:8086/other", AppData.rootPath);
    assertEquals("main_english.txt", AppData.rootFile);
  }

  @Test
  public void showRootAndShowLog() {
    SuggestActivity page = feedback();
    assertFalse(submit(page, "show root"));
    // show root fills textQQ with the full URL of the root file, built from the path and file the
    // harness starts with.
    assertEquals("http://127.0.0.1:8086/root_english.txt", page.textQQ.getText().toString());
    assertFalse(submit(page, "show log"));
    String log = page.editSuggest.getText().toString();
    // log is passed as the message so that a failure prints the whole log text.
    assertTrue(log, log.contains("codeVer:241"));
    ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(log, clipboard.getText().toString());
    assertEquals("日志复制成功", ShadowToast.getTextOfLatestToast());
    // Unlike messages and set, the show commands leave the page open.
    assertFalse(page.isFinishing());
  }

  @Test
  public void exitEndsTheApp() {
    assertTrue(submit(feedback(), "exit"));
  }
}
