/*
 * Wraps one loaded FileDB and a cursor on its selected FileTable, copying the table's name, field
 * names, field count and row index into public fields. The order of use is open, then
 * selectSection or createTable, then seek, moveTo or next to position the cursor, then reading or
 * setting fields and saving. With no table selected, most methods return false or "", or do
 * nothing. Many public methods are aliases that call one another under other names.
 */
package com.elnelor.common;

/**
 * 文本表数据库: one INI-style table file ("[Table]", "Fields = a,b", rows "n = v1|v2") held in a
 * FileDB, with a cursor on the selected FileTable. Every open starts from a fresh FileDB.
 */
public class CTextDB {
    /**
     * Both separators hold the same value, copied from FileTable.separator when the class loads.
     */
    public static String recordSeparator = FileTable.separator;
    public static String fieldSeparator = FileTable.separator;

    /**
     * Starts non-null, so createTable and saveFile have a database even before any open; open
     * replaces it.
     */
    FileDB db = new FileDB();
    /**
     * Null until a table is selected or created; open and removeSection reset it to null.
     */
    FileTable table;

    public String tableName = "";
    public String[] fields = new String[0];
    public int fieldCount;
    /**
     * A copy of table.rowIndex that only selectSection, seek, moveTo, next and appendRecord
     * refresh; deleteRecord does not.
     */
    public int rowIndex;
    public String tail = "";
    public boolean flagged;
    public boolean readOnly;

    //打开数据库文件; false when the file is missing, whose path a later save still uses
    public boolean open(String path) {
        db = new FileDB();
        table = null;
        // Clearing table first keeps a cursor into the previous file's tables from being used on
        // the new one.
        return db.load(path);
    }

    public boolean load(String path) { return open(path); }

    public boolean openFile(String path) { return open(path); }

    //选择表
    public boolean selectSection(String name) {
        // A failed lookup sets table to null, which drops the previous selection, while the public
        // name and field copies keep their old values.
        table = db.findTable(name);
        if (table == null) return false;
        tableName = table.name;
        fields = table.fieldNames;
        fieldCount = table.fieldCount;
        rowIndex = table.rowIndex;
        return true;
    }

    public boolean selectTable(String name) { return selectSection(name); }

    public void createTable(String name, String fieldList, String fieldEnc) {
        FileTable t = new FileTable(db, name);
        t.setFields(fieldList);
        if (!StrCls.isEmpty(fieldEnc)) t.setFieldEnc(fieldEnc);
        db.tables.add(t);
        selectSection(name);
    }

    //查找记录，成功则指向该记录
    public boolean seek(String field, String value) {
        if (table == null) return false;
        boolean found = table.findRow(field, value);
        // Copied even when nothing is found, so rowIndex shows wherever findRow left the cursor.
        rowIndex = table.rowIndex;
        return found;
    }

    public boolean locate(String field, String value) { return seek(field, value); }

    public String getField(String field) { return table == null ? "" : table.getString(field); }

    public String getFieldValue(String field) { return getField(field); }

    public boolean moveTo(int row) {
        if (table == null) return false;
        boolean moved = table.seek(row);
        rowIndex = table.rowIndex;
        return moved;
    }

    public boolean moveFirst() { return moveTo(0); }

    public boolean isAfterLast() { return table == null || table.isEnd(); }

    public boolean isEof() { return isAfterLast(); }

    public void next() {
        if (table == null) return;
        table.next();
        rowIndex = table.rowIndex;
    }

    public void moveNext() { next(); }

    public void setFieldValue(String field, String value) { if (table != null) table.setValue(field, value); }

    public void setFieldValue(String field, int value) { setFieldValue(field, Integer.toString(value)); }

    public void setField(String field, String value) { setFieldValue(field, value); }

    //追加记录并保存文件
    public void appendRecord() {
        if (table == null) return;
        rowIndex = table.appendRow();
    }

    //删除当前记录（保存时写入文件）
    public void deleteRecord() { if (table != null) table.deleteRow(); }

    public void deleteRecord(String recordId) {
        // Records are keyed by their "RecID" field.
        if (seek("RecID", recordId)) deleteRecord();
    }

    public void removeEntry(String recordId) {
        deleteRecord(recordId);
        // Unlike deleteRecord, this writes the file at once.
        saveFile();
    }

    //当前记录字段是否等于给定值
    public boolean checkField(String field, String value) { return getField(field).equals(value); }

    //当前记录的文本，已到末尾则为空
    public String readRecord() { return isAfterLast() ? "" : table.currentRowText(); }

    //写入记录: the table is created when missing, then the file is saved
    public void addRecord(String name, String fieldList, String record) {
        // createTable selects the new table, so table is non-null for addRow; an empty record only
        // creates the table and saves.
        if (!selectSection(name)) createTable(name, fieldList, "");
        if (!StrCls.isEmpty(record)) table.addRow(record);
        saveFile();
    }

    public void updateRecord(String name, String field, String text) {
        // Selecting puts the cursor back on the table's own rowIndex, so the field is set on that
        // row; a missing table writes nothing.
        if (!selectSection(name)) return;
        setFieldValue(field, text);
        writeChanges(true);
    }

    //修改当前记录; save=false keeps the change in memory
    public void writeChanges(boolean save) {
        if (table == null) return;
        table.autoSave = save;
        table.updateRow();
        // Reset to true afterwards, whatever autoSave held before the call.
        table.autoSave = true;
    }

    public void clearRecords() { if (table != null) table.clearRows(); }

    //删除当前表并保存文件
    public void removeSection() {
        if (table == null) return;
        db.tables.remove(table);
        // After this, later calls return their no-table defaults, though tableName and fields
        // still show the removed table.
        table = null;
        saveFile();
    }

    public void saveFile() { db.save(); }

    public void commit() { saveFile(); }
}
