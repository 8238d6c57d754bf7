package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;

/**
 * Question label of text mixed with pictures: "<name>" puts the picture named name (a file under
 * the base path, or a drawable) in the line at the text's height, "<br>" breaks the line, and text
 * wraps at the label's width. Large screens keep the font size in dp; others scale it to the
 * screen width.
 */
public class FSImageLabel extends FSView {
    boolean largeScreen;

    public FSImageLabel(Context context, CGRect bounds, boolean largeScreen, ConstraintLayout parentLayout) {
        super(context, bounds, parentLayout.getId());
        this.largeScreen = largeScreen;
        parentLayout.addView(this);
    }

    public void setText(String content) {
        Bitmap bitmap = Bitmap.createBitmap(bounds.getWidth(), bounds.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int textSize = largeScreen ? fontSize : anUtils.scaleWidth(fontSize);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.SANS_SERIF);
        float lineHeight = textSize * 1.5f;
        float x = 0;
        float y = 0;
        centeredText = false;
        // Every piece after a "<" starts with a tag that ends at ">": "a<b.png>c" gives "a", "b.png>c".
        String[] parts = StrCls.split(content, "<");
        for (int i = 0; i < parts.length; i++) {
            String text = parts[i];
            if (i > 0) {
                int end = text.indexOf('>');
                String tag = end < 0 ? text : text.substring(0, end);
                text = end < 0 ? "" : text.substring(end + 1);
                if (tag.equalsIgnoreCase("br")) {
                    x = 0;
                    y += lineHeight;
                } else {
                    Bitmap picture = anUtils.loadBitmap(tag);
                    if (picture != null) {
                        float width = lineHeight * picture.getWidth() / picture.getHeight();
                        if (x > 0 && x + width > bounds.width) {
                            x = 0;
                            y += lineHeight;
                        }
                        canvas.drawBitmap(picture, null, new RectF(x, y, x + width, y + lineHeight), null);
                        x += width;
                    }
                }
            }
            for (int c = 0; c < text.length(); c++) {
                String letter = text.substring(c, c + 1);
                float width = paint.measureText(letter);
                if (x > 0 && x + width > bounds.width) {
                    x = 0;
                    y += lineHeight;
                }
                drawTextLine(letter, canvas, x, y + lineHeight / 2, width, Color.BLACK, textSize, 0);
                x += width;
            }
        }
        setImageBitmap(bitmap);
    }
}
