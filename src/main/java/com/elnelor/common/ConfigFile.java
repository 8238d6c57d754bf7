/*
 * Binds one file path to FileCls's INI helpers. load only stores the path and reports whether the
 * file exists. listKeys builds on readSectionItems and takes each line's text before "=".
 */
package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;

/**
 * INI配置文件: a path bound to FileCls's INI helpers. Keys match ignoring case; every set goes
 * straight to the file, so save has nothing left to write.
 */
public class ConfigFile {
    /**
     * Empty until load or setFilePath sets it.
     */
    String filePath = "";

    public void setFilePath(String path) { filePath = path; }

    public boolean load(String path) {
        filePath = path;
        // The path is kept even when the file is missing, so later sets still target it.
        return FileCls.fileExists(path);
    }

    public boolean loadFile(String path) { return load(path); }

    //把组内各行（已去空格，不含空行和注释）追加到列表，返回追加的行数；文件或组不存在时返回0
    public int readSectionItems(String section, List<String> items) {
        List<String> lines = new ArrayList<String>();
        // Reading into a local list keeps a failed read from adding anything to the caller's list.
        if (FileCls.readSectionLines(filePath, section, lines) <= 0) return 0;
        items.addAll(lines);
        return lines.size();
    }

    //把组内各设置项名称追加到列表，返回追加的个数
    public int listKeys(String section, List<String> names) {
        List<String> lines = new ArrayList<String>();
        readSectionItems(section, lines);
        int count = 0;
        for (String line : lines) {
            int i = line.indexOf("=");
            // A line without "=" is taken whole as the name; "Volume = 3" gives "Volume".
            names.add((i < 0 ? line : line.substring(0, i)).trim());
            count++;
        }
        return count;
    }

    public int getInt(String section, String key, int defaultValue) {
        return FileCls.readConfigInt(filePath, section, key, defaultValue);
    }

    public void setInt(String section, String key, int value) {
        FileCls.writeConfigValue(filePath, section, key, value);
    }

    public String getString(String section, String key, String defaultValue) {
        return FileCls.readConfigString(filePath, section, key, defaultValue);
    }

    public void setString(String section, String key, String value) {
        FileCls.writeConfigValue(filePath, section, key, value);
    }

    public void save() {
    }
}
