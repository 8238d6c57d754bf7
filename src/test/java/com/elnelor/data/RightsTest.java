/*
 * Checks that LocalDatabase.isAllowedByGroup allows a book only when its group's mask sets the bit
 * at the book's position in that group's list. The data files are written to a temporary folder
 * before each test.
 */
package com.elnelor.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnelor.ai.AppData;
import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RightsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        String dir = tmp.getRoot().getPath() + "/";
        // Resources, the data directory and both the root and config file names point at the
        // temporary folder, so the rights come only from the files written below.
        anUtils.setResources(RuntimeEnvironment.getApplication().getResources(), "com.elnelor.ulovelearn", dir);
        AppData.dataDir = dir;
        AppData.rootFile = "rights_root.txt";
        AppData.configFile = "rights_root.txt";
        FileCls.writeText(dir + "main_book.txt", "[AppInfo]\r\nreview = 0");
        FileCls.writeText(dir + "rights_root.txt", "[GroupId]\r\nenabc=enabc1a,enabc1b,enabc2a");
    }

    @Test
    public void aBookIsAllowedOnlyWhenItsBitIsSet() {
        LocalDatabase database = new LocalDatabase();
        // 5 is binary 101: positions 0 (enabc1a) and 2 (enabc2a)
        assertTrue(database.isAllowedByGroup("enabc1a", "other,2;enabc,5"));
        // enabc1b sits at position 1, whose bit in 5 is clear, and the other group's entry does
        // not grant it.
        assertFalse(database.isAllowedByGroup("enabc1b", "other,2;enabc,5"));
    }
}
