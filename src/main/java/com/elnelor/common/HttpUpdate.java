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

	public static int MSG_FILE_READY = 1000;
	public static int	MSG_ALL_DONE = 1001;
	public static int	MSG_FILE_DOWNLOADED = 1002;
	public static int	MSG_DOWNLOAD_FAILED = 1003;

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
					  boolean useCRC, Handler handler){
		this.baseUrl = baseUrl;
		this.localDir = localDir;
		this.configName = configFileName;
		this.handler = handler;
		this.checkSize = useCRC;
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
		StrCls.splitTrimmedInto(filter, "|", skipList);
	}

	String getLocalPath(String fileName){
		String filePathName=FileCls.getFileName(fileName);
		return localDir + filePathName;
	}

	public int checkUpdate(int checkSize, String filter){
		this.filter = filter;
		attempts=0;
		String httpName = StrCls.joinPath(baseUrl, configName);

		AppData.logInfo("checkUpdate:"+httpName);

		String localPathName = getLocalPath(configName);
		int size = FileCls.getFileLength(localPathName);
		if (size<=0){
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
                                              

	public int checkUpdate(int crc){

		return checkUpdate(crc, "");
	}

	void sendMessage(int what, String text){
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
		if (ext.equals("txt") || ext.equals("ini")){
			FileCls.deleteFile(localPathName+".bak");
			FileCls.copyFile(localPathName, localPathName+".bak");
		}
		currentFilePercent=0;
    	AppData.logInfo("down:"+ FileCls.getFileName(localPathName));

		downloader.downloadUrlToFile(httpName, anUtils.basePath, new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess() {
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

				if (StrCls.compareIgnoreCase(FileCls.getFileName(localPathName),
						FileCls.getFileName(configName))==0){
					buildFileList();
					checkFiles();
					sendMessage(MSG_FILE_READY, localPathName);
				}
				else{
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

	int buildFileList(){
		String name = getLocalPath(configName);
		fileList.clear();
		List<String> lst = new ArrayList<>();
		if (StrCls.isEmpty(filter))
			FileCls.readLines(name, lst);
		else
			FileCls.readConfigItems(name, filter, lst);
		for (int i=0; i<lst.size(); i++){
			String p = lst.get(i).trim();
			if (p.length()<2) continue;
			char first =p.charAt(0);
			if (first == '[') break;	//stop at the next [section]
			if (p.length()<2) continue;
			char second =p.charAt(1);
			if ((first=='/' && second=='/'))
				continue;
			String []items = StrCls.splitPadded(p, "|", 10);
			if ( isSkipped(items[0]))
				continue;

			ListItem nx = new ListItem();
			nx.path =  FileCls.getFileName(items[0]);
			nx.size = StrCls.parseIntSafe(items[1]);
			if (nx.size > 0){

				if (StrCls.indexOf(items[0], "http")==0)
					nx.title = FileCls.getParentPath(items[0]);
				else
					nx.title = baseUrl + FileCls.getParentPath(items[0]);
				fileList.add(nx);
			}
		}
		fileCount = fileList.size();
		return fileList.size();
	}
	int checkFiles(){
		downloadedSize = 0;
		totalSize=0;
		String dir = localDir;
		int needDown=0;
		for (int i=0;i<fileCount;i++){
			try {
				ListItem nx = fileList.get(i);

				String path = dir+nx.path;
				String ext = FileCls.getFileExtension(nx.path);
				int crc = FileCls.getFileLength(path);

				if (crc<=0){
					if (ext.equals("ini") || ext.equals("txt")){
						anUtils.copyRawToFile(nx.path, path);
						crc = FileCls.getFileLength(path);
					}
					else if (!StrCls.isEmpty(ext)){
						int id;
						if (ext.equals("jpg") || ext.equals("png")) {
							id = anUtils.getDrawableId(nx.path);
						} else {
							id = anUtils.getRawId(nx.path);
						}
						if (id != 0) {
							nx.selected = false;
							continue;
						}
					}
				}
				if (!checkSize && crc>0) crc = nx.size;
				if (nx.size>0 &&  nx.size!= crc ){
					needDown++;
					nx.selected = true;
					totalSize += nx.size;
				}else
					nx.selected=false;
			}catch(Exception e){
				e.printStackTrace();
			}

		}

		log(String.format("download: Count:%d,needDown:%d", fileCount, needDown));
		needDownCount = needDown;
		return totalSize;
	}

	boolean	verifyFile(int index){
		ListItem nx = fileList.get(index);
		String path = localDir+nx.path;
		int crc = FileCls.getFileLength(path);

		if (crc==nx.size){
			downloadedSize += crc;
			return true;
		}

		log(String.format("Err: checkFile %s:(real)%d!=(config)%d", FileCls.getFileName(nx.path), crc, nx.size));
		return false;

	}

	int nextNeedDownIndex(){
		int next = currentIndex + 1;
		while (next < fileCount){
			if (fileList.get(next).selected) break;
			next++;
		}
		return next < fileCount ? next : fileCount;
	}

	public String formatSize(int size){
		String downloadedStr="";
		if (size < 1024)
			downloadedStr = StrCls.intToString(size);
		else if (size < 1024*1024)
			downloadedStr = String.format("%.1fK", size/1024f);
		else
			downloadedStr = String.format("%.1fM", size/1024f/1024f);
		return downloadedStr;
	}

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

		ListItem nx = fileList.get(index);
		downloadFile(nx.title + nx.path,    localDir+nx.path);
	}


	/**
	 * 开始下载第一个需要更新的文件，后续文件在下载回调中依次下载
	 */
	public void start(){
		percent=0;

		currentIndex=-1;
		int index = nextNeedDownIndex();
		currentIndex = index;
		if (currentIndex >= fileCount){
			return;
		}
		ListItem nx = fileList.get(index);
		if (StrCls.indexOf(nx.title, "http")==0)
			downloadFile(nx.title + nx.path,    localDir+nx.path);
		else
			downloadFile(baseUrl + nx.title + nx.path,    localDir+nx.path);
		startTime = StrCls.currentTimeSeconds();
	}

	public int getProgress(){
		if (totalSize<=0) return 0;
		int pass=0;
		for (int i=0;i<currentIndex;i++){
			if (fileList.get(i).selected)
				pass += fileList.get(i).size;
		}

		if (currentFilePercent>0 && currentIndex>=0 && currentIndex<fileList.size()){
			int ni = currentIndex;
			pass += (fileList.get(ni).size/100) * currentFilePercent;
		}

		progressBytes = pass;
		int pro = (int)(progressBytes/(float)totalSize*100);
		if (pro>100) percent=100;
		else if (pro>percent) percent = pro;
		return percent;

	}

}
