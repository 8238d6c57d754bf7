/*
 * Downloads a URL to a local file on a background thread and reports the result to an Android
 * Handler. start stores the target, creates a DownloadTask and runs it on a new thread; the task
 * streams the body to disk while updating its byte counters, which getProgress reads from the
 * caller's thread. When the task finishes, notifyResult posts MSG_DOWNLOAD_OK or MSG_DOWNLOAD_FAIL
 * with the save path as the message object.
 */
package com.elnelor.common;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

//开一个线程接收下载文件
public class HttpDown {
    public String url;
    public String savePath;

    public static final int MSG_DOWNLOAD_OK=1002;   //下载完成
    public static final int MSG_DOWNLOAD_FAIL=1003;   //下载失败

    Handler handler;
    private DownloadTask task;

    public int getProgress(){
        if(task==null) return 0;
        // totalBytes is -1 when the server sends no length, giving 0 here.
        if(task.totalBytes<=0) return 0;
        // For 512 of 2048 bytes this gives 25; the cap covers a body longer than announced.
        int percent = (int)((float)task.bytesRead/task.totalBytes*100.0F);
        if(percent>100) percent=100;
        return percent;
    }

    void sendMessage(int what, String param){
        // With no handler the result is dropped.
        if(handler==null) return ;
        Message message=new Message();
        message.what=what;
        message.obj=param;
        handler.sendMessage(message);
    }

    class DownloadTask implements Runnable {
        public int bytesRead=0;
        public int totalBytes=0;

        private String url;
        private String savePath;

        public DownloadTask(String url , String savePath){
            this.url = url;
            this.savePath = savePath;
        }

        @Override
        public void run() {
            try {
                List<String> lines=new ArrayList<String>();
                String extension = FileCls.getFileExtension(savePath);
                // For txt and ini files the old contents are kept so they can be restored if the
                // server returns an error page instead.
                if(extension.equals("txt") || extension.equals("ini")){
                    FileCls.readLines(savePath, lines, false);
                }

                //下载
                int fileSize = download(url,savePath, 30); //下载URL文件

                if(fileSize>0) {
                    if (extension.equals("txt") || extension.equals("ini")) {
                        // Only small bodies are checked for error-page text; larger files count as
                        // real content.
                        if (fileSize < 4096) {
                            String details = FileCls.readText(savePath);
                            if (details.indexOf("404 Not Found")>=0 || details.indexOf("<!DOCTYPE HTML PUBLIC")>=0) {
                                FileCls.deleteFile(savePath);
                                //恢复原有行列表
                                if (lines.size() > 0) {
                                    FileCls.writeLines(savePath, lines);
                                }
                            }
                        }
                    }
                }
                // A size of 0 or less from download is reported as a failure.
                notifyResult(fileSize);
            }catch(Exception e){
                notifyResult(-1);
                e.printStackTrace();
            }
        }

        //!!!url下载的内容居然出现404 Not Found
        int download(String url, String localPath, int timeout){
            int filesize=0;
            try{
                int bytesum = 0;
                int count = 0;
                bytesRead=0;
                URL u = new URL(url);
                URLConnection conn = u.openConnection();
                //设置超时
                conn.setConnectTimeout(timeout*1000);
                // Both timeouts are given in seconds and converted to milliseconds: 30 becomes
                // 30000.
                conn.setReadTimeout(timeout*1000);
                totalBytes=conn.getContentLength();

                conn.connect();
                //得到输入流
                InputStream inStream = new BufferedInputStream(conn.getInputStream());
                OutputStream outStream = new FileOutputStream(localPath);

                byte[] buffer = new byte[1024];
                while ((count = inStream.read(buffer)) != -1) {
                    bytesum += count;
                    bytesRead+=count;
                    outStream.write(buffer, 0, count);
                }
                outStream.flush();
                outStream.close();
                inStream.close();

                filesize=bytesum;
            }catch (Exception e) {
            }
            // Any exception leaves filesize at 0, so a partial download counts as a failure.
            return filesize;
        }
    }

    //下载URL内容到文件，HandleMessage处理完成消息
    public void start(String url , String savePath, Handler handler)
    {
        this.url = url;
        this.savePath = savePath;
        this.handler = handler;

        task = new DownloadTask(url,savePath);
        // Not joined: start returns at once and the result arrives through the handler.
        new Thread(task).start();       //UI线程要调用，不能同步等待！
    }

    void notifyResult(int filesize){         //后台线程通知UI线程
        if(filesize>0){
            sendMessage(HttpDown.MSG_DOWNLOAD_OK, savePath);
        }else{
            sendMessage(HttpDown.MSG_DOWNLOAD_FAIL, savePath);
        }
    }

}
