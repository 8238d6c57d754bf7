/*
 * Stores each book's per-page hot-spot entries and builds the file lists that drive resource
 * copying and speech downloads. loadHotInfos and savePage read and write page sections in CacheDB
 * under a name from buildDataName; they turn line breaks into "<br>" on write and back on read,
 * and keep the last page's lines in lastPageLines. The copy methods look up names in a book's
 * "_pay.ini" list with findPayEntry and append the matching entries to a target ini. The speech
 * methods rebuild "_speech.ini" from a page's "aispeech" tracks and, if it is nonempty, start an
 * HttpUpdate whose handler messages trigger startDownload. unpackResource cuts one raw resource
 * into separate files, using the sizes listed in a cfg.
 */
package com.elnelor.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elnelor.ai.AppData;
import com.elnelor.data.GlobalCache;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.struct.LESSON_INFO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BookDown
{
	/**
	 * Shared by both speech-download methods and replaced on each call that queues files;
	 * startDownload acts on whichever instance was set last.
	 */
	static HttpUpdate downloader;
	/**
	 * Lines of the page most recently loaded or saved, in the "<br>" form that is written to
	 * CacheDB.
	 */
	static List<String> lastPageLines = new ArrayList< String >();
	
	/**
	 * Routes HttpUpdate messages: MSG_FILE_READY starts the transfer, MSG_ALL_DONE only logs, and
	 * any other code is ignored.
	 */
	public static Handler downloadHandler = new Handler() 
	{   
		@Override
		public void handleMessage(Message msg) 
		{   
		    try 
			{ 	
		    	if ( msg.what == HttpUpdate.MSG_FILE_READY ) 
		    	{
		    		startDownload(); 
		    	}
		    	else if ( msg.what == HttpUpdate.MSG_ALL_DONE )
		    	{
		    		notifyDownloadFinish();
		    	}
		    } 
		    catch (Exception e) 
		    { 
		    	e.printStackTrace(); 
		    } 
		}   
	};
	
	
	static void startDownload()
	{
		try
		{
			// Starts only when the downloader reports a positive needDownCount, so an empty queue
			// does nothing.
			if ( downloader.needDownCount > 0 )
			{
				downloader.start();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	static void notifyDownloadFinish()
	{
		try{
			AppData.logInfo("DownloadFinish");
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For example, ("b1", "english", false) and ("b1", "", false) both give "b1_lesson.txt", while
	 * ("b1", "word", true) gives "b1_word." followed by the user key and ".txt".
	 */
	public static String buildDataName(String bookID, String category, boolean isEncrypt)
	{
		boolean specialType = StrCls.isSameString(category, "english") || StrCls.isEmpty(category);
		String categoryName = specialType ? "lesson" : category;
		String baseName = String.format("%s_%s", bookID, categoryName);
		String namePostfix = isEncrypt ? (AppData.getUserKey() + ".txt") : "txt";
		return String.format("%s.%s", baseName, namePostfix);
	}
	
	static List<String> hotInfoToLines(List<HOT_INFO> hotList)
	{
		List<String> lines = new ArrayList< String >();
		for (int i = 0; i < hotList.size(); ++i)
		{
			HOT_INFO hotInfo = hotList.get(i);
			if (StrCls.isSameString(hotInfo.options, "add")
					&& StrCls.isSameString(hotInfo.subOptions, "add") )
				continue;		// 跳过两项均为 "add" 的条目
			// "\r\n" is replaced before "\n", so a CRLF becomes a single "<br>" and leaves no
			// stray "\r".
			String line = hotInfo.toString();
			line = StrCls.replace(line, "\r\n", "<br>");
			line = StrCls.replace(line, "\n", "<br>");
			lines.add(StrCls.trim(line));
		}
		return lines;
	}
	
	public static List<HOT_INFO> loadHotInfos(String bookID, String category, String pageName)
	{
		// Tries the name carrying the user key first and falls back to the plain name only when
		// that section has no lines.
		boolean isEncrypt = true;
		String keyedDataName = buildDataName(bookID, category, isEncrypt);
		List<String> hotLines = CacheDB.getSection(keyedDataName, pageName);
		if (hotLines.size() == 0)
		{
			isEncrypt = false;
			String dataName = buildDataName(bookID, category, isEncrypt);
			hotLines = CacheDB.getSection(dataName, pageName);
		}
		
		List<HOT_INFO> hotInfos = new ArrayList< HOT_INFO >();
		for (int i = 0; i < hotLines.size(); ++i)
		{
			// Skips empty lines and restores "\n" only in options and subOptions, reversing what
			// hotInfoToLines did.
			if (!StrCls.isEmpty(hotLines.get(i)))
			{
				HOT_INFO hotInfo = new HOT_INFO(hotLines.get(i));
				hotInfo.options = StrCls.replace(hotInfo.options, "<br>", "\n");
				hotInfo.subOptions = StrCls.replace(hotInfo.subOptions, "<br>", "\n");
				hotInfos.add(hotInfo);
			}
		}
		
		// Rebuilt from the parsed list, so entries whose options and subOptions are both "add" are
		// dropped here as well.
		lastPageLines = hotInfoToLines(hotInfos);
		return hotInfos;
	}
	
	/**
	 * Always writes to the keyed (encrypted) data name; for example, pageNo 3 goes to section
	 * "Page3". Returns true on every path.
	 */
	public static boolean savePage(String bookID, int pageNo, List<HOT_INFO> hotList, 
			boolean makeDefault, String category)
	{
		boolean isEncrypt = true;
		List<String> lines = hotInfoToLines(hotList);
		String dataName = buildDataName(bookID, category, isEncrypt);
		String sectionName = String.format("Page%d", pageNo);
		CacheDB.setSection(dataName, sectionName, lines);
		lastPageLines = lines;					// 将最后保存的翻页数据保存起来
		return true;
	}

	
	/**
	 * Returns the second "|" field of the matching entry; for example, "img/a.jpg|1234" yields
	 * 1234.
	 */
	public static int getPayFileSize(String packIniName, String fileName)
	{
		String line = findPayEntry(packIniName, fileName);
		String size = StrCls.getSplitPart(line, 1, "|");
		return StrCls.parseIntSafe(size);
	}
	

	/**
	 * Compares only the file-name part of each entry's first field, case-sensitively, and returns
	 * the first matching whole line, or "" when nothing matches.
	 */
	public static String findPayEntry(String packIniName, String fileName)
	{
		List<String> lines = CacheDB.getLines(packIniName);
		for (int i = 0; i < lines.size(); ++i)
		{
			String line = lines.get(i);
			String[] parts = StrCls.splitPadded(line, "|", 10);
			if (FileCls.getFileName(parts[0]).equals(fileName))
				return line;
		}
		return "";
	}
	
	
	/**
	 * Copies each entry of the book's pay list whose first field has the extension "txt", in list
	 * order.
	 */
	public static void copyTxtPayFiles(String toIniName, String bookID)
	{
		String[] parts;
		String line;
		String extName;
		List<String> lines;
		String packIniName;
		
		packIniName = bookID + "_pay.ini";
		lines = CacheDB.getLines(packIniName);
		for (int i = 0; i < lines.size(); ++i)
		{
			line = lines.get(i);
			parts = StrCls.splitPadded(line, "|", 10);
			extName = FileCls.getFileExtension(parts[0]);
			if (extName.equals("txt"))
				CacheDB.appendLine(toIniName, line);
		}		
	}
	
	
	public static void copyImageForPage(String toIniName, String bookID, int pageNo, boolean isEncrypt)
	{
		String packIniName = bookID + "_pay.ini";
		String imageName = buildImageName(bookID, pageNo, isEncrypt);
		String line = findPayEntry(packIniName, imageName);
		if (!StrCls.isEmpty(line))
			CacheDB.appendLine(toIniName, line);
	}
	
	
	/**
	 * For each page, the encrypted image and sound entries are appended first, then the plain
	 * ones; only names found in the pay list are copied.
	 */
	public static void copyPageRange(String toIniName, String bookID, int fromPage, int toPage)
	{
		if (fromPage > toPage)
			return;
		for (int pageNo = fromPage; pageNo <= toPage; ++pageNo)
		{
			copyImageForPage(toIniName, bookID, pageNo, true);
			copySoundFiles(toIniName, bookID, pageNo, true);
			copyImageForPage(toIniName, bookID, pageNo, false);
			copySoundFiles(toIniName, bookID, pageNo, false);
		}
	}
	
	
	/**
	 * Each hot entry gives up to two candidate names, from getTrackPath(false) and
	 * getTrackPath(true); empty names and repeats are dropped. Word names get the group book code
	 * plus "_word_" as a prefix. For a lesson page with no entries, the page number becomes a
	 * two-digit name, so "7" gives "07.mp3".
	 */
	public static List<String> getPayNames(String bookID, String subName, boolean isWord)
	{
		List<String> payNames = new ArrayList< String >();
		List<HOT_INFO> hotInfos = null;
		
		if (isWord)
		{
			hotInfos = loadHotInfos(bookID, "word", subName);
		}
		else
		{
			hotInfos = loadHotInfos(bookID, "lesson", "Page" + subName);
			// When the cached lesson section is empty, the local database fills the same list for
			// that page number.
			if (hotInfos.isEmpty())
				GlobalCache.localDatabase.loadHotListFromPage(StrCls.parseIntSafe(subName), hotInfos);
		}
	
		String bookName = GlobalCache.localDatabase.getGroupBookCode(bookID);
		for (int i = 0; i < hotInfos.size(); ++i)
		{
			HOT_INFO hotInfo = hotInfos.get(i);
			String payName;
			
			if (isWord)
				payName = bookName + "_word_" + hotInfo.getTrackPath(false);
			else
				payName = hotInfo.getTrackPath(false);
			if ((!StrCls.isEmpty(payName)) && (!StrCls.containsItem(payName, payNames)))
				payNames.add(payName);
			
			if (isWord)
				payName = bookName + "_word_" + hotInfo.getTrackPath(true);
			else
				payName = hotInfo.getTrackPath(true);
			if ((!StrCls.isEmpty(payName)) && (!StrCls.containsItem(payName, payNames)))
				payNames.add(payName);
		}
		
		if ((payNames.isEmpty()) && (!isWord))
			payNames.add( String.format("%02d.mp3", StrCls.parseIntSafe(subName)) );
		
		return payNames;
	}
	
	
	/**
	 * In plain form ("b1", "07.mp3") gives "b1_07.mp3". In encrypted form that base is run through
	 * encryptText, keyed by its own byte sum, then lowercased and wrapped as "sound...mp3".
	 */
	public static String buildSoundName(String bookID, String strPage, boolean isEncrypt)
	{
		String baseName = bookID + "_" + strPage;
		String pkgName = baseName;
		if ( isEncrypt )
		{
			int code = StrCls.byteSum(baseName);
			pkgName = StrCls.encryptText(baseName, baseName, code);
			pkgName = StrCls.toLower(pkgName);
			pkgName = String.format("sound%s.mp3", pkgName);
		}
		return pkgName;
	}
	
	
	public static void copySoundFiles(String toIniName, String bookID, int pageNo, boolean isEncrypt)
	{
		String packIniName = bookID + "_pay.ini";
		String strPage = StrCls.intToString(pageNo);
		List<String> payNames = getPayNames(bookID, strPage, false);
		List<String> findLines = new ArrayList< String >();
		for (int i = 0; i < payNames.size(); ++i)
		{
			String payName = payNames.get(i);
			payName = buildSoundName(bookID, payName, isEncrypt);
			String line = findPayEntry(packIniName, payName);
			// findLines stops the same pay-list entry from being appended twice when several names
			// resolve to it.
			if ((StrCls.isEmpty(line)) || (StrCls.containsItem(line, findLines)))
				continue;
			findLines.add(line);
			CacheDB.appendLine(toIniName, line);
		}
	}
	
	
	/**
	 * Word names from getPayNames already carry the book prefix, so they go straight to
	 * findPayEntry without buildSoundName.
	 */
	public static void copyWordAudio(String iniName, String bookID, String wordText)
	{
		String bookName = GlobalCache.localDatabase.getGroupBookCode(bookID);
		String packIniName = bookID + "_pay.ini";
		List<String> payNames = getPayNames(bookID, wordText, true);
		List<String> findLines = new ArrayList< String >();
		for (int i = 0; i < payNames.size(); ++i)
		{
			String payName = payNames.get(i);
			String line = findPayEntry(packIniName, payName);
			if ( StrCls.isEmpty(line) )
				continue;
			
			findLines.add(line);
			CacheDB.appendLine(iniName, line);
		}
	}
	
	
	/**
	 * Deleting the target first means the list is built fresh. The txt entries come first, then,
	 * for each of the first fullCount lessons, pages sortOrder through lessonId and the word audio
	 * for the lesson title. fullCount must not exceed lessons.size().
	 */
	public static void copyAllLessonPayFiles(String toIniName, String bookID, int fullCount, List<LESSON_INFO> lessons)
	{
		CacheDB.deleteFile(toIniName);
		copyTxtPayFiles(toIniName, bookID);
		for (int i = 0; i < fullCount; ++i)
		{
			LESSON_INFO lessonInfo = (LESSON_INFO)lessons.get(i);
			int startID = lessonInfo.sortOrder;
			int endID = lessonInfo.lessonId;
			copyPageRange(toIniName, bookID, startID, endID);
			copyWordAudio(toIniName, bookID, lessonInfo.title);
		}
	}
	
	
	/**
	 * The image name is looked up under ImageName in "<book>_book.txt", keyed by page number, with
	 * a two-digit default. For example, page 5 with no entry gives "05.jpg", then "b1_05.jpg"; the
	 * encrypted form is "img", the encrypted text and ".jpg", all lowercased.
	 */
	public static String buildImageName(String bookID, int pageNo, boolean isEncrypt)
	{
		String bookAll = bookID + "_book.txt";
		String imageName = CacheDB.getString(bookAll, "ImageName", StrCls.intToString(pageNo), String.format("%02d.jpg", pageNo));
		imageName = bookID + "_" + imageName;
		String pkgName = imageName;
		if (isEncrypt)
		{
			int code = StrCls.byteSum(imageName);
			pkgName = StrCls.encryptText(imageName, imageName, code);
			pkgName = StrCls.toLower("img" + pkgName + ".jpg");
		}
		return pkgName;
	}
	

	/**
	 * Example: ("srv", "b1", "0a1b2c3d") gives "/srv/b1/0a/b1_0a1b2c3d.mp3". Any name that is not
	 * 8 hex digits goes under "word". The path always ends in .mp3, whatever extension is.
	 */
	static String buildSpeechUrl(String server, String book, String name, String extension)
	{
		String subDir;
		if (!StrCls.isHex(name) || name.length() != 8)
			subDir = "word";
		else
			subDir = StrCls.substringLength(name, 0, 2);
		return String.format("/%s/%s/%s/%s_%s.mp3", server, book, subDir, book, name);
	}
	
	
	/**
	 * speechList has the form "book#ext#name-size,name-size,..."; with fewer than three '#' parts
	 * nothing is queued. An entry is queued as "url|size" when the local file has zero length, or
	 * when its length differs from a nonzero expected size.
	 */
	static void addSpeechDownloads(String toIniName, String speechList, String server)
	{
		String[] list = StrCls.split(speechList, "#");
		if (list.length < 3)
			return;
		
		String book = list[0];
		String extension = list[1];
		String[] entries = StrCls.split(list[2], ",");
		for (int i = 0; i < entries.length; ++i)
		{
			String name = entries[i];
			if (StrCls.isEmpty(name))
				continue;
			
			// An entry such as "0a1b2c3d-5120" gives the name "0a1b2c3d" and an expected size of
			// 5120.
			String[] values = StrCls.splitPadded(name, "-", 2);
			name = values[0];
			int fileSize = StrCls.parseIntSafe(values[1]);
			String fileName = String.format("%s_%s.%s", book, name, extension);
			String url = buildSpeechUrl(server, book, name, extension);
			
			int len = FileCls.getFileLength(FileCls.getFileName(fileName));
			if (len == 0)
			{
				String line = String.format("%s|%d", url, fileSize);
				CacheDB.appendLine(toIniName, line);
			}
			else if ((len != fileSize) && (fileSize != 0))
			{
				AppData.logInfo("speech fileSize != len: " + fileName);
				String line = String.format("%s|%d", url, fileSize);
				CacheDB.appendLine(toIniName, line);
			}
		}
	}
	
	
	/**
	 * Main tracks are always queued against the "english" server; sub tracks are queued against
	 * "chinese" only when isChinese is set.
	 */
	static void collectSpeechDownloads(String bookID, String category, String pageName, boolean isChinese, String packIniName)
	{
		List<HOT_INFO> hotList = loadHotInfos(bookID, category, pageName);
		for (int i = 0; i < hotList.size(); ++i)
		{
			HOT_INFO hotInfo = hotList.get(i);
			if (StrCls.isSameString(hotInfo.mainTrack.path, "aispeech"))
				addSpeechDownloads(packIniName, hotInfo.mainTrack.value, "english");
			if (isChinese && StrCls.isSameString(hotInfo.subTrack.path, "aispeech"))
				addSpeechDownloads(packIniName, hotInfo.subTrack.value, "chinese");
		}
	}
	
	
	/**
	 * The list file is deleted first, so earlier queues are not reused. isSubPage selects the
	 * Chinese-only collection, in which main tracks go to "chinese". The byte length of the list
	 * file is passed to checkUpdate, and the download starts only if that length is positive.
	 */
	public static void downloadSpeech(String bookID, String category, String pageName, 
			boolean isSubPage, boolean isChinese)
	{
		String packIniName = bookID + "_speech.ini";
		CacheDB.deleteFile(packIniName);
		if (isSubPage)
			collectChineseSpeech(bookID, category, pageName, packIniName);
		else
			collectSpeechDownloads(bookID, category, pageName, isChinese, packIniName);
		
		int totalSize = FileCls.getFileLength(packIniName);
		if (totalSize > 0)
		{
			downloader = new HttpUpdate(
					AppData.speechUrl, AppData.dataDir, packIniName, true, downloadHandler);
			downloader.checkUpdate(totalSize, "");
		}
				
	}
	

	public static void collectChineseSpeech(String bookID, String category,
			String pageName, String packIniName) 
	{
		List<HOT_INFO> hotList = loadHotInfos(bookID, category, pageName);
		for (int i = 0; i < hotList.size(); ++i)
		{
			HOT_INFO hotInfo = hotList.get(i);
			if (StrCls.isSameString(hotInfo.mainTrack.path, "aispeech"))
				addSpeechDownloads(packIniName, hotInfo.mainTrack.value, "chinese");
		}
	}
	
	
	/**
	 * Works like downloadSpeech with isSubPage set.
	 */
	public static void downloadChineseSpeech(String bookID, String category,
			String pageName) 
	{
		String packIniName = bookID + "_speech.ini";
		CacheDB.deleteFile(packIniName);
		collectChineseSpeech(bookID, category, pageName, packIniName);
		
		int totalSize = FileCls.getFileLength(packIniName);
		if (totalSize > 0)
		{
			downloader = new HttpUpdate(
					AppData.speechUrl, AppData.dataDir, packIniName, true, downloadHandler);
			downloader.checkUpdate(totalSize, "");
		}		
	}
	
	
	/**
	 * The dat resource holds the files back to back, in the order of the cfg's "name|size" lines,
	 * and each file is cut off at a running offset.
	 */
	public static void unpackResource(Context context, String iniName, String datName)
	{
		InputStream is = null;
		FileOutputStream fos = null;
		
		try
		{
			// Android raw resource names cannot contain '.', so when the dat is not a local file
			// the names are looked up with underscores instead.
			if (!FileCls.fileExists(datName))
			{
				iniName = StrCls.replace(iniName, ".", "_");
				datName = StrCls.replace(datName, ".", "_");
			}
			
			int identifier = anUtils.getRawId(datName);
			if (identifier == 0)
				return;
			
			is = context.getResources().openRawResource(identifier);
			// available() serves as the resource's total length, and unpacking stops at the first
			// file that would run past it.
			int avail = is.available();
			int endIndex = 0;
			
			List<String> lines = new ArrayList< String >();
			int count = FileCls.readLines(iniName, lines);
			for (int i = 0; i < count; ++i)
			{
				String[] parts = StrCls.split(lines.get(i), "|");
				String fileName = parts[0];
				int fileSize = StrCls.parseIntSafe(parts[1]);
				endIndex += fileSize;
				
				if (endIndex > avail)
				{
					AppData.logInfo(String.format("[****] Files created failed %s, len=%d", fileName, fileSize));
					AppData.logInfo(String.format("[****] Files created successfully endIndex=%d, count=%d", endIndex, fileSize));
					break;
				}
				byte[] array = new byte[fileSize];
				int readCount  = 0, n;
				// Loops because a single read may return fewer bytes than requested.
				while (readCount < fileSize && (n = is.read(array, readCount, fileSize - readCount)) > 0)
					readCount += n;
				
				// The bytes are read even when the file already exists, which keeps the stream
				// aligned with the next entry's offset.
				if ( !FileCls.fileExists(fileName) )
				{
					File file = new File(anUtils.basePath, fileName);
					fos = new FileOutputStream(file);
					fos.write(array, 0, readCount);
					fos.flush();
					fos.close();
					AppData.logInfo(String.format("Files created successfully %s, len=%d", fileName, fileSize));
				}
			}
		}catch (IOException e)
		{
			e.printStackTrace();
			return;	
		}finally
		{
			try{
				if (is != null)		is.close();
				if (fos != null)	fos.close();
			}catch(IOException e){ 
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Unpacks the jpg, mp3, lesson and word packs in turn; a missing pack only skips itself.
	 */
	public static void unpackAllResources(Context context, String dataName)
	{
		String iniName;
		String datName;
		
		iniName = dataName + "_jpg.cfg";
		datName = dataName + "_jpg.dat";
		unpackResource(context, iniName, datName);
		
		iniName = dataName + "_mp3.cfg";
		datName = dataName + "_mp3.dat";
		unpackResource(context, iniName, datName);
		

		iniName = dataName + "_lesson.cfg";
		datName = dataName + "_lesson.dat";
		unpackResource(context, iniName, datName);
		

		iniName = dataName + "_word.cfg";
		datName = dataName + "_word.dat";
		unpackResource(context, iniName, datName);
	}
	
}
