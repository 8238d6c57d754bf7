/*
 * Runs the book-reading screen: it shows one page at a time, maps taps on page regions to
 * sentences, plays their audio, and can chain sentences into continuous play that turns pages by
 * itself. One Handler receives the timeline tick, the long-press and play-delay timers, audio
 * completion, speech-ready and download messages, and routes each to a method, so most control
 * flow is driven by messages rather than by straight calls. The current page, play status and
 * click mode live in the shared LocalDatabase, while the current sentence, repeat range and view
 * state live in fields here. gotoPage and a turn made while paused run reloadPageState directly,
 * and animated turns leave it to pageTurnListener; reloadPageState resets currentHotIndex to 0, so
 * code that jumps pages must set the start sentence afterwards. A repeat range, picked with two
 * taps or taken from a saved mark, restarts or moves on through the mark list when its end
 * sentence finishes.
 */
package com.elnelor.ulovelearn;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnelor.ai.AISpeech;
import com.elnelor.ai.AppData;
import com.elnelor.common.BookDown;
import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpDown;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.data.AIAudio;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.struct.LESSON_INFO;
import com.elnelor.struct.REPEAT_MARK;
import com.elnelor.struct.REPEAT_SET;
import com.elnelor.struct.SETUI_INFO;
import com.elnelor.struct.TrackInfo;
import com.elnelor.uictrl.FSSwitch;
import com.elnelor.uictrl.HotView;
import com.elnelor.uictrl.PageTextView;
import com.elnelor.uictrl.SimpleAdapter;
import com.elnelor.ulovelearn.databinding.ActivityReadBinding;

import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends fsActivity {

	/**
	 * Message codes tested by handleMessage in an if-else chain; if one shares a value with
	 * fsActivity.progressTimeoutWhat, anAudio.MSG_COMPLETE, AISpeech.speechReadyCode or the
	 * HttpDown codes, the earlier branch in that chain takes the message.
	 */
	static int MSG_LONG_PRESS = 1;//长按热区后延时播放
	static int MSG_PLAY_TIMER = 2;//延时自动播放
	static int MSG_HIDE_TOP = 3;//自动隐藏顶部栏
	/**
	 * Has no initializer, so it holds the Java default 0, and the four repeat states run 0 to 3.
	 */
	static int REPEAT_OFF;//复读关闭
	static int REPEAT_PICK_START = 1;//选择复读起始句
	static int REPEAT_PICK_END = 2;//选择复读结束句
	static int REPEAT_ACTIVE = 3;//复读进行中
	int pageWidth;//页面显示宽度，像素
	int pageHeight;//页面显示高度，像素，不含顶部栏
	int topOffset;//顶部栏的高度
	int pendingScrollOffset;
	/**
	 * Size of the pre-built pool; showHotViews and highlightRepeatRange walk all 200 slots and
	 * hide every slot at or past hotInfoCount.
	 */
	static int hotViewCount = 200;
	HotView[] hotViews = new HotView[hotViewCount];//缓存热区控件，避免反复创建
	static int sideHotViewCount = 10;//视频图标热区最大数量
	HotView[] sideHotViews = new HotView[sideHotViewCount];
	HotView hotView;//当前播放句子的热区
	HotView textHotView;//播放时的文字提示
	PageTextView pageTextView;//页面内容
	AIAudio audioPlayer = new AIAudio();
	List<HOT_INFO> hotInfos = new ArrayList<>();//当前页面的热区句子
	int currentHotIndex;//当前句子在hotInfos里的索引
	boolean isTurningPage;//正在翻页，操作锁定
	/**
	 * Set true by turnToNextPage and false by turnToPreviousPage when an animated turn is
	 * prepared.
	 */
	boolean isForwardTurn;
	boolean isPlaying;//正在自动播放
	/**
	 * True when the current sentence's next clip is its first part; in playMode 1
	 * handlePlayComplete flips it after a sentence for which hasTrack(true) holds, so
	 * findNextPlayableIndex returns the same index once more with false before moving on.
	 */
	boolean startFromCurrent;
	/**
	 * Copied from userSettings.readChinese; 1 turns on the two-part cycle driven by
	 * startFromCurrent, and 0 ends a repeat at endHot after one clip.
	 */
	int playMode;
	int explainIndex;//当前显示的解释条目
	List<View> explainViews = new ArrayList<>();//当前页的解释按钮和底图
	String currentTag;

	LocalDatabase database;
	ActivityReadBinding binding;

	/**
	 * Set by onResume and onPause; turnToNextPage reads it to skip the turn animation while the
	 * screen is in the background.
	 */
	boolean isPaused;

	DebugCls debugLog;
	/**
	 * While true, taps near the top or bottom edge don't bring back the bars; onCreate starts it
	 * false and no shown code sets it true.
	 */
	boolean edgeSwipeLocked;

	Button btnBack;
	Button btnPrev;//上一页
	Button btnNext;//下一页
	Button btnPlay;//播放或暂停

	/**
	 * Reference point for a leftward swipe; onTouchMove moves it to the current x after a turn, so
	 * the next turn needs another 50 px of travel from there.
	 */
	int lastTouchX;
	int downY;//按下时的y坐标
	int downX;//按下时的x坐标
	long downTime;//按下的时间
	int blankTapCount;//空白处点击的次数，到3次显示热区

	SimpleAdapter categoryAdapter;//目录列表
	SimpleAdapter markAdapter;//重点句列表

	String noReadHint = "";//当前页无点读的提示
	int hotInfoCount;//句子数量，包括视频
	boolean isDownloading = false;//视频文件下载中
	TextView pageLabelLeft;//左侧显示页码
	TextView pageLabelRight;//右侧显示页码
	/**
	 * Created with explainEdit on the first explain button click and null until then.
	 */
	ImageView explainIconTop;
	ImageView explainIconBottom;
	EditText explainEdit;//解释文字

	/**
	 * In list mode, 2 stops after the last mark and any other non-zero value wraps back to mark 0.
	 */
	int repeatMode;//0 单条复读，其他为按重点句列表连续复读
	int repeatMarkIndex;//重点句列表中的当前索引
	/**
	 * state moves OFF → PICK_START (repeat button) → PICK_END (first sentence tap) → ACTIVE
	 * (second tap or a saved mark), and returns to OFF on the repeat button or a turn started by
	 * the user.
	 */
	REPEAT_SET repeatSet = new REPEAT_SET();
	List<SETUI_INFO> settingList;//设置项数据集
	/**
	 * Same order as settingList; each switch's tag is its index here, which settingSwitchListener
	 * uses to find it again.
	 */
	List<FSSwitch> settingSwitches = new ArrayList<>();

	ObjectAnimator translateXAnimator;
	ObjectAnimator translateYAnimator;

	boolean isTrackExpanded = true;//true:展开，false:缩小
	int trackMinSeconds = 0;//音频超过这个秒数才显示时间线，0为关闭
	int trackSeconds = 0;//当前句子播放到了第几秒
	boolean isSeeking = false;//用户是否正在拖动时间线

	/**
	 * 处理各种消息
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Exceptions are caught and printed here, so a failure in one message, including a
			// tick of the 20 ms timeline timer, is not thrown out of handleMessage.
			try {
				if(msg.what == fsActivity.progressTimeoutWhat) {
					updateTrackProgress();
				} else if(msg.what == MSG_LONG_PRESS) {
					playAtLongPress();
				} else if(msg.what == MSG_PLAY_TIMER) {
					handleStartPlay();
				} else if(msg.what == anAudio.MSG_COMPLETE) {
					handlePlayComplete();
				} else if(msg.what == MSG_HIDE_TOP) {
					// With auto-hide off the timer still fires but leaves the bar shown.
					if(database.userSettings.autoHideBtn == 0)return;
					// The argument means hidden, so true hides the bar.
					setTopVisible(true);
				} else if(msg.what == AISpeech.speechReadyCode) {
					// msg.obj is expected as "hash:path"; applyAiSpeechResult splits it.
					applyAiSpeechResult((String)msg.obj);
				} else if(msg.what == HttpDown.MSG_DOWNLOAD_OK || msg.what == HttpDown.MSG_DOWNLOAD_FAIL) {
					//文件下载完毕
					onDownloadDone((String)msg.obj, msg.what == HttpDown.MSG_DOWNLOAD_OK);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_read);
		binding.btnBack.setOnClickListener(backListener);
		binding.btnCategory.setOnClickListener(categoryToggleListener);
		binding.btnRepeat.setOnClickListener(repeatListener);
		binding.btnMark.setOnClickListener(markToggleListener);
		binding.btnWord.setOnClickListener(wordButtonListener);
		binding.btnSet.setOnClickListener(settingsListener);
		// Both lists start hidden; their adapters are built on the first press of the matching
		// button.
		binding.categoryList.setVisibility(View.INVISIBLE);
		binding.markList.setVisibility(View.INVISIBLE);
		// Shared state holder: page number, playStatus and click mode are read and written there,
		// not in this activity.
		database = GlobalCache.localDatabase;
		debugLog = GlobalCache.debugLog;

		pendingScrollOffset = 0;
		isPlaying = false;
		isTurningPage = false;
		startFromCurrent = true;
		currentTag = "";
		edgeSwipeLocked = false;
		// Top bar is 60 dp; at density 3 that is 180 px, and the page gets the rest of the screen
		// height.
		topOffset = (int)(anUtils.density * 60.0f);
		pageHeight = anUtils.screenHeightPx - topOffset;
		btnBack = null;

		pageWidth = anUtils.screenWidthPx;
		// Stored before any of the database scaling calls below run.
		database.designWidth = pageWidth;
		database.designHeight = pageHeight;

		pageTextView = new PageTextView(this, pageWidth, pageHeight, database.getBookCode());
		// pageTurnListener runs reloadPageState and reportPageVisit; the animated paths of
		// turnToPreviousPage and turnToNextPage only prepare the view and don't reload the page
		// themselves.
		pageTextView.pageListener = pageTurnListener;

		binding.backLayout.addView(pageTextView);
		// The page view starts below the top bar, so its touch coordinates are page-relative,
		// while the hot views placed in backLayout add topOffset.
		layoutView(pageTextView, 0, topOffset, pageWidth, pageHeight, binding.backLayout);
		pageTextView.setOnTouchListener(touchListener);

		String pageCaption;
		// anUtils.enabled chooses the "第N页" caption over "PageN"; updatePageLabels repeats this
		// choice.
		if(anUtils.enabled) {
			pageCaption = String.format("第%s页", database.getPageLabel(database.currentPage));
		} else {
			pageCaption = String.format("Page%s", database.getPageLabel(database.currentPage));
		}
		// The two labels sit at half and one and a half times getScreenHalfHeight(), shifted 10
		// inwards.
		pageLabelLeft = addLabel(pageCaption, getScreenHalfHeight() / 2 + 10, 30, 50, 30, binding.bottomLayout, true);
		pageLabelRight = addLabel(pageCaption, getScreenHalfHeight() * 3 / 2 - 10, 30, 50, 30, binding.bottomLayout, true);

		refreshPage(database.currentPage);
		int cornerRadius = database.scaleByScreen(12);
		// hotView is the frame over the sentence being played; textHotView shows the sentence's
		// subOptions text while it plays.
		hotView = new HotView(this, binding.backLayout, R.id.backLayout, R.drawable.shape_rec_red, cornerRadius, null);
		textHotView = new HotView(this, binding.backLayout, R.id.backLayout, R.drawable.shape_rec_txt, cornerRadius, null);
		textHotView.setPadding((int)anUtils.dpToPx(10.0f), (int)anUtils.dpToPx(10.0f), 0, 0);

		btnPrev = addButton("", 35, 25, 50, 50, R.drawable.prev_arrow, binding.bottomLayout);
		btnPrev.setOnClickListener(prevListener);
		btnNext = addButton("", getScreenHeight() - 35, 25, 50, 50, R.drawable.next_arrow, binding.bottomLayout);
		btnNext.setOnClickListener(nextListener);
		btnPlay = addButton("", getScreenHalfHeight(), 25, 50, 50, R.drawable.btn_playread, binding.bottomLayout);
		btnPlay.setOnClickListener(playListener);

		noReadHint = database.getUiString("noReadHint", "当前页无点读");
		audioPlayer.initSpeech(this);
		// The pool must exist before reloadPageState, which indexes hotViews through showHotViews
		// and highlightRepeatRange.
		initHotViews();
		reloadPageState();
		// Raised after the page and hot views were added so both bars stay on top of them.
		binding.bottomLayout.bringToFront();
		binding.topLayout.bringToFront();
		buildSettingsPanel();

		reportPageVisit();
		//每20ms刷新一次时间线
		startTimer(20, true, handler, fsActivity.progressTimeoutWhat);
	}

	/**
	 * Requests speech for "PageN" of the current page, for example page 7 → "Page7"; it runs after
	 * each page load in onCreate, gotoPage, pageTurnListener and the paused branch of
	 * turnToNextPage.
	 */
	void reportPageVisit() {
		BookDown.downloadSpeech(database.getBookCode(), "lesson",
				String.format("Page%d", database.currentPage),
				database.isChineseBook(),
				StrCls.isNonZero(database.userSettings.readChinese));
	}

	/**
	 * 创建设置面板
	 */
	void buildSettingsPanel() {
		// Each item becomes a label and a switch in a 50 dp row, for example item 2 → switch at y
		// 120 with its label at y 140; the panel is count × 50 + 50 dp tall, so 4 items give 250
		// dp.
		settingList = database.getSettingItems();

		for(int i = 0; i < settingList.size(); i++) {
			SETUI_INFO item = settingList.get(i);
			String caption = item.text;
			int itemY = 20 + i * 50;
			addLabel(caption, 20, itemY + 20, 100, 50, binding.setLayout);

			// The comma-separated options decide the switch image set through switchImagesFor;
			// only two- and four-option switches have one.
			String[] options = StrCls.split(item.options, ",");
			FSSwitch settingSwitch = new FSSwitch(this, switchImagesFor(options.length), item.options, 100, itemY, 200, 50, binding.setLayout);
			settingSwitch.partCode = item.partCode;
			// The tag is the row index; settingSwitchListener reads it back to find the switch and
			// its partCode.
			settingSwitch.setTag(i);
			settingSwitch.setSelected(item.value);
			settingSwitch.setOnClick(settingSwitchListener);
			settingSwitches.add(settingSwitch);
		}

		placeViewInDp(binding.setLayout, 320, settingList.size() * 50 + 50);
		setViewVisible(binding.setLayout, false);
	}

	/**
	 * 以dp为单位设置控件大小，放在顶部栏下方右侧
	 */
	public void placeViewInDp(View targetView, int widthDp, int heightDp) {
		// Anchors the view just below the top bar at the right edge of backLayout.
		int widthPx = (int) anUtils.dpToPx(widthDp);
		int heightPx = (int) anUtils.dpToPx(heightDp);
		ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(widthPx, heightPx);
		params.topToBottom = R.id.topLayout;
		params.endToEnd = R.id.backLayout;
		params.topMargin = 0;
		params.rightMargin = 0;
		targetView.setLayoutParams(params);
		targetView.requestLayout();
	}

	@Override
	protected void onResume() {
		// Cleared first so a turn triggered while resuming animates normally.
		isPaused = false;
		// The playSpeed setting maps to the player speed: 0 → 0.5, 1 → 0.75, 2 → 1.0, anything else → 1.5.
		// settingSwitchListener repeats this mapping, so keep the two in step.
		if(database.userSettings.playSpeed == 0) {
			audioPlayer.speed = 0.5f;
		} else if(database.userSettings.playSpeed == 1) {
			audioPlayer.speed = 0.75f;
		} else if(database.userSettings.playSpeed == 2) {
			audioPlayer.speed = 1.0f;
		} else {
			audioPlayer.speed = 1.5f;
		}
		// Reapplied on each resume because settings may have changed while away;
		// settingSwitchListener repeats these steps.
		playMode = database.userSettings.readChinese;
		if(database.userSettings.showHot == 1) {
			showHotViews();
		} else {
			hideHotViews();
		}
		// Video icons are refreshed even when hot areas are hidden, since they show regardless of
		// showHot.
		refreshSideHotViews();
		super.onResume();
	}

	@Override
	protected void onPause() {
		isPaused = true;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Audio is stopped before the default back handling closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayback();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 播放重点句列表中的指定项
	 */
	void playMarkAt(int index) {
		// Stored before the null check; handlePlayComplete advances from this index in list mode.
		repeatMarkIndex = index;
		REPEAT_MARK repeatMark = database.getRepeatMark(index);
		if (repeatMark == null) {
			return;
		}
		stopPlayback();
		repeatMode = database.getRepeatMode();
		repeatSet.startPage = repeatMark.startPage;
		repeatSet.startHot = repeatMark.startHot;
		repeatSet.endPage = repeatMark.endPage;
		repeatSet.endHot = repeatMark.endHot;
		// Marked active before either branch, so the reloadPageState inside gotoPage can
		// highlight the range on arrival.
		repeatSet.state = REPEAT_ACTIVE;
		// Already on the start page, so no page load happens and the range is highlighted and
		// played at once; the repeat button shows its pressed image and the list closes.
		if (database.currentPage == repeatSet.startPage) {
			highlightRepeatRange();
			currentHotIndex = repeatSet.startHot;
			playCurrent();
			binding.btnRepeat.setBackgroundResource(R.drawable.btn_repeat_p);
			setViewInvisible(binding.markList, true);
		} else {
			gotoPage(repeatSet.startPage);
			// A jump stopped by the purchase prompt plays nothing.
			if(database.currentPage == repeatSet.startPage) {
				playRepeatStart();
			}
		}
	}

	/**
	 * 隐藏或显示顶部栏，参数为true时隐藏
	 */
	void setTopVisible(boolean hidden) {
		// Raised again because hot views and explain views are added to the same layout later and
		// would otherwise sit on top.
		setViewInvisible(binding.topLayout, hidden);
		binding.topLayout.bringToFront();
	}

	/**
	 * 显示顶部栏，可选定时自动隐藏
	 */
	void peekTopBar(boolean autoHide) {
		// Returns when already visible, so repeated taps don't start extra hide timers.
		if(binding.topLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		setTopVisible(false);
		if(autoHide) {
			startTimer(3000, false, handler, MSG_HIDE_TOP);
		}
	}

	/**
	 * 隐藏或显示底部栏，参数为true时隐藏
	 */
	void setBottomBarHidden(boolean hidden) {
		setViewInvisible(binding.bottomLayout, hidden);
	}

	/**
	 * 显示底部栏，可选定时自动隐藏
	 */
	void peekBottomBar(boolean autoHide) {
		if(binding.bottomLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		setBottomBarHidden(false);
		if(autoHide) {
			// hideBottomListener runs after 3000 ms and hides the bar unless autoHideBtn is 0.
			startTimer(3000, false, hideBottomListener);
		}
	}

	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Coordinates are relative to pageTextView, so they match page regions without the top
			// bar offset.
			int x = (int)event.getX();
			int y = (int)event.getY();
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				onTouchDown(x, y);
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				onTouchUp(x, y);
			} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				onTouchMove(x, y);
			}
			// Returning true consumes ACTION_DOWN, which keeps MOVE and UP events coming to this
			// listener; other actions are ignored.
			return true;
		}
	};

	/**
	 * 查找下一个有声音的索引，找不到时返回hotInfoCount
	 */
	int findNextPlayableIndex() {
		// Precondition: currentHotIndex must index hotInfos. When the second part of the current
		// sentence is still due, the same index is returned.
		if(!startFromCurrent && hotInfos.get(currentHotIndex).hasTrack(true)) {
			//当前句还有续播
			return currentHotIndex;
		}
		// Scans forward for a sentence with sound that isn't a video; for [A sound, B video, C
		// silent, D sound] from index 0 with startFromCurrent true it returns 3. Returning
		// hotInfoCount tells callers the page has no more to play.
		for(int i = currentHotIndex + 1; i < hotInfoCount; i++) {
			HOT_INFO item = hotInfos.get(i);
			if(item.hasTrack(false) && !item.isVideo()) {
				return i;
			}
		}
		return hotInfoCount;
	}

	/**
	 * 查找触摸位置对应的句子索引
	 */
	int findHotIndexAt(int x, int y) {
		// Edges count as inside and the first match wins where regions overlap; -1 means the touch
		// hit no sentence.
		for(int i = 0; i < hotInfoCount; i++) {
			HOT_INFO hotItem = hotInfos.get(i);
			CGPoint touchPoint = database.scalePoint(x, y);
			if(touchPoint.x >= hotItem.region.x && touchPoint.x <= hotItem.region.x + hotItem.region.width
					&& touchPoint.y >= hotItem.region.y && touchPoint.y <= hotItem.region.y + hotItem.region.height) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 刷新视频热区的图标
	 */
	void refreshSideHotViews() {
		// idx counts video sentences only, so the icon slots fill in order of videos on the page.
		int idx = 0;
		for(int i = 0; i < hotInfos.size(); i++) {
			HOT_INFO hotItem = hotInfos.get(i);
			if(hotItem.isVideo() == false) {
				continue;
			}
			if(sideHotViews[idx] == null) {
				sideHotViews[idx] = new HotView(this, binding.backLayout, R.id.backLayout, R.drawable.shape_rec_gray, 10, null);
			}
			CGRect rect = database.scaleRect(hotItem.region);
			// The second comma field of options is split on "#" into an image name and a size in
			// dp, for example "play.png#40" → drawable "play_png" at 40 dp square, placed at the
			// region's top-left.
			String[] params = StrCls.splitPadded(StrCls.getSplitPart(hotItem.options, 1, ","), "#", 3);
			int resId = anUtils.getDrawableId(StrCls.replace(params[0], ".", "_"));
			float size = (int)anUtils.dpToPx(StrCls.parseIntSafe(params[1]));
			// An unresolved image or a zero size leaves the slot's visibility as it was, but the
			// slot is still used.
			if(resId != 0 && size > 0.0f) {
				placeHotView(sideHotViews[idx], rect.x, rect.y, size, size);
				sideHotViews[idx].setBackgroundResource(resId);
				sideHotViews[idx].setVisibility(View.VISIBLE);
			}
			idx++;
		}
		// Remaining slots from a previous page are hidden; slots never created stay null.
		for(; idx < sideHotViewCount; idx++) {
			if(sideHotViews[idx] != null) {
				sideHotViews[idx].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 预先创建热区控件
	 */
	void initHotViews() {
		// Built once so page changes only move and show existing views.
		for(int i = 0; i < hotViewCount; i++) {
			hotViews[i] = new HotView(this, binding.backLayout, R.id.backLayout, R.drawable.shape_rec_gray, 10, null);
		}
	}

	/**
	 * 隐藏页面所有热区显示
	 */
	void hideHotViews() {
		for(int i = 0; i < hotViewCount; i++) {
			hotViews[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示页面所有热区
	 */
	void showHotViews() {
		//没有页面图片时在热区上显示文字
		boolean showHint = !anUtils.hasResource(database.getImageFileName(database.currentPage));
		// Page text is drawn on the hot areas only when the page has no image resource.
		for(int i = 0; i < hotViewCount; i++) {
			if(i >= hotInfoCount) {
				hotViews[i].setVisibility(View.INVISIBLE);
				continue;
			}
			HOT_INFO hotItem = hotInfos.get(i);
			// Videos get an icon from refreshSideHotViews instead of a frame.
			if(hotItem.isVideo()) {
				hotViews[i].setVisibility(View.INVISIBLE);
				continue;
			}
			CGRect rect = database.scaleRect(hotItem.region);
			placeHotView(hotViews[i], rect.x, rect.y, rect.width, rect.height);
			// The background is reset each time because highlightRepeatRange paints the same views
			// with the blue shape.
			hotViews[i].setBackgroundResource(R.drawable.shape_rec_gray);
			if(showHint) hotViews[i].setText(hotItem.options);
			hotViews[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 高亮显示复读范围内的热区
	 */
	void highlightRepeatRange() {
		// Acts only while a repeat is active and the current page lies within startPage..endPage.
		if(repeatSet.state != REPEAT_ACTIVE) {
			return;
		}
		if(database.currentPage < repeatSet.startPage) {
			return;
		}
		if(database.currentPage > repeatSet.endPage) {
			return;
		}
		// For a range from page 3 sentence 2 to page 4 sentence 1, page 3 hides 0–1 and highlights
		// 2 onward, and page 4 highlights 0–1 and hides the rest; pages in between highlight every
		// sentence.
		for(int i = 0; i < hotViewCount; i++) {
			if(i >= hotInfoCount) {
				setViewInvisible(hotViews[i], true);
				continue;
			}
			if(database.currentPage == repeatSet.startPage && i < repeatSet.startHot) {
				setViewInvisible(hotViews[i], true);
				continue;
			}
			if(database.currentPage == repeatSet.endPage && i > repeatSet.endHot) {
				setViewInvisible(hotViews[i], true);
				continue;
			}
			HOT_INFO hotItem = hotInfos.get(i);
			CGRect rect = database.scaleRect(hotItem.region);
			placeHotView(hotViews[i], rect.x, rect.y, rect.width, rect.height);
			hotViews[i].setBackgroundResource(R.drawable.shape_rec_blue);
			setViewInvisible(hotViews[i], false);
		}
		// The playing frame and text hint are raised over the highlighted areas.
		hotView.bringToFront();
		textHotView.bringToFront();
	}

	/**
	 * 翻页完成时调用
	 */
	void reloadPageState() {
		// Releases the turn lock set by turnToPreviousPage and turnToNextPage.
		isTurningPage = false;
		currentHotIndex = 0;
		blankTapCount = 0;
		downTime = 0;
		// The timeline threshold comes from System/playTrackMin, 20 s if not set, and is 0 (off)
		// when showTrack isn't 1.
		trackMinSeconds = database.userSettings.showTrack == 1
				? AppData.getConfigInt("System", "playTrackMin", 20)
				: 0;
		// hotInfos and hotInfoCount are replaced together; every index into hotInfos is checked
		// against hotInfoCount.
		hotInfos = database.getHotItemsForCurrentPage();
		hotInfoCount = hotInfos.size();
		if(hotInfoCount <= 0) {
			setHint(noReadHint);
		} else {
			binding.hintLabel.setVisibility(View.INVISIBLE);
		}
		if(database.userSettings.showHot == 1) {
			showHotViews();
		}

		refreshSideHotViews();
		//自动播放中翻页，继续播放新页
		if(database.getClickMode() == LocalDatabase.OPTION_SECOND && database.playStatus == 1) {
			// Continuous play carries over to the new page; a page with no sentences is passed at
			// once, and the return skips the label, explain-button and repeat refresh for that
			// page. The swipe and prev/next buttons set playStatus to 0 before turning, so they
			// don't reach this branch.
			if(hotInfoCount <= 0) {
				turnToNextPage(300);
				return;
			}
			setPlayingState(true);
			// The first clip on a new page waits playInterval × 500 + 1000 ms, for example
			// interval 2 → 2000 ms.
			startTimer(database.userSettings.playInterval * 500 + 1000, false, handler, MSG_PLAY_TIMER);
		}
		updatePageLabels(database.currentPage);
		loadExplainButtons();

		// Next is hidden when the following page value is at or below the threshold: -100 for
		// Chinese books, 0 for others.
		int minVisibleLessonId = database.isChineseBook() ? -100 : 0;
		if(database.getNextPageAfterContinue(database.currentPage) <= minVisibleLessonId) {
			setViewInvisible(btnNext, true);
		} else {
			setViewInvisible(btnNext, false);
		}
		highlightRepeatRange();

		setTrackPanelVisible(false);

		// onCreate sets btnBack to null and no shown code assigns it.
		if(btnBack == null)return;
		btnBack.bringToFront();
	}

	/**
	 * 加载当前页的解释按钮
	 */
	void loadExplainButtons() {
		// Buttons from the previous page are removed first, and explainIndex -1 means no
		// explanation is open.
		explainIndex = -1;
		for(View view : explainViews) {
			binding.backLayout.removeView(view);
		}
		explainViews.clear();
		List<String> lines = new ArrayList<>();
		// Reads the Script section of "<bookCode>_explainNN.txt" with a two-digit page, for
		// example page 5 → "_explain05.txt".
		int lineCount = FileCls.readConfigItems(LocalDatabase.dataDir + String.format("%s_explain%02d.txt", database.getBookCode(),
				database.currentPage), "Script", lines);
		for(int i = 0; i < lineCount; i++) {
			String line = lines.get(i);
			if(StrCls.isEmpty(line)) {
				continue;
			}
			// Any line containing "//" is skipped as a comment, even when the marker is not at its
			// start.
			if(StrCls.contains(line, "//")) {
				continue;
			}
			// Button lines have the form Button|text|image|x,y,w,h, padded to 100 fields so
			// missing ones read as empty.
			String[] parts = StrCls.splitPadded(line, "|", 100);
			if(StrCls.compareIgnoreCase(parts[0], "Button") != 0) {
				continue;
			}
			String buttonText = parts[1];
			String backImage = parts[2];
			String[] coords = StrCls.splitPadded(parts[3], ",", 4);
			int x = StrCls.parseIntSafe(coords[0]);
			int y = StrCls.parseIntSafe(coords[1]);
			int width = StrCls.parseIntSafe(coords[2]);
			int height = StrCls.parseIntSafe(coords[3]);
			// Page image coordinates, scaled like the hot areas and placed in dp below the top bar.
			CGRect rect = database.scaleRect(new CGRect(x, y, width, height));
			CGPoint centre = dpToPoint(rect.x, topOffset + rect.y);
			CGPoint size = dpToPoint(rect.width, rect.height);
			// The background image and the button share centre and size, and both are kept so the
			// next page load can remove them.
			explainViews.add(addImageCentered(backImage, centre.x, centre.y, size.x, size.y, binding.backLayout));
			Button btn = addButton(buttonText, centre.x, centre.y, size.x, size.y, R.drawable.transport_icon, binding.backLayout);
			explainViews.add(btn);
			// The tag is the line's index in the Script section, not a button count, because
			// explainButtonListener re-reads that section and indexes it with this tag.
			btn.setTag(i);
			btn.setOnClickListener(explainButtonListener);
		}
		// The argument means hidden, so this closes any open explanation box.
		setExplainVisible(true);
	}

	/**
	 * 切换解释框显隐，参数为true时隐藏
	 */
	void setExplainVisible(boolean hidden) {
		// Nothing to do until the first explain click has created the box views.
		if(explainEdit == null) {
			return;
		}
		setViewInvisible(explainIconTop, hidden);
		setViewInvisible(explainIconBottom, hidden);
		setViewInvisible(explainEdit, hidden);
		if(hidden == false) {
			explainIconTop.bringToFront();
			explainIconBottom.bringToFront();
			explainEdit.bringToFront();
		}
	}

	/**
	 * 更新左右页码文字
	 */
	void updatePageLabels(int page) {
		String pageLabel = database.getPageLabel(page);
		String label;
		if(anUtils.enabled) {
			label = String.format("第%s页", pageLabel);
		} else {
			label = String.format("Page%s", pageLabel);
		}
		pageLabelLeft.setText(label);
		pageLabelRight.setText(label);
	}

	/**
	 * 设置并显示提示文字，空文字时隐藏
	 */
	void setHint(String hint) {
		// An empty hint hides the label; the text is still set so a later show starts clean.
		if(hint.equals("")) {
			setViewInvisible(binding.hintLabel, true);
		} else {
			setViewInvisible(binding.hintLabel, false);
		}
		binding.hintLabel.setText(hint);
		binding.hintLabel.bringToFront();
	}

	/**
	 * 根据复读状态更新复读按钮颜色
	 */
	void updateRepeatButtonColor(int state) {
		// Any state but OFF colours the button text; going to OFF also stops playback and hides
		// every hot view, including the repeat highlight, whatever showHot says.
		if(state != REPEAT_OFF) {
			binding.btnRepeat.setTextColor(0xFFFF3B30);
		} else {
			stopPlayback();
			hideHotViews();
			binding.btnRepeat.setTextColor(0xFF007AFF);
		}
	}

	/**
	 * 从当前句子开始自动播放
	 */
	void playCurrent() {
		// During a repeat the start is kept inside the range: on the start page an index before
		// startHot moves to startHot, and on the end page an index after endHot goes back to
		// startHot.
		if(repeatSet.state == REPEAT_ACTIVE) {
			//复读时播放点限制在复读范围内
			if(database.currentPage == repeatSet.startPage && currentHotIndex < repeatSet.startHot) {
				currentHotIndex = repeatSet.startHot;
			}
			if(database.currentPage == repeatSet.endPage && currentHotIndex > repeatSet.endHot) {
				currentHotIndex = repeatSet.startHot;
			}
		}
		// Out-of-range indices fall back to 0, then a silent sentence moves to the next one with
		// sound.
		if(currentHotIndex >= hotInfoCount || currentHotIndex < 0) {
			currentHotIndex = 0;
		}
		if(hotInfos.get(currentHotIndex).hasTrack(false) == false) {
			currentHotIndex = findNextPlayableIndex();
		}
		startFromCurrent = true;
		// playHotItem plays currentHotIndex, which is why that field is settled above before the
		// call.
		playHotItem(currentHotIndex, true);
		database.playStatus = 1;
		// Click mode SECOND makes handlePlayComplete keep going through the page and turn pages;
		// stopPlayback restores the user's mode.
		database.setClickMode(LocalDatabase.OPTION_SECOND);
		setPlayingState(true);
	}

	/**
	 * 设置自动播放状态和按钮
	 */
	void setPlayingState(boolean playing) {
		// Only the flag and the button image change; audio is started and stopped elsewhere.
		isPlaying = playing;
		if(isPlaying) {
			btnPlay.setBackgroundResource(R.drawable.btn_pauseread);
		} else {
			btnPlay.setBackgroundResource(R.drawable.btn_playread);
		}
	}

	/**
	 * 停止播放
	 */
	void stopPlayback() {
		// Undoes what playCurrent set: playStatus back to 0 and the click mode back to the user's
		// setting.
		database.playStatus = 0;
		database.setClickMode(database.userSettings.clickMode);
		audioPlayer.stop();
		setPlayingState(false);
	}

	/**
	 * 在指定句子上显示热区
	 */
	void showHotAt(int index) {
		HOT_INFO hotItem = hotInfos.get(index);
		CGRect rect = database.scaleRect(hotItem.region);
		placeHotView(hotView, rect.x, rect.y, rect.width, rect.height);
		hotView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示播放时的文字提示，2为顶部居中，3为底部居中
	 */
	void showTextHint(int index, int hintPosition) {
		HOT_INFO hotItem = hotInfos.get(index);
		// A copy is made so moving the hint doesn't change the sentence's stored subRegion.
		CGRect textRect = new CGRect(hotItem.subRegion.x, hotItem.subRegion.y, hotItem.subRegion.width, hotItem.subRegion.height);
		// Position 2 centres the hint at the top: x = imageWidth / 2 − width / 2, so width 300 on
		// a 1000-wide image gives x 350, y 0. Position 3 centres it at the bottom; other values
		// keep subRegion's own place.
		if(hintPosition == 2) {
			textRect.y = 0.0f;
			textRect.x = database.uiInfo.imageWidth / 2 - textRect.width / 2.0f;
		} else if(hintPosition == 3) {
			textRect.y = database.uiInfo.showHotImage - textRect.height;
			textRect.x = database.uiInfo.imageWidth / 2 - textRect.width / 2.0f;
		}
		CGRect scaledTextRect = database.scaleRect(textRect);
		placeHotView(textHotView, scaledTextRect.x, scaledTextRect.y, scaledTextRect.width, scaledTextRect.height);
		textHotView.setText(hotItem.subOptions);
		textHotView.setVisibility(View.VISIBLE);
		textHotView.bringToFront();
	}

	/**
	 * 播放当前句子的音频
	 */
	void playHotItem(int hotIndex, boolean isManual) {
		// While offline nothing plays and no state changes.
		if(GlobalCache.isOffline) {
			return;
		}
		// Running past the last sentence turns the page, which is how continuous play moves on.
		if(currentHotIndex >= hotInfoCount) {
			//播到本页最后，自动翻页
			turnToNextPage(300);
			return;
		}
		// Any previous clip is stopped before the frame moves to the new sentence.
		audioPlayer.stop();
		HOT_INFO hotItem = hotInfos.get(currentHotIndex);
		if(hotItem.isVideo()) {
			return;
		}
		CGRect rect = database.scaleRect(hotItem.region);
		boolean showTrack = false;
		// A hidden frame jumps into place; a visible one slides over 200 ms on manual plays, and
		// animateTo gets topOffset added by hand because it bypasses placeHotView. On non-manual
		// plays a visible frame is left where it is.
		if(isViewVisible(hotView) == false) {
			placeHotView(hotView, rect.x, rect.y, rect.width, rect.height);
			hotView.setVisibility(View.VISIBLE);
			hotView.bringToFront();
		} else if(isManual == true) {
			hotView.animateTo(200, new CGRect(rect.x, topOffset + rect.y, rect.width, rect.height));
		}
		// showChinese above 0 both turns the hint on and gives its position to showTextHint.
		if(StrCls.isEmpty(hotItem.subOptions) == false
				&& database.userSettings.showChinese > 0) {
			showTextHint(currentHotIndex, database.userSettings.showChinese);
		} else {
			setViewInvisible(textHotView, true);
		}

		//音频较长时显示时间线
		if(trackMinSeconds > 0 && isManual && hotItem.mainTrack.isAiSpeech() == false) {
			int seconds = (hotItem.mainTrack.getEndMillis() - hotItem.mainTrack.getStartMillis()) / 1000;
			if(seconds > trackMinSeconds) {
				trackSeconds = 0;
				binding.seekBar.setMax(seconds);
				String currentTime = StrCls.formatDuration(trackSeconds);
				String totalTime = StrCls.formatDuration(seconds);
				binding.textTime.setText(String.format("%s/%s", currentTime, totalTime));
				showTrack = true;
			}
		}
		setTrackPanelVisible(showTrack);
		// !isManual goes to the player as its flag; the handler passed here is the one that sends
		// anAudio.MSG_COMPLETE to handlePlayComplete.
		audioPlayer.playHotInfo(database.getBookCode(), hotItem, !isManual, "Lesson", handler);
	}

	/**
	 * 显示或隐藏时间线面板
	 */
	void setTrackPanelVisible(boolean panelVisible) {
		// Listeners are set again on each show and both layouts get the same rounded background.
		if(panelVisible) {
			setLayoutBackground(binding.trackLayout, 0xAA007AFF, 0xFF007AFF, 25, 2);
			setLayoutBackground(binding.trackMinLayout, 0xAA007AFF, 0xFF007AFF, 25, 2);
			binding.btnClose.setOnClickListener(trackToggleListener);
			binding.trackMinLayout.setOnClickListener(trackToggleListener);
			binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(fromUser) {
						String curSecond = StrCls.formatDuration(trackSeconds);
						String maxSecond = StrCls.formatDuration(binding.seekBar.getMax());
						binding.textTime.setText(String.format("%s/%s", curSecond, maxSecond));
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// isSeeking blocks updateTrackProgress from moving the thumb while the user
					// drags.
					isSeeking = true;
					audioPlayer.stop();
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int progress = seekBar.getProgress();
					TrackInfo track = hotInfos.get(currentHotIndex).mainTrack;
					AppData.logInfo(String.format("progress:%d", progress));
					// Seeks inside the clip: start 10,000 ms with the thumb at 12 plays from
					// 22,000 ms to the clip's end.
					int startMs = track.getStartMillis() + progress * 1000;
					audioPlayer.playSegment(startMs, track.getEndMillis());
					isSeeking = false;
				}
			});
			// Exactly one of the full and minimised panels is shown, following isTrackExpanded.
			setViewVisible(binding.trackLayout, isTrackExpanded);
			setViewVisible(binding.trackMinLayout, !isTrackExpanded);
			binding.trackLayout.bringToFront();
			binding.trackMinLayout.bringToFront();
		} else {
			setViewVisible(binding.trackLayout, false);
			setViewVisible(binding.trackMinLayout, false);
		}
	}

	/**
	 * 延时到期，开始播放
	 */
	void handleStartPlay() {
		logPlayEvent("onStartPlay");
		// A stop during the delay sets playStatus to 0, so a pending timer does nothing.
		if(database.playStatus == 0) {
			return;
		}
		if(hotInfos.get(currentHotIndex).hasTrack(false) == false) {
			currentHotIndex = findNextPlayableIndex();
		}
		// startFromCurrent is passed as isManual, so a first part can show the timeline and a
		// second part doesn't.
		playHotItem(currentHotIndex, startFromCurrent);
	}

	/**
	 * 当前句子播放完，决定下一句的动作
	 */
	void handlePlayComplete() {
		// The repeat-end test needs click mode SECOND, an active repeat, and the end sentence on
		// the end page just finished, with that sentence done: playMode 0, playMode 1 after its
		// second part, or no second track.
		int clickMode = database.getClickMode();
		//复读到结束句
		if(clickMode == LocalDatabase.OPTION_SECOND
				&& repeatSet.state == REPEAT_ACTIVE
				&& database.currentPage == repeatSet.endPage
				&& currentHotIndex == repeatSet.endHot
				&& ((playMode == 1 && startFromCurrent == false)
				|| playMode == 0
				|| (hotInfos.get(currentHotIndex).hasTrack(true) == false && startFromCurrent == true))) {
			if(repeatMode == 0) {
				if(database.currentPage != repeatSet.startPage) {
					gotoPage(repeatSet.startPage);
					// gotoPage runs reloadPageState, which resets currentHotIndex to 0. The
					// start index must therefore be set after the jump, not before.
					startFromCurrent = true;
					currentHotIndex = repeatSet.startHot;
				} else {
					playRepeatStart();
				}
			} else {
				// In list mode the next saved mark becomes the range; past the last one, mode 2
				// stops and other modes wrap to mark 0, so after marks 0–2 mark 0 follows mark 2.
				REPEAT_MARK mark = database.getRepeatMark(++repeatMarkIndex);
				if(mark == null) {
					if(repeatMode == 2) {
						return;
					}
					repeatMarkIndex = 0;
					mark = database.getRepeatMark(0);
				}
				if(mark == null) {
					return;
				}
				repeatSet.startPage = mark.startPage;
				repeatSet.startHot = mark.startHot;
				repeatSet.endPage = mark.endPage;
				repeatSet.endHot = mark.endHot;
				if(database.currentPage != repeatSet.startPage) {
					gotoPage(repeatSet.startPage);
					startFromCurrent = true;
					currentHotIndex = repeatSet.startHot;
				} else {
					playRepeatStart();
				}
			}
			return;
		}

		// In playMode 1 a sentence with a second track plays twice, once per value of
		// startFromCurrent.
		if(playMode == 1 && hotInfos.get(currentHotIndex).hasTrack(true)) {
			startFromCurrent = !startFromCurrent;
		}
		// With click mode NONE only the second part of a sentence is scheduled; after that
		// playback rests.
		if(clickMode == LocalDatabase.OPTION_NONE) {
			if(startFromCurrent == false) {
				database.playStatus = 1;
				// Delay before the next clip is playInterval × 500 + 300 ms, for example unit 2 →
				// 1300 ms.
				startTimer(database.userSettings.playInterval * 500 + 300, false, handler, MSG_PLAY_TIMER);
				logPlayEvent("timerStartPlay create 2");
			}
			return;
		}
		// FIRST continues through the current page and rests at its end without turning.
		if(clickMode == LocalDatabase.OPTION_FIRST) {
			if((currentHotIndex = findNextPlayableIndex()) >= hotInfoCount) {
				setPlayingState(false);
				return;
			}
			database.playStatus = 1;
			startTimer(database.userSettings.playInterval * 500 + 300, false, handler, MSG_PLAY_TIMER);
			logPlayEvent("timerStartPlay create 3");
		} else if(clickMode == LocalDatabase.OPTION_SECOND) {
			if(isPlaying == false) {
				return;
			}
			if((currentHotIndex = findNextPlayableIndex()) >= hotInfoCount) {
				if(btnNext.getVisibility() != View.VISIBLE) {
					//最后一页，停止播放
					stopPlayback();
					return;
				}
				turnToNextPage(300);
			} else {
				database.playStatus = 1;
				startTimer(database.userSettings.playInterval * 500 + 300, false, handler, MSG_PLAY_TIMER);
				logPlayEvent("timerStartPlay create 4");
			}
		}
	}

	/**
	 * 刷新时间线进度
	 */
	void updateTrackProgress() {
		try {
			// Runs every 20 ms; the end check for the "Lesson" clip runs even when the timeline is
			// off.
			audioPlayer.checkPlaybackEnd("Lesson");
			if(database.userSettings.showTrack == 1
					&& hotInfos.size() > 0
					&& currentHotIndex >= 0
					&& currentHotIndex < hotInfos.size()
					&& isSeeking == false) {
				TrackInfo trackItem = hotInfos.get(currentHotIndex).mainTrack;
				if(trackItem.isAiSpeech()) {
					return;
				}
				// Position is taken relative to the clip start; a position of 22,500 ms in a clip
				// starting at 10,000 gives 12,500 ms, so 12 s. A negative value, before playback
				// reaches the clip, is ignored.
				int currentMs = audioPlayer.getPosition() - trackItem.getStartMillis();
				if(currentMs < 0) {
					return;
				}
				String currentTime = StrCls.formatDuration(trackSeconds = currentMs / 1000);
				String totalTime = StrCls.formatDuration(binding.seekBar.getMax());
				// The expanded panel moves the thumb and its own time text; the minimised one only
				// updates textTime2.
				if(isTrackExpanded) {
					binding.seekBar.setProgress(trackSeconds);
					binding.textTime.setText(String.format("%s/%s", currentTime, totalTime));
				} else {
					binding.textTime2.setText(String.format("%s/%s", currentTime, totalTime));
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * AI语音合成完成，更新当前句子对应track的路径
	 */
	void applyAiSpeechResult(String data) {
		// The hash is compared with the djb2 hex hashes of the current sentence's main and sub
		// text; a match points that track at the synthesized file, and a result for any other
		// sentence is dropped.
		String[] parts = StrCls.splitPadded(data, ":", 2);
		String hash = parts[0];
		String filePath = parts[1];
		HOT_INFO hotItem = hotInfos.get(currentHotIndex);
		String mainHash = StrCls.djb2HashHex(hotItem.options);
		String subHash = StrCls.djb2HashHex(hotItem.subOptions);
		if(StrCls.isSameString(hash, mainHash) == true) {
			hotItem.mainTrack.path = "aispeech";
			hotItem.mainTrack.value = filePath;
		} else if(StrCls.isSameString(hash, subHash) == true) {
			hotItem.subTrack.path = "aispeech";
			hotItem.subTrack.value = filePath;
		}
	}

	/**
	 * 翻到上一页，没有上一页时退出
	 */
	void turnToPreviousPage(int scrollTo) {
		// isTurningPage blocks a second turn until reloadPageState clears it, which absorbs
		// repeated swipe events.
		if(isTurningPage) {
			return;
		}
		isTurningPage = true;
		// With no previous page the screen closes instead of turning.
		if(database.gotoPreviousPage() == false) {
			isPlaying = false;
			stopPlayback();
			finish();
			return;
		}
		pageTextView.preparePrev(database.currentPage);
		isForwardTurn = false;
		pendingScrollOffset = scrollTo;
		// playStatus 0 keeps reloadPageState from resuming continuous play on the earlier page.
		database.playStatus = 0;
		setViewInvisible(hotView, true);
		setViewInvisible(textHotView, true);
		hideHotViews();
	}

	/**
	 * 翻到下一页
	 */
	void turnToNextPage(int scrollTo) {
		// The lock is released on both early exits, since no page load will follow to clear it.
		int scrollOffset = pageWidth - 20;
		if(isTurningPage) {
			return;
		}
		isTurningPage = true;
		if(checkPurchaseRequired(database.currentPage + 1)) {
			isTurningPage = false;
			return;
		}
		if(database.gotoNextPage() == false) {
			isTurningPage = false;
			return;
		}
		setViewInvisible(hotView, true);
		setViewInvisible(textHotView, true);
		hideHotViews();

		// In the background the page is loaded at once; otherwise the view animates and
		// pageTurnListener finishes the load.
		if(isPaused) {
			//在后台时直接刷新，不做翻页动画
			refreshPage(database.currentPage);
			reloadPageState();
			reportPageVisit();
		} else {
			pageTextView.prepareNext(database.currentPage);
			isForwardTurn = true;
			pendingScrollOffset = scrollOffset;
		}
	}

	/**
	 * 跳转到指定页
	 */
	void gotoPage(int page) {
		// A blocked jump leaves the page unchanged, so callers compare currentPage with the target
		// afterwards.
		if(checkPurchaseRequired(page)) {
			isTurningPage = false;
			return;
		}
		database.getImageFileName(page);
		database.setCurrentPage(page);
		refreshPage(database.currentPage);
		setViewInvisible(hotView, true);
		hideHotViews();
		// The page state is reloaded synchronously, resetting currentHotIndex to 0 before gotoPage
		// returns.
		reloadPageState();
		reportPageVisit();
	}

	/**
	 * 检查是否需要购买后续内容
	 */
	boolean checkPurchaseRequired(int targetPage) {
		// A negative pageTurnMode means no paid limit; otherwise pages from pageTurnMode on need
		// purchase, so with 10 page 9 opens and page 10 prompts. Review mode skips the check.
		if(database.pageTurnMode < 0) {
			return false;
		}
		if(targetPage < database.pageTurnMode) {
			return false;
		}
		if(AppData.reviewMode) {
			return false;
		}
		stopPlayback();
		// The confirm action is backListener, which stops playback and closes this screen.
		showConfirm(
				"提示",
				"后面的课程需要付费，您确定现在去购买吗？",
				backListener, null);
		return true;
	}

	/**
	 * 页面刷新
	 */
	void refreshPage(int page) {
		pageTextView.showPage(page);
		pageTextView.invalidate();
		updatePageLabels(page);
	}

	/**
	 * 长按热区后，从按下的句子开始播放
	 */
	void playAtLongPress() {
		// Fires 1000 ms after a press on a sounding sentence; a release or swipe sets downTime to
		// 0, which makes a stale timer do nothing.
		if(downTime == 0L) {
			return;
		}
		// Uses the press point, not where the finger is now, and plays continuously from that
		// sentence.
		CGPoint point = makePoint(downX, downY);
		int index = findHotIndexAt(point.x, point.y);
		if(index >= 0) {
			if(hotInfos.get(index).hasTrack(false) == false) {
				return;
			}
			currentHotIndex = index;
			playCurrent();
		}
	}

	public CGPoint makePoint(float x, float y) {
		return new CGPoint(x, y);
	}

	/**
	 * 下载视频文件
	 */
	public void downloadResource(String filePath) {
		// One download at a time; later requests are ignored until onDownloadDone clears the flag.
		if(isDownloading) {
			return;
		}
		String videoUrl = database.getVideoUrl(filePath);
		String downloadUrl = StrCls.isEmpty(videoUrl)
				? database.audioUrlPrefix + String.format("/%s/%s/down/%s", database.mainBookCode, database.getBookCode(), filePath)
				: videoUrl;
		isDownloading = true;
		new HttpDown().start(downloadUrl, AppData.dataDir + filePath, handler);
	}

	/**
	 * 文件下载完成回调处理
	 */
	void onDownloadDone(String filePath, boolean success) {
		// The flag is cleared for both outcomes; whether the video opens depends on the file being
		// present, not on the success flag.
		isDownloading = false;
		if(FileCls.fileExists(filePath)) {
			startPage(VideoActivity.class, 0, "1", filePath);
		}
	}

	/**
	 * 处理手指按下事件
	 */
	public boolean onTouchDown(int x, int y) {
		// Press time and point are stored for the long-press timer, the tap test in onTouchUp and
		// the swipe tests in onTouchMove.
		lastTouchX = x;
		downX = x;
		downY = y;
		downTime = System.currentTimeMillis();
		CGPoint touchPoint = makePoint(x, y);
		if(Math.abs(x - downX) > 20) {
			return false;
		}
		int index = findHotIndexAt(touchPoint.x, touchPoint.y);
		if(index >= 0) {
			HOT_INFO hotInfo = hotInfos.get(index);
			if(hotInfo.isVideo()) {
				stopPlayback();
				// getVideoStart picks the target: "outUrl" opens the system browser, "inUrl" opens
				// WebActivity, and anything else plays a local file.
				String openUrlMode = hotInfo.getVideoStart();
				if(StrCls.isSameString(openUrlMode, "outUrl")) {
					//在系统浏览器里打开
					openUrl(database.getVideoUrl(hotInfo.mainTrack.path));
				} else if(StrCls.isSameString(openUrlMode, "inUrl")) {
					//在应用内的网页里打开
					String videoUrl = database.getVideoUrl(hotInfo.mainTrack.path);
					if(StrCls.isEmpty(videoUrl) == false) {
						startPage(WebActivity.class, 0, "", videoUrl);
					}
				} else {
					// Local videos are named bookCode + "_" + path, for example "B1" and "v1.mp4"
					// → "B1_v1.mp4", and a missing file is downloaded first.
					String videoFile = database.getBookCode() + "_" + hotInfo.mainTrack.path;
					if(FileCls.fileExists(videoFile)) {
						startPage(VideoActivity.class, 0, "1", anUtils.basePath + videoFile);
					} else {
						downloadResource(videoFile);
					}
				}
				return true;
			}
			// A sentence without sound only shows the frame.
			if(hotInfo.hasTrack(false) == false) {
				showHotAt(index);
				return true;
			}
			// A long press is armed only outside repeat selection, so picking range ends can't
			// start playback.
			if(repeatSet.state == REPEAT_OFF) {
				startTimer(1000, false, handler, MSG_LONG_PRESS);
			}
			return true;
		}
		// A press on empty space closes any open explanation box.
		setExplainVisible(true);
		return false;
	}

	/**
	 * 处理手指移动事件，水平滑动翻页
	 */
	public boolean onTouchMove(int x, int y) {
		// A rightward drag over 50 px from the press point turns back; a leftward drag over 50 px
		// from lastTouchX turns forward. Both cancel the long press and end an active repeat.
		if(x - downX > 50) {
			lastTouchX = x;
			downTime = 0;
			database.playStatus = 0;
			stopPlayback();
			turnToPreviousPage(40);
			if(repeatSet.state == REPEAT_ACTIVE) {
				repeatSet.state = REPEAT_OFF;
				updateRepeatButtonColor(repeatSet.state);
			}
		} else if(x - lastTouchX < -50) {
			lastTouchX = x;
			downTime = 0;
			// On the last page, where next is hidden and previous shown, a leftward swipe is
			// ignored.
			if(btnNext.getVisibility() != View.VISIBLE && btnPrev.getVisibility() == View.VISIBLE) {
				return true;
			}
			database.playStatus = 0;
			stopPlayback();
			turnToNextPage(280);
			if(repeatSet.state == REPEAT_ACTIVE) {
				repeatSet.state = REPEAT_OFF;
				updateRepeatButtonColor(repeatSet.state);
			}
		}
		return true;
	}

	/**
	 * 处理手指抬起事件，点读或设置复读范围
	 */
	public boolean onTouchUp(int x, int y) {
		// A release more than 20 px from the press point is a drag, not a tap. It ends the press,
		// so the armed long-press timer does nothing.
		if(Math.abs(x - downX) > 20) {
			downTime = 0;
			return false;
		}
		CGPoint point = makePoint(x, y);
		// Any tap closes the settings panel.
		if(isViewVisible(binding.setLayout)) {
			setViewVisible(binding.setLayout, false);
		}
		int hotIndex = findHotIndexAt(point.x, point.y);

		if(hotIndex >= 0) {
			currentHotIndex = hotIndex;
			// First tap in pick mode fixes the start and asks for the end; no audio plays.
			if(repeatSet.state == REPEAT_PICK_START) {
				//选择复读起始句
				repeatSet.state = REPEAT_PICK_END;
				repeatSet.startPage = database.currentPage;
				repeatSet.startHot = hotIndex;
				showHotAt(hotIndex);
				setHint("请选择结束句");
				return true;
			}
			// Second tap fixes the end as a single-range repeat and offers to save it; both dialog
			// buttons then play from the start.
			if(repeatSet.state == REPEAT_PICK_END) {
				//选择复读结束句
				repeatMode = 0;
				repeatSet.state = REPEAT_ACTIVE;
				repeatSet.endPage = database.currentPage;
				repeatSet.endHot = hotIndex;
				highlightRepeatRange();
				setHint("");
				showConfirm("提示", "是否确定要把这段复读语句标记为重点句？",
						markConfirmListener, markCancelListener);
				return true;
			}
			long curMillis = System.currentTimeMillis();
			// A tap plays the sentence only when the press was short, or when the press state was
			// already cleared by the long-press play.
			if(downTime == 0 || curMillis - downTime <= 1000) {
				// In FIRST mode the play icon shows that the page will continue; the click mode is
				// then reset to the user's setting, which ends continuous play across pages
				// started by playCurrent.
				if(database.getClickMode() == LocalDatabase.OPTION_FIRST) {
					setPlayingState(true);
				} else {
					setPlayingState(false);
				}
				database.setClickMode(database.userSettings.clickMode);
				startFromCurrent = true;
				playHotItem(hotIndex, true);
				database.playStatus = 1;
			}
			blankTapCount = 0;
			downTime = 0;
			return true;
		}
		// Taps on empty space: within 200 px of the top show the top bar, within 200 px of the
		// bottom the bottom bar, and the third tap between show all hot areas. With a 2000 px
		// screen, y 150 → top bar and y 1900 → bottom bar.
		if(!isViewVisible(binding.markList) && !isViewVisible(binding.categoryList)) {
			if(point.y < 200 && edgeSwipeLocked == false) {
				peekTopBar(true);
			} else if(point.y > anUtils.screenHeightPx - 200 && edgeSwipeLocked == false) {
				peekBottomBar(true);
			} else if(point.y > 100 && point.y < anUtils.screenHeightPx - 100 && ++blankTapCount >= 3) {
				//空白处连续点击，显示热区
				showHotViews();
			}
		} else {
			// With a list open, a tap on the page just closes both lists.
			setViewInvisible(binding.markList, true);
			setViewInvisible(binding.categoryList, true);
		}
		downTime = 0;
		return false;
	}

	/**
	 * 点击解释按钮，显示或关闭解释内容
	 */
	View.OnClickListener explainButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The tag is the Script line index set by loadExplainButtons.
				int buttonIndex = StrCls.parseIntSafe(v.getTag().toString());
				// The box views are created on first use and reused for every later button.
				if(explainEdit == null) {
					explainIconTop = addImage("rect_back.png", 100, 100, 100, 100, binding.backLayout);
					explainIconBottom = addImage("rect_back.png", 100, 100, 100, 100, binding.backLayout);
					explainEdit = addEditText("", 100, 100, 80, 80, binding.backLayout);
					explainEdit.setTextSize(14.0f);
					explainEdit.setFocusable(false);
				}
				if(explainIndex == buttonIndex && isViewVisible(explainEdit)) {
					//再次点击同一按钮，关闭解释框
					setExplainVisible(true);
					return;
				}
				explainIndex = buttonIndex;
				List<String> lines = new ArrayList<>();
				String explainFile = LocalDatabase.dataDir + String.format("%s_explain%02d.txt", database.getBookCode(),
						database.currentPage);
				FileCls.readConfigItems(explainFile, "Script", lines);
				// Field 4 names the section that holds the text, joined with CRLF, and field 5 the
				// box rectangle, placed like the buttons in loadExplainButtons.
				String[] parts = StrCls.splitPadded(lines.get(buttonIndex), "|", 100);
				lines.clear();
				String explainText = StrCls.joinList(lines, "\r\n", FileCls.readConfigItems(explainFile, parts[4], lines));
				String[] coords = StrCls.splitPadded(parts[5], ",", 4);
				int x = StrCls.parseIntSafe(coords[0]);
				int y = StrCls.parseIntSafe(coords[1]);
				int width = StrCls.parseIntSafe(coords[2]);
				int height = StrCls.parseIntSafe(coords[3]);
				CGRect rect = database.scaleRect(new CGRect(x, y, width, height));
				CGPoint centre = dpToPoint(rect.x, topOffset + rect.y);
				CGPoint size = dpToPoint(rect.width, rect.height);
				layoutViewCentered(explainIconTop, centre.x, centre.y, size.x, size.y, binding.backLayout, true);
				layoutViewCentered(explainIconBottom, centre.x, centre.y, size.x, size.y, binding.backLayout, true);
				// The text field is 20 smaller each way so it sits inside the two background
				// images.
				layoutViewCentered(explainEdit, centre.x, centre.y, size.x - 20, size.y - 20, binding.backLayout, true);

				explainEdit.setText(explainText);
				setExplainVisible(false);
			} catch(Exception ex) {
			}
		}
	};

	/**
	 * 点击返回按钮
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isPlaying = false;
			stopPlayback();
			finish();
		}
	};

	/**
	 * 点击复读按钮，切换复读状态
	 */
	View.OnClickListener repeatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// OFF goes to start picking; any other state, including picking and active, goes
				// back to OFF, which also stops playback.
				if(repeatSet.state == REPEAT_OFF) {
					repeatSet.state = REPEAT_PICK_START;
					setHint("请选择起始句");
				} else {
					repeatSet.state = REPEAT_OFF;
					setHint("");
				}
				updateRepeatButtonColor(repeatSet.state);
				setExplainVisible(true);
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 点击播放按钮，开始或暂停播放
	 */
	View.OnClickListener playListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Play starts from currentHotIndex, so after a tap it continues from the tapped
				// sentence.
				if(!isPlaying) {
					playCurrent();
				} else {
					stopPlayback();
				}
				setExplainVisible(true);
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 点击设置按钮，显示或隐藏设置面板
	 */
	View.OnClickListener settingsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Opening or closing the panel stops playback.
				stopPlayback();
				boolean visible = isViewVisible(binding.setLayout);
				setViewVisible(binding.setLayout, !visible);
				binding.setLayout.bringToFront();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 点击单词按钮，进入本单元单词页
	 */
	View.OnClickListener wordButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				stopPlayback();
				// The word screen opens only if the current unit has words.
				if(database.loadWordsForLesson(database.currentUnit).size() <= 0) {
					showToast("本单元没有单词");
					return;
				}
				startPage(WordActivity.class, 0);
			} catch(Exception e) {
			}
		}
	};

	View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * 定时隐藏底部栏
	 */
	View.OnClickListener hideBottomListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Runs from the timer in peekBottomBar; auto-hide off leaves the bar shown.
				if(database.userSettings.autoHideBtn == 0) {
					return;
				}
				setBottomBarHidden(true);
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 切换时间线显示模式（展开/收缩）
	 */
	View.OnClickListener trackToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Flips between the full and minimised panels; updateTrackProgress writes to
				// whichever is showing.
				isTrackExpanded = !isTrackExpanded;
				setViewVisible(binding.trackLayout, isTrackExpanded);
				setViewVisible(binding.trackMinLayout, !isTrackExpanded);
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 页面翻页后，刷新页面状态
	 */
	View.OnClickListener pageTurnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// End of an animated turn: loads the new page's sentences and requests its speech.
				reloadPageState();
				reportPageVisit();
			} catch(Exception ex) {
			}
		}
	};

	/**
	 * 点击上一页按钮
	 */
	View.OnClickListener prevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// playStatus is cleared before turning so reloadPageState won't resume continuous
				// play.
				database.playStatus = 0;
				stopPlayback();
				setExplainVisible(true);
				turnToPreviousPage(40);
				if(repeatSet.state == REPEAT_ACTIVE) {
					repeatSet.state = REPEAT_OFF;
					updateRepeatButtonColor(repeatSet.state);
				}
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 点击下一页按钮
	 */
	View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A hidden next button means the last page, so the click does nothing.
				if(btnNext.getVisibility() != View.VISIBLE) {
					return;
				}
				database.playStatus = 0;
				stopPlayback();
				setExplainVisible(true);
				turnToNextPage(280);
				if(repeatSet.state == REPEAT_ACTIVE) {
					repeatSet.state = REPEAT_OFF;
					updateRepeatButtonColor(repeatSet.state);
				}
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 点击重点句按钮，显示或隐藏重点句列表
	 */
	View.OnClickListener markToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Only one list is shown at a time; the first press builds the list, later presses
				// toggle it.
				if(categoryAdapter != null && isViewVisible(binding.categoryList)) {
					setViewInvisible(binding.categoryList, true);
				}
				if(markAdapter == null) {
					showMarkList();
				} else {
					toggleViewVisibility(binding.markList);
				}
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 重点句列表项点击，开始复读
	 */
	View.OnClickListener markItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The tag is the mark index given in fillMarkList.
				int position = StrCls.parseIntSafe(v.getTag().toString());
				playMarkAt(position);
			} catch(Exception ex) {
			}
		}
	};

	/**
	 * 点击目录按钮，显示或隐藏目录列表
	 */
	View.OnClickListener categoryToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Closes the mark list first so the two never overlap.
				if(markAdapter != null && isViewVisible(binding.markList)) {
					setViewInvisible(binding.markList, true);
				}
				if(categoryAdapter == null) {
					showCategoryList();
				} else {
					toggleViewVisibility(binding.categoryList);
				}
			} catch(Exception ex) {
			}
		}
	};

	/**
	 * 目录列表项点击，跳转到对应页
	 */
	View.OnClickListener categoryItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The tag is the lesson's sortOrder, used as the page; picking the current page
				// just closes the list.
				int page = StrCls.parseIntSafe(v.getTag().toString());
				setViewInvisible(binding.categoryList, true);
				if(database.currentPage == page) {
					return;
				}
				gotoPage(page);
			} catch(Exception e) {
			}
		}
	};

	/**
	 * 设置项切换，保存并应用设置
	 */
	View.OnClickListener settingSwitchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The switch value is saved under UserSet/partCode, the settings are reloaded, and
				// the derived values are applied again as in onResume and reloadPageState.
				int index = StrCls.parseIntSafe(v.getTag().toString());
				FSSwitch settingSwitch = settingSwitches.get(index);
				database.userConfig.setString("UserSet", settingSwitch.partCode, settingSwitch.getValue());
				database.userConfig.save();
				database.loadUserSettings();
				trackMinSeconds = database.userSettings.showTrack == 1
						? AppData.getConfigInt("System", "playTrackMin", 20)
						: 0;
				if(database.userSettings.playSpeed == 0) {
					audioPlayer.speed = 0.5f;
				} else if(database.userSettings.playSpeed == 1) {
					audioPlayer.speed = 0.75f;
				} else if(database.userSettings.playSpeed == 2) {
					audioPlayer.speed = 1.0f;
				} else {
					audioPlayer.speed = 1.5f;
				}
				playMode = database.userSettings.readChinese;
				if(database.userSettings.showHot == 1) {
					showHotViews();
				} else {
					hideHotViews();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 确认把复读范围标记为重点句
	 */
	View.OnClickListener markConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Saves the range just picked as a mark before playing it.
				REPEAT_MARK saved = database.addRepeatMark(repeatSet.startPage, repeatSet.startHot,
						repeatSet.endPage, repeatSet.endHot);
				String listLabel;
				if(saved.startPage == saved.endPage) {
					listLabel = String.format("%s:第%d页", saved.title, saved.startPage);
				} else {
					listLabel = String.format("%s:第%d页-第%d页", saved.title, saved.startPage, saved.endPage);
				}
				if(markAdapter != null) {
					// Marks are kept in page order, so the list is refilled to keep each row's tag its mark index.
					markAdapter = new SimpleAdapter(ReadActivity.this, markItemListener);
					binding.markList.setAdapter(markAdapter);
					fillMarkList();
				}
				// Plays the range whether or not the mark list is open.
				playRepeatStart();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 不标记为重点句，直接开始复读
	 */
	View.OnClickListener markCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Plays the range without saving it.
				playRepeatStart();
			} catch(Exception ex) {
			}
		}
	};

	/**
	 * 创建并显示目录列表
	 */
	private void showCategoryList() {
		// Called once; later presses only toggle visibility, so the divider is added once.
		categoryAdapter = new SimpleAdapter(this, categoryItemListener);
		binding.categoryList.setAdapter(categoryAdapter);
		binding.categoryList.setLayoutManager(new LinearLayoutManager(this));
		binding.categoryList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		fillCategoryList();
		binding.categoryList.setVisibility(View.VISIBLE);
		binding.categoryList.bringToFront();
	}

	/**
	 * 填充目录列表数据
	 */
	public void fillCategoryList() {
		for(int i = 0; i < database.lessonList.size(); i++) {
			LESSON_INFO lessonItem = database.lessonList.get(i);
			// Trimmed so an empty title doesn't leave a leading space, for example "" + " " +
			// "Hello" → "Hello".
			String lessonTitle = lessonItem.title + " " + lessonItem.lessonName;
			String pageLabel = database.getPageLabel(lessonItem.sortOrder);
			categoryAdapter.addItem(lessonTitle.trim(), "[" + pageLabel + "]", lessonItem.sortOrder);
		}
	}

	/**
	 * 创建并显示重点句列表
	 */
	private void showMarkList() {
		markAdapter = new SimpleAdapter(this, markItemListener);
		binding.markList.setAdapter(markAdapter);
		binding.markList.setLayoutManager(new LinearLayoutManager(this));
		binding.markList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		fillMarkList();
		binding.markList.setVisibility(View.VISIBLE);
		binding.markList.bringToFront();
	}

	/**
	 * 填充重点句列表数据
	 */
	public void fillMarkList() {
		List<String> markLabels = new ArrayList<>();
		markLabels.clear();
		// Row i gets tag i, matching the index playMarkAt passes to getRepeatMark.
		int count = database.getRepeatMarkLabels(markLabels);
		for(int i = 0; i < count; i++) {
			markAdapter.addItem(markLabels.get(i), i);
		}
	}

	/**
	 * 从原位置平移到指定偏移
	 */
	private void animateTranslate(View viewTarget, float endX, float endY, int durationMillis) {
		// Both axes animate from the view's resting place over the same duration; the fields keep
		// only the latest animators.
		float[] xValues = {0.0f, endX};
		float[] yValues = {0.0f, endY};
		translateXAnimator = ObjectAnimator.ofFloat(viewTarget, "translationX", xValues);
		translateXAnimator.setDuration(durationMillis);
		translateYAnimator = ObjectAnimator.ofFloat(viewTarget, "translationY", yValues);
		translateYAnimator.setDuration(durationMillis);
		translateXAnimator.start();
		translateYAnimator.start();
	}

	/**
	 * 在两个偏移之间平移
	 */
	private void animateTranslate(View viewTarget, float startX, float startY, float endX, float endY, int durationMillis) {
		// Same as above but from a given start offset.
		float[] xValues = {startX, endX};
		float[] yValues = {startY, endY};
		translateXAnimator = ObjectAnimator.ofFloat(viewTarget, "translationX", xValues);
		translateXAnimator.setDuration(durationMillis);
		translateYAnimator = ObjectAnimator.ofFloat(viewTarget, "translationY", yValues);
		translateYAnimator.setDuration(durationMillis);
		translateXAnimator.start();
		translateYAnimator.start();
	}

	/**
	 * 放置热区控件，y坐标加上顶部栏高度
	 */
	void placeHotView(HotView view, float x, float y, float width, float height) {
		// Hot views live in backLayout, which includes the top bar, so page y is shifted down:
		// topOffset 180 and y 50 give 230.
		view.setRect(x, topOffset + y, width, height);
	}

	void onPageIdle() {
	}

	void logPlayEvent(String message) {
	}

	/**
	 * 根据开关档位数返回图片列表
	 */
	String switchImagesFor(int count) {
		// Only two- and four-option switches have image sets.
		if(count == 2) {
			return "switch2_0.png,switch2_1.png";
		}
		if(count == 4) {
			return "switch4_0.png,switch4_1.png,switch4_2.png,switch4_3.png";
		}
		return "";
	}

	/**
	 * 从复读起始句开始播放
	 */
	void playRepeatStart() {
		// Used by the mark dialog buttons and by handlePlayComplete when a repeat goes back to its
		// start on the same page.
		if(database.currentPage != repeatSet.startPage) {
			gotoPage(repeatSet.startPage);
		}
		// Set after gotoPage for the same reason: reloadPageState would overwrite it with 0.
		currentHotIndex = repeatSet.startHot;
		playCurrent();
	}
}
