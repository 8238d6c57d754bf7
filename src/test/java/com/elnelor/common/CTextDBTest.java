/*
 * Exercises CTextDB, a table store held in an ini-style text file. Each section is a table: a
 * Fields line names the columns and numbered rows hold values separated by "|". The first test
 * opens, seeks, appends and reopens the file through both sets of method names. The second test
 * checks that a column marked at creation is stored encrypted on disk yet compared as plain text
 * in memory.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CTextDBTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsFindsAppendsAndSaves() {
        String path = tmp.getRoot().getPath() + "/x_wordlessoninfo.txt";
        // Row 2 has only a Name value, so its Split column is missing.
        FileCls.writeText(path, "[Lesson]\r\nFields = Name,Split\r\n0 = Unit 1|3\r\n1 = Unit 2|7\r\n2 = Unit 5");
        CTextDB db = new CTextDB();
        assertTrue(db.open(path));
        assertTrue(db.selectSection("Lesson"));
        // Lower-case "unit 2" finds the row holding "Unit 2" at index 1, and getField takes a
        // lower-case column name, so both matches ignore case.
        assertTrue(db.seek("Name", "unit 2"));
        assertEquals(1, db.rowIndex);
        assertEquals("7", db.getField("split"));
        assertFalse(db.seek("Split", "9"));

        db.setFieldValue("Name", "Unit 3");
        // The new row gets index 3, after rows 0 to 2, and is written to the file, which the
        // reopen below depends on.
        db.appendRecord();
        assertEquals(3, db.rowIndex);
        assertEquals("Unit 3", db.getField("Name"));

        CTextDB reopened = new CTextDB();
        reopened.openFile(path);
        reopened.selectTable("Lesson");
        assertTrue(reopened.locate("Name", "Unit 3"));
        // Split was never set on the appended row, so it reads back empty.
        assertEquals("", reopened.getFieldValue("Split"));
        assertTrue(reopened.locate("Name", "Unit 1"));
        assertFalse(reopened.locate("Name", "Unit 4"));
    }

    @Test
    public void anEncodedFieldIsPlainInMemoryAndEncryptedInTheFile() {
        String path = tmp.getRoot().getPath() + "/x_enc.txt";
        CTextDB db = new CTextDB();
        db.open(path);
        // The third argument marks the columns; the test expects the second column, Code, to be
        // encrypted in the file.
        db.createTable("User", "Name,Code", "0,1");
        db.setFieldValue("Name", "tom");
        db.setFieldValue("Code", "secret");
        db.appendRecord();
        assertTrue(db.seek("Code", "secret"));
        // The seek above works in memory while the file holds no plain "secret", so values are
        // encoded only when written.
        assertFalse(FileCls.readText(path).contains("secret"));

        CTextDB reopened = new CTextDB();
        reopened.open(path);
        reopened.selectTable("User");
        assertTrue(reopened.seek("Code", "secret"));
        assertEquals("tom", reopened.getField("Name"));
    }
}
