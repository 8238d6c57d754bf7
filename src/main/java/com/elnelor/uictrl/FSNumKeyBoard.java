package com.elnelor.uictrl;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;
import com.elnelor.common.StrCls;

/**
 * Number pad with plain text keys, given as "1,2,3;4,5,6": keys split by ",", rows by ";". The back
 * key deletes the last character and the close key hides the pad.
 */
public class FSNumKeyBoard extends FSKeyboard {

    public FSNumKeyBoard(Context context, CGRect bounds, String keyText, ConstraintLayout parentLayout) {
        super(context, bounds, "", "", "", "", parentLayout);
        String[] rows = StrCls.split(keyText, ";");
        keys = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            keys[i] = StrCls.split(rows[i], ",");
        }
        drawKeys();
    }

    public void setBackKey(String backKey) {
        this.backKey = backKey;
    }

    public void setCloseKey(String closeKey) {
        this.closeKey = closeKey;
    }
}
