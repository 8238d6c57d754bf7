/*
 * Shows the paper history for the exam chosen in ExamBookActivity and starts ExamTestActivity,
 * either on a past paper or on a newly built one. Its input arrives through shared examDb fields
 * such as examName, examCode, recordSize and examType. For the two practice sets the rows are page
 * numbers computed from the entry count; for other exams they come from examDb.loadHistory. A new
 * paper is built locally, encoded as a "|"-joined result string and posted to messageHandler.
 * There handleGenerateResult saves it and sets paperId before the test screen opens.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.StrCls;
import com.elnelor.data.ExamDatabase;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.EXAMHIS_PAPER;

import java.util.ArrayList;
import java.util.List;

// 准备进入考试界面
public class ExamReadyActivity extends fsActivity {
    LocalDatabase localDb;
    ExamDatabase examDb;
    Button btnBack, btnNew, btnDel;
    TextView textTitle;
    RecyclerView hisListView;
    HistoryAdapter historyAdapter;
    boolean busy;
    /**
     * Rows of the list; the adapter shares this list, and itemClickListener indexes it by the row
     * tag.
     */
    private List<EXAMHIS_PAPER> histories = new ArrayList<>();   // exam history

    /**
     * Passed to loadHistory as the limit on past papers read.
     */
    static int maxHistory = 100;
    int historyCount, questionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_ready);
        busy = false;

        btnBack = findViewById(R.id.btnBack);
        btnDel  = findViewById(R.id.btnDel);
        btnNew  = findViewById(R.id.btnNew);
        textTitle = findViewById(R.id.textTitle);
        hisListView = findViewById(R.id.hisListView);

        localDb = GlobalCache.localDatabase;
        examDb = GlobalCache.examDatabase;

        // The delete-all button stays hidden on this screen.
        btnDel.setVisibility(View.INVISIBLE);       // 删除全部历史
        btnBack.setOnClickListener(finishClickListener);
        btnNew.setOnClickListener(newExamClickListener);
        textTitle.setText(examDb.examCode);

        // recordSize set by ExamBookActivity is the question count of a new paper; zero or
        // negative falls back to 10.
        questionCount = examDb.recordSize;
        if (questionCount <= 0) questionCount = 10;
        // The practice sets cannot start a new paper; they list one row per page of their entries.
        if (examDb.examName.equals("重点题目练习")) {
            btnNew.setVisibility(View.INVISIBLE);
            historyCount = loadPracticePages("mark");
        }
        else if (examDb.examName.equals("错题重做练习")) {
            btnNew.setVisibility(View.INVISIBLE);
            historyCount = loadPracticePages("error");
        }
        else {
            btnNew.setVisibility(View.VISIBLE);
            historyCount = examDb.loadHistory(localDb.getBookCode(), examDb.examName, histories, maxHistory);
        }

        // 刷新列表
        setupList(hisListView);
        historyAdapter.setData(histories);

    }

    // One row per page of recordSize entries of a practice set: scoreText is the 1-based page that
    // ExamTestActivity reads as paperId, title the set's name.
    int loadPracticePages(String set) {
        // Ceiling division: 23 entries with recordSize 10 give (23 + 9) / 10 = 3 pages, labelled
        // "1" to "3"; zero entries give no rows.
        int pages = (examDb.countPaperEntries(set) + examDb.recordSize - 1) / examDb.recordSize;
        for (int i = 1; i <= pages; i++) {
            EXAMHIS_PAPER page = new EXAMHIS_PAPER();
            page.scoreText = String.valueOf(i);
            page.title = examDb.examName;
            histories.add(page);
        }
        return pages;
    }

    // setup list
    private void setupList(RecyclerView listView) {
        // The adapter gets itemClickListener, so tapping a row opens that paper.
        historyAdapter = new HistoryAdapter(this, itemClickListener);
        listView.setAdapter(historyAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    // 开始新试卷
    View.OnClickListener newExamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // handleGenerateResult dismisses the progress when the result arrives through
            // messageHandler: "success|bookId|title|paperId|hdr|q…", the paper made from past papers
            // and the book's default questions, numbered by its time.
            showProgress("正在生成试卷");
            // buildPaperQuestions fills lines, which must hold at least four entries or the set
            // and remove calls below throw.
            List<String> lines = new ArrayList<>();
            examDb.buildPaperQuestions(localDb.getBookCode(), examDb.examName, examDb.examType, questionCount, lines);
            // Worked trace: [a, b, c, d, e, …] becomes [a, b, T, e, …], where T is the current
            // time as twelve digits, and the message is "success|a|b|T|e|…". handleGenerateResult
            // then takes values[2] = b as examName and values[3] = T as paperId.
            lines.set(2, StrCls.formatUnixTime(StrCls.unixTimeSeconds(), "yyMMddHHmmss"));
            lines.remove(3);
            // Posted through the handler, so the result is handled in a later message on the
            // handler's looper, after onClick returns.
            messageHandler.obtainMessage(0, "success|" + StrCls.joinList(lines, "|")).sendToTarget();
        }
    };

    // 已做过的试卷列表中的项目载入后，点击其按钮时
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row tag is the position; paperId takes scoreText, which for practice rows is the
            // page number, and examName takes the row title.
            String tag = view.getTag().toString();
            int index = StrCls.parseIntSafe(tag);
            EXAMHIS_PAPER paper = histories.get(index);
            examDb.paperId = paper.scoreText;
            examDb.examName = paper.title;          // 试卷名称
            startPage(ExamTestActivity.class, 0);
        }
    };


    void handleGenerateResult(String result) {
        // Dismissed first so every return path below clears the progress shown by
        // newExamClickListener.
        dismissProgress();
        if (StrCls.isEmpty(result)) {
            showToast("连接服务器失败");
            return;
        }
        // values[0] is the status: "fail" shows values[1], or a generic message when that is
        // empty, and anything other than "success" also counts as a failure.
        String[] values = StrCls.splitPadded(result, "|", 10);
        int count = values.length;
        if (values[0].equals("fail")) {
            if (values[1].equals("")) {
                showToast("生成试卷失败");
            }
            else {
                showToast(values[1]);
            }
            return;
        }
        else if (StrCls.isSameString(values[0], "success") == false) {
            showToast("生成试卷失败");
            return;
        }

        // Records the lesson index the same way ExamBookActivity does before a test screen opens.
        localDb.recordCount = localDb.currentLessonIndex;
        // values[2] 试卷类别名--> examName
        // values[3] 试卷编号
        examDb.examName = values[2];
        examDb.paperId = values[3];
        // examName and paperId are stored in examDb before savePaper receives the whole split
        // array and its length, and before the test screen starts.
        examDb.savePaper(values, count);
        startPage(ExamTestActivity.class, 0);
    }

    // 消息接收处理函数
    public Handler messageHandler = new Handler() {
        // Every message's obj is treated as the result string; any exception from parsing or
        // starting the page is printed and the message dropped.
        @Override
        public void handleMessage(Message msg) {
            try {
                handleGenerateResult((String) msg.obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };


    /**
     * Keeps the title and page label of one simple_item row.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView textTitle, textPage;

        public HistoryHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textPage = itemView.findViewById(R.id.textPage);
        }
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
        private List<EXAMHIS_PAPER> items = new ArrayList<>();
        private LayoutInflater inflater;
        private View.OnClickListener clickListener;
        private int selectedPosition = -1;

        public HistoryAdapter(Context context, View.OnClickListener listener) {
            inflater = LayoutInflater.from(context);
            clickListener = listener;
        }

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.simple_item, parent, false);
            return new HistoryHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position) {
            EXAMHIS_PAPER paper = items.get(position);
            // The row text is "试卷" followed by scoreText, e.g. page 2 shows "试卷2".
            holder.textTitle.setText("试卷" + paper.scoreText);
            setViewVisible(holder.textPage, false); // 不显示页码
            // This Integer position is what itemClickListener parses back into an index into
            // histories.
            holder.itemView.setTag(position);
            if (position == selectedPosition) {     // 选中项目突出显示
                holder.itemView.setBackgroundColor(0x600000ff);
                holder.itemView.setSelected(true);
            }
            if (clickListener != null) {
                // Each bind sets a new wrapper, replacing the listener left on a recycled row.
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

        public void setData(List<EXAMHIS_PAPER> data) {
            // Keeps the caller's list itself, so the adapter reads histories directly; no change
            // notification is sent.
            items = data;
        }

        public void addItem(EXAMHIS_PAPER item) {
            items.add(item);
        }
    }

}
