package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;

/**
 * Base of the controls that draw themselves into a bitmap. A control placed by a dp rect draws
 * into a bitmap of that dp size, which FIT_XY stretches over its pixel size; touches come to
 * onTouchDown/Move/Up in dp. The constructors call no overridable method, because subclass
 * fields are set only after super() returns.
 */
public class FSView extends ImageView {
    /** Placement rect in dp (or in px for the size-only constructor). */
    public CGRect bounds;
    /** Drawing rect in px, at 0,0. */
    CGRect frame;
    public boolean boldText = false;
    public boolean centeredText = true;
    /** Font size in 480 dp design units, see anUtils.scaleWidth. */
    public int fontSize = 20;

    public FSView(Context context, CGRect bounds, int parentId) {
        super(context);
        this.bounds = bounds;
        setScaleType(ScaleType.FIT_XY);
        // Same placement as fsActivity.layoutView with useDpPixels; the caller adds the view.
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(
                (int) anUtils.dpToPx(bounds.width), (int) anUtils.dpToPx(bounds.height));
        param.topToTop = parentId;
        param.leftToLeft = parentId;
        param.leftMargin = (int) anUtils.dpToPx(bounds.x);
        param.topMargin = (int) anUtils.dpToPx(bounds.y);
        setLayoutParams(param);
    }

    public FSView(Context context, int width, int height) {
        super(context);
        frame = new CGRect(0, 0, width, height);
        bounds = new CGRect(0, 0, width, height);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CGPoint cgp = dpToPoint(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return onTouchDown(cgp.x, cgp.y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return onTouchMove(cgp.x, cgp.y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            return onTouchUp(cgp.x, cgp.y);
        }
        return false;
    }

    /** Returning true keeps the MOVE and UP events coming. */
    public boolean onTouchDown(int x, int y) {
        return false;
    }

    public boolean onTouchMove(int x, int y) {
        return false;
    }

    public boolean onTouchUp(int x, int y) {
        return false;
    }

    /** Pixels in, dp out, as fsActivity.dpToPoint. */
    public CGPoint dpToPoint(float x, float y) {
        return new CGPoint(anUtils.pxToDp(x), anUtils.pxToDp(y));
    }

    void fillRect(Canvas canvas, float left, float top, float right, float bottom, int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * y is the vertical centre of the line. The text is centred in x..x+width when centeredText is
     * set, otherwise it starts at x; a non-zero bgColor fills the text's box first.
     */
    void drawTextLine(String text, Canvas canvas, float x, float y, float width, int color, int textSize, int bgColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, boldText ? Typeface.BOLD : Typeface.NORMAL));
        float textWidth = paint.measureText(text);
        float left = centeredText ? x + (width - textWidth) / 2 : x;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = y - (fm.ascent + fm.descent) / 2;
        if (bgColor != 0) {
            fillRect(canvas, left, baseline + fm.ascent, left + textWidth, baseline + fm.descent, bgColor);
        }
        paint.setColor(color);
        canvas.drawText(text, left, baseline, paint);
    }

    /** Outline and inner lines of a rows × cols grid. */
    void drawGrid(Canvas canvas, float left, float top, float right, float bottom, int rows, int cols, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        for (int i = 0; i <= rows; i++) {
            float y = top + (bottom - top) * i / rows;
            canvas.drawLine(left, y, right, y, paint);
        }
        for (int i = 0; i <= cols; i++) {
            float x = left + (right - left) * i / cols;
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }

    /**
     * The file at fullPath, or else the drawable named by fileName, drawn at width × height onto a
     * new mutable bitmap. With neither, or an empty fileName, the bitmap stays blank.
     */
    Bitmap loadBitmap(String fullPath, String fileName, float width, float height) {
        int w = Math.max(1, (int) width);
        int h = Math.max(1, (int) height);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (StrCls.isEmpty(fileName)) {
            // fullPath would then name the folder, which loadBitmapFile deletes when it won't decode.
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Bitmap file = anUtils.loadBitmapFile(fullPath);
        if (file != null) {
            canvas.drawBitmap(file, null, new RectF(0, 0, w, h), null);
            file.recycle();
        } else {
            int drawableId = anUtils.getDrawableId(fileName);
            if (drawableId != 0) {
                Drawable drawable = getResources().getDrawable(drawableId, null);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
