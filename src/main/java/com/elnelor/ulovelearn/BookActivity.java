/*
 * Shows one book's lesson list and gates each lesson, the whole-book word list and the exam behind
 * the user's rights, fetching the needed files before a page opens. onCreate loads the book and
 * its lessons from LocalDatabase, locks the lessons past the configured free count, and builds an
 * adapter of prebuilt rows whose lock icons follow those flags. A click runs a lock check and then
 * checkAccess, which stores the target in pendingAction and asks HttpUpdate for missing files.
 * When nothing is missing the caller opens the page at once; otherwise messageHandler receives the
 * download messages and onDownloadFinished opens the target. Rights can change through the
 * purchase pages (request code 1), device binding or a server rights check, and each of these
 * paths recomputes hasFullAccess and, once it is granted, unlocks every lesson and hides the help
 * view and the buy bar.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.ai.AppData;
import com.elnelor.ai.PostData;
import com.elnelor.common.BookDown;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.KEY_VALUE_INFO;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.ExamDatabase;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.LESSON_INFO;

import java.util.ArrayList;
import java.util.List;

public class BookActivity extends fsActivity {

    Button btnBack;
    ImageView imgBook;
    Button btnEnterPage;
    Button btnWxService;
    Button btnScanPay;
    Button btnWeChat;
    Button btnTaobao;
    Button btnWord;
    TextView textAllWord;
    Button btnExam;
    TextView textExam;
    Button btnRecommend;
    LinearLayout bottomBar;
    ConstraintLayout helpView;
    TextView helpTitle;
    Button helpPlay;

    /**
     * Message code for the progress refresh. It has the same value as MSG_PROGRESS, so ticks from
     * the timer started in onCreate reach this branch of messageHandler, which refreshes the
     * percent only while a download runs.
     */
    private static final int BOOK_DOWNLOAD_MSG = 2;
    private static final int DEFAULT_MODE = 1;
    private static final int MSG_PROGRESS = 2;
    public static int freeLessonMode = 1;
    public static int lastLessonMode = 0;
    public static int lessonPayMode = 2;


    /**
     * Reset together with downloadStartTime and downloadStep in startDownload each time a transfer
     * begins.
     */
    int downloadTick = 0;
    long downloadStartTime = 0;

    DebugCls debugLog;
    LocalDatabase localDb;
    ExamDatabase examDb;

    /**
     * After onCreate this is the same list object as localDb.lessonList. Each entry's finished
     * flag serves as its lock flag: true means locked, and isLessonLocked refuses that lesson.
     */
    List<LESSON_INFO> lessonList = new ArrayList<>();
    ImageView imgService;
    private ListViewAdapter lessonAdapter;
    private ListView lessonListView;
    /**
     * Number of leading lessons left open for users without full access. It is read from the
     * FreeLesson config keyed by the group book code, is 1 when unset, and is also passed to
     * BookDown when the per-lesson download list is built.
     */
    int freeLessonCount = 1;
    /**
     * Fixed in onCreate; the lock loops and the adapter size use it rather than lessonList.size().
     */
    int lessonCount;
    int downloadStep;
    /**
     * Non-empty only for a help-video download, and then onDownloadFinished plays the video
     * instead of acting on pendingAction. downloadFile clears it, so a book download started
     * through that method does not play the video.
     */
    String videoFileName = "";
    boolean isExamMode = false;
    /**
     * True from startDownload until onDownloadFinished. During that time the word, lesson-word and
     * exam buttons ignore clicks, and timer ticks show the download percent.
     */
    boolean isDownloading = false;
    /**
     * What to open when a download ends: a lesson index (0 and up), -1 for the whole-book words,
     * -2 for the exam, -3 for nothing.
     */
    int pendingAction;
    String currentBookId;
    /**
     * True when the book is allowed by the group defaults or is a free book; it is recomputed in
     * onResume and after bind or rights-check replies.
     */
    boolean hasFullAccess;
    /**
     * Created lazily by the first download and reused afterwards; every later call passes its own
     * URL prefix and file to checkUpdate.
     */
    HttpUpdate downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        lessonListView = findViewById(R.id.lessonList);
        btnBack = findViewById(R.id.btnBack);
        btnWxService = findViewById(R.id.btnWxService);
        imgBook = findViewById(R.id.imgBook);
        btnWord = findViewById(R.id.btnAllWord);
        textAllWord = findViewById(R.id.textAllWord);
        btnExam = findViewById(R.id.btnExam);
        textExam = findViewById(R.id.textExam);
        btnScanPay = findViewById(R.id.btnScanPay);
        btnWeChat = findViewById(R.id.btnWeChat);
        btnTaobao = findViewById(R.id.btnTaobao);
        btnRecommend = findViewById(R.id.btnRecommend);
        btnEnterPage = findViewById(R.id.btnEnterPage);
        bottomBar = findViewById(R.id.bottomBar);
        helpView = findViewById(R.id.helpView);
        helpTitle = findViewById(R.id.helpTitle);
        helpPlay = findViewById(R.id.helpPlay);
        imgService = findViewById(R.id.imgService);
        // The service QR image starts hidden until the service button toggles it.
        imgService.setVisibility(View.INVISIBLE);
        setImage(imgService, "wechat_service.jpg");

        btnBack.setOnClickListener(backClickListener);
        btnWxService.setOnClickListener(serviceClickListener);
        btnWord.setOnClickListener(wordClickListener);
        btnExam.setOnClickListener(examClickListener);
        btnScanPay.setOnClickListener(alipayClickListener);
        btnWeChat.setOnClickListener(wechatPayClickListener);
        btnTaobao.setOnClickListener(taobaoClickListener);
        btnRecommend.setOnClickListener(paypalClickListener);
        btnEnterPage.setOnClickListener(lastPageClickListener);
        imgBook.setOnClickListener(lastPageClickListener);
        helpPlay.setOnClickListener(helpClickListener);

        localDb = GlobalCache.localDatabase;
        examDb = GlobalCache.examDatabase;
        debugLog = GlobalCache.debugLog;

        String currentBook = localDb.getBookCode();

        // Free books count as fully accessible here, but the word and exam buttons below depend on
        // isAllowedByGroupDefault alone.
        hasFullAccess = localDb.isAllowedByGroupDefault(currentBook) || localDb.isFreeBook(currentBook);

        localDb.openBookFiles(currentBook);
        localDb.loadUiInfo();

        setTextById(R.id.bookVerText, localDb.bookGroup);
        // lessonCount has to be taken from this list before applyFreeLessons and setupLessonList
        // run, since both loop up to lessonCount. The adapter shows the lock flags that
        // applyFreeLessons writes.
        localDb.lessonList = localDb.loadLessonList();
        lessonList = localDb.lessonList;
        lessonCount = lessonList.size();
        freeLessonCount = AppData.getConfigInt("FreeLesson", localDb.getGroupBookCode(localDb.getBookCode()), 1);
        // Example: 8 lessons with FreeLesson 2 leave indices 0 and 1 open and lock 2 to 7, unless
        // the book is fully accessible.
        applyFreeLessons(freeLessonCount);
        setupLessonList(lessonListView);
        // Reads lessonList.get(0), so it needs a non-empty lesson list.
        updateLastPageButton();
        textAllWord.setText(localDb.isChineseBook() ? "全册生字" : "全册单词");
        setRoundedImage(imgBook, currentBook + "_icon.jpg", 10);

        boolean allowed = localDb.isAllowedByGroupDefault(currentBook);
        setViewVisible(btnWord, allowed);
        setViewVisible(textAllWord, allowed);
        setViewVisible(btnExam, allowed);
        setViewVisible(textExam, allowed);
        // The service button shows only when a service code is configured, is not the literal text
        // null, and its file exists in the data directory.
        boolean service = !StrCls.isEmpty(AppData.serviceCode) && !StrCls.isSameString(AppData.serviceCode, "null") && FileCls.fileExists(AppData.dataDir + AppData.serviceCode);
        setViewVisible(btnWxService, service);

        // Review builds and fully accessible books hide the unlock help. Otherwise it shows only
        // when an unLockHelp URL is configured.
        if (hasFullAccess || AppData.isReviewBuild()) {
            setViewVisible(helpView, false);
        } else {
            String helpUrl = AppData.getUrl("unLockHelp");
            setViewVisible(helpView, helpUrl.length() > 0);
            // All four buy buttons start hidden. Each reappears only when the buyButton config
            // lists its key, and it takes the config value as its label. Unknown keys are ignored,
            // and a repeated key keeps the last label.
            btnScanPay.setVisibility(View.GONE);
            btnWeChat.setVisibility(View.GONE);
            btnTaobao.setVisibility(View.GONE);
            btnRecommend.setVisibility(View.GONE);
            List<KEY_VALUE_INFO> keyValues = new ArrayList<>();
            int count = AppData.loadKeyValues("buyButton", keyValues);
            for (int index = 0; index < count; index++) {
                String key = keyValues.get(index).key;
                if (StrCls.isSameString(key, "alipay")) {
                    btnScanPay.setVisibility(View.VISIBLE);
                    btnScanPay.setText(keyValues.get(index).value);
                } else if (StrCls.isSameString(key, "wechat")) {
                    btnWeChat.setVisibility(View.VISIBLE);
                    btnWeChat.setText(keyValues.get(index).value);
                } else if (StrCls.isSameString(key, "taobao")) {
                    btnTaobao.setVisibility(View.VISIBLE);
                    btnTaobao.setText(keyValues.get(index).value);
                } else if (StrCls.isSameString(key, "paypal")) {
                    btnRecommend.setVisibility(View.VISIBLE);
                    btnRecommend.setText(keyValues.get(index).value);
                }
            }
        }
        // The buy bar stays visible without full access, even in a review build.
        setViewVisible(bottomBar, !hasFullAccess);
        startTimer(100, true, this.messageHandler, MSG_PROGRESS);
    }


    void openExamPage() {
        startPage(ExamBookActivity.class, 0);
        return;
    }

    /**
     * Recomputes access each time the page returns to the front, so rights gained on another page
     * unlock the list here. It relies on lessonAdapter, which onCreate builds first.
     */
    protected void onResume() {
        super.onResume();
        hasFullAccess = localDb.isAllowedByGroupDefault(localDb.getBookCode()) || localDb.isFreeBook(localDb.getBookCode());
        if (hasFullAccess) {
            localDb.pageTurnMode = -1;
            resetLessonSelection();
            helpView.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
        // the account's rights would unlock this book, but this device is not bound yet
        if (!AppData.isReviewBuild() && !hasFullAccess && AppData.hasVipName() && !AppData.isBoundDevice()) {
            // Prompts only when the account's bookRight covers this book. Confirming runs
            // loginClickListener, whose reply comes back through messageHandler to
            // handleBindResult.
            if (localDb.isAllowedByGroup(localDb.getBookCode(), AppData.bookRight)) {
                showConfirm("提示", AppData.getAppInfo("BindHint"), loginClickListener, null);
            }
        }
    }

    /**
     * Routes a server reply posted as MSG_POST_RESPONSE by its cmd field, and ignores replies with
     * any other cmd. The full text is passed on, and each handler parses it again.
     */
    void handleServerMessage(String cmdInfo) {
        KVCode cmd = new KVCode();
        cmd.parse(cmdInfo);
        String command = cmd.getString("cmd");
        if (StrCls.isSameString(command, "BindDevice")) {
            handleBindResult(cmdInfo);
        } else if (StrCls.isSameString(command, "CheckRight")) {
            handleCheckRight(cmdInfo);
        }
    }

    /**
     * On failure shows the server's info text, or a default text when info is missing, and changes
     * nothing. On success stores the returned rights under the current VIP name and then
     * re-evaluates access the same way onResume does.
     */
    void handleBindResult(String resultInfo) {
        KVCode result = new KVCode();
        result.parse(resultInfo);
        String status = result.getString("status");
        if (!StrCls.isSameString(status, "success")) {
            String info = result.getString("info", "绑定失败");
            showToast(info);
            return;
        }
        String bookRight = result.getString("bookRight");
        String movieRight = result.getString("movieRight");
        String device = result.getString("bindDevice");
        AppData.updateVipInfo(AppData.vipName, bookRight, movieRight, device);
        showToast("绑定成功");
        hasFullAccess = localDb.isAllowedByGroupDefault(localDb.getBookCode()) || localDb.isFreeBook(localDb.getBookCode());
        if (hasFullAccess) {
            localDb.pageTurnMode = -1;
            resetLessonSelection();
            helpView.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing on any non-success status. With a VIP name the rights go into the VIP record;
     * otherwise they become the device's own rights. Only a book that is not yet fully accessible
     * is checked again, by group defaults alone, and a new unlock clears all locks and shows a
     * toast.
     */
    void handleCheckRight(String resultInfo) {
        KVCode result = new KVCode();
        result.parse(resultInfo);
        String status = result.getString("status");
        if (!StrCls.isSameString(status, "success"))
            return;
        String bookRight = result.getString("bookRight");
        if (AppData.hasVipName()) {
            String movieRight = result.getString("movieRight");
            String device = result.getString("bindDevice");
            AppData.updateVipInfo(AppData.vipName, bookRight, movieRight, device);
        } else {
            AppData.setDeviceRight(bookRight);
        }
        if (!hasFullAccess) {
            hasFullAccess = localDb.isAllowedByGroupDefault(localDb.getBookCode());
            if (hasFullAccess) {
                localDb.pageTurnMode = -1;
                resetLessonSelection();
                helpView.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                showToast("解锁成功");
            }
        }
    }

    /**
     * Sets each lesson's lock flag and the page and word limits in localDb. With full access every
     * lesson is unlocked, both limits become -1, and the book is marked owned and recent.
     */
    void applyFreeLessons(int freeCount) {
        boolean userInputBook = localDb.isAllowedByGroupDefault(localDb.getBookCode()) || localDb.isFreeBook(localDb.getBookCode());
        if (userInputBook) {
            for (int index = 0; index < lessonCount; index++) {
                lessonList.get(index).finished = false;
            }
            localDb.pageTurnMode = -1;
            localDb.wordCount = -1;
            localDb.setBookOwned(localDb.getBookCode(), true, true);
            localDb.addRecentBook(localDb.getBookCode());
            return;
        }
        // Locks every lesson, then unlocks the first freeCount of them; a freeCount of 0 or less
        // leaves all of them locked.
        for (int index = 0; index < lessonCount; index++) {
            lessonList.get(index).finished = true;
        }
        for (int index = 0; index < lessonCount; index++) {
            if (index < freeCount) {
                lessonList.get(index).finished = false;
            }
        }
        // The page limit is the first locked lesson's sortOrder, capped at the first lesson's
        // sortOrder plus 10, and wordCount is that lesson's index. Example: sortOrders 5, 12 and
        // 20 with freeCount 1 give page 12 and index 1. With freeCount 2, the third lesson's 20 is
        // capped to 15 and the index is 2.
        int front = lessonList.get(0).sortOrder + 10;
        for (int index = 0; index < lessonCount; index++) {
            if (lessonList.get(index).finished) {
                localDb.pageTurnMode = lessonList.get(index).sortOrder;
                if (localDb.pageTurnMode > front) {
                    localDb.pageTurnMode = front;
                }
                localDb.wordCount = index;
                return;
            }
        }
        // Reached only when no lesson is locked, that is, when freeCount is at or above
        // lessonCount.
        localDb.wordCount = 1;
        localDb.pageTurnMode = 1;
    }

    /**
     * Request code 1 comes from the purchase pages: with a valid login token the server rights
     * check is posted, and handleCheckRight handles its reply. Request code 2 comes from the
     * reading page, and the last-page button is then refreshed from the stored LastPage.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            boolean loginOk = AppData.isCheckTokenValid();
            if (loginOk) {
                GlobalCache.primaryPost.checkRight(AppData.vipName, AppData.deviceId, AppData.termType, messageHandler);
            }
        } else if (requestCode == 2) {
            updateLastPageButton();
        }
    }

    /**
     * Clears both the lock icon and the lock flag of every row, so the icons and isLessonLocked
     * agree afterwards.
     */
    void resetLessonSelection() {
        for (int index = 0; index < lessonCount; index++) {
            lessonAdapter.setLockVisible(index, false);
            lessonList.get(index).finished = false;
        }
    }

    /**
     * Shows the resume button only when the stored LastPage lies beyond the first lesson's page;
     * the default 0 hides it. Example: with the first lesson at page 5, LastPage 12 shows the
     * label of page 12, while LastPage 5 hides the button.
     */
    void updateLastPageButton() {
        int lastPage = localDb.getConfigInt("LastPage", localDb.getBookCode(), 0);
        if (lastPage > lessonList.get(0).sortOrder) {
            String info = localDb.getPageLabel(lastPage);
            btnEnterPage.setText(info);
            btnEnterPage.setVisibility(View.VISIBLE);
        } else {
            btnEnterPage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Item clicks go to onLessonClick and any exception is dropped. The selection listener does
     * nothing, and the long-click listener returns false, so a long press is not consumed.
     */
    void setupLessonList(ListView lessonListView) {
        lessonAdapter = new ListViewAdapter();
        lessonListView.setAdapter(lessonAdapter);
        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id1) {
                try {
                    onLessonClick(position);
                } catch (Exception e) {
                }
            }
        });
        lessonListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id1) {
            }

            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
        lessonListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id1) {
                return false;
            }
        });
    }

    /**
     * Shows the hintLesson text as a toast when the lesson is locked, so callers simply return on
     * true.
     */
    boolean isLessonLocked(int position) {
        boolean locked = lessonList.get(position).finished;
        if (!locked) {
            return false;
        }
        String hint = AppData.getAppInfo("hintLesson");
        showToast(hint);
        return true;
    }

    /**
     * Sets the current unit and page in localDb and opens the audio files before starting the
     * reading page with request code 2. Ownership and the recent list are recorded after the start
     * call.
     */
    void openReadPage(String title, int page) {
        try {
            localDb.currentUnit = title;
            localDb.openAudioFiles(localDb.getBookCode());
            localDb.playStatus = 0;
            localDb.setCurrentPage(page);
            startPage(ReadActivity.class, 2);
            localDb.setBookOwnedState(localDb.getBookCode(), hasFullAccess);
            localDb.addRecentBook(localDb.getBookCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Review builds open the lesson's word page and skip checkAccess. Otherwise a false from
     * checkAccess means a download was started or refused, and onDownloadFinished later opens the
     * lesson through pendingAction.
     */
    void onLessonClick(int position) {
        if (isLessonLocked(position))
            return;
        LESSON_INFO lesson = lessonList.get(position);
        if (AppData.isReviewBuild()) {
            openWordPage(lessonList.get(position).summary);
            return;
        }
        if (!checkAccess(position))
            return;
        openReadPage(lesson.summary, lesson.sortOrder);
    }

    /**
     * Word pages start with request code 0, which onActivityResult does not handle.
     */
    void openWordPage(String title) {
        localDb.currentUnit = title;
        localDb.openWordFiles(localDb.getBookCode());
        startPage(WordActivity.class, 0, title, "");
        localDb.setBookOwnedState(localDb.getBookCode(), hasFullAccess);
        localDb.addRecentBook(localDb.getBookCode());
    }

    /**
     * With full access, returns the book's end page. Otherwise returns the page of the first
     * locked lesson, or the end page when no lesson is locked.
     */
    int getStartPosition() {
        if (hasFullAccess) {
            return localDb.getEndPage();
        }
        LESSON_INFO lesson;
        for (int index = 0; index < lessonCount; index++) {
            lesson = lessonList.get(index);
            if (lesson.finished) {
                return lesson.sortOrder;
            }
        }
        return localDb.getEndPage();
    }

    // which: lesson index, -1 for the whole book's words, -2 for the exam
    boolean checkAccess(int which) {
        if (AppData.isReviewBuild())
            return true;
        // Without full access, the whole-book words and the exam are refused outright, while
        // lessons go on to the download check.
        if (!hasFullAccess && which < 0) {
            showToast("付费用户才能使用此功能");
            return false;
        }
        String currentBook = localDb.getBookCode();
        String groupBook = localDb.getGroupBookCode(currentBook);
        String prefix = localDb.getPrefixOf(groupBook);
        String filePath;
        int size;
        // Full access, a group whose prefix is pic, or a whole-book target fetch the book's single
        // _pay.ini list from the group folder, with the size given by BookDown.getPayFileSize.
        if (hasFullAccess || StrCls.isSameString(prefix, "pic") || which < 0) {
            filePath = "/" + groupBook + "/" + currentBook + "_pay.ini";
            size = BookDown.getPayFileSize(currentBook + ".ini", currentBook + "_pay.ini");
            pendingAction = which;
            return downloadFile(filePath, size, "");
        }
        // In the other case BookDown writes a per-unit list, built from the lessons and the free
        // count, into this file, and the file's length is passed as the expected size.
        filePath = currentBook + "_unit.ini";
        BookDown.copyAllLessonPayFiles(filePath, currentBook, freeLessonCount, lessonList);
        size = FileCls.getFileLength(filePath);
        pendingAction = which;
        return downloadFile(filePath, size, "");
    }

    /**
     * Clearing videoFileName keeps onDownloadFinished from playing a help video after a book
     * download. The skip list is set again before every check.
     */
    boolean downloadFile(String filePath, int size, String skipList) {
        videoFileName = "";
        if (downloader == null) {
            downloader = new HttpUpdate(localDb.audioUrlPrefix, BaseDB.dataDir, filePath, localDb.resUpdateEnabled, messageHandler);
        }
        downloader.setSkipList(skipList);
        int result = downloader.checkUpdate(localDb.audioUrlPrefix, BaseDB.dataDir, filePath, size);
        // Callers open the target at once only when checkUpdate returns 0. Any other result leaves
        // opening to the download messages, which act on pendingAction. checkUpdate posts
        // MSG_FILE_READY with 0 too, so that message must then open nothing.
        if (result == 0)
            pendingAction = -3;
        return result == 0;
    }

    Button.OnClickListener backClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener serviceClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                toggleViewVisibility(imgService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requires isAllowedByGroupDefault, so free books get the HintText toast here even though
     * hasFullAccess holds for them. currentLessonIndex -1 marks the whole-book list before
     * checkAccess(-1) runs.
     */
    Button.OnClickListener wordClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                String inputName = localDb.getBookCode();
                boolean allowed = localDb.isAllowedByGroupDefault(inputName);
                if (!allowed) {
                    String mustMsg = AppData.getAppInfo("HintText");
                    showToast(mustMsg);
                    return;
                }
                if (isDownloading)
                    return;
                localDb.currentLessonIndex = -1;
                boolean allowedAccess = checkAccess(-1);
                if (allowedAccess) {
                    openWordPage("all");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener alipayClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                String groupBook = localDb.getGroupBookCode(localDb.getBookCode());
                // All four buy buttons open WebActivity with request code 1, so returning from it
                // triggers the rights check in onActivityResult. This payMode passes the book's
                // word position to setBit, while the other three buttons pass examType.
                int payMode = StrCls.setBit(0, localDb.getWordPosition(localDb.getBookCode()), 1);
                String payUrl = localDb.buildPayUrl("payUrl", "alipay", "book", groupBook, payMode);
                startPage(WebActivity.class, 1, "支付宝扫码购买", payUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener wechatPayClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                String groupBook = localDb.getGroupBookCode(localDb.getBookCode());
                int payMode = StrCls.setBit(0, GlobalCache.localDatabase.examType, 1);
                String payUrl = localDb.buildPayUrl("payUrl", "wechat", "book", groupBook, payMode);
                startPage(WebActivity.class, 1, "微信扫码购买", payUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener taobaoClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                String groupBook = localDb.getGroupBookCode(localDb.getBookCode());
                int payMode = StrCls.setBit(0, GlobalCache.localDatabase.examType, 1);
                String payUrl = localDb.buildPayUrl("payUrl", "taobao", "book", groupBook, payMode);
                startPage(WebActivity.class, 1, "淘宝购买", payUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener paypalClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                String groupBook = localDb.getGroupBookCode(localDb.getBookCode());
                int payMode = StrCls.setBit(0, GlobalCache.localDatabase.examType, 1);
                String payUrl = localDb.buildPayUrl("payUrl", "paypal", "book", groupBook, payMode);
                startPage(WebActivity.class, 1, "PayPal购买", payUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the post servers from the postUrl config before the bind request, and handleBindResult
     * receives the reply through messageHandler. Exceptions are dropped.
     */
    Button.OnClickListener loginClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                String postUrl = AppData.getConfig("Url", "postUrl", "");
                GlobalCache.primaryPost.setServers(postUrl);
                GlobalCache.primaryPost.bindDevice(AppData.vipName, AppData.deviceId, AppData.termType, messageHandler);
            } catch (Exception e) {
            }
        }
    };

    Button.OnClickListener lastPageClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                // A stored LastPage of 0 starts from the first lesson's page, and the unit title
                // is looked up from that page.
                int lastPage = localDb.getConfigInt("LastPage", localDb.getBookCode(), 0);
                if (lastPage == 0) {
                    lastPage = lessonList.get(0).sortOrder;
                }
                String title = localDb.getLessonNameOfPage(lastPage);
                openReadPage(title, lastPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener lessonWordClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                if (isDownloading)
                    return;
                // The button's tag holds the lesson index set in buildWordItemView. A lesson
                // click's lock and access checks apply here too before the word page opens.
                int lessonIndex = StrCls.parseIntSafe(v.getTag().toString());
                boolean locked = isLessonLocked(lessonIndex);
                if (locked)
                    return;
                LESSON_INFO lessonInfo = lessonList.get(lessonIndex);
                boolean allowed = checkAccess(lessonIndex);
                if (allowed) {
                    openWordPage(lessonInfo.summary);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener examClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                if (isDownloading)
                    return;
                String currentBook = localDb.getBookCode();
                // The exam stays locked until the last lesson is unlocked. Example: 10 lessons
                // with 2 free leave index 9 locked, so the hint toast shows.
                boolean locked = isLessonLocked(lessonCount - 1);
                if (locked)
                    return;
                boolean allowed = checkAccess(-2);
                if (!allowed)
                    return;
                // If the word files fail to open, the method shows a toast and stops before the
                // test page.
                boolean opened = localDb.openWordFiles(currentBook);
                if (!opened) {
                    showToast("openWordConfig failed");
                    return;
                }
                localDb.recordCount = LocalDatabase.DEFAULT_PAGE_NUMBER;
                localDb.currentUnit = "all";
                startPage(TestReadyActivity.class, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener helpClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            try {
                String url = AppData.getUrl("unLockHelp");
                // A URL without downhttp is opened directly. With it, the marker becomes http and
                // the video's file name decides the rest: a copy already under basePath plays at
                // once, and otherwise the video is downloaded and then played by
                // onDownloadFinished.
                if (!StrCls.contains(url, "downhttp")) {
                    openUrl(url);
                    return;
                }
                String realUrl = url.replaceAll("downhttp", "http");
                String baseMovie = FileCls.getFileName(realUrl);
                videoFileName = FileCls.getFileName(realUrl);
                if (FileCls.fileExists(anUtils.basePath + baseMovie)) {
                    startPage(VideoActivity.class, 0, "1", anUtils.basePath + baseMovie);
                } else {
                    downloadVideo(realUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes a one-line download list for the video, passes the list's own length as the expected
     * size, and shows a progress dialog before checkUpdate. pendingAction is left unchanged,
     * because videoFileName takes priority when the download ends.
     */
    void downloadVideo(String realUrl) {
        String directory = FileCls.getParentPath(realUrl);
        videoFileName = FileCls.getFileName(realUrl);
        FileCls.writeText(LocalDatabase.dataDir + "video_down.ini", videoFileName + "|14193416");
        int size = FileCls.getFileLength(LocalDatabase.dataDir + "video_down.ini");
        showProgress("正在下载...", 60);
        if (downloader == null) {
            downloader = new HttpUpdate(directory, BaseDB.dataDir, "video_down.ini", localDb.resUpdateEnabled, messageHandler);
        }
        downloader.checkUpdate(directory, BaseDB.dataDir, "video_down.ini", size);
    }

    /**
     * Created while the activity is constructed, on the main thread, so all download and server
     * callbacks run there. An exception from any branch is printed and dropped.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            try {
                if (message.what == HttpUpdate.MSG_FILE_READY) {
                    onDownloadReady();
                } else if (message.what == HttpUpdate.MSG_ALL_DONE) {
                    onDownloadFinished();
                } else if (message.what == HttpUpdate.MSG_FILE_DOWNLOADED) {
                    updateDownloadProgress();
                } else if (message.what == BOOK_DOWNLOAD_MSG) {
                    if (downloader != null && isDownloading) {
                        int progress = downloader.getProgress();
                        String info = String.format("正在下载[%d%%]...", progress);
                        updateProgressMessage(info);
                    }
                } else if (message.what == PostData.MSG_POST_RESPONSE) {
                    String cmdInfo = (String) message.obj;
                    handleServerMessage(cmdInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a transfer only when files are missing and their total size is positive; otherwise it
     * finishes at once and opens the pending target. The dialog's duration estimate assumes about
     * 30 KB per second: 3,072,000 bytes give 3000 KB and 100 seconds.
     */
    void onDownloadReady() {
        try {
            if (downloader.needDownCount > 0 && downloader.totalSize > 0) {
                int duration = downloader.totalSize / 1024 / 30;
                startDownload(duration);
            } else {
                onDownloadFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isDownloading blocks the word, lesson-word and exam buttons and lets timer ticks show the
     * percent until onDownloadFinished clears it.
     */
    void startDownload(int durationSec) {
        showProgress("正在下载课本[0%]", durationSec);
        downloader.start();
        isDownloading = true;
        downloadStep = 0;
        downloadTick = 0;
        downloadStartTime = System.currentTimeMillis();
    }

    /**
     * A help video takes priority and returns before ownership is recorded. Otherwise
     * pendingAction picks the lesson, the exam or the whole-book words; -3 opens nothing, yet
     * ownership and the recent list are still recorded.
     */
    void onDownloadFinished() {
        try {
            updateProgressMessage("下载完成");
            dismissProgress();
            isDownloading = false;
            if (!StrCls.isEmpty(videoFileName)) {
                startPage(VideoActivity.class, 0, "1", anUtils.basePath + videoFileName);
                return;
            }
            if (pendingAction >= 0) {
                localDb.openAudioFiles(localDb.getBookCode());
                openReadPage(lessonList.get(pendingAction).summary, lessonList.get(pendingAction).sortOrder);
            } else if (pendingAction == -2) {
                localDb.openWordFiles(localDb.getBookCode());
                localDb.recordCount = LocalDatabase.DEFAULT_PAGE_NUMBER;
                localDb.currentUnit = "all";
                startPage(TestReadyActivity.class, 0);
            } else if (pendingAction == -1) {
                openWordPage("all");
            }
            localDb.setBookOwnedState(localDb.getBookCode(), hasFullAccess);
            localDb.addRecentBook(localDb.getBookCode());
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the dialog here as well, so it goes away even when the failure came before
            // the first dismiss.
            dismissProgress();
        }
    }

    /**
     * Runs on each MSG_FILE_DOWNLOADED message, between the timer refreshes.
     */
    void updateDownloadProgress() {
        String info = String.format("正在下载[%d%%]...", downloader.getProgress());
        updateProgressMessage(info);
    }

    /**
     * Builds one row view per lesson up front and returns those same views from getView, ignoring
     * convertView. Because of this, setLockVisible can change a row directly and the change
     * persists. The row count stays at the lessonCount seen at construction.
     */
    public class ListViewAdapter extends BaseAdapter {
        View[] lessonViews;
        int itemCount;

        public ListViewAdapter() {
            lessonViews = new View[lessonCount];
            int index;
            LESSON_INFO lesson;
            String title;
            for (index = 0; index < lessonViews.length; index++) {
                lesson = lessonList.get(index);
                title = lesson.title + " " + lesson.lessonName;
                // Each row's label joins the title and the lesson name with a space, and its lock
                // icon starts from the lesson's finished flag.
                lessonViews[index] = buildLessonItemView(title, localDb.getPageLabel(lesson.sortOrder), lesson.imageName, lesson.finished, lesson.remark, index);
            }
        }

        public int getCount() {
            return lessonViews.length;
        }

        public View getItem(int position) {
            return lessonViews[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Row with a word button whose tag carries the lesson index for lessonWordClickListener.
         * Without an action the button is invisible but keeps its space.
         */
        private View buildWordItemView(String label, String page, String lockInfo, String detail, boolean locked, boolean hasAction, int lessonIndex) {
            LayoutInflater inflater = (LayoutInflater) BookActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View wordItem = inflater.inflate(R.layout.lesson_item2, null);
            ImageView lockImg = wordItem.findViewById(R.id.imgLock);
            setViewVisible(lockImg, locked);

            TextView title = wordItem.findViewById(R.id.textTitle);
            title.setText(label);

            Button btnLesson = wordItem.findViewById(R.id.btnWord);
            if (hasAction) {
                btnLesson.setTag(lessonIndex);
                btnLesson.setOnClickListener(lessonWordClickListener);
            } else {
                btnLesson.setVisibility(View.INVISIBLE);
            }
            return wordItem;
        }

        /**
         * A missing image name removes the icon from the layout, while a failed 160 by 160 rounded
         * load only hides it and keeps its space. The word button is removed from these rows.
         */
        private View buildLessonItemView(String label, String page, String imageName, boolean locked, boolean hideRemark, int lessonIndex) {
            LayoutInflater inflater = (LayoutInflater) BookActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View lessonItem = inflater.inflate(R.layout.lesson_item, null);
            ImageView lockImg = lessonItem.findViewById(R.id.imgLock);
            setViewVisible(lockImg, locked);

            ImageView iconImg = lessonItem.findViewById(R.id.imgIcon);
            if (StrCls.isEmpty(imageName)) {
                iconImg.setVisibility(View.GONE);
            } else {
                boolean ok = setScaledRoundedImage(iconImg, imageName, 160, 160, 20);
                if (!ok) {
                    iconImg.setVisibility(View.INVISIBLE);
                }
            }
            TextView title = lessonItem.findViewById(R.id.textTitle);
            title.setText(label);

            TextView pageText = lessonItem.findViewById(R.id.textPage);
            pageText.setText("page " + page);

            Button wordButton = lessonItem.findViewById(R.id.btnWord);
            wordButton.setVisibility(View.GONE);
            return lessonItem;
        }

        /**
         * Variant row that shows the page label in square brackets and has no word button.
         */
        private View buildChineseItemView(String label, String page, boolean locked, boolean hasAction, int lessonIndex) {
            LayoutInflater inflater = (LayoutInflater) BookActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View chineseItem = inflater.inflate(R.layout.lesson_item_ch, null);
            ImageView lockImg = chineseItem.findViewById(R.id.imgLock);
            setViewVisible(lockImg, locked);

            TextView title = chineseItem.findViewById(R.id.textTitle);
            title.setText(label);

            TextView pageText = chineseItem.findViewById(R.id.textPage);
            pageText.setText("[" + page + "]");

            Button wordButton = chineseItem.findViewById(R.id.btnWord);
            wordButton.setVisibility(View.GONE);
            return chineseItem;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return lessonViews[position];
        }

        /**
         * INVISIBLE rather than GONE keeps the row's layout unchanged when the lock icon is
         * hidden.
         */
        public void setLockVisible(int lessonIndex, boolean visible) {
            ImageView imgLock = getItem(lessonIndex).findViewById(R.id.imgLock);
            if (visible) {
                imgLock.setVisibility(View.VISIBLE);
            } else {
                imgLock.setVisibility(View.INVISIBLE);
            }
        }
    }
}
