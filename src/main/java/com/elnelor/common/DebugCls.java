package com.elnelor.common;

import android.util.Log;

/**
 * 调试日志: each log line is appended to the log file, or goes to logcat when no file is given.
 */
public class DebugCls {
    String logPath;

    public DebugCls(String logPath) {
        this.logPath = logPath;
    }

    public void log(String text) {
        if (StrCls.isEmpty(logPath)) Log.d("DebugCls", text);
        else FileCls.appendLine(logPath, String.format("[%s] %s", StrCls.formatUnixTime(StrCls.unixTimeSeconds()), text));
    }
}
