/*
 * A feedback screen whose text box doubles as a command line. onCreate fills the box from the root
 * data file in export mode, else from passed text, else with a test line when AppData.isTest. On
 * submit, export mode writes the whole text back to that file. Otherwise the first word picks a
 * command: most change settings or delete files and then end the process with System.exit, "show"
 * keeps the screen open, and any other text shows a hint and closes the screen.
 */
package com.elnelor.ulovelearn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnelor.ai.AppData;
import com.elnelor.ai.PostData;
import com.elnelor.common.CacheDB;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

public class SuggestActivity extends fsActivity {

    Button btnBack;
    Button btnSubmit;
    TextView textHint;
    TextView textQQ;
    EditText editSuggest;

    /**
     * Set from param1 through StrCls.isTrueString; when true, the box edits the root data file
     * instead of taking commands.
     */
    boolean exportMode = false;

    String initialText = "";

    DebugCls logger;
    LocalDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        btnBack =findViewById(R.id.btnBack);
        btnSubmit =findViewById(R.id.btnSubmit);
        textHint =findViewById(R.id.textHint);
        textQQ =findViewById(R.id.textQQ);
        editSuggest = findViewById(R.id.editSuggest);
        btnBack.setOnClickListener(this.backListener);
        btnSubmit.setOnClickListener(this.submitListener);

        database = GlobalCache.localDatabase;
        logger = GlobalCache.debugLog;

        textHint.setText("");

        readParams();

        exportMode = StrCls.isTrueString(param1);
        initialText = param2;

        // Export mode wins over passed text, and passed text wins over the test line.
        if (this.exportMode) {
            String rootText = FileCls.readText(AppData.dataDir +
                    AppData.rootFile);
            this.editSuggest.setText(rootText);
        } else if (!StrCls.isEmpty(this.initialText)) {
            this.editSuggest.setText(this.initialText);
        } else if (AppData.isTest) {
            this.editSuggest.setText(String.format("test %s/%s", AppData.rootPath, AppData.rootFile));
        }

        // textQQ shows the "Suggest" app info until "show root" replaces it with the root path.
        String text = AppData.getAppInfo("Suggest");
        this.textQQ.setText(text);
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String input = editSuggest.getText().toString().trim();

                if (StrCls.isEmpty(input)) return;

                // Words are split at spaces, and the command word is compared without case, so
                // "Exit" matches "exit".
                String[] args = StrCls.splitPadded(input, " ", 10);
                String command = args[0];

                // Checked first, so in export mode any text, even one starting with a command
                // word, is saved as the file before the process ends.
                if (exportMode) {
                    FileCls.writeText(AppData.dataDir +
                            AppData.rootFile, input);
                    System.exit(0);
                }
                else if (StrCls.compareIgnoreCase(command,"exit")==0) {
                    System.exit(0);
                }
                else if (StrCls.compareIgnoreCase(command,"set")==0) {
                    // "set hwp8" stores that word under "termctrl" in the database and exits
                    // before the config write below.
                    if (StrCls.compareIgnoreCase(args[1], "hwp8") == 0) {
                        database.setSystemString("termctrl", args[1]);
                        System.exit(0);
                    }
                    // E.g. "set app.ini Sec Key Val" passes dataDir plus "app.ini", then "Sec",
                    // "Key" and "Val".
                    FileCls.writeConfigValue(AppData.dataDir + args[1], args[2],
                            args[3], args[4]);
                }
                else if (StrCls.compareIgnoreCase(command,"reset")==0) {
                    // Clears VIP state, the run cache, database files and five cache files, the
                    // root file among them, before exiting.
                    AppData.clearVip();
                    AppData.clearRunCache();
                    database.clearFiles();
                    CacheDB.deleteFile("mybook.ini");
                    CacheDB.deleteFile("MannualOpen.ini");
                    CacheDB.deleteFile("vip.ini");
                    CacheDB.deleteFile("user.ini");
                    CacheDB.deleteFile(AppData.rootFile);
                    System.exit(0);
                }
                else if (StrCls.compareIgnoreCase(command,"ulove")==0) {
                    AppData.enableManualOpen();
                    System.exit(0);
                }
                else if (StrCls.compareIgnoreCase(command,"test")==0) {
                    // The test flag is stored every time; a second word other than "1" is taken as
                    // a path and stored as its parent path and file name.
                    database.setSystemString("test", "1");
                    if (!StrCls.isSameString(args[1], "1")) {
                        String rootPath = FileCls.getParentPath(args[1], false);
                        String rootFile = FileCls.getFileName(args[1]);
                        database.setSystemString("rootPath", rootPath);
                        database.setSystemString("rootFile", rootFile);
                    }
                    System.exit(0);
                }
                else if (StrCls.compareIgnoreCase(command,"rootPath")==0) {
                    // Unlike "test", these commands store the value through AppData.saveCache
                    // under "System", not in the database.
                    AppData.saveCache("System","rootPath",args[1]);
                    System.exit(0);
                }
                else if (StrCls.compareIgnoreCase(command,"rootFile")==0) {
                    AppData.saveCache("System","rootFile",args[1]);
                    System.exit(0);
                }
                else if (StrCls.compareIgnoreCase(command,"show")==0) {
                    // Both known "show" targets return early so the screen stays open; "show" with
                    // any other word falls through to finish.
                    if (StrCls.isSameString(args[1], "root")) {
                        textQQ.setText(AppData.rootPath + "/" + AppData.rootFile);
                        return;
                    }
                    else if (StrCls.isSameString(args[1], "log")) {
                        // The log file is named by the user key under dataDir; its text fills the
                        // box and is also copied to the clipboard.
                        String logText = FileCls.readText(AppData.dataDir + AppData.getUserKey() + ".log");
                        editSuggest.setText(logText);
                        copyToClipboard(logText);
                        showToast("日志复制成功");
                        return;
                    }
                }
                else {
                    textHint.setText("留言成功");
                }

                finish();
            }
            catch (Exception ex) {
                // Any exception, such as one from a file write, is printed, and the screen stays
                // open because finish is not reached.
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                System.exit(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only post-response messages are handled; msg.obj must be a String, or the cast
                // throws and the catch prints it.
                if (msg.what == PostData.MSG_POST_RESPONSE) {
                    handlePostResponse((String)msg.obj);
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        };
    };

      void handlePostResponse(String s)
    {
        GlobalCache.debugLog.log("onPostDataResp:"+ s);

    }
}
