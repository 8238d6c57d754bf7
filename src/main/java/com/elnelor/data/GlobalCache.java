/*
 * Holds process-wide static settings and shared singletons. ExamDatabase.initialize reads
 * localDatabase from here, so it must be assigned before that call.
 */
package com.elnelor.data;

import com.elnelor.ai.PostData;
import com.elnelor.common.DebugCls;

public class GlobalCache {
    public static boolean autoSave = true;
    public static int retryCount = 4;
    public static boolean verbose = true;
    public static DebugCls debugLog;
    public static boolean enableCache = true;
    public static int maxItems = 1000;
    public static boolean isOffline = false;
    public static boolean isTestMode = false;
    /**
     * Not created here; it stays null until some caller assigns it.
     */
    public static LocalDatabase localDatabase;
    public static PostData primaryPost = new PostData();
    public static PostData secondaryPost = new PostData();
    public static String emptyText = "";
    public static ExamDatabase examDatabase = new ExamDatabase();
}
