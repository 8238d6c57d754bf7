/*
 * Sends a text body by HTTP POST on a new thread and passes the reply text to an Android Handler.
 * sendPost moves the work off the caller's thread, and post does the blocking work: it opens the
 * connection, writes the body and reads the whole reply.
 */
package com.elnelor.common;

import android.os.Handler;

import com.elnelor.ai.PostData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//开一个线程发送POST请求，应答文本以 PostData.MSG_POST_RESPONSE 发给 handler
public class HttpPost {

    /**
     * The body is sent as UTF-8 text. On any failure the handler gets "" under the same code; a
     * null handler drops the reply.
     */
    public static void sendPost(final String url, final String body, final Handler handler, final int timeoutMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is posted from the worker thread, and the Handler receives it on its
                // own thread.
                anUtils.sendMessage(handler, PostData.MSG_POST_RESPONSE, post(url, body, timeoutMs));
            }
        }).start();
    }

    static String post(String url, String body, int timeoutMs) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeout applies separately to connecting and to each read, not to the request as
            // a whole.
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("utf-8"));
            out.close();
            // HttpURLConnection throws here for error status codes, so those replies also end as
            // "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) reply.write(buffer, 0, n);
            in.close();
            conn.disconnect();
            // The reply is decoded as UTF-8 whatever charset the server states.
            return reply.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
