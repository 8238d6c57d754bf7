/*
 * Lists the words of one lesson, with a mark toggle on each row and a button that switches between
 * all words and only marked words. onCreate stores the title, book id and unit key from the page
 * params. onResume rebuilds the list every time, so mark changes made on another screen show on
 * return. Tapping a row sets two fields on the shared database object and then starts
 * AnswerActivity. Tapping a mark updates markList, the database and that row's icon in place.
 */
package com.elnelor.ulovelearn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

public class AILessonActivity extends fsActivity{
    String lessonTitle;
    String bookId;
    String unitKey;
    Button btnBack;
    ImageButton btnMark;
    TextView textTitle;
    RecyclerView lessonList;
    SimListAdapter wordAdapter;
    LocalDatabase database;

    List<String> words = new ArrayList<>();
    List<String> markList = new ArrayList<>();
    int minWordLevel = 1;
    boolean unlocked = false;
    boolean showMarkedOnly = false;

    View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = StrCls.parseIntSafe(v.getTag().toString());
            // The filter flag and the tapped index reach the next page through fields of the
            // shared LocalDatabase, not through page params. They must therefore be set before
            // startPage.
            database.flagEnabled = showMarkedOnly;
            database.displayMode = index;
            startPage(AnswerActivity.class, 0, lessonTitle, bookId, unitKey);
        }
    };

    View.OnClickListener markClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = StrCls.parseIntSafe(v.getTag().toString());
            // The index refers to the current words list, which holds only marked words while
            // showMarkedOnly is on.
            String title = words.get(index);
            // marked is the new state: true when the title was not yet in markList.
            boolean marked = !StrCls.containsItem(title, markList);
            if (marked) {
                markList.add(title);
            }
            else {
                StrCls.removeItem(title, markList);
            }
            // The change is saved at once. In marked-only mode an unmarked row stays visible until
            // the next reload.
            database.setWordMark(title, marked);
            String iconFn = marked ? "word_mark_p.png" : "word_mark_n.png";
            // Only this row's icon changes; the list is not rebuilt.
            wordAdapter.setItemMark(index, iconFn, "");
        }
    };

    View.OnClickListener toggleFilterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag flips before the reload, so if loading throws, the flag keeps its new
            // value.
            try {
                // 切換標記
                showMarkedOnly = !showMarkedOnly;
                // 讀取所選的資料
                loadWords(lessonList, showMarkedOnly);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_lesson);
        textTitle = findViewById(R.id.textTitle);
        btnBack = findViewById(R.id.btnBack);
        btnMark = findViewById(R.id.btnMark);
        lessonList = findViewById(R.id.lessonList);

        readParams();
        lessonTitle = param1;
        bookId = param2;
        unitKey = param3;
        database = GlobalCache.localDatabase;
        btnBack.setOnClickListener(finishClickListener);
        btnMark.setOnClickListener(toggleFilterListener);
        textTitle.setText(lessonTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also covers the first display after onCreate, which does not load the list itself.
        loadWords(lessonList, showMarkedOnly);
    }

    private void loadWords(RecyclerView parent, boolean markedOnly) {
        // Each load builds a fresh adapter that replaces the previous one, so rows are never
        // appended twice.
        wordAdapter = new SimListAdapter(this, wordClickListener);
        wordAdapter.setMarkClickListener(markClickListener);
        parent.setAdapter(wordAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        parent.setLayoutManager(layoutManager);
        // The list is reloaded on every resume and toggle; add the divider only once
        if (parent.getItemDecorationCount() == 0) {
            DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            parent.addItemDecoration(divider);
        }
        wordAdapter.numbered = true;
        wordAdapter.selectable = false;
        // The first query gives the visible rows under the current filter; the second always gives
        // the marked set used for icons.
        words = database.loadLessonLines(bookId, unitKey, markedOnly);
        markList = database.loadLessonLines(bookId, unitKey, true);
        for (int i=0; i<words.size(); i++) {
            String title = words.get(i);
            // Marks are matched by title string, so rows with the same title share one mark state.
            boolean marked = StrCls.containsItem(title, markList);
            String iconFn = marked ? "word_mark_p.png" : "word_mark_n.png";
            wordAdapter.addItemWithMark(title, iconFn);
        }
    }
}
