/*
 * Shows one page bitmap and animates page turns by sliding a clip boundary between the current
 * page and a cached previous or next page. A repeating timer posts refreshMessage to handler,
 * which invalidates only while animState is non-zero. Each onDraw then moves slideOffset by a
 * twelfth of the width until the turn completes, rotates the three bitmaps and notifies
 * pageListener. Callers use showPage for a direct jump and preparePrev or prepareNext to start a
 * turn. loadPageBitmap is the hook through which a subclass builds each page.
 */
package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

/**
 * # 页面视图
 *   - 继承自FSView，用于实现页面的显示和动画效果
 *   - 处理页面的加载和显示逻辑
 *   - 支持页面的前进和后退动画效果
 */
public class PageView extends FSView {

    /*-----刷新消息-----------------------------*/
    /** 刷新消息 */
    int refreshMessage = 1;                           // 刷新消息
    /*-----当前页、上一页、下一页的图像位图-------*/
    /** 上一页位图 */
    protected Bitmap prevBitmap = null;                // 上一页
    /** 当前页位图 */
    protected Bitmap currentBitmap = null;             // 当前页
    /** 下一页位图 */
    protected Bitmap nextBitmap = null;                // 下一页
    /*-----页面点击监听-------------------------*/
    /** 页面点击监听器 */
    public View.OnClickListener pageListener = null;    // 页面点击监听器

    /*-----句柄消息-----------------------------*/
    /** 句柄 */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only refreshMessage is handled, and while idle the timer ticks cause no redraw.
                if (msg.what == refreshMessage) {
                    if (animState == 0)
                        return;
                    invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** 本地数据库 */
    protected LocalDatabase database = GlobalCache.localDatabase;

    /*-----动画参数-----------------------------*/
    /** 左右阴影 */
    GradientDrawable rightShadow, innerLeftShadow, outerLeftShadow; // 左右阴影
    /** 动画状态：0:没动画，-1:滑出上一页位图，1:滑出下一页位图 */
    private int animState = 0;             // 动画状态
    /** 滑动偏移量 */
    private int slideOffset;                 // 滑动偏移量
    /**
     * # 构造函数
     *   - 初始化页面视图和动画参数
     * 
     * @param context 上下文环境
     * @param width 视图宽度
     * @param height 视图高度
     */
    public PageView(Context context, int width,int height){
        super(context, width, height);

        initShadows();
        // The timer repeats with period 30, and during a turn each tick leads to one onDraw and
        // one animation step.
        startTimer(30, true, handler, refreshMessage);
    }

    /**
     * # 启动定时器
     *   - 设置定时器以定期刷新视图
     * 
     * @param period 定时器周期
     * @param repeated 是否重复
     * @param handler 处理器
     * @param what 消息ID
     */
    public void startTimer(int period, boolean repeated, Handler handler, int what)
    {
        new fsTimer(period, repeated, handler, what);
    }

    /**
     * # 初始化阴影效果
     *   - 创建页面切换时的阴影效果
     */
    private void initShadows() {
        // 阴影效果
        int[] colors = new int[] { 0x00666666, 0xB0666666};
        // rightShadow and innerLeftShadow share one grey ramp in opposite orientations, while
        // outerLeftShadow uses a darker ramp.
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);

        rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        innerLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        innerLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int[] colors2 = new int[] { 0x80111111, 0x00111111};
        outerLeftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors2);
        outerLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }
    /**
     * # 绘制阴影效果
     *   - 在画布上绘制页面切换时的阴影效果
     * 
     * @param canvas 画布
     * @param left 左位置
     */
    void drawShadows(Canvas canvas, int left){
        int shadow_X;
        // el sits half the remaining width to the left of the boundary; for example, width 1080
        // and left 720 give el 540 and shadow_X 33. White then fills 540–720, the outer shadow
        // spans 507–540, the inner shadow 654–720 and the right shadow 720–786.
        int el = left - (getWidth()-left)/2;
        shadow_X = getWidth() / 32;
        // 中间区域用白色填充
        fillRect(canvas, el, 0.0F, left, getBottom(), Color.WHITE);

        outerLeftShadow.setBounds(el-shadow_X, 0, el, getBottom());
        outerLeftShadow.draw(canvas);

        innerLeftShadow.setBounds(left-2*shadow_X, 0, left, getBottom());
        innerLeftShadow.draw(canvas);

        // 左边的阴影绘制完毕了，然后绘制右边一点点的阴影
        rightShadow.setBounds(left, 0, left + 2 * shadow_X, getBottom());
        rightShadow.draw(canvas);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // 视图过程
    //-----------------------------------------------------------------------------------------------------------------
    /**
     * # 绘制视图
     *   - 在画布上绘制页面内容和动画效果
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (animState == 0){
            // 没有动画状态，绘制当前页
            if (currentBitmap!=null)
                canvas.drawBitmap(currentBitmap, frame.x, frame.y, null);
        }
        else if (animState < 0){
            // 负向动画状态：偏移量逐渐增大，左侧显示上一页位图，右侧显示当前页
            if (currentBitmap!=null){
                canvas.save();
                // The current page shows to the right of slideOffset and the previous page to its
                // left, so the previous page is uncovered as the offset grows.
                canvas.clipRect(slideOffset, 0.0F, frame.width, frame.bottom);

                canvas.drawBitmap(currentBitmap, frame.x, frame.y, null);
                canvas.restore();
            }

            if (prevBitmap!=null){
                canvas.save();
                canvas.clipRect(0.0F, 0.0F, slideOffset, frame.bottom);
                canvas.drawBitmap(prevBitmap, frame.x, frame.y, null);
                canvas.restore();
            }

            drawShadows(canvas, slideOffset);

            // Stepping inside onDraw ties the animation speed to how often the view is redrawn.
            stepBackward();
        }
        else{
            // 正向动画状态：偏移量逐渐减小，右侧显示下一页位图，左侧显示当前页
            if (nextBitmap!=null){
                canvas.save();
                canvas.clipRect(slideOffset, 0.0F, frame.width, frame.bottom);

                canvas.drawBitmap(nextBitmap, frame.x, frame.y, null);
                canvas.restore();
            }

            if (currentBitmap!=null){
                canvas.save();
                canvas.clipRect(0.0F, 0.0F, slideOffset, frame.bottom);
                canvas.drawBitmap(currentBitmap, frame.x, frame.y, null);
                canvas.restore();
            }

            drawShadows(canvas, slideOffset);

            stepForward();
        }

        // The base view draws after the page bitmaps, so anything it paints sits on top.
        super.onDraw(canvas);
    }

    /**
     * # 上一页动画步骤
     *   - 处理上一页的动画效果
     */
    void stepBackward(){
        // With an integer step of a twelfth of the width, a turn takes 12 frames; for example,
        // width 1080 steps by 90.
        slideOffset += frame.getWidth() / 12; // 每次步进1/12页宽
        if (slideOffset >= frame.width) {
            // 动作已经完成
            recycleBitmap(nextBitmap);// 释放掉最下层

            // The old current page becomes the cached next page, so a forward turn right after
            // needs no reload.
            nextBitmap = currentBitmap;
            currentBitmap = prevBitmap;
            prevBitmap = null;

            animState = 0;
            invalidate();

            // The listener gets a null View and is called only when a turn completes.
            if (pageListener!=null)
                pageListener.onClick(null);
        }
    }
    /**
     * # 下一页动画步骤
     *   - 处理下一页的动画效果
     */
    void stepForward(){
        // This mirrors stepBackward and counts down from the page width to 0.
        slideOffset -= frame.getWidth() / 12; // 每次步进1/12页宽

        if (slideOffset <= 0) {
            // 动作已经完成
            recycleBitmap(prevBitmap);

            // The old current page is kept as prevBitmap, so a backward turn right after needs no
            // reload.
            prevBitmap = currentBitmap;
            currentBitmap = nextBitmap;
            nextBitmap = null;

            animState = 0;
            invalidate();

            if (pageListener!=null)
                pageListener.onClick(null);
        }
    }

    /** 加载页面位图 */
    Bitmap loadPageBitmap(int pageNo){
        // Loads the page image sized to the frame; PageTextView overrides this to draw script
        // content on it.
        String fileName = database.getImageFileName(pageNo);
        return loadBitmap(anUtils.basePath + fileName, fileName, frame.width, frame.height);
    }

    /**
     * # 显示页面
     *   - 加载并显示指定页码的图像
     * 
     * @param pageNo 页码
     */
    public void showPage(int pageNo){
        recycleBitmap(currentBitmap);

        currentBitmap = loadPageBitmap(pageNo);

        prevBitmap = null;
        // A jump drops both cached neighbours, so the next turn in either direction loads its
        // page.
        nextBitmap = null;

        animState = 0;
    }

    /**
     * # 准备上一页
     *   - 准备显示上一页的图像并设置动画状态
     * 
     * @param pageNo 页码
     */
    public void preparePrev(int pageNo){
        // A cached prevBitmap is used as it is and pageNo is then ignored, so callers must request
        // the page the cache holds, which is the page left behind by the last forward turn.
        if (prevBitmap==null)
            prevBitmap = loadPageBitmap(pageNo);

        slideOffset = 0;
        animState = -1;             // 反向
    }
    /**
     * # 准备下一页
     *   - 准备显示下一页的图像并设置动画状态
     * 
     * @param pageNo 页码
     */
    public void prepareNext(int pageNo){
        // A cached nextBitmap is used as it is and pageNo is then ignored; it holds the page left
        // behind by the last backward turn.
        if (nextBitmap==null)
            nextBitmap = loadPageBitmap(pageNo);

        // This starts at the full width so stepForward can slide the boundary leftwards to 0.
        slideOffset = frame.getWidth();
        animState = 1;              // 正向
    }
}
