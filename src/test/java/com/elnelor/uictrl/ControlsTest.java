/*
 * Drives the on-screen controls with synthetic taps under Robolectric and checks what they report.
 * A full keyboard and a number pad type into an FSEdit, a switch cycles its options, a select card
 * maps a tap to a cell index, and a HotView's animation ends at its target. setUp gives each test
 * a 320 × 480 screen and a ConstraintLayout parent with an id. tap converts from dp, so each
 * test's layout arithmetic stays in dp.
 */
package com.elnelor.uictrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    Context context;
    ConstraintLayout parent;
    List<String> keys = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        anUtils.setResources(context.getResources(), context.getPackageName(), context.getFilesDir() + "/");
        anUtils.initScreenSize(320, 480);
        parent = new ConstraintLayout(context);
        parent.setId(View.generateViewId());
    }

    /** A tap at x, y in dp. */
    static void tap(View view, float x, float y) {
        // A down and an up at the same point make one click, and converting through dpToPx lets
        // the coordinates be given in the controls' dp layout.
        float px = anUtils.dpToPx(x);
        float py = anUtils.dpToPx(y);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
    }

    @Test
    public void keyboardTypesIntoEditAndPassesReturnOn() {
        // 3 rows of 60 dp; the longest row has 11 keys of 320/11 dp, shorter rows are centred.
        FSKeyboard keyboard = new FSKeyboard(context, new CGRect(0, 300, 320, 180), "key_n.jpg", "key_p.jpg", "keysp_n.jpg", "keysp_p.jpg", parent);
        final FSEdit edit = new FSEdit(context, 10, 10, 200, 45, "edit.png", parent, keyboard);
        keyboard.setVisibility(View.INVISIBLE);
        final FSKeyboard board = keyboard;
        keyboard.setKeyListener(new View.OnClickListener() {
            public void onClick(View v) {
                keys.add(v.getTag().toString());
                edit.setText(board.getText());
            }
        });
        // Tapping the edit shows the keyboard, and each key copies the board's text into the edit;
        // the final ohi shows that the board continues from the edit's o.
        edit.setText("o");
        tap(edit, 50, 20);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        float kw = 320f / 11;
        // A y of 90 falls in the second 60 dp row (60 to 120), and a y of 30 falls in the first.
        tap(keyboard, 6 * kw, 90);      // h
        tap(keyboard, 7.5f * kw, 30);   // i
        tap(keyboard, 7.5f * kw, 30);   // i
        tap(keyboard, 10.5f * kw, 30);  // ⇦
        // Backspace removed one i; return leaves the text as it was, yet still reaches the
        // listener, as the recorded keys show.
        tap(keyboard, 10 * kw, 90);     // return
        assertEquals("ohi", edit.getText());
        assertEquals("[h, i, i, ⇦, return]", keys.toString());
    }

    @Test
    public void numberPadTypesDeletesAndCloses() {
        final FSNumKeyBoard pad = new FSNumKeyBoard(context, new CGRect(0, 300, 300, 100), "1,2,3;4,5,⇦,关闭", parent);
        pad.setBackKey("⇦");
        pad.setCloseKey("关闭");
        final FSEdit edit = new FSEdit(context, 10, 10, 200, 45, "edit.png", parent, null);
        pad.setKeyListener(new View.OnClickListener() {
            public void onClick(View v) {
                edit.setText(pad.getText());
            }
        });
        // Keys are 75 dp wide; the 3-key row starts at 37.5.
        tap(pad, 75, 25);     // 1
        tap(pad, 150, 25);    // 2
        // The lower row's 4 keys fill 0 to 300, so 187 lands in 150 to 225, the third key, and
        // deletes the 2.
        tap(pad, 187, 75);    // ⇦
        tap(pad, 225, 25);    // 3
        assertEquals("13", edit.getText());
        // 262 falls in 225 to 300, the close key, which hides the pad.
        tap(pad, 262, 75);    // 关闭
        assertEquals(View.INVISIBLE, pad.getVisibility());
    }

    @Test
    public void switchStepsToNextStateAndWraps() {
        // Three options with option 1 preselected: the first tap steps to 2 (á) and the second
        // wraps to 0. Each record joins option text, value and the unchanged tag.
        FSSwitch toneSwitch = new FSSwitch(context, "", "a,ā,á", 0, 0, 240, 50, parent);
        toneSwitch.setTag("0,a");
        toneSwitch.setOnClick(new View.OnClickListener() {
            public void onClick(View v) {
                FSSwitch s = (FSSwitch) v;
                keys.add(s.getOptionText(s.getSelectedIndex()) + s.getValue() + v.getTag());
            }
        });
        toneSwitch.setSelected(1);
        tap(toneSwitch, 100, 20);
        tap(toneSwitch, 100, 20);
        assertEquals("[á20,a, a00,a]", keys.toString());
    }

    @Test
    public void selectCardPicksTheTappedCell() {
        // 2 rows × 10 columns inside a padding of 5: cells are 29 × 30 dp.
        SelectCard card = new SelectCard(context, new CGRect(0, 0, 300, 70), 2, 10, parent);
        card.resetCells(20);
        card.setOnClick(new View.OnClickListener() {
            public void onClick(View v) {
                keys.add(v.getTag().toString());
            }
        });
        // x = 5 + 3·29 + 10 lies in column 3 and y = 5 + 30 + 10 in row 1, so the cell is 1·10 + 3
        // = 13.
        tap(card, 5 + 3 * 29 + 10, 5 + 30 + 10);
        assertEquals("[13]", keys.toString());
    }

    @Test
    public void hotViewEndsAtTheRectItMovesTo() {
        HotView hotView = new HotView(context, parent, parent.getId(), 0, 10, null);
        hotView.setRect(10, 20, 100, 40);
        hotView.animateTo(200, new CGRect(50, 80, 120, 60));
        // Idling 400 ms of main-looper time runs the 200 ms animation past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) hotView.getLayoutParams();
        assertEquals("50,80,120,60", param.leftMargin + "," + param.topMargin + "," + param.width + "," + param.height);
    }
}
