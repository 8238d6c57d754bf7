/*
 * Main list screen. onCreate fills the shared anUtils and AppData fields, opens the LocalDatabase,
 * builds up to four tabs from the HomeTab config and two RecyclerView lists, then starts an
 * HttpUpdate check. The handler ties the async steps together: MSG_FILE_READY starts or skips the
 * download, MSG_ALL_DONE re-reads config, shows update prompts, reloads tab 0 and posts a device
 * request, and MSG_POST_RESPONSE brings that reply back. Selecting a tab shows either the content
 * list, backed by bookList, or the settings list, backed by setList. Click listeners turn a view
 * tag back into an index into those lists and set fields on the shared database before starting
 * the next page.
 */
package com.elnelor.ulovelearn;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ai.AIFuncInfo;
import com.elnelor.ai.AppData;
import com.elnelor.ai.PostData;
import com.elnelor.ai.SetInfo;
import com.elnelor.common.BookDown;
import com.elnelor.common.CacheDB;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.KEY_VALUE_INFO;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.LESSON_INFO;
import com.elnelor.ulovelearn.databinding.ActivityMainListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 —— 内容列表页。
 * <ul>
 *   <li>管理顶部 4 个标签页的切换；</li>
 *   <li>在 RecyclerView 中展示书籍列表或设置项列表；</li>
 *   <li>处理点击事件：打开阅读页、单词列表页、书籍详情页或设置页；</li>
 *   <li>启动时异步检查资源更新（HttpUpdate），并接收服务器设备鉴权信息（PostData）。</li>
 * </ul>
 */
public class MainListActivity extends fsActivity {

  /**
   * Sizes tabButtons and bounds the hide loops; onCreate fills only slots 0 to 3, so a larger
   * value would leave null buttons.
   */
  static int TAB_COUNT = 4; // 标签按钮总数

  /**
   * Created first in onCreate; every later view access goes through it.
   */
  ActivityMainListBinding binding;
  /**
   * Also published as GlobalCache.localDatabase; the click handlers set its book fields right
   * before each startPage call.
   */
  LocalDatabase database;

  /** 内容列表适配器（显示书籍条目） */
  ContentAdapter contentAdapter;
  /** 设置列表适配器（显示设置项条目） */
  SimListAdapter setAdapter;
  /** 当前设置项列表数据 */
  List<SetInfo> setList = new ArrayList<>();
  /** AI 功能列表（用于书籍/功能入口）*/
  List<AIFuncInfo> bookList = new ArrayList<>();
  /**
   * Slot i holds the button whose tag is i, as set in setupTabs.
   */
  Button[] tabButtons = new Button[TAB_COUNT];
  /** 标签列表，来自配置项 HomeTab */
  List<KEY_VALUE_INFO> tabList = new ArrayList<>();
  /**
   * Count returned by loadKeyValues for HomeTab; setupTabs indexes tabButtons by entry, so HomeTab
   * must hold at most TAB_COUNT entries.
   */
  int tabCount = 0;
  /** 当前选中的标签索引（0~3） */
  int selectedTab = 0;
  /**
   * Set by checkUpdate for a type 2 update or by showFirstUpdate; nothing in this class clears it,
   * and the prompt's button exits the process.
   */
  boolean updatePending = false;
  /**
   * Built in startDownload; startDownloadTask reads its needDownCount, so MSG_FILE_READY must only
   * arrive after startDownload has run.
   */
  HttpUpdate updater;

// *********************************************************************
//                         HANDLER
  /** 主线程消息处理器：更新检查完成 → 开始下载；全部下载完成 → 后续处理；服务器响应 → 处理设备信息 */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      try {
        if (msg.what == HttpUpdate.MSG_FILE_READY)
          startDownloadTask();
        else if (msg.what == HttpUpdate.MSG_ALL_DONE)
          onDownloadFinish();
        else if (msg.what == PostData.MSG_POST_RESPONSE)
          handleKvMessage((String) msg.obj);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

// *********************************************************************
//                       OPTION CLICK
  /** 点击右上角 "..." 按钮 → 打开意见反馈页（测试模式可见） */
  View.OnClickListener optionClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        startPage(SuggestActivity.class, 0, "1", "");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

// *********************************************************************
//                       TAB CLICK
  /** 点击标签按钮 → 切换到对应标签的内容 */
  View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        // The tag is the Integer index that setupTabs stored, turned to text and parsed back.
        int index = StrCls.parseIntSafe(v.getTag().toString());
        selectTab(index);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

// *********************************************************************
//                       CONTENT CLICK
  /**
   * 点击内容列表条目。
   * 根据当前标签和条目类型决定打开的页面：
   * <ul>
   *   <li>有待处理的更新 → 再次提示更新</li>
   *   <li>评测模式 → 阅读页（ReadActivity）</li>
   *   <li>URL 为 "#" → 忽略</li>
   *   <li>URL 含 "|out" → 外链（openUrl），其余 URL → 内置 WebActivity</li>
   *   <li>"aitranslate" → 词典页（DicActivity）</li>
   *   <li>其余按书籍类型打开章节列表页或对应功能页</li>
   * </ul>
   */
  View.OnClickListener contentClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        // Screen size is re-applied before any page can open.
        anUtils.initScreenSize(anUtils.shortSidePx, anUtils.longSidePx);
        // While an update is pending, every item click shows the update prompt again instead of
        // opening anything.
        if (updatePending) {
          checkUpdate();
        } else {
          // The tag is parsed as an index into bookList; loadBookList adds adapter items in
          // bookList order, so positions match.
          int index = StrCls.parseIntSafe(v.getTag().toString());
          AIFuncInfo ui = bookList.get(index);
          /* 评测模式使用 url 字段为页码，直接打开阅读页 */
          if (AppData.reviewMode) {
            String funcName = ui.funcName;
            int page = StrCls.parseIntSafe(ui.url);
            openReadActivity(funcName, page);
            return;
          }
          if (StrCls.isSameString(ui.url, "#")) {
            // 占位条目，不做处理
          }
          else if (!StrCls.isEmpty(ui.url)) {
            // The split is padded to 2 parts. For example, "page|out" gives ss[0] = "page" and ss[1]
            // = "out", which opens outside the app. Any other suffix goes to WebActivity with the
            // full url.
            String[] ss = StrCls.splitPadded(ui.url, "|", 2);
            if (StrCls.isSameString(ss[1], "out"))
              openUrl(ss[0]);
            else
              startPage(WebActivity.class, 0, ui.funcType, ui.url);
          }
          else if (StrCls.isSameString(ui.funcName, "aitranslate"))
            startPage(DicActivity.class, 0, ui.funcType, "aitranslate", "-1");
          else if (database.containsCategory(ui.funcName) || database.isProductOwned(ui.funcName)) {
            openBookPage(index);
          }
          else {
            // A "wave" product always opens by type; on tab 0 a book that is neither CET4 nor
            // KidWhy opens the chapter list; every other case opens by type.
            String book = database.getGroupBookCode(ui.funcName);
            String prod = database.getProductOfBook(book);
            if (StrCls.isSameString(prod, "wave"))
              openBookByType(index);
            else if (selectedTab == 0 && !database.isCet4Book(ui.funcName) && !database.isKidWhyBook(ui.funcName))
              openBookPage(index);
            else
              openBookByType(index);
          }
        }
      } catch (Exception e) {
      }
    }
  };

// *********************************************************************
//                           SET CLICK
  /**
   * 点击设置列表条目。
   * <ul>
   *   <li>type="test" → 意见反馈页（测试参数）</li>
   *   <li>有 URL → 内置 WebActivity 或 openUrl 外链</li>
   *   <li>name="suggest" → 意见反馈页</li>
   *   <li>name="cache" → 缓存管理（打开 mybook.ini 章节列表）</li>
   * </ul>
   */
  View.OnClickListener setClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        int index = StrCls.parseIntSafe(v.getTag().toString());
        SetInfo si = setList.get(index);
        // Test items hand "test " plus their url to the feedback page.
        if (StrCls.isSameString(si.type, "test")) {
          startPage(SuggestActivity.class, 0, "0", "test " + si.url);
        }
        else if (!StrCls.isEmpty(si.url)) {
          // buildPayUrl runs before the split, so the "|out" check sees the built url; for example
          // a result of "x|out" opens "x" outside the app, any other result opens WebActivity with
          // the item text and the full built url.
          String url = AppData.buildPayUrl(si.url, "", "", "", 1);
          String[] ss = StrCls.splitPadded(url, "|", 2);
          if (StrCls.isSameString(ss[1], "out"))
            openUrl(ss[0]);
          else
            startPage(WebActivity.class, 0, si.text, url);
        }
        else if (StrCls.isSameString(si.name, "suggest")) {
          startPage(SuggestActivity.class, 0);
        } else if (StrCls.isSameString(si.name, "cache")) {
          // Points the shared database at mybook.ini; here fileType receives that file's length,
          // whereas openBookPage sets it to 1.
          database.setBookCode("mybook");
          database.setReviewFuncList("cache");
          database.setReviewFuncList("cache");
          database.bookDirectory = "/mybook.ini";
          database.bookGroup = "清理缓存";
          database.bookType = "";
          database.fileType = FileCls.getFileLength(anUtils.basePath + "/mybook.ini");
          startPage(BookListActivity.class, 0);
        }
      } catch (Exception e) {
      }
    }
  };

  /**
   * Ends with a slash, because openBookByType appends bookCode + ".ini" directly to basePath.
   */
  String getFilesDirPath() {
    return this.getFilesDir().getPath() + "/";
  }

  String getDeviceIdSuffix() {
    // The id is lowercased and cut to its last 30 characters; a 36-character id keeps characters 6
    // to 35, and shorter ids stay whole.
    String id = anUtils.getDeviceId(this).toLowerCase();
    if (id.length() > 30) {
      id = id.substring(id.length() - 30, id.length());
    }
    return id;
  }

  void handleKvMessage(String msg) {
    // Only text containing "KVCode" is parsed; the cmd field routes it, and only "Device" is
    // handled, so any other command is ignored.
    if (!StrCls.contains(msg, "KVCode")) {
      return;
    }
    KVCode json = new KVCode();
    json.parse(msg);
    String cmd = json.getString("cmd");
    if (StrCls.isSameString(cmd, "Device")) {
      handleDeviceInfo(msg);
    }
  }

  /**
   * Parses the reply again. Any status other than "success" stops here; the device right is always
   * stored, but VIP rights and free-play cache are updated only when the reply's vipName is
   * non-empty and equals the current AppData.vipName.
   */
  void handleDeviceInfo(String msg) {
    KVCode json = new KVCode();
    json.parse(msg);
    String status = json.getString("status");
    if (!StrCls.isSameString(status, "success")) {
      return;
    }
    AppData.setDeviceRight(json.getString("rightStr"));
    String vipName = json.getString("vipName");
    if (StrCls.isEmpty(vipName)) return;
    if (!StrCls.isSameString(AppData.vipName, vipName)) return;
    AppData.updateVipInfo(vipName, json.getString("bookRight"), json.getString("movieRight"), json.getString("bindDevice"));
    String freePlayList = json.getString("freePlayList");
    String freePlayCount = json.getString("freePlayCount");
    // Both free-play values go to the "Video" cache section, even when empty.
    AppData.saveCache("Video", "freePlayList", freePlayList);
    AppData.saveCache("Video", "freePlayCount", freePlayCount);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters below: basePath, cacheRoot, externalRoot, fileSuffix and termType are set
    // before setResources, AppData.init and openBook, which receive them as arguments.
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_main_list);
    /* 初始化屏幕尺寸、平台路径与 SDK 版本信息 */
    WindowManager wm = getWindowManager();
    Display display = wm.getDefaultDisplay();
    anUtils.shortSidePx = display.getWidth();
    anUtils.longSidePx = display.getHeight();
    anUtils.basePath = getFilesDirPath();
    // externalRoot receives the release version and cacheRoot the SDK version; openBook gets both
    // joined with a comma.
    anUtils.externalRoot = anUtils.getReleaseVersion();
    anUtils.cacheRoot = anUtils.getSdkVersion();
    anUtils.fileSuffix = getDeviceIdSuffix();
    AppData.versionName = anUtils.getAppVersionName(this);
    StrCls.split("第2季", "(");
    anUtils.setResources(getResources(), getPackageName(), anUtils.basePath);
    anUtils.tempDir = getString(R.string.app_name);
    // termType becomes "Pad-" or "Phone-" plus the model name and is passed to openBook.
    if (anUtils.computeLargeScreen(this)) {
      AppData.termType = "Pad-" + anUtils.getModel();
    }
    else {
      AppData.termType = "Phone-" + anUtils.getModel();
    }
    GlobalCache.debugLog = new DebugCls(null);
    // Resource files are copied out before AppData.init and the database are set up.
    anUtils.saveResource("main_book.txt", true);
    anUtils.saveRawResource("main_setui.txt", true);
    anUtils.saveRawResource("bookconfig.txt");
    /* 按设备标识初始化应用数据 */
    AppData.init(anUtils.fileSuffix);
    database = new LocalDatabase();
    GlobalCache.localDatabase = database;
    /* 初始化本地数据库 */
    database.openBook(anUtils.basePath, AppData.bundId, AppData.deviceId, AppData.deviceId, anUtils.cacheRoot + "," + anUtils.externalRoot, AppData.termType, AppData.versionName);
    /* 初始化标题、选项按钮、标签列表和内容列表 */
    String title = AppData.getConfigOrEmpty("AppInfo", "title");
    binding.textTitle.setText(title);
    setViewVisible(binding.btnOption, AppData.isTestMode());
    binding.btnOption.setOnClickListener(optionClickListener);
    // The buttons must be in tabButtons before setupTabs indexes them.
    tabButtons[0] = binding.btnTab0;
    tabButtons[1] = binding.btnTab1;
    tabButtons[2] = binding.btnTab2;
    tabButtons[3] = binding.btnTab3;
    // onResume runs after onCreate, so its selectTab call finds tabList loaded and both adapters
    // in place.
    setupTabs();
    setupContentList();
    setupSetList();
    /* 启动后台更新检查 */
    startDownload();
  }

  @Override
  protected void onResume() {
    // Re-selects the current tab on every return, reloading whichever list it shows.
    selectTab(selectedTab);
    super.onResume();
  }

  /** 向服务器发送请求，结果通过 handler 返回 */
  void loadRemoteData() {
    // The reply reaches the handler's MSG_POST_RESPONSE branch, which passes it to
    // handleKvMessage.
    GlobalCache.primaryPost.device(AppData.deviceRight, AppData.bookRight, AppData.movieRight, handler);
  }

  void startDownload() {
    // URL prefixes are set before the check so later book pages can use them.
    database.audioUrlPrefix = database.getBookRootUrl("");
    database.videoUrlPrefix = database.getBookRootUrl("video");
    // The updater posts its progress to handler; the check starts with 0 and "Download".
    updater = new HttpUpdate(AppData.rootPath, AppData.dataDir, AppData.rootFile, true, handler);
    updater.checkUpdate(0, "Download");
  }

  /** 从配置项 HomeTab 读取标签列表，设置标签按钮的文字和点击事件 */
  void setupTabs() {
    // Fills tabList and returns how many entries it loaded.
    tabCount = AppData.loadKeyValues("HomeTab", tabList);
    for (int i = 0; i < tabCount; i++) {
      tabButtons[i].setText(tabList.get(i).value);
      // tabClickListener reads this index back from the tag.
      tabButtons[i].setTag(i);
      tabButtons[i].setOnClickListener(tabClickListener);
    }
    // Buttons without a HomeTab entry are hidden.
    for (int i = tabCount; i < TAB_COUNT; i++) {
      tabButtons[i].setVisibility(View.GONE);
    }
  }

  /** 选中标签：更新样式、隐藏/显示书籍头部、切换内容列表或设置列表 */
  void selectTab(int sel) {
    // Also records selectedTab, which loadBookList reads.
    updateTabStyles(sel);
    String code = tabList.get(sel).key.trim();
    String text = tabList.get(sel).value.trim();
    // A tab keyed "about" shows the settings list; any other key shows the book list, and in
    // review mode that key is the book code, for example "abc" loads "abc_icon.jpg".
    if (StrCls.isSameString(code, "about")) {
      setViewVisible(binding.imageBook, false);
      setViewVisible(binding.textBook, false);
      setViewVisible(binding.listTopLine, false);
      setViewVisible(binding.contentList, false);
      setViewVisible(binding.setList, true);
      loadSetItems();
    }
    else {
      /* 评测模式下设置课本头部图片和名称，隐藏/显示书籍标题区 */
      if (AppData.reviewMode) {
        setRoundedImage(binding.imageBook, code + "_icon.jpg", 10);
        // An empty tab text falls back to the app's bookName.
        if (StrCls.isEmpty(text))
          text = AppData.getAppInfo("bookName");
        binding.textBook.setText(text);
      }
      int flag = AppData.reviewMode ? View.VISIBLE : View.GONE;
      binding.imageBook.setVisibility(flag);
      binding.textBook.setVisibility(flag);
      binding.listTopLine.setVisibility(flag);
      setViewVisible(binding.contentList, true);
      setViewVisible(binding.setList, false);
      loadBookList();
    }
  }

  /**
   * 更新标签按钮样式：选中项使用蓝色背景和白色文字，未选项使用深蓝色背景和灰色文字，
   * 超出当前标签数的按钮直接隐藏。
   */
  void updateTabStyles(int sel) {
    selectedTab = sel;
    // Icons get 10 dp of top padding in review mode and none otherwise.
    int paddingTop = AppData.reviewMode ? 10 : 0;
    for (int i = 0; i < TAB_COUNT; i++) {
      // Buttons past tabCount are hidden again on each call.
      if (i >= tabCount) {
        tabButtons[i].setVisibility(View.GONE);
        continue;
      }
      String info = tabList.get(i).info;
      if (i == selectedTab) {
        tabButtons[i].setBackgroundColor(0xFF008AE9); // blue active
        tabButtons[i].setTextColor(Color.WHITE);
        tabButtons[i].setTextSize(12);
        // The icon name is the tab's info plus "_gray40.png"; an id of 0 means no such drawable,
        // and the button's icon and padding are left as they were.
        int normal = anUtils.getDrawableId(info + "_gray40.png");
        if (normal != 0) {
          Drawable iconNormal = ContextCompat.getDrawable(this, normal);
          tabButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, iconNormal, null, null);
          tabButtons[i].setPadding(0, (int) anUtils.dpToPx(paddingTop), 0, 0);
        }
      } else {
        tabButtons[i].setBackgroundColor(0xFF0762B6); // dark blue inactive
        tabButtons[i].setTextColor(0xFF999999); // gray text
        tabButtons[i].setTextSize(12);
        int normal = anUtils.getDrawableId(info + "_gray40.png");
        if (normal != 0) {
          Drawable iconNormal = ContextCompat.getDrawable(this, normal);
          tabButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, iconNormal, null, null);
          tabButtons[i].setPadding(0, (int) anUtils.dpToPx(paddingTop), 0, 0);
        }
      }
    }
  }

  // *********************************************************************
//                     CONTENT LIST ADAPTER
  private void setupContentList() {
    contentAdapter = new ContentAdapter(this, contentClickListener);
    binding.contentList.setAdapter(contentAdapter);
    binding.contentList.setLayoutManager(new LinearLayoutManager(this));
    binding.contentList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
  }

  /**
   * True once extent plus offset reaches the full range, that is, the list shows its bottom; a
   * null view gives false.
   */
  private boolean isScrolledToEnd(RecyclerView listView) {
    if (listView == null) return false;
    return listView.computeVerticalScrollExtent() + listView.computeVerticalScrollOffset() >= listView.computeVerticalScrollRange();
  }

  /**
   * 加载并显示当前标签对应的书籍列表。
   * <ul>
   *   <li>评测模式：从数据库读取课文列表，并交给 BookDown 处理课本资源；</li>
   *   <li>非评测模式首页（tab=0）：显示配套书籍类目列表；</li>
   *   <li>其余非评测模式：显示最近访问的书籍。</li>
   * </ul>
   */
  public void loadBookList() {
    if (AppData.reviewMode) {
      // The selected tab's key is the book code. Each lesson becomes one item with caption title +
      // " " + lessonName and image name code_NN.jpg, NN being the two-digit sortOrder, so
      // sortOrder 3 gives "abc_03.jpg".
      String bookCode = tabList.get(selectedTab).key;
      database.setBookCode(bookCode);
      bookList.clear();
      List<LESSON_INFO> items = database.loadLessonList();
      // The loaded lessons are also kept on the database.
      database.lessonList = items;
      for (int i = 0; i < items.size(); i++) {
        LESSON_INFO item = items.get(i);
        String caption = item.title + " " + item.lessonName;
        String url = String.format("%s_%02d.jpg", bookCode, item.sortOrder);
        AIFuncInfo info = new AIFuncInfo(item.summary, caption, "", url, StrCls.intToString(item.sortOrder));
        bookList.add(info);
      }
      // Book resources are unpacked after the list is built.
      BookDown.unpackAllResources(this, bookCode);
    }
    else if (selectedTab == 0) {
      // bookList then refers to the same list object as database.bookCategories, so changes
      // through one appear in the other.
      AppData.loadAiFuncs(database.bookCategories);
      bookList = database.bookCategories;
    }
    else {
      bookList = database.getRecentSortedBooks();
    }
    // The adapter is rebuilt from bookList in order, which keeps click tags equal to bookList
    // indexes.
    contentAdapter.clear();
    for (int i = 0; i < bookList.size(); i++) {
      AIFuncInfo ui = bookList.get(i);
      contentAdapter.addItem(ui);
    }
    contentAdapter.notifyDataSetChanged();
  }

  void openReadActivity(String bookCode, int currentPage) {
    try {
      // In review mode bookCode is the lesson summary: the word-group key, as BookActivity sets it.
      database.currentUnit = bookCode;
      // currentUnit must be set before loadUiInfo and openAudioFiles; playback status is reset and
      // the page set before ReadActivity starts.
      database.loadUiInfo();
      database.openAudioFiles(database.getBookCode());
      database.playStatus = 0;
      database.setCurrentPage(currentPage);
      startPage(ReadActivity.class, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void openBookPage(int index) {
    try {
      AIFuncInfo ui = bookList.get(index);
      String bookCode = ui.funcName;
      // Each book gets its own audio prefix and the directory "/" + code + ".ini"; only the code
      // "movie" gets bookType "movie", and fileType is fixed at 1.
      database.audioUrlPrefix = database.getBookRootUrl(bookCode);
      String fileName = bookCode + ".ini";
      database.setBookCode(bookCode);
      database.bookGroup = ui.funcType;
      database.setReviewFuncList("");
      if (StrCls.isSameString(bookCode, "movie"))
        database.bookType = "movie";
      else
        database.bookType = "";
      database.bookDirectory = "/" + fileName;
      database.fileType = 1;
      startPage(BookListActivity.class, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 按书籍类型打开：先准备书籍 ini 文件，再根据产品类型跳转到对应页面。
   */
  void openBookByType(int index) {
    AIFuncInfo ui = bookList.get(index);
    String bookCode = ui.funcName;
    // bookGroup starts as funcVersion; the ExamBookActivity branch replaces it with funcType.
    database.bookGroup = ui.funcVersion;
    String book = database.getGroupBookCode(bookCode);
    // For bookCode "b1" in group book "g" the directory is "/g/b1.ini"; b1.ini and b1_pay.ini are
    // copied out, and fileType takes the length of basePath + "b1.ini".
    database.bookDirectory = "/" + book + "/" + bookCode + ".ini";
    anUtils.saveRawResource(bookCode + ".ini");
    database.fileType = FileCls.getFileLength(anUtils.basePath + bookCode + ".ini");
    anUtils.saveRawResource(bookCode + "_pay.ini");
    database.setBookCode(bookCode);
    String prod = database.getProductOfBook(bookCode);
    // Checks run in order: KidWhy books, then the wave, video, paypic and pic products, then a
    // review build or a CET4 book, and anything else opens BookActivity.
    if (database.isKidWhyBook(ui.funcName))
      startPage(AIBookActivity.class, 0, ui.funcName, ui.funcType);
    else if (StrCls.isSameString(prod, "wave") || StrCls.isSameString(prod, "video") || StrCls.isSameString(prod, "paypic") || StrCls.isSameString(prod, "pic"))
      startPage(TrackActivity.class, 0);
    else if (AppData.isReviewBuild() || database.isCet4Book(ui.funcName)) {
      database.bookGroup = ui.funcType;
      startPage(ExamBookActivity.class, 0);
    }
    else {
      startPage(BookActivity.class, 0);
    }
  }

  // *********************************************************************
//                     SET LIST ADAPTER
  private void setupSetList() {
    setAdapter = new SimListAdapter(this, setClickListener);
    binding.setList.setAdapter(setAdapter);
    binding.setList.setLayoutManager(new LinearLayoutManager(this));
    binding.setList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
  }

  private void loadSetItems() {
    setList = AppData.loadSetInfos("SetList");
    setAdapter.clear();
    for (int i = 0; i < setList.size(); i++) {
      SetInfo si = setList.get(i);
      // An entry is enabled when it has a url or its type is "func".
      boolean enabled = !StrCls.isEmpty(si.url) || StrCls.isSameString(si.type, "func");
      setAdapter.addItem(si.text, si.icon, si.color, enabled);
    }
    setAdapter.notifyDataSetChanged();
  }

  // *********************************************************************
//                     UPDATE/DOWNLOAD
  void checkUpdate() {
    String path = AppData.dataDir + AppData.rootFile;
    // Reads the Update section of the root file: a Type of 0 or less, or newVer not above
    // codeVersion, shows nothing. For example Type 1, newVer 12 and codeVersion 10 show a
    // dismissible confirm, while Type 2 marks the update pending and shows an alert.
    int updateType = FileCls.readConfigInt(path, "Update", "Type", 0);
    if (updateType <= 0) return;
    int ver = FileCls.readConfigInt(path, "Update", "newVer", 0);
    if (AppData.codeVersion >= ver) return;
    String title = FileCls.readConfigString(path, "Update", "Title", "更新");
    String text = FileCls.readConfigString(path, "Update", "Text", "");
    if (updateType == 2) {
      updatePending = true;
      showAlert(text, updateClickListener);
    }
    else {
      showConfirm(title, text, updateClickListener, null);
    }
  }

  // 处理第一次发布更新内容
  void showFirstUpdate() {
    // A non-empty "First" text marks the update pending, enables manual open and shows it as an
    // alert.
    String text = CacheDB.getString(AppData.rootFile, "Update", "First", "");
    if (StrCls.isEmpty(text)) {
      return;
    }
    updatePending = true;
    AppData.enableManualOpen();
    showAlert(text, updateClickListener);
  }

  void startDownloadTask() {
    try {
      // Download starts only when the update check found files to fetch; with none, the sync
      // ends here (as BookListActivity.onDownloadReady does).
      if (updater.needDownCount > 0)
        updater.start();
      else
        onDownloadFinish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 下载完成后：检查更新、重新加载配置、刷新列表并请求服务器数据
  void onDownloadFinish() {
    try {
      AppData.logInfo("DownloadFinish");
      CacheDB.refreshFile(AppData.rootFile); // the root file was fetched again: its cached copy is read again
      // Review mode only shows the first-release notice; otherwise the version check runs.
      if (AppData.reviewMode) {
        showFirstUpdate();
      }
      else {
        checkUpdate();
      }
      // Config is reloaded before tab 0's list so the list uses the downloaded data; other tabs
      // reload when selected, and the device request goes out last.
      AppData.loadConfig();
      if (!AppData.reviewMode && selectedTab == 0)
        loadBookList();
      loadRemoteData();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  View.OnClickListener updateClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The Update Url is opened when set, and the process exits in either case.
      String url = FileCls.readConfigString(AppData.dataDir + AppData.rootFile, "Update", "Url", "");
      if (!StrCls.isEmpty(url))
        openUrl(url);
      System.exit(0);
    }
  };

}
