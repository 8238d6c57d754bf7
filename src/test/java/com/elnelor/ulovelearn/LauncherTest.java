package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnelor.common.anUtils;

import org.junit.Test;

import java.io.File;

/** The app starts from its launcher, fetches the root file from the stand-in and shows the home. */
public class LauncherTest extends AppHarness {

  @Test
  public void homeShowsTabsAndListFromTheRootFile() {
    MainListActivity home = startHome();
    // the root file's [Download] list came from the stand-in
    assertTrue(new File(anUtils.basePath + "enabc_icon.png").length() > 0);
    assertEquals("uLoveLearn", home.binding.textTitle.getText().toString());
    assertEquals("Home", home.tabButtons[0].getText().toString());
    assertEquals("About", home.tabButtons[2].getText().toString());
    assertEquals(View.GONE, home.tabButtons[3].getVisibility());
    assertEquals(9, home.binding.contentList.getAdapter().getItemCount());
    assertTrue(AppStart.texts(home.binding.contentList.getChildAt(0)).contains("English ABC"));
  }
}
