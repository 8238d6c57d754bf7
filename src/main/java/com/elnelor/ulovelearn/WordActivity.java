/*
 * Shows a lesson's words, or only the marked or error words, from the shared LocalDatabase and
 * reads them aloud through AIAudio. Taps on the list and the play button lead to playWord, which
 * starts audio and passes the handler. A completion message reaches onWordFinished, which may
 * start a one-shot fsTimer that posts MSG_NEXT_WORD; playNextWord then plays the next track. State
 * is shared through words, wordCount, currentIndex and isShowingWord, and through
 * database.playStatus and the database click mode. The adapter builds every row up front from
 * words and wordCount, so both must be replaced before rebuildItems is called.
 */
package com.elnelor.ulovelearn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.BookDown;
import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;
import com.elnelor.data.AIAudio;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.HOT_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * Items run from 0 to wordCount-1 in words; in error mode a further row at index wordCount clears
 * the error library.
 */
public class WordActivity extends fsActivity {

	/** which word list is shown */
	static int MODE_ALL=0;
	/**
	 * The modes are 0 (all), 1 (marked) and 2 (error); listMode starts as the int field default 0,
	 * which is MODE_ALL.
	 */
	static int MODE_MARKED=MODE_ALL+1;
	static int MODE_ERROR=MODE_MARKED+1;
	int listMode;
	/** data word list */
	List<HOT_INFO> words=new ArrayList<HOT_INFO>();
	/** count of words in the list */
	int wordCount;
	int rowHeight;
	/**
	 * Set to -1 after a list switch so no row counts as current; nextIndex can leave it equal to
	 * wordCount to mean the end of the list.
	 */
	int currentIndex;
	String lessonGroupName;
	String bookName;
	DebugCls debugHelper;
	AIAudio audioPlayer=new AIAudio();
	private ListView wordListView;
	private ListViewAdapter adapter;
	
	ConstraintLayout bottomLayout;
	boolean isPlaying;
	int playUse;

	
	LocalDatabase database;
	Button btnBack,btnPlay,btnMarkLib,btnErrLib,btnTest;
	ImageButton btnDic;
	Button btnMode;
	TextView textGroup,textBook;
	String pendingText;
	float playSpeed;
	/**
	 * True when the next playback is a word's first track; false when the second track of the same
	 * word is due.
	 */
	boolean isShowingWord;
	/**
	 * Read from the readChinese setting; the value 1 makes onWordFinished switch between a word's
	 * two tracks.
	 */
	int playMode;
	boolean isChineseMode;
	/**
	 * 0 shows every text field, 1 blanks the Chinese text, 2 blanks the English text and the
	 * phonetic text; btnMode cycles through these values.
	 */
	int displayMode;
    static int MSG_NEXT_WORD = 1;
    
    /**
     * Messages from the repeating timer, from the audio player and from the one-shot next-word
     * timer all arrive here, so playback steps run on this handler's thread; exceptions are
     * printed so one failed step does not end the activity.
     */
    public Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) { 
        	try{
	        	if(msg.what== progressTimeoutWhat)
	        	{
	        		// periodic timer tick
	        		stopAudio();
	        	}
	        	else if(msg.what== anAudio.MSG_COMPLETE)
	        	{
	        		// playing complete
	        		onWordFinished();
	        		
	        	}
	        	else if(msg.what== MSG_NEXT_WORD)
	        	{
	        		// play next word
	        		playNextWord();
	        	}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}

        }  
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word);                
		 btnBack=findViewById(R.id.btnBack);
		 btnDic=findViewById(R.id.btnDic);
		 btnMode=findViewById(R.id.btnMode);
		 textGroup=findViewById(R.id.textGroup);
		 textBook=findViewById(R.id.textBook);
		 bottomLayout=findViewById(R.id.bottomLayout);
		 
		 btnMarkLib =findViewById(R.id.btnMarkLib);
		 btnPlay =findViewById(R.id.btnPlay);
		 btnErrLib=findViewById(R.id.btnErrLib);
		 btnTest=findViewById(R.id.btnTest);

		 
		 
		 btnBack.setOnClickListener(backClickListener);
		 btnMode.setOnClickListener(modeClickListener);
		 btnMarkLib.setOnClickListener(markLibClickListener);
		 btnPlay.setOnClickListener(playClickListener);
		 btnErrLib.setOnClickListener(errLibClickListener);
		 btnTest.setOnClickListener(testClickListener);

		 
		 // The shared database must already hold the current book and unit, because every call
		 // below reads them.
		 database=GlobalCache.localDatabase;
		 debugHelper =GlobalCache.debugLog;
		 
		 isPlaying=false;

		 isShowingWord=true;
		 pendingText="";
		 isChineseMode=database.isChineseBook();
		 displayMode=0; // all
		 
		 String groupBookCode=database.getGroupBookCode(database.getBookCode());
		 String groupName=database.findGroupOfWord(groupBookCode);
		 this.bookName=database.bookGroup;
		 lessonGroupName =database.getLessonGroupName(database.getBookCode(), database.currentUnit);
		 
		 textGroup.setText(groupName);
		 setTitle(this.bookName,lessonGroupName);
		 
		 
		 if(anUtils.isLargeScreen())
		 {
			 rowHeight=250;
		 }
		 else
		 {
			 rowHeight=database.getCurrentLessonSplitPage();

		 }
		 // For CET4 books the bottom button bar is removed and btnDic is wired to the marked-word
		 // toggle rather than the dictionary.
		 if(database.isCet4Book(database.getBookCode())
		 )
		 {
			
			 bottomLayout.setVisibility(View.GONE);
			 this.setImageButtonBitmap(btnDic, "star_circle.png");
			btnDic.setOnClickListener(markLibClickListener);

		 }
		 else
		 {
			 this.setImageButtonBitmap(btnDic, "book_circle.png");
			btnDic.setOnClickListener(dictionaryClickListener);

		 }
		 // This runs after both branches, so btnDic stays invisible whichever listener it
		 // received.
		 btnDic.setVisibility(View.INVISIBLE);
 
		audioPlayer.initSpeech(this);
		// The repeating timer posts progressTimeoutWhat to the handler, and each tick calls
		// stopAudio.
		this.startTimer(20, true, handler, progressTimeoutWhat);
		
	        // set play speed
		if(database.userSettings.playSpeed==0)
	    	audioPlayer.speed=0.5f;
	    else if(database.userSettings.playSpeed==1)
	    	audioPlayer.speed=0.75f;
	    else if(database.userSettings.playSpeed==2)
	    	audioPlayer.speed=1.0f;
	    else
	    	audioPlayer.speed=1.5f;
		
		 // Setting values 0, 1 and 2 map to speeds 0.5, 0.75 and 1.0, and any other value gives
		 // 1.5; for example, 3 gives 1.5.
		 playMode=database.userSettings.readChinese;
		 database.loadDictionaries();
		 // words and wordCount must both be set before setupList, because the adapter constructor
		 // reads them to build its rows.
		 words=database.loadWordsForLesson(database.currentUnit);
		 wordCount=words.size();
		 audioPlayer.initSpeech(this);
		 // The last argument becomes true when the readChinese setting is non-zero, so speech for
		 // the second track is fetched too.
		 BookDown.downloadSpeech(database.getBookCode(), "word", 
	    		database.currentUnit, database.isChineseBook(), StrCls.isNonZero(database.userSettings.readChinese));
		// setup word list
		wordListView = findViewById(R.id.wordList);
	    setupList(wordListView);
	}
	/** do back click
	 * 
	 */ 
     View.OnClickListener backClickListener=new View.OnClickListener() { 
         @Override
         public void onClick(View v) { 
        	 try{
        		 // finish() does not end the method at once, so the playback state is still reset
        		 // on the lines that follow.
        		 finish();
            	 isPlaying=false;
            	 stopPlay();
        	 }
        	 catch(Exception e)
        	 {
        		 e.printStackTrace();
        	 } 
        	 
        	 
         } 
     }; 
	
	void setTitle(String title,String subTitle)
	{
		textBook.setText(String.format("%s  %s", title,subTitle));
	}
	/** get marked words */
	List<HOT_INFO> getMarkedWords()
	{
		// Scans every word in database.wordList, not just the current lesson; the hidden flag is
		// the one markClickListener toggles as the mark.
		List<HOT_INFO> result = new ArrayList<HOT_INFO>();
		
		for(int i=0;i<database.wordList.size();i++)
		{
			HOT_INFO word=database.wordList.get(i);
			if(word.hidden)
				result.add(word);
		}
		
		return result;
	}
	
	/**
	 * Collects words whose checked flag is set, which the adapter passes on as the error flag.
	 */
	List<HOT_INFO> getErrorWords()
	{
		List<HOT_INFO> result = new ArrayList<HOT_INFO>();
		
		for(int i=0;i<database.wordList.size();i++)
		{
			HOT_INFO word=database.wordList.get(i);
			if(word.checked)
				result.add(word);
		}
		
		return result;
	}
	void setupList(ListView listView) 
	{
		adapter = new ListViewAdapter(markClickListener);
	    listView.setAdapter(adapter);
	    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    // A tap moves the highlight before onWordSelected runs; exceptions here are dropped
	    // without being printed.
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	try{
            		adapter.highlightItem(position);
            		onWordSelected(position);
            	}
            	catch(Exception e)
            	{
            		
            	}
            }
        });
	    // Selection events are ignored, and the long-click handler returns false so the long press
	    // is not consumed.
	    listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener( ) {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
	    });
	    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				return false;
			}
		});
	}
    View.OnClickListener markClickListener=new View.OnClickListener() { 
    	   @Override
    	   public void onClick(View v) { 
	      	try{
	      		// The tag is the row index that createItemView stored on the mark button, so pos
	      		// indexes words in the list mode that was active when the rows were built.
	      		String strIndex=v.getTag().toString();
	      		int pos=StrCls.parseIntSafe(strIndex);
	      		HOT_INFO word=words.get(pos);
	      		word.hidden=!word.hidden;
	          	// Chinese books save the mark under subOptions, other books under options,
	          	// matching the field that holds the head text.
	          	if(isChineseMode)
	          		database.setWordMark(word.subOptions, word.hidden);
	          	else
	          		database.setWordMark(word.options, word.hidden);
	    		adapter.setMarkIcon(pos, word.hidden);
	      	}
	      	catch(Exception e)
	      	{
	      		e.printStackTrace();
	      	}
	   	} 
	}; 
	/** on word selected
	 * @param position current position 
	 */
	void onWordSelected(int position)
	{
		try{
			// In error mode the only row at or past wordCount is the clear-library row appended by
			// the adapter.
			if(listMode==MODE_ERROR && position>=wordCount)
			{
				 AlertDialog.Builder builder = new AlertDialog.Builder(this); 
				 builder.setIcon(android.R.drawable.ic_dialog_alert); 
				 builder.setTitle("提示"); 
				 builder.setMessage("确定要清空错误库吗？"); 
				 builder.setPositiveButton("确定", 
					     new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				         database.clearWordErrors();
				         // Because the adapter sizes itself from wordCount, setting it to 0 before
				         // rebuildItems leaves the list empty.
				         wordCount = 0;
				    		adapter.rebuildItems();
				    		adapter.notifyDataSetChanged();						
						} 
					     }); 
				 builder.setNegativeButton("取消", 
				     new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					} 
				     }); 
				 builder.show(); 

				return;
			}
			if(database.isCet4Book(database.getBookCode()))
			{
				// The index passed on is the word's position in database.wordList, not in words,
				// so it stays correct in the marked and error lists.
				startPage(DicActivity.class, 0,lessonGroupName,"aitranslate",""+database.wordList.indexOf(words.get(position)));
				return;

			}
			// A tap while in OPTION_FIRST shows the play button as playing; otherwise it shows as
			// stopped.
			if(database.getClickMode()==LocalDatabase.OPTION_FIRST)
			{
				setPlaying(true);
			}
			else
			{
				setPlaying(false);
			}
			// The click mode returns to the user's setting before playback, so a tap ends any
			// OPTION_SECOND run that startPlay began.
			database.setClickMode(database.userSettings.clickMode);
			currentIndex=position;
			isShowingWord=true;
			playWord(true);
    		database.playStatus=1;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	void startPlay()
	{
		
   		// A stale index, such as -1 after a list switch, restarts from the first word.
   		if(currentIndex>=wordCount||currentIndex<0)
   			currentIndex=0;
   		HOT_INFO wordInfo=words.get(currentIndex);
   		// A first word without a first track is skipped by nextIndex, which also writes
   		// currentIndex itself.
   		if(!wordInfo.hasTrack(false))
   		{
   			currentIndex=nextIndex();
   		}
		
		isShowingWord=true;
		playWord(true);
		database.playStatus=1;

		// OPTION_SECOND makes onWordFinished keep advancing through the list until the end or
		// until isPlaying is cleared.
		database.setClickMode(LocalDatabase.OPTION_SECOND);
		setPlaying(true);
		
	}
	/**
	 * Keeps isPlaying and the play/pause background in step; it does not start or stop audio.
	 */
	void setPlaying(boolean status)
	{
		isPlaying=status;
		if(isPlaying)
		{
			btnPlay.setBackgroundResource(R.drawable.btn_pauseread);

		}
		else
		{
			btnPlay.setBackgroundResource(R.drawable.btn_playread);

		}
	}
	/**
	 * Setting playStatus to 0 makes a pending MSG_NEXT_WORD do nothing once playNextWord receives
	 * it.
	 */
	void stopPlay()
	{
		
		database.playStatus=0;
		database.setClickMode(database.userSettings.clickMode);
		audioPlayer.stop();
		setPlaying(false);

	}
	/**
	 * isLocate is true for a word's first track and false for its second; the player receives the
	 * reverse as its flag.
	 */
	void playWord(boolean isLocate)
	{
		if(isLocate)
		{
			adapter.highlightItem(currentIndex);
			database.getClickMode();
		}
		HOT_INFO wordInfo=words.get(currentIndex);
		// Before a second track the word's meaning text is cleaned, and the result is stored back
		// into the shared word object.
		if(isLocate==false)
			wordInfo.subOptions=database.cleanWordMeaning(wordInfo.subOptions);
		audioPlayer.playHotInfo(database.getBookCode(),wordInfo,!isLocate,"Word",handler);
	}
	/**
	 * Runs when the one-shot timer set by onWordFinished fires.
	 */
	void playNextWord()
	{
		// playback was stopped
		if(database.playStatus==0)
		return;
		// skip to a word that has a track
		HOT_INFO wordInfo=words.get(currentIndex);
		// Only a first track is checked here; nextIndex moves on when the current word has none.
		if(!wordInfo.hasTrack(false))
		{
			currentIndex=nextIndex();
		}
		
		playWord(isShowingWord);

	}
    View.OnClickListener dictionaryClickListener=new View.OnClickListener() { 
         @Override
         public void onClick(View v) { 
        	 try{
    				// currentIndex is -1 after a list switch, so the dictionary opens at the first
    				// word.
    				if(currentIndex<0)
    				{
    	    			currentIndex=0;
    				}
    				int wordIndex=currentIndex;
    	 	    	// Chinese books open the Chinese dictionary page and other books the
    	 	    	// translation page, both at the word's index in words.
    	 	    	if(database.isChineseBook())
    	 	    		startPage(DicActivity.class, 0,
    	 	    			lessonGroupName,"AIChineseDic",""+wordIndex);
    	 	    	else
    	 	    		startPage(DicActivity.class, 0,
    	 	    				lessonGroupName,"aitranslate",""+wordIndex);
        	 }
        	 catch(Exception e)
        	 {
            	 e.printStackTrace();
        	 }
         } 
     };
     View.OnClickListener modeClickListener=new View.OnClickListener() { 
         @Override
         public void onClick(View v) { 
          	try{
             	// The cycle goes 0, 1, 2, 0; rows are rebuilt because the text is fixed when each
             	// view is created.
             	displayMode++;
             	displayMode%=3;
	      		adapter.rebuildItems();
	      		adapter.notifyDataSetChanged();
          	}
          	catch(Exception e)
          	{
          		e.printStackTrace();
          	}
       	} 
     };

     View.OnClickListener markLibClickListener=new View.OnClickListener() { 
         @Override
         public void onClick(View v) { 
           	try{
        		isPlaying=false;
        		stopPlay();
           		// Each press switches between the marked list and the full lesson; playback stops
           		// first so no timer plays from the list being replaced.
           		if(listMode!=MODE_MARKED)
           		{
           			listMode=MODE_MARKED;
           			words=getMarkedWords();
           			wordCount=words.size();
           			setTitle(bookName,"重点库");

                 	btnMarkLib.setBackgroundResource(R.drawable.markbook_p);
           		}
           		else
           		{
           			listMode=MODE_ALL;
           			words=database.loadWordsForLesson(database.currentUnit);
           			wordCount=words.size();
           			setTitle(bookName,lessonGroupName);

               		btnMarkLib.setBackgroundResource(R.drawable.markbook_n);
           		}
               	btnErrLib.setBackgroundResource(R.drawable.errbook_n);
               	// Old row indexes do not carry over to the new list, so nothing is current until
               	// the next tap or play.
               	currentIndex=-1;

	      		adapter.rebuildItems();
	      		adapter.notifyDataSetChanged();
           	}
           	catch(Exception e)
           	{
           		e.printStackTrace();
           	}
        	} 
         }; 
     View.OnClickListener errLibClickListener=new View.OnClickListener() { 
         @Override
         public void onClick(View v) { 
           	try{
        		isPlaying=false;
        		stopPlay();
           		// Works like the marked-library toggle; the new list gains a clear-library row
           		// when it is not empty.
           		if(listMode!=MODE_ERROR)
           		{
           			listMode=MODE_ERROR;
           			words=getErrorWords();

           			wordCount=words.size();
           			setTitle(bookName,"错题库");

                 	btnErrLib.setBackgroundResource(R.drawable.errbook_p);
           		}
           		else
           		{
           			listMode=MODE_ALL;
           			words=database.loadWordsForLesson(database.currentUnit);
           			wordCount=words.size();
           			setTitle(bookName,lessonGroupName);

               		btnErrLib.setBackgroundResource(R.drawable.errbook_n);
           		}
               	btnMarkLib.setBackgroundResource(R.drawable.markbook_n);
               	currentIndex=-1;
               	
               	

	      		adapter.rebuildItems();
	      		adapter.notifyDataSetChanged();				
           	}
           	catch(Exception e)
           	{
           		e.printStackTrace();
           	}
        	} 
         }; 
     View.OnClickListener testClickListener=new View.OnClickListener() { 
         @Override
         public void onClick(View v) { 
           	try{
        		isPlaying=false;
        		stopPlay();
        		// Stores the current lesson index in recordCount, where the test page can read it.
        		database.recordCount=database.currentLessonIndex;
        		startPage(TestReadyActivity.class,0);
           	}
           	catch(Exception e)
           	{
           		e.printStackTrace();
           	}
        	} 
         }; 

	     View.OnClickListener playClickListener=new View.OnClickListener() { 
 	         @Override
 	         public void onClick(View v) { 
 	           	// With no words there is nothing to play, so the press is ignored.
 	           	if(wordCount<=0)
 	           		return;
 	        	try{
 	        		if(!isPlaying)
 	        		{
 	        			startPlay();
 	        		}
 	        		else {
						stopPlay();
					}
 	           	}
 	           	catch(Exception e)
 	           	{
 	           	}
 	        	} 
 	         }; 
	void onWordFinished()
	{
		// switch cn-> en
		if(playMode==1)
		{
			// When the word has a second track the next playback switches track; with no second
			// track the flag stays as it was.
			HOT_INFO wordInfo=words.get(currentIndex);
			if(wordInfo.hasTrack(true))
				isShowingWord =!isShowingWord;
		}
		int clickMode=database.getClickMode();
		// OPTION_NONE only follows a first track with its second track and then stops, so a tapped
		// word plays as a pair.
		if(clickMode==LocalDatabase.OPTION_NONE)
		{
			if(!isShowingWord)
			{
	    		database.playStatus=1;
	    		// Delay before the next word, in ms: playInterval setting in seconds plus 500. For
	    		// example, 2 gives 2500. The one-shot timer posts MSG_NEXT_WORD to the handler.
	    		int interval=database.userSettings.playInterval*1000+500;
	    		new fsTimer(interval, false, handler, MSG_NEXT_WORD);
				
			}
		}
		else if(clickMode==LocalDatabase.OPTION_FIRST)
		{
	  		// For example, with currentIndex 3, wordCount 5 and word 4 lacking a track, nextIndex
	  		// returns 5, which ends the run.
	  		currentIndex=nextIndex();
	  		if(currentIndex>=wordCount)
	  		{
	  			setPlaying(false);
	  			return;
	  		}

    		database.playStatus=1;
    		int interval=database.userSettings.playInterval*1000+500;
    		new fsTimer(interval, false, handler, MSG_NEXT_WORD);
		}
		else if(clickMode==LocalDatabase.OPTION_SECOND)
		{
			// maybe stop play and return
			if(!isPlaying)
				return;
			// Same as OPTION_FIRST, but the run ends through stopPlay, which also resets
			// playStatus and the click mode.
			currentIndex=nextIndex();
			if(currentIndex>=wordCount)
			{
				stopPlay();
				return;
			}
    		database.playStatus=1;

    		int interval=database.userSettings.playInterval*1000+500;
    		new fsTimer(interval, false, handler, MSG_NEXT_WORD);
		}
		
	}
	 /**
	  * Only asks the player to check whether the "Word" playback has ended.
	  */
	 void stopAudio()
	 {
			try{
				audioPlayer.checkPlaybackEnd("Word");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

	 }
	 /**
	  * Advances currentIndex in place as well as returning it.
	  */
	 int nextIndex()
	 {
				// When the second track of the current word is due and it exists, the index stays
				// put so that track plays next.
				if(isShowingWord==false&&words.get(currentIndex).hasTrack(true))
				{
					return currentIndex;
				}
				do 
				{
					if(currentIndex>=wordCount)
					{
						return currentIndex;
					}
					currentIndex++;
					// Returning wordCount, or the index of a null entry, tells callers to stop
					// advancing.
					if(currentIndex>=wordCount||words.get(currentIndex)==null)
					{
						return currentIndex;
					}
					HOT_INFO audioInfo=words.get(currentIndex);
					if(audioInfo.hasTrack(false))
						return currentIndex;
					
				} while (true);

	 }

	/**
	 * <b>function:</b> Nested class for list view adapter
	 */
	public class ListViewAdapter extends BaseAdapter {

	   /**
	    * Kept from the constructor; each row's mark button reads it when clicked.
	    */
	   private View.OnClickListener markClickListener;
	   private int highlightedPosition=-1;
		// every item view
		View[] itemViews;
		/**
		 * Builds every row at once and getView hands these views back; convertView is never used.
		 */
		public ListViewAdapter(View.OnClickListener mcListener) {
			// create view from item Id
			int arraySize=wordCount;
			// The extra slot holds the clear-library row, added only in error mode with at least
			// one word.
			if(listMode==MODE_ERROR && wordCount>0)
			{
				arraySize=wordCount+1;
			}
			itemViews = new View[arraySize];
			for(int i=0;i<wordCount;i++)
			{
				HOT_INFO wordItem=words.get(i);
				itemViews[i] = createItemView(i,wordItem.options,wordItem.subOptions,
						wordItem.rawValue,wordItem.hidden,wordItem.checked);
			}
			if(listMode==MODE_ERROR && wordCount>0)
			{
				itemViews[wordCount] = createItemView(-1,"","清空错题库","",false,false);
			}
			markClickListener=mcListener;
		}
		public void rebuildItems()
		{
			// The old views are dropped, so the highlight index no longer applies.
			highlightedPosition=-1;
			int arraySize=wordCount;
			if(listMode==MODE_ERROR && wordCount>0)
			{
				arraySize=wordCount+1;
			}
			itemViews = new View[arraySize];
			for(int i=0;i<wordCount;i++)
			{
				HOT_INFO wordItem=words.get(i);
				itemViews[i] = createItemView(i,wordItem.options,wordItem.subOptions,
						wordItem.rawValue,wordItem.hidden,wordItem.checked);
			}
			if(listMode==MODE_ERROR && wordCount>0)
			{
				itemViews[wordCount] = createItemView(-1,"","清空错题库","",false,false);
			}

		}
		@Override
		public int getCount() {
			return itemViews.length;
		}

		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/** create item view as needed
		 * @param pos the position
		 * @param enText the english text
		 * @param chText the chinese text
		 * @param ybText yin biao (phonetic)
		 * @param isMark is the word marked
		 * @param isChecked error flag, not shown
		 * @return the item view
		 */
		private View createItemView(int pos,String enText,String chText,String ybText,
				boolean isMark,boolean isChecked)
		{

			// pos is stored as the mark button's tag, and -1 marks the clear-library row.
			LayoutInflater inflater = (LayoutInflater)WordActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// from word item file
			View itemView= inflater.inflate(R.layout.word_item, null);
			// three text fields
			TextView enTextView =itemView.findViewById(R.id.enText);
			// A displayMode of 2 blanks the English and phonetic fields; 1 blanks only the Chinese
			// field.
			if(displayMode==2)
				enTextView.setText("");
			else
				enTextView.setText(enText);
			// set bold
			if(isChineseMode==false)
			{
				// Bold is applied only for books that are not Chinese.
				enTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			}
			
			TextView chTextView =itemView.findViewById(R.id.chText);
			if(displayMode==1)
				chTextView.setText("");
			else
				chTextView.setText(chText);
			
			TextView ybTextView =itemView.findViewById(R.id.ybText);
			if(displayMode==2)
				ybTextView.setText("");
			else
				ybTextView.setText(ybText);

			
			
			// mark flag
			ImageView imgView =itemView.findViewById(R.id.imgMark);
			setImageResource(imgView,isMark==true?R.drawable.word_mark_p:R.drawable.word_mark_n);
					
			Button button =itemView.findViewById(R.id.btnMark);
			button.setTag(pos);
			button.setOnClickListener(new View.OnClickListener() { 
				   @Override
				   public void onClick(View v) { 
			      		// The check is made at click time because the field is assigned after the
			      		// constructor creates the rows.
			      		if(markClickListener!=null)
			      			markClickListener.onClick(v);
			   	} 
			});
			return itemView;
		}
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {

			return itemViews[position];
		}

		/** highlight current play item
		 * @param pos current play position
		 */
		public void highlightItem(int pos)
		{
			try{
				if(highlightedPosition>=0)
				{
					itemViews[highlightedPosition].setBackgroundColor(Color.TRANSPARENT);
				}
				// 0x600000FF is blue with alpha 0x60, so the row text stays readable.
				itemViews[pos].setBackgroundColor(0x600000FF);

				// scroll current page, by the height of a row on screen (a row never shown has none)
				int visibleCount=wordListView.getHeight()/wordListView.getChildAt(0).getHeight();
				// For example, a list 1000 px tall with 100 px rows gives 10; position 7 is past
				// 5, so it scrolls so that row 2 is at the top and row 7 sits near the middle.
				if(pos>visibleCount/2)
				{
					final int scrollPosition=pos-visibleCount/2;
					wordListView.smoothScrollToPositionFromTop(scrollPosition, 0, 500);
						
					 notifyDataSetChanged();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Assigned after the try, so a failed scroll still leaves the highlight to be cleared
			// on the next call.
			highlightedPosition=pos;
		}

		/**
		 * Changes the icon on the existing row view without rebuilding the list.
		 */
		public void setMarkIcon(int pos,boolean isMark)
		{
			View view = getItem(pos);
			 ImageView imgView =view.findViewById(R.id.imgMark);
			 setImageResource(imgView,isMark==true?R.drawable.word_mark_p:R.drawable.word_mark_n);
		}
	}

}
