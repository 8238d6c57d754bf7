/*
 * Counts launches in a config value stored in the log file, so that three launches without a
 * normal exit mark the run as crashed. start must be called first: it sets logPath, reads the
 * counter, and below three increments it and writes it back. clearOnExit deletes that file, which
 * also holds the counter. writeLog and clearOnExit do nothing once crashed is set.
 */
package com.elnelor.common;

/* 自動檢查是否連續三次閃退
      用法:
     StartLog s = new StartLog();
     s.start(logPath);
     if (s.crashed) { //閃退
     }else{ // 非閃退
        s.writeLog(text); //用於判斷閃退點
     }
     s.clearOnExit(); //正常結束時清除
*/

public class StartLog {

    public boolean crashed;

    int crashCount;

    String logPath;

    public void start(String logPath) {
        this.logPath = logPath;
        crashCount = FileCls.readConfigInt(logPath, "StartLog", "crashCount", 0);
        // Example: a stored count of 2 is written back as 3; the next start reads 3, sets crashed,
        // and stops incrementing.
        if (crashCount >= 3) {  
            crashed = true;
        } else {   //非閃退
            crashed = false;
            crashCount = crashCount + 1;

            FileCls.writeConfigValue(logPath, "StartLog", "crashCount", crashCount);
        }

    }
 
    public void clear() {
        FileCls.deleteFile(logPath);
    }


    public void writeLog(String text) {
        if (crashed) {
            return;
        }
        FileCls.appendLine(logPath, text);
    }

    public void clearOnExit() {
        if (crashed) {
            return;
        }
        clear(); //正常結束即清除紀錄
    }


    public String readLog() {
        return FileCls.readText(logPath);
    }


}
