package com.elnelor.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//开一个线程下载URL文件到目录，进度和结果通过监听器回调（在下载线程中）
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int percent);

        void onDownloadFailed();
    }

    /**
     * Saves to saveDir + the URL's file name. The bytes go to a ".tmp" file first, which replaces
     * the old file only after a 2xx reply with more than 0 bytes, so a failed download keeps it.
     */
    public void downloadUrlToFile(final String url, final String saveDir, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String savePath = saveDir + FileCls.getFileName(url);
                File temp = new File(savePath + ".tmp");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    int status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        conn.disconnect();
                        listener.onDownloadFailed();
                        return;
                    }
                    // -1 when the server sends no length; then no progress is reported
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    byte[] buffer = new byte[4096];
                    int n, done = 0;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) listener.onDownloading((int) (done * 100L / total));
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    if (done <= 0) {
                        temp.delete();
                        listener.onDownloadFailed();
                        return;
                    }
                    // rename replaces the old file at once, so a reader never finds it missing
                    File target = new File(savePath);
                    if (!temp.renameTo(target)) {
                        listener.onDownloadFailed();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    temp.delete();
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess();
            }
        }).start();
    }
}
