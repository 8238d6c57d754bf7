/*
 * Holds one table in memory: field names, per-field encode flags and rows of string cells, plus a
 * cursor (rowIndex, currentRow) and a pending buffer for edits. Callers position the cursor with
 * seek, moveFirst or findRow, read with getString, fill pendingRow through setValue, then commit
 * with appendRow or updateRow, which save the owner FileDB while autoSave is on. Any seek,
 * including the one inside isEnd, clears the pending buffer, so values must be set after
 * positioning the cursor.
 */
package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTable{
    /**
     * Shared by every table; a cell holding this character splits into two cells on the next load.
     */
    public static String separator="|";
    private static int defaultSize = 50;

    FileDB owner;
    public String name;     //表名
    boolean autoSave;       //保存表文件

    Row currentRow;
    public int rowIndex;    //当前行
    public int fieldCount;  //字段数

    /**
     * Sized 50, so a table holds at most that many fields.
     */
    String[] fieldNames=new String[defaultSize];
    int[] fieldEncoded=new int[defaultSize];        //加密标志
    /**
     * Keys are lower-cased names, which makes field lookups ignore case; for a repeated name the
     * later index wins.
     */
    Map<String,Integer> fieldIndexMap = new ConcurrentHashMap<String,Integer>();

    Row pendingRow = new Row(FileTable.defaultSize);
    List<Row> rows=new ArrayList<Row>();

    public int rowCount(){return rows.size();}

    public FileTable(FileDB owner, String name){
        super();
        this.owner=owner;
        this.name=name;
        this.autoSave=true;
    }

    //设置字段定义
    public void setFields(String fields){
        String[] ss=StrCls.split(fields,",");
        for(int j=0; j<ss.length; j++){
            fieldNames[j]=ss[j];
            fieldIndexMap.put(fieldNames[j].toLowerCase(), j);
        }
        fieldCount = ss.length;
    }

    public void setFieldEnc(String encs){
        String[] ss=StrCls.split(encs,",");
        for(int j=0; j<ss.length; j++){
            fieldEncoded[j]=StrCls.parseIntSafe(ss[j]);
        }
    }

    //添加表的一行内容(fields已经更新！)
    public void addRow(String text) {
        Row row=new Row();
        // Cells come from splitting on the separator, so a row may hold fewer or more cells than
        // fieldCount.
        row.values = StrCls.split(text, separator);
        for(int j=0; j<row.values.length; j++) {
            if(fieldEncoded[j]==1) {
                // Encoded cells are decrypted on load and kept plain in memory.
                row.values[j]= StrCls.decryptText(row.values[j],"");
            }
        }
        rows.add(row);
    }

    public boolean moveFirst(){
        return seek(0);
    }

    boolean resetRow(){
        return seek(0);
    }

    public boolean seek(int index) {
        // An index at or past the end returns false and leaves the cursor and buffer untouched.
        if(index>=rows.size()) return false;
        if(index<0) rowIndex=0; else rowIndex=index;
        currentRow=rows.get(index);
        pendingRow.clear();      //更新数据缓冲区
        return true;
    }

    String currentRowText(){
        if(rowIndex<0 || rowIndex>=rows.size()) return "";
        if(currentRow==null) return "";
        return StrCls.joinArray(currentRow.values, separator);
    }

    public boolean isEnd(){
        // True once rowIndex is past the last row; otherwise it re-seeks the current row, which
        // reloads currentRow and clears pending edits.
        return !seek(rowIndex);
    }

    public void next(){rowIndex++;}

    int indexOfField(String key) {
        Integer index = fieldIndexMap.get(key.toLowerCase());
        if(index!=null) return index;
        return -1;
    }


    //返回字符串
    public String getString(String field){
        if(rowIndex<0 || rowIndex>=rows.size()) return "";
        int index = indexOfField(field);
        // Unknown fields, cells past a short row's end and null cells all read as "".
        if(index<0 || index>=currentRow.values.length) return "";
        if(currentRow.values[index]==null) return "";

        return currentRow.values[index];
    }

    //返回整数
    public int getInt(String field){
        return StrCls.parseIntSafe(getString(field));
    }

    //设置字段内容（应该是次级缓冲，与数据库无关）
    public void setValue(String field, String value){
        if(value==null) value="";
        int index =indexOfField(field);
        // Unknown fields are ignored; null becomes "" here but not in the int-indexed overload.
        if(index<0 || index>=fieldCount) return ;
        pendingRow.setCell(index, value);
    }

    public void setValue(int index, String value){
        if(index<0 || index>=fieldCount) return ;
        pendingRow.setCell(index, value);
    }

    public void setValue(String field, int value){
        setValue(field, Integer.toString(value));
    }

    //追加数据
    public int appendRow(){
        // The new row's index becomes the cursor index and the return value: with 3 rows it is 3.
        // currentRow is not moved and the pending buffer is not cleared.
        rowIndex=rowCount();
        Row row=new Row();
        row.values=new String[fieldCount];

        for(int j=0; j<fieldCount; j++){
            // A field never set is stored as "", not written to the file as "null". Encoded fields
            // stay plain here, as addRow leaves them; FileDB.save encrypts them in the file.
            row.values[j]=pendingRow.values[j]==null?"":pendingRow.values[j];
        }

        rows.add(row);
        if(autoSave) this.save();
        return rowIndex;
    }

    //修改字段(当前行)(非加密字符串）
    public boolean updateRow() {
        for(int j = 0; j< fieldCount; j++){
            // Only cells set since the last seek are copied; the rest keep their values.
            if(pendingRow.values[j]!=null){
                currentRow.values[j]=pendingRow.values[j];
            }
        }
        if(autoSave) this.save();
        return true;
    }

    //删除当前行
    public boolean deleteRow(){
        // Not saved; rowIndex now points at the row that followed.
        rows.remove(rowIndex);
        return true;
    }

    //删除所有行
    public boolean clearRows(){
        rows.clear();
        return true;
    }


    public void save(){
        owner.save();
    }

    //根据索引字段查找，成功则当前指针指向查找位置
    public boolean findRow(String indexField, String indexValue){
        int index = this.indexOfField(indexField);
        if(index<0) return false;

        // Rows hold encoded columns decrypted, so the plain value is matched. All matching ignores
        // case, and a missing cell matches "".
        // On success the cursor stays on the match; otherwise it ends past the last row.
        for(resetRow(); !isEnd(); next()){
            if(getString(indexField).equalsIgnoreCase(indexValue)){
                return true;
            }
        }
        return false;
    }

    public boolean findRow(String indexField1, String indexValue1, String indexField2, String indexValue2){
        int index1 = indexOfField(indexField1);
        if(index1<0) return false;

        int index2 = this.indexOfField(indexField2);
        if(index2<0) return false;

        for(resetRow(); !isEnd(); next()){
            if(getString(indexField1).equalsIgnoreCase(indexValue1) &&
                    getString(indexField2).equalsIgnoreCase(indexValue2)){
                return true;
            }
        }
        return false;
    }

    public boolean contains(String table, String indexField, String indexValue){
        if(this.findRow(indexField, indexValue)) return true;
        return false;
    }
}
