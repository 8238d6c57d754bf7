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
 * Switch of several states, each shown as an image (comma list, may be "") with a label (comma
 * list, may be ""). A tap steps to the next state, wrapping to the first, and then tells onClick.
 * The tag is left to the caller.
 */
public class FSSwitch extends FSView {
    /** The setting this switch edits, for the caller. */
    public String partCode;
    String[] images;
    String[] options;
    int selectedIndex = 0;
    View.OnClickListener onClick;

    public FSSwitch(Context context, String images, String options, int x, int y, int width, int height, ConstraintLayout parentLayout) {
        super(context, new CGRect(x, y, width, height), parentLayout.getId());
        this.images = StrCls.split(images, ",");
        this.options = StrCls.split(options, ",");
        parentLayout.addView(this);
        drawSwitch();
    }

    public void setOnClick(View.OnClickListener clickListener) {
        this.onClick = clickListener;
    }

    public void setOptions(String options) {
        this.options = StrCls.split(options, ",");
        drawSwitch();
    }

    public String getOptionText(int index) {
        return itemAt(options, index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelected(int index) {
        selectedIndex = index;
        drawSwitch();
    }

    /** The selected index as a decimal string. */
    public String getValue() {
        return StrCls.intToString(selectedIndex);
    }

    String itemAt(String[] list, int index) {
        return index >= 0 && index < list.length ? list[index] : "";
    }

    void drawSwitch() {
        String image = itemAt(images, selectedIndex);
        Bitmap bitmap = loadBitmap(anUtils.basePath + image, image, bounds.width, bounds.height);
        Canvas canvas = new Canvas(bitmap);
        drawTextLine(itemAt(options, selectedIndex), canvas, 0, bounds.height / 2, bounds.width, Color.BLACK, anUtils.scaleWidth(fontSize), 0);
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchDown(int x, int y) {
        return true;
    }

    @Override
    public boolean onTouchUp(int x, int y) {
        // As many states as the longer of the two lists.
        int count = Math.max(images.length, options.length);
        setSelected((selectedIndex + 1) % count);
        if (onClick != null) {
            onClick.onClick(this);
        }
        return true;
    }
}
