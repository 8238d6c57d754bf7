/*
 * Checks that rights saved through AppData's setters are reloaded by AppData.init on a fresh
 * start. The test points resources and the data directory at a temporary folder and writes a
 * minimal main_book.txt. It then stores a device right and a movie right and blanks both in-memory
 * fields, so only what was persisted can bring them back.
 */
package com.elnelor.ai;

import static org.junit.Assert.assertEquals;

import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedRightsComeBackOnTheNextStart() {
        String dir = tmp.getRoot().getPath() + "/";
        anUtils.setResources(RuntimeEnvironment.getApplication().getResources(), "com.elnelor.ulovelearn", dir);
        // init expects this book file, with a Root section naming the start file and an AppInfo
        // review value.
        FileCls.writeText(dir + "main_book.txt", "[Root]\r\nrootFile = rights_start.txt\r\n[AppInfo]\r\nreview = 0");
        AppData.dataDir = dir;
        AppData.vipName = "";
        AppData.setDeviceRight("enabc,1");
        AppData.setMovieRight("mv01,301231");
        // Blanking the fields after saving means the asserts below can pass only if init reads the
        // stored copies.
        AppData.deviceRight = AppData.movieRight = "";

        AppData.init("device1");
        assertEquals("enabc,1", AppData.deviceRight);
        assertEquals("mv01,301231", AppData.movieRight);
        // With both rights loaded, the current right is expected to be the device right.
        assertEquals("enabc,1", AppData.getCurrentRight());
    }
}
