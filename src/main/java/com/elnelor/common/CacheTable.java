/*
 * Holds one section's rows as a forward cursor over "|"-separated cells, with columns named by a
 * comma list of field names. A caller calls first, then loops while isAfterLast is false and calls
 * next after each row, reading cells by field name with getField. isAfterLast also loads the
 * current row into currentRow. Cells whose field encoding is "1" are decrypted on read, and cells
 * starting with "BigVal" are rebuilt from chunk entries held in bigValues.
 */
package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;

public class CacheTable {
    private static final String separator = "|";
    public String section;
    public String fileName;
    private List<String> fieldNames = new ArrayList<>();
    private List<String> fieldEncodings = new ArrayList<>();
    private List<String> rows = new ArrayList<>();
    private List<String> currentRow = new ArrayList<>();
    private List<KVPair> bigValues = new ArrayList<>();
    private int rowIndex = 0;

    public void init(String fileName, String section, String fields, String encodings) {
        this.fileName = fileName;
        this.section = section;
        StrCls.splitTrimmedInto(fields, ",", fieldNames);
        StrCls.splitTrimmedInto(encodings, ",", fieldEncodings);
    }

    /**
     * Each line has the form "key = value", where the key is a chunk name such as "BigVal7-0".
     */
    public void addBigValues(List<String> lines) {
        for (String line : lines) {
            String[] arr = StrCls.splitPadded(line, "=", 2);
            KVPair big = new KVPair(StrCls.trim(arr[0]), StrCls.trim(arr[1]));
            bigValues.add(big);
        }
    }

    public void addRow(String row) { rows.add(row); }

    /**
     * Everything in the first cell up to its first "=" is dropped, so "R1 = 5|Bob" loads as the
     * cells "5" and "Bob". An index out of range leaves currentRow as it was.
     */
    public void loadRow(int index) {
        if (index >= 0 && index < rows.size()) {
            StrCls.splitTrimmedInto(rows.get(index), separator, currentRow);
            String[] arr = StrCls.splitPadded(currentRow.get(0), "=", 2);
            if (arr.length > 1) currentRow.set(0, StrCls.trim(arr[1]));
        }
    }

    public boolean seekRow(int index) {
        // A negative index keeps the current position. An index at or past the row count returns
        // false and changes nothing.
        int newIdx = index < 0 ? rowIndex : index;
        if (index >= rows.size()) return false;
        rowIndex = newIdx;
        loadRow(newIdx);
        return true;
    }

    public void first() { seekRow(0); }

    public boolean isAfterLast() { return !seekRow(rowIndex); }

    public void next() { rowIndex++; }

    public int indexOfField(String fieldName) {
        for (int i = 0; i < fieldNames.size(); i++) {
            if (StrCls.isSameString(StrCls.trim(fieldNames.get(i)), StrCls.trim(fieldName))) return i;
        }
        return -1;
    }

    public String getBigValueChunk(String id, int chunkIndex) {
        for (KVPair b : bigValues) {
            if (StrCls.isSameString(b.key, id + "-" + StrCls.intToString(chunkIndex))) return b.value;
        }
        return "";
    }

    // The code has the form "<id>-<chunk count>"; the chunks are joined in order
    public String getBigValue(String bigFieldCode) {
        // For "BigVal7-3", the id is "BigVal7" and the count is 3, so the chunks "BigVal7-0" to
        // "BigVal7-2" are joined; a missing chunk adds an empty string.
        String[] arr = StrCls.splitPadded(bigFieldCode, "-", 2);
        String id = arr[0];
        int count = StrCls.parseIntSafe(arr[1]);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) result.append(getBigValueChunk(id, i));
        return result.toString();
    }

    public String getField(String fieldName) {
        int idx = indexOfField(fieldName);
        if (idx < 0) return "";
        if (StrCls.indexOfIgnoreCase(currentRow.get(idx), "BigVal") == 0) {
            // The joined value replaces the cell in currentRow and stays there until the next
            // loadRow.
            currentRow.set(idx, getBigValue(currentRow.get(idx)));
        }
        if (idx < fieldEncodings.size() && StrCls.isSameString(fieldEncodings.get(idx), "1")) {
            return StrCls.decryptText(currentRow.get(idx), "");
        }
        return currentRow.get(idx);
    }

    public int getFieldInt(String fieldName) { return StrCls.parseIntSafe(getField(fieldName)); }

    public boolean containsValue(String fieldName, String value) {
        int idx = indexOfField(fieldName);
        if (idx < 0) return false;
        if (idx < fieldEncodings.size() && StrCls.isSameString(fieldEncodings.get(idx), "1")) {
            // The search value is encrypted rather than each cell being decrypted, and when a
            // match is found the loop leaves the cursor on that row.
            value = StrCls.encryptText(value, "");
        }
        for (first(); !isAfterLast(); next()) {
            if (StrCls.isSameString(currentRow.get(idx), value)) return true;
        }
        return false;
    }
}
