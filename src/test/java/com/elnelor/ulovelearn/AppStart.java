package com.elnelor.ulovelearn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the stand-in server and the app's launcher under Robolectric, which is the
 * host here. It prints what the home shows and saves a screenshot to target/home.png.
 * Run alone: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHarness {

  @Test
  public void start() throws Exception {
    MainListActivity home = startHome();
    System.out.println("Title: " + home.binding.textTitle.getText());
    for (android.widget.Button tab : home.tabButtons)
      if (tab.getVisibility() == View.VISIBLE) System.out.println("Tab: " + tab.getText());
    ViewGroup list = home.binding.contentList;
    for (int i = 0; i < list.getChildCount(); i++)
      System.out.println("Row: " + texts(list.getChildAt(i)));
    View root = home.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    File file = new File("target/home.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + file.getPath());
  }

  static String texts(View view) {
    if (view instanceof TextView) return ((TextView) view).getText() + " ";
    StringBuilder text = new StringBuilder();
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        text.append(texts(((ViewGroup) view).getChildAt(i)));
    return text.toString();
  }
}
