/*
 * Holds the state of the open book and turns its text databases and config files into lessons,
 * pages, hot regions, word lists, exams, repeat marks and access decisions. openBook must run
 * first: it sets up the inherited storage, creates the random generator and loads user.ini.
 * openBookFiles then sets bookCode, which nearly every file name here is built from, as in
 * bookCode + "_book.txt". Page navigation and word collection read the public lessonList, which no
 * method here fills, so callers must store a lesson list into it first. Rights come from AppData
 * config lists and bit masks, and ownership is recorded as '|'-separated lines in mybook.ini and
 * <code>_pay.ini under dataDir.
 */
package com.elnelor.data;

import android.os.Handler;

import com.elnelor.ai.AIFuncInfo;
import com.elnelor.ai.AppData;
import com.elnelor.common.BookDown;
import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;
import com.elnelor.common.CTextDB;
import com.elnelor.common.CacheDB;
import com.elnelor.common.CacheTable;
import com.elnelor.common.ConfigFile;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.INT_POINT;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.KVCode;
import com.elnelor.common.KVDic;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.struct.BOOK_INFO;
import com.elnelor.struct.BOOK_ITEM;
import com.elnelor.struct.ExamData;
import com.elnelor.struct.FLOAT_POINT;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.struct.LESSON_INFO;
import com.elnelor.struct.PLAYFILE_INFO;
import com.elnelor.struct.REPEAT_MARK;
import com.elnelor.struct.SETUI_INFO;
import com.elnelor.struct.TrackInfo;
import com.elnelor.struct.UI_INFO;
import com.elnelor.struct.USERSET_INFO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LocalDatabase extends BaseDB{
    public static int	EXAM_LISTEN_WRITE = 1;//听录音写单词
    public static int	EXAM_CHINESE_FOR_WORD = 2;//看单词选中文
    public static int	EXAM_ENGLISH_FOR_CHINESE = 3;//看中文选单词
    public static int	EXAM_WRITE_ENGLISH = 4;//看中文写单词
    /**
     * Has no initializer, so it is 0. The exam builders compare examType against these five
     * values, and randomAnswerIndex treats 0 to EXAM_WRITE_ENGLISH as bit positions.
     */
    public static int	EXAM_LISTEN_CHOICE_WORD;//听录音选单词

    //课本配置行中各字段的序号
    public static int	FIELD_INDEX_PRODUCT = 2;
    /**
     * Column indexes into a '|'-split book row. loadBookItems and the mybook.ini methods read
     * columns 3, 4 and 5 (book code, chapter name, page count) by literal index instead.
     */
    public static int	FIELD_INDEX_TAG = 6;
    public static int	FIELD_INDEX_7 = 7;
    public static int	FIELD_INDEX_8 = 8;
    public static int	FIELD_INDEX_9 = 9;
    public static int	FIELD_INDEX_10 = 10;
    public static int	FIELD_INDEX_PRICE = 11;
    public static int	FIELD_INDEX_12 = 12;
    /**
     * Row state column. loadBookItems skips a row holding 2, and isBookInMyBooks treats 2 as
     * removed. updateMyBookFlag writes "1" when an order is recorded.
     */
    public static int	FIELD_INDEX_VIP_STATE = 13;

    public static int	OPTION_NONE;
    public static int	OPTION_FIRST = 1;
    public static int	OPTION_SECOND = 2;
    public static int	OPTION_THIRD = 3;
    public static int	FLAG_NONE;
    public static int	FLAG_FIRST = 1;
    public static int	FLAG_SECOND = 2;
    /** Written into recordCount (which nothing reads) for a whole-book test; 0 by default. */
    public static int	DEFAULT_PAGE_NUMBER;

    /**
     * Most file names are built from this code. isChineseBook, isMathBook and getBookPrefix read
     * its first two characters, and getVolumeDigit reads its second-to-last character.
     */
    String		bookCode;
    /**
     * Set in openBook from textDbFile without its last character. getGroupBookCode and
     * loadLessonList read it as a fallback group and as the FreeLesson key.
     */
    public String	mainBookCode; //主课本代码
    public String bookGroup; //课本组代码
    public String bookDirectory; //课本文件夹
    public int fileType;

    public int examType;
    /**
     * buildExamList shuffles for "随机" and keeps only words in the error file for "错题". Any other
     * value keeps the builder's order.
     */
    public String examFilter; //练习过滤
    public int wordCount;
    public String reviewFuncList; //评测功能列表
    /**
     * containsCategory matches entries on funcName. findGroupOfWord loads book lists only from
     * entries whose funcType is non-empty.
     */
    public List<AIFuncInfo> bookCategories = new ArrayList<AIFuncInfo>();
    /**
     * Each entry's sortOrder is its first page and lessonId its last page, as loadLessonList
     * assigns them. isFirstPage reads element 0, so the list must not be empty when paging
     * backward.
     */
    public List<LESSON_INFO> lessonList = new ArrayList<>();
    CTextDB pageDb = new CTextDB(); //页面文件
    CTextDB waveDb = new CTextDB(); //音频文件
    ConfigFile textConfig = new ConfigFile(); //句子文本文件
    ConfigFile wordExtEncConfig = new ConfigFile();	//单词扩展信息
    ConfigFile scriptConfig = new ConfigFile(); //脚本文件
    /**
     * selectLessonByName copies this db's rowIndex into currentLessonIndex, which
     * getCurrentLessonName and getCurrentLessonSplitPage then move to.
     */
    CTextDB lessonDb = new CTextDB(); //课文信息文件

    CTextDB wordDb = new CTextDB(); //单词数据文件
    CTextDB wordWaveDb = new CTextDB(); //单词音频文件
    ConfigFile repeatMarkConfig = new ConfigFile(); //重复标记配置文件

    /**
     * Kept sorted by startPage, then startHot. Every change is written back through
     * repeatMarkConfig as keys mark0, mark1, and so on.
     */
    List<REPEAT_MARK> repeatMarks = new ArrayList<>();
    public USERSET_INFO userSettings = new USERSET_INFO();//用户设置
    public UI_INFO uiInfo = new UI_INFO();
    public int pageCountHint;
    public String bookType = "";
    public ConfigFile userConfig = new ConfigFile(); //用户基本配置
    /**
     * loadLessonList overwrites this from the FreeLesson config keyed by mainBookCode. A value of
     * 0 or below locks no lessons.
     */
    public int freeLessonCount = 1;
    public int playStatus = 0;
    /**
     * A negative value makes getCurrentLessonName return "" without touching lessonDb.
     */
    public int currentLessonIndex; //当前课程序号
    public String currentUnit; //当前单元: the word-group key, a lesson summary, a paper title or "all"
    public int totalItems;
    public int designWidth = 640;
    public int designHeight = 960;
    String userIniPath;
    /**
     * loadWordsForLesson replaces this list. Both exam builders iterate it, and fillMarks and
     * fillPhonetics write into its items.
     */
    public List<HOT_INFO> wordList = new ArrayList<HOT_INFO>();
    /**
     * loadUserSettings seeds this from userSettings.clickMode, and setClickMode changes it
     * afterwards without saving it.
     */
    int clickMode;

    public int recordCount;
    /**
     * setCurrentPage also stores the value under LastPage for the current bookCode.
     */
    public int currentPage;
    /**
     * getDownloadUrl prepends one of these to a line's first _pay.ini field: videoUrlPrefix for
     * .mp4 keys and audioUrlPrefix for all others.
     */
    public String audioUrlPrefix;
    public String videoUrlPrefix;
    public boolean wordListDirty;
    public boolean resUpdateEnabled; //资源更新
    public int playIndex;
    /**
     * Each dictionary is loaded at most once, by loadDictionaries. Values are '|'-separated: the
     * English builders use fields 1 and 2 as ';' candidate lists and fillPhonetics uses field 0.
     * The Chinese builder reads pinyin, candidates and a prompt from fields 1 to 3.
     */
    KVDic enDict = new KVDic();
    KVDic cnDict = new KVDic();
    /**
     * Default answers from loadAskQuestions. getQuestAnswer uses them only when the user's own
     * file has no answer.
     */
    List<KEY_VALUE> questionOverrides = new ArrayList<KEY_VALUE>();
    public boolean flagEnabled;
    public boolean reviewPending;
    public String resourceBaseUrl;
    public String extraText;

    //广告数据
    int nextAdTime = 0;	//下次广告时间
    /**
     * nextAdTime is a Unix time in seconds, and 0 keeps maybeShowAd idle until scheduleNextAd
     * runs. Once adShowCount passes 10, the interval becomes a flat 1000 seconds.
     */
    int adShowCount = 0; //广告显示次数
    /**
     * With adRandomInterval false, the interval is adBaseInterval*5*100, which is 500 seconds for
     * the default of 1. With it true, the interval is preparedTime*5.
     */
    int adBaseInterval = 1;//时间基数
    public boolean adRandomInterval = false;
    public int displayMode;
    public int pageTurnMode;

    DebugCls debugLog = new DebugCls("");
    int lessonCursor;
    long lastTickTime;
    /**
     * Only openBook creates this generator, so randomInt, buildOptions and randomAnswerIndex must
     * not run before openBook.
     */
    Random random;

    /**
     * The storage setup must run first because the later steps use the inherited state. user.ini
     * must be loaded before loadUserSettings reads its UserSet section.
     */
    public void openBook(String baseDir, String textDbFile, String populateDb, String userBookDb, String userDbFile, String workDir, String bookCacheDb) {
        init(baseDir, textDbFile, populateDb, userBookDb, userDbFile, workDir, bookCacheDb, 1);
        random = new Random(System.currentTimeMillis());
        lessonCursor = 0;
        // The last character is dropped: "abc1" gives "abc". An empty textDbFile would throw here.
        mainBookCode = textDbFile.substring(0,textDbFile.length()-1);
        resUpdateEnabled = StrCls.isNonZero(AppData.getConfigInt("System","updateRes",0));
        userIniPath = baseDir + "user.ini";
        userConfig.load(userIniPath); //打开用户基本配置
        loadUserSettings();
    }

    /**
     * Each dictionary loads only while it is empty, so repeated calls reuse what is already in
     * memory.
     */
    public void loadDictionaries() {
        if(enDict.isEmpty()){	//字典没有加载
            enDict.loadFromCache("endic.txt", "Word");
        }
        if(cnDict.isEmpty()){
            cnDict.loadFromCache("chdic.txt", "Word");
        }
    }

    public String getBookCode() { return this.bookCode; }
    public void setBookCode(String bookCode) { this.bookCode = bookCode; }

    public void setBookGroup(String name) { this.bookGroup = name; }
    public String getBookGroup() { return this.bookGroup; }

    public void setReviewFuncList(String funcList) { this.reviewFuncList = funcList; }
    /**
     * The name must be a whole item of the comma list; a part of an item does not match.
     */
    public boolean isInReviewFuncList(String funcName) {
        return StrCls.containsItem(funcName, reviewFuncList, ",");
    }
    /* 功能是否在main_book.txt的ReviewFunc列表中 */
    public boolean isReviewFuncOfBook(String funcName) {
        // The file is read on every call, with nothing cached.
        String reviewFuncs = FileCls.readConfigString(dataDir + "main_book.txt", "AppInfo", "ReviewFunc", "");
        return StrCls.containsItem(funcName, reviewFuncs, ",");
    }

    /* Get word's position in word group */
    public int getWordPosition(String word) {
        String configList = AppData.getConfig("GroupId",getGroupBookCode(word),"");
        String[] wordList = StrCls.splitPadded(configList, ",", 12);
        for(int i=0; i<wordList.length; i++) {	//遍历
            if(word.equals(wordList[i])) {
                return i;
            }
        }

        int pos = 0;
        int iLen = word.length();
        String number = word.substring(iLen-2,iLen);
        if(StrCls.compareIgnoreCasePrefix(word, "enjnc", 5)==0
                || StrCls.compareIgnoreCasePrefix(word, "encby", 5)==0){
            pos += number.charAt(0) - '0';
        }else{
            pos += number.charAt(0) - '0' - 1;
        }
        pos *= 2;
        pos += number.charAt(1) - 'a';
        return pos;
    }

    //判断是否有权使用
    public boolean isAllowedByGroup(String word, String right) {
        //1.检查评测版
        if(AppData.isReviewBuild())
            return true;

        //2.计算当前词组代码
        String book = getGroupBookCode(word);
        if(StrCls.isEmpty(right)){
            right = AppData.getCurrentRight();
        }
        String[] vipList = StrCls.splitPadded(right, ";",100);
        for(int i=0; i<vipList.length; i++){
            String[] br = StrCls.splitPadded(vipList[i], ",", 2);
            if(br[0].equals(book)){
                // The group's own code (a list path) asks for the group right: any of its bits.
                if(word.equals(book))
                    return StrCls.parseIntSafe(br[1]) != 0;
                int pos = getWordPosition(word);
                int rights = StrCls.parseIntSafe(br[1]);
                return StrCls.isNonZero(StrCls.getBit(rights, pos));
            }
        }
        return false;
    }

    public boolean isAllowedByGroupDefault(String word) {
        return isAllowedByGroup(word, "");
    }

    //从movieRight中取到期日期
    public String getMovieExpireDate(String word) {
        String[] rights = StrCls.split(AppData.movieRight, ";");
        for(int i=rights.length-1; i>=0; i--){
            String[] br = StrCls.splitPadded(rights[i],",",3);
            if(br[0].equals(word))
                return br[1];
        }
        return "";
    }

    //是否是系统配置的免费课本
    public boolean isFreeBook(String book) {
        // This is a plain substring test on the FreeBook string, not a comma-item match.
        String freeBook = AppData.getConfig("System", "FreeBook","");
        return StrCls.contains(freeBook, book);
    }

    //是否在产品列表中
    public boolean isProductOwned(String word) {
        List<String> vipList = new ArrayList<String>();
        int count = AppData.loadConfigList("Product", vipList);
        for(int i=0; i<count; i++){
            String config = vipList.get(i);
            String[] br = StrCls.splitPadded(config, "=",2);
            if(StrCls.containsItem(word, br[1],","))
                return true;
        }
        return false;
    }

    /* 返回课本所属的组代码 */
    public String getGroupBookCode(String book) {
        if(isProductOwned(book))
            return book;
        //找到所属的BookGroup
        List<String> groupList = new ArrayList<String>();
        int count = AppData.loadConfigList("GroupId",groupList);
        for(int i=0; i<count; i++){
            String config = groupList.get(i);
            if(StrCls.isEmpty(config))
                continue;
            String[] br = StrCls.splitPadded(config, "=",2);
            String group = br[0];
            String[] bookList = StrCls.splitPadded(br[1],",",20);
            for(int k=0; k<bookList.length; k++){
                if(bookList[k].equals(book))
                    return group;
            }
        }
        //主课本是产品代码
        if(isProductOwned(mainBookCode))
            return mainBookCode;
        //去掉最后两位作为组代码
        String group = book.substring(0, book.length()-2);
        return group;
    }


    //在图书分类内查找
    public boolean containsCategory(String configName) {
        for(int i=0; i<bookCategories.size(); i++){
            if(StrCls.isSameString(bookCategories.get(i).funcName, configName)){
                return true;
            }
        }
        return false;
    }

    //统计置位的位数
    public int countSetBits(int wordbits) {
        int count = 0;
        for(int i=0; i<32; i++){
            if(StrCls.isLongBitSet(wordbits, i))
                ++count;
        }
        return count;
    }

    /* 读取mybook.ini中的我的书 */
    public List<AIFuncInfo> loadMyBooks() {
        List<AIFuncInfo> books = new ArrayList<AIFuncInfo>();
        String dbFile = anUtils.basePath + "mybook.ini";
        List<String> configs = new ArrayList<String>();
        FileCls.readLines(dbFile,configs);
        for(int i=0; i<configs.size(); i++){
            String config = configs.get(i);
            if(StrCls.isEmpty(config))
                continue;
            String[] br = StrCls.splitPadded(config, "|",10);
            String[] bs = StrCls.splitPadded(br[FIELD_INDEX_PRODUCT], ",", 10);
            books.add(new AIFuncInfo(br[3], bs[1], bs[0],br[3]+"_icon.jpg",""));
        }
        return books;
    }

    /* 按最近访问顺序排列我的书 */
    public List<AIFuncInfo> getRecentSortedBooks() {
        List<AIFuncInfo> books = new ArrayList<>();
        List<AIFuncInfo> myBook = loadMyBooks();
        String recentBook = getSystemString("RecentBook","");
        if(!StrCls.isEmpty(recentBook)){
            String[] bookList = StrCls.split(recentBook, ",");
            for(int i=0; i<bookList.length; i++){
                for(int k=0; k<myBook.size(); k++){
                    AIFuncInfo book = myBook.get(k);
                    if(StrCls.isSameString(book.funcName, bookList[i])){
                        books.add(book);
                        myBook.remove(k);
                        break;
                    }
                }
            }
        }
        for(int i=0; i<myBook.size(); i++){
            books.add(myBook.get(i));
        }
        return books;
    }

    /* 返回获取的课本数量*/
    public int loadBookItems(String path, String bookCodeValue, List<BOOK_ITEM> booksOut) {
        List<String> configs = new ArrayList<String>();
        String fileName = dataDir + path + ".ini";
        //评测版从资源复制ini文件
        if(AppData.isReviewBuild()){
            // In the review build the ini is first copied from bundled raw resources over the data
            // file.
            anUtils.copyRawToFile(path + ".ini",fileName);
        }
        ArrayList<String> textValue = new ArrayList<String>();
        StrCls.splitTrimmedInto(bookCodeValue ,",",textValue);
        int loadedCount = FileCls.readLines(fileName, configs);
        int	freeCount = 0;
        for(int i=0; i<loadedCount; ++i){
            String config = configs.get(i).trim();
            //404 Not Found
            if( config.indexOf("404 Not Found")>0 )
                return 0;
            if(config.length()<2)
                continue;
            String key = config.substring(0,1);
            if(key.equals("["))	//下一节
                break;
            //注释行
            if(config.length()>=2 &&
                    key.equals("/") && config.substring(1,2).equals("/")){
                continue;
            }
            BOOK_ITEM book = new BOOK_ITEM();
            String[] br = StrCls.splitPadded(config,"|" ,20);
            book.imageName	= FileCls.getFileName(br[0]);
            // pageStart holds FileCls.getFileLength of the local image file, not a page number.
            book.pageStart = FileCls.getFileLength(dataDir + book.imageName);
            book.chapterCode = StrCls.getSplitPart(br[FIELD_INDEX_PRODUCT], 0, ",");
            book.itemType	= StrCls.getSplitPart(br[FIELD_INDEX_PRODUCT], 1, ",");
            book.itemName	= StrCls.getSplitPart(br[FIELD_INDEX_PRODUCT], 2, ",");
            book.bookCode	= br[3];
            book.chapterName	= br[4];
            book.pageCount	= StrCls.parseIntSafe(br[5]);
            book.tag = StrCls.parseIntSafe(br[FIELD_INDEX_TAG], -1);
            book.sortOrder	= StrCls.parseIntSafe(br[FIELD_INDEX_PRICE]);
            book.itemId  = StrCls.parseIntSafe(br[FIELD_INDEX_VIP_STATE]);
            if(book.itemId==2)	//隐藏图书
                continue;
            if(isHiddenBook(path,book.bookCode))
                continue;
            // The product depends only on path but is looked up again for every row.
            String pre = getProductOfBook(path);
            if(StrCls.isSameString(path, "mybook")){
                book.locked	= !isAllowedByGroupDefault(book.bookCode);
            }else if(StrCls.isSameString(path, "movie")){
                // A non-empty filter must appear, case-insensitively, inside the row's
                // chapterCode.
                if(!StrCls.isEmpty(bookCodeValue) && !containsIgnoreCase(book.chapterCode,bookCodeValue))
                    continue;
                String dateOfExpire = getMovieExpireDate(book.bookCode);
                if(StrCls.isEmpty(dateOfExpire))
                    book.locked = true;
                else
                {
                    // yyyyMMdd without its first two digits gives yyMMdd, the format of the expiry
                    // date. The book stays unlocked while today's string compares at or below the
                    // expiry.
                    String nowDate	= StrCls.formatDate(new Date(), "yyyyMMdd");
                    nowDate	= StrCls.substringLength(nowDate, 2, 6);
                    if(StrCls.compareIgnoreCase(nowDate, dateOfExpire)<=0){
                        book.locked = false;
                    }else{
                        book.locked = true;
                    }
                }
            }else if(StrCls.isSameString(pre, "pic")){
                // The first freeBookCount rows (default 1) are unlocked, and later ones need the
                // group right for path. The review build and FreeBook lists unlock every row, but
                // every row still advances freeCount.
                int freeBookCount = AppData.getConfigInt("FreeLesson", path, 1);
                if(AppData.isReviewBuild()){
                    book.locked = false;
                }else if(isFreeBook(path)){
                    book.locked = false;
                } else if(freeCount>=freeBookCount){
                    book.locked = !isAllowedByGroupDefault(path);
                }else{
                    book.locked = false;
                }
                ++freeCount;
            }else if(StrCls.isEmpty(bookCodeValue) || StrCls.containsItem(book.bookCode, textValue)
                    || containsIgnoreCase(book.chapterCode, bookCodeValue)){
                book.locked = false;
            }
            else{
                continue;	//不符合过滤条件
            }
            booksOut.add(book);
        }
        return booksOut.size();
    }

    boolean isHiddenBook(String listName,
                         String book) {
        // HideBook config is keyed by the list name, and its value is a comma list of book codes.
        String hiddenBooks	= AppData.getConfigOrEmpty("HideBook", listName);
        return StrCls.containsItem(book,hiddenBooks,",");
    }

    /**
     * Both strings are lowercased before the substring test, so neither may be null.
     */
    boolean containsIgnoreCase(String s1, String s2) {
        if(StrCls.contains(s1.toLowerCase(),s2.toLowerCase())){
            return true;
        }
        return false;
    }

    //页面缓存INI文件名
    public String getPageCacheFileName(String iniUrl) {
        // Example: with bookCode "b1" and iniUrl "p", the result is the parent folder of
        // bookDirectory followed by "b1_p.ini".
        return FileCls.getParentPath(bookDirectory) + bookCode + "_" + iniUrl + ".ini";
    }

    /* 读取保存的页序号 */
    public int getSavedPageIndex(String iniUrl) {
        // Lines of dataDir/<bookCode>.ini are "cacheFileName|index". The first line naming this
        // page's cache file gives the index, and -1 means none.
        List<String> configs = new ArrayList<String>();
        String fileName = dataDir + bookCode + ".ini";
        String pageName = getPageCacheFileName(iniUrl);
        int count = FileCls.readLines(fileName,configs);
        for(int i=0; i<count; ++i){
            String[] br = StrCls.splitPadded(configs.get(i), "|",2);
            if(br[0].equals(pageName)){
                return StrCls.parseIntSafe(br[1]);
            }
        }
        return -1;
    }

    /* 在各分类的课本列表中查找课本所属的分组 */
    public String findGroupOfWord(String book) {
        for(int i=0;i<bookCategories.size();i++){
            if(!StrCls.isEmpty(bookCategories.get(i).funcType)){
                List<BOOK_ITEM> books  = new ArrayList<BOOK_ITEM>();
                int nCount = loadBookItems(bookCategories.get(i).funcName, "", books);
                for(int k=0; k<nCount; k++){
                    if(StrCls.isSameString(books.get(k).bookCode, book)){
                        return books.get(k).chapterCode;
                    }
                }
            }
        }
        return "";
    }

    //打开课本的页面和课文信息文件
    public boolean openBookFiles(String txtName) {
        // bookCode is set first so that every later name built from it points at this book. The
        // three cached files are refreshed before the lesson and page databases open.
        setBookCode(txtName);
        CacheDB.refreshFile(txtName + "_book.txt");
        CacheDB.refreshFile(txtName + "_page.txt");
        CacheDB.refreshFile(txtName + "_wordlessoninfo.txt");
        lessonDb.open(dataDir + txtName + "_wordlessoninfo.txt");
        lessonDb.selectSection("Lesson");
        pageDb.open(dataDir + txtName + "_page.txt"); //打开页面文件
        return true;
    }

    /**
     * wordCode may differ from bookCode. Loading _repeatmark.ini here replaces the in-memory
     * repeatMarks as well.
     */
    public boolean openAudioFiles(String wordCode) {
        CacheDB.refreshFile(wordCode + "_wave.txt");
        CacheDB.refreshFile(wordCode + "_txt.txt");
        CacheDB.refreshFile(wordCode + "_script.txt");
        waveDb.open(dataDir + wordCode + "_wave.txt");	//打开音频文件
        waveDb.selectSection("waveinfo");
        textConfig.load(dataDir + wordCode + "_txt.txt");
        scriptConfig.load(dataDir + wordCode + "_script.txt");
        loadRepeatMarks(dataDir + wordCode + "_repeatmark.ini");
        return true;
    }

    //打开单词相关文件
    public boolean openWordFiles(String txtName) {
        // Media-prefixed groups get the volume digit appended. getVolumeDigit reads the current
        // bookCode, not txtName, so a book ending "3a" opens files for "<group>3".
        String group = getGroupBookCode(txtName);
        if(isMediaBookCode(group)){
            group += StrCls.intToString(getVolumeDigit());
        }
        CacheDB.refreshFile(group + "_word.txt");
        CacheDB.refreshFile(group + "_word_wave.txt");
        CacheDB.refreshFile(group + "_wordextenc.txt");
        wordDb.open(dataDir + group + "_word.txt"); //打开单词数据文件
        wordDb.selectSection("Word");
        //打开单词音频文件
        wordWaveDb.open(dataDir + group + "_word_wave.txt");
        wordWaveDb.selectSection("waveinfo");
        //打开单词扩展信息
        wordExtEncConfig.load(dataDir + group + "_wordextenc.txt");
        return true;
    }

    /**
     * Splits "x,y" into two ints. Missing or non-numeric parts get whatever StrCls.parseIntSafe
     * returns for them.
     */
    INT_POINT parseIntPoint(String text)	{
        INT_POINT pt = new INT_POINT();
        String[] br = StrCls.splitPadded(text,",",2);
        pt.pointX	= StrCls.parseIntSafe(br[0]);
        pt.pointY	= StrCls.parseIntSafe(br[1]);
        return pt;
    }


    /**
     * Values come from the UIInfo section of <bookCode>_book.txt, and the image size defaults to
     * 640x850. exerciseTypes is fixed text chosen by the book's language, not read from the file.
     */
    public void loadUiInfo() {
        //获取图片文件尺寸大小
        String section = bookCode+"_book.txt";
        uiInfo.imageWidth = CacheDB.getInt(section, "UIInfo", "ImgWidth", 640);
        uiInfo.imageHeight = CacheDB.getInt(section, "UIInfo", "ImgHeight", 850);
        //免费课程
        uiInfo.freeLesson	= CacheDB.getString(section, "UIInfo", "FreeLesson", "");
        //词组版本
        uiInfo.wordVersion		= CacheDB.getBoolean(section, "UIInfo", "WordVer", false);
        //测试分类提示信息
        uiInfo.testCategoryText	= CacheDB.getString(section, "UIInfo", "testCategoryText", "单元练习|综合随机练习|重点难点练习");
        //习题种类
        if(isChineseBook()){	//中文课本
            uiInfo.exerciseTypes	= "听发音，选汉字|看汉字，写拼音|看拼音，选汉字|看汉字，选拼音|选汉字填空";
        }else{
            uiInfo.exerciseTypes	= "听发音，选单词|听发音，写单词|听或看单词，选中文|听或看中文，选单词|听或看中文，写单词";
        }
        //页码显示配置
        uiInfo.pageNumConfig 	= CacheDB.getString(section, "UIInfo", "PageNumConfig", "");
        uiInfo.hotDy   = CacheDB.getInt(section, "UIInfo", "hotdy", 1);
        //是否显示热区图像
        uiInfo.showHotImage	= CacheDB.getInt(section, "UIInfo", "showHotImage", 0);
    }


    public String getUiString(String tagName, String defValue) {
        return CacheDB.getString(bookCode+"_book.txt", "UIInfo", tagName, defValue);
    }


    public int getUiInt(String tagName, int defValue) {
        return CacheDB.getInt(bookCode+"_book.txt", "UIInfo", tagName, defValue);
    }

    /* 当前可用的设置项 */
    public List<SETUI_INFO> getSettingItems() {
        int bAlwayShowChinese = getUiInt("readChinese", 1);
        int bAlwayPrintWord = getUiInt("showChinese", 1);
        boolean bHideWordPrint  = isChineseBook();
        List<SETUI_INFO> result = new ArrayList<SETUI_INFO>();
        List<String> playoptList = new ArrayList<String>();
        AppData.loadConfigList("PRMSet", playoptList);
        String prmSet = getUiString("PRMSet", "");
        for(int i=0; i<playoptList.size(); i++){
            String[] br = StrCls.splitPadded(playoptList.get(i), "|",5);
            SETUI_INFO item = new SETUI_INFO();
            item.partCode = br[1];	//配置代码
            item.text  = br[2];	//显示字符串
            item.options = br[3];
            item.defaultValue = StrCls.parseIntSafe(br[4]);
            if(!StrCls.containsItem(item.partCode,"ClickMode,readChinese,showChinese,playSpeed,ShowHot,ShowTrack,autoVideo",","))
                continue;
            if(!StrCls.isEmpty(prmSet)){	//课本有指定设置项
                if(!StrCls.containsItem(item.partCode, prmSet,","))
                    continue;
            }
            if(StrCls.isSameString(item.partCode, "readChinese")	//读中文
                    && (bHideWordPrint || bAlwayShowChinese==0))
                continue;
            if(StrCls.isSameString(item.partCode, "showChinese")//显示中文
                    && (bHideWordPrint || bAlwayPrintWord==0))
                continue;
            // The default applies when no value is stored.
            item.value = userConfig.getInt("UserSet", item.partCode, item.defaultValue);
            result.add(item);
        }
        return result;
    }

    /**
     * Reads user.ini's UserSet section, so userConfig must be loaded first. examCount holds a step
     * index: a stored 0 gives 20 questions and a stored 1 gives 30.
     */
    public void loadUserSettings() {
        // Each USERSET_INFO field holds the UserSet key of the same name. userSettings.clickMode
        // also seeds clickMode at the end.
        userSettings.clickMode	= userConfig.getInt("UserSet", "clickMode", 0);
        userSettings.playInterval	= userConfig.getInt("UserSet", "playInterval", 0);
        userSettings.playSpeed 	= userConfig.getInt("UserSet", "playSpeed", 2);
        //中文课本不读中文
        userSettings.readChinese	= isChineseBook() ? 0 : userConfig.getInt("UserSet", "readChinese", 0);
        userSettings.showHot	= userConfig.getInt("UserSet", "showHot", 1);
        userSettings.showChinese  = userConfig.getInt("UserSet", "showChinese", 1);
        userSettings.showTrack = userConfig.getInt("UserSet", "showTrack", 1);
        userSettings.autoVideo = userConfig.getInt("UserSet", "autoVideo", 1);
        userSettings.autoHideBtn	= userConfig.getInt("UserSet", "autoHideBtn", 0);
        userSettings.examCount	= userConfig.getInt("UserSet", "examCount", 0)*10+20;
        userSettings.autoNext	= userConfig.getInt("UserSet", "autoNext", 1);
        userSettings.showAnswer	= userConfig.getInt("UserSet", "showAnswer", 1);
        clickMode = userSettings.clickMode;
    }

    /* 读取分类列表 */
    public int loadCategories(List<BOOK_INFO> categories) {
        String categoryList = getSystemString("categoryList","");
        if(StrCls.isEmpty(categoryList))
            return 0;
        String[] listItem = StrCls.split(categoryList, "#");
        for(int i=0; i<listItem.length; i++){
            BOOK_INFO book = new BOOK_INFO();
            String[] br = StrCls.splitPadded(listItem[i],",",2);
            book.bookCode	= br[0];
            book.title	= br[1];
            book.imageName = book.bookCode + ".jpg";
            categories.add(book);
        }
        return listItem.length;
    }

    /* 从课本的Lesson表读取课程列表 */
    public int loadLessonsFromDb(List<LESSON_INFO> lessons) {
        lessons.clear();
        String sectionName = "Lesson";
        String recName = bookCode+"_book.txt";
        CacheTable table	= CacheDB.loadTable(recName, sectionName);
        for(table.first(); !table.isAfterLast(); table.next()){
            LESSON_INFO lesson = new LESSON_INFO();
            lesson.title	= table.getField("Title");
            lesson.lessonName	= table.getField("Subject");
            lesson.summary  = getWordUnitName(lesson.title);	//简称
            String imageName	= table.getField("image");
            lesson.imageName = StrCls.isEmpty(imageName) ? "" : bookCode + "_" + imageName;
            lesson.sortOrder = table.getFieldInt("startPage");
            lesson.remark	= selectLessonByName(lesson.title);
            lessons.add(lesson);
        }
        return lessons.size();
    }

    /* 取单词组所属的标题 */
    public String getLessonGroupName(String unitName,String groupName) {
        boolean isEng = !isChineseBook();
        if(StrCls.isSameString(groupName,"all"))
            return isEng ? "全册单词" : "全册生字";
        if(isEng)
            return groupName;
        //找到该组，再向前查找带“】”的标题
        for(int i=0; i<lessonList.size(); i++){
            if(StrCls.isSameString(lessonList.get(i).summary, groupName)){
                for(int k=i; k>=0; k--){
                    if(StrCls.contains(lessonList.get(k).summary, "】")){
                        return lessonList.get(k).summary;
                    }
                }
                return "";
            }
        }
        return "";
    }

    //查找单元简称
    String getWordUnitName(String title) {
        return CacheDB.getString(bookCode+"_book.txt","WordUnit",title,title);
    }

    /* 从BookIndex读取课程列表 */
    int loadLessonsFromIndex(List<LESSON_INFO> lessons) {
        List<String> list = CacheDB.getSection(bookCode+"_book.txt", "BookIndex");
        if(list.size()==0)
            return 0;
        for(int i=0; i<list.size(); i++){
            String[] br = StrCls.splitPadded(list.get(i), "|",5);
            LESSON_INFO lesson = new LESSON_INFO();
            lesson.summary  = StrCls.isEmpty(br[3]) ? br[0] : br[3];
            lesson.title	= br[0] + " " + br[1];
            lesson.lessonName	= "";
            lesson.sortOrder = StrCls.parseIntSafe(br[2],1);
            lesson.imageName	= br[4];
            lesson.remark	= hasWordInLesson(lesson.summary);
            lessons.add(lesson);
        }
        return lessons.size();
    }

    /* 生成课程列表，并设置锁定状态和结束页 */
    public List<LESSON_INFO> loadLessonList() {
        boolean isFree = isFreeBook(bookCode);
        boolean isAllowed = isAllowedByGroupDefault(bookCode);
        freeLessonCount = AppData.getConfigInt("FreeLesson", mainBookCode, 1);
        List<LESSON_INFO> lessons = new ArrayList<LESSON_INFO>();
        loadLessonsFromIndex(lessons);
        if(lessons.size()==0)
            loadLessonsFromDb(lessons);
        if(lessons.size()==0)
            return lessons;
        for(int i=0; i<lessons.size(); i++){
            if(isFree){
                lessons.get(i).finished = false;
            }else if(freeLessonCount>0 && i>=freeLessonCount && !isAllowed){
                lessons.get(i).finished = true;
            }
            if(i<lessons.size()-1){
                // A lesson ends one page before the next one starts, but never before its own
                // start. For starts 5, 9 and 9, lesson 0 ends at 8 and lesson 1 ends at 9. The
                // last lesson ends at getEndPage.
                lessons.get(i).lessonId = lessons.get(i+1).sortOrder - 1;
                if(lessons.get(i).lessonId < lessons.get(i).sortOrder)
                    lessons.get(i).lessonId = lessons.get(i).sortOrder;
            }
        }
        lessons.get(lessons.size()-1).lessonId = getEndPage();
        return lessons;
    }

    /* 页码所在课程的简称 */
    public String getLessonNameOfPage(int page) {
        for(int i=0; i<lessonList.size(); i++){
            LESSON_INFO lesson = lessonList.get(i);
            if(page>=lesson.sortOrder && page<=lesson.lessonId)
                return lesson.summary;
        }
        return "";
    }

    /* 该课是否有单词 */
    boolean hasWordInLesson(String lessonName) {
        List<HOT_INFO> wordList = BookDown.loadHotInfos(bookCode, "word", lessonName);
        if(wordList.size()>0)
            return true;
        return false;
    }

    /* 当前课文名 */
    public String getCurrentLessonName() {
        if (currentLessonIndex<0)
            return "";
        lessonDb.selectSection("Lesson");
        lessonDb.moveTo(currentLessonIndex);
        return lessonDb.getField("Name");
    }

    /* 当前课文的分页值 */
    public int getCurrentLessonSplitPage() {
        lessonDb.selectSection("Lesson");
        lessonDb.moveTo(currentLessonIndex);
        String szSplit  = lessonDb.getField("Split");
        int splitPage = StrCls.parseIntSafe(szSplit,250);
        return splitPage+50;
    }

    public int getClickMode() {
        return clickMode;
    }

    public void setClickMode(int mode) { this.clickMode = mode; }

    /* 设置当前页并保存 */
    public void setCurrentPage(int pageValue) {
        // The page is also stored under LastPage keyed by bookCode, so it can be restored later.
        pageDb.selectSection("Page");
        currentPage = pageValue;
        setConfigInt("LastPage", bookCode, pageValue);
    }

    /* 课本图片文件名，borrowed为true时返回加密文件名 */
    public String getBookImageName(String bookSection, int pos, boolean borrowed) {
        String imageName = CacheDB.getString(bookSection+"_book.txt", "ImageName", StrCls.intToString(pos), String.format("%02d.jpg", pos));
        if( !StrCls.contains(imageName,bookSection) )
            imageName	= bookSection + "_" + imageName;
        if(!borrowed)
            return imageName;
        imageName = "img" + StrCls.encryptText(imageName, imageName, StrCls.byteSum(imageName)) + ".jpg";
        return imageName;
    }

    /**
     * The prefix comes from the field this.bookCode. bWord false gives "<bookCode>_<wavFile>", and
     * true gives that name encrypted and lowercased as "sound…mp3".
     */
    public String getSoundFileName(String bookCode, String wavFile, boolean bWord) {
        String wordName = this.bookCode + "_" + wavFile;
        if(!bWord)
            return wordName;
        wordName = "sound" + StrCls.toLower(StrCls.encryptText(wordName, wordName, StrCls.byteSum(wordName))) + ".mp3";
        return wordName;
    }

    /* 页面图片文件名，资源中没有时返回加密文件名 */
    public String getImageFileName(int a) {
        String szImage = CacheDB.getString(bookCode+"_book.txt", "ImageName", StrCls.intToString(a), String.format("%02d.jpg", a));
        if( !StrCls.contains(szImage,bookCode) )
            szImage	= bookCode + "_" + szImage;
        if(anUtils.hasResource(szImage)){
            return szImage;
        }
        String szName = "img" + StrCls.encryptText(szImage, szImage, StrCls.byteSum(szImage)) + ".jpg";
        return szName;
    }

    /* 单词音频文件名 */
    public String getWordAudioFileName(String szAudio) {
        // Three names are tried in turn: "<group>_word_<audio>" as a resource, then the
        // book-prefixed name as a resource, then the encrypted "sound…mp3" name.
        String szWord = getGroupBookCode(bookCode) + "_word_" + szAudio;
        if(anUtils.hasResource(szWord)){
            return szWord;
        }
        if( !StrCls.contains(szAudio,bookCode) )
            szAudio	= bookCode + "_" + szAudio;
        if(anUtils.hasResource(szAudio)){
            return szAudio;
        }
        szWord = "sound" + StrCls.toLower(StrCls.encryptText(szAudio, szAudio, StrCls.byteSum(szAudio))) + ".mp3";
        return szWord;
    }

    /* 翻到上一页 */
    public boolean gotoPreviousPage() {
        // At or before the first lesson's start page the step function returns -100, so the page
        // stays unchanged. A result of 0 is also refused.
        int nPage = getPrevPageBeforeContinue(currentPage);
        if(nPage > 0){
            setCurrentPage(nPage);
            return true;
        }
        return false;
    }

    /* 翻到下一页 */
    public boolean gotoNextPage() {
        int nPage = getNextPageAfterContinue(currentPage);
        // The next page must be strictly below getEndPage, so this method never moves onto the end
        // page itself.
        if(nPage < getEndPage()){
            setCurrentPage(nPage);
            return true;
        }
        return false;
    }

    /* 根据Continue表取下一页 */
    public int getNextPageAfterContinue(int page) {
        String sectionName = "Continue";
        String recName = bookCode+"_book.txt";
        CacheTable table = CacheDB.getTable(recName,sectionName);
        if(table ==null )
            return page+1;
        table.first();
        if( !table.containsValue( "EndPage", StrCls.intToString(page) ) )
            return page+1;
        return table.getFieldInt("ContinuePage");
    }

    /* 根据Continue表取上一页 */
    public int getPrevPageBeforeContinue(int page) {
        // The -100 signals that the first page has been reached. Otherwise the Continue table is
        // read backward: a page that is some row's ContinuePage goes back to that row's EndPage.
        if (isFirstPage(page))
            return -100;
        String sectionName = "Continue";
        String recName = bookCode+"_book.txt";
        CacheTable table = CacheDB.getTable(recName,sectionName);
        table.first();
        if( !table.containsValue( "ContinuePage", StrCls.intToString(page) ) )
            return page-1;
        return table.getFieldInt("EndPage");
    }

    /* 是否是第一页 */
    boolean isFirstPage(int page) {
        return page<=lessonList.get(0).sortOrder;
    }

    /* 连续页 */
    public int getContinuePage() {
        String sectionName = "Continue";
        String recName = bookCode+"_book.txt";
        CacheTable table = CacheDB.getTable(recName,sectionName);
        for(table.first(); !table.isAfterLast(); table.next()){
            int endPage 	= table.getFieldInt("EndPage");
            if(endPage<=0){
                return table.getFieldInt("ContinuePage");
            }
        }
        return 0;
    }

    /* 最后一页 */
    public int getEndPage() {
        int lastPage = CacheDB.getInt(bookCode+"_book.txt","UIInfo","endPage",0);
        if(lastPage>0)
            return lastPage;
        String sectionName = "Continue";
        String recName = bookCode+"_book.txt";
        CacheTable table = CacheDB.getTable(recName,sectionName);
        if(table == null)
            return 1;	//找不到表
        for(table.first(); !table.isAfterLast(); table.next()){
            int continuePage   = table.getFieldInt("ContinuePage");
            if(continuePage<=0){
                return table.getFieldInt("EndPage");
            }
        }
        return 1;
    }

    /* 加载该页面的热区 */
    public int loadHotListFromPage(int page, List<HOT_INFO> infoList) {
        infoList.clear();
        String section = "Page";
        String recName = StrCls.intToString(page);
        if( !pageDb.seek(section, recName) )
            return 0;
        String szList	= pageDb.getField("HotList");
        if(StrCls.isEmpty(szList))
            return 0;
        String[] pageList = StrCls.split(szList, ";");
        for( int i = 0, count = pageList.length; i<count; ++i ){
            String item = pageList[i];
            String[] ps = StrCls.splitPadded(item,",",10);
            HOT_INFO info =  new HOT_INFO();
            info.region.x		= StrCls.parseIntSafe(ps[0]);
            info.region.y		= StrCls.parseIntSafe(ps[1]);
            info.region.width	= StrCls.parseIntSafe(ps[2]);
            info.region.height	= StrCls.parseIntSafe(ps[3]);
            info.mainTrack  = new TrackInfo(ps[4]+":"+ps[5]);
            info.subTrack = new TrackInfo(ps[4]+":"+ps[6]);

            String bookMapInfo  = CacheDB.getString(bookCode+"_txt.txt","Page"+StrCls.intToString(page), StrCls.intToString(i), "");
            if(!StrCls.isEmpty(bookMapInfo)){
                String[] bookMapList	= StrCls.split(StrCls.decryptText(bookMapInfo,""), "|");
                info.subRegion  = new CGRect(bookMapList[0]);
                info.subOptions = StrCls.replace(bookMapList[1], "<br>", "\n");
            }

            infoList.add(info);
        }
        return pageList.length;
    }

    //返回该页热区
    public List<HOT_INFO> getHotItemsForPage(int pageNumber) {
        // Downloaded lesson data for "Page<n>" comes first, and the page database is used only
        // when that is empty.
        List<HOT_INFO> curInfoList = BookDown.loadHotInfos(bookCode, "lesson", "Page"+pageNumber);
        if(curInfoList.size()==0){
            loadHotListFromPage(pageNumber, curInfoList);
        }
        return curInfoList;
    }

    public List<HOT_INFO> getHotItemsForCurrentPage() {
        return getHotItemsForPage(currentPage);
    }

    /* Get audio track point */
    public FLOAT_POINT getWaveTrackPoint(String szWave, int iTrack) {
        String		szText;
        String		szVal;
        FLOAT_POINT	pt;
        if( !waveDb.seek("waveFile", szWave) )
            return null;
        szText  = waveDb.getField("TrackList");
        szVal  = StrCls.getSplitPart(szText, iTrack, ",");
        if(szVal.equals(""))
            return null;
        String[] br = StrCls.splitPadded(szVal,"-",2);
        pt			= new FLOAT_POINT();
        pt.posX	= StrCls.parseFloatSafe(br[0], 0.0f);
        pt.posY	= StrCls.parseFloatSafe(br[1], 0.0f);
        return pt;
    }

    /**
     * Each pattern is a Java regular expression, so "." matches any character, and the brackets in
     * "[复]" and "(常复)" are regex syntax, not literal text. Longer tags come before "n." and "v."
     * so they are removed whole before the short ones run.
     */
    public String cleanWordMeaning(String word) {
        word = word.replaceAll("<英>", "");
        word = word.replaceAll("<美>", "");
        word = word.replaceAll("<口>", "");
        word = word.replaceAll("[复]", "");
        word = word.replaceAll("(常复)", "");
        //去掉词性标记
        word = word.replaceAll("interj.", "");	/* 感叹词 */
        word = word.replaceAll("aux v.", "");	/*助动词 */
        word = word.replaceAll("linking v.", ""); /*连系动词 */
        word = word.replaceAll("modal v.", ""); /*情态动词 */
        word = word.replaceAll("det.", "");/*限定词 */
        word = word.replaceAll("abbr.", "");/*缩写词 */
        word = word.replaceAll("excl.", "");/*感叹词 */
        word = word.replaceAll("vt.", "");/*及物动词 */
        word = word.replaceAll("vi.", "");/*不及物动词 */
        word = word.replaceAll("adj.", "");/*形容词 */
        word = word.replaceAll("adv.", ""); /*副词 */
        word = word.replaceAll("conj.", ""); /*连词 */
        word = word.replaceAll("prep.", ""); /*介词 */
        word = word.replaceAll("int.", ""); /*感叹词 */
        word = word.replaceAll("pron.", ""); /*代词 */
        word = word.replaceAll("art.", ""); /*冠词 */
        word = word.replaceAll("aux.", ""); /*助动词 */
        word = word.replaceAll("num.", "");/*数词 */
        word = word.replaceAll("n.", "");/*名词 */
        word = word.replaceAll("v.", ""); /*动词 */
        word = word.replaceAll(",,&", "");
        word = word.replaceAll(",&", "");
        word = word.replaceAll("&", "");
        return word;
    }

    //单词文件是否存在
    public boolean hasWordFile(String lessonName) {
        return FileCls.fileExists(dataDir + lessonName + "_word.txt");
    }

    public List<HOT_INFO> loadWordsForLesson(String summary) {
        // "all" gathers the words of every lesson in lessonList. The new list then gets its marks
        // and phonetics before it is returned.
        if(StrCls.isSameString(summary, "all")){
            wordList = collectAllWords(bookCode);
        }else{
            wordList = BookDown.loadHotInfos(bookCode, "word", summary);
        }
        fillMarks();
        fillPhonetics();
        return wordList;
    }

    /**
     * Only media-prefixed books get phonetics. Field 0 of the enDict entry is wrapped in slashes,
     * so "abc" gives "/abc/". loadDictionaries must run first, or every word gets "".
     */
    void fillPhonetics() {
        if(!isMediaBookCode(bookCode)){
            return;
        }
        for(int i=0; i<wordList.size(); i++){
            String result = enDict.get(wordList.get(i).options);
            String phonetic = StrCls.getSplitPart(result, 0,"|");
            wordList.get(i).rawValue = StrCls.isEmpty(phonetic) ? "" : "/"+phonetic+"/" ;
        }
    }

    /**
     * English words are keyed by options and Chinese words by subOptions. '=' is replaced by its
     * full-width form exactly as setWordMark and setWordError do it, so the keys match.
     */
    void  fillMarks() {
        String markSection = "mark";
        String errorSection = "error";
        boolean isCh = isChineseBook();
        for(int i=0; i<wordList.size(); i++){
            HOT_INFO word = wordList.get(i);
            String option = word.options;
            if(isCh)
                option = word.subOptions;
            option	= option.replaceAll("=", "＝");	//键中不能含=
            //标记
            wordList.get(i).hidden =
                    CacheDB.getBoolean(bookCode+"_wordmark.txt",markSection,option,false);
            //错题
            wordList.get(i).checked =
                    CacheDB.getBoolean(bookCode+"_worderror.txt",errorSection,option,false);
        }
    }

    /**
     * Joins the word lists of every lesson summary in order. A list named "Word" is used only when
     * the lessons give no words at all.
     */
    private List<HOT_INFO> collectAllWords(String book) {
        List<HOT_INFO> pageList = new ArrayList<HOT_INFO>();
        pageList.clear();
        for(int i=0; i<lessonList.size(); i++){
            List<HOT_INFO> list = BookDown.loadHotInfos(book, "word", lessonList.get(i).summary);
            for(int k=0; k<list.size(); k++){
                pageList.add(list.get(k));
            }
        }
        return pageList.size()==0 ?
                BookDown.loadHotInfos(book, "word", "Word") : pageList;
    }


    /* Get word audio track point */
    public FLOAT_POINT getWordWaveTrack(String szWord, String szValue, int iTrack) {
        String		szVal;
        FLOAT_POINT	pt;
        if( StrCls.isEmpty(szValue) ){
            if( !wordWaveDb.seek("waveFile", szWord) )
                return null;
            szVal  = StrCls.getSplitPart(wordWaveDb.getField("TrackList"), iTrack, ",");
            if(szVal.equals(""))
                return null;
        }else{
            szVal = szValue;
        }
        String[] trackInfo = StrCls.splitPadded(szVal,"-",2);
        pt			= new FLOAT_POINT();
        pt.posX	= StrCls.parseFloatSafe(trackInfo[0], 0.0f);
        pt.posY	= StrCls.parseFloatSafe(trackInfo[1], 0.0f);
        return pt;
    }

    /**
     * fillMarks reads these flags into HOT_INFO.hidden, and loadLessonLines filters lesson lines
     * by them.
     */
    public void setWordMark(String word, boolean marked) {
        String section = "mark";
        String key	= word.replaceAll("=", "＝");	//键中不能含=
        CacheDB.setBoolean(bookCode+"_wordmark.txt",section,key,marked);
    }

    public void setWordError(String word, boolean checked) {
        String section = "error";
        String key	= word.replaceAll("=", "＝");	//键中不能含=
        CacheDB.setBoolean(bookCode+"_worderror.txt",section,key,checked);
    }

    boolean isWordError(String word) {
        String section = "error";
        return CacheDB.getBoolean(bookCode+"_worderror.txt",section,word,false);
    }

    /**
     * Deletes the whole <bookCode>_worderror.txt cache file, so every word loses its error flag at
     * once.
     */
    public void clearWordErrors() {
        CacheDB.deleteFile(bookCode + "_worderror.txt");
    }	//清空单词错题库


    //取第一个置位的题型，没有则随机
    int randomAnswerIndex(int optionFlags) {
        // Returns the first set bit from 0 to EXAM_WRITE_ENGLISH. Flags with only bit 2 set give
        // 2. With no bit set, randomInt(0, 4) gives 0 to 3.
        int	index = 0;
        for(index=0; index<=EXAM_WRITE_ENGLISH; index++){
            if(StrCls.getBit(optionFlags, index)==1)
                return index;
        }
        return randomInt(0, EXAM_WRITE_ENGLISH);
    }

    //是否含有“)”或“=”
    boolean containsBrackets(String t) {
        int tipPos = t.indexOf(")");
        if(tipPos>=0)
            return true;
        int equalPos = t.indexOf("=");
        if(equalPos>=0)
            return true;
        return false;
    }

    /**
     * True for codes starting "ch" or "mc". A null or empty code gives false, and a one-character
     * code would throw.
     */
    public boolean isChineseBook() {
        String book = getBookCode();
        if(StrCls.isEmpty(book))
            return false;
        if(book.charAt(0)=='c' && book.charAt(1)=='h'){
            return true;
        }
        if(book.charAt(0)=='m' && book.charAt(1)=='c'){
            return true;
        }
        return false;
    }

    /**
     * True for codes starting "ma" or "mm". The code needs at least two characters.
     */
    public boolean isMathBook() {
        String book = getBookCode();
        if(book.charAt(0)=='m' && book.charAt(1)=='a'){
            return true;
        }
        if(book.charAt(0)=='m' && book.charAt(1)=='m'){
            return true;
        }
        return false;
    }

    public String getBookPrefix() {
        String bookCode = getBookCode();
        return bookCode.substring(0,2);
    }

    /**
     * Codes of two characters or fewer give "", so a prefix is returned only for longer codes.
     */
    public String getPrefixOf(String bookCode) {
        if(StrCls.isEmpty(bookCode))
            return "";
        if(bookCode.length()<=2)
            return "";
        return bookCode.substring(0,2);
    }

    /**
     * The builder is chosen by the current book's language, and both builders work from wordList.
     * For "随机", each pass removes a random remaining exam, so the result is a shuffled copy with
     * every exam once.
     */
    public List<ExamData> buildExamList(String book, String word, int type) {
        List<ExamData> exams = new ArrayList<ExamData>();
        if(isChineseBook()){
            exams  = buildChineseExamList(book, word, type);
        }else{
            exams  = buildEnglishExamList(book, word, type);
        }
        List<ExamData> result = new ArrayList<ExamData>();
        if(StrCls.isSameString(examFilter, "随机")){
            int nCount = exams.size();
            for(int i=0; i<nCount; i++){
                int index  = StrCls.randomInRange(0, exams.size()-1);
                result.add(exams.get(index));
                exams.remove(index);
            }
        }else if(StrCls.isSameString(examFilter, "错题")){
            for(int i=0; i<exams.size(); i++){
                // Looks up the exam's answer in <bookCode>_worderror.txt.
                if(isWordError(exams.get(i).answer))
                    result.add(exams.get(i));
            }
        }else{
            result = exams;
        }
        return 	result;
    }

    /**
     * One exam per word, with answer set to the English word. The three choice types need at least
     * four options from buildOptions, or the word is logged and skipped. The two write types skip
     * words containing ")" or "=". An unknown examType still adds an exam with only answer and
     * orderNo set.
     */
    public List<ExamData> buildEnglishExamList(String bookCode, String groupBook, int examType) {
        int iCount = wordList.size();
        List<ExamData> examList = new ArrayList<ExamData>();
        //英文课本
        for(int i=0; i<iCount; i++){
            HOT_INFO wordItem = wordList.get(i);
            ExamData exam	= new ExamData();
            exam.orderNo = examType;
            exam.answer	= wordItem.options;
            TrackInfo englishTrack = wordItem.mainTrack;
            TrackInfo chineseTrack = wordItem.subTrack;
            String englishWord = wordItem.options;
            String chineseMean = wordItem.subOptions;
            String wordInfo  = enDict.get(englishWord);
            String[] dicParams = StrCls.splitPadded(wordInfo, "|",4);
            String dictMeaning = dicParams[1];
            String szWordInfo = dicParams[2];
            // EXAM_LISTEN_CHOICE_WORD is 0, so an examType of 0 lands here.
            if(examType == EXAM_LISTEN_CHOICE_WORD) //听录音选单词
            {
                exam.content = "听发音，选择正确的单词";
                exam.audio		= englishTrack; //音频
                exam.choices  = englishWord;
                exam.options= buildOptions(exam.choices, dictMeaning);
                if(exam.options.size()<4){
                    AppData.logInfo(String.format("待选答案太少[%d]%s", i, exam.choices));
                    continue;
                }

            }else if(examType == EXAM_CHINESE_FOR_WORD){ //看单词选中文
                exam.content = "选择“" + englishWord + "”对应的中文";
                exam.audio		= englishTrack; //音频
                exam.choices  = cleanWordMeaning(chineseMean);
                exam.options= buildOptions(exam.choices, szWordInfo);
                if(exam.options.size()<4){
                    AppData.logInfo(String.format("待选答案太少[%d]%s", i, exam.choices));
                    continue;
                }

            }else if(examType == EXAM_ENGLISH_FOR_CHINESE){ //看中文选单词
                exam.content = "选择“" + chineseMean + "”对应的英文单词";
                exam.audio		= chineseTrack; //音频
                exam.choices  = englishWord;
                exam.options= buildOptions(exam.choices, dictMeaning);
                if(exam.options.size()<4){
                    AppData.logInfo(String.format("待选答案太少[%d]%s", i, exam.choices));
                    continue;
                }

            }else if(examType == EXAM_LISTEN_WRITE){ //听录音写单词
                exam.content = "听发音，写出正确的单词";
                exam.audio		= englishTrack; //音频
                exam.choices  = englishWord;
                if(containsBrackets(exam.choices))
                    continue;
            }else if(examType == EXAM_WRITE_ENGLISH){ //看中文写单词
                exam.content = "请写出“" + chineseMean + "”对应的英文单词";
                exam.audio		= chineseTrack; //音频
                exam.choices	= englishWord;
                if(containsBrackets(exam.choices))
                    continue;
            }
            examList.add(exam);
        }
        return 	examList;
    }

    /**
     * Here answer is the Chinese text, candidate lists come from cnDict and pinyin comes from the
     * options field. The same four-option rule applies to every choice type. EXAM_WRITE_ENGLISH is
     * also a choice question, with dictionary field 3 as its prompt.
     */
    public List<ExamData> buildChineseExamList(String book,String groupBook,int examType) {
        int iCount = wordList.size();
        List<ExamData> examList = new ArrayList<ExamData>();
        //语文课本
        for(int i=0; i<iCount; i++){
            HOT_INFO wordItem = wordList.get(i);
            ExamData exam  = new ExamData();
            exam.orderNo = examType;
            exam.answer	= wordItem.subOptions;
            TrackInfo englishTrack = wordItem.mainTrack;
            TrackInfo chineseTrack = wordItem.subTrack;
            String englishWord = wordItem.options;
            String chineseMean = wordItem.subOptions;
            String wordInfo  = cnDict.get(chineseMean);
            String[] dicParams = StrCls.splitPadded(wordInfo, "|",4);
            String szPinyin = dicParams[1];
            String szWordInfo = dicParams[2];
            String szProfile = dicParams[3];
            if(examType == EXAM_LISTEN_CHOICE_WORD)	//听录音选汉字
            {
                exam.content = "听发音，选择正确的汉字";
                exam.audio		= englishTrack; //音频
                exam.choices  = chineseMean;
                exam.options	= buildOptions(exam.choices,szWordInfo);
                if(exam.options.size()<4){
                    AppData.logInfo(String.format("待选答案太少[%d]%s", i, exam.choices));
                    continue;
                }
            }
            else if(examType == EXAM_LISTEN_WRITE)
            {
                exam.content = "写出“" + chineseMean + "”的拼音";
                exam.audio		= new TrackInfo();
                exam.choices  = englishWord;
                if(containsBrackets(exam.choices))
                    continue;
            }
            else if(examType == EXAM_CHINESE_FOR_WORD)
            {
                exam.content = "选择“" + englishWord + "”对应的汉字";
                exam.choices  = chineseMean;
                exam.options	= buildOptions(exam.choices,szWordInfo);
                if(exam.options.size()<4){
                    AppData.logInfo(String.format("待选答案太少[%d]%s", i, exam.choices));
                    continue;
                }
            }
            else if(examType == EXAM_ENGLISH_FOR_CHINESE)
            {
                exam.content = "选择“" + chineseMean + "”的拼音";
                exam.choices  = englishWord;
                exam.options	= buildOptions(exam.choices,szPinyin);
                if(exam.options.size()<4){
                    AppData.logInfo(String.format("待选答案太少[%d]%s", i, exam.choices));
                    continue;
                }
            }
            else if(examType == EXAM_WRITE_ENGLISH)
            {
                exam.content = szProfile;
                exam.choices  = chineseMean;
                exam.options	= buildOptions(exam.choices, szWordInfo);
                if(exam.options.size()<4){
                    AppData.logInfo(String.format("待选答案太少[%d]%s", i, exam.choices));
                    continue;
                }
            }
            examList.add(exam);
        }
        return 	examList;
    }

    //随机位置放正确答案，其余从候选项中随机选取
    List<String> buildOptions(String correctOption, String allOption) {
        List<String> options = new ArrayList<String>();
        if(allOption.length()==0)
            return options;
        String[]  optionList  = StrCls.split(allOption, ";");
        if(optionList.length<3)
            return options;
        int randIndex  = randomInt(0, 4);
        for(int i=0; i<4; i++){
            if(i==randIndex){
                options.add(correctOption);
            }else{
                int nextRandIndex  = randomInt(0, optionList.length);
                if(!optionList[nextRandIndex].equals("")){
                    options.add(optionList[nextRandIndex]);
                    optionList[nextRandIndex] = "";
                }
            }
        }
        for(int k=0; k<optionList.length; k++){
            if( options.size()>=4 )
                break;
            if(!optionList[k].equals("")){
                options.add(optionList[k]);
            }
        }
        return options;
    }

    /**
     * currentLessonIndex changes only when the name is found.
     */
    public boolean selectLessonByName(String lessonName) {
        String section = "Name";
        if( !lessonDb.seek(section, lessonName) )
            return false;
        currentLessonIndex = lessonDb.rowIndex;
        return true;
    }

    /**
     * Computes range1 + |nextInt| % range2, so range2 acts as the count of values: randomInt(0, 4)
     * gives 0 to 3. Equal bounds return range1 without drawing.
     */
    public int randomInt(int range1, int range2) {
        if(range1 == range2) return range1;
        return Math.abs(random.nextInt()) % range2 + range1;
    }

    /**
     * Stored under Track/PlaySpeed in user.ini, a key separate from UserSet playSpeed.
     */
    public int getPlaySpeed() {
        return userConfig.getInt("Track","PlaySpeed",0);
    }

    public void setPlaySpeed(int iSpeed) {
        userConfig.setInt("Track", "PlaySpeed", iSpeed);
    }

    public int getRepeatMode() {
        return userConfig.getInt("Read","repeatMode",1);
    }

    public void setRepeatMode(int iMode) {
        userConfig.setInt("Read", "repeatMode", iMode);
    }

    /**
     * Replaces the in-memory marks with the file's and returns how many were read. The same file
     * is where saveRepeatMarks writes.
     */
    int loadRepeatMarks(String szFileName) {
        repeatMarks.clear();
        repeatMarkConfig.load(szFileName);
        // Reads keys mark0, mark1, ... up to mark999 and stops at the first empty value. Each
        // value is "title|startPage|startHot|endPage|endHot".
        for(int i=0; i<1000; i++){
            String szMark  = repeatMarkConfig.getString("RepeatMark", String.format("mark%d",i), "");
            if( szMark.equals("") )
                return repeatMarks.size();
            String[] markInfo  = StrCls.splitPadded(szMark, "|",10);
            REPEAT_MARK mark  = new REPEAT_MARK();
            mark.title	= markInfo[0];
            mark.startPage = StrCls.parseIntSafe(markInfo[1]);
            mark.startHot = StrCls.parseIntSafe(markInfo[2]);
            mark.endPage = StrCls.parseIntSafe(markInfo[3]);
            mark.endHot = StrCls.parseIntSafe(markInfo[4]);
            repeatMarks.add(mark);
        }
        return repeatMarks.size();
    }

    /**
     * Writes mark0 up to mark(n-1), then blanks mark<n> so loadRepeatMarks stops there. With 3
     * marks, mark3 becomes "", and any older higher keys are never reached.
     */
    void saveRepeatMarks() {
        for(int i=0; i<repeatMarks.size(); i++){
            REPEAT_MARK mark = repeatMarks.get(i);
            String szMark  = String.format("%s|%d|%d|%d|%d",
                    mark.title,
                    mark.startPage,
                    mark.startHot,
                    mark.endPage,
                    mark.endHot);
            repeatMarkConfig.setString("RepeatMark", String.format("mark%d",i), szMark);
        }
        repeatMarkConfig.setString("RepeatMark", String.format("mark%d",repeatMarks.size()),"");
        repeatMarkConfig.save();
    }

    /**
     * remove is read in step with repeatMarks, so it needs at least as many entries. The kept
     * marks keep their order.
     */
    public void removeRepeatMarks(boolean[] remove) {
        List<REPEAT_MARK> remains = new ArrayList<REPEAT_MARK>();
        for(int i=0; i<repeatMarks.size(); i++){
            if( !remove[i] )
                remains.add( repeatMarks.get(i) );
        }
        repeatMarks.clear();
        repeatMarks = remains;
        saveRepeatMarks();
    }

    /**
     * Index i of markNames matches getRepeatMark(i).
     */
    public int getRepeatMarkLabels(List<String> markNames) {
        markNames.clear();
        for(int i=0; i<repeatMarks.size(); i++){
            REPEAT_MARK mark = repeatMarks.get(i);
            String markName;
            // A mark covering one page shows a single page, otherwise the range from startPage to
            // endPage.
            if( mark.startPage==mark.endPage )
                markName  = String.format("%s:第%d页", mark.title, mark.startPage);
            else
                markName  = String.format("%s:第%d页-第%d页", mark.title, mark.startPage, mark.endPage);
            markNames.add(markName);
        }
        return repeatMarks.size();
    }

    public REPEAT_MARK getRepeatMark(int row) {
        if(row>=0 && row<repeatMarks.size()){
            return repeatMarks.get(row);
        }
        return null;
    }

    String getLessonTitleOfPage(int page) {
        // Assumes Lesson rows are in ascending startPage order. Returns the title of the last row
        // starting at or before the page, or "" for a page before every row.
        CacheTable table  = CacheDB.getTable(bookCode+"_book.txt","Lesson");
        String lesson ="";
        table .first();
        for( ; !table .isAfterLast(); table.next()){
            int start = table.getFieldInt("startPage");
            if(page<start)
                break;
            lesson = table.getField("Title");
        }
        return lesson;
    }

    public REPEAT_MARK addRepeatMark(int startPage, int startHot, int endPage, int endHot) {
        REPEAT_MARK mark  = new REPEAT_MARK();
        mark.title	= getLessonTitleOfPage(startPage);
        mark.startPage	= startPage;
        mark.startHot = startHot;
        mark.endPage = endPage;
        mark.endHot = endHot;
        // With marks at (3,0) and (5,2), a new (5,1) goes to index 1. A new (5,2) goes after the
        // existing one, at the end.
        int result = findRepeatMarkInsertIndex(mark.startPage, mark.startHot);

        if( result>=0 )
            repeatMarks.add(result, mark);
        else
            repeatMarks.add(mark);
        saveRepeatMarks();
        return mark;
    }

    /**
     * Keeps marks ordered by startPage, then startHot. A new mark goes after any existing marks
     * with equal keys, and -1 means it belongs at the end.
     */
    int findRepeatMarkInsertIndex(int startPage, int startHot) {
        for(int i=0; i<repeatMarks.size(); i++){
            REPEAT_MARK mark = repeatMarks.get(i);
            if(mark.startPage>startPage)
                return i;
            else if(mark.startPage==startPage && mark.startHot>startHot)
                return i;
        }
        return -1;	//追加到最后
    }

    //按PageNumConfig生成显示的页码
    public String getPageLabel(int curPage) {
        if(uiInfo.pageNumConfig.equals("")){
            return StrCls.intToString(curPage);
        }
        String[] rules = StrCls.splitPadded(uiInfo.pageNumConfig, ":",10);
        for(int i=0; i<rules.length; i++){
            String[] br = StrCls.splitPadded(rules[i], ",",10);
            int startPage = StrCls.parseIntSafe(br[0]);//起始页
            int endPage = StrCls.parseIntSafe(br[1]);	//结束页
            String op = br[2];	//+,-
            String offset = br[3];
            String prefix = br[4];
            if(curPage<startPage || curPage>endPage)
                continue;
            if(op.equals("+")){
                return String.format("%s%d", prefix, curPage+StrCls.parseIntSafe(offset));
            }else if(op.equals("-")){
                return String.format("%s%d", prefix, curPage-StrCls.parseIntSafe(offset));
            }
        }
        return StrCls.intToString(curPage);
    }

    /**
     * True for "me", "mc" and "mm" prefixes. The code needs at least two characters.
     */
    boolean isMediaBookCode(String bookCode) {
        String prefix  = bookCode.substring(0, 2);
        if(prefix.equals("me"))
            return true;
        if(prefix.equals("mc"))
            return true;
        if(prefix.equals("mm"))
            return true;
        return false;
    }

    /**
     * Reads the second-to-last character as a digit, so a code ending "3a" gives 3.
     */
    public int getVolumeDigit() {
        return bookCode.charAt(bookCode.length() - 2) - '0';
    }

    String getMediaExtension(String type) {
        if( StrCls.isSameString(type,"video") )
            return ".mp4";
        return ".mp3";
    }

    //返回音频列表总数
    public int loadPlayFiles(List<PLAYFILE_INFO> fileList, String type) {
        int		fileCount = 0;
        String defaultEnPos  = FileCls.readConfigString(dataDir + bookCode + "_book.txt", "DefaultParam", "EnPos", "");
        CTextDB bookTable = new CTextDB();
        bookTable.open(dataDir + bookCode + "_book.txt");
        bookTable.selectSection("Word");
        while( !bookTable.isAfterLast() ){
            PLAYFILE_INFO wave = new PLAYFILE_INFO();
            wave.title	= bookTable.getField("Chinese");
            String fileName = bookTable.getField("WaveFile");
            if( !StrCls.isEmpty(fileName) ){
                wave.filePath	= StrCls.contains(fileName, "http") ? fileName : String.format("%s_%s", bookCode, fileName);
            }else{
                String ext = getMediaExtension(type);//扩展名
                wave.filePath	= String.format("%s_%02d", bookCode, fileCount+1) + ext;
            }
            wave.playable = FileCls.fileExists(dataDir+wave.filePath);
            wave.fileName  = bookTable.getField("EnPos");
            if(StrCls.isEmpty(wave.fileName)){
                wave.fileName = defaultEnPos;
            }
            fileList.add(wave);
            ++fileCount;
            bookTable.next();
        }
        return fileCount;
    }

    //课本下载根地址
    public String getBookRootUrl(String book) {
        // The review build gets "". Otherwise the book's own BookRoot entry is used, then the
        // "default" entry, then the built-in default.
        if(AppData.isReviewBuild())
            return "";
        String url = AppData.getConfig("BookRoot", book, "");
        return StrCls.isEmpty(url) ? AppData.getConfig("BookRoot", "default", "https://bookroot.example/book") : url;
    }

    public boolean isMovieBook() {
        return bookType.equals("movie");
    }

    /**
     * Lines are "key|number". The first exact key match gives the number, and -1 means none.
     */
    public int findIndexInFile(String szFile, String szKey) {
        List<String> lines = new ArrayList<String>();
        int linesLoaded = FileCls.readLines(dataDir+szFile, lines);
        for(int i=0; i<linesLoaded; i++){
            String conf = lines.get(i);
            String[] bc = StrCls.splitPadded(conf, "|",2);
            if( bc[0].equals(szKey) )
                return StrCls.parseIntSafe(bc[1]);
        }
        return -1;
    }

    /**
     * "movie" maps to itself. Any other code resolves to its group, and the first Product line
     * whose list contains the group gives the product code. The result is "" when no line does.
     */
    public String getProductOfBook(String bookCode) {
        if(StrCls.isSameString(bookCode, "movie"))
            return "movie";
        String dbKey = getGroupBookCode(bookCode);
        List<String> products = new ArrayList<String>();
        int count = AppData.loadConfigList("Product", products);
        for(int i=0; i<count; i++){
            String[] br = StrCls.splitPadded(products.get(i), "=",2);
            if( !StrCls.containsItem(dbKey, br[1], ",") )
                continue;
            return br[0]; //返回产品码
        }
        return "";
    }

    //收集含有key的行
    int collectLinesContaining(String dbFile,
                               String key,
                               List<String> lines) {
        List<String> allLines = new ArrayList<String>();
        int count = FileCls.readLines(dbFile, allLines);
        for(int i=0; i<count; i++){
            String line  = allLines.get(i);
            int pos  = line.indexOf(key);
            if(pos<0)
                continue;
            lines.add(line);
        }
        return lines.size();
    }

    /**
     * The file is re-read on each call, and the line is appended only when the file does not
     * already hold it.
     */
    void appendLineIfAbsent(String dbFile, String line) {
        ArrayList<String> words = new ArrayList<String>();
        FileCls.readLines(dbFile, words);
        if( StrCls.containsItem(line, words))
            return;
        FileCls.appendLine(dbFile,line);
    }


    /* 把收费文件中的txt行复制到用户文件 */
    public void copyPayFiles(String userSection) {
        // Copies every line of <bookCode>_pay.ini that mentions ".txt" into dataDir/<userSection>,
        // skipping lines already there.
        String userFile = dataDir + userSection;
        String dbFile = dataDir+bookCode + "_pay.ini";
        List<String> lines  = new ArrayList<String>();
        int count = collectLinesContaining(dbFile,".txt",lines);
        for(int i=0; i<count; i++){
            appendLineIfAbsent(userFile,lines.get(i));
        }
    }

    //按文件名查找收费文件中的行
    String findPayLine(String dbFile, String szName) {
        List<String> lines  = new ArrayList<String>();
        int count = FileCls.readLines(dbFile,lines);
        for(int i=0; i<count; i++){
            String[] br = StrCls.splitPadded(lines.get(i), "|",10);
            String bookFile = FileCls.getFileName(br[0]);
            if(!bookFile.equals(szName))
                continue;
            return lines.get(i);
        }
        return "";
    }

    void copyImagePayFile(String userSection,
                          String bookCode,
                          int pageNumber,
                          boolean hashNameFlag) {
        String userFile = dataDir + userSection;
        String dbFile = dataDir+bookCode + "_pay.ini";
        String bookName  = getBookImageName(bookCode,pageNumber,hashNameFlag);
        String line  = findPayLine(dbFile,bookName);
        if(StrCls.isEmpty(line))
            return;
        appendLineIfAbsent(userFile,line);
    }

    //复制该页热区用到的音频
    void copyPageResources(String userSection, int showPage) {
        // Collects each distinct track path, main and sub, of the page's hot items. For every
        // path, both the encrypted and the plain sound file names are looked up in _pay.ini, and
        // the lines found are copied.
        String userFile = dataDir + userSection;
        String dbFile = dataDir+bookCode + "_pay.ini";
        List<String> wordList  = new ArrayList<String>();
        List<HOT_INFO>hotList = getHotItemsForPage(showPage);
        int wordCount	= 0;
        for(int i=0; i<hotList.size(); i++){
            String wordName;
            wordName = hotList.get(i).getTrackPath(false);
            if(!StrCls.containsItem(wordName,wordList)){
                wordList.add(wordName);
                ++wordCount;
            }
            wordName = hotList.get(i).getTrackPath(true);
            if(!StrCls.containsItem(wordName,wordList)){
                wordList.add(wordName);
                ++wordCount;
            }
        }
        for(int i=0; i<wordCount; i++){
            String line  = findPayLine(dbFile,getSoundFileName(bookCode,wordList.get(i), true));
            if(!StrCls.isEmpty(line))
                appendLineIfAbsent(userFile,line);
            line  = findPayLine(dbFile,getSoundFileName(bookCode,wordList.get(i), false));
            if(!StrCls.isEmpty(line))
                appendLineIfAbsent(userFile,line);
        }
    }


    void copyNamedWordFile(String userSection, String lessonName) {
        if( !lessonDb.seek("Name",lessonName) )
            return;
    }

    public void copyFiles(String userSection, String lessonName) {
        String userFile = dataDir + userSection;
        String dbFile = dataDir+bookCode + "_pay.ini";
        List<String> filesList;
        int count;
        // A lesson name hands off to copyNamedWordFile. Only the whole-book case copies the
        // "_word" lines of _pay.ini.
        if(!StrCls.isEmpty(lessonName)){
            copyNamedWordFile(userSection,lessonName);
            return;
        }
        //单词文件
        filesList = new ArrayList<String>();
        count = collectLinesContaining(dbFile,"_word",filesList);
        for(int i=0; i<count; i++){
            appendLineIfAbsent(userFile,filesList.get(i));
        }
    }

    /**
     * Rows of mybook.ini are matched on column 3. With occurred set, the answer only reports
     * presence. Otherwise hasOrder sets the state column to "1" and rewrites the file when it was
     * not "1" already. Any match returns true.
     */
    boolean updateMyBookFlag(String word,
                             boolean hasOrder,
                             boolean  occurred) {
        List<String> books  = new ArrayList<String>();
        int totalBooks = FileCls.readLines(dataDir + "mybook.ini", books);
        for(int i=0; i<totalBooks; i++){
            String[]br = StrCls.splitPadded(books.get(i), "|",20);
            String szName = br[3];
            if( !szName.equals(word) )
                continue;
            if(occurred)	//只判断是否存在
                return true;
            if( hasOrder && !br[FIELD_INDEX_VIP_STATE].equals("1") ){
                br[FIELD_INDEX_VIP_STATE]	= StrCls.intToString( StrCls.booleanToInt(hasOrder) );
                books.set(i, StrCls.joinArray(br, "|", 20));
                FileCls.writeLines(dataDir+"mybook.ini", books);
            }
            return true;
        }
        return false;
    }

    /**
     * A true return means the book was already in mybook.ini. Otherwise the book's row in
     * dataDir/<group>.ini is copied into mybook.ini and the method returns false. Before copying,
     * its product column is cut before "(" and joined with the group found by findGroupOfWord, and
     * its state becomes 1 or 0 from hasOrder.
     */
    public boolean setBookOwned(String word, boolean hasOrder, boolean occurred) {
        if(updateMyBookFlag(word, hasOrder, occurred))
            return true;

        String szGroup = getGroupBookCode(word);
        String section = findGroupOfWord(szGroup);
        List<String> configs  = new ArrayList<String>();
        int totalItems = FileCls.readLines(dataDir+szGroup + ".ini", configs);
        for(int i=0; i<totalItems; i++){
            String[]br = StrCls.splitPadded(configs.get(i), "|",20);
            String szName	= br[3];
            if( !szName.equals(word) )
                continue;
            br[FIELD_INDEX_PRODUCT]	= StrCls.getSplitPart(br[FIELD_INDEX_PRODUCT], 0, "(") + "," + section;
            br[FIELD_INDEX_VIP_STATE]	= StrCls.intToString( StrCls.booleanToInt(hasOrder) );
            String data		= StrCls.joinArray(br,"|",20);
            FileCls.appendLine(dataDir+"mybook.ini", data);
            return false;
        }
        return false;
    }

    public boolean setBookOwnedState(String word, boolean isMine) {
        return setBookOwned(word, isMine, false);
    }

    /**
     * Without a group right the line is removed, with the later lines shifted up. With a right it
     * stays but gets state 2, which loadBookItems and isBookInMyBooks treat as removed.
     */
    void removeFromMyBooks(String word) {
        List<String> configs  = new ArrayList<String>();
        int totalItems = FileCls.readLines(dataDir + "mybook.ini", configs);
        int itemIndex = -1;
        for(int i=0; i<totalItems; i++){
            String[]br = StrCls.splitPadded(configs.get(i), "|",20);
            if( br[3].equals(word) ){
                itemIndex = i;
                break;
            }
        }
        if(itemIndex<0)
            return;
        String config = configs.get(itemIndex);
        if( !isAllowedByGroupDefault(word) ){
            for(int i=itemIndex; i<totalItems-1; i++){
                configs.set(i, configs.get(i+1));
            }
            configs.remove(totalItems-1);
        }else{
            configs.set(itemIndex, StrCls.setSplitPart(config, "|", FIELD_INDEX_VIP_STATE, "2"));
        }
        FileCls.writeLines(dataDir + "mybook.ini", configs);
    }

    boolean isBookInMyBooks(String word) {
        List<String> configs  = new ArrayList<String>();
        int totalItems = FileCls.readLines(dataDir + "mybook.ini", configs);
        for(int i=0; i<totalItems; i++){
            String[]br = StrCls.splitPadded(configs.get(i), "|",20);
            if( br[3].equals(word) && !br[FIELD_INDEX_VIP_STATE].equals("2") ){
                return true;
            }
        }
        return false;
    }


    public void deleteBookFiles(String word) {
        List<String> bookFiles  = new ArrayList<String>();
        int totalItems = FileCls.readLines(dataDir + word + "_pay.ini", bookFiles);
        // The first two lines of _pay.ini are skipped. Each later line names a file in field 0,
        // and that file is deleted from dataDir.
        for(int i=2; i<totalItems; i++){
            String[]br = StrCls.splitPadded(bookFiles.get(i),"|",20);
            String fileName = FileCls.getFileName(br[0]);
            FileCls.deleteFile(dataDir + fileName);
        }
        FileCls.deleteFile(dataDir + word + "_pay.ini");
        FileCls.deleteFile(dataDir + word + "_free.ini");
        FileCls.deleteFile(dataDir + word + ".ini");
        CacheDB.deleteFile(BookDown.buildDataName(word, "",true));
        CacheDB.deleteFile(BookDown.buildDataName(word, "word",true));

        // Removes the book from mybook.ini and from RecentBook, which keeps the book lists in step
        // with the deleted files.
        removeFromMyBooks(word);
        removeRecentBook(word);
    }

    void applyPayBits(String groupCode, int irights) {
        // Bits 0 to 11 map to book codes, with even bits ending 'a' and odd bits 'b'. The number
        // is startByte + k/2, where startByte is 0 only for "enjnc". Bit 5 of group "gx" gives
        // "gx3b", while for "enjnc" it gives "enjnc2b". Books already in mybook.ini are left as
        // they are.
        int startByte = !groupCode.equals("enjnc") ? 1 : 0;
        for(int k=0; k<12; k++){
            if( !StrCls.isLongBitSet(irights,k) )
                continue;
            String bookName = (k%2==0) ? String.format("%s%da",groupCode, startByte+k/2) : String.format("%s%db",groupCode, startByte+k/2);
            setBookOwned(bookName,true,true);
        }
    }

    public void applyPayCodes(String codeList) {
        // codeList is ';' entries of "group,bits". Each entry adds the books its bits name.
        String[] payList = StrCls.splitPadded(codeList,";", 20);
        for(int i=0; i<payList.length; i++){
            String[] br = StrCls.splitPadded(payList[i],",",10);
            applyPayBits(br[0], StrCls.parseIntSafe(br[1]));
        }
    }

    /* 把课本放到最近访问列表最前面 */
    public void addRecentBook(String book) {
        String szNew = book;
        String key = "RecentBook";
        String szOld  = getSystemString(key,"");
        if(!StrCls.isEmpty(szOld) && !StrCls.isSameString(szOld, szNew)){
            szOld = StrCls.removeListItem(szOld, ",", book);
            szNew  = book + "," + szOld;
        }
        setSystemString(key,szNew);
    }

    public void removeRecentBook(String book) {
        String szNew;
        String key = "RecentBook";
        String szOld  = getSystemString(key,"");
        szNew  = StrCls.removeListItem(szOld, ",", book);
        setSystemString(key, szNew);
    }

    /**
     * Uses the group code, so every book in a group shares one word cache name,
     * "<group>_word_<mode>".
     */
    public String getWordCacheName(String mode) {
        String book	= getGroupBookCode(bookCode);
        return String.format("%s_word_%s", book, mode);
    }

    public int listScriptKeys(String script, List<String> names) {
        return scriptConfig.listKeys(script, names);
    }

    public String getScriptValue(String script, String key, String dftValue) {
        return scriptConfig.getString(script, key, dftValue);
    }

    /**
     * Every line of <bookCode>_book.txt not containing "//" becomes an entry, split into '|'
     * fields 0 and 2 to 6. Entries start with playable set to false.
     */
    public int loadBookPlayFiles(List<PLAYFILE_INFO> fileList) {
        List<String> list  = new ArrayList<String>();
        int listCount = FileCls.readLines(dataDir + bookCode + "_book.txt", list);
        for(int i=0; i<listCount; i++){
            if(StrCls.contains(list.get(i),"//"))	//注释行
                continue;
            String line  =list.get(i);
            String[] br = StrCls.splitPadded(line,"|",10);
            PLAYFILE_INFO wave = new PLAYFILE_INFO();
            wave.filePath	= FileCls.getFileName(br[0]);	//文件名
            wave.title	= br[2];
            wave.itemType	= br[3];
            wave.chapterName	= br[4];
            wave.durationSec	= StrCls.parseIntSafe(br[5]);
            wave.fileName	= "";
            wave.tag	= StrCls.parseIntSafe(br[6]);
            wave.playable = false;
            fileList.add(wave);
        }
        return fileList.size();
    }

    /**
     * Appends only the first _pay.ini line whose file name matches. With clearFirst set, the
     * destination file is deleted beforehand.
     */
    public void copyPayFileTo(String destName, String fileName, boolean clearFirst) {
        String target ;
        String payName;
        target  = dataDir + destName;
        payName  = dataDir+bookCode + "_pay.ini";
        if(clearFirst){
            FileCls.deleteFile(dataDir + destName);
        }
        List<String> urlList  = new ArrayList<String>();
        int totalUrls  = FileCls.readLines(payName, urlList);
        for(int i=0; i<totalUrls; i++){
            String[]br = StrCls.splitPadded(urlList.get(i),"|",3);
            String bookFile = FileCls.getFileName(br[0]);
            if(!bookFile.equals(fileName))
                continue;
            FileCls.appendLine(target, urlList.get(i));
            break;
        }
    }

    public String getDownloadUrl(String key) {
        String urlTxt	= dataDir + "temp.ini";
        String payFile = dataDir+bookCode + "_pay.ini";
        String ext  = FileCls.getFileExtension(key);
        // temp.ini is deleted on every call, whether or not a URL is found.
        FileCls.deleteFile(urlTxt);
        List<String> keys  = new ArrayList<String>();
        int totalKeys = FileCls.readLines(payFile, keys);
        for(int i=0; i<totalKeys; i++){
            if( StrCls.indexOf(keys.get(i), "//")==0 )
                continue;
            String[]br = StrCls.splitPadded(keys.get(i),"|",3);
            String bookFile = FileCls.getFileName(br[0]);
            if( !bookFile.equals(key) )
                continue;
            // The URL is the matching line's whole first field, appended to the prefix chosen by
            // the key's extension.
            String[] bs = StrCls.splitPadded(keys.get(i),"|",2);
            if( ext.equals("mp4") )
                return videoUrlPrefix + bs[0];
            return audioUrlPrefix + bs[0];
        }
        return "";
    }

    //是否还可免费播放
    public boolean isFreePlayAllowed(String dbKey) {
        int nCount  = AppData.getCacheInt("Video","FreePlayCount",5);
        String szList  = AppData.getCache("Video","FreePlayList","");
        if( StrCls.containsItem(dbKey, szList, ",") )
            return true;
        String[]  mcehcp = StrCls.split(szList, ",");
        if( mcehcp.length<nCount )
            return true;
        return false;
    }

    //统计权限码中所有置位数
    public int countBitsInCodes(String body) {
        if( StrCls.isEmpty(body) )
            return 0;
        String[] codes = StrCls.split(body, ";");
        int count = 0;
        for(int i=0; i<codes.length; i++){
            String[] br = StrCls.split(codes[i],",");
            int rights = StrCls.parseIntSafe(br[1]);
            count += countSetBits(rights);
        }
        return count;
    }

    /**
     * Lookup order: the book's MovieSet section, then the app's MovieSet config, then szDefault.
     */
    public String getMovieSetValue(String szBook, String szKey, String szDefault) {
        String value = FileCls.readConfigString(dataDir+szBook + "_book.txt", "MovieSet", szKey, "");
        if( StrCls.isEmpty(value) )
            value  = AppData.getConfig("MovieSet",szKey,"");
        if( StrCls.isEmpty(value) )
            value = szDefault;
        return value;
    }

    /**
     * The default applies when both sources are empty, through StrCls.parseIntSafe.
     */
    public int getMovieSetInt(String book, String key, int defValue) {
        String value = FileCls.readConfigString(dataDir+book + "_book.txt", "MovieSet", key, "");
        if( StrCls.isEmpty(value) )
            value  = AppData.getConfig("MovieSet",key,"");
        return StrCls.parseIntSafe(value, defValue);
    }

    /**
     * Same fallback chain as getMovieSetValue, but reading the MovieAndroid section in both
     * sources.
     */
    public String getMovieAndroidValue(String szBook, String szKey, String szDefault) {
        String value = FileCls.readConfigString(dataDir+szBook + "_book.txt", "MovieAndroid", szKey, "");
        if( StrCls.isEmpty(value) )
            value  = AppData.getConfig("MovieAndroid",szKey,"");
        if( StrCls.isEmpty(value) )
            value = szDefault;
        return value;
    }

    /**
     * Splits yyMMdd into three two-digit parts. Each part is parsed to an int before formatting,
     * so leading zeros are dropped, including the year's after the "20" prefix. Input shorter than
     * six characters gives "".
     */
    public String formatDateYYMMDD(String yyMMdd) {
        String	date;
        int year, month, day;
        if(yyMMdd.length()<6)
            return "";
        String szYear = StrCls.substringLength(yyMMdd, 0, 2);
        String szMon = StrCls.substringLength(yyMMdd, 2, 2);
        String szDay = StrCls.substringLength(yyMMdd, 4, 2);
        year = StrCls.parseIntSafe(szYear);
        month = StrCls.parseIntSafe(szMon);
        day = StrCls.parseIntSafe(szDay);
        date		= String.format("20%d年%d月%d日", year, month, day);
        return date;
    }

    /**
     * Only the review build can be word-only, and then only when WordOnly is set in main_book.txt.
     */
    boolean isWordOnlyMode() {
        if( !AppData.isReviewBuild() )
            return false;
        return FileCls.readConfigBool(dataDir + "main_book.txt","AppInfo","WordOnly",false);
    }

    /**
     * Deletes "<book>_01.mp4" through "<book>_<count>.mp4", and only when AppData.hasVipName() is
     * true.
     */
    public void deleteMovieParts(String book, int count) {
        if( !AppData.hasVipName() )
            return;
        for(int i=1; i<=count; i++){
            String file  = String.format("%s_%02d.mp4", book, i);
            if( FileCls.fileExists(dataDir+file) ){
                FileCls.deleteFile(dataDir+file);
            }
        }
    }

    /**
     * Each trimmed FastFind item becomes both key and value, replacing the list's previous
     * contents.
     */
    public int loadFastFindKeys(List<KEY_VALUE> items) {
        String	fastFind = AppData.getConfig("MovieSet","FastFind","");
        String[] keyList = StrCls.split(fastFind,",");
        items.clear();
        for(int i=0; i<keyList.length; i++){
            KEY_VALUE item	= new KEY_VALUE();
            item.key = keyList[i].trim();
            item.value = item.key;
            items.add(item);
        }
        return items.size();
    }

    /**
     * Lines are "key=value". Lines without "=" are skipped, and only the first two parts are kept.
     */
    public int loadProvinceList(List<KEY_VALUE> items) {
        List<String> provinceList  = new ArrayList<String>();
        FileCls.readLines(dataDir+"provincebook.txt", provinceList);
        items.clear();
        for(int i=0; i<provinceList.size(); i++){
            String[]br = StrCls.split(provinceList.get(i), "=");
            if(br.length<2)
                continue;
            KEY_VALUE item  = new KEY_VALUE();
            item.key = br[0];
            item.value = br[1];
            items.add(item);
        }
        return items.size();
    }

    //把已有权限的英语课本组加到列表前面
    public String addEnglishGroups(String szResult) {
        String szRight = AppData.getCurrentRight();
        if( StrCls.isEmpty(szRight) )
            return szResult;
        String[] rightList  = StrCls.split(szRight, ";");
        for(int i=0; i<rightList.length; i++){
            String[] br = StrCls.splitPadded(rightList[i], ",",2);
            String pre  = getPrefixOf(br[0]);
            if( (StrCls.isSameString(pre, "en") || StrCls.isSameString(pre, "me")) && !StrCls.containsItem(br[0], szResult, ",") )
                szResult = br[0] +","+ szResult;
        }
        return szResult;
    }

    /**
     * Scans movie.ini up to the first section line. The first row whose field 3 equals word gives
     * the first comma part of field 2. Without a match, word itself is returned.
     */
    public String getMovieCodeByName(String word) {
        List<String> items  = new ArrayList<String>();
        int count = FileCls.readLines(dataDir + "movie.ini", items);
        String	result	 = word;	//默认一样
        for(int i=0; i<count; i++){
            if( StrCls.indexOf(items.get(i), "//")==0 )
                continue;
            if( StrCls.indexOf(items.get(i),"[")==0 )
                break;
            String[] br = StrCls.splitPadded(items.get(i), "|",4);
            if( StrCls.isSameString(br[3], word) ){
                result	= StrCls.getSplitPart(br[2],0,",");
                break;
            }
        }
        return result;
    }

    /**
     * Compares today's yyMMdd string with timeInfo as text. The result is true only when today
     * sorts after timeInfo.
     */
    public boolean isAfterToday(String timeInfo) {
        String nowTime = StrCls.formatDate(new Date(), "yyyyMMdd");
        nowTime = StrCls.substringLength(nowTime, 2, 6);
        int diff = StrCls.compareIgnoreCase(nowTime, timeInfo);
        return diff>0 ? true : false;
    }

    /* 生成购买页面的url */
    public String buildPayUrl(String code, String payType, String productType, String groupId, int serviceRight) {
        String baseUrl  = AppData.getConfig("Url",code,"");
        if( StrCls.isEmpty(baseUrl) )
            return "";
        KVCode urlKv  = new KVCode(false, "&", "=");
        urlKv.parse(baseUrl);
        urlKv.setString("page", "pay");
        urlKv.setString("payType", payType);
        urlKv.setString("groupId", groupId);
        urlKv.setString("vipName", AppData.vipName);
        urlKv.setString("codeVer", "" + AppData.codeVersion);
        urlKv.setString("termType", AppData.termType);
        urlKv.setString("bundId",AppData.bundId);
        urlKv.setString("deviceId",appId);
        urlKv.setString("productType", productType);
        urlKv.setInt("serviceRight", serviceRight);
        return urlKv.serialize();
    }

    /**
     * The resource is written out to dataDir first, then each "key|value" line becomes an entry
     * with a trimmed key. The return counts every line read.
     */
    public int loadAskQuestions(String fileName) {
        anUtils.saveResource(fileName + ".txt", false);
        this.questionOverrides.clear();
        List<String> lines  = new ArrayList<String>();
        int totalLines  = FileCls.readLines(dataDir + fileName + ".txt", lines);
        for(int i=0; i<totalLines; i++){
            String[]  bc = StrCls.splitPadded(lines.get(i), "|",2);
            KEY_VALUE item  = new KEY_VALUE();
            item.key = bc[0].trim();
            item.value = bc[1];
            this.questionOverrides.add(item);
        }
        return totalLines;
    }

    String findDefaultAnswer(String key) {
        for(int i=0; i<questionOverrides.size(); i++){
            if( StrCls.isSameString(key, questionOverrides.get(i).key) )
                return questionOverrides.get(i).value;
        }
        return "";
    }

    /**
     * An answer saved in the Quest section of <bookCode>_ask.txt wins over the default from
     * loadAskQuestions.
     */
    public String getQuestAnswer(String bookCode, String key) {
        String userFile = bookCode + "_ask.txt";
        String answer = FileCls.readConfigString(dataDir +userFile, "Quest", key, "");
        if( !StrCls.isEmpty(answer) )
            return answer;
        return findDefaultAnswer(key);
    }

    public void saveQuestAnswer(String bookCode, String key, String answer) {
        String userFile = bookCode + "_ask.txt";
        FileCls.writeConfigValue(dataDir +userFile, "Quest", key, answer);
    }

    //到了广告时间则发送并安排下一次
    public void maybeShowAd(int preparedTime, Handler handler) {
        int currentTime	= StrCls.unixTimeSeconds();
        if(nextAdTime>0 && nextAdTime < currentTime){
            ++adShowCount;
            GlobalCache.secondaryPost.getAnswer(handler);
            scheduleNextAd(preparedTime);
        }
    }

    public void scheduleNextAd(int preparedTime) {
        int levelMinSeconds;
        if( adShowCount>10 )
            levelMinSeconds = 1000;
        else
            levelMinSeconds = adRandomInterval ? preparedTime*(adBaseInterval*5) : adBaseInterval*5*100;

        nextAdTime  = StrCls.unixTimeSeconds() + levelMinSeconds;
        StrCls.formatUnixTime(nextAdTime);
    }

    public void scheduleNextAdDefault() {
        scheduleNextAd(1);
    }

    //把文本中的“\n”转为换行，wide时段落开头缩进
    public String formatText(String text, boolean wide) {
        // In Java source, "\\\\n\\\\n" is the regex for two literal backslash-n pairs. Such a pair
        // becomes a paragraph break, indented by four spaces when wide, and a single pair becomes
        // a newline. trim then removes any indent left at the very start.
        String szOld = "\\\\n\\\\n";
        String szNew = wide ? "\n    " : "\n";
        text =	text.replaceAll(szOld,szNew);
        text =	text.replaceAll("\\\\n","\n");
        text = text.trim();
        return 	text;
    }

    /**
     * Each user has their own file, basePath + <userKey>_like.txt. The flag is stored as 1 or 0
     * under section key and entry name.
     */
    public void saveLike(String key, String name, boolean sys) {
        String userName = AppData.getUserKey();
        FileCls.writeConfigValue(anUtils.basePath + userName + "_like.txt",key,name,StrCls.booleanToInt(sys));
    }

    public boolean isLiked(String key, String name) {
        String userName = AppData.getUserKey();
        return FileCls.readConfigBool(anUtils.basePath + userName + "_like.txt",key,name,false);
    }

    public boolean isCet4Book(String bookCode) {
        if( StrCls.isSameString("cet4", bookCode) )
            return true;
        return false;
    }

    public boolean isKidWhyBook(String bookCode) {
        if( StrCls.isSameString("kidwhy", bookCode) )
            return true;
        return false;
    }

    public List<KEY_VALUE> loadBookKeyValues(String bookCode) {
        List<KEY_VALUE> values  = new ArrayList<KEY_VALUE>();
        List<String> configs  = new ArrayList<String>();
        // The book file is written out from resources first. Every line then becomes a pair of '|'
        // fields 0 and 1.
        anUtils.saveResource(bookCode + "_book.txt", false);
        int configCount  = FileCls.readLines(dataDir+bookCode + "_book.txt", configs);
        for(int i=0; i<configCount; i++){
            String[]br = StrCls.splitPadded(configs.get(i), "|", 2);
            values.add(new KEY_VALUE(br[0], br[1]));
        }
        return values;
    }

    public List<String> loadLessonLines(String bookCode, String projectName, boolean reuse) {
        ArrayList<String> lines = new ArrayList<String>();
        String iniName = projectName + "_lesson.txt";
        // The lesson file is written out from resources before it is read.
        anUtils.saveResource(projectName + "_lesson.txt", false);
        FileCls.readLines(dataDir+iniName, lines);
        // With reuse (marked only) set, only the lines setWordMark marked in <bookCode>_wordmark.txt stay.
        for(int i=lines.size()-1; reuse && i>=0; i--){
            if(!CacheDB.getBoolean(bookCode+"_wordmark.txt","mark",lines.get(i).replaceAll("=", "＝"),false))
                lines.remove(i);
        }
        return 	lines;
    }

    public int scaleByScreen(int nValue) {
        // Scales against a 360-wide baseline, multiplying before the integer division: 90 at a
        // width of 720 gives 180.
        return 	nValue * anUtils.screenWidthDp / 360;
    }

    public CGRect scaleRect(CGRect src) {
        // Maps image pixels to design coordinates. With the 640x850 image defaults and the 960
        // design height, y 85 becomes 96.
        float xScale = (float)designWidth / uiInfo.imageWidth;
        float yScale = (float)designHeight / uiInfo.imageHeight;
        int x = (int)(src.x * xScale);
        int y = (int)(src.y * yScale);
        int width = (int)(xScale * src.width);
        int height = (int)(yScale * src.height);
        return new CGRect(x, y, width, height);
    }

    public CGPoint scalePoint(int x, int y) {
        // The inverse of scaleRect, using integer math: y 96 becomes 96*850/960 = 85.
        int newX = x*uiInfo.imageWidth/designWidth;
        int newY = y*uiInfo.imageHeight/designHeight;
        return new CGPoint(newX, newY);
    }

    public String getVideoUrl(String wavFile) {
        // Looks up the VideoUrl section of <bookCode>_book.txt, keyed by file name, and gives ""
        // when the file has no entry.
        return CacheDB.getString(bookCode+"_book.txt", "VideoUrl",wavFile,"");
    }
}
