/*
 * Collects column/value pairs in the order they are added and renders them as one SQL insert or
 * update statement string. Each value is tagged as number or text when it is added. When a
 * statement is built, numbers and the literals NOW(), GETDATE() and NULL are written unquoted;
 * these literals match regardless of case. Other text is wrapped in single quotes, with embedded
 * quotes doubled. Keys, the table name and the where clause go into the string unchanged, and
 * clear empties the list so an instance can be reused.
 */
package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;

/* 依加入的欄位值組出 insert / update SQL 字串
    SQLState sq = new SQLState();
    sq.addValue("wdatetime", "NOW()");  //系統日期
    sq.addValue("wmonth", month);       //數字不加引號
    String insertSql = sq.buildInsertSql(tableName);
    String updateSql = sq.buildUpdateSql(tableName, where);
*/

public class SQLState {

   /**
    * These tags are stored in KeyValue.count and decide whether a value may be written unquoted.
    */
   static int TYPE_STRING = 1;
    static int TYPE_NUMBER = 0;

    /**
     * The list order becomes the column order in both statements, and a key added twice appears
     * twice.
     */
    private List<KeyValue> entries = new ArrayList<>();


     public void clear() {
        entries.clear();
    }

    public void addValue(String key, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.key = key;
        keyValue.value = value;
        // Text is tagged as a string, but the builders still leave it unquoted if it spells NOW(),
        // GETDATE() or NULL.
        keyValue.count = TYPE_STRING;
        entries.add(keyValue);
    }

    public void addValue(String key, int value) {
        KeyValue keyValue = new KeyValue();
        keyValue.key = key;
        // The int becomes its decimal text, for example 42 -> "42", and is later written without
        // quotes.
        keyValue.value = "" + value;
        keyValue.count = TYPE_NUMBER;
        entries.add(keyValue);
    }


    public String buildInsertSql(String tableName) {
        List<String> items = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            KeyValue keyValue = entries.get(i);
            String value = keyValue.value;
            // Because the comparison ignores case, text "now()" is also left unquoted, just like a
            // number.
            if (keyValue.count == TYPE_NUMBER || value.equalsIgnoreCase("NOW()") || value.equalsIgnoreCase("GETDATE()")) { //NOW() 符合SQL日期  MysqI=NOW() / SQLServer=GETDATE()
                items.add(value);   // 保留為數字或者 NOW()
            } else {
                if (value.equalsIgnoreCase("NULL"))  {
                    items.add(value);   // 保留為NULL
                } else {
                    // For example, O'Neil becomes 'O''Neil'.
                    items.add(quoteString(value));
                }
            }
            keys.add(keyValue.key);
        }
        return String.format("insert into %s (%s) values(%s)",
                tableName, StrCls.joinList(keys, ",", keys.size()),
                StrCls.joinList(items, ",", items.size()));
    }

    /**
     * Builds key=value pairs with the same quoting rules as the insert. where is appended as
     * given, and the result ends with a trailing space.
     */
    public String buildUpdateSql(String tableName, String where ) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            KeyValue keyValue = entries.get(i);
            String value = keyValue.value;
            String data;
            if (keyValue.count == TYPE_NUMBER || value.equalsIgnoreCase("NOW()") || value.equalsIgnoreCase("GETDATE()")) {  //NOW() 符合SQL日期  MysqI=NOW() / SQLServer=GETDATE()
                data = String.format("%s=%s", keyValue.key, value);  // 保留為數字 或者 NOW()
            } else {
                if (value.equalsIgnoreCase("NULL"))  {
                    data = String.format("%s=%s", keyValue.key, value);  // 保留為NULL
                } else {
                    data = String.format("%s=%s", keyValue.key, quoteString(value));
                }
            }
            items.add(data);
        }
        return String.format("update %s set %s where %s ",
                tableName, StrCls.joinList(items, ",", items.size()),
                where);
    }

    /**
     * Doubling each single quote keeps it inside the literal. For example, it's -> 'it''s'.
     */
    private static String quoteString(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

}
