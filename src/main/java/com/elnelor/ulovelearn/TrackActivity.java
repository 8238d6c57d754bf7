/*
 * Lists one book's tracks and opens the one the user taps according to the book's product type:
 * audio plays here with seek, speed and repeat controls, video opens a video page after any needed
 * download, paypic opens a reading page, and anything else opens a web page. Video books whose
 * code contains "videobook" and all paypic books get a cover grid as well as the row list. Tracks
 * are locked or unlocked before either adapter is built, so lock icons match. Download,
 * playback-completion and progress-timer events all arrive through messageHandler, which drives
 * playback through the shared currentIndex, playPosition and loadedFile.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ai.AppData;
import com.elnelor.common.CGPoint;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.PLAYFILE_INFO;
import com.elnelor.ulovelearn.databinding.ActivityTrackBinding;

import java.util.ArrayList;
import java.util.List;

public class TrackActivity extends fsActivity  {
	
	LocalDatabase localDb;

	CellGridAdapter gridAdapter;

	/**
	 * onCreate picks one of these modes from the book's product string: "wave" gives 0, "video" 1,
	 * "paypic" 2, anything else 3.
	 */
	static int MODE_VIDEO    = 1;
	static int MODE_PAYPIC   = 2;
	static int MODE_OTHER    = 3;
	static int MODE_WAVE     = 0;
	static int pollIntervalMs = 300;
	/**
	 * Message code that playNextTrack posts after a 500 ms delay; the handler then restarts the
	 * current track from position 0.
	 */
	static int MSG_PLAY_NEXT    = 1;
	float touchX;

	/**
	 * Count returned by the database load; loops and grid cells use it as the track count instead
	 * of tracks.size().
	 */
	int trackCount;
	List<PLAYFILE_INFO> tracks = new ArrayList<>();
	ActivityTrackBinding binding;

	int playMode;
	String bookType;
	boolean isGridMode;
	/**
	 * Resume point in milliseconds. playCurrent resumes from it only when it is nonzero and the
	 * same file is already loaded; choosing a new track resets it to 0.
	 */
	float playPosition;
	/**
	 * Path last handed to preparePlayer; playCurrent compares against it to tell a resume from a
	 * new track.
	 */
	String loadedFile;
	/**
	 * Ranges 0..3 and maps to speeds 1.0, 0.9, 0.8 and 0.7.
	 */
	int speedLevel;
	/**
	 * 0 replays the same track, 1 advances and wraps to the first track, 2 advances and stops
	 * after the last track.
	 */
	int repeatMode;
	int currentIndex;
	DebugCls debugLog;

	String currentAction;

	String pendingPath;
	boolean isReady;

	/**
	 * Mirrors the play button image; set only through setPlaying.
	 */
	boolean isPlaying;

	int currentPosition = 0;
	/**
	 * True while the user drags the seek bar, so timer ticks don't move the thumb under the
	 * finger.
	 */
	boolean isSeeking = false;

	boolean isFinishing;


	/** 是否正在下载 */
	boolean isDownloading;

	/** 下载开始时间 */
	int downloadStartTime = 0;

	/**
	 * Created only for "wave" books, so it stays null for other books; the back and destroy paths
	 * check for that.
	 */
	anAudio audioPlayer;

	/**
	 * Repeating 100 ms tick that keeps the time label and seek bar current.
	 */
	fsTimer progressTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_track);

		binding.btnBack.setOnClickListener(backClickListener);
		binding.btnShowList.setOnClickListener(listToggleListener);

		binding.btnPlay.setOnClickListener(playClickListener);
		binding.btnSpeed.setOnClickListener(speedClickListener);
		binding.btnMode.setOnClickListener(modeClickListener);
	
		localDb = GlobalCache.localDatabase;
		debugLog = GlobalCache.debugLog;
		playPosition = 0;
		loadedFile = "";
		isReady = false;
		isDownloading = false;

		// The group label takes two lookups: the current book code gives a group book code, and
		// that code gives the group name.
		String bookCode = localDb.getBookCode();
		String groupBookCode = localDb.getGroupBookCode(bookCode);
		String groupName = localDb.findGroupOfWord(groupBookCode);
		binding.textGroup.setText(groupName);
		binding.textBook.setText(localDb.getBookGroup());


		// 确定播放模式
		
		bookType = localDb.getProductOfBook(bookCode);
		if( StrCls.isSameString(bookType, "wave") ){
			playMode = MODE_WAVE ;
		}
		else if( StrCls.isSameString(bookType, "video") ){
			playMode = MODE_VIDEO ;
		}
		else if (StrCls.isSameString(bookType, "paypic") ){
			playMode = MODE_PAYPIC ;
		}
		else{
			playMode = MODE_OTHER ;
		}
		
		// A paypic book lists other books as its entries, so it uses a separate loader; other
		// types filter play files by product type.
		if ( StrCls.isSameString(bookType, "paypic")  ){
			trackCount = localDb.loadBookPlayFiles(tracks);
		}
		else{
			trackCount = localDb.loadPlayFiles(tracks, bookType);
		}

		// Must run after tracks are loaded and before the adapters are created, because both
		// adapters read each track's lock flag when they build their views.
		refreshLockState();
		
		// && binds tighter than ||, so grid mode means either a video book whose code contains
		// "videobook" or any paypic book.
		if (StrCls.isSameString(bookType, "video") && StrCls.contains(bookCode, "videobook")  ||
				StrCls.isSameString(bookType, "paypic") ){
			isGridMode = true;
		}
		else{
			isGridMode = false;
		}
		if( isGridMode ){
			setListVisible(true);
			binding.btnShowList.setBackgroundResource(R.drawable.btn_category);

			setupGrid(binding.trackGrid);
		}
		else{
			setListVisible(false);
			binding.btnShowList.setVisibility(View.INVISIBLE);
		}
		setupTrackList();

		// 设置目录按钮 其他
		setViewVisible(binding.btnShowList, isGridMode);
		setListVisible(isGridMode);
	
		// Only audio books get the player, its controls and the progress timer.
		if( StrCls.isSameString(bookType, "wave") ){
			showPlayLayout();
			initAudioPlayer();
		}
		else{
			binding.playLayout.setVisibility(View.GONE);
		}
		
	
	}

	/**
	 * Restores the saved repeat mode and shows its icon, looked up by resource name, e.g. mode 2
	 * gives "repeatmode2".
	 */
	void showPlayLayout(){
		binding.playLayout.setVisibility(View.VISIBLE);
		repeatMode = localDb.getRepeatMode();
		String name = String.format("repeatmode%d", repeatMode);
		setBackgroundByName(R.id.btnMode, name);
	}

	/**
	 * Completion events from the player and the 100 ms progress ticks both go to messageHandler.
	 * The player must exist before updateSpeed, which writes its speed.
	 */
	void initAudioPlayer(){
		audioPlayer = new anAudio(this, messageHandler);
	
		speedLevel = localDb.getPlaySpeed();
		updateSpeed();
	
		progressTimer = startTimer(100, true, messageHandler, fsActivity.progressTimeoutWhat);

		binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					String time1 =  StrCls.formatDuration(currentPosition);
					String time2 =StrCls. formatDuration(binding.seekBar.getMax());
					binding.textTime.setText(String.format("%s/%s", time1, time2));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
				// Playback stops during the drag and restarts from the released position in
				// onStopTrackingTouch.
				audioPlayer.stop();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Seek bar units are whole seconds, so progress 75 becomes 75000 ms. The end of -1
				// plays on to the track's end, as playCurrent resumes.
				audioPlayer.playRange(progress * 1000, -1);
				isSeeking = false;
			}
		});
	}

	/**
	 * The list and the grid are shown one at a time: true shows the grid and hides the list.
	 */
	void setListVisible(boolean visible){
		setViewVisible(binding.trackList, !visible);
		setViewVisible(binding.trackGrid, visible);
	}

	/**
	 * The free-track count comes from the "FreeLesson" config entry keyed by the book's group
	 * code, defaulting to 1.
	 */
	void refreshLockState(){
		String defaultLock = "FreeLesson";
		String product = localDb.getBookCode();
		String bookName = localDb.getGroupBookCode(product);
		int freeCount =  AppData.getConfigInt(defaultLock, bookName, 1);
		applyFreeLimit(freeCount);
	}
	
	/**
	 * The finished flag serves as the lock flag read by isLocked. A book the group allows outright
	 * unlocks every track and clears the page and word limits to -1. Otherwise every track is
	 * locked, and if free play is allowed the first freeCount tracks are unlocked: with freeCount
	 * 2 and five tracks, indexes 0 and 1 open and 2 to 4 stay locked. The filename check on index
	 * 0 only changes anything when freeCount is 0 or less.
	 */
	void applyFreeLimit(int freeCount) {
		if( localDb.isAllowedByGroupDefault(localDb.getBookCode())) {
			for (int i = 0; i < trackCount; i++) {
				tracks.get(i).finished = false;
			}
			
			localDb.pageTurnMode = -1;
			localDb.wordCount = -1;
			localDb.setBookOwned(localDb.getBookCode(), true, true);
			return;
		}
		
		for (int i = 0; i < trackCount; i++) {
			tracks.get(i).finished = true;
		}
		if( !localDb.isFreePlayAllowed(localDb.getBookCode()))
			return;

		for (int i = 0; i < trackCount; i++) {
			if ( i < freeCount ) {
				tracks.get(i).finished = false;
			}
			else if (i == 0 && StrCls.contains(tracks.get(i).filePath, "dora1_01.mp4")){
				tracks.get(i).finished = false;
			}
		}
		localDb.wordCount = 1;
		localDb.pageTurnMode = 1;
	}
	
	/**
	 * Any level other than 0, 1 or 2 falls to the slowest speed. Level 2, for example, gives speed
	 * 0.8 and the label "X0.8".
	 */
	void updateSpeed() {
		if (speedLevel == 0) {
			audioPlayer.speed = 1.0f;
		} else if (speedLevel == 1) {
			audioPlayer.speed = 0.9f;
		} else if (speedLevel == 2) {
			audioPlayer.speed = 0.8f;
		} else {
			audioPlayer.speed = 0.7f;
		}
		String speedText;
		if (speedLevel == 0) speedText = " X1";
		else if (speedLevel == 1) speedText = "X0.9";
		else if (speedLevel == 2) speedText = "X0.8";
		else speedText = "X0.7";
		binding.btnSpeed.setText(speedText);
	}
	
	void setPlaying(boolean playing) {
		isPlaying = playing;
		if (playing) {
			binding.btnPlay.setBackgroundResource(R.drawable.btn_trackpause);
		} else {
			binding.btnPlay.setBackgroundResource(R.drawable.btn_trackplay);
		}
	}
	
	/**
	 * True when the track's finished flag is set, which applyFreeLimit uses to mean locked.
	 */
	boolean isLocked(int index) {
		if (!tracks.get(index).finished ) {
			return false;
		}
	
		return true;
	}
	
	/**
	 * Drops a 10-unit margin and scales the position by duration over screen height. For example,
	 * x 110 becomes 100; with a 200000 ms track and height 1000 that gives 20000 ms. onTouch uses
	 * the inverse mapping.
	 */
	void seekToPosition(int x) {
		x -= 10;
		playPosition = x * audioPlayer.getDuration() / getScreenHeight();
		playCurrent();
		setPlaying(true);
	}
	
	/**
	 * Highlights the row first, then either resumes the loaded file at playPosition or starts a
	 * new load. A new load writes the track path into the "play_down.ini" list and asks the
	 * downloader to check it. Playback then starts later from the handler, through onDownloadCheck
	 * when nothing is missing or onDownloadComplete after the download; both call preparePlayer.
	 */
	void playCurrent() {
		trackAdapter.setSelectedPos(currentIndex);
		PLAYFILE_INFO info = tracks.get(currentIndex);
		if ( StrCls.isEmpty(info.filePath)) 
			return;
	
		audioPlayer.stop();
	
		if (StrCls.isSameString(loadedFile, info.filePath)
				&& playPosition != 0) {
			audioPlayer.playRange((int)playPosition, -1);
		}
		else{
			audioPlayer.seekPosition = 0;
			currentAction = "play";
			localDb.copyPayFileTo("play_down.ini", info.filePath, true);
			// The length of the list file is passed on as the download's total size.
			int len = FileCls.getFileLength(LocalDatabase.dataDir + "play_down.ini");
			downloadFile("play_down.ini", len );
		}
	}
	
	/**
	 * Clears playPosition because the player now owns the position. The seek bar works in whole
	 * seconds, so a 185400 ms track gives a maximum of 185.
	 */
	void preparePlayer(String path) {
		playPosition = 0;
		audioPlayer.playFile(anUtils.basePath, path);
		loadedFile = path;
	
		int duration = (int) audioPlayer.getDuration() / 1000;
		binding.seekBar.setMax(duration);
	}
	
	/**
	 * The local copy is looked for under basePath by the file name alone. If it exists the video
	 * page opens at once; otherwise a download starts and onDownloadComplete opens the page
	 * afterwards.
	 */
	void playVideo() {
		PLAYFILE_INFO info = tracks.get(currentIndex);

		String videoFile = FileCls.getFileName(info.filePath);
		String localPath = anUtils.basePath + videoFile;
		localDb.getDownloadUrl(info.filePath);
		if (FileCls.fileExists(localPath)) {
			startPage(VideoActivity.class, 0, tracks.get(currentIndex).title, localPath);
		}
		else{
			downloadVideo();
		}

		localDb.setBookOwnedState(localDb.getBookCode(), localDb.isAllowedByGroupDefault(localDb.getBookCode()) );

		localDb.addRecentBook(localDb.getBookCode());
	}
	
	/**
	 * Runs when a track finishes. Example with three tracks at index 2: mode 1 wraps to (2+1)%3 =
	 * 0, while mode 2 stops. Modes 1 and 2 also stop rather than advance into a locked track. Mode
	 * 1 checks the lock only when not on the last track, so it never checks the wrapped track 0.
	 * Playback restarts after a 500 ms delayed message instead of calling playCurrent directly.
	 */
	void playNextTrack() {
		if (repeatMode == 0) {
			playPosition = 0;
		} else if (repeatMode == 1) {
			if (  currentIndex < trackCount - 1  ) {
				if (  isLocked(currentIndex + 1)  ){
					audioPlayer.stop();
					setPlaying(false);
					return;
				}
			}
			currentIndex = (currentIndex + 1) % trackCount;
			trackAdapter.setSelectedPos(currentIndex);
		} else if (repeatMode == 2) {
			if (currentIndex + 1 < trackCount && isLocked(currentIndex + 1)  ) {
				audioPlayer.stop();
				setPlaying(false);
				return;
			}
			if( currentIndex + 1 >= trackCount){
				setPlaying(false);
				return;
			}
			currentIndex++;
			trackAdapter.setSelectedPos(currentIndex);
		}

		localDb.playStatus = 1;
		startTimer(500, false, messageHandler, MSG_PLAY_NEXT);
	}
	
	/**
	 * The list file gets the video path, plus the itemType file when one is named and not yet in
	 * dataDir; the second copy passes false as its final argument.
	 */
	void downloadVideo() {
		PLAYFILE_INFO info = tracks.get(currentIndex);
		localDb.copyPayFileTo("video_down.ini", info.filePath, true);
		if (!StrCls.isEmpty(info.itemType)) {
			if( !FileCls.fileExists(LocalDatabase.dataDir + info.itemType)) {
				localDb.copyPayFileTo("video_down.ini", info.itemType, false);
			}
		}

		int len = FileCls.getFileLength(LocalDatabase.dataDir + "video_down.ini");
		downloadFile("video_down.ini", len );
	}
	

	/**
	 * Every asynchronous event reaches the activity here on the main thread. The catch keeps one
	 * failing message from ending the activity.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if( msg.what == HttpUpdate.MSG_FILE_READY){
					onDownloadCheck();
				}
				else if(msg.what == HttpUpdate.MSG_ALL_DONE ) {
					onDownloadComplete();
				}
				else if(msg.what == HttpUpdate.MSG_FILE_DOWNLOADED) {
					String updateFile = (String)msg.obj;
					onDownloadUpdate( updateFile );
				}
				else if (msg.what == TrackActivity.MSG_PLAY_NEXT) {
					playPosition = 0;
					playCurrent();
				}
				else if(msg.what == anAudio.MSG_COMPLETE) {
					playNextTrack();
				}
				else if (msg.what == fsActivity.progressTimeoutWhat) {
					updateProgress();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	@Override
	protected void onDestroy() {
		// However the screen is closed, its player and progress timer end with it.
		if( audioPlayer != null ){
			audioPlayer.stop();
			progressTimer.stop();
		}
		super.onDestroy();
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				
				// The player is null for non-audio books, yet Back must still close the page.
				if( audioPlayer != null ){
					audioPlayer.stop();
				}
				
				finish();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener listToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Toggles by the grid's current visibility, since the list is always its opposite.
				boolean is_visible = isViewVisible(binding.trackGrid);
				setListVisible(!is_visible);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Pausing saves the position and stops the player, so the next play resumes through
			// playCurrent's playRange branch.
			if (isPlaying) {
				playPosition = audioPlayer.getPosition();
				audioPlayer.stop();
				setPlaying(false);
			} else {
				trackAdapter.setSelectedPos(currentIndex);
				playCurrent();
				setPlaying(true);
			}
		}
	};
	
	View.OnClickListener speedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Ignored while a download is running.
				if( isDownloading ) return;

				// Cycles 0, 1, 2, 3, 0. The new speed only takes effect by reloading the file, so
				// the current position is carried into seekPosition first.
				speedLevel = (speedLevel + 1) % 4;
				updateSpeed();

				localDb.setPlaySpeed(speedLevel);

				if( isPlaying ){
					playPosition = audioPlayer.getPosition();
					audioPlayer.stop();
					audioPlayer.seekPosition = (int)playPosition;
					preparePlayer(tracks.get(currentIndex).filePath);
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener modeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cycles 0, 1, 2 and persists the choice so showPlayLayout restores it next time.
			repeatMode = (repeatMode + 1) % 3;
			localDb.setRepeatMode(repeatMode);
			String name = String.format("repeatmode%d", repeatMode);
			setBackgroundByName(R.id.btnMode, name );
		}
	};

	TrackAdapter trackAdapter;
	private  void setupTrackList() {
		trackAdapter = new TrackAdapter(this, itemClickListener);
		binding.trackList.setAdapter(trackAdapter);
		binding.trackList.setLayoutManager(new LinearLayoutManager(this));

		// 添加分隔线
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		binding.trackList.addItemDecoration(dividerItemDecoration);

		loadTracks();
		binding.trackList.setVisibility(View.VISIBLE);
		binding.trackList.bringToFront();
	}
	
	/**
	 * The adapter holds the same PLAYFILE_INFO objects as tracks, so flag changes on tracks appear
	 * after the next rebind.
	 */
	public void loadTracks() {

		for (int i = 0; i < trackCount; i++) {
			trackAdapter.addItem(tracks.get(i));
		}
		
	}
	
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the adapter position set in onBindViewHolder. It equals the index into
			// tracks because loadTracks adds the entries in order.
			int tag = StrCls.parseIntSafe(v.getTag().toString());
			if (isLocked(tag)  ) {
				showAlert("当前内容需要付费，购买后才能播放。");
				return;
			}
			
			currentIndex = tag;
			trackAdapter.setSelectedPos(currentIndex);
			
			if( playMode == MODE_WAVE ){
				playPosition = 0;
				audioPlayer.seekPosition = 0;
				playCurrent();
				setPlaying(true);
			}
			else if( playMode == MODE_VIDEO){
				playVideo();
			}
			else if (playMode == MODE_PAYPIC){
				// For paypic entries the chapter name is the file to fetch and durationSec is
				// passed as its size; the finished download leads to openPayBook.
				downloadFile(tracks.get(currentIndex).chapterName, tracks.get(currentIndex).durationSec);
			}
			else {
				PLAYFILE_INFO info = tracks.get(currentIndex);
				startPage(WebActivity.class, 0, info.title, info.filePath);
			}
		}
	};


	/**
	 * Builds one cell per track when constructed and returns those same views from getView,
	 * ignoring convertView. It therefore reflects tracks and lock flags as they stood at
	 * construction. The cover image name is the path up to its first dot plus ".jpg", so
	 * "lesson1.mp3" gives "lesson1.jpg".
	 */
	public class CellGridAdapter extends BaseAdapter {
	
	    View[] cellViews;
	    boolean[] cellChecked;
	
		public CellGridAdapter() {
			cellViews = new View[trackCount];
			cellChecked = new boolean[trackCount];
			for (int i = 0; i < cellViews.length; i++) {
				PLAYFILE_INFO info = tracks.get(i);
				String coverName = StrCls.getSplitPart(info.filePath, 0, ".");
		        cellViews[i] = createCell(info.title, coverName + ".jpg", info.finished, i);
		        cellChecked[i] = false;
	        }
		}
	
	    @Override
	    public int getCount() {
	        return cellViews.length;
	    }
	
	    @Override
	    public View getItem(int position) {
	        return cellViews[position];
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	
	    private View createCell(String title, String bookFile, boolean finished, int position) {
	        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	        View convertView = inflater.inflate(R.layout.book_cell, null);
			ImageView img = convertView.findViewById(R.id.imgLock);
			// The lock icon shows when the track is locked.
			setViewVisible(img,  finished );

	        // 设置 ImageView 的数据
			ImageView bookImage = convertView.findViewById(R.id.imgBook);
	        bookImage.setImageBitmap( anUtils.loadBitmap(bookFile) );
	        
	        // 设置 TextView 的文本
	        TextView textView1 = convertView.findViewById(R.id.textView);
	        textView1.setText(title);

	        TextView textView2 = convertView.findViewById(R.id.textView2);
	        textView2.setVisibility(View.INVISIBLE);

			ImageView imgCheck = convertView.findViewById(R.id.imgCheck);
			imgCheck.setVisibility(View.INVISIBLE);

	        return convertView;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        return cellViews[position];
	    }
	
		public void setLockVisible(int position, boolean visible) {
			ImageView img = getItem(position).findViewById(R.id.imgLock);
			if(visible ) img.setVisibility(View.VISIBLE);
			else img.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Grid counterpart of itemClickListener, with the same lock check and per-mode dispatch.
	 */
	void onTrackSelected(int index) {
		if (isLocked(index)) {
			showAlert("当前内容需要付费，购买后才能播放。");
			return;
		}

		currentIndex = index;

		if( playMode == MODE_WAVE ){
			playPosition = 0;
			audioPlayer.seekPosition = 0;
			playCurrent();
			setPlaying(true);
		}
		else if( playMode == MODE_VIDEO){
			playVideo();
		}
		else if (playMode == MODE_PAYPIC){
			downloadFile(tracks.get(index).chapterName, tracks.get(currentIndex).durationSec);
		}
		else {
			PLAYFILE_INFO info = tracks.get(index);
			startPage(WebActivity.class, 0, info.title, info.filePath);
		}
	}

	/**
	 * Four columns on large screens, three otherwise. Errors from a grid tap are swallowed so a
	 * bad tap doesn't end the activity.
	 */
	void setupGrid(GridView grid) {
		if( anUtils.isLargeScreen() )
			grid.setNumColumns(4);
		else
			grid.setNumColumns(3);
		
		gridAdapter = new CellGridAdapter();
		grid.setAdapter(gridAdapter);
	
		
		//====================================================================
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				try{ 
					onTrackSelected(position);
				}
				catch( Exception e)
				{
				}
			}});
		//====================================================================
		grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		//====================================================================
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});

	}
	
	/**
	 * Skipped while the user drags. Example: at 125300 ms of a 185000 ms track the label reads
	 * "02:05/03:05" and the thumb moves to 125, in the same seconds unit preparePlayer set as the
	 * maximum.
	 */
	void updateProgress() {
		if( isSeeking ) return ;

		audioPlayer.checkPlaybackEnd("Track");
		
		int current = audioPlayer.getPosition();
		int currentSec = current / 1000;
		int min1 = currentSec / 60;
		int sec1 = currentSec % 60;

		int duration = (int) audioPlayer.getDuration() / 1000;
		int min2 = duration / 60;
		int sec2 = duration % 60;

		String time = String.format("%02d:%02d/%02d:%02d", min1,sec1, min2, sec2);
		binding.textTime.setText(time);
		binding.seekBar.setProgress(currentSec);
	}

	/**
	 * Handles the downloader's ready message. With nothing to fetch it goes straight on: paypic
	 * books open the reading page and audio loads start the player. Otherwise it shows progress
	 * with an estimate of totalSize/1024/30 (3072000 bytes gives 100), marks the download as
	 * running, and records its start time in seconds.
	 */
	void onDownloadCheck(){
		try {
			if (isFinishing) return;

			if (downloader.needDownCount <= 0 || downloader.totalSize <= 0) {
				if (StrCls.isSameString(bookType, "paypic")) {
					openPayBook();
				} else if (StrCls.isSameString(downloadName, "play_down")) {
					dismissProgress();
					preparePlayer(tracks.get(currentIndex).filePath);
				}
				return;
			}
			showProgress("正在下载...", downloader.totalSize / 1024 / 30);
			isDownloading = true;
			downloader.start();
			downloadStartTime = StrCls.unixTimeSeconds();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows percent progress and reports each finished file with the seconds elapsed since the
	 * download started.
	 */
	void onDownloadUpdate(String f){
		if(!isDownloading) return;

		if( downloader == null )
			return;
		int progress = downloader.getProgress();
		String msg = String.format("正在下载[%d%%]...", progress);
		updateProgressMessage(msg);

		int currentTime = StrCls.unixTimeSeconds();
		int usedTime = currentTime - downloadStartTime;
		String videoFile = FileCls.getFileName(f);
		int fileSize = FileCls.getFileLength(videoFile);
		GlobalCache.primaryPost.totalDownFile("video", videoFile, fileSize, usedTime, messageHandler );
	}
	/**
	 * Branches by product type: paypic opens the reading page, video flags the track playable and
	 * opens the player page, and audio starts playback and marks the row downloaded. The catch
	 * still dismisses the progress dialog so it can't stay on screen.
	 */
	void onDownloadComplete(){
		try {
			isDownloading = false;
			dismissProgress();

			if (StrCls.isSameString(bookType, "paypic")) {
				openPayBook();
			} else if (StrCls.isSameString(bookType, "video")) {
				tracks.get(currentIndex).playable = true;
				binding.trackList.invalidate();
				startPage(VideoActivity.class, 0, tracks.get(currentIndex).title, anUtils.basePath + FileCls.getFileName(tracks.get(currentIndex).filePath));

				localDb.isAllowedByGroupDefault(localDb.getBookCode() );

			} else {
				preparePlayer(tracks.get(currentIndex).filePath);

				localDb.setBookOwnedState(localDb.getBookCode(), localDb.isAllowedByGroupDefault(localDb.getBookCode()));
				localDb.addRecentBook(localDb.getBookCode());

				trackAdapter.markDownloaded(currentIndex);

				localDb.isAllowedByGroupDefault(localDb.getBookCode() );
			}
		}
		catch (Exception e){
			e.printStackTrace();
			dismissProgress();
		}
	}

	HttpUpdate downloader;
	String downloadName;
	/**
	 * downloadName is the part before the dot, e.g. "play_down.ini" gives "play_down", which
	 * onDownloadCheck tests. The downloader is created once and reused, and each call passes fresh
	 * arguments to checkUpdate. A positive result returns false early; otherwise the book is
	 * recorded as owned and recent and the call returns true.
	 */
	boolean downloadFile(String f, int totalSize){
		String[] parts = StrCls.splitPadded(f, ".", 2);
		downloadName = parts[0];
		String urlPrefix, destPath = BaseDB.dataDir;
		if (StrCls.isSameString(bookType, "video")) {
			urlPrefix = localDb.videoUrlPrefix;
		} else {
			urlPrefix = localDb.audioUrlPrefix;
		}

		if( downloader == null) {
			downloader = new HttpUpdate(urlPrefix, destPath, f, localDb.resUpdateEnabled, messageHandler );
		}
		int updated = downloader.checkUpdate(urlPrefix, destPath, f, totalSize);
		if( updated > 0 ){
			return false;
		}

		localDb.setBookOwnedState(localDb.getBookCode(), localDb.isAllowedByGroupDefault(localDb.getBookCode()));
		localDb.addRecentBook(localDb.getBookCode());
		return true;
	}

	/**
	 * Makes the tapped entry the database's current book, copying its code, title, exam type,
	 * directory and file type. Both config opens must succeed before the reading page starts; a
	 * failure shows an alert and stays here.
	 */
	void openPayBook() {
		PLAYFILE_INFO info = tracks.get(currentIndex);
		localDb.setBookCode(info.itemType);
		localDb.setBookGroup(info.title);
		localDb.examType =info.tag;
		localDb.bookDirectory =info.chapterName;
		localDb.fileType =info.durationSec;

		if( !localDb.openBookFiles(localDb.getBookCode()) ) {
			showAlert("openBookConfig failed");
			return;
		}
		
		if( !localDb.openAudioFiles(localDb.getBookCode()) ) {
			showAlert("openReadConfig failed");
			return;
		}

		localDb.playStatus = 0;
		localDb.loadUiInfo();
		int contPage = localDb.getContinuePage();
		localDb.setCurrentPage(contPage);
		localDb.pageTurnMode = -1;
		localDb.wordCount = -1;
		startPage(ReadActivity.class, 0);
	}
	
	// 适配器类
	class TrackAdapter extends RecyclerView.Adapter<TrackViewHolder> {
		private LayoutInflater inflater;
		private View.OnClickListener itemClickListener;
		private List<PLAYFILE_INFO> items = new ArrayList<>();
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPos = -1;
		
		public TrackAdapter(Context context, View.OnClickListener listener) {
			inflater = LayoutInflater.from(context);
			itemClickListener = listener;
		}
		
		@Override
		public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.track_item, parent, false);
			return new TrackViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(TrackViewHolder holder, int position) {
			PLAYFILE_INFO info = items.get(position);
			holder.textTitle.setText(info.title);
			holder.textTime.setText(info.fileName);
			// The lock icon follows the finished flag and the download icon follows the playable
			// flag.
			setViewVisible(holder.imgLock, info.finished );
			setViewVisible(holder.imgDown, info.playable );
			
			holder.itemView.setTag(position);
			if( position == selectedPos){
				// Selected rows get a translucent blue background; other rows are reset, because
				// recycled holders keep their old color.
				holder.itemView.setBackgroundColor(0x600000ff);
				holder.itemView.setSelected(true);
			}
			else{
				holder.itemView.setBackgroundColor(0);
				holder.itemView.setSelected(false);
			}
			
			if (itemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onClick(v);
						}
					}
				});
			}
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}
		
		public void addItem(PLAYFILE_INFO info) {
			items.add(info);
		}
		
		/**
		 * Rebinds every row so the highlight moves from the old selection to the new one.
		 */
		public void setSelectedPos(int pos)
		{
			try {
				selectedPos = pos;
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			selectedPos = pos;
		}

		void markDownloaded(int position){
			items.get(position).playable = true;
			notifyDataSetChanged();
		}
	}

	/**
	 * Works in converted points and ignores 60-point margins at both ends, measured against screen
	 * height. A touch above y 30 seeks directly. A touch below y 30 records a drag start, whose
	 * position inverts seekToPosition: height*pos/duration + 10. Exactly y 30 does nothing.
	 */
	public boolean onTouch(int x, int y) {
		touchX = x;
		CGPoint pt = dpToPoint(touchX, y);
		
		float screenHeight = getScreenHeight();
		if( pt.x <= 60 || pt.x >= screenHeight - 60 ) return false;
		
		if (pt.y < 30) {
			seekToPosition(pt.x);
		}else if(pt.y > 30) {
			if ( pt.x > 60 && pt.x < screenHeight-120 ){
				dragPointX = pt.x ;
				dragStartPlayPos = audioPlayer.getPosition();
				float duration = audioPlayer.getDuration();
				dragStartPos =  screenHeight * dragStartPlayPos / duration + 10;
			}
		}
		return false;
	}
	
	/**
	 * Drag start values that onTouch records: player position, its screen coordinate and the touch
	 * x.
	 */
	float dragStartPlayPos;
	float dragStartPos;
	float dragPointX;
	
	// ViewHolder类
	class TrackViewHolder extends RecyclerView.ViewHolder {
		TextView textTitle;
		TextView textTime;
		ImageView imgLock;
		ImageView imgDown;
		public TrackViewHolder(View itemView) {
			super(itemView);
			textTitle = itemView.findViewById(R.id.textTitle);
			textTime = itemView.findViewById(R.id.textTime);
			imgLock = itemView.findViewById(R.id.imgLock);
			imgDown = itemView.findViewById(R.id.imgDown);
		}
	}
}
