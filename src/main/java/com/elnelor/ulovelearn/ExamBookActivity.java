/*
 * Lists a book's chapters or exam papers and sends a tapped row on to the next screen. onCreate
 * sets up the shared examDb session from localDb's book code. It then builds the papers list,
 * either from examDb.loadPapers for a math book or by turning each lesson from localDb into an
 * EXAM_PAPER row. LessonAdapter shares that same list and tags each row with its position, and
 * itemClickListener parses the tag back into an index into papers. Before the next activity
 * starts, the tapped row's values are written into the GlobalCache databases, which is where that
 * activity finds its input.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ai.AppData;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.ExamDatabase;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.EXAM_PAPER;
import com.elnelor.struct.LESSON_INFO;

import java.util.ArrayList;
import java.util.List;

public class ExamBookActivity extends fsActivity {
    ImageView imgBook;
    TextView textBook;
    RecyclerView lessonList;
    LessonAdapter lessonAdapter;
    LocalDatabase localDb;      // 本地课程数据库
    ExamDatabase examDb;
    /**
     * Holds every row shown; setData hands the adapter this same list object, so the adapter and
     * both click listeners index the same entries.
     */
    private List<EXAM_PAPER> papers = new ArrayList<>();   // exam papers
    int paperCount;
    Button btnBack;
    // 章节列表中的项目载入后，点击其按钮时
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Wired to list rows through setupList; the row tag is its adapter position, so index
        // points straight into papers, and a locked row stops here after isLessonLocked shows its
        // hint.
        @Override
        public void onClick(View view) {
            String tag = view.getTag().toString();
            int index = StrCls.parseIntSafe(tag);
            if (isLessonLocked(index)) return;   // 禁止点击
            // For word books the row's title holds the lesson summary, stored as currentUnit
            // before openWordFiles, and recordCount takes the current lesson index before
            // WordActivity opens.
            if (localDb.isMathBook() == false) {
                localDb.loadUiInfo();
                localDb.currentUnit = papers.get(index).title;
                localDb.openWordFiles(localDb.getBookCode());
                localDb.recordCount = localDb.currentLessonIndex;
                startPage(WordActivity.class, 0);
            }
            else {
                // Math books copy the paper into examDb for ExamReadyActivity; recordSize carries
                // durationMinutes, which that screen uses as the question count and page size, and
                // examType keeps the row index.
                EXAM_PAPER paper = papers.get(index);
                examDb.examCode = paper.description;
                examDb.examName = paper.title;
                examDb.pageSize = paper.paperId;
                examDb.recordSize = paper.durationMinutes;
                examDb.examType = index;
                // The two practice sets open only if examDb holds at least one "mark" or "error"
                // entry; otherwise a toast explains and nothing starts.
                if (examDb.examName.equals("重点题目练习")) {
                    if (examDb.countPaperEntries("mark") <= 0) {
                        showToast("您还没有标记重点题目");
                        return;
                    }
                }
                else if (examDb.examName.equals("错题重做练习")) {
                    if (examDb.countPaperEntries("error") <= 0) {
                        showToast("您没有做错的题目");
                        return;
                    }
                }
                startPage(ExamReadyActivity.class, 0);
            }
        }
    };
    // 开始测试按钮
    View.OnClickListener testClickListener = new View.OnClickListener() {
        // Runs the same steps as the word-book branch of itemClickListener but opens
        // TestReadyActivity; any exception, such as an index outside papers, is printed and the
        // tap is dropped.
        @Override
        public void onClick(View view) {
            try {
                String tag = view.getTag().toString();
                int index = StrCls.parseIntSafe(tag);
                if (isLessonLocked(index)) {   // 禁止点击
                    return;
                }
                localDb.loadUiInfo();
                localDb.currentUnit = papers.get(index).title;
                localDb.openWordFiles(localDb.getBookCode());
                localDb.recordCount = localDb.currentLessonIndex;  // 当前章节的顺序号
                startPage(TestReadyActivity.class, 0);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_book);

        btnBack = findViewById(R.id.btnBack);
        imgBook = findViewById(R.id.imgBook);
        textBook = findViewById(R.id.textBook);
        lessonList = findViewById(R.id.lessonList);

        localDb = GlobalCache.localDatabase;
        examDb = GlobalCache.examDatabase;
        // initialize with the base path runs before the session fields are set and before
        // openSession, which receives the same book code as sessionId.
        examDb.initialize(anUtils.basePath);
        examDb.sessionId = localDb.getBookCode();
        examDb.bookName = localDb.bookGroup;

        examDb.openSession(localDb.getBookCode());

        btnBack.setOnClickListener(finishClickListener);

        // The icon file is the session id plus "_icon.jpg", e.g. session "M3" gives "M3_icon.jpg".
        String imgPath = examDb.sessionId + "_icon.jpg";
        setImage(imgBook, imgPath);
        textBook.setText(examDb.bookName);

        // 刷新列表
        setupList(lessonList);
        // setupList above must already have created lessonAdapter, or the setData call at the end
        // would dereference null; non-math books call openBookFiles before loadLessonList.
        if (localDb.isMathBook()) {
            paperCount = examDb.loadPapers(localDb.getBookCode(), papers);
        }
        else {  // 获取词典目录
            localDb.openBookFiles(localDb.getBookCode());
            List<LESSON_INFO> lessons = localDb.loadLessonList();
            for (int i = 0; i < lessons.size(); i++) {
                LESSON_INFO lesson = lessons.get(i);
                EXAM_PAPER paper = new EXAM_PAPER();
                // The row text is title and lesson name joined by one space. title carries the
                // summary, the word-group key. finished is false, so lesson rows are never locked.
                paper.description = lesson.title + " " + lesson.lessonName;
                paper.title = lesson.summary;
                paper.finished = false;
                papers.add(paper);
            }
            paperCount = papers.size();
        }
        // Passes the filled list itself, after every row has been added.
        lessonAdapter.setData(papers);
    }

    // setup list
    private void setupList(RecyclerView listView) {
        // The adapter is created empty here and receives its rows from onCreate; rows stack
        // vertically with a divider between them.
        lessonAdapter = new LessonAdapter(this, itemClickListener);
        listView.setAdapter(lessonAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    // 如果该项已锁定，则禁止用户点击
    boolean isLessonLocked(int position) {
        // Only rows whose finished flag is true count as locked; for those the app text under
        // "hintLesson" is shown and true returned, so callers abandon the tap. position must lie
        // within papers.
        if (papers.get(position).finished == false) return false;
        showToast(AppData.getAppInfo("hintLesson"));
        return true;
    }

    /**
     * Keeps the four views of one lesson_item_ch row so binding does not look them up again.
     */
    class LessonHolder extends RecyclerView.ViewHolder {
        ImageView imgLock;
        TextView textTitle, textPage;
        Button btnWord;

        public LessonHolder(View itemView) {
            super(itemView);
            imgLock = itemView.findViewById(R.id.imgLock);
            textTitle = itemView.findViewById(R.id.textTitle);
            textPage = itemView.findViewById(R.id.textPage);
            btnWord = itemView.findViewById(R.id.btnWord);
        }
    }


    /* Lesson Adapter */
    class LessonAdapter extends RecyclerView.Adapter<LessonHolder> {
        private List<EXAM_PAPER> items = new ArrayList<>();
        private LayoutInflater inflater;
        private View.OnClickListener clickListener;
        /**
         * -1 matches no position, so no row is highlighted while it keeps this value.
         */
        private int selectedPosition = -1;

        public LessonAdapter(Context context, View.OnClickListener listener) {
            inflater = LayoutInflater.from(context);
            clickListener = listener;
        }

        @Override
        public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.lesson_item_ch, parent, false);
            return new LessonHolder(view);
        }

        @Override
        public void onBindViewHolder(LessonHolder holder, int position) {
            // The row text is description; the lock icon shows only when finished is true, and the
            // page label and word button are always hidden.
            EXAM_PAPER paper = items.get(position);
            holder.textTitle.setText(paper.description);
            setViewVisible(holder.imgLock, paper.finished);  // 是否已锁定
            setViewVisible(holder.textPage, false);  //页码
            // 按钮
            setViewVisible(holder.btnWord, false);
            // Stored as an Integer; the click listeners read it back through toString and
            // parseIntSafe.
            holder.itemView.setTag(position);
            if (position == selectedPosition) {
                holder.itemView.setBackgroundColor(0x600000ff);
                holder.itemView.setSelected(true);
            }
            if (clickListener != null) {
                // A new wrapper is set on each bind, replacing the listener left from an earlier
                // binding of the recycled view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) clickListener.onClick(view);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setData(List<EXAM_PAPER> data) {
            // Keeps the caller's list reference, so later changes to papers show here; no change
            // notification is sent.
            items = data;
        }

        public void addItem(EXAM_PAPER item) {
            // Appends to the shared list, which is papers once setData has run.
            items.add(item);
        }

    }

}
