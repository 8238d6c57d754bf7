/*
 * Opens the web screen from the home's Help row, the shelf's pay button and the settings' Log in
 * and Log out rows. It checks the page it loads, where its WebViewClient sends links, and what a
 * finished page does to AppData. pageFinished makes the screen act on a loaded page: it sets the
 * title, or it reads rights, the check token and the account name.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elnelor.ai.AppData;

import org.junit.Test;

/** The web page (WebActivity): Wb1-Wb4 on the stand-in's pages, reached from the home and the shelf. */
public class WebActivityTest extends AppHarness {

  static WebView webView(WebActivity page) {
    // The screen's WebView is child 0 of webFrame.
    return (WebView) page.binding.webFrame.getChildAt(0);
  }

  /** The Help link of the home list, opened. */
  WebActivity help() {
    MainListActivity home = startHome();
    MainListActivityTest.tapRow(home, "Help");
    return next(home, WebActivity.class);
  }

  /** The shelf's Alipay button for the English ABC group, opened. */
  WebActivity payPage() {
    MainListActivity home = startHome();
    MainListActivityTest.tapRow(home, "English ABC");
    BookListActivity shelf = next(home, BookListActivity.class);
    // Waits until the shelf has its books before tapping pay.
    waitFor(() -> shelf.bookCount > 0);
    shelf.binding.btnScanPay.performClick();
    return next(shelf, WebActivity.class);
  }

  @Test
  public void wb1ShowsThePageAndSendsOutsideLinksToTheBrowser() throws Exception {
    WebActivity page = help();
    WebView view = webView(page);
    assertEquals("http://127.0.0.1:8086/help.html", shadowOf(view).getLastLoadedUrl());
    pageFinished(view);
    assertEquals("Help", page.binding.textTitle.getText().toString());
    // A link outside the app's server is reported handled, and goes out as an ACTION_VIEW intent
    // carrying the link.
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/news"));
    Intent browser = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://example.com/news", browser.getDataString());
    // A link that only contains the server's host and port in its path still counts as outside.
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/127.0.0.1:8086/"));
    assertEquals("https://example.com/127.0.0.1:8086/", shadowOf(page).getNextStartedActivity().getDataString());
    // A link on the app's own server is loaded in the same view.
    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8086/login?page=login");
    assertEquals("http://127.0.0.1:8086/login?page=login", shadowOf(view).getLastLoadedUrl());
  }

  @Test
  public void wb1LinkThatNoAppOpensLeavesThePageOpen() {
    WebActivity page = help();
    WebView view = webView(page);
    // With checkActivities on, starting an intent that no activity resolves throws. The screen
    // still reports the link handled, keeps its page and stays open.
    shadowOf(page.getApplication()).checkActivities(true);
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business"));
    assertEquals("http://127.0.0.1:8086/help.html", shadowOf(view).getLastLoadedUrl());
    assertFalse(page.isFinishing());
  }

  @Test
  public void wb2OpensThePageInTheBrowser() {
    WebActivity page = help();
    page.binding.btnShare.performClick();
    Intent browser = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://127.0.0.1:8086/help.html", browser.getDataString());
  }

  @Test
  public void wb3UnpaidPayPageSavesTheCheckTokenOnly() throws Exception {
    WebActivity page = payPage();
    pageFinished(webView(page));
    // Without rights only the check token is saved, and deviceRight stays empty.
    assertTrue(AppData.isCheckTokenValid());
    assertEquals("", AppData.deviceRight);
  }

  @Test
  public void wb3PaidPageGivesTheDeviceItsRights() throws Exception {
    server.grantRights("", "enabc,1", "");
    WebActivity page = payPage();
    pageFinished(webView(page));
    assertEquals("enabc,1", AppData.deviceRight);
  }

  @Test
  public void wb3LoginSetsTheVipAndLogoutClearsIt() throws Exception {
    MainListActivity home = startHome();
    MainListActivityTest.tapSetting(home, "Log in");
    pageFinished(webView(next(home, WebActivity.class)));
    // After a grant the name comes back lowercased, "Tom" becoming "tom". Logging out empties both
    // the name and bookRight.
    assertEquals("", AppData.vipName); // no account until a grant
    server.grantRights("Tom", "enabc,1", "");
    MainListActivityTest.tapSetting(home, "Log in");
    pageFinished(webView(next(home, WebActivity.class)));
    assertEquals("tom", AppData.vipName);
    assertEquals("enabc,1", AppData.bookRight);
    MainListActivityTest.tapSetting(home, "Log out");
    pageFinished(webView(next(home, WebActivity.class)));
    assertEquals("", AppData.vipName);
    assertEquals("", AppData.bookRight);
  }

  @Test
  public void wb4BackClosesThePage() {
    WebActivity page = help();
    page.binding.btnBack.performClick();
    assertTrue(page.isFinishing());
  }

  @Test
  public void hardwareBackGoesBackInThePageHistoryFirst() {
    WebActivity page = help();
    // When the view can go back, the back key steps back once in its history instead of finishing
    // the screen.
    shadowOf(webView(page)).setCanGoBack(true);
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertFalse(page.isFinishing());
    assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
  }
}
