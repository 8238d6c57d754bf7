/*
 * Plays a movie file in landscape and lays bars over the bottom of the picture to hide or reveal
 * subtitle bands. onCreate reads per-book settings from the local database, starts the video and
 * adds the mask labels. Each setting holds three '#'-separated variants, and the variant used
 * depends on the screen type. Once the player is prepared, updateVideoLayout fits or scales the
 * video and places the masks again. The buttons change the shared mask offset and height fields,
 * then call layoutMasks and updateLabels.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.ulovelearn.databinding.ActivityMovieBinding;

public class MovieActivity extends fsActivity {
    ActivityMovieBinding binding;
    static int MODE_BOTH = 0;
    static int MODE_EN = 1;
    static int MODE_CN = 2;
    static int MODE_NONE = 3;
    int videoWidth;
    int videoHeight;
    int screenWidth;
    int screenHeight;
    boolean fullScreen;
    /**
     * Offsets are distances from the bottom of the screen to the bottom of a mask, in the same
     * units as screenHeight. A mask view is created only when its configured height is above zero.
     */
    int chMaskOffset = 0;
    int chMaskHeight = 0;
    int enMaskOffset = 0;
    int enMaskHeight = 0;
    /**
     * Size of the box in the bottom-right corner, read from the BottomRight setting. The box is
     * created only when brWidth is above zero.
     */
    int brWidth = 0;
    int brHeight = 0;
    /**
     * Holds one of the MODE_ constants, which applySubtitleMode maps to a pair of mask enables.
     */
    int subtitleMode;
    boolean highContrast;
    LocalDatabase localDatabase;
    boolean isTablet;
    boolean isTallScreen;
    String speedRate;
    int sceneIndex;
    String unusedText;
    boolean unusedFlag;
    boolean showCtrlSubtitle;

    TextView chMaskView;
    TextView enMaskView;
    TextView bottomRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_movie);
        // param2 holds the movie path that is later passed to setVideoPath.
        sceneIndex = StrCls.parseIntSafe(readParams());
        String movieFile = param2;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        isTablet = anUtils.isLargeScreen();
        isTallScreen = anUtils.isVeryTallScreen();

        localDatabase = GlobalCache.localDatabase;
        String bookCode = localDatabase.getBookCode();
        String ctrlSubTitle = localDatabase.getMovieAndroidValue(bookCode, "CtrlSubTitle", "");
        String fullScreenStr = localDatabase.getMovieAndroidValue(bookCode, "FullScreen", "");
        String chSubTitle = localDatabase.getMovieAndroidValue(bookCode, "ChSubTitle", "");
        String enSubTitle = localDatabase.getMovieAndroidValue(bookCode, "EnSubTitle", "");
        String bottomRightStr = localDatabase.getMovieAndroidValue(bookCode, "BottomRight", "");
        speedRate = localDatabase.getMovieSetValue(bookCode, "SpeedRate", "");

        subtitleMode = MODE_BOTH;
        showCtrlSubtitle = parseFlag(ctrlSubTitle);
        fullScreen = parseFlag(fullScreenStr);
        chMaskOffset = parseOffset(chSubTitle);
        chMaskHeight = parseHeight(chSubTitle);
        enMaskOffset = parseOffset(enSubTitle);
        enMaskHeight = parseHeight(enSubTitle);
        brWidth = parseOffset(bottomRightStr);
        brHeight = parseHeight(bottomRightStr);

        setBlackBackground(Color.BLACK);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The screen size is read once here, and every later layout uses these values.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        binding.videoView.setVideoPath(movieFile);
        binding.videoView.start();
        MediaController mc = new MediaController(this);
        binding.videoView.setMediaController(mc);
        mc.setMediaPlayer(binding.videoView);
        // Until the player reports the video size, the view covers the whole display. onPrepared
        // replaces this layout.
        layoutView(binding.videoView, 0, 0, display.getWidth(), display.getHeight(), binding.backLayout);
        binding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        videoWidth = player.getVideoWidth();
                        videoHeight = player.getVideoHeight();
                        // updateVideoLayout divides by the video size, so it runs only after both
                        // values are known.
                        updateVideoLayout();
                    }
                });
        binding.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        // Returning false leaves the error unhandled, so VideoView falls back to
                        // its own error handling.
                        return false;
                    }
                });
        if (chMaskHeight > 0) {
            // The mask's bottom edge sits chMaskOffset above the screen bottom. For example, a
            // screen height of 1080, a height of 60 and an offset of 20 give y = 1000.
            chMaskView = addLabel("", 0, screenHeight - chMaskHeight - chMaskOffset, screenWidth, chMaskHeight, binding.foreLayout);
            if (highContrast) {
                chMaskView.setBackgroundColor(Color.BLUE);
            } else {
                chMaskView.setBackgroundColor(Color.BLACK);
            }
        }
        if (enMaskHeight > 0) {
            enMaskView = addLabel("", 0, screenHeight - enMaskHeight - enMaskOffset, screenWidth, enMaskHeight, binding.foreLayout);
            if (highContrast) {
                enMaskView.setBackgroundColor(Color.GREEN);
            } else {
                enMaskView.setBackgroundColor(Color.BLACK);
            }
        }
        if (brWidth > 0) {
            bottomRightView = addLabel("", screenWidth - brWidth, screenHeight - brHeight, brWidth, brHeight, binding.foreLayout);
            if (highContrast) {
                bottomRightView.setBackgroundColor(Color.RED);
            } else {
                bottomRightView.setBackgroundColor(Color.BLACK);
            }
        }
        binding.btnSubtitle.setOnClickListener(fullScreenListener);
        binding.btnUpY.setOnClickListener(upYListener);
        binding.btnDownY.setOnClickListener(downYListener);
        binding.btnUpH.setOnClickListener(upHListener);
        binding.btnDownH.setOnClickListener(downHListener);
        setViewVisible(binding.btnUpY, highContrast);
        setViewVisible(binding.btnDownY, highContrast);
        setViewVisible(binding.btnUpH, highContrast);
        setViewVisible(binding.btnDownH, highContrast);
        setViewVisible(binding.chMaskLabel, highContrast);
        setViewVisible(binding.enMaskLabel, highContrast);
    }

    /**
     * Picks one of three layouts for the video view. It then moves the bottom-right box and the
     * masks, and recolours the masks as if both subtitles were enabled.
     */
    void updateVideoLayout() {
        float videoRatio = (float) videoWidth / videoHeight;
        float screenRatio = (float) screenWidth / screenHeight;
        // Full screen scales the view uniformly by the width ratio, e.g. a 1280-wide video on a
        // 1920-wide screen gives 1.5 on both axes, so the height may be cropped. The fitted
        // layouts are unscaled.
        binding.videoView.setScaleX(1.0f);
        binding.videoView.setScaleY(1.0f);
        if (fullScreen) {
            float xScale = (float) screenWidth / videoWidth;
            binding.videoView.setScaleX(xScale);
            binding.videoView.setScaleY(xScale);
            layoutView(binding.videoView, 0, 0, screenWidth, screenHeight, binding.backLayout);
        } else if (videoRatio > screenRatio) {
            // Wider than the screen, so the video is letterboxed. A 1280x544 video (ratio about
            // 2.35) on a 1920x1080 screen gets a height of about 816, centred with y = 132.
            int videoDisplayHeight = (int) (screenWidth / videoRatio);
            layoutView(binding.videoView, (screenWidth - screenWidth) / 2, (screenHeight - videoDisplayHeight) / 2, screenWidth, videoDisplayHeight, binding.backLayout);
        } else {
            // Narrower than the screen, so the video is pillarboxed. A 640x480 video on a
            // 1920x1080 screen gets a width of 1440, centred with x = 240.
            int videoDisplayWidth = (int) (screenHeight * videoRatio);
            layoutView(binding.videoView, (screenWidth - videoDisplayWidth) / 2, (screenHeight - screenHeight) / 2, videoDisplayWidth, screenHeight, binding.backLayout);
        }
        layoutView(bottomRightView, screenWidth - brWidth, screenHeight - brHeight, brWidth, brHeight, binding.foreLayout);
        layoutMasks();
        // Any subtitle mode chosen earlier is overwritten here with both masks enabled.
        updateMaskColors(true, true);
    }

    // Settings hold three '#'-separated variants, picked by the screen type.
    boolean parseFlag(String input) {
        // Index 0 is used on large screens, 1 on very tall screens and 2 otherwise. When both
        // tests hold, the large-screen test wins.
        return StrCls.isTrueString(StrCls.splitPadded(input, "#", 3)[isTablet ? 0 : isTallScreen ? 1 : 2]);
    }

    int parseOffset(String input) {
        // Each variant is an "offset,height" pair. On a phone that is not very tall,
        // "10,60#5,50#0,40" gives offset 0; parseHeight gives 40 from the same string.
        return StrCls.parseIntSafe(StrCls.splitPadded(StrCls.splitPadded(input, "#", 3)[isTablet ? 0 : isTallScreen ? 1 : 2], ",", 2)[0]);
    }

    int parseHeight(String input) {
        // For the BottomRight setting the same pair is read as width,height.
        return StrCls.parseIntSafe(StrCls.splitPadded(StrCls.splitPadded(input, "#", 3)[isTablet ? 0 : isTallScreen ? 1 : 2], ",", 2)[1]);
    }

    View.OnClickListener fullScreenListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // This listener is attached to btnSubtitle, but it toggles the full-screen scaling
                // rather than the subtitle mode. It redoes the whole layout, including the masks.
                fullScreen = !fullScreen;
                updateVideoLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener upYListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A larger offset raises both masks, because their y is screenHeight minus height
            // minus offset.
            chMaskOffset++;
            enMaskOffset++;
            layoutMasks();
            updateLabels();
        }
    };

    View.OnClickListener downYListener = new View.OnClickListener() {
        public void onClick(View v) {
            chMaskOffset--;
            enMaskOffset--;
            layoutMasks();
            updateLabels();
        }
    };

    View.OnClickListener upHListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The bottom edge stays fixed while the mask grows upward. Height 60→61 with offset 20
            // on a 1080 screen moves y from 1000 to 999, and the bottom stays at 1060.
            chMaskHeight++;
            enMaskHeight++;
            layoutMasks();
            updateLabels();
        }
    };

    View.OnClickListener downHListener = new View.OnClickListener() {
        public void onClick(View v) {
            chMaskHeight--;
            enMaskHeight--;
            layoutMasks();
            updateLabels();
        }
    };

    void applySubtitleMode() {
        // Both masks are enabled for MODE_BOTH and neither for MODE_NONE. MODE_EN enables only the
        // English mask and MODE_CN only the Chinese one. The button text shows the matching label.
        if (subtitleMode == MODE_BOTH) {
            updateMaskColors(true, true);
            binding.btnSubtitle.setText("中英");
        } else if (subtitleMode == MODE_EN) {
            updateMaskColors(false, true);
            binding.btnSubtitle.setText("英");
        } else if (subtitleMode == MODE_CN) {
            updateMaskColors(true, false);
            binding.btnSubtitle.setText("中");
        } else {
            updateMaskColors(false, false);
            binding.btnSubtitle.setText("无");
        }
    }

    // 0x00FFFFFF is fully transparent white.
    void updateMaskColors(boolean chEnable, boolean enEnable) {
        // In high-contrast mode an enabled mask is coloured so its position can be seen, and a
        // disabled one is cleared.
        // A mask whose configured height was not positive has no view.
        if (highContrast) {
            if (chMaskView != null) {
                // A mask with a non-positive height is treated as disabled, even if the buttons
                // shrank it after it was created.
                if (chMaskHeight <= 0 || !chEnable) {
                    chMaskView.setBackgroundColor(0x00FFFFFF);
                } else {
                    chMaskView.setBackgroundColor(Color.BLUE);
                }
            }
            if (enMaskView == null) {
                return;
            }
            if (enMaskHeight <= 0 || !enEnable) {
                enMaskView.setBackgroundColor(0x00FFFFFF);
                return;
            } else {
                enMaskView.setBackgroundColor(Color.GREEN);
                return;
            }
        }
        // In normal mode a disabled mask is painted black to cover its subtitle band, and an
        // enabled one is made transparent so the subtitle shows. For example,
        // updateMaskColors(false, true) blacks out only the Chinese band.
        if (chMaskView != null) {
            if (chMaskHeight <= 0 || !chEnable) {
                chMaskView.setBackgroundColor(Color.BLACK);
            } else {
                chMaskView.setBackgroundColor(0x00FFFFFF);
            }
        }
        if (enMaskView == null) {
            return;
        }
        if (enMaskHeight <= 0 || !enEnable) {
            enMaskView.setBackgroundColor(Color.BLACK);
        } else {
            enMaskView.setBackgroundColor(0x00FFFFFF);
        }
    }

    @Override
    protected void onPause() {
        // The video is paused before the superclass call. onResume does not restart it.
        binding.videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void updateLabels() {
        // Shows each mask as offset/height, for example "chMask:20/60", so the buttons' effect can
        // be read off while adjusting.
        binding.chMaskLabel.setText(String.format("chMask:%d/%d", chMaskOffset, chMaskHeight));
        binding.enMaskLabel.setText(String.format("enMask:%d/%d", enMaskOffset, enMaskHeight));
    }

    void layoutMasks() {
        // Uses the same formula as onCreate, so mask positions stay consistent after each button
        // press and each video layout.
        layoutView(chMaskView, 0, (screenHeight - chMaskHeight) - chMaskOffset, screenWidth, chMaskHeight, binding.foreLayout);
        layoutView(enMaskView, 0, (screenHeight - enMaskHeight) - enMaskOffset, screenWidth, enMaskHeight, binding.foreLayout);
    }
}
