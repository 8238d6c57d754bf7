/*
 * Keeps the app's shared state in static fields and reads settings from INI-style files under
 * dataDir. init must run first. It sets the device and language, takes root file names from test
 * overrides or main_book.txt, decides review mode, then loads the config and the cached VIP
 * rights. Config lookups fall back from rootFile to configFile to the default book file, while
 * review builds read only main_book.txt. Each rights setter writes through to the cache file under
 * a section named by vipName and appends to a per-user log named by getUserKey.
 */
package com.elnelor.ai;

import com.elnelor.common.CacheDB;
import com.elnelor.common.FileCls;
import com.elnelor.common.KEY_VALUE_INFO;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppData {
	public static String checkToken = "";
	public static String serviceCode = "";
	public static String englishVoices = "";
	public static String bookRight = "";
	/**
	 * Starts as true and stays so until init recomputes it through isReviewBuild.
	 */
	public static boolean reviewMode = true;
	public static String termType = "";
	public static String language = "";
	public static boolean useLanguageFile = true;
	public static String chineseVoices = "";
	public static String funcRight = "";
	public static int defaultLimit = 10;
	public static String rootFile = "";
	public static String dataDir = "";
	/**
	 * Compared with Update/newVer in isReviewBuild, and sent as codeVer in pay URLs.
	 */
	public static int codeVersion = 241;
	public static String speechUrl = "";
	public static String vipName = "";
	public static String deviceId = "";
	public static String deviceRight = "";
	public static String bundId = "";
	public static String movieRight = "";
	public static String bindDevice = "";
	public static String defaultBookFile = "main_book.txt";
	public static String rootPath = "";
	public static boolean isTest;
	public static String versionName = "";
	public static String cacheFileName = "cache.ini";
	public static String configFile = "";
	
	public static void init(String deviceId){
		bundId = anUtils.packageName;
		AppData.deviceId = deviceId;
		language = anUtils.getLanguage();
		dataDir = anUtils.getBasePath();
		// vipName is not reloaded until later in init, so this deletes the log of whichever key is
		// current now; in a fresh process that is deviceId.log.
		FileCls.deleteFile(dataDir+getUserKey()+".log");//删除日志文件
		// Stored as an integer in the cache, where any nonzero value means test mode.
		isTest = getCacheBool("System", "test", false);
		rootPath = rootFile = ""; // a relaunch in the same process reads them again (rootFile already has its language)
		if (isTest){
			rootPath = getCache("System", "rootPath", "");
			rootFile = getCache("System", "rootFile", "");
		}
		// Cache overrides apply only in test mode; otherwise, or when they are empty, the Root
		// section of main_book.txt supplies both names.
		if (StrCls.isEmpty(rootPath))
			rootPath = FileCls.readConfigString(dataDir+"main_book.txt", "Root", "rootPath","");
		if (StrCls.isEmpty(rootFile))
			rootFile = FileCls.readConfigString(dataDir+"main_book.txt", "Root", "rootFile","");
		// Every ".txt" in the name is replaced, so "book.txt" with language "en" becomes
		// "book_en.txt".
		if (useLanguageFile) rootFile = rootFile.replace(".txt", "_"+language+".txt");
		anUtils.saveResource(rootFile,false);
		// isReviewBuild reads rootFile, so it must come after rootFile has its final,
		// language-suffixed name.
		reviewMode = isReviewBuild();
		if (reviewMode)
			configFile = "main_book.txt";
		else
			loadConfig();

		// vipName must be read before the next lines, because it is the cache section they read
		// from; only deviceRight is kept per device.
		vipName = getCache("System", "vipName", "");
		bindDevice = getCache(vipName,"bindDevice", "");//读取绑定设备
		funcRight = getCache(vipName,"funcRight", "");//读取功能
		bookRight = getCache(vipName,"bookRight", "");
		movieRight = getCache(vipName,"movieRight", "");
		deviceRight = getCache("device","deviceRight", "");

		logInfo("codeVer:"+codeVersion);
		logInfo("iniReview:"+FileCls.readConfigString(dataDir+"main_book.txt", "AppInfo", "review",""));
	}
	public static void loadConfig(){
		// configFile must be set before the getConfig calls below, since they fall back to it; it
		// defaults to main_book.txt when rootFile names none.
		configFile = FileCls.readConfigString(dataDir+rootFile, "AppInfo", "AppConfig","main_book.txt");
		// Both voice lists are lowercased here.
		englishVoices = getConfig("AIVoice", "englishVoiceList","").toLowerCase();
		chineseVoices = getConfig("AIVoice", "chineseVoiceList","").toLowerCase();
		speechUrl = getConfig("Url", "speechUrl","");
		String postUrl = getConfig("Url","postUrl","");
		// The two server lists for GlobalCache's posting objects come from the Url section.
		GlobalCache.primaryPost.setServers(postUrl);
		String aiUrl = getConfig("Url","aiUrl","");
		GlobalCache.secondaryPost.setServers(aiUrl);
		serviceCode = getConfig("System", "serviceCode", "");
	}
	public static boolean isTestMode(){
		return isTest;
	}
	public static void logInfo(String logText){
		String timeStr = StrCls.formatUnixTime(StrCls.unixTimeSeconds());
		FileCls.appendLine(dataDir+getUserKey()+".log", String.format("[%s] %s", timeStr,logText));
	}
	public static void enableManualOpen(){
		FileCls.writeConfigValue(dataDir+"MannualOpen.ini", "MannualOpen", "MannualOpen", "ulove");
	}
	public static boolean isReviewBuild(){
		if (isTestMode()) return false;//正常版本, 审核版本为否时，返回魏正常
		// A missing review key defaults to true, so only an explicit false in main_book.txt ends
		// the check early.
		if (FileCls.readConfigBool(dataDir+"main_book.txt", "AppInfo", "review", true)==false)
			return false;
		//无条件开启
		if (StrCls.compareIgnoreCase(FileCls.readConfigString(dataDir+"MannualOpen.ini", "MannualOpen", "MannualOpen", ""),"ulove")==0)
			return false;
		// A missing Update/Review key also counts as review.
		if (FileCls.readConfigBool(dataDir+rootFile, "Update", "Review", true))
			return true;
		int newVer = FileCls.readConfigInt(dataDir+rootFile, "Update", "newVer",0); 
		// With codeVersion 241, newVer 240 gives review, 241 gives normal, and a missing newVer
		// (0) gives review.
		return codeVersion>newVer;
	}
	/**
	 * isReviewBuild runs again on every call and re-reads its files, so a change to them takes
	 * effect without re-running init.
	 */
	public static String getConfig(String iniSection,String iniKey,String defValue){
		if (isReviewBuild())
			return CacheDB.getString("main_book.txt",iniSection,iniKey,defValue);
		String valStr = CacheDB.getString(rootFile,iniSection,iniKey,"");
		// A stored value of "none" stops the fallback and yields an empty string. For example,
		// key=none in rootFile returns "" without consulting configFile.
		if (StrCls.isEmpty(valStr)==false)
			return StrCls.isSameString(valStr, "none")?"":valStr;
		valStr = CacheDB.getString(configFile,iniSection,iniKey,"");
		if (StrCls.isEmpty(valStr)==false)
			return StrCls.isSameString(valStr, "none")?"":valStr;
		// Only this last fallback, or the review branch, ever returns defValue.
		valStr = CacheDB.getString(defaultBookFile, iniSection, iniKey, defValue);
		return StrCls.isSameString(valStr, "none")?"":valStr;
	}
	public static int getConfigInt(String iniSection,String iniKey,int defValue){
		// An empty or absent value is passed as "" so that parseIntSafe returns defValue.
		return StrCls.parseIntSafe(getConfig(iniSection, iniKey,""),defValue);
	}
	public static String getConfigOrEmpty(String iniSection,String iniKey){
		return getConfig(iniSection, iniKey,"");
	}
	/**
	 * Returns the item count from the first file that yields any items; later files are read only
	 * while the count is still zero.
	 */
	public static int loadConfigList(String iniSection,List<String> iniItems){
		if (isReviewBuild())
			return FileCls.readConfigItems(dataDir+"main_book.txt", iniSection, iniItems);
		int cnt = FileCls.readConfigItems(dataDir+rootFile, iniSection, iniItems);
		if (cnt==0) cnt = FileCls.readConfigItems(dataDir+configFile, iniSection, iniItems);
		if (cnt==0) cnt = FileCls.readConfigItems(dataDir+"main_book.txt", iniSection, iniItems);
		return cnt;
	}
	public static String getAppInfo(String key){
		return getConfig("AppInfo", key,"");
	}
	public static void clearRunCache(){
		FileCls.deleteFile(dataDir+"runmode.ini");
		FileCls.deleteFile(dataDir+"cache.ini");
	}
	public static String getCache(String iniSection,String iniKey,String defValue){
		// Newlines are stored as a backslash followed by n; this regex turns that pair back into
		// real newlines, the reverse of saveCache.
		return FileCls.readConfigString(dataDir+cacheFileName, iniSection, iniKey, defValue).replaceAll("\\\\n", "\n");
	}
	public static int getCacheInt(String iniSection,String iniKey,int defValue){
		String valStr = getCache(iniSection, iniKey,"");
		// An empty value gives defValue; any other value goes through parseIntSafe.
		return StrCls.isEmpty(valStr)?defValue:StrCls.parseIntSafe(valStr);
	}
	public static boolean getCacheBool(String iniSection,String iniKey,boolean defValue){
		// The default is turned into 0 or 1 so it takes the same integer path as stored values.
		return StrCls.isNonZero(getCacheInt(iniSection, iniKey,StrCls.booleanToInt(defValue)));
	}
	public static void saveCache(String iniSection,String iniKey,String iniValue){
		// Escapes real newlines so a multi-line value stays on one INI line.
		iniValue = iniValue.replaceAll("\n", "\\\\n");
		FileCls.writeConfigValue(dataDir+cacheFileName, iniSection, iniKey, iniValue);
		logInfo("saveCache:"+iniKey);
	}
	public static void saveCacheInt(String iniSection,String iniKey,int iniValue){
		saveCache(iniSection, iniKey, ""+iniValue);
	}
	public static void saveCacheBool(String iniSection,String iniKey,boolean iniBool){
		saveCacheInt(iniSection, iniKey, StrCls.booleanToInt(iniBool));
	}
	public static String getUserKey(){
		// The logged-in name takes precedence; without one the device id keys logs and user
		// checks.
		return StrCls.isEmpty(vipName) ? deviceId:vipName;
	}
	public static boolean isCurrentUser(String userId){
		return StrCls.isSameString(userId, getUserKey());
	}
	
	public static String getAiVipExpireDate(){
		// funcRight holds entries split by ";", each with a name and value split by ","; the
		// "aivip" value is read as a yyyyMMdd date and reformatted for display.
		KVCode funcRightObj = new KVCode(false, ";", ",");
		funcRightObj.parse(funcRight);
		Date vipDate = StrCls.parseDate(funcRightObj.getString("aivip"),"yyyyMMdd");
		return StrCls.formatDate(vipDate,"yyyy年MM月dd日");
	}
	public static boolean isExpired(String vipDate){
		String nowData = StrCls.formatDate(new Date(),"yyyyMMdd");
		// Compares fixed-width yyyyMMdd strings, so text order equals date order. A date earlier
		// than today is expired; today's date is not.
		return StrCls.compareIgnoreCase(vipDate, nowData)<0;
	}
	public static boolean hasAiVip(){
		if (StrCls.isEmpty(funcRight)) return false;//未购买AI智能会员
		// Here bindDevice must equal deviceId exactly, whereas isBoundDevice only needs it to
		// contain deviceId.
		if (StrCls.isSameString(deviceId, bindDevice)==false) return false;
		String[] rigList = StrCls.split(funcRight, ";");
		for (int i = 0; i < rigList.length; i++) {
			String[] fnItem =  StrCls.splitPadded(rigList[i], ",", 3);
			// The first aivip entry decides the result; any later ones are ignored.
			if (fnItem[0].equals("aivip")){
				return !isExpired(fnItem[1]);
			}
		}
		return false;
	}
	public static String getUrl(String urlKey){
		return AppData.getConfig("Url", urlKey,"");
	}
	public static String buildPayUrl(String payUrlKey,String payType,String productType,String bookId,int productPrice){
		if (StrCls.isEmpty(payUrlKey)) return "";
		String urlStr = getUrl(payUrlKey);
		if (StrCls.isEmpty(urlStr)) return "";
		// The configured URL is split at "?". Without a query part it is returned unchanged, with
		// none of the parameters below added.
		String preUrl = StrCls.getSplitPart(urlStr, 0, "?");
		String objStr = StrCls.getSplitPart(urlStr, 1, "?");
		if (StrCls.isEmpty(objStr)) return urlStr;
		// Parses the existing query as key=value pairs joined by "&", so these keys replace any
		// configured values and other keys are kept. The price is sent as serviceRight.
		KVCode jsObj = new KVCode(false, "&", "=");
		jsObj.parse(objStr);
		jsObj.setString("payType", payType);
		jsObj.setString("groupId", bookId);
		jsObj.setString("vipName", vipName);
		jsObj.setInt("codeVer", codeVersion);
		jsObj.setString("termType", AppData.termType);
		jsObj.setString("bundId", bundId);
		jsObj.setString("deviceId", deviceId);
		jsObj.setString("productType", productType);
		jsObj.setInt("serviceRight", productPrice);
		
		urlStr = preUrl+"?"+jsObj.serialize();
		return urlStr;
	}
	public static boolean hasVipName(){
		return !StrCls.isEmpty(vipName);
	}
	public static boolean isBoundDevice(){
		if (StrCls.isEmpty(bindDevice)) return false;
		// A substring test, so bindDevice can list several devices.
		return StrCls.contains(bindDevice,deviceId);
	}
	public static String getCurrentRight(){
		// Book rights come from the VIP account only when it is bound to this device; otherwise
		// the device's own rights apply.
		if (hasVipName()&&isBoundDevice())
			return bookRight;
		return deviceRight;
		
	}
	public static void clearVip(){
		// Only the stored vipName is cleared. The rights saved under the old vipName section stay
		// in the cache, although the in-memory copies are emptied.
		saveCache("System", "vipName", "");
		vipName ="";
		bookRight = "";
		movieRight = "";
		funcRight = "";
		bindDevice = "";
	}
	public static void setVipName(String vipName){
		// Lowercased before saving, so the cache section used by later setters matches what init
		// reads back.
		AppData.vipName = StrCls.toLower(vipName);
		saveCache("System", "vipName", AppData.vipName);
		logInfo("setVipName:"+AppData.vipName);
	}
	public static void setBindDevice(String bindDevice){
		AppData.bindDevice =  bindDevice;
		// Saved under the current vipName section, so setVipName must come first for the value to
		// follow the right account.
		saveCache(vipName, "bindDevice", AppData.bindDevice);
		logInfo("setBindDevice:"+AppData.bindDevice);
	}
	
	public static void setFuncRight(String funcRight){
		AppData.funcRight = funcRight;
		saveCache(vipName, "funcRight", AppData.funcRight);//保存功能
		logInfo("setFuncRight:"+AppData.funcRight);
	}
	public static void setBookRight(String bookRight){
		AppData.bookRight = bookRight;
		saveCache(vipName, "bookRight", AppData.bookRight);//保存书籍
		logInfo("setBookRight:"+AppData.bookRight);
	}
	public static void setMovieRight(String movieRight) {
		AppData.movieRight = movieRight;
		saveCache(vipName, "movieRight", AppData.movieRight);
		logInfo("setMovieRight:"+AppData.movieRight);
	}

	public static void setDeviceRight(String deviceRight){
		AppData.deviceRight = deviceRight;
		saveCache("device", "deviceRight", AppData.deviceRight);//保存设备
		logInfo("setDeviceRight:"+AppData.deviceRight);
	}

	public static void updateVipInfo(String vipName,String bookRight,String movieRight,String bindDevice){
		// vipName is set only in memory, not saved, yet the setters below write under it. The
		// literal "noch" leaves that field as it is.
		AppData.vipName = vipName;
		if (StrCls.isSameString(bookRight, "noch")==false)
			setBookRight(bookRight);
		if (StrCls.isSameString(movieRight, "noch")==false)
			setMovieRight(movieRight);
		if (StrCls.isSameString(bindDevice, "noch")==false)
			setBindDevice(bindDevice);
	}

	public static void saveCheckToken(){
		int timeCount = StrCls.unixTimeSeconds();
		// The token pairs the current book's group code with the save time in seconds.
		checkToken = GlobalCache.localDatabase.getGroupBookCode(GlobalCache.localDatabase.getBookCode())+"|"+StrCls.intToString(timeCount);
	}
	public static boolean isCheckTokenValid(){
		String tokenStr = GlobalCache.localDatabase.getGroupBookCode(GlobalCache.localDatabase.getBookCode());
		String[] tokenArray = StrCls.splitPadded(checkToken,"|",2);
		// Switching to a book in another group invalidates the token at once.
		if (StrCls.isSameString(tokenArray[0], tokenStr)==false){
			return false;
		}
		int savedTime = StrCls.parseIntSafe(tokenArray[1]);
		int nowTime = StrCls.unixTimeSeconds();
		// 24*60*60 = 86400 seconds, so a token saved at 1000 is valid while now is below 87400.
		return nowTime<(savedTime+24*60*60);
	}
	/**
	 * Returns false and leaves dataList untouched when MainList has no items; otherwise the list
	 * is cleared and rebuilt.
	 */
	public static boolean loadAiFuncs(List<AIFuncInfo> dataList) {
		List<String> menuList = new ArrayList<>();
		AppData.loadConfigList("MainList", menuList);
		if (menuList.size()==0)
			return false;
		dataList.clear();
		for (int i = 0; i < menuList.size(); i++) {
			String itemStr = menuList.get(i);
			if (StrCls.isEmpty(itemStr)) continue;
			// Each item has "|"-separated fields. Field 0 is the id, which also gives the icon
			// name; fields 1 and 2 go to the constructor; field 3 is a key looked up in the Url
			// section.
			String[] itemArray = StrCls.splitPadded(itemStr,"|",10);
			String actionUrl = AppData.getUrl(itemArray[3]);
			String iconName = StrCls.isEmpty(itemArray[0])?"":itemArray[0]+"_icon.png"; 
			AIFuncInfo curFunc = new AIFuncInfo(itemArray[0],itemArray[1],itemArray[2],iconName,actionUrl);
			dataList.add(curFunc);
		}
		return true;
	}
	public static List<SetInfo> loadSetInfos(String cfgKey){
		List<SetInfo> dataList = new ArrayList<>();
		List<String> itemList = new ArrayList<String>();
		AppData.loadConfigList(cfgKey, itemList);
		// Outside review builds, the Test section of main_book.txt is appended after the
		// configured items.
		if (isReviewBuild()==false) 
			FileCls.readConfigItems(AppData.dataDir+"main_book.txt", "Test", itemList);
		for (int i = 0; i < itemList.size(); i++) {
			String itemStr = itemList.get(i);
			if (StrCls.isEmpty(itemStr)) continue;
			KVCode jsObj = new KVCode();
			jsObj.parse(itemStr);
			String menuName = jsObj.getString("name");
			// These four rules hide the login entry once a vipName exists and the vip entry until
			// one does. They also show either flow or flowvip depending on hasAiVip.
			if ((menuName.equals("login"))&&(StrCls.isEmpty(AppData.vipName)==false)) continue;
			if ((menuName.equals("vip"))&&(StrCls.isEmpty(AppData.vipName))) continue;
			if ((menuName.equals("flow"))&&(AppData.hasAiVip())) continue;
			if ((menuName.equals("flowvip"))&&(!AppData.hasAiVip())) continue;
			SetInfo curInfo = new SetInfo();
			String itemText = jsObj.getString("text");

			curInfo.name = menuName;
			curInfo.type = jsObj.getString("type");
			curInfo.color = jsObj.getString("color");
			curInfo.icon = jsObj.getString("icon");
			curInfo.url = jsObj.getString("url");
			if (menuName.equals("version")){
				// Review builds show "V " plus versionName; others also add the code version, for
				// example "V 1.0.241".
				itemText = itemText.replaceAll("#version", isReviewBuild()?"V "+AppData.versionName:String.format("V %s.%d", AppData.versionName,AppData.codeVersion));
			}
			curInfo.text = itemText;
			dataList.add(curInfo);
		}
		return dataList;
	}

	public static int loadKeyValues(String cfgKey, List<KEY_VALUE_INFO> dataList){
		// Reads one AppInfo value such as "k1,v1,i1|k2,v2". Entries are appended without clearing
		// dataList, and the return is the number of "|" parts.
		String itemsStr = AppData.getConfig("AppInfo", cfgKey,"");
		String[] itemArray = StrCls.split(itemsStr, "|");
		for (int i = 0; i < itemArray.length; i++) {
			String[] valArray = StrCls.splitPadded(itemArray[i], ",", 3);
			KEY_VALUE_INFO curInfo = new KEY_VALUE_INFO();
			curInfo.key = valArray[0];
			curInfo.value = valArray[1];
			curInfo.info = valArray[2];
			dataList.add(curInfo);
		}
		return itemArray.length;
	}
}
