/*
 * A set-up screen shown before a test: it titles the current unit or whole book, then builds three
 * mode buttons and one button per exercise type in code on the bound layout. Mode buttons record
 * their choice in pageCountHint and examFilter on the shared LocalDatabase. A type button stores
 * its index in totalItems and opens TestActivity, leaving the choices on that object. The unit's
 * words and the dictionaries load at the end of onCreate, before any button can be pressed.
 */
package com.elnelor.ulovelearn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.uictrl.FSKeyboard;
import com.elnelor.ulovelearn.databinding.ActivityTestReadyBinding;

import java.util.ArrayList;
import java.util.List;

public class TestReadyActivity extends fsActivity {

    FSKeyboard keyboard;
    ActivityTestReadyBinding binding;
    LocalDatabase database;
    /**
     * Kept in creation order, so each button's list index equals its mode tag, which selectMode
     * relies on.
     */
    List<Button> modeButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_test_ready);

        database = GlobalCache.localDatabase;
        // currentUnit "all" means the whole book; otherwise the title is the unit's lesson group
        // name plus a suffix.
        String title = StrCls.isSameString(database.currentUnit, "all")?
                "全册练习" : database.getLessonGroupName(database.getBookCode(), database.currentUnit) + "单元练习";
        binding.textTitle.setText(title);
        binding.textGroup.setVisibility(View.INVISIBLE);
        binding.textBook.setVisibility(View.INVISIBLE);
        binding.imageView8.setVisibility(View.INVISIBLE);
        binding.btnBack.setOnClickListener(finishClickListener);

        Button orderButton = this.addColorButton("顺序", getScreenHalfHeight()-90, 180, 80, 40, 0xfff0a33d, 2.1310999E09F,
                binding.backLayout, true);
        // modeListener parses the tag "0" as both the mode number and the index into its name
        // list; the three buttons differ by 90 in their first position argument.
        orderButton.setTag(StrCls.intToString(0));
        orderButton.setOnClickListener(modeListener);
        modeButtons.add(orderButton);

        Button randomButton = this.addColorButton("随机", getScreenHalfHeight(), 180, 80, 40, 0xfff0a33d, 2.1310999E09F,
                binding.backLayout, true);
        randomButton.setTag(StrCls.intToString(1));
        randomButton.setOnClickListener(modeListener);
        modeButtons.add(randomButton);

        Button errorButton = this.addColorButton("错题", getScreenHalfHeight()+90, 180, 80, 40, 0xfff0a33d, 2.1310999E09F,
                binding.backLayout, true);
        errorButton.setTag(StrCls.intToString(2));
        errorButton.setOnClickListener(modeListener);
        modeButtons.add(errorButton);

        // Highlights the first button and sets pageCountHint and examFilter to match it, so the
        // state is set even if no mode button is tapped.
        selectMode(0);

        database.pageCountHint = 0;
        database.examFilter = "顺序";

        String typeNames = database.uiInfo.exerciseTypes;
        // Names are separated by "|" in type-index order, and the loop reads one for each index
        // from 0 to EXAM_WRITE_ENGLISH inclusive.
        String[] typeNameParts = StrCls.splitPadded(typeNames, "|", 10);

        for (int i = 0; i <= LocalDatabase.EXAM_WRITE_ENGLISH; i++) {
            // Each index moves the button 60 along the second position argument; e.g. index 2 sits
            // at 370.
            Button btnType = this.addButton(typeNameParts[i], getScreenHalfHeight(), 250 + i * 60, 200, 45, R.drawable.longbutton_n, binding.backLayout);
            btnType.setTag(StrCls.intToString(i));
            btnType.setOnClickListener(examTypeListener);
        }

        database.loadWordsForLesson(database.currentUnit);
        database.loadDictionaries();
    }

    View.OnClickListener tagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String value = v.getTag().toString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener modeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int mode = StrCls.parseIntSafe(v.getTag().toString());
                selectMode(mode);
                database.pageCountHint = mode;
                String sModes = "顺序,随机,错题";
                // The part at index mode is the tapped button's label; e.g. tag "2" gives the
                // third part, the same text as the third button.
                database.examFilter = StrCls.getSplitPart(sModes, mode, ",");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener tagParseListenerA = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String value = v.getTag().toString();
                int xMode = StrCls.parseIntSafe(value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener tagParseListenerB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String value = v.getTag().toString();
                int xMode = StrCls.parseIntSafe(value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener examTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String value = v.getTag().toString();
                // totalItems receives the tapped type's index, from 0 to EXAM_WRITE_ENGLISH,
                // before TestActivity starts.
                database.totalItems = StrCls.parseIntSafe(value);
                startPage(TestActivity.class, 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    void selectMode(int mode) {
        for(int i=0;i<modeButtons.size();i++) {
            // The chosen mode keeps its creation color and the others turn grey; a mode outside 0
            // to 2 greys all three.
            int color = i == mode ? 0xfff0a33d : 0xffAAAAAA;
            this.setButtonBackground(modeButtons.get(i),color,40);
        }
    }
}
