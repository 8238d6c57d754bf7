/*
 * Builds each page bitmap by loading the page image and, when a "<scriptName>_script.txt" file
 * exists under anUtils.basePath, painting script rows on top of it. loadPageBitmap first picks
 * screen-class defaults and scales them, then loadConfig overrides them from the DefaultUI
 * section, and renderScript walks the rows of the page's section, choosing a draw helper by the
 * first "|" field. The sizes, offsets, colors and the encrypted flag are shared state, and a SetUI
 * row reloads them partway through a page, so it affects only the rows after it. Each draw helper
 * sets the inherited boldText and centeredText flags and then calls drawTextLine.
 */
package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;

import java.util.ArrayList;
import java.util.List;

/**
 * # 页面文本视图
 *   - 继承自页面视图，用于绘制和显示页面上的文本内容
 *   - 处理文本的格式化和解密
 *   - 支持标题、正文、拼音和备注等内容的绘制
 */
public class PageTextView extends PageView {

    /** 行高 */
    public int rowHeight;
    /** 标题文字大小 */
    public int titleSize;
    /** 文字大小 */
    public int textSize;
    /** 拼音大小 */
    public int pinyinSize;
    /** 备注大小 */
    public int memoSize;
    /** 是否加密 */
    boolean encrypted;
    /** 缩放比例 */
    float scale;          // UI界面缩放比例
    /** 屏幕级别 */
    public int screenLevel; // 屏幕级别
    /** 拼音偏移 */
    public int pyOffset;   // 拼音偏移
    /** 文本偏移 */
    public int textOffset; // 文本偏移

    /** 标题颜色 */
    int textColor;
    /** 正文颜色 */
    int memoColor;
    /** 拼音颜色 */
    int pinyinColor;
    /** 脚本名称 */
    String scriptName;

    /**
     * Set by loadConfig to the script file path, from which the System/Enc flag is read.
     */
    String configPath;// 当前口袋书UI的配置文件
    /**
     * # 构造函数
     *   - 初始化属性和脚本名称
     * 
     * @param context 上下文环境
     * @param width 视图宽度
     * @param height 视图高度
     * @param pbName 脚本名称
     */
    public PageTextView(Context context, int width,int height, String pbName){
        super(context, width, height);

        // Sizes are authored for a 640-pixel short side; for example, a 1080-pixel short side
        // gives a scale of 1.6875.
        scale = anUtils.shortSidePx/640f; //以640像素短边为基准
        scriptName = pbName;
    }

    //------------------------------------------------------------------------------------------------------------------
    // 页面内容绘制
    //------------------------------------------------------------------------------------------------------------------
    /** 加载页面位图 */
    @Override
    Bitmap loadPageBitmap(int pageNo){
        // The base image is loaded the same way as in PageView, and script content is drawn into
        // this same bitmap.
        String fileName = database.getImageFileName(pageNo);
        Bitmap bitmap = loadBitmap(anUtils.basePath + fileName, fileName, frame.width, frame.height);

        // 0: 大屏幕，1: 超长屏幕，2: 其他
        screenLevel = anUtils.isLargeScreen()? 0 : anUtils.isVeryTallScreen()? 1:2;
        // Defaults per screen class follow the screenLevel order: large, very tall, other.
        rowHeight = anUtils.isLargeScreen()? 22 : anUtils.isVeryTallScreen() ? 38 : 28;
        titleSize = anUtils.isLargeScreen()? 18 : anUtils.isVeryTallScreen() ? 35 : 27;
        textSize = anUtils.isLargeScreen()? 17 : anUtils.isVeryTallScreen() ? 30 : 25;
        pinyinSize = anUtils.isLargeScreen()? 8 : anUtils.isVeryTallScreen() ? 13 : 12;
        memoSize = anUtils.isLargeScreen()? 10 : anUtils.isVeryTallScreen() ? 15 : 14;

        // Every size is doubled on top of scale; for example, textSize 25 on an "other" screen
        // with scale 1.6875 becomes (int)84.375 = 84.
        rowHeight = (int)(rowHeight * scale * 2f);
        titleSize = (int)(titleSize * scale * 2f);
        textSize = (int)(textSize * scale * 2f);
        pinyinSize = (int)(pinyinSize * scale * 2f);
        memoSize = (int)(memoSize * scale * 2f);

        String scFileName = String.format("%s_script.txt", scriptName);
        String scFullName = anUtils.basePath + scFileName;
        // Without a script file, the plain image is returned and the config and render steps are
        // skipped.
        if (!FileCls.fileExists(scFullName)) {
            return bitmap;
        }

        // Config must load after the defaults above, because readIntConfig falls back to the
        // current field values.
        loadConfig(scFullName, "DefaultUI");
        renderScript(bitmap, scFullName, pageNo);
        return bitmap;
    }

    /**
     * # 格式化拼音
     *   - 将拼音按固定宽度排列，"-" 替换为空格
     * 
     * @param pinyin 拼音字符串
     * @return 格式化后的拼音字符串
     */
    String formatPinyin(String pinyin){
        String retPinyin="";

        String[] tokens = StrCls.split(pinyin, " ");
        int tokenCount = tokens.length;
        // Each space-separated token is left-aligned in a six-character column, and a lone "-"
        // becomes nine spaces; for example, "ni - hao" gives "ni" plus four spaces, then nine
        // spaces, then "hao" plus three spaces.
        for (int i=0; i<tokenCount; i++){
            if (tokens[i].equals("-"))
                retPinyin = retPinyin + "         ";
            else
                retPinyin = retPinyin + String.format("%-6s", tokens[i]);
        }

        return retPinyin;
    }

    /**
     * # 格式化拼音单词
     *   - 间隔取拼音中的单词并格式化
     * 
     * @param pinyin 拼音字符串
     * @return 格式化后的拼音单词字符串
     */
    String formatPinyinWords(String pinyin){
        String retPinyin="";
        String[] tokens = StrCls.split(pinyin, " ");
        int tokenCount = tokens.length;
        // Only even-index tokens are kept; with an odd token count, the integer division drops the
        // last token.
        for (int i=0; i<tokenCount/2; i++){
            if (tokens[i*2].equals("-"))
                retPinyin = retPinyin + "         ";
            else
                retPinyin = retPinyin + String.format("%-6s", tokens[i*2]);

        }

        return retPinyin;
    }

    /**
     * # 获取文本
     *   - 从输入文本中提取奇数位置的文本
     * 
     * @param txt 输入文本
     * @return 处理后的文本
     */
    String getText(String txt){
        String retTxt="";

        String[] tokens = StrCls.split(txt, " ");
        int tokenCount = tokens.length;
        // Takes the odd-index tokens, each followed by a space, which are the partners of the
        // formatPinyinWords tokens; for example, "ni 你 hao 好" gives "你 好 " here and "ni    hao   "
        // there.
        for (int i=0; i<tokenCount/2; i++){
            if (tokens[i*2+1].equals("-"))
                retTxt = retTxt + "         ";
            else
                retTxt = retTxt + String.format("%s ", tokens[i*2+1]);

        }

        return retTxt;
    }

    /** 读取整数配置 */
    int readIntConfig(String configPath, String sect, String keyName, int offset, int defVal){
        // Values come from database.getScriptValue, and a missing or empty value returns defVal
        // unchanged.
        String value = database.getScriptValue(sect, keyName, "");
        if (StrCls.isEmpty(value))
            return defVal;

        String[] levelValues = StrCls.split(value, ",");
        // A single value applies to every screen level and is scaled like the defaults; for
        // example, "20" with scale 1.5 gives 60.
        if (levelValues.length == 1){
            return (int)(scale * StrCls.parseIntSafe(value, defVal) * 2);
        }
        else {
            // A comma list is indexed by offset (the screenLevel); for example, "22,38,28" at
            // level 1 gives 38*scale*2. An empty entry or an index past the list returns defVal,
            // which is already scaled and is not scaled again.
            if (offset>=0 && offset< levelValues.length) {
                if (StrCls.isEmpty(levelValues[offset]))
                    return defVal;
                else
                    return (int)(scale * StrCls.parseIntSafe(levelValues[offset], defVal) * 2);
            } else
                return defVal;
        }
    }

    //--------------------------------------------------------------------------------------------------------------
    // 绘图函数
    //--------------------------------------------------------------------------------------------------------------
    /**
     * # 绘制图像
     *   - 在画布上绘制图像
     * 
     * @param imgName 图像名称
     * @param left 左位置
     * @param top 顶部位置
     * @param width 宽度
     * @param height 高度
     * @param canvas 画布
     */
    void drawImage(String imgName, float left, float top, float width, float height, Canvas canvas){
        // Script images load from BaseDB.dataDir, not from anUtils.basePath where page images are,
        // and are drawn with their top-left corner at left, top.
        String localPath = BaseDB.dataDir;
        Bitmap bitmap = loadBitmap(localPath + imgName, imgName, width, height);
        drawBitmap(canvas, bitmap, left, top);
    }
    /**
     * # 绘制中心标题
     *   - 在画布上居中绘制标题文字
     * 
     * @param titles 标题文字
     * @param offset 偏移量
     * @param top 顶部位置
     * @param width 宽度
     * @param height 高度
     * @param canvas 画布
     */
    void drawCenteredTitle(String titles, float offset, float top, float width, float height, Canvas canvas){

        // boldText and centeredText are fields that persist between calls, so each draw method
        // sets them before drawing.
        boldText = true;
        centeredText = true;
        // offset is a center x, so the line starts half a width to its left; renderScript passes
        // frame.width/2 and frame.width, which gives a left of 0.
        drawTextLine(titles, canvas, (offset - width/2f), top, width, textColor, titleSize, 0);
    }

    /**
     * # 绘制文本
     *   - 在画布上绘制文本
     * 
     * @param texts 文本内容
     * @param left 左位置
     * @param top 顶部位置
     * @param width 宽度
     * @param height 高度
     * @param canvas 画布
     */
    void drawText(String texts, float left, float top, float width, float height, Canvas canvas){
        boldText = true;
        centeredText = true;
        // Body text uses memoColor (brown, as set in renderScript) at textSize, and left is a
        // center x; for example, textOffset+frame.width/2 with width frame.width starts the line
        // at textOffset.
        drawTextLine(texts, canvas, (left-width/2f), top, width, memoColor, textSize, 0);
    }

    /**
     * # 绘制拼音
     *   - 在画布上绘制拼音
     * 
     * @param texts 拼音内容
     * @param left 左位置
     * @param top 顶部位置
     * @param width 宽度
     * @param height 高度
     * @param canvas 画布
     */
    void drawPinyin(String texts, float left, float top, float width, float height, Canvas canvas){
        boldText = false;
        centeredText = true;
        // Pinyin is drawn non-bold in pinyinColor at pinyinSize, centered on left in the same way
        // as drawText.
        drawTextLine(texts, canvas, (left-width/2f), top, width, pinyinColor, pinyinSize, 0);
    }

    /**
     * # 文字拆行
     *   - 把文字按指定宽度拆分成多行
     * 
     * @param sourceText 源文本
     * @param w 宽度
     * @param psize 字体大小
     * @return 拆分后的文本列表
     */
    List<String> wrapText(String sourceText, int w, int psize){

        List<String> result = new ArrayList<String>();
        // 当前行的起始字符位置
        int startIndex = 0;

        Paint paint = new Paint();
        paint.setTextSize(psize);
        paint.setTypeface(Typeface.SANS_SERIF);
        int cn = sourceText.length();
        float[] textWidth = new float[cn];
        // Per-character widths come from one getTextWidths call with a sans-serif paint at psize.
        paint.getTextWidths(sourceText, textWidth);
        float nWidth = 0;
        for (int i=0; i<cn; i++){
            nWidth += textWidth[i];

            // When character i overflows w, the line ends before i and i starts the next line; for
            // example, widths of 10 each with w 25 give lines of two characters.
            if (nWidth > w) {
                result.add(sourceText.substring(startIndex, i));
                nWidth = textWidth[i];
                startIndex = i;
            }

        }

        // The remainder is added only when it has width, so an empty source gives an empty list.
        if (nWidth > 0){
            result.add(sourceText.substring(startIndex, cn));
        }

        return result;
    }

    /**
     * # 绘制备注
     *   - 在画布上绘制备注文字
     * 
     * @param memo 备注内容
     * @param left 左位置
     * @param top 顶部位置
     * @param width 宽度
     * @param height 高度
     * @param canvas 画布
     */
    void drawMemo(String memo, float left, float top, float width, float height, Canvas canvas){

        boldText = false;
        centeredText = false;
        // The bold and centered flags are set before the empty check, so they change even when
        // nothing is drawn.
        if (StrCls.isEmpty(memo))
            return;

        int curLine = 0;
        // Hard breaks are \r\n (renderScript turns <br> into them); each row is wrapped on its
        // own, but all lines share one counter.
        String[] memoRow = StrCls.split(memo, "\r\n");

        for (int i=0; i<memoRow.length; i++){
            List<String> lines = wrapText(memoRow[i], (int)width, memoSize);
            int lineCnt = lines.size();
            for (int j=0; j<lineCnt; j++){
                float centerY = top + memoSize/2 + (5 + memoSize) * curLine;
                // Memo lines are always black, whatever colors are configured, and Color.WHITE
                // goes in the last argument where the other helpers pass 0.
                drawTextLine(lines.get(j), canvas, left, centerY, frame.width, Color.BLACK, memoSize, Color.WHITE);
                curLine++;
            }
        }
    }
    /**
     * # 加载配置
     *   - 加载配置文件并设置相关参数
     * 
     * @param localPath 本地路径
     * @param sectionName 节名称
     */
    void loadConfig(String localPath, String sectionName) {
        configPath = localPath;

        // The flag is read from the System section with true as the default, and it applies to
        // every later Text, Pinyin, Title, Memo and PyText row.
        encrypted = FileCls.readConfigBool(configPath, "System", "Enc", true);

        // Each key passes its current field as the fallback, so a section without that key keeps
        // the earlier value, whether a default or one from an earlier section.
        rowHeight = readIntConfig(configPath, sectionName, "RowHeight", screenLevel, rowHeight);
        titleSize = readIntConfig(configPath, sectionName, "TitleSize", screenLevel, titleSize);
        textSize = readIntConfig(configPath, sectionName, "TextSize", screenLevel, textSize);
        pinyinSize = readIntConfig(configPath, sectionName, "PinyinSize", screenLevel, pinyinSize);
        memoSize = readIntConfig(configPath, sectionName, "MemoSize", screenLevel, memoSize);
        textOffset = readIntConfig(configPath, sectionName, "textOffset", screenLevel, textOffset);
        pyOffset = readIntConfig(configPath, sectionName, "pyOffset", screenLevel, pyOffset);
    }

    /**
     * # 渲染脚本
     *   - 渲染脚本内容到画布
     * 
     * @param bitmap 位图
     * @param localPath 本地路径
     * @param pageNo 页码
     */
    void renderScript(Bitmap bitmap, String localPath, int pageNo){

        // Non-positive sizes, such as from a zero config entry, fall back to fixed pixel values
        // that are not scaled.
        if (titleSize<=0)
            titleSize = 35;
        if (textSize<=0)
            textSize = 30;
        if (pinyinSize<=0)
            pinyinSize = 13;
        if (memoSize<=0)
            memoSize = 15;
        if (rowHeight<=0)
            rowHeight = 40;

        textColor = Color.BLACK;
        memoColor = 0xFFA52A2A;
        pinyinColor = Color.BLACK;

        // The Canvas draws straight into the page bitmap, which Android requires to be mutable.
        Canvas canvas = new Canvas(bitmap);
        List<String> keys = new ArrayList<String>();
        // Rows come from the section named after the page, for example "Page3"; listScriptKeys
        // fills keys and returns their count.
        int keyCount = database.listScriptKeys(String.format("Page%d", pageNo), keys);

        int rowCnt = 0;

        for (int i=0; i<keyCount; i++){
            String row = keys.get(i);
            // Empty rows, and any row containing "//" anywhere, are skipped.
            if (StrCls.isEmpty(row) || StrCls.contains(row, "//") ) {
                continue;
            }
            String[] fields = StrCls.splitPadded(row, "|", 10);

            // Rows stack downward from y 30, one rowHeight per layout row; for example, with
            // rowHeight 56 the third layout row (rowCnt 2) is at 30+112 = 142.
            float baseTop = 30 + rowHeight * rowCnt;

            if (StrCls.compareIgnoreCase(fields[0], "Text") == 0){
                String texts = encrypted? StrCls.decryptText(fields[1], "") : fields[1];
                drawText(texts, (textOffset+frame.width/2f), baseTop, frame.width, rowHeight, canvas);
                rowCnt++;

            }
            else if (StrCls.compareIgnoreCase(fields[0], "Pinyin") == 0) {
                String texts = encrypted? StrCls.decryptText(fields[1], "") : fields[1];
                texts = formatPinyin(texts);
                // fields[2] is a per-row pixel shift that replaces pyOffset when it parses; it is
                // not scaled, unlike pyOffset.
                int pyShift = StrCls.parseIntSafe(fields[2], pyOffset);
                drawPinyin(texts, pyShift+(textOffset+frame.width/2f), baseTop, frame.width, rowHeight, canvas);
                rowCnt++;
            }

            else if (StrCls.compareIgnoreCase(fields[0], "Title") == 0){
                String titles = encrypted? StrCls.decryptText(fields[1], "") : fields[1];
                drawCenteredTitle(titles, frame.width/2f, baseTop, frame.width, rowHeight, canvas);
                rowCnt++;
            }

            else if (StrCls.compareIgnoreCase(fields[0], "Memo") == 0) {
                // fields[1] gives the rows reserved for the memo (default 1), and rowCnt advances
                // by that number however many wrapped lines are drawn.
                int memoLCnt = StrCls.parseIntSafe(fields[1], 1);
                String texts = encrypted? StrCls.decryptText(fields[2], "") : fields[2];
                texts = texts.replaceAll("<br>", "\r\n");
                // Memos are inset 50 pixels on each side.
                drawMemo(texts, 50, baseTop, frame.width-100f, memoLCnt*rowHeight, canvas);
                rowCnt += memoLCnt;
            }
            else if (StrCls.compareIgnoreCase(fields[0], "PyText") == 0){
                String plain = encrypted? StrCls.decryptText(fields[1], ""): fields[1];
                // A PyText row takes two layout rows: pinyin from the even tokens, then the paired
                // text one rowHeight lower.
                String texts = formatPinyinWords(plain);
                int pyShift = StrCls.parseIntSafe(fields[2], pyOffset);
                drawPinyin(texts, pyShift+(textOffset+frame.width/2f), baseTop, frame.width, rowHeight, canvas);
                rowCnt++;

                texts = getText(plain);
                drawText(texts, textOffset+frame.width/2f, baseTop+rowHeight, frame.width, rowHeight, canvas);
                rowCnt++;
            }
            else if (StrCls.compareIgnoreCase(fields[0], "Image") == 0){
                // Image rows use absolute coordinates from fields[2] as left,top,width,height and
                // do not advance rowCnt.
                String[] rect = StrCls.splitPadded(fields[2], ",", 4);
                float left = StrCls.parseIntSafe(rect[0]);
                float top = StrCls.parseIntSafe(rect[1]);
                float width = StrCls.parseIntSafe(rect[2]);
                float height = StrCls.parseIntSafe(rect[3]);
                drawImage(fields[1], left, top, width, height, canvas);
            }
            else if (StrCls.compareIgnoreCase(fields[0], "SetUI") == 0){
                // Sizes and offsets are reloaded from the named section for the remaining rows of
                // this page; the next loadPageBitmap resets them to the defaults.
                loadConfig(localPath, fields[1]);
            }
            else if (StrCls.compareIgnoreCase(fields[0], "None") == 0){
                // A None row leaves a blank row.
                rowCnt++;
            }
        }
    }
}
