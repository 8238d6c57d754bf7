/*
 * String dictionary loaded from a "key|value" file or from a cached "key=value" section. Writes
 * through put or addIfAbsent are appended to the loaded file, never rewritten. A later line for
 * the same key overrides an earlier one when loading, so the newest appended value wins on reload.
 */
package com.elnelor.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KVDic {
    private final Map<String, String> map = new HashMap<>();
    String filePath;

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void loadFile(String path) {
        filePath = path;
        List<String> lines = new ArrayList<>();
        FileCls.readLines(path, lines);
        for (int i = 0; i < lines.size(); i++) {
            String[] parts = StrCls.split(lines.get(i), "|");
            if (parts.length < 2) {
                continue;
            }
            // Only the first two "|" fields are used, trimmed; any further fields are ignored.
            map.put(parts[0].trim(), parts[1].trim());
        }
    }

    /**
     * Splits each line at its first "=" and skips lines with no key. Unlike loadFile it leaves
     * filePath unchanged, so later writes are not persisted unless a file was loaded.
     */
    public void loadFromCache(String cacheName, String section) {
        List<String> lines = CacheDB.getSection(cacheName, section);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int eqIdx = StrCls.indexOf(line, "=");
            if (eqIdx <= 0) {
                continue;
            }
            String key = StrCls.substringLength(line, 0, eqIdx);
            String value = "";
            if (eqIdx < line.length() - 1) {
                value = StrCls.substringLength(line, eqIdx + 1, line.length() - eqIdx - 1);
            }
            map.put(key.trim(), value.trim());
        }
    }

    public String get(String key) {
        String val = map.get(key);
        // A missing key and a stored empty value both come back as "".
        if (StrCls.isEmpty(val)) {
            return "";
        }
        return val;
    }

    /**
     * Stores only when the current value is empty, and appends the untrimmed key and value to the
     * file when one was loaded.
     */
    public void addIfAbsent(String key, String value) {
        if (StrCls.isEmpty(get(key))) {
            map.put(key.trim(), value.trim());
            if (!StrCls.isEmpty(filePath)) {
                FileCls.appendLine(filePath, key + "|" + value);
            }
        }
    }

    /**
     * Both branches store the trimmed pair and append a new line to the file, so repeated puts
     * grow the file.
     */
    public void put(String key, String value) {
        if (StrCls.isEmpty(get(key))) {
            map.put(key.trim(), value.trim());
            if (!StrCls.isEmpty(filePath)) {
                FileCls.appendLine(filePath, key + "|" + value);
            }
        } else {
            map.remove(key);
            map.put(key.trim(), value.trim());
            if (!StrCls.isEmpty(filePath)) {
                FileCls.appendLine(filePath, key + "|" + value);
            }
        }
    }
}
