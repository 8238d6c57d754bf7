package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;

/**
 * Text box drawn on an image, typed into with the app's own keyboard instead of the system one.
 * A tap opens the attached keyboard (if any) with the box's text, then tells the edit listener.
 */
public class FSEdit extends FSView {
    /** Longer text is cut to this length; 0 means no limit. */
    public int maxLength = 0;
    String text = "";
    String backImage;
    FSKeyboard keyboard;
    View.OnClickListener editListener;

    public FSEdit(Context context, int x, int y, int width, int height, String backImage, ConstraintLayout parentLayout, FSKeyboard keyboard) {
        super(context, new CGRect(x, y, width, height), parentLayout.getId());
        this.backImage = backImage;
        this.keyboard = keyboard;
        parentLayout.addView(this);
        drawEdit();
    }

    public void setOnEditClick(View.OnClickListener clickListener) {
        this.editListener = clickListener;
    }

    public String getText() {
        return text;
    }

    /** Also sets the keyboard's text, so the next key goes on from what the box shows. */
    public void setText(String text) {
        if (maxLength > 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        this.text = text;
        if (keyboard != null) {
            keyboard.setText(text);
        }
        drawEdit();
    }

    void drawEdit() {
        Bitmap bitmap = loadBitmap(anUtils.basePath + backImage, backImage, bounds.width, bounds.height);
        Canvas canvas = new Canvas(bitmap);
        centeredText = false;
        drawTextLine(text, canvas, 10, bounds.height / 2, bounds.width - 20, Color.BLACK, anUtils.scaleWidth(fontSize), 0);
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchDown(int x, int y) {
        return true;
    }

    @Override
    public boolean onTouchUp(int x, int y) {
        if (keyboard != null) {
            keyboard.setText(text);
            keyboard.setVisibility(View.VISIBLE);
            keyboard.bringToFront();
        }
        if (editListener != null) {
            editListener.onClick(this);
        }
        return true;
    }
}
