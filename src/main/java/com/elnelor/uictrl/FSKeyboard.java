/*
 * Draws an on-screen keyboard from rows of key names and applies the touched key to its own text.
 * A touch-down finds the key under the finger and redraws it as pressed. The touch-up applies that
 * key and redraws the keyboard. setMode rebuilds the letter rows; a subclass can replace keys
 * after construction.
 */
package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;

/**
 * On-screen letter keyboard drawn from key images. Letters (and the space key) add to the typed
 * text, the back key deletes its last letter, ⇧ switches case. After every key the key listener
 * is called with this keyboard, whose tag is then the key's name; Enter is named "return".
 */
public class FSKeyboard extends FSView {
    /** Adds the ü key of pinyin. */
    public boolean pinyinEnabled = false;
    /** 0: lower-case letters, 1: upper-case letters. */
    int mode = 0;
    /**
     * The keyboard's own copy of the typed text, which a key listener reads through getText.
     */
    String text = "";
    /** Rows of key names. */
    String[][] keys;
    String pressedKey = null;
    String backKey = "⇦";
    /**
     * Empty unless a subclass sets it; pressKey compares it only after the back key.
     */
    String closeKey = "";
    String keyImage;
    String keyPressedImage;
    String specialKeyImage;
    String specialKeyPressedImage;
    View.OnClickListener keyListener;

    public FSKeyboard(Context context, CGRect bounds, String keyImage, String keyPressedImage,
                      String specialKeyImage, String specialKeyPressedImage, ConstraintLayout parentLayout) {
        super(context, bounds, parentLayout.getId());
        this.keyImage = keyImage;
        this.keyPressedImage = keyPressedImage;
        this.specialKeyImage = specialKeyImage;
        this.specialKeyPressedImage = specialKeyPressedImage;
        parentLayout.addView(this);
        setMode(0);
    }

    public void setKeyListener(View.OnClickListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Rebuilding here means a change to pinyinEnabled shows only at the next setMode call; it
        // also overwrites any custom rows. With pinyin the third row has 10 keys, without it 9.
        keys = new String[][]{
                StrCls.split("q,w,e,r,t,y,u,i,o,p," + backKey, ","),
                StrCls.split("a,s,d,f,g,h,j,k,l,return", ","),
                StrCls.split(pinyinEnabled ? "⇧,z,x,c,v,b,n,m,ü,space" : "⇧,z,x,c,v,b,n,m,space", ",")};
        drawKeys();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Keys of one row share its width equally with the longest row; shorter rows are centred. */
    float keyWidth() {
        // Starting at 1 avoids dividing by zero when there are no rows. For rows of 11, 10 and 9
        // keys and a width of 440, maxKeys is 11 and each key is 40 wide.
        int maxKeys = 1;
        for (String[] row : keys) {
            maxKeys = Math.max(maxKeys, row.length);
        }
        return bounds.width / maxKeys;
    }

    float rowLeft(int row) {
        // With keys 40 wide in a 440-wide view, a 9-key row starts at (440 - 360) / 2 = 40.
        return (bounds.width - keyWidth() * keys[row].length) / 2;
    }

    String keyAt(int x, int y) {
        // The int cast truncates toward zero, so y = -5 would give row 0; the explicit y < 0 check
        // rejects that.
        int row = (int) (y / (bounds.height / keys.length));
        if (y < 0 || row >= keys.length) {
            return null;
        }
        float left = rowLeft(row);
        int col = (int) ((x - left) / keyWidth());
        // The x < left check does the same for points left of a centred row, whose column would
        // truncate to 0.
        if (x < left || col >= keys[row].length) {
            return null;
        }
        return keys[row][col];
    }

    String keyLabel(String key) {
        if (key.equals("return")) {
            return "↵";
        }
        if (key.equals("space")) {
            return "␣";
        }
        // The label is also what gets typed, so upper-case mode shows in the text.
        return mode == 1 ? key.toUpperCase() : key;
    }

    /** Named keys (more than one letter, or the back key) use the special key images. */
    boolean isSpecialKey(String key) {
        return key.length() > 1 || key.equals(backKey) || key.equals("⇧");
    }

    void drawKeys() {
        float kw = keyWidth();
        float kh = bounds.height / keys.length;
        Bitmap bitmap = Bitmap.createBitmap(bounds.getWidth(), bounds.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Bitmap[] keyBitmaps = {
                loadBitmap(anUtils.basePath + keyImage, keyImage, kw - 4, kh - 4),
                loadBitmap(anUtils.basePath + keyPressedImage, keyPressedImage, kw - 4, kh - 4),
                loadBitmap(anUtils.basePath + specialKeyImage, specialKeyImage, kw - 4, kh - 4),
                loadBitmap(anUtils.basePath + specialKeyPressedImage, specialKeyPressedImage, kw - 4, kh - 4)};
        for (int row = 0; row < keys.length; row++) {
            // A 2 px inset on each side leaves a 4 px gap between neighbouring keys.
            float top = row * kh + 2;
            for (int col = 0; col < keys[row].length; col++) {
                String key = keys[row][col];
                float left = rowLeft(row) + col * kw + 2;
                boolean pressed = key.equals(pressedKey);
                // The fill shows where a key has no image.
                fillRect(canvas, left, top, left + kw - 4, top + kh - 4, pressed ? Color.LTGRAY : Color.WHITE);
                drawBitmap(canvas, keyBitmaps[(isSpecialKey(key) ? 2 : 0) + (pressed ? 1 : 0)], left, top);
                drawTextLine(keyLabel(key), canvas, left, top + kh / 2 - 2, kw - 4, Color.BLACK, anUtils.scaleWidth(fontSize), 0);
            }
        }
        for (Bitmap keyBitmap : keyBitmaps) {
            recycleBitmap(keyBitmap);
        }
        setImageBitmap(bitmap);
    }

    void pressKey(String key) {
        // The back key is checked first, so it wins if a subclass gives both keys the same name.
        if (key.equals(backKey)) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (key.equals(closeKey)) {
            setVisibility(View.INVISIBLE);
        } else if (key.equals("⇧")) {
            // Only the mode flips here; the drawKeys call in onTouchUp redraws the labels in the
            // new case.
            mode = 1 - mode;
        } else if (key.equals("space")) {
            text = text + " ";
        } else if (!key.equals("return")) {
            text = text + keyLabel(key);
        }
        // The tag is set before the listener runs, so the listener can read the key's name even
        // for "return", which adds no text.
        setTag(key);
        if (keyListener != null) {
            keyListener.onClick(this);
        }
    }

    @Override
    public boolean onTouchDown(int x, int y) {
        // Null when the touch misses every key, so no key is drawn as pressed.
        pressedKey = keyAt(x, y);
        drawKeys();
        return true;
    }

    @Override
    public boolean onTouchUp(int x, int y) {
        // The key comes from the touch-down, so lifting the finger elsewhere still presses it.
        // Clearing pressedKey before the redraw shows every key as released.
        String key = pressedKey;
        pressedKey = null;
        if (key != null) {
            pressKey(key);
        }
        drawKeys();
        return true;
    }
}
