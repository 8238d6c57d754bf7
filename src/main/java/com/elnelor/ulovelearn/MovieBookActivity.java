/*
 * Shows one movie's detail page and drives its playback. onCreate reads the movie's text and
 * settings from its book config file and the local database, builds one button per part and picks
 * which purchase buttons to show. A play click first checks membership, then calls needsPayment;
 * on true it fetches the part through an HttpUpdate downloader and plays it if the file is already
 * local, otherwise it offers a purchase or a free trial. Download events arrive as messages on
 * downloadHandler, which refreshes a progress dialog driven by a repeating timer and starts
 * playback once the expected file lands. onResume reads the shared wordListDirty flag, cleared
 * whenever a video starts, to go on to the next part or report the end.
 */
package com.elnelor.ulovelearn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.elnelor.ai.AppData;
import com.elnelor.ai.PostData;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.KEY_VALUE_INFO;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.ulovelearn.databinding.ActivityMovieBookBinding;

import java.util.ArrayList;
import java.util.List;

public class MovieBookActivity extends fsActivity {
	private static final int PAGE_TYPE_WEB=1;

    private static final int MSG_PLAY_TIMER=2;

    private static final int MSG_PROGRESS = 2;

	LocalDatabase database;
	HttpUpdate downloader;
	fsTimer progressTimer;
	/**
	 * Set by beginDownload and cleared by onDownloadComplete; the timer's progress refresh and
	 * onResume's buffering dialog act only while it is true.
	 */
	boolean downloading;
	String movieId;
    int lastSize;
    long downloadStartTime;
	int lastProgress;
	int downloadStartSeconds=0;

	int partCount;
	/**
	 * Zero-based part index; video files use it plus one, so index 2 maps to <movieId>_03.mp4,
	 * while _00 is the free trial file.
	 */
	int partIndex;
	int pendingIndex;
	/**
	 * Both are filled as a side effect of needsPayment, so onResume calls that before reading
	 * them.
	 */
	String expireDate;
	String limitDateText;
	boolean deleteExpired;
	boolean downloadAll;

	int price;
	/**
	 * Trial length quoted in the free-trial prompt; 0 removes the trial offer.
	 */
	int freeTime;
	int limitDay;

	DebugCls debugLog;

	String enTitle;
	String chTitle;
	boolean paused;

	ActivityMovieBookBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_movie_book);

		database = GlobalCache.localDatabase;
		debugLog = GlobalCache.debugLog;

        movieId = database.getBookCode();
		database.wordListDirty = false;

		binding.textWait.setVisibility(View.INVISIBLE);
		binding.imgService.setVisibility(View.INVISIBLE);

		setImage(binding.imgService, "wechat_service.jpg");

		binding.btnBack.setOnClickListener(finishClickListener);
		binding.btnPlay.setOnClickListener(playListener);
		binding.btnPlay2.setOnClickListener(playListener);
		binding.btnScanPay.setOnClickListener(scanPayListener);
		binding.btnWeChat.setOnClickListener(wechatListener);
		binding.btnTaobao.setOnClickListener(taobaoListener);
		binding.btnService.setOnClickListener(serviceListener);

		// Per-movie config: the Movie section holds titles and facts, Detail holds the description
		// and VideoN sections hold per-part keys.
		String localPath = LocalDatabase.dataDir + movieId + "_book.txt";

		chTitle = FileCls.readConfigString(localPath, "Movie", "ChTitle", "");
		enTitle = FileCls.readConfigString(localPath, "Movie", "EnTitle", "");
		String subtitle = FileCls.readConfigString(localPath, "Movie", "Subtitle", "");
		String ageLimit = FileCls.readConfigString(localPath, "Movie", "Agelimit", "");
		String runtime =  FileCls.readConfigString(localPath, "Movie", "RunTime", "");
		String releaseDate = FileCls.readConfigString(localPath, "Movie", "ReleaseDate", "");
		partCount = FileCls.readConfigInt(localPath, "Movie", "partCount", 1);
		deleteExpired = StrCls.isNonZero(database.getMovieSetInt(movieId, "ExpireDelete", 1));
		StrCls.parseFloatSafe(database.getMovieSetValue(movieId, "ImageRate", "2"), 2);
		downloadAll = StrCls.isNonZero(database.getMovieSetInt(movieId, "downAll", 1));
		price = database.getMovieSetInt(movieId, "price", 5);
		freeTime = database.getMovieSetInt(movieId, "freeTime", 5);
		limitDay = database.getMovieSetInt(movieId, "limitDay", 30);

		binding.chTitle.setText(chTitle);
		binding.enTitle.setText(enTitle);
		binding.textRunTime.setText(runtime);
		binding.textSubtitle.setText(subtitle);
		binding.textAgeLimit.setText(ageLimit);
		binding.textReleaseDate.setText(releaseDate);

		setImage(binding.imageMovie, movieId + "_book.jpg");

		// Tag "0" makes both main play buttons start part 1, because playListener parses the tag
		// as the part index.
		binding.btnPlay.setTag("0");
		binding.btnPlay2.setTag("0");

		String hint = FileCls.readConfigText(localPath, "Detail");
		binding.textHint.setText(hint);
        binding.textHint.setEnabled(false);

		boolean useLargeIcon = anUtils.isLargeScreen();
		// With 7 parts on a normal screen (5 per row), part 7 (i=6) lands in row 1, column 1, at x
		// = buttonWidthDp+50 and y = 50.
		if(partCount>1) {
			int partPerLine=useLargeIcon?10:5;
			StrCls.ceilDiv(partCount, partPerLine);
			int buttonWidthDp = anUtils.screenWidthDp/partPerLine;
			// one numbered button per part, laid out in rows
			for(int i=0; i<partCount; i++) {
				int line = i/partPerLine;
				int col = i%partPerLine;
				Button newButton = addTransportButton(String.format("%d", i+1),
						col*buttonWidthDp+50, line*50,
                        70, 60, binding.partLayout);
				newButton.setTextSize(24);
				// The Integer tag turns into plain digits through toString, which playListener
				// parses back.
				newButton.setTag(i);
				newButton.setOnClickListener(playListener);
			}
		}

		// A false result shows the purchase buttons; a true one removes the bottom bar.
		if(!needsPayment())
			showPayButtons();
		else
			binding.bottomBar.setVisibility(View.GONE);

        // The repeating timer posts MSG_PROGRESS to downloadHandler; onDestroy stops it.
        progressTimer = startTimer(100, true, downloadHandler, MSG_PROGRESS);
		// With no parts there is nothing to play or buy, so only the wait text shows.
		if(partCount<=0) {
			binding.bottomBar.setVisibility(View.INVISIBLE);
			binding.btnPlay.setVisibility(View.INVISIBLE);
			binding.textWait.setVisibility(View.VISIBLE);
		}
	}
    @Override
    protected void onResume() {
        super.onResume();

        dismissProgress();

		boolean paying = needsPayment();
		boolean freeplay = database.isFreePlayAllowed(movieId);

		setViewInvisible(binding.imageLock, paying);
		setViewInvisible(binding.bottomBar, paying || partCount<=0);
		setViewInvisible(binding.textLimitDate, StrCls.isEmpty(expireDate));
		binding.textLimitDate.setText(limitDateText);
		if(!paying && freeTime>0 && freeplay) {
            binding.btnPlay.setText("免费试看");
            // wordListDirty is cleared in onCreate and whenever playVideo starts a video, so true
            // here means it was set after the last video started; in the trial branch it only
            // triggers the end alert.
            if (database.wordListDirty) {
                showAlert("试看结束");
                database.wordListDirty = false;
            }
		}else{
            binding.btnPlay.setText("立即观看");
            if (database.wordListDirty) {
                // After part 1 (index 0) the index becomes 1 and <movieId>_02.mp4 is fetched and
                // played; past the last part the end alert shows instead.
                partIndex++;
                if (partIndex < partCount) {
                    String videoName = String.format("%s_%02d.mp4", movieId, partIndex + 1);
                    String payIni;
                    if (downloadAll) {
                        payIni = String.format("/%s/%s_pay.ini", movieId, movieId);
                    } else {
                        payIni = String.format("/%s/%s_track.ini", movieId, movieId);
                        database.copyPayFileTo(payIni, videoName, true);
                    }
                    startDownload(payIni, 0);

                    // playVideo has dismissed any dialog by now, so a still-running download gets
                    // a fresh buffering dialog; when the file is missing, onPartDownloaded plays
                    // it later.
                    if(playVideo(videoName, false))
                        if(downloading) showProgress("缓冲...", 200);
                }else{
                    showAlert("观看结束");
                    database.wordListDirty = false;
                }
            }
		}
    }

    @Override
    protected void onDestroy() {
        // The progress timer ends with the page.
        progressTimer.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when the stored expire date is not after today; otherwise, with deleteExpired
     * set, it removes the movie's part files and returns false.
     */
    boolean needsPayment(){
		expireDate = database.getMovieExpireDate(movieId);
		limitDateText = "观看有效期至："+database.formatDateYYMMDD(expireDate);

		//check expire
		if(!database.isAfterToday(expireDate)) {
			return true;
		}else{
			if(deleteExpired){
				database.deleteMovieParts(movieId, partCount);
			}
			return false;
		}
	}

	/**
	 * All four buttons start hidden; each buyButton entry whose key is alipay, wechat or taobao
	 * shows its button with the value as label, other keys are ignored and the service button
	 * stays hidden.
	 */
	void showPayButtons(){
		binding.btnScanPay.setVisibility(View.GONE);
		binding.btnWeChat.setVisibility(View.GONE);
		binding.btnTaobao.setVisibility(View.GONE);
		binding.btnService.setVisibility(View.GONE);

		List<KEY_VALUE_INFO> values = new ArrayList<>();
		int buttonCount = AppData.loadKeyValues("buyButton", values);
		for(int i=0; i<buttonCount; i++){
			String type = values.get(i).key;
			if(StrCls.isSameString(type, "alipay")){
				binding.btnScanPay.setVisibility(View.VISIBLE);
				binding.btnScanPay.setText(values.get(i).value);
			} else
			if(StrCls.isSameString(type, "wechat")){
				binding.btnWeChat.setVisibility(View.VISIBLE);
				binding.btnWeChat.setText(values.get(i).value);
			}else
			if(StrCls.isSameString(type, "taobao")){
				binding.btnTaobao.setVisibility(View.VISIBLE);
				binding.btnTaobao.setText(values.get(i).value);
			}
		}

		binding.bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Passes the movie id, Chinese title, limit days, price and pay type as extras.
	 */
	protected void startActivityWithMovie(Class<?> cls, int requestCode, String payType) {
		Intent intent = new Intent(this, cls);
		Bundle b = new Bundle();
		b.putString("movieId", movieId);
		b.putString("movieName", chTitle);
		b.putInt("limitDay", limitDay);
		b.putInt("price",price);
		b.putString("payType",payType);
		intent.putExtras(b);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * Returns false without side effects when the file is not yet in the data directory, which
	 * lets the download callbacks retry playback later.
	 */
	boolean playVideo(String videoFile, boolean resetIndex){
		String fullName = LocalDatabase.dataDir + videoFile;
		if(FileCls.fileExists(fullName)) {
			String titleWithIndex = chTitle;
			// Multi-part titles get the one-based part, e.g. "[3]" for index 2.
			if (partCount>1) titleWithIndex += String.format("[%d]", partIndex + 1);
			if(resetIndex) database.playIndex = 0;

			String videoPath = anUtils.basePath + videoFile;
			startPage(MovieActivity.class, 0,  titleWithIndex, videoPath);

			database.getMovieAndroidValue(movieId, "FullScreen", "");
			database.getMovieAndroidValue(movieId, "ChSubTitle", "");
			database.getMovieAndroidValue(movieId, "EnSubTitle", "");
			database.getMovieAndroidValue(movieId, "BottomRight", "");

			database.getMovieSetValue(movieId, "SpeedRate", "");

			String videoNode = String.format("Video%d", partIndex+1);
			FileCls.readConfigString(LocalDatabase.dataDir+movieId+"_book.txt", videoNode, "NoMaskSubTitle", "");
			database.wordListDirty = false;
			dismissProgress();
			return true;
		} else {
			return false;
		}
	}

	void playFree(){
		String videoFile;
		videoFile = movieId+"_00.mp4";
		startDownload(String.format("/%s/%s_free.ini", movieId, movieId), 0);
		playVideo(videoFile, true);
	}
	/**
	 * The downloader is built once with the first remote file and reused; each call hands the new
	 * remote file to checkUpdate, and a result of 0 or below returns true.
	 */
	boolean startDownload(String remoteFile, int postType){
		if(downloader==null) {
			downloader = new HttpUpdate(database.audioUrlPrefix, BaseDB.dataDir, remoteFile,
                    database.resUpdateEnabled, downloadHandler);
		}
		return downloader.checkUpdate(database.audioUrlPrefix, BaseDB.dataDir, remoteFile, postType)<=0;
	}
	/**
	 * With a totalSize of 3,072,000 bytes the progress maximum is 3,072,000/1024/30 = 100; nothing
	 * starts when no files need fetching or the size is 0.
	 */
	void onDownloadSizeKnown(){
		try {
			if (downloader.needDownCount > 0 && downloader.totalSize>0) {
				beginDownload(downloader.totalSize/1024/30);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * downloadStartSeconds feeds the download time reported in onPartDownloaded; lastProgress and
	 * lastSize restart at zero for each download.
	 */
	void beginDownload(int totalProgress){
		showProgress("正在下载课本[0%]", totalProgress);
		downloader.start();
		downloading = true;
		lastProgress = 0;
		lastSize = 0;
		downloadStartTime = System.currentTimeMillis();
		downloadStartSeconds = StrCls.unixTimeSeconds();
	}

	/**
	 * The dialog is dismissed even when the update fails, so it cannot stay on screen.
	 */
	void onDownloadComplete(){
		try {
			updateProgressMessage("下载完成");
			dismissProgress();
			downloading = false;
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgress();
		}
	}
	/**
	 * Called per finished file; the expected name depends on needsPayment, part file on true and
	 * the _00 trial file on false, and only a matching file starts playback.
	 */
	void onPartDownloaded(String fileName){
		showProgress(String.format("缓冲[%d%%]...", downloader.getProgress()));

		String videoName;
		if(needsPayment()) {
			videoName = String.format("%s_%02d.mp4", movieId, partIndex + 1);
		}else{
			videoName = String.format("%s_00.mp4", movieId);
			int downloadTime = StrCls.unixTimeSeconds()-downloadStartSeconds;
			String filename = FileCls.getFileName(fileName);
			int fileLength = FileCls.getFileLength(filename);
			// The server's reply returns to downloadHandler as MSG_POST_RESPONSE and is stored by
			// saveFreePlayInfo.
			GlobalCache.primaryPost.totalDownFile("video", filename, fileLength, downloadTime, downloadHandler);
		}

		// Only file names are compared, so the directory part of the downloaded path does not
		// matter.
		if(StrCls.isSameString(FileCls.getFileName(fileName), videoName)){
			playVideo(videoName, true);
		}
	}

	/**
	 * Routes downloader, timer and post messages; each is handled inside one try so a failing step
	 * ends only that message.
	 */
	public Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(msg.what == HttpUpdate.MSG_FILE_READY){
					onDownloadSizeKnown();
				}else if(msg.what == HttpUpdate.MSG_ALL_DONE){
					onDownloadComplete();
				}else if(msg.what == HttpUpdate.MSG_FILE_DOWNLOADED){
					onPartDownloaded((String)msg.obj);
				}else if(msg.what == MSG_PROGRESS){
					if(downloader!=null && downloading) {
						int progress = downloader.getProgress();
						updateProgressMessage(String.format("缓冲[%d%%]...", progress));
					}
				}else if(msg.what == PostData.MSG_POST_RESPONSE){
					saveFreePlayInfo((String)msg.obj);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener scanPayListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// The alipay and wechat listeners differ only in pay type and page title; both
				// pass 90 to buildPayUrl.
				String urlPay = database.buildPayUrl("payUrl", "alipay", "movie", movieId, 90);
				startPage(WebActivity.class, PAGE_TYPE_WEB, "支付宝扫码购买", urlPay);
			}catch(Exception e){e.printStackTrace();}
		}
	};
	View.OnClickListener wechatListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				String urlPay = database.buildPayUrl("payUrl", "wechat", "movie", movieId, 90);
				startPage(WebActivity.class, PAGE_TYPE_WEB, "微信扫码购买", urlPay);
			}catch(Exception e){e.printStackTrace();}
		}
	};
	View.OnClickListener taobaoListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Asks for confirmation first; the built-in text is the fallback when no
				// TaobaoHint is set, and accepting opens TaobaoUrl.
				String text = database.getMovieSetValue(movieId, "TaobaoHint", "电影购买不支持退款。从淘宝店铺购买后，请把您要购买的“电影名称”，和“会员名”告诉店铺客服，由客服为您解锁。");
				showConfirm("确认", text, taobaoUrlListener, null);
			}catch(Exception e){e.printStackTrace();}
		}
	};
	View.OnClickListener serviceListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Toggles the service image that onCreate hid.
				toggleViewVisibility(binding.imgService);
			}catch(Exception e){e.printStackTrace();}
		}
	};
	View.OnClickListener taobaoUrlListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				String urlTaobao = database.getMovieSetValue(movieId, "TaobaoUrl", "");
				openUrl(urlTaobao);
			}catch(Exception e){e.printStackTrace();}
		}
	};

	View.OnClickListener playListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Main play buttons carry "0" and part buttons their index, so every button sets
				// partIndex before the checks below.
				partIndex = StrCls.parseIntSafe(v.getTag().toString());
				// Members only: without a VIP name the alert leads to the login page.
				if(!AppData.hasVipName()){
					showAlert("请先登录会员", loginListener);
					return;
				}
				boolean freeplay = database.isFreePlayAllowed(movieId);
				boolean paying = needsPayment();
				if(paying){
					String videoName = String.format("%s_%02d.mp4", movieId, partIndex + 1);
					String payIni;
					if (downloadAll) {
						payIni = String.format("/%s/%s_pay.ini", movieId, movieId);
					} else {
						payIni = String.format("/%s/%s_track.ini", movieId, movieId);
						// Without downloadAll the track file is copied for this one video before
						// the download check.
						database.copyPayFileTo(payIni, videoName, true);
					}
					startDownload(payIni, 0);

					// Plays now if already local; otherwise onPartDownloaded plays it when it
					// arrives.
					playVideo(videoName, true);
				}else{
					// The trial is offered only when freeTime is positive and the database allows
					// free play for this movie.
					if(freeTime>0 && freeplay){
						String hint;
						hint = String.format("当前电影需要付款观看，免费可以试看%d分钟", freeTime);
						showConfirm("确认", hint, "现在购买", scanPayListener, "免费试看", freeListener);
					}else{
						showAlert("当前电影需要付款才能观看", scanPayListener);
					}
				}
			}catch(Exception e){e.printStackTrace();}
		}
	};

	View.OnClickListener loginListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				String urlLogin = database.buildPayUrl("loginUrl", "", "", "", 0);
				startPage(WebActivity.class, 0, "会员登录", urlLogin);
			}catch(Exception e){e.printStackTrace();}
		}
	};
	View.OnClickListener freeListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				playFree();
			}catch(Exception e){e.printStackTrace();}
		}
	};

	/**
	 * Parses the key/value reply and caches freePlayList and freePlayCount under the Video
	 * section.
	 */
	void saveFreePlayInfo(String freeInfo){
		KVCode kv = new KVCode();
		kv.parse(freeInfo);
		String freePlayList = kv.getString("freePlayList");
		String freePlayCount = kv.getString("freePlayCount");
		AppData.saveCache("Video", "freePlayList", freePlayList);
		AppData.saveCache("Video", "freePlayCount", freePlayCount);
	}
}
