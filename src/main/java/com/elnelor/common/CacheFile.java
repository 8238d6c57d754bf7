/*
 * Holds one text file's lines in memory and reads and edits them as INI-style sections of "key =
 * value" lines. load prefers the copy in the data directory and otherwise reads the bundled raw
 * resource. setValue and setList change the line list and then save the whole list back, while
 * addLine appends a single line. Lookups scan the list on every call: findSection finds the header
 * line, and the other methods walk from the line after it up to the next line starting with "[".
 * The writeEnabled flag decides whether saves reach the disk, while the in-memory list changes
 * either way.
 */
package com.elnelor.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheFile {
    private String dataDir = "";
    public String fileName = "";
    /**
     * Holds the file's length in bytes or the raw resource size; a value of zero or less makes
     * CacheDB.getFile reload the file.
     */
    public int size = 0;
    private boolean writeEnabled = true;
    public List<String> lines = new ArrayList<>();

    public CacheFile(String name, boolean isRaw) {
        dataDir = anUtils.getBasePath();
        load(name, isRaw);
    }

    private boolean fileExists(String name) { return FileCls.fileExists(name); }

    private int getFileLength(String name) { return (int) new File(name).length(); }

    private boolean writeFile(String name, String content) {
        if (!writeEnabled) return true;
        FileCls.writeText(name, content);
        return true;
    }

    private void appendFile(String name, String line) {
        if (!writeEnabled) return;
        FileCls.appendLine(name, line);
    }

    private List<String> readLines(String name) {
        List<String> result = new ArrayList<>();
        FileCls.readLines(name, result, true);
        return result;
    }

    public void clear() { lines.clear(); size = 0; }

    /**
     * The raw branch and the fallback read through anUtils instead of the data directory; in this
     * method, only the data-directory branch clears the list before reading.
     */
    public void load(String name, boolean isRaw) {
        fileName = name;
        if (isRaw) {
            anUtils.readRawLines(name, lines);
            size = anUtils.getRawSize(name);
            return;
        }

        // Prefer the copy in the data directory, fall back to the bundled resource
        String path = dataDir + name;
        if (fileExists(path)) {
            lines.clear();
            FileCls.readLines(path, lines, true);
            size = getFileLength(path);
        } else {
            anUtils.readRawLines(name, lines);
            size = anUtils.getRawSize(name);
        }
    }

    public void addLine(String line) {
        lines.add(line);
        appendFile(dataDir + fileName, line);
    }

    /**
     * The list is copied before the write check, so the in-memory lines change even when writes
     * are off. Each line is ended with "\r\n", and the size is then read back from the written
     * file.
     */
    public void saveLines(List<String> newLines) {
        lines = new ArrayList<>(newLines);
        if (!writeEnabled) return;
        StringBuilder result = new StringBuilder();
        for (String line : newLines) {
            result.append(line);
            result.append("\r\n");
        }
        String path = dataDir + fileName;
        writeFile(path, result.toString());
        size = getFileLength(path);
    }

    private boolean isBlankOrComment(String line) {
        if (line.isEmpty()) return true;
        return line.indexOf("//") == 0;
    }

    /**
     * The text between the brackets is trimmed, so "[ Main ]" matches section "Main"; the trimmed
     * line must both start with "[" and end with "]".
     */
    private int findSection(String section) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (!isBlankOrComment(line)
                && line.startsWith("[")
                && line.endsWith("]")
                && section.equals(line.substring(1, line.length() - 1).trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The key is the text before the first "=", so the line "url = a=b" returns "a=b" for key
     * "url". The scan stops at the next header, and a missing section or key returns defaultValue.
     */
    public String getValue(String section, String key, String defaultValue) {
        int idx = findSection(section);
        if (idx < 0) return defaultValue;
        for (int i = idx + 1; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (!isBlankOrComment(line)) {
                if (line.startsWith("[")) break;
                if (line.contains("=")) {
                    int posEq = line.indexOf("=");
                    if (StrCls.isSameString(key, line.substring(0, posEq).trim())) {
                        return line.substring(posEq + 1).trim();
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * An existing key is rewritten in place. A missing key is inserted just before the next
     * header, or appended at the end when the section is the last one. A missing section is added
     * at the end after an empty line.
     */
    public void setValue(String section, String key, String value) {
        int idx = findSection(section);
        if (idx >= 0) {
            boolean found = false;
            for (int i = idx + 1; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (isBlankOrComment(line)) continue;
                if (line.startsWith("[")) {
                    found = true;
                    lines.add(i, key + " = " + value);
                    break;
                }
                if (line.contains("=") && key.equals(line.substring(0, line.indexOf("=")).trim())) {
                    found = true;
                    lines.set(i, key + " = " + value);
                    break;
                }
            }
            if (!found) lines.add(key + " = " + value);
        } else {
            lines.add("");
            lines.add("[" + section + "]");
            lines.add(key + " = " + value);
        }
        saveLines(lines);
        // A size of -1 makes the next CacheDB.getFile call reload the file.
        size = -1;
    }

    public List<String> getSectionLines(String section) {
        int idx = findSection(section);
        if (idx < 0) return new ArrayList<>();
        List<String> result = new ArrayList<>();
        for (int i = idx + 1; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (isBlankOrComment(line)) continue;
            if (line.startsWith("[")) break;
            result.add(line);
        }
        return result;
    }

    public void setList(String section, List<String> values) {
        int idx = findSection(section);
        int i;
        if (idx < 0) {
            lines.add("");
            lines.add("[" + section + "]");
            i = lines.size();
        } else {
            i = idx + 1;
        }
        // Overwrite the section's lines, inserting where the section runs out
        for (int j = 0; j < values.size(); j++) {
            // Lines are overwritten from the line after the header, blank and comment lines
            // included, and new lines are inserted once a header or the end of the list is
            // reached. For example, if [S] holds a and b and the values are just x, then x
            // replaces a and the loop below removes b.
            if (i < lines.size() && !lines.get(i).startsWith("[")) lines.set(i, values.get(j));
            else lines.add(i, values.get(j));
            i++;
        }
        while (i < lines.size() && !lines.get(i).startsWith("[")) lines.remove(i);
        removeEmptyLines();
        saveLines(lines);
        size = -1;
    }

    // Drops empty lines except those directly before a section header
    private void removeEmptyLines() {
        // The loop starts at size minus 2 so that lines.get(i + 1) stays in range; the first and
        // last lines are never removed.
        for (int i = lines.size() - 2; i > 0; i--) {
            if (lines.get(i).isEmpty() && !lines.get(i + 1).startsWith("[")) lines.remove(i);
        }
    }

    public void setWriteEnabled(boolean enabled) { writeEnabled = enabled; }
}
