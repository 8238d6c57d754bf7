/*
 * Covers the text-file config helpers. The tests point anUtils at a temporary base directory, so
 * relative names resolve there. FileCls reads and writes ini keys while ignoring case and a
 * leading BOM, replaces files outright and downloads with one request. CacheDB keeps a single copy
 * of each key and section. ConfigFile writes changes through to disk, and readConfigItems appends
 * "key = value" lines. KVDic persists replaced values, and thumbnails load from paths under the
 * base directory.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;

@RunWith(RobolectricTestRunner.class)
public class IniConfigTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    String dir;

    @Before
    public void setUp() {
        dir = tmp.getRoot().getPath() + "/";
        anUtils.setResources(RuntimeEnvironment.getApplication().getResources(), "com.elnelor.ulovelearn", dir);
    }

    @Test
    public void fileClsReplacesAKeyWhateverItsCase() {
        FileCls.writeConfigValue(dir + "a.ini", "User", "Name", "tom");
        // The key differs only in case, so it replaces the first line instead of adding a second
        // one.
        FileCls.writeConfigValue(dir + "a.ini", "User", "name", "ann");
        assertEquals("ann", FileCls.readConfigString(dir + "a.ini", "user", "NAME", ""));
        // readConfigItems returns how many lines the section holds, here exactly 1.
        assertEquals(1, FileCls.readConfigItems(dir + "a.ini", "User", new ArrayList<String>()));
        // A bare file name is expected to resolve under the base directory set in setUp, so it
        // reaches the same file.
        assertEquals("ann", FileCls.readConfigString("a.ini", "User", "Name", ""));
    }

    @Test
    public void fileClsKnowsAFirstHeaderAfterABom() {
        FileCls.writeText(dir + "bom.ini", "\uFEFF[User]\r\nName = tom");
        assertEquals(1, FileCls.readConfigItems(dir + "bom.ini", "User", new ArrayList<String>()));
        FileCls.writeConfigValue(dir + "bom.ini", "User", "Name", "ann");
        assertEquals("ann", FileCls.readConfigString(dir + "bom.ini", "User", "Name", ""));
    }

    @Test
    public void fileClsBytesReplaceALongerFile() {
        FileCls.writeBytes(dir + "b.txt", "longer text".getBytes());
        // The second, shorter write must leave no tail of the earlier 11 bytes.
        FileCls.writeBytes(dir + "b.txt", "ab".getBytes());
        assertEquals("ab", FileCls.readText(dir + "b.txt").trim());
    }

    @Test
    public void fileClsDownloadsOverOneRequest() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts requests to show the download uses exactly one.
        int[] requests = {0};
        server.createContext("/d.txt", exchange -> {
            requests[0]++;
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        assertTrue(FileCls.downloadFileWithTimeout("http://127.0.0.1:" + server.getAddress().getPort() + "/d.txt", dir + "d.txt", 5000));
        server.stop(0);
        assertEquals(1, requests[0]);
        assertEquals("ok", FileCls.readFirstLine(dir + "d.txt"));
    }

    @Test
    public void cacheDbRewritesKeepOneCopyOfTheFile() {
        CacheDB.setString("ini_cache_test.ini", "Mark", "apple", "1");
        CacheDB.setString("ini_cache_test.ini", "Mark", "book", "1");
        // Rewriting apple changes its existing line in place, so the file ends with three lines
        // and no duplicate.
        CacheDB.setString("ini_cache_test.ini", "Mark", "apple", "0");
        List<String> lines = new ArrayList<>();
        FileCls.readLines(dir + "ini_cache_test.ini", lines, true);
        assertEquals(Arrays.asList("[Mark]", "apple = 0", "book = 1"), lines);
        assertEquals("1", CacheDB.getString("ini_cache_test.ini", "Mark", "book", ""));
    }

    @Test
    public void cacheDbSetsANewSectionWithItsLines() {
        CacheDB.setString("ini_list_test.ini", "Page1", "0", "x");
        // setSection adds Page2 with the given lines and leaves Page1 and its value in place.
        CacheDB.setSection("ini_list_test.ini", "Page2", Arrays.asList("1 = a", "2 = b"));
        assertEquals(Arrays.asList("1 = a", "2 = b"), CacheDB.getSection("ini_list_test.ini", "Page2"));
        assertEquals("x", CacheDB.getString("ini_list_test.ini", "Page1", "0", ""));
    }

    @Test
    public void configFileWritesThroughAndAppendsSectionItems() {
        ConfigFile user = new ConfigFile();
        user.load(dir + "user.ini");
        user.setInt("Read", "repeatMode", 3);
        user.setString("List", "a", "1");
        user.setString("List", "b", "2");

        // A second instance reads the values, so each setter must already have written to the
        // file.
        ConfigFile again = new ConfigFile();
        again.load(dir + "user.ini");
        // The section and key are looked up in other cases than they were written in.
        assertEquals(3, again.getInt("read", "RepeatMode", 1));
        List<String> items = new ArrayList<>(Arrays.asList("kept"));
        // The two new lines are appended after "kept", the count returned is 2, and existing
        // entries stay in the list.
        assertEquals(2, FileCls.readConfigItems(dir + "user.ini", "List", items));
        assertEquals(Arrays.asList("kept", "a = 1", "b = 2"), items);
        // A missing section or a missing file returns 0 and leaves the list as it was.
        assertEquals(0, FileCls.readConfigItems(dir + "user.ini", "Missing", items));
        assertEquals(0, FileCls.readConfigItems(dir + "none.ini", "List", items));
    }

    @Test
    public void kvDicKeepsAReplacedValueInItsFile() {
        KVDic dic = new KVDic();
        // The file does not exist yet; the puts below create it.
        dic.loadFile(dir + "dic.txt");
        dic.put("apple", "1");
        // Replacing a key must update the file too, because only the reload below sees the result.
        dic.put("apple", "2");
        KVDic again = new KVDic();
        again.loadFile(dir + "dic.txt");
        assertEquals("2", again.get("apple"));
    }

    @Test
    public void thumbnailIsReadFromUnderTheBasePath() {
        FileCls.makeDirs(dir + "icons");
        anUtils.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), dir + "icons/a.png");
        // The relative path is read from under the base directory and scaled toward the requested
        // 20 × 20 size.
        assertNotNull(anUtils.loadThumbnail("icons/a.png", 20, 20));
    }
}
