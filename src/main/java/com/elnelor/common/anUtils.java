/*
 * Static Android helpers that share process-wide state: setResources stores the Resources, package
 * name and base path that the resource-id lookups, bitmap loaders and raw-resource copiers read,
 * and initScreenSize and computeLargeScreen fill the screen fields used by the size helpers.
 * Resource names become ids through Resources.getIdentifier, and loadBitmap and loadThumbnail look
 * for a file under basePath before falling back to a packaged drawable. Thumbnail and scaled loads
 * decode in two passes, bounds first and then with a power-of-two sample size, before cropping or
 * scaling. The class also extracts zip archives behind an entry-path check and derives a hashed
 * device id.
 */
package com.elnelor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class anUtils {

    public static boolean enabled = true;
    public static String packageName;
    public static String basePath;
    public static String externalRoot;
    public static String cacheRoot;
    public static String tempDir;
    public static int screenWidthPx =  0;
    public static int screenHeightPx = 0;
    public static int screenWidthDp = 0;
    public static int screenHeightDp = 0;
    public static int screenDpi = 0;
    public static boolean largeScreen = false;
    /**
     * Pixels per dp; stays 0 until initScreenSize runs, so pxToDp before then divides by zero.
     */
    public static float density;
    /**
     * Nothing in this class assigns these, so the tall-screen checks depend on callers setting
     * them first.
     */
    public static int shortSidePx=0,longSidePx=0;
    public static String fileSuffix;
    public static int  MSG_CODE_0 = 10000;
    public static int  MSG_CODE_1 = 10001;
    public static int  MSG_CODE_2 = 10002;
    public static int  MSG_CODE_3 = 10003;
    public static int  MSG_CODE_4 = 10004;
    public static int  MSG_CODE_5 = 10005;

    /**
     * A null handler makes this a no-op; the text travels in msg.obj and the code in msg.what.
     */
    public static void sendMessage(Handler handler, int code, String text){
        if ( null==handler){
            return;
        }

        Message msg = new Message();
        msg.what = code;
        msg.obj = text;

        handler.sendMessage(msg);
    }

    public static String getBasePath(){ return basePath; }

    /**
     * Reads the shared resources field, so setResources must run before this and before
     * initScreenSize.
     */
    public static float dpToPx(float dp){
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics());
    }

    public static float pxToDp(float px){

        return px/density;

    }

    /**
     * Density is taken as the pixel size of 1 dp; for example 1080 px wide at density 3.0 gives
     * screenWidthDp 360, truncated by the int cast.
     */
    public static void initScreenSize(int widthPx, int heightPx){
        screenHeightPx = heightPx;
        screenWidthPx = widthPx;
        density = dpToPx(1);
        screenWidthDp = (int) (widthPx / density);
        screenHeightDp = (int) (heightPx / density);
    }

    public static String getModel(){
        return Build.MODEL ;
    }

    public static  String getSdkVersion(){
        return Build.VERSION.SDK ;
    }

    public static String getReleaseVersion(){
        return Build.VERSION.RELEASE ;
    }

    /**
     * Returns an empty string when the version name is null or empty, or when the package lookup
     * throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0){
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getLanguageCode(){
        return Locale.getDefault().getLanguage();
    }

    /**
     * Only the language part of the default locale is compared, so any region variant of "zh"
     * counts.
     */
    public static boolean isChinese(){
        return "zh".equals(getLanguageCode());
    }

    public static String getLanguage(){
        return isChinese() ? "chinese":"english" ;
    }

    protected static Resources resources ;

    public static void setResources(Resources res, String pkg, String path){
        resources = res;
        packageName = pkg ;
        basePath = path ;
    }

    /**
     * Masks out the size bits of screenLayout; both LARGE and the larger XLARGE bucket pass the >=
     * test, and the result is cached for isLargeScreen.
     */
    public static boolean computeLargeScreen(Context context){
        largeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return largeScreen;
    }

    public static boolean isLargeScreen(){
        return largeScreen;
    }

    public static boolean isTallScreen(){
        // Float division of the long side by the short side; a 1080x2340 screen gives about 2.17,
        // tall and also very tall.
        return (float)longSidePx/shortSidePx > 1.75;
    }

    public static boolean isVeryTallScreen()
    {
            return (float)longSidePx/shortSidePx > 2.0;
    }

    /**
     * Scales against a 480 dp reference width; multiplication happens before the integer division,
     * so with screenWidthDp 360, width 100 gives 36000/480 = 75.
     */
    public static int scaleWidth(int width){
        return width*screenWidthDp/480;
    }

    /**
     * Only the text before the first "." is used as the resource name, so "icon.png" looks up
     * drawable "icon"; getIdentifier returns 0 when nothing matches.
     */
    public static int  getDrawableId(String imagePath){
        String parts[] = StrCls.split(imagePath,".");
        return resources.getIdentifier(parts[0], "drawable", packageName);
    }

    public static int getRawId(String rawFilename){
        rawFilename = FileCls.removeExtension(rawFilename);
        return resources.getIdentifier(rawFilename, "raw", packageName);
    }

    public static int getId(String idstr){
        return resources.getIdentifier(idstr, "id", packageName);
    }

    static Bitmap decodeDrawable(String fileName){
        int id = getDrawableId(fileName);
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * An existing file that fails to decode is deleted, so a later call returns null at the
     * existence check instead of decoding again.
     */
    public static Bitmap loadBitmapFile(String bitFileName){
        if (!FileCls.fileExists(bitFileName)) {
            return null ;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(bitFileName);
        if (bitmap==null){
            FileCls.deleteFile(bitFileName);
        }
        return bitmap;
    }

    /**
     * A null bitmap writes nothing; "jpg" in any case gets JPEG at quality 90, every other
     * extension gets PNG, whose encoder ignores the quality value.
     */
    public static void saveBitmap(Bitmap bmp, String filename)
    {
        FileOutputStream out = null;
        if (bmp == null) return;
        try {
            out = new FileOutputStream(filename);
            if (0==StrCls.compareIgnoreCase(FileCls.getFileExtension(filename),"jpg")) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }else{
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * The path is concatenated directly, so it must end with a separator; a file on disk wins over
     * a packaged drawable of the same base name.
     */
    public static Bitmap loadBitmap(String path, String filename){
        if (FileCls.fileExists(path + filename)) {
            return BitmapFactory.decodeFile(path + filename);
        }else {
            int drawableId = getDrawableId(filename);
            return BitmapFactory.decodeResource(resources, drawableId);
        }
    }

    public static Bitmap loadBitmap(String bitFileName){
        return loadBitmap(basePath, bitFileName);
    }

    /**
     * Returns the same instance when the size already matches, so a caller must not recycle the
     * source assuming it received a copy.
     */
    public static Bitmap scaleBitmap(Bitmap src, float newWidth, float newHeight){
        if (null==src || newWidth<= 0 || newHeight<=0) return null ;
        int width = src.getWidth();
        int height=src.getHeight();
        if (width==newWidth && height==newHeight){
            return src ;
        }
        return Bitmap.createScaledBitmap(src,(int)newWidth,(int)newHeight,true);
    }

    public static Bitmap scaleResourceBitmap(int drawableId, float newWidth, float newHeight){
        Bitmap src = BitmapFactory.decodeResource(resources, drawableId);
        return scaleBitmap(src,newWidth,newHeight);
    }

    /**
     * Non-positive sizes return the decoded drawable unscaled, whereas scaleBitmap would return
     * null for them.
     */
    public static Bitmap scaleDrawableBitmap(String fileName, float newWidth, float newHeight){
        Bitmap bitmap = decodeDrawable(fileName);
        if (newWidth<=0 || newHeight<=0) return bitmap;
        return scaleBitmap(bitmap, newWidth, newHeight);
    }

    /**
     * A file under basePath is preferred; otherwise an unknown drawable name (id 0) returns null
     * rather than decoding.
     */
    public static Bitmap loadThumbnail(String fileName, int width, int height){
        if (FileCls.fileExists(getBasePath() + fileName)) {
            return decodeFileThumbnail(getBasePath() + fileName, width, height);
        }else {
            int id = getDrawableId(fileName);
            if (0 == id) {
                return null;
            }
            return decodeResourceThumbnail(id, width, height);
        }
    }

    /**
     * The first decode only fills outWidth/outHeight, the second decodes at the computed sample
     * size, and extractThumbnail then center-crops to exactly width x height and recycles the
     * intermediate bitmap; any exception yields null.
     */
    public static Bitmap decodeFileThumbnail(String fileName, int width, int height) {
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, op); // 获取尺寸信息
            op.inSampleSize = calculateSampleSize(op, width, height); // 获取缩放比例
            op.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(fileName, op);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null ;
    }

    public static Bitmap decodeResourceThumbnail(int resId, int width, int height){
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, op); // 获取尺寸信息
            op.inSampleSize = calculateSampleSize(op, width, height); // 获取缩放比例
            op.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(resources, resId, op);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null ;
    }

    /**
     * Dimensions are halved once, then size doubles while both halved sides still exceed the
     * target divided by size. Example: 4000x3000 to 400x300 halves to 2000x1500, then size goes 2,
     * 4, 8 and stops since 250 is not above 400, returning 8. An image already within both bounds
     * gets 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int width, int height){
        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;
        int size = 1;
        if (imgHeight > height || imgWidth > width) {
            imgHeight = imgHeight / 2;
            imgWidth = imgWidth / 2;
            while ((imgHeight / size) > height && (imgWidth / size) > width) {
                size = size * 2;
            }
        }
        return size;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int centerX, int centerY, int degree){
        int bh = bitmap.getHeight();
        int bw = bitmap.getWidth();
        Matrix mtx = new Matrix();
        mtx.setTranslate(centerX/2, centerY/2) ;
        mtx.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, mtx, true);
        return bitmap ;
    }

    /**
     * createScaledBitmap can hand back the input when the size already matches, so the input is
     * recycled only when a new bitmap was made; filtering is off.
     */
    private static Bitmap scaleAndRecycle(Bitmap bitmap, int width, int height){
        Bitmap target=Bitmap.createScaledBitmap(bitmap, width, height, false);
        if (bitmap != target){
            bitmap.recycle();
        }
        return target ;
    }

    /**
     * Same two-pass decode as the thumbnail helpers, but the sampled bitmap is stretched to the
     * exact size instead of cropped, so aspect ratio is not kept.
     */
    public static Bitmap loadScaledResourceBitmap(int resId, int width, int height){
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, op); // 获取尺寸信息
        op.inSampleSize = calculateSampleSize(op, width, height); // 获取缩放比例
        op.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(resources, resId, op);
        return scaleAndRecycle(bitmap,width,height);
    }

    public static Bitmap loadScaledFileBitmap(String fileName, int width, int height){
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, op); // 获取尺寸信息
        op.inSampleSize = calculateSampleSize(op, width, height); // 获取缩放比例
        op.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(fileName, op);
        return scaleAndRecycle(bitmap, width, height) ;
    }

    /**
     * Only the "removed" state counts as unavailable; any other reported state, mounted or not,
     * returns true.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState() != null && !Environment.getExternalStorageState().equals(
                "removed");
    }

    /**
     * The name is first tried as a file path as given, not under basePath, then as a raw resource
     * and then as a drawable.
     */
    public static boolean hasResource(String fileName) {
        if (FileCls.fileExists(fileName)){
            return true;
        }

        int id = getRawId(fileName);
        if (id == 0) id = getDrawableId(fileName);
        return id != 0;
    }

    /**
     * The stream's available() count is taken as the resource size; id 0 or any failure gives 0.
     */
    public static int getRawSize(int res){
        int size=0;
        if (0==res) return 0;
        try {
            InputStream in = resources.openRawResource(res);
            size = in.available();
            in.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    public static int  getRawSize(String filename){
        return getRawSize(getRawId(filename));
    }

    /**
     * Reads the whole resource with one read into a buffer sized by available() and decodes it as
     * UTF-8; failure leaves an empty string.
     */
    public static String readRawText(int resId){
        String text="";
        try {
            InputStream in = resources.openRawResource(resId);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            text = new String(buffer, "utf-8");
            in.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return text ;
    }

    public static String[] readRawLines(String filename){
        String text=readRawText(getRawId(filename));
        // Splits only on CRLF, so LF-only text stays one element, and an empty resource yields an
        // array holding one empty string.
        return text.split("\r\n");
    }

    /**
     * Returns 0 without touching the list when no raw resource matches; otherwise the count comes
     * from StrCls.splitTrimmedInto.
     */
    public static int readRawLines(String filename, List<String> lines){
        int resId = getRawId(filename);
        if (0==resId) {
            return 0;
        }
        String text=readRawText(resId);
        return StrCls.splitTrimmedInto(text, "\r\n", lines);
    }

    public static int getRawFileLength(int resId){
        try{
            InputStream in = resources.openRawResource(resId);
            int rawLength=in.available();
            in.close();
            return rawLength;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0 ;
    }

    public static int  getRawFileLength(String filename){
        return getRawFileLength(getRawId(filename));
    }

    /**
     * Copies the raw bytes unchanged through a single buffer sized by available(); true only when
     * every step completed without an exception.
     */
    public static boolean copyRawToFile(int resId, String outFile){
        try {
            InputStream in = resources.openRawResource(resId);
            int rawLength = in.available();
            byte[] buffer = new byte[rawLength];
            in.read(buffer);
            in.close();
            OutputStream out = new FileOutputStream(outFile);
            out.write(buffer, 0, rawLength);
            out.flush();
            out.close();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the id overload this goes through readRawText and FileCls.writeText, so the content
     * passes through UTF-8 decoding instead of a byte copy.
     */
    public static boolean copyRawToFile(String filename, String outFile){
        int id = getRawId(filename);
        if (id!=0) {
            FileCls.writeText(outFile, readRawText(id));
            return true;
        }
        return false;
    }

    /**
     * With cover set the file under basePath is deleted and rewritten; otherwise it is only
     * written when missing. An unknown name returns quietly.
     */
    public static void saveRawResource(String fileName, boolean cover){
        int id = getRawId(fileName);
        if (0==id) return;
        if (cover){
            FileCls.deleteFile(basePath+fileName) ;
            copyRawToFile(id,basePath+fileName);
        } else {
            if (!FileCls.fileExists(basePath+fileName)){
                copyRawToFile(id,basePath+fileName);
            }
        }
    }

    public static void saveRawResource(String fileName) {
        saveRawResource(fileName,false);
    }

    /**
     * The drawable is decoded and re-encoded through saveBitmap, so the output format follows the
     * extension rather than the packaged bytes.
     */
    public static void saveDrawableImage(String fileName, boolean cover){
        if (cover){
            FileCls.deleteFile(basePath+fileName) ;
            Bitmap bitmap = decodeDrawable(fileName);
            saveBitmap(bitmap, basePath+fileName);
        } else {
            if (!FileCls.fileExists(basePath+fileName)){
                Bitmap bitmap = decodeDrawable(fileName);
                saveBitmap(bitmap,basePath+fileName);
            }
        }
    }

    /**
     * Only "jpg" and "png" take the drawable route; every other extension, "jpeg" included, is
     * treated as a raw resource.
     */
    public static void saveResource(String fileName, boolean  cover){
        String extension = FileCls.getFileExtension(fileName);
        if ( extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") ){
            saveDrawableImage(fileName,cover);
        }else{
            saveRawResource(fileName,cover);
        }
    }

    @SuppressWarnings("resource")
    public static void unzipFile(String zipPath, String unZipPath)
            throws IOException, FileNotFoundException, ZipException{
        ZipFile zf = new ZipFile(zipPath);
        for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            // Each entry is validated before its directory or file is created, so an escaping name
            // aborts extraction with a ZipException.
            checkZipEntryPath(unZipPath, entry);
            String path = unZipPath + "/" + entry.getName();
            if (entry.isDirectory()){
                File desFile = new File(path);
                if (!desFile.exists()) {
                    desFile.mkdirs();
                }
                continue;
            }
            // Parent directories are created for file entries because an archive may list a file
            // without a separate entry for its folder.
            File fileParentDir = new File(path.substring(0, path.lastIndexOf("/")));
            if (!fileParentDir.exists()) {
                fileParentDir.mkdirs();
            }

            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(unZipPath
                    + "/" + entry.getName()));
            BufferedInputStream in = new BufferedInputStream(zf.getInputStream(entry));
            int readSize = 0;
            byte buffer[] = new byte[1024];
            // 读取（字节）字节到缓冲区
            readSize = in.read(buffer);
            while (readSize != -1) {
                out.write(buffer, 0, readSize);
                readSize = in.read(buffer);
            }
            out.close();
        }
        zf.close();
    }

    /**
     * Canonical paths resolve ".." and links before comparison; an entry "../x" under "/data/out"
     * resolves outside and throws. The trailing separator on the prefix stops "/data/out2/x" from
     * matching base "/data/out".
     */
    private static void checkZipEntryPath(String unZipPath, ZipEntry entry) throws IOException {
        String base = new File(unZipPath + "/").getCanonicalPath();
        String path = new File(unZipPath + "/" + entry.getName()).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new ZipException("Entry outside target directory: " + entry.getName());
        }
    }

    /**
     * Non-empty parts are joined with "|" and hashed to 40 uppercase hex characters of SHA-1. If
     * nothing is collected or the hash comes back empty, a random 32-character UUID is returned,
     * which differs on every call.
     */
    public static String getDeviceId(Context context){
        StringBuilder sb = new StringBuilder();
        String id = getAndroidId(context);
        String serial = getSerialNumber();
        String uuid = getBuildUuid().replace("-","");

        if (id!=null && id.length()>0){
            sb.append(id);
            sb.append("|");
        }

        if (serial!=null && serial.length()>0){
            sb.append(serial);
            sb.append("|");
        }

        if (uuid!=null && uuid.length()>0){
            sb.append(uuid);
        }
        if (sb.length()>0){
            String description = "";
            try {
                description = bytesToHex(sha1Bytes(sb.toString()));
                if (description!=null && description.length()>0){
                    return description;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return  UUID.randomUUID().toString().replace("-","");
    }

    private static String getAndroidId(Context context){
        try{
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    private static String getSerialNumber(){
        try{
            return Build.SERIAL;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Because % binds tighter than +, each term appends one decimal digit to the string rather
     * than adding numbers; the string's hashCode and the serial's hashCode then form the UUID's
     * two halves.
     */
    private static String getBuildUuid(){
        try{
            String _id = "3883756"+Build.BOARD.length()%10
                    +Build.BRAND.length()%10
                    +Build.DEVICE.length()%10
                    +Build.HARDWARE.length()%10
                    +Build.ID.length()%10
                    +Build.MODEL.length()%10
                    +Build.PRODUCT.length()%10
                    +Build.SERIAL.length()%10;
            return new UUID(_id.hashCode(),Build.SERIAL.hashCode()).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any failure returns an empty array, which bytesToHex turns into "" and getDeviceId treats as
     * a reason to use the random fallback.
     */
    private static  byte[] sha1Bytes(String description){
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.reset();
            sha1.update(description.getBytes("UTF-8"));
            return sha1.digest();
        }catch (Exception e){

        }
        return "".getBytes();
    }

    /**
     * Signed bytes are shifted into 0..255 and values below 16 get a leading zero, so -1 becomes
     * "FF" and 10 becomes "0A".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase(Locale.CHINA);
    }

    public static void setBackgroundDrawable(View v, String fileName){
        v.setBackgroundResource(getDrawableId(fileName));
    }

    /**
     * The drawing cache is enabled and built so getDrawingCache has a bitmap; it is saved before
     * the cache is disabled again.
     */
    public  static void saveViewSnapshot(View view, String fileName){
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        saveBitmap(bitmap, fileName);
        view.setDrawingCacheEnabled(false);

        view.getContentDescription();
    }
}
