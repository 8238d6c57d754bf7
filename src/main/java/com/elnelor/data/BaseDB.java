/*
 * Keeps a set of text tables (purchases, transaction log, products, shops, suggestions) and three
 * stores of settings. init records the identity fields, sets the shared data directory, then for
 * each table ensures the file layout, registers the table, loads it and selects its section. Later
 * operations find a registered table by case-insensitive name; record changes are synchronized on
 * the instance. System settings live in the AppData cache, user settings in user.ini, and account
 * settings in account_config.ini with the routine as section.
 */
package com.elnelor.data;

import com.elnelor.ai.AppData;
import com.elnelor.common.CTextDB;
import com.elnelor.common.ConfigFile;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;

import java.util.ArrayList;
import java.util.List;

public class BaseDB {
    /**
     * Shared by all instances and joined directly to file names, so it must end with a path
     * separator.
     */
    static public      String       dataDir = "";

    /**
     * Tables in registration order; findTable, clearFiles and getFlaggedTableNames walk this list.
     */
    List<CTextDB>     tables   = new ArrayList<>();
    CTextDB           productTable = new CTextDB(),
            purchaseTable = new CTextDB(),
            shopTable = new CTextDB();
    CTextDB              transLogTable = new CTextDB();
    CTextDB              suggestTable = new CTextDB();
    ConfigFile           sysConfig = new ConfigFile();
    public String        userName;
    public String        appId;
    String               shopId;
    String               sessionKey;
    int                  sysLevel;
    public String        locale;
    String               accountConfigFile = "account_config.ini";

    void addTable(CTextDB table) {
        if (table != null)   tables.add(table);
    }

    protected void init(String workDir, String shopID, String custID, String countryCode, String purchaseID, String clientLocale, String userID, int userLevel) {
        BaseDB.dataDir = workDir;
        shopId  = shopID;
        appId   = custID;
        locale  = clientLocale;
        userName = userID;
        sysLevel  = userLevel;
        sysConfig.setFilePath(workDir+"sysconfig.ini");

        // Each checked table has its layout verified or written before loading. The boolean result
        // is ignored, so loading proceeds either way.
        checkTable(workDir+ "Purchase.ini", "Purchase", "TransId,ProductId,Golden,Price,Profit,AppName,UserName,TransTime,Memo,Status");
        addTable(purchaseTable);
        purchaseTable.load(workDir + "Purchase.ini");		purchaseTable.selectSection("Purchase");

        checkTable(workDir+ "TransLog.ini", "TransLog", "UserName,AppName,Operate,addGolden,Golden,TransID,Memo");
        addTable(transLogTable);
        transLogTable.load(workDir + "TransLog.ini");		transLogTable.selectSection("TransLog");

        // The product and shop tables are loaded as they are, with no layout check.
        addTable(productTable);
        productTable.load(workDir + "product.ini");		productTable.selectSection("Product");
        addTable(shopTable);
        shopTable.load(workDir + "shop.ini");		shopTable.selectSection("Shop");

        checkTable(workDir + "Suggest.ini", "Suggest", "UserName,AppName,Msg");
        addTable(suggestTable);
        suggestTable.load(workDir + "Suggest.ini");		suggestTable.selectSection("Suggest");
        // Marks the suggestion table so getFlaggedTableNames reports it.
        suggestTable.flagged = true;
        suggestTable.readOnly = true;
    }

    boolean checkTable(String tableFile, String tableName, String tableFields) {
        return checkTableWithDefault(tableFile, tableName, tableFields, "");
    }

    /**
     * Loads the file into a throwaway table and returns true only when the section exists and its
     * field names match tableFields. When the load fails or the section is missing, it adds a
     * record with the expected fields and defaultRecord and returns false.
     */
    boolean checkTableWithDefault(String tableFile, String tableName, String tableFields, String defaultRecord)	{
        CTextDB table = new CTextDB();

        if (!table.load(tableFile)) {
            table.addRecord(tableName, tableFields, defaultRecord);
            return false;
        }

        if (!table.selectSection(tableName)) {
            table.addRecord(tableName, tableFields, defaultRecord);
            return false;
        }
        // The last four columns are left out of the comparison. With 14 fields, the first 10 are
        // joined with commas, matching the 10 names given for Purchase.
        String  fieldNames = StrCls.joinArray(table.fields, ",", table.fieldCount - 4);
        if (!fieldNames.equals(tableFields)) {
            table.addRecord (tableName, tableFields, defaultRecord);
            // On a layout mismatch, the expected layout is added and the section is then removed.
            table.removeSection();
            return false;
        }
        return true;
    }

    public void clearFiles() {
        // Files are named tableName + ".ini" in dataDir. account_config.ini is not deleted.
        for (int i = 0; i < tables.size(); i++)     FileCls.deleteFile(dataDir + tables.get(i).tableName + ".ini");
        FileCls.deleteFile(dataDir + "user.ini");
        FileCls.deleteFile(dataDir + "sysconfig.ini");
    }

    CTextDB findTable(String tableName) {
        for (int i = 0; i < tables.size(); i++){
            CTextDB table = tables.get(i);
            if (StrCls.compareIgnoreCase(table.tableName, tableName) == 0)
                return table;
        }
        return null;
    }

    /**
     * The caller's array must hold every flagged table. The return value is the count filled; with
     * only the suggestion table flagged, it is 1.
     */
    int getFlaggedTableNames(String [] tableNames) {
        int  i, j = 0;
        for (i = 0; i < tables.size(); i++)
            if (tables.get(i).flagged) {
                tableNames[j] = tables.get(i).tableName;
                j ++;
            }
        return j;
    }

    /**
     * Returns "" for an unknown table or when no record is read.
     */
    synchronized public String fetchRecord(String tableName) {
        String recordText, userList, recordID, entry, length;
        CTextDB table = findTable(tableName);
        if (table == null)   return "";
        recordText = table.readRecord();
        if (recordText.equals(""))  return "";
        // The record is split into at least 10 parts: text, user list, record id, entry and length
        // occupy the first five.
        String [] parts = StrCls.splitPadded(recordText, CTextDB.recordSeparator, 10);
        recordText = parts[0];
        userList = parts[1];
        recordID = parts[2];
        entry = parts[3];
        length = parts[4];
        // A record whose RecID field does not match its embedded id is deleted and yields "".
        if (!table.checkField("RecID", recordID))     {
            table.deleteRecord(recordID);
            return "";
        }
        // The parts are rejoined with the field separator, and the table's tail is appended.
        return recordText + CTextDB.fieldSeparator + userList + CTextDB.fieldSeparator + recordID +
                CTextDB.fieldSeparator + entry + CTextDB.fieldSeparator + length + CTextDB.fieldSeparator + table.tail;
    }

    synchronized void removeRecord (String tableName, String recordID) {
        CTextDB table = findTable(tableName);
        if (table != null) {
            table.deleteRecord(recordID);
            // If a TransLog record still matches after deletion, the file is saved with flagged
            // cleared. flagged is then set to true whatever it was before.
            if ((tableName.equalsIgnoreCase("TransLog")) && (table.checkField("RecID", recordID))) {
                table.flagged = false;	table.saveFile();	table.flagged = true;
            }
        }
    }

    synchronized void removeEntry (String tableName, String recordID) {
        CTextDB table = findTable(tableName);
        if (table != null)   table.removeEntry(recordID);
    }

    synchronized void updateField(String tableName, String fieldName, String recordText) {
        CTextDB table = findTable(tableName);
        if (table == null) return;
        table.updateRecord(tableName, fieldName, recordText) ;
    }

    /**
     * Changes the field only when the current record's keyField equals keyValue. saveFile is
     * passed to writeChanges.
     */
    synchronized void updateFieldIf(String tableName, String fieldName, String fieldValue, String keyField, String keyValue, boolean saveFile) {
        CTextDB table = findTable(tableName);
        if (table == null)   return;
        if (table.checkField(keyField, keyValue))    {
            table.setField(fieldName, fieldValue);
            table.writeChanges(saveFile);
        }
    }

    void compactTable(String tableName) {
        CTextDB table = findTable (tableName);
        if (table == null)   return;
        // Clears all records, then commits the emptied table.
        table.clearRecords(); table.commit();
    }

    public String getSystemString(String itemName, String defaultValue) {
        // System settings go to the AppData cache under "System", not to sysconfig.ini.
        return AppData.getCache("System", itemName, defaultValue);
    }

    public int  getSystemInt(String itemName, int defaultValue) {
        return AppData.getCacheInt("System", itemName, defaultValue);
    }

    public void setSystemString(String itemName, String itemValue) {
        AppData.saveCache("System", itemName, itemValue);
    }

    public void setSystemInt(String itemName, int itemValue){
        AppData.saveCacheInt("System", itemName, itemValue);
    }

    public String getUserString(String itemName, String defaultValue) {
        // User settings are read from and written to dataDir/user.ini, under the section "System".
        return FileCls.readConfigString(dataDir + "user.ini", "System", itemName, defaultValue);
    }

    public void setUserString(String itemName, String itemValue) {
        FileCls.writeConfigValue(dataDir + "user.ini", "System", itemName, itemValue);
    }

    public int  getUserInt(String itemName, int defaultValue) {
        return FileCls.readConfigInt(dataDir + "user.ini", "System", itemName, defaultValue);
    }

    public void setUserInt(String itemName, int itemValue) {
        FileCls.writeConfigValue(dataDir + "user.ini", "System", itemName, itemValue);
    }

    public String getConfigString(String routine, String itemName, String defaultValue) {
        return FileCls.readConfigString(dataDir + accountConfigFile, routine, itemName, defaultValue);
    }

    public void setConfigString(String routine, String itemName, String itemValue) {
        FileCls.writeConfigValue(dataDir + accountConfigFile, routine, itemName, itemValue);
    }

    public int  getConfigInt(String routine, String itemName, int defaultValue) {
        return FileCls.readConfigInt(dataDir + accountConfigFile, routine, itemName, defaultValue);
    }

    public void setConfigInt(String routine, String itemName, int itemValue) {
        FileCls.writeConfigValue(dataDir + accountConfigFile, routine, itemName, itemValue);
    }
}
