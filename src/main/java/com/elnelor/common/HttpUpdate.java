/*
 * Downloads a list of files named in a config file and replaces local copies whose size differs
 * from the listed size, reporting progress through Handler messages. checkUpdate reads or fetches
 * the config, builds the list and marks the files to fetch, then posts MSG_FILE_READY. Fetching
 * the config does not start the file downloads, so the caller must call start() once
 * MSG_FILE_READY arrives. Each download callback then chains to the next marked file through
 * onFileFinished, which posts MSG_ALL_DONE when the list is exhausted. The fields hold shared
 * state for that chain: the current index, byte totals, percent and status text.
 */
package com.elnelor.common;

import android.os.Handler;
import android.os.Message;

import com.elnelor.ai.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新管理器
 * 功能：按配置文件中的列表逐个下载文件、自动更新
 */
public class HttpUpdate {

	/**
	 * The what codes posted to the handler; obj carries a local path or an empty string.
	 */
	public static int MSG_FILE_READY = 1000;
	public static int	MSG_ALL_DONE = 1001;
	public static int	MSG_FILE_DOWNLOADED = 1002;
	public static int	MSG_DOWNLOAD_FAILED = 1003;

	/**
	 * Entries are matched as substrings of the config's path field by isSkipped, so one entry can
	 * exclude many files.
	 */
	List<String>skipList = new ArrayList<>();	//跳过列表

	int fileCount;			//文件列表总数
	int currentIndex;		//当前更新进度，等于fileCount时下载完成, 不代表正确完成
	public int currentFilePercent;
	public int needDownCount;

	public String statusText="";
	int percent;			//当前百分比
	String baseUrl;			//需要下载的文件根目录url
	String localDir;
	boolean checkSize;
	/**
	 * Set to 1 here, so a full pass normally ends with MSG_ALL_DONE and no second pass.
	 */
	int maxRetry;			//最大尝试次数
	int attempts;			//已经尝试次数，包括成功与失败
	int progressBytes;
	public int totalSize;	//需要下载的总大小
	int downloadedSize;	//已经下载的总大小
	String configName;		//config file name, download file list from this file
	Handler handler;
	long startTime;
	String filter = "";

	List<ListItem> fileList = new ArrayList<>();						//下载文件列表

	private DownloadUtil downloader;

	public HttpUpdate(String baseUrl, String localDir, String configFileName,
					  boolean checkSize, Handler handler){
		this.baseUrl = baseUrl;
		this.localDir = localDir;
		this.configName = configFileName;
		this.handler = handler;
		this.checkSize = checkSize;
		currentIndex = 0;
		progressBytes = 0;
		fileCount=0;
		percent = 0;
		maxRetry  = 1;
		attempts =0;
		currentFilePercent=0;
		downloader = new DownloadUtil();
	}

	public void setSkipList(String filter){
		// The filter is split on "|" and its trimmed parts are put into skipList.
		StrCls.splitTrimmedInto(filter, "|", skipList);
	}

	String getLocalPath(String fileName){
		return localDir + FileCls.getFileName(fileName);
	}

	/**
	 * Returns the total bytes to download when a usable local config exists, else -1 while the
	 * config is being fetched. A negative checkSize accepts any non-empty local config, and a
	 * positive one requires that exact length.
	 */
	public int checkUpdate(int checkSize, String filter){
		this.filter = filter;
		attempts=0;
		String httpName = StrCls.joinPath(baseUrl, configName);

		AppData.logInfo("checkUpdate:"+httpName);

		String localPathName = getLocalPath(configName);
		int size = FileCls.getFileLength(localPathName);
		if (size<=0){
			// A missing or empty config is first seeded from the bundled raw resource of the same
			// name.
			anUtils.saveRawResource(FileCls.getFileName(localPathName));
			size = FileCls.getFileLength(localPathName);
		}
		if (  size>0 &&
				(size == checkSize ||  checkSize< 0 )
			    ){		//file exist, checkSize or checkSize not set

			buildFileList();
			int ret= checkFiles();
			sendMessage(MSG_FILE_READY, "");
			return ret;
		}
		downloadFile(httpName, localPathName);
		return -1;
	}
                                              

	public int checkUpdate(int checkSize){

		return checkUpdate(checkSize, "");
	}

	void sendMessage(int what, String text){
		// Without a handler the messages are dropped and the download chain still runs.
		if (handler==null) return;
		Message msg = new Message();
		msg.what = what;
		msg.obj = text;
		handler.sendMessage(msg);
	}

	public int checkUpdate(String url, String localDir, String configFileName, int checkSize){
		this.baseUrl=url;
		this.localDir = localDir;
		this.configName = configFileName;
		return checkUpdate(checkSize, "");
	}

	void downloadFile(final String httpName, final String localPathName){
		String ext = FileCls.getFileExtension(localPathName);
		// Text configs are backed up to ".bak" so a failed download that looks like an error page
		// can be rolled back to the previous copy.
		if (ext.equals("txt") || ext.equals("ini")){
			FileCls.deleteFile(localPathName+".bak");
			FileCls.copyFile(localPathName, localPathName+".bak");
		}
		currentFilePercent=0;
    	AppData.logInfo("down:"+ FileCls.getFileName(localPathName));

		downloader.downloadUrlToFile(httpName, anUtils.basePath, new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess() {
				// A small file whose first line holds "Not Found" or an XML header is taken as a
				// server error page rather than real content.
				if (FileCls.getFileLength(localPathName) < 4096){
					String line = FileCls.readFirstLine(localPathName);
					if (   StrCls.contains(line, "Not Found")
							|| StrCls.contains(line, "Not found")
							|| StrCls.contains(line, "<?xml")
							){
						FileCls.deleteFile(localPathName);
						if (FileCls.fileExists(localPathName+".bak"))
							FileCls.copyFile(localPathName+".bak", localPathName);
						sendMessage(MSG_DOWNLOAD_FAILED, localPathName);
						onFileFinished();
						return;
					}
				}

				// The config itself is recognised by file name, ignoring case; it rebuilds the
				// list but does not call onFileFinished, so the chain stops until start() is
				// called.
				if (StrCls.compareIgnoreCase(FileCls.getFileName(localPathName),
						FileCls.getFileName(configName))==0){
					buildFileList();
					checkFiles();
					sendMessage(MSG_FILE_READY, localPathName);
				}
				else{
					// A size mismatch only leaves downloadedSize unchanged; the file still counts
					// as finished.
					verifyFile(currentIndex);
					sendMessage(MSG_FILE_DOWNLOADED, localPathName);
					onFileFinished();
				}
			}

			@Override
			public void onDownloading(int progress) {
				currentFilePercent = progress;
			}

			@Override
			public void onDownloadFailed() {
				log("down fail:"+FileCls.getFileName(localPathName));
				onFileFinished();
				sendMessage(MSG_DOWNLOAD_FAILED, localPathName);
			}
		});
	}

	boolean isSkipped(String name){
		for (int i=0; i<skipList.size(); i++){
			if (StrCls.contains(name, skipList.get(i)))
				return true;
		}
		return false;
	}

	void log(String data){
	}

	/**
	 * Each config line looks like "path|size|...", split into ten padded fields. Empty or
	 * one-character lines and "//" comments are skipped, and reading stops at the next
	 * "[section]". Only entries with a positive size are kept. title holds the parent folder URL:
	 * the path's own folder when the path starts with "http", otherwise baseUrl plus the folder.
	 */
	int buildFileList(){
		String name = getLocalPath(configName);
		fileList.clear();
		List<String> lines = new ArrayList<>();
		// A non-empty filter reads only the matching config items instead of every line.
		if (StrCls.isEmpty(filter))
			FileCls.readLines(name, lines);
		else
			FileCls.readConfigItems(name, filter, lines);
		for (int i=0; i<lines.size(); i++){
			String line = lines.get(i).trim();
			if (line.length()<2) continue;
			char first =line.charAt(0);
			if (first == '[') break;	//stop at the next [section]
			if (line.length()<2) continue;
			char second =line.charAt(1);
			if ((first=='/' && second=='/'))
				continue;
			String []items = StrCls.splitPadded(line, "|", 10);
			if ( isSkipped(items[0]))
				continue;

			ListItem item = new ListItem();
			item.path =  FileCls.getFileName(items[0]);
			item.size = StrCls.parseIntSafe(items[1]);
			if (item.size > 0){

				if (StrCls.indexOf(items[0], "http")==0)
					item.title = FileCls.getParentPath(items[0]);
				else
					item.title = baseUrl + FileCls.getParentPath(items[0]);
				fileList.add(item);
			}
		}
		fileCount = fileList.size();
		return fileList.size();
	}
	/**
	 * Marks each listed file as selected when its local length differs from the config size, and
	 * sums those sizes into totalSize, which is returned. When checkSize is false, any existing
	 * local file counts as up to date. For example, config size 2048 with local size 500 selects
	 * the file only when checkSize is true.
	 */
	int checkFiles(){
		downloadedSize = 0;
		totalSize=0;
		int needDown=0;
		for (int i=0;i<fileCount;i++){
			try {
				ListItem item = fileList.get(i);

				String path = localDir+item.path;
				String ext = FileCls.getFileExtension(item.path);
				int size = FileCls.getFileLength(path);

				if (size<=0){
					// A missing ini or txt file is first copied from the bundled raw resource,
					// then measured again.
					if (ext.equals("ini") || ext.equals("txt")){
						anUtils.copyRawToFile(item.path, path);
						size = FileCls.getFileLength(path);
					}
					else if (!StrCls.isEmpty(ext)){
						int id;
						if (ext.equals("jpg") || ext.equals("png")) {
							id = anUtils.getDrawableId(item.path);
						} else {
							id = anUtils.getRawId(item.path);
						}
						// A missing file that exists as a bundled drawable or raw resource is
						// never downloaded.
						if (id != 0) {
							item.selected = false;
							continue;
						}
					}
				}
				if (!checkSize && size>0) size = item.size;
				if (item.size>0 &&  item.size!= size ){
					needDown++;
					item.selected = true;
					totalSize += item.size;
				}else
					item.selected=false;
			}catch(Exception e){
				e.printStackTrace();
			}

		}

		log(String.format("download: Count:%d,needDown:%d", fileCount, needDown));
		needDownCount = needDown;
		return totalSize;
	}

	boolean	verifyFile(int index){
		ListItem item = fileList.get(index);
		String path = localDir+item.path;
		int size = FileCls.getFileLength(path);

		if (size==item.size){
			downloadedSize += size;
			return true;
		}

		log(String.format("Err: checkFile %s:(real)%d!=(config)%d", FileCls.getFileName(item.path), size, item.size));
		return false;

	}

	/**
	 * Scans forward from currentIndex + 1 for the next selected item and returns fileCount when
	 * there is none; start() sets currentIndex to -1 so the scan begins at 0.
	 */
	int nextNeedDownIndex(){
		int next = currentIndex + 1;
		while (next < fileCount){
			if (fileList.get(next).selected) break;
			next++;
		}
		return next < fileCount ? next : fileCount;
	}

	/**
	 * Under 1024 bytes the plain number is shown; 1536 gives "1.5K" and 3145728 gives "3.0M".
	 */
	public String formatSize(int size){
		String text="";
		if (size < 1024)
			text = StrCls.intToString(size);
		else if (size < 1024*1024)
			text = String.format("%.1fK", size/1024f);
		else
			text = String.format("%.1fM", size/1024f/1024f);
		return text;
	}

	/**
	 * Advances to the next selected file, or, after the last one, builds statusText and either
	 * re-checks and restarts or posts MSG_ALL_DONE.
	 */
	void onFileFinished(){
		int index = nextNeedDownIndex();
		currentIndex = index;
		if (currentIndex >= fileCount){
			attempts++;
			getProgress();
			long useTime = StrCls.currentTimeSeconds() - startTime;
			String downloadedStr=formatSize(downloadedSize);
			String totalStr=formatSize(totalSize);
			int speed = useTime>0? (int)(downloadedSize/useTime) : 0;
			statusText = String.format("%d[%d%%]speed:%dKB,time:%.1fs,file:%d/%d,size:%s,%s",
					attempts, percent, speed, useTime/1000f,
					currentIndex, fileCount,
					downloadedStr, totalStr);

			if (attempts < maxRetry){
				// checkFiles returns 0 when every file now matches, so the pass ends without
				// restarting.
				int ret = checkFiles();
				if (ret == 0)
					sendMessage(MSG_ALL_DONE, "");
				else
					start();
			}
			else
				sendMessage(MSG_ALL_DONE, "");
			return;
		}

		ListItem item = fileList.get(index);
		downloadFile(item.title + item.path,    localDir+item.path);
	}


	/**
	 * 开始下载第一个需要更新的文件，后续文件在下载回调中依次下载
	 */
	public void start(){
		// percent is reset because getProgress only ever raises it.
		percent=0;

		currentIndex=-1;
		int index = nextNeedDownIndex();
		currentIndex = index;
		if (currentIndex >= fileCount){
			return;
		}
		ListItem item = fileList.get(index);
		if (StrCls.indexOf(item.title, "http")==0)
			downloadFile(item.title + item.path,    localDir+item.path);
		else
			downloadFile(baseUrl + item.title + item.path,    localDir+item.path);
		startTime = StrCls.currentTimeSeconds();
	}

	/**
	 * Adds the sizes of the selected files before currentIndex to a share of the current file. For
	 * example, with totalSize 3000, one finished 1000-byte file and a 2000-byte file at 50
	 * percent, the sum is 1000 + 20 × 50 = 2000, giving 66. The result is capped at 100 and never
	 * drops below an earlier value; it is 0 when nothing needs downloading.
	 */
	public int getProgress(){
		if (totalSize<=0) return 0;
		int pass=0;
		for (int i=0;i<currentIndex;i++){
			if (fileList.get(i).selected)
				pass += fileList.get(i).size;
		}

		if (currentFilePercent>0 && currentIndex>=0 && currentIndex<fileList.size()){
			pass += (fileList.get(currentIndex).size/100) * currentFilePercent;
		}

		progressBytes = pass;
		int pro = (int)(progressBytes/(float)totalSize*100);
		if (pro>100) percent=100;
		else if (pro>percent) percent = pro;
		return percent;

	}

}
