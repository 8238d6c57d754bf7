/*
 * Runs PostData against a local HTTP server that records each request body and replies
 * "KVCode:Response|cmd:<cmd>|status:success", echoing the request's cmd. PostData sends from
 * another thread and posts the reply to a main-looper Handler. Under Robolectric that looper must
 * be idled by hand, so awaitReply polls until a message arrives. The tests cover the request
 * format, the mapping of translate options to keys, and the empty reply sent when the server
 * cannot be reached.
 */
package com.elnelor.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnelor.common.KVCode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostDataTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    final List<String> bodies = new ArrayList<>();
    final List<Message> replies = new ArrayList<>();
    /**
     * Copies each message with Message.obtain because the looper recycles the original after
     * handleMessage returns.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        AppData.dataDir = tmp.getRoot().getPath() + "/";
        // Port 0 lets the system choose a free port, which the tests read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/post", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.add(body);
            KVCode request = new KVCode();
            request.parse(body);
            // The reply echoes the request's cmd, so a test can tell which command reached the
            // server.
            byte[] reply = ("KVCode:Response|cmd:" + request.getString("cmd") + "|status:success").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Waits at most 250 × 20 ms, or about 5 s. Each round idles the main looper so a reply posted
     * from PostData's thread is delivered to the handler.
     */
    void awaitReply() throws InterruptedException {
        for (int i = 0; i < 250 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deviceRequestReachesTheServerAndItsReplyTheHandler() throws Exception {
        PostData post = new PostData();
        post.setServers("http://127.0.0.1:" + server.getAddress().getPort() + "/post");
        // Only the first argument is checked; it must show up in the body as the rightStr entry.
        post.device("enabc,5", "", "", handler);
        awaitReply();

        assertEquals(1, replies.size());
        assertEquals(PostData.MSG_POST_RESPONSE, replies.get(0).what);
        assertEquals("KVCode:Response|cmd:Device|status:success", replies.get(0).obj);
        assertTrue(bodies.get(0).startsWith("KVCode:Request|cmd:Device|"));
        assertTrue(bodies.get(0).contains("|rightStr:enabc,5|"));
    }

    @Test
    public void translateSendsEachOptionUnderItsOwnKey() throws Exception {
        PostData post = new PostData();
        post.setServers("http://127.0.0.1:" + server.getAddress().getPort() + "/post");
        // The second flag is true and the rest are false, so the body should hold example as 1 and
        // explain as 0.
        post.aiTranslate("hello", false, true, false, false, false, "", "", handler);
        awaitReply();

        KVCode request = new KVCode();
        request.parse(bodies.get(0));
        assertEquals("1", request.getString("example"));
        assertEquals("0", request.getString("explain"));
    }

    @Test
    public void anUnreachableServerRepliesEmptyUnderTheSameCode() throws Exception {
        int port = server.getAddress().getPort();
        // The server is stopped before any request, so the connection is refused and PostData
        // takes its failure path.
        server.stop(0);
        PostData post = new PostData();
        post.setServers("http://127.0.0.1:" + port + "/post");
        post.getAnswer(handler);
        awaitReply();

        assertEquals(PostData.MSG_POST_RESPONSE, replies.get(0).what);
        // A failed post still uses MSG_POST_RESPONSE, with an empty string as its payload.
        assertEquals("", replies.get(0).obj);
    }
}
