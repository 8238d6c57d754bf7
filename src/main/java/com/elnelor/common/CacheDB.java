/*
 * Keeps a process-wide, in-memory cache of line-based configuration files and of tables built from
 * them, with static helpers that read and write INI-style values through it. Files are held as
 * CacheFile objects and found by a linear name search. getFile loads a file on first use and reads
 * it again whenever its stored size is zero or less. The typed getters and setters turn ints and
 * booleans into strings and pass them to CacheFile's section and key lookups. loadTable reads a
 * section's header keys and rows into a CacheTable, and getTable keeps each built table for later
 * calls.
 */
package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;

public class CacheDB {
    /**
     * Both lists are static, so every caller shares one cache entry per file name and one table
     * per file and section pair.
     */
    private static ArrayList<CacheFile> files = new ArrayList<>();
    private static ArrayList<CacheTable> tables = new ArrayList<>();

    public static int indexOfFile(String name) {
        for (int i = 0; i < files.size(); i++) {
            if (StrCls.isSameString(files.get(i).fileName, name)) return i;
        }
        return -1;
    }

    public static CacheFile createFile(String name, boolean isRaw) {
        CacheFile f = new CacheFile(name, isRaw);
        files.add(f);
        return f;
    }

    /**
     * An entry whose size is zero or below is read again before it is returned; this covers
     * entries after clear and after setValue or setList set the size to -1. A name not yet cached
     * is created, loaded and added.
     */
    public static CacheFile getFile(String name) {
        int idx = indexOfFile(name);
        if (idx >= 0) {
            if (files.get(idx).size <= 0) files.get(idx).load(name, false);
            return files.get(idx);
        }
        return createFile(name, false);
    }

    public static void loadFile(String name, boolean isRaw) {
        int idx = indexOfFile(name);
        if (idx >= 0) files.get(idx).load(name, isRaw);
        else files.add(new CacheFile(name, isRaw));
    }

    /**
     * The cleared entry stays in the list with writes turned off, so later saves through it change
     * only the in-memory lines.
     */
    public static void resetFile(String name) {
        int idx = indexOfFile(name);
        if (idx >= 0) {
            files.get(idx).clear();
            files.get(idx).setWriteEnabled(false);
        } else {
            CacheFile f = new CacheFile(name, false);
            f.clear();
            f.setWriteEnabled(false);
            files.add(f);
        }
    }

    /**
     * The cached entry is cleared but kept in the list, and the copy under the base path is
     * deleted even when the name was never cached.
     */
    public static void deleteFile(String name) {
        int idx = indexOfFile(name);
        if (idx >= 0) files.get(idx).clear();
        FileCls.deleteFile(anUtils.getBasePath() + name);
    }

    public static void refreshFile(String name) {
        int idx = indexOfFile(name);
        if (idx >= 0) files.get(idx).load(name, false);
    }

    public static List<String> getLines(String name) { return getFile(name).lines; }

    public static String getText(String name) { return StrCls.joinList(getFile(name).lines, "\n"); }

    public static void appendLine(String name, String line) { getFile(name).addLine(line); }

    /**
     * A file that is not yet cached is first loaded in raw mode, and then its lines are replaced.
     */
    public static void setLines(String name, List<String> lines) {
        int idx = indexOfFile(name);
        if (idx >= 0) files.get(idx).saveLines(lines);
        else createFile(name, true).saveLines(lines);
    }

    public static List<String> getLinesStripped(String name) {
        List<String> result = getLines(name);
        for (int i = 0; i < result.size(); i++) result.set(i, StrCls.decryptText(result.get(i), name));
        return result;
    }

    public static String getString(String name, String section, String key, String defaultValue) {
        return getFile(name).getValue(section, key, defaultValue);
    }

    public static int getInt(String name, String section, String key, int defaultValue) {
        // The default is passed along as its string form, so a missing key yields whatever
        // parseIntSafe makes of that string.
        return StrCls.parseIntSafe(getString(name, section, key, String.valueOf(defaultValue)));
    }

    public static boolean getBoolean(String name, String section, String key, boolean defaultValue) {
        return StrCls.isTrueString(getString(name, section, key, StrCls.booleanToString(defaultValue)));
    }

    public static void setString(String name, String section, String key, String value) {
        getFile(name).setValue(section, key, value);
    }

    public static void setInt(String name, String section, String key, int value) {
        setString(name, section, key, String.valueOf(value));
    }

    public static void setBoolean(String name, String section, String key, boolean value) {
        setString(name, section, key, StrCls.booleanToString(value));
    }

    public static List<String> getSection(String name, String section) {
        return getFile(name).getSectionLines(section);
    }

    public static void setSection(String name, String section, List<String> lines) {
        getFile(name).setList(section, lines);
    }

    /**
     * The header keys Fields and FieldEnc come from the same section. Rows are that section's
     * lines, minus comments, lines under 2 characters and lines starting with either header key.
     * Chunks come from the section "<section>BigVal".
     */
    public static CacheTable loadTable(String fileName, String section) {
        String strFields = getString(fileName, section, "Fields", "");
        String strFieldEnc = getString(fileName, section, "FieldEnc", "");
        CacheTable table = new CacheTable();
        table.init(fileName, section, strFields, strFieldEnc);

        List<String> rows = getSection(fileName, section);
        for (int i = 0; i < rows.size(); i++) {
            String row = StrCls.trim(rows.get(i));
            if (!StrCls.isEmpty(row) && row.length() >= 2) {
                // A row is kept only when it does not start with "//", "Fields" or "FieldEnc"; for
                // example, "Fields = id,name" is the header line, not a row.
                if (StrCls.indexOfIgnoreCase(row, "//") != 0 &&
                    StrCls.indexOfIgnoreCase(row, "Fields") != 0 &&
                    StrCls.indexOfIgnoreCase(row, "FieldEnc") != 0) {
                    table.addRow(row);
                }
            }
        }
        // Chunks are read from a second section named after this one, so section "Users" gets its
        // chunks from "[UsersBigVal]".
        table.addBigValues(getSection(fileName, section + "BigVal"));
        return table;
    }

    public static int indexOfTable(String fileName, String section) {
        for (int i = 0; i < tables.size(); i++) {
            if (StrCls.isSameString(tables.get(i).fileName, fileName) && StrCls.isSameString(tables.get(i).section, section)) return i;
        }
        return -1;
    }

    /**
     * A table is built once per file and section pair and then reused, so later edits to the
     * section are not seen by a table already in the list.
     */
    public static CacheTable getTable(String fileName, String section) {
        int idx = indexOfTable(fileName, section);
        if (idx >= 0) return tables.get(idx);
        CacheTable table = loadTable(fileName, section);
        tables.add(table);
        return table;
    }
}
