package com.elnelor.common;

/* 自動檢查是否連續三次閃退
      用法:
     StartLog s = new StartLog();
     s.start(logDir);
     if (s.crashed) { //閃退
     }else{ // 非閃退
        s.writeLog(text); //用於判斷閃退點
     }
     s.clearOnExit(); //正常結束時清除
*/

public class StartLog {

    public boolean crashed;

    int crashCount;

    String logDir;

    /**
     * Each start adds one to the stored counter until clearOnExit runs. With a stored 2, this
     * start writes 3. The next start reads 3, sets crashed and stops counting.
     */
    public void start(String dataDir) {
        logDir = dataDir;
        crashCount = FileCls.readConfigInt(logDir, "StartLog", "crashCount", 0);
        if (crashCount >= 3) {  
            crashed = true;
        } else {   //非閃退
            crashed = false;
            crashCount = crashCount + 1;

            FileCls.writeConfigValue(logDir, "StartLog", "crashCount", crashCount);
        }

    }
 
    public void clear() {
        FileCls.deleteFile(logDir);
    }


    /**
     * After a detected crash the log is left untouched, so its last lines still show where the app
     * stopped.
     */
    public void writeLog(String text) {
        if (crashed) {
            return;
        }
        FileCls.appendLine(logDir, text);
    }

    public void clearOnExit() {
        if (crashed) {
            return;
        }
        clear(); //正常結束即清除紀錄
    }


    public String readLog() {
        return FileCls.readText(logDir);
    }


}
