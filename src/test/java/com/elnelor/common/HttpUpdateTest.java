/*
 * Tests HttpUpdate and HttpDown against a local server that serves a list file and three small
 * files and records every path requested. HttpUpdate first fetches the list and posts
 * MSG_FILE_READY. The test's handler answers by calling start, which downloads each listed file
 * whose local size differs from the listed size and posts MSG_FILE_DOWNLOADED for each one and
 * then MSG_ALL_DONE. HttpDown fetches a single URL and posts MSG_DOWNLOAD_OK. Both tests idle the
 * main looper while they wait.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnelor.ai.AppData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUpdateTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    String dir;
    HttpServer server;
    final List<String> served = new ArrayList<>();
    final List<Integer> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot().getPath() + "/";
        anUtils.setResources(RuntimeEnvironment.getApplication().getResources(), "com.elnelor.ulovelearn", dir);
        AppData.dataDir = dir;
        // The list's first line is a comment, and each entry gives a path and its size in bytes
        // after "|".
        String[][] files = {
                {"/upd_list.ini", "//list\r\n/upd_a.txt|5\r\n/upd_b.txt|3\r\n/upd_c.txt|4\r\n"},
                {"/upd_a.txt", "aaaaa"}, {"/upd_b.txt", "bbb"}, {"/upd_c.txt", "cccc"}};
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String[] file : files) {
            // Each context's lambda captures its own file pair, so every path returns its own
            // body.
            server.createContext(file[0], exchange -> {
                served.add(file[0]);
                byte[] body = file[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void fetchesTheListThenEveryFileWhoseSizeIsWrong() throws Exception {
        // upd_b.txt holds 1 byte against a listed 3 and upd_c.txt matches its listed 4, while
        // upd_a.txt is absent. So a and b need downloading and c does not.
        Files.write(Paths.get(dir + "upd_b.txt"), "b".getBytes(StandardCharsets.UTF_8));
        Files.write(Paths.get(dir + "upd_c.txt"), "cccc".getBytes(StandardCharsets.UTF_8));
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        final HttpUpdate[] update = new HttpUpdate[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
                // The update does not download on its own after the list arrives; start must be
                // called once the list is ready.
                if (msg.what == HttpUpdate.MSG_FILE_READY) update[0].start();
            }
        };
        update[0] = new HttpUpdate(baseUrl, dir, "upd_list.ini", true, handler);
        update[0].checkUpdate(-1);
        // Polls for at most about 5 s until MSG_ALL_DONE is delivered.
        for (int i = 0; i < 250 && !messages.contains(HttpUpdate.MSG_ALL_DONE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // upd_c.txt is never requested because its local size already matched.
        assertEquals(Arrays.asList("/upd_list.ini", "/upd_a.txt", "/upd_b.txt"), served);
        assertEquals(Arrays.asList(HttpUpdate.MSG_FILE_READY, HttpUpdate.MSG_FILE_DOWNLOADED,
                HttpUpdate.MSG_FILE_DOWNLOADED, HttpUpdate.MSG_ALL_DONE), messages);
        assertEquals("aaaaa", FileCls.readFirstLine(dir + "upd_a.txt"));
        assertEquals("bbb", FileCls.readFirstLine(dir + "upd_b.txt"));
        // Two files were fetched, and their sizes add up to 5 + 3 = 8 bytes.
        assertEquals(2, update[0].needDownCount);
        assertEquals(8, update[0].downloadedSize);
    }

    @Test
    public void httpDownFetchesAFileOverOneRequest() throws Exception {
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // A single request writes the body to the target path and posts one message.
        new HttpDown().start(baseUrl + "/upd_c.txt", dir + "upd_c.txt", handler);
        for (int i = 0; i < 250 && messages.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(HttpDown.MSG_DOWNLOAD_OK), messages);
        assertEquals(Arrays.asList("/upd_c.txt"), served);
        assertEquals("cccc", FileCls.readFirstLine(dir + "upd_c.txt"));
    }
}
