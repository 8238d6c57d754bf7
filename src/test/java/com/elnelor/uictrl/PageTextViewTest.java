/*
 * Lays out one page of an encrypted book script and records each text line's trimmed text, y
 * position and alignment instead of drawing it. It checks a title, a pinyin row split into two
 * lines, a memo and plain text.
 */
package com.elnelor.uictrl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // wrapText measures with real font widths
public class PageTextViewTest {

    @Test
    public void pageLinesAreLaidOutFromTheScript() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getFilesDir() + "/";
        anUtils.setResources(context.getResources(), context.getPackageName(), dir);
        anUtils.initScreenSize(640, 960);
        anUtils.shortSidePx = 640;   // scale 1
        anUtils.longSidePx = 960;    // screen level 2: memo size 14 * 2
        BaseDB.dataDir = dir;
        // Script rows are encrypted (Enc defaults to true); RowHeight 60 is doubled to 120.
        FileCls.writeText(dir + "bk_script.txt", "[DefaultUI]\r\nRowHeight=60\r\n[Page1]\r\n"
                + "Title|" + StrCls.encryptText("Hello", "") + "=\r\n"
                + "PyText|" + StrCls.encryptText("ni 你 hao 好", "") + "=\r\n"
                + "Memo|1|" + StrCls.encryptText("note", "") + "=\r\n"
                + "Text|" + StrCls.encryptText("Bye", "") + "=\r\n");
        GlobalCache.localDatabase = new LocalDatabase();
        GlobalCache.localDatabase.openAudioFiles("bk");
        final List<String> lines = new ArrayList<>();
        // drawTextLine is package-private, so this same-package subclass can capture every call,
        // reading centeredText as each line is drawn.
        PageTextView view = new PageTextView(context, 640, 900, "bk") {
            @Override
            void drawTextLine(String text, Canvas canvas, float x, float y, float width, int color, int textSize, int bgColor) {
                lines.add(text.trim() + "@" + (int) y + (centeredText ? "c" : "l"));
            }
        };
        // Page 1 uses the 120 row height taken from the DefaultUI section.
        view.showPage(1);
        // Rows start at 30 and step by the row height; a memo line is centred half its size lower.
        assertEquals("[Hello@30c, ni    hao@150c, 你 好@270c, note@404l, Bye@510c]", lines.toString());
    }
}
