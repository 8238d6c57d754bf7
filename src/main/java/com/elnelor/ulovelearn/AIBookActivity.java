/*
 * Shows one book's cover, name and lesson list, and opens a lesson when one is tapped. onCreate
 * takes the book id from param1 and the name from param2, and loads "<bookId>_icon.jpg" as the
 * cover. loadLessons then fills a SimListAdapter from the database's key/value pairs for the book.
 * Lessons beyond freeLessonLimit get a lock icon unless unlocked is set. Tapping a locked lesson
 * shows a hint toast; tapping any other lesson starts AILessonActivity.
 */
package com.elnelor.ulovelearn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ai.AppData;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

public class AIBookActivity extends fsActivity {
    String bookId;
    Button btnBack;
    ImageView imgBook;
    TextView textBook;
    RecyclerView lessonList;
    SimListAdapter lessonAdapter;
    LocalDatabase database;

    List<KEY_VALUE> lessons = new ArrayList<>();
    int freeLessonLimit = 100;
    boolean unlocked = false;


    View.OnClickListener lessonClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           // The clicked view's tag is read as the lesson's position in lessons, the same index
           // isLocked used when choosing the icon.
           int index = StrCls.parseIntSafe(v.getTag().toString());
           if (isLocked(index)) {
               String hintLesson = AppData.getAppInfo("hintLesson");
               showToast(hintLesson);
               return;
           }
           // Passes the lesson's value, the book id and the lesson's key in that order;
           // AILessonActivity reads them as title, bookId and unitKey.
           startPage(AILessonActivity.class, 0, lessons.get(index).value, bookId, lessons.get(index).key);
       }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_book);
        btnBack = findViewById(R.id.btnBack);
        imgBook = findViewById(R.id.imgBook);
        textBook = findViewById(R.id.textBook);
        lessonList = findViewById(R.id.lessonList);

        readParams();
        bookId = param1;
        String bookName = param2;
        database = GlobalCache.localDatabase;
        btnBack.setOnClickListener(finishClickListener);

        String imageFn = bookId + "_icon.jpg";
        setImage(imgBook, imageFn);
        textBook.setText(bookName);
        loadLessons(lessonList);
    }

    private void loadLessons(RecyclerView parent) {
        lessonAdapter = new SimListAdapter(this, lessonClickListener);
        lessonAdapter.selectable = false;
        parent.setAdapter(lessonAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        parent.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        parent.addItemDecoration(divider);
        // The order of this list defines the indices that the click listener later looks up.
        lessons = database.loadBookKeyValues(bookId);
        for (int i=0; i<lessons.size(); i++) {
            KEY_VALUE kv = lessons.get(i);
            // Uses the same index test as the click handler, so a row shows the lock exactly when
            // tapping it is refused.
            String imgName = isLocked(i) ? "lock.png" : "";
            lessonAdapter.addItem(kv.value, imgName, "", true);
        }
    }

    boolean isLocked(int index) {
        if (unlocked) {return false;}
        // The test is strictly greater: with a limit of 100, indices 0 to 100 are free and index
        // 101 is the first locked lesson.
        return index > freeLessonLimit;
    }
}
