/*
 * Lists the books of the current group in a grid and, before the list is built, can have
 * HttpUpdate fetch missing files, so a book opens only after its data is on disk. onCreate reads
 * shared state from GlobalCache.localDatabase, sets up buttons and the optional fast-find and pay
 * bars, then calls checkDownload. That either rebuilds the grid at once or starts the downloader,
 * whose messages come back through messageHandler to onDownloadReady, onDownloadFinished and the
 * progress methods. clickedPosition is shared by these paths: -1 means rebuild the list when files
 * are ready, and a valid index means open that book. Opening a book writes its fields into localDb
 * before starting the next activity, which reads them from there.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnelor.ai.AppData;
import com.elnelor.common.CacheDB;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.KEY_VALUE_INFO;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.BOOK_ITEM;
import com.elnelor.struct.LESSON_INFO;
import com.elnelor.uictrl.SimpleAdapter;
import com.elnelor.ulovelearn.databinding.ActivityBookListBinding;

import java.util.ArrayList;
import java.util.List;

public class BookListActivity extends fsActivity {
    List<BOOK_ITEM> bookList = new ArrayList<>();
    /**
     * Fast-find entries, either movie search keys or provinces. Each key is shown as a label, and
     * its value becomes the search key in reloadBookList.
     */
    List<KEY_VALUE> fastFindList = new ArrayList<>();
    String bookDirectory, bookCode;
    LocalDatabase localDb;
    /**
     * Set to false in onCreate and read nowhere in this class.
     */
    boolean pendingFlag;
    /**
     * Also holds the saved title while the search box is open, so findClickListener treats a
     * non-empty value as "search is open".
     */
    String searchKeyword;
    HttpUpdate downloader;
    /**
     * Index into fastFindList of the chosen filter, or -1 when the full list is shown.
     */
    int selectedFastFind = -1;
    int pendingCount;
    int bookCount, fastFindCount;
    /**
     * Book waiting to be opened once its download ends, or -1 when finished downloads should only
     * rebuild the list.
     */
    int clickedPosition;
    /**
     * The fast-find list shows an "all" row at position 0, so list row n maps to fastFindList[n -
     * 1]. For example, row 3 maps to fastFindList.get(2).
     */
    static int fastFindOffset = 1;
    boolean deleteMode;
    SimpleAdapter fastFindAdapter;
    DebugCls debugLog;
    private BookGridAdapter bookAdapter;
    ActivityBookListBinding binding;

    /**
     * Receives HttpUpdate events on the UI thread. Any what value that matches none of the three
     * constants is treated as a status text in msg.obj. Exceptions are printed so that one bad
     * message cannot end the handler.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == HttpUpdate.MSG_FILE_READY) {
                    onDownloadReady();
                } else if (msg.what == HttpUpdate.MSG_ALL_DONE) {
                    onDownloadFinished();
                } else if (msg.what == HttpUpdate.MSG_FILE_DOWNLOADED) {
                    updateDownloadProgress();
                } else {
                    updateProgressMessage((String) msg.obj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener fastFindClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The row index comes from the clicked view's tag. A tag that cannot be parsed
                // goes through StrCls.parseIntSafe.
                int index = StrCls.parseIntSafe(v.getTag().toString());
                setViewInvisible(binding.fastFindList, true);
                setViewInvisible(binding.editKeyword, true);
                fsActivity.hideSoftKeyboard(BookListActivity.this);
                // Row 0 is the "all" entry. It clears the filter and forces a fresh download check
                // through resetTitle.
                if (index == 0) {
                    searchKeyword = "";
                    resetTitle();
                } else {
                    String subTitle;
                    // Movie and textbook groups differ only in the title text: "搜索：key" for
                    // movies, "key英语" for textbooks. Both then store the filter, recheck downloads
                    // and show the pay bar.
                    if (localDb.isMovieBook()) {
                        subTitle = "搜索：" + fastFindList.get(index - fastFindOffset).key;
                        binding.textTitle.setText(subTitle);
                        searchKeyword = "";
                        selectedFastFind = index - fastFindOffset;
                        checkDownload(false);
                        setViewInvisible(binding.bottomBar, false);
                    } else {
                        subTitle = fastFindList.get(index - fastFindOffset).key + "英语";
                        binding.textTitle.setText(subTitle);
                        searchKeyword = "";
                        selectedFastFind = index - fastFindOffset;
                        checkDownload(false);
                        setViewInvisible(binding.bottomBar, false);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    View.OnClickListener alipayClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The visible title is stored as the book group before the pay URL is built, so a
                // filtered title such as "广东英语" is what the purchase page sees.
                localDb.bookGroup = binding.textTitle.getText().toString();
                int bits = 0;
                // Folds the tag of every listed book into one int through StrCls.setBit, so the
                // URL names exactly the books in the current, possibly filtered, list.
                for (int i = 0; i < bookCount; i++) {
                    bits = StrCls.setBit(bits, bookList.get(i).tag, 1);
                }
                String bookCode = localDb.getGroupBookCode(localDb.getBookCode());
                String url = localDb.buildPayUrl("payUrl", "alipay", "book", bookCode, bits);
                startPage(WebActivity.class, 0, "支付宝扫码购买", url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener wechatPayClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                localDb.bookGroup = binding.textTitle.getText().toString();
                int bits = 0;
                for (int i = 0; i < bookCount; i++) {
                    bits = StrCls.setBit(bits, bookList.get(i).tag, 1);
                }
                String bookCode = localDb.getGroupBookCode(localDb.getBookCode());
                String url = localDb.buildPayUrl("payUrl", "wechat", "book", bookCode, bits);
                startPage(WebActivity.class, 0, "微信扫码购买", url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener taobaoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Unlike the Alipay and WeChat handlers, this one leaves localDb.bookGroup as it is.
            try {
                int bits = 0;
                for (int i = 0; i < bookCount; i++) {
                    bits = StrCls.setBit(bits, bookList.get(i).tag, 1);
                }
                String bookCode = localDb.getGroupBookCode(localDb.getBookCode());
                String url = localDb.buildPayUrl("payUrl", "taobao", "book", bookCode, bits);
                startPage(WebActivity.class, 0, "淘宝购买", url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener serviceClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                toggleViewVisibility(binding.imgService);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Adds the "all" row with index 0, then one row per fast-find key numbered from 1, matching
     * fastFindOffset. Rows are added to the existing adapter, so a second call would append
     * duplicates.
     */
    public void refreshFastFindAdapter() {
        fastFindAdapter.addItem(localDb.isMovieBook() ? "所有电影" : "全国课本", "", 0);
        for (int i = 0; i < fastFindCount; i++) {
            fastFindAdapter.addItem(fastFindList.get(i).key, "", i + 1);
        }
        fastFindAdapter.notifyDataSetChanged();
    }

    View.OnClickListener findClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Without fast-find data this button is the refresh icon set in onCreate. A click
                // forces a new download check that deletes the cached index.
                if (fastFindCount == 0) {
                    checkDownload(true);
                    return;
                }
                // Closes search: hides the box and the list, and puts the saved title back.
                if (!StrCls.isEmpty(searchKeyword)) {
                    fsActivity.hideSoftKeyboard(BookListActivity.this);
                    setViewVisible(binding.editKeyword, false);
                    binding.textTitle.setText(searchKeyword);
                    searchKeyword = "";
                    binding.fastFindList.setVisibility(View.INVISIBLE);
                } else {
                    // Opens search: saves the title in searchKeyword, shows the keyword box and
                    // toggles the fast-find list.
                    searchKeyword = binding.textTitle.getText().toString();
                    setViewVisible(binding.editKeyword, true);
                    binding.textTitle.setText("");
                    toggleViewVisibility(binding.fastFindList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // With nothing listed there is nothing to select, so the saved list file is
                // removed instead of entering delete mode.
                if (bookCount == 0) {
                    CacheDB.deleteFile("mybook.ini");
                    return;
                }
                deleteMode = !deleteMode;
                if (!deleteMode) {
                    binding.btnDel.setText("删除");
                } else {
                    binding.btnDel.setText("取消");
                    // The counter restarts at zero each time delete mode is entered.
                    binding.btnDelAll.setText("删除(0)");
                }
                setViewVisible(binding.deleteBar, deleteMode);
                bookAdapter.setCheckMode(deleteMode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener deleteAllClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if (bookAdapter.getCheckedCount() == 0) {
                    return;
                }
                showConfirm("提示", "确认要删除选中的课本吗？",
                        confirmDeleteListener, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Runs after the user confirms in the dialog from deleteAllClickListener.
     */
    View.OnClickListener confirmDeleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Checked states must be read before reloadBookList, because that call builds a
                // new adapter in which every book is unchecked.
                for (int i = 0; i < bookCount; i++) {
                    if (bookAdapter.isChecked(i)) {
                        localDb.deleteBookFiles(bookList.get(i).bookCode);
                    }
                }
                deleteMode = false;
                binding.btnDel.setText("删除");
                setViewVisible(binding.deleteBar, deleteMode);
                bookAdapter.setCheckMode(deleteMode);
                reloadBookList();
                // Once every book is deleted, the saved list file is removed as well.
                if (bookCount == 0) {
                    CacheDB.deleteFile("mybook.ini");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener retryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Posts code 11111 with an empty text to messageHandler, so it goes through the
                // same dispatch as downloader messages.
                anUtils.sendMessage(messageHandler, 11111, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_book_list);

        binding.btnBack.setOnClickListener(backClickListener);
        binding.btnDel.setOnClickListener(deleteClickListener);
        binding.btnFind.setOnClickListener(findClickListener);
        binding.btnDelAll.setOnClickListener(deleteAllClickListener);

        binding.btnScanPay.setOnClickListener(alipayClickListener);
        binding.btnWeChat.setOnClickListener(wechatPayClickListener);
        binding.btnTaobao.setOnClickListener(taobaoClickListener);
        binding.btnService.setOnClickListener(serviceClickListener);

        // Every later step reads and writes this shared LocalDatabase instance. Opened books also
        // get their parameters through it.
        localDb = GlobalCache.localDatabase;
        debugLog = GlobalCache.debugLog;
        deleteMode = false;
        binding.deleteBar.setVisibility(View.INVISIBLE);
        binding.editKeyword.setVisibility(View.INVISIBLE);
        binding.fastFindList.setVisibility(View.INVISIBLE);
        binding.btnFind.setVisibility(View.INVISIBLE);
        binding.imgService.setVisibility(View.INVISIBLE);
        setImage(binding.imgService, "wechat_service.jpg");

        bookCount = 0;
        bookDirectory = localDb.bookDirectory;
        bookCode = localDb.getBookCode();
        pendingFlag = false;
        // The title is the part of bookGroup before the first comma. For example, "Grade 3,PEP"
        // shows "Grade 3".
        String[] groupParts = StrCls.splitPadded(localDb.bookGroup, ",", 2);
        binding.textTitle.setText(groupParts[0]);
        // Only the personal "mybook" list can delete books, and only "mall" books get the record
        // button.
        setViewVisible(binding.btnDel, StrCls.isSameString(bookCode, "mybook"));
        setViewVisible(binding.btnRecord, localDb.bookType.equals("mall"));
        setViewVisible(binding.btnFind, !AppData.isReviewBuild());

        // Only the "enbook" and "movie" groups get fast-find: movie search keys for movie books, a
        // province list for the rest. Other groups reuse btnFind as a refresh button.
        if (StrCls.isSameString(bookCode, "enbook") || StrCls.isSameString(bookCode, "movie")) {
            if (localDb.isMovieBook()) {
                fastFindCount = localDb.loadFastFindKeys(fastFindList);
            } else {
                fastFindCount = localDb.loadProvinceList(fastFindList);
            }
            setImageButtonBitmap(binding.btnFind, "btn_find.png");
            // This label is replaced with "删除(0)" when delete mode is entered.
            binding.btnDelAll.setText(localDb.isMovieBook() ? "显示所有电影" : "显示所有英语课本");
            setupFastFind();
            binding.editKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            binding.editKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // The search action hides the keyboard and the box and lists matching books.
                    // Returning false leaves the default IME handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        fsActivity.hideSoftKeyboard(BookListActivity.this);
                        searchBooks();
                        setViewInvisible(binding.editKeyword, true);
                        setViewInvisible(binding.fastFindList, true);
                    }
                    return false;
                }
            });
        } else {
            setImageButtonBitmap(binding.btnFind, "btn_refresh.png");
        }

        String productId = localDb.findGroupOfWord(bookCode);
        // A group counts as free in a review build or when its name contains "免费" or "Free". Free
        // groups and groups without a product id get no pay bar.
        boolean forFree = AppData.isReviewBuild() || StrCls.contains(localDb.bookGroup, "免费") || StrCls.contains(localDb.bookGroup, "Free");
        if (!StrCls.isEmpty(productId) && !forFree) {
            binding.btnScanPay.setVisibility(View.GONE);
            binding.btnWeChat.setVisibility(View.GONE);
            binding.btnTaobao.setVisibility(View.GONE);
            binding.btnService.setVisibility(View.GONE);

            // Every pay button is hidden first. Only keys "alipay", "wechat" and "taobao" in the
            // "buyButton" config make their button visible, with the configured label.
            List<KEY_VALUE_INFO> titles = new ArrayList<>();
            int count = AppData.loadKeyValues("buyButton", titles);
            for (int i = 0; i < count; i++) {
                String key = titles.get(i).key;
                if (StrCls.isSameString(key, "alipay")) {
                    binding.btnScanPay.setVisibility(View.VISIBLE);
                    binding.btnScanPay.setText(titles.get(i).value);
                } else if (StrCls.isSameString(key, "wechat")) {
                    binding.btnWeChat.setVisibility(View.VISIBLE);
                    binding.btnWeChat.setText(titles.get(i).value);
                } else if (StrCls.isSameString(key, "taobao")) {
                    binding.btnTaobao.setVisibility(View.VISIBLE);
                    binding.btnTaobao.setText(titles.get(i).value);
                }
            }

            binding.bottomBar.setVisibility(View.VISIBLE);
        } else {
            binding.bottomBar.setVisibility(View.GONE);
        }
        // By default the downloader works on the book directory. An owned product in a known
        // category uses its own index path instead, for example "/enbook/enbook.ini" for bookCode
        // "enbook".
        String path = localDb.bookDirectory;
        String audioRoot;
        if (localDb.containsCategory(bookCode)) {
            audioRoot = localDb.getBookRootUrl(bookCode);
            if (localDb.isProductOwned(bookCode)) {
                path = String.format("/%s/%s.ini", bookCode, bookCode);
            }
        } else {
            // Books outside a known category take their download root from the prefix of their
            // group's book code.
            String prefix = localDb.getGroupBookCode(bookCode);
            prefix = localDb.getPrefixOf(prefix);
            audioRoot = localDb.getBookRootUrl(prefix);
        }

        // Must exist before checkDownload, which calls downloader.checkUpdate whenever downloads
        // apply.
        downloader = new HttpUpdate(audioRoot, BaseDB.dataDir, path, localDb.resUpdateEnabled, messageHandler);
        // The first check only builds the list and opens no book.
        clickedPosition = -1;
        checkDownload(false);

        // The "cache" review function opens the activity in delete mode with the toggle button
        // hidden.
        if (StrCls.isSameString(localDb.reviewFuncList, "cache")) {
            deleteMode = true;
            setViewVisible(binding.deleteBar, deleteMode);
            bookAdapter.setCheckMode(deleteMode);
            binding.btnDel.setVisibility(View.INVISIBLE);
        }
    }

    private void setupFastFind() {
        fastFindAdapter = new SimpleAdapter(this, fastFindClickListener);
        binding.fastFindList.setAdapter(fastFindAdapter);
        // The fast-find list is a RecyclerView with a vertical layout and dividers. Its rows come
        // from refreshFastFindAdapter.
        binding.fastFindList.setLayoutManager(new LinearLayoutManager(this));
        binding.fastFindList.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));

        refreshFastFindAdapter();
    }

    /**
     * Leaves the fast-find filter: restores the group title, clears the selection and forces a
     * download check. Because of the force, checkDownload deletes the cached index first.
     */
    void resetTitle() {
        setViewInvisible(binding.editKeyword, true);
        String[] groupParts = StrCls.splitPadded(localDb.bookGroup, ",", 2);
        binding.textTitle.setText(groupParts[0]);
        selectedFastFind = -1;
        checkDownload(true);

        setViewInvisible(binding.bottomBar, true);
    }

    void searchBooks() {
        String key = binding.editKeyword.getText().toString().replaceAll("　", "");
        bookList.clear();
        // A keyword search does not use selectedFastFind. The grid is rebuilt from the matching
        // items.
        bookCount = localDb.loadBookItems(bookCode, key, bookList);
        setupBookGrid(binding.bookList);
    }

    /**
     * Five columns on large screens, three otherwise. Each call installs a new adapter, which
     * drops all check marks.
     */
    void setupBookGrid(GridView bookGrid) {
        if (anUtils.isLargeScreen()) {
            bookGrid.setNumColumns(5);
        } else {
            bookGrid.setNumColumns(3);
        }
        bookAdapter = new BookGridAdapter();
        bookGrid.setAdapter(bookAdapter);
        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    onBookClick(pos);
                } catch (Exception ignored) {
                }
            }
        });
        bookGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, android.view.View v, int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Returning false leaves long presses unconsumed.
        bookGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, android.view.View v, int pos, long id) {
                return false;
            }
        });
    }

    /**
     * Builds one cell per book when constructed and keeps the cells. Lock and check icons
     * therefore stay as they were set, because getView never rebuilds a cell. The adapter's size
     * is fixed at bookCount when it is created.
     */
    public class BookGridAdapter extends BaseAdapter {
        View[] cells;
        boolean[] checkedStates;

        public BookGridAdapter() {
            cells = new View[bookCount];
            checkedStates = new boolean[bookCount];
            for (int i = 0; i < cells.length; i++) {
                BOOK_ITEM book = bookList.get(i);
                // The book's chapterCode is split at the first comma into a main label and a
                // second label. For example, "Unit 1,A" shows "Unit 1" and "A".
                String[] groups = StrCls.splitPadded(book.chapterCode, ",", 2);
                cells[i] = createCell(groups[0], groups[1], book.imageName, book.locked, i);
                checkedStates[i] = false;
            }
        }

        // Number of elements
        public int getCount() {
            return cells.length;
        }

        // Get the nth element (zero based)
        public View getItem(int i) {
            return cells[i];
        }

        // Use the array index as a unique id
        public long getItemId(int i) {
            return i;
        }

        private View createCell(String group, String bookId, String imageName, boolean locked, int index) {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, because the cell is only added to the grid later through
            // getView.
            View cell = inflater.inflate(R.layout.book_cell, null);
            ImageView lock = cell.findViewById(R.id.imgLock);
            setViewVisible(lock, locked);
            ImageView img = cell.findViewById(R.id.imgBook);
            Bitmap bmp = anUtils.loadBitmap(imageName);
            img.setImageBitmap(bmp);
            TextView text = cell.findViewById(R.id.textView);
            text.setText(group);
            TextView text2 = cell.findViewById(R.id.textView2);
            // The second label is hidden when that part of chapterCode is empty.
            if (!StrCls.isEmpty(bookId)) {
                text2.setText(bookId);
            } else {
                text2.setVisibility(View.INVISIBLE);
            }
            ImageView check = cell.findViewById(R.id.imgCheck);
            // Check icons start hidden. setCheckMode shows them in delete mode.
            setViewVisible(check, false);
            return cell;
        }

        /**
         * The recycled view argument is ignored, and the prebuilt cell at position i is always
         * returned.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            return cells[i];
        }

        public void setLocked(int i, boolean locked) {
            View cell = getItem(i);
            ImageView lock = cell.findViewById(R.id.imgLock);
            if (locked) {
                lock.setVisibility(View.VISIBLE);
            } else {
                lock.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Shows or hides every check icon. Turning the mode on sets each icon to the unchecked
         * image but leaves checkedStates unchanged.
         */
        void setCheckMode(boolean checkMode) {
            for (int i = 0; i < getCount(); i++) {
                View cell = cells[i];
                ImageView check = cell.findViewById(R.id.imgCheck);
                setViewVisible(check, checkMode);
                if (checkMode) {
                    setImageResource(check, R.drawable.check_n);
                }
            }
        }

        /**
         * The stored state and the icon are updated together, so isChecked matches what the user
         * sees.
         */
        void setChecked(int i, boolean checked) {
            View cell = cells[i];
            ImageView check = cell.findViewById(R.id.imgCheck);
            checkedStates[i] = checked;
            if (checked) {
                setImageResource(check, R.drawable.check_p);
            } else {
                setImageResource(check, R.drawable.check_n);
            }
        }

        boolean isChecked(int i) {
            return checkedStates[i];
        }

        /**
         * Loops over the activity's bookCount. That equals the adapter size because both
         * list-loading paths set bookCount just before building a new adapter.
         */
        int getCheckedCount() {
            int count = 0;
            for (int i = 0; i < bookCount; i++) {
                if (checkedStates[i])
                    count++;
            }
            return count;
        }
    }

    void onBookClick(int pos) {
        try {
            // In delete mode a tap only flips the book's check mark and updates the counter. For
            // example, two checked books show "删除(2)".
            if (deleteMode) {
                boolean checked = bookAdapter.isChecked(pos);
                bookAdapter.setChecked(pos, !checked);
                int checkedCount = bookAdapter.getCheckedCount();
                binding.btnDelAll.setText(String.format("删除(%d)", checkedCount));
                return;
            }

            BOOK_ITEM book = bookList.get(pos);
            String productType = localDb.getProductOfBook(bookCode);
            // Locked picture books are blocked unless this is a review build.
            if (StrCls.isSameString(productType, "pic") && book.locked && !AppData.isReviewBuild()) {
                showAlert("该绘本需要付费购买才能使用。");
                return;
            }
            // Tags of 12 or more mark a group entry rather than a book. Its fields become the
            // current book state in localDb, and a new BookListActivity lists its contents.
            if (book.tag >= 12) {
                localDb.mainBookCode = book.bookCode;
                localDb.setBookCode(book.bookCode);
                localDb.bookGroup = book.chapterCode;
                localDb.bookDirectory = book.chapterName;
                localDb.fileType = book.pageCount;
                localDb.audioUrlPrefix = localDb.getBookRootUrl(productType);
                startPage(BookListActivity.class, 0);
                return;
            }
            String pathName = book.bookCode;
            // When an audio URL prefix is set, the tapped book's directory is checked for updates
            // first. clickedPosition lets the handler open it once the files are ready.
            if (!StrCls.isEmpty(localDb.audioUrlPrefix)) {
                localDb.audioUrlPrefix = localDb.getBookRootUrl(productType);
                pathName = book.chapterName;
                clickedPosition = pos;
                downloader.checkUpdate(localDb.audioUrlPrefix, LocalDatabase.dataDir, pathName, book.pageCount);
            } else {
                openBook(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips downloading and lists at once when there is no audio prefix, in a review build, or for
     * the personal "mybook" list. When fileType is -100 or lower, nothing is done.
     */
    void checkDownload(boolean forceUpdate) {
        // This check reloads the list; it opens no book that was tapped before.
        clickedPosition = -1;
        if (StrCls.isEmpty(localDb.audioUrlPrefix) || AppData.isReviewBuild() || StrCls.isSameString(bookCode, "mybook")) {
            reloadBookList();
        } else if (localDb.fileType > -100) {
            int type = localDb.fileType;
            // A forced check deletes the cached index file and uses type 1 instead of the stored
            // fileType.
            if (forceUpdate) {
                type = 1;
                FileCls.deleteFile(bookCode + ".ini");
            }
            int ret = downloader.checkUpdate(type, "");
            // A negative result means the check is still running. The progress dialog stays until
            // a handler message dismisses it.
            if (ret < 0) {
                showProgress("请等待...", 30);
            }
        }
    }

    void reloadBookList() {
        String key = "";
        // Builds the search key from the chosen fast-find entry. Movie values are used as they
        // are, while textbook values go through addEnglishGroups. With no selection the key is
        // empty.
        if (selectedFastFind >= 0) {
            key = localDb.isMovieBook() ? fastFindList.get(selectedFastFind).value :
                    localDb.addEnglishGroups(fastFindList.get(selectedFastFind).value);
        }
        bookList.clear();
        bookCount = localDb.loadBookItems(bookCode, key, bookList);
        setupBookGrid(binding.bookList);
    }

    void onDownloadReady() {
        try {
            // Files are still missing, so the transfer is started. onDownloadFinished will handle
            // the result once it ends.
            if (downloader.needDownCount > 0) {
                showProgress("请等待...", 60);
                downloader.start();
            } else {
                // Nothing to download. The range check keeps a stale position from opening the
                // wrong book after the list changed.
                if (clickedPosition >= 0 && clickedPosition < bookCount) {
                    openBook(clickedPosition);
                } else {
                    reloadBookList();
                }
                dismissProgress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void onDownloadFinished() {
        try {
            // Either rebuilds the list after a general update or opens the book whose tap started
            // this download.
            if (clickedPosition < 0) {
                reloadBookList();
            } else {
                openBook(clickedPosition);
            }
            dismissProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void updateDownloadProgress() {
        // The doubled percent sign prints a literal "%". For example, progress 45 shows
        // "请等待[45%]...".
        String msg = String.format("请等待[%d%%]...", downloader.getProgress());
        updateProgressMessage(msg);
    }

    /**
     * Copies the book's fields into localDb first, because the activity started next reads its
     * book from there.
     */
    void openBook(int pos) {
        BOOK_ITEM book = bookList.get(pos);
        localDb.setBookCode(book.bookCode);
        localDb.setBookGroup(book.chapterCode);
        localDb.examType = book.tag;
        localDb.bookDirectory = book.chapterName;
        localDb.fileType = book.pageCount;
        String productType = localDb.getProductOfBook(book.bookCode);
        // Movie books go to MovieBookActivity. "wave", "video" and "paypic" products go to
        // TrackActivity, and "pic" books open in the reader. Other books open in the exam view for
        // review builds or the "exam" function, otherwise in BookActivity.
        if (localDb.isMovieBook()) {
            startPage(MovieBookActivity.class, 0);
        } else if (StrCls.isSameString(productType, "wave") || StrCls.isSameString(productType, "video") || StrCls.isSameString(productType, "paypic")) {
            startPage(TrackActivity.class, 0);
        } else if (StrCls.isSameString(productType, "pic")) {
            openPicBook(-1);
        } else {
            if (AppData.isReviewBuild() || localDb.isInReviewFuncList("exam")) {
                startPage(ExamBookActivity.class, 0);
            } else {
                startPage(BookActivity.class, 0);
            }
        }
    }

    /**
     * Loads the book and audio config, stopping with an alert if either fails. It then sets
     * playback and page state in localDb before starting ReadActivity.
     */
    void openPicBook(int curStudyCount) {
        if (!localDb.openBookFiles(localDb.getBookCode())) {
            showAlert("openBookConfig failed");
            return;
        }
        if (!localDb.openAudioFiles(localDb.getBookCode())) {
            showAlert("openReadConfig failed");
            return;
        }
        localDb.playStatus = 0;
        localDb.loadUiInfo();
        int curPage = localDb.getContinuePage();
        int pageIndex;
        localDb.setCurrentPage(curPage);
        // Books allowed by the group default or marked free ignore curStudyCount.
        boolean noPay = localDb.isAllowedByGroupDefault(localDb.getBookCode()) || localDb.isFreeBook(localDb.getBookCode());
        // A lesson index is used only when one is passed and the book is not free. The lesson's
        // sortOrder then becomes the page-turn mode. The only call in this class passes -1, so
        // that branch always sets both values to -1.
        if (curStudyCount >= 0 && !noPay) {
            localDb.wordCount = curStudyCount;
            List<LESSON_INFO> lessons = localDb.loadLessonList();
            pageIndex = lessons.get(curStudyCount).sortOrder;
            localDb.pageTurnMode = pageIndex;
        } else {
            localDb.pageTurnMode = -1;
            localDb.wordCount = -1;
        }
        startPage(ReadActivity.class, 0);
    }
}
