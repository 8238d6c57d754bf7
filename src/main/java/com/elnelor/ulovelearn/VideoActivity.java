/*
 * Plays one video full-screen in landscape, taking the scale mode from the value returned by
 * readParams() and the file path from param2. When the local database marks the current book as a
 * movie book, it also reads that book's movie settings and overlays two coloured label bars. The
 * video view first fills the whole display. Once the player reports the video's size, onPrepared
 * calls fitVideo to resize and centre the view, which relies on screenWidth, screenHeight and
 * scaleMode set earlier in onCreate. Leaving the activity pauses playback.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.ulovelearn.databinding.ActivityVideoBinding;

public class VideoActivity extends fsActivity {
	ActivityVideoBinding binding;
	
	TextView topBar;
	TextView bottomBar;

	String speedRate;
	int rateIndex;
	
	int videoWidth;
	int videoHeight;
	int scaleMode;

	boolean isTestMode;
	boolean isTablet;
	boolean isTallScreen;
	boolean isFullscreen;
	
	boolean isPlaying;
	int screenWidth;
	int screenHeight;

	int topBarX = 0;
	int topBarY = 0;
	int topBarWidth = 0;
	int topBarHeight = 0;
	
	int bottomBarY = 0;
	int bottomBarHeight = 0;
	
	String subtitlePath;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_video);
		
		// A scaleMode of 1 makes fitVideo fill the screen, and any other value keeps the video's
		// aspect ratio.
		scaleMode = StrCls.parseIntSafe(readParams()); String videoPath = param2; 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		isTablet = anUtils.isLargeScreen();
		isTallScreen = anUtils.isVeryTallScreen();
		
		LocalDatabase ldb = GlobalCache.localDatabase;
		// Only movie books set the bar heights; otherwise both stay 0 and neither label is created
		// below.
		if(ldb.isMovieBook()) {
			String bookCode = ldb.getBookCode();
			isTestMode = StrCls.isNonZero(ldb.getMovieSetInt(bookCode, "test", 0));
			
			String chSubtitle = ldb.getMovieAndroidValue(bookCode, "ChSubTitle", "");
			String enSubtitle = ldb.getMovieAndroidValue(bookCode, "EnSubTitle", ""); 
			String bottomRight = ldb.getMovieAndroidValue(bookCode, "BottomRight", ""); 
			speedRate = ldb.getMovieSetValue(bookCode, "SpeedRate", ""); 
			rateIndex = ldb.playIndex;

			topBarY = 300;
			topBarHeight = 30;

			bottomBarY = 330;
			bottomBarHeight = 30;
			
			// bottomRight holds three "x,width" groups separated by '#', one per screen class.
			topBarX = parseBarX(bottomRight); 
			topBarWidth = parseBarWidth(bottomRight); 
		}
		
		setBlackBackground(Color.BLACK);
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		android.view.Display display = wm.getDefaultDisplay();
		// These sizes are kept in fields because fitVideo and the bars use them after onCreate
		// returns.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// Playback starts before the prepared listener is attached, so until onPrepared runs the
		// view keeps the full-display layout from the call below.
		binding.videoView.setVideoPath(videoPath); 
		binding.videoView.start();
		
		MediaController mc = new MediaController(this);
		binding.videoView.setMediaController(mc);
		mc.setMediaPlayer(binding.videoView);

		layoutView(binding.videoView , 0,0 , display.getWidth(), display.getHeight(), binding.backLayout);

		binding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			// The video's own pixel size is known only once the player is prepared, so the fit
			// happens here rather than in onCreate.
			@Override public void onPrepared(MediaPlayer mp) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				fitVideo();
			}
		});
		
		binding.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Returning false leaves the error to VideoView's default handling.
			@Override public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		
		if(topBarHeight > 0) {	
			topBar = addLabel("aaaaaa" , 0 , topBarY , screenWidth , topBarHeight, binding.foreLayout);
			topBar.setBackgroundColor(Color.BLUE);
		}
		if(bottomBarHeight > 0) {	
			bottomBar = addLabel("aaaaaa", 0, bottomBarY , screenWidth , bottomBarHeight, binding.foreLayout);
			bottomBar.setBackgroundColor(Color.GREEN);
		}
	}
	
	// text holds three "x,width" groups separated by '#', picked by screen type
	int parseBarX(String text) {
		String[] parts = StrCls.splitPadded(text, "#", 3); text = parts[isTablet?0:isTallScreen?1:2]; 
		parts = StrCls.splitPadded(text, ",", 2); return StrCls.parseIntSafe(parts[0]);
	}
	/**
	 * Picks the same group as parseBarX but returns its second number. For "10,200#20,300#30,400"
	 * on a phone that is not tall, the group is "30,400", so it returns 400.
	 */
	int parseBarWidth(String text) {
		String[] parts = StrCls.splitPadded(text, "#", 3); text = parts[isTablet?0:isTallScreen?1:2]; 
		parts = StrCls.splitPadded(text, ",", 2); return StrCls.parseIntSafe(parts[1]);
	}

	/**
	 * Centres the video view inside the screen rectangle and sizes it by scaleMode.
	 */
	void fitVideo() {
		float dWidth = videoWidth;		// 视频宽度
        float dHeight = videoHeight;	// 视频高度
 
        float iWidth = screenWidth;		// 控件宽度
        float iHeight = screenHeight;	// 控件高度
        float rateV = dWidth/dHeight;	// 视频宽/高
        float rateI = iWidth/iHeight;	// 手机宽度/高度
 
        if(scaleMode == 1) {	// 拉伸 or 全屏显示	
            // iHeight * (iWidth / iHeight) equals iWidth, so mode 1 stretches the video over the
            // whole screen whatever its shape.
            int w = (int) (iHeight * rateI);
	        layoutView(binding.videoView , (screenWidth-w)/2, (screenHeight-(int)iHeight)/2, w, screenHeight, binding.backLayout);
        }
        else {
	        // For example, a 2.35:1 video on a 1920x1080 screen (rate 1.78) gives h = 1920 / 2.35
	        // ≈ 817, placed at y = (1080 - 817) / 2 = 131.
	        if(rateV > rateI) {	// 当视频体比手机体胖，要留上下的黑门
	        	// 宽度=写死；高度根据视频按比缩放 
	            int h = (int) (iWidth / rateV);
		        layoutView(binding.videoView , (screenWidth-(int)iWidth)/2, (screenHeight-h)/2, (int)iWidth, h, binding.backLayout);
	        }
	        else {
	            // For example, a 640x480 video (rate 1.33) on 1920x1080 gives w = 1080 * 1.33 ≈
	            // 1440, placed at x = (1920 - 1440) / 2 = 240 with bars at the sides.
	            int w = (int) (iHeight * rateV);
		        layoutView(binding.videoView , (screenWidth-w)/2, (screenHeight-(int)iHeight)/2,w, (int)iHeight, binding.backLayout);
	        }
        }
	}


	View.OnClickListener  emptyClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) { }
	};

	View.OnClickListener  noopClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) { }
	};



	@Override protected void onPause() {
		// Pauses before the superclass call. onResume does not restart the video, so playback
		// stays paused until started from the media controller.
		binding.videoView.pause();
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
	}

}
