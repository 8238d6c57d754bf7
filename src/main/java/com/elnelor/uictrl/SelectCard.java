/*
 * Draws a grid of numbered cells into a bitmap and lets the user pick one cell by touch. Touch
 * events pass through touchListener and are converted by dpToPoint. They then go to onTouchDown,
 * onTouchMove or onTouchUp, which map the point to a cell with cellIndexAt, store it in
 * selectedIndex and redraw with drawBoard. On release, the index is put on the view's tag and
 * onClick is called. Cell colours come from cellStates, and the selected cell's blue overrides
 * them.
 */
package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;

public class SelectCard extends FSView {
    int rows;
    int columns;
    int cellCount;

    int selectedIndex;
    /**
     * Inset on every side of the grid, used by both drawing and hit testing, so the two stay
     * aligned.
     */
    int padding = 5;
    public View.OnClickListener onClick;

    // Cell states: 0 = normal, 1 = green, 2 = red
    int cellStates[] = new int[GlobalCache.maxItems];

    public SelectCard(Context context, CGRect bounds, int rows, int columns, ConstraintLayout parentLayout) {
        super(context, bounds, parentLayout.getId());
        this.rows = rows;
        this.columns = columns;
        // Starts as the full grid size; resetCells can lower it so that trailing cells are drawn
        // without a number.
        cellCount = rows * columns;
        selectedIndex = 0;

        setOnTouchListener(touchListener);

        // Add view to parent layout
        parentLayout.addView(this);
        // Runs the first drawBoard, so the view shows a grid with cell 0 selected as soon as it is
        // added.
        setSelected(0);
        setPressed(false);
    }

    public void setOnClick(View.OnClickListener clickListener) {
        this.onClick = clickListener;
    }

    void drawBoard() {
        int w = bounds.getWidth();
        int h = bounds.getHeight();

        // A new bitmap the size of the bounds is allocated on every redraw, including each change
        // of selection.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.LTGRAY);

        int cellIdx = 0;
        float cw = cellWidth();
        float ch = cellHeight();
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                // Cell origins are shifted by the padding; with cw 40 and padding 5, column 2
                // starts at x 85.
                float left = col * cw + padding;
                float top = row * ch + padding;
                int cellColor = Color.BLACK;
                // The selection is tested first, so a selected cell is blue even when its state is
                // 1 or 2.
                if (cellIdx == selectedIndex) {
                    cellColor = Color.WHITE;
                    fillRect(canvas, left, top, left + cw, top + ch, 0xFF00008B); // Blue
                } else if (cellStates[cellIdx] == 1) {
                    fillRect(canvas, left, top, left + cw, top + ch, 0xFF006400); // Green
                    cellColor = Color.WHITE;
                } else if (cellStates[cellIdx] == 2) {
                    fillRect(canvas, left, top, left + cw, top + ch, Color.RED);
                    cellColor = Color.WHITE;
                }
                // With a 3x4 grid (12 cells) and resetCells(10), cells 11 and 12 keep their
                // background but get no number.
                if (cellIdx < cellCount) {
                    // Labels are 1-based, while cellIdx and selectedIndex are 0-based.
                    String number = StrCls.intToString(cellIdx + 1);
                    drawTextLine(number, canvas, left, top + ch / 2, cw, cellColor, anUtils.scaleWidth(fontSize), 0);
                }
                cellIdx += 1;
            }
        }

        drawGrid(canvas, padding, padding,
                bounds.getWidth() - padding, bounds.getHeight() - padding,
                rows, columns, Color.BLACK);
        setImageBitmap(bitmap);
    }

    float cellWidth() {
        // Example: width 170, padding 5 and 4 columns give (170 - 10) / 4 = 40 per cell.
        return (bounds.width - padding * 2) / columns;
    }

    float cellHeight() {
        return (bounds.height - padding * 2) / rows;
    }

    public int cellIndexAt(int x, int y) {
        float cw = cellWidth();
        float ch = cellHeight();

        // Example: with cw 40 and padding 5, x 95 gives (95 - 5) / 40 = 2.25, truncated to column
        // 2.
        int col = (int) ((x - padding) / cw);
        int row = (int) ((y - padding) / ch);
        // The clamps send touches outside the grid to the nearest edge cell, so the result always
        // lies between 0 and rows*columns-1.
        if (col < 0) {col = 0;}
        if (col >= columns) {col = columns - 1;}
        if (row < 0) {row = 0;}
        if (row >= rows) {row = rows - 1;}
        return row * columns + col;
    }

    public void setSelected(int index) {
        this.selectedIndex = index;
        drawBoard();
    }

    public void resetCells(int cellCount) {
        this.cellCount = cellCount;
        // Clears all GlobalCache.maxItems slots, not only the new cellCount. Nothing is redrawn
        // here; the cleared colours appear on the next drawBoard, for example through setSelected.
        for (int i = 0; i < GlobalCache.maxItems; i++) {
            cellStates[i] = 0;
        }
    }

    public void setCellState(int index, int state) {
        // Like resetCells, this only stores the state; a later drawBoard shows it.
        cellStates[index] = state;
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            CGPoint cgp = dpToPoint(eventX, eventY);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onTouchDown(cgp.x, cgp.y);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                onTouchUp(cgp.x, cgp.y);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                onTouchMove(cgp.x, cgp.y);
            }

            // Returning true consumes the gesture, so the view keeps receiving MOVE and UP after
            // DOWN.
            return true;
        }
    };

    public boolean onTouchDown(int x, int y) {
        int index = cellIndexAt(x, y);
        if (index >= 0) {
            selectedIndex = index;
            drawBoard();
        }
        return false;
    }

    public boolean onTouchMove(int x, int y) {
        int index = cellIndexAt(x, y);
        // Redraws only when the finger crosses into another cell, not on every move event.
        if (index != selectedIndex) {
            selectedIndex = index;
            drawBoard();
        }
        return true;
    }

    public boolean onTouchUp(int x, int y) {
        int index = cellIndexAt(x, y);
        if (index >= 0) {
            selectedIndex = index;
            drawBoard();
            setPressed(false);
            if (onClick != null) {
                // The listener receives the 0-based cell index as the view's tag in string form.
                setTag(Integer.toString(selectedIndex));
                onClick.onClick(this);
                return true;
            }
        }
        return false;
    }
}
