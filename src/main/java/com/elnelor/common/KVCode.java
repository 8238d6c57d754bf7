/*
 * Encodes a list of key and value pairs as one delimited string and parses such strings back. With
 * the defaults, serialize gives "KVCode:Request|cmd:login|status:ok". Pairs are kept in insertion
 * order and may repeat a key. Lookups and updates use the first pair whose key matches, ignoring
 * case.
 */
package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;

public class KVCode {
    boolean withPrefix;
    String separator;
    String kvSeparator;
    /**
     * Chooses the "Request" or "Response" word in the prefix; every constructor sets it to true.
     */
    boolean request;
    List<KVPair> items = new ArrayList<>();

    public KVCode() {
        separator = "|";
        kvSeparator = ":";
        request = true;
        withPrefix = true;
    }

    public KVCode(boolean withPrefix, String separator, String kvSeparator) {
        this.separator = separator;
        this.kvSeparator = kvSeparator;
        this.withPrefix = withPrefix;
        this.request = true;
    }

    public void clear() {
        items.clear();
    }

    public String serialize() {
        String prefix = "";
        if (withPrefix) {
            if (request) {
                prefix = "KVCode" + kvSeparator + "Request" + separator;
            } else {
                prefix = "KVCode" + kvSeparator + "Response" + separator;
            }
        }
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            pairs.add(items.get(i).key + kvSeparator + items.get(i).value);
        }
        return prefix + StrCls.joinList(pairs, separator, 100);
    }

    /**
     * parse does not strip the prefix, so "KVCode:Request|cmd:x" gives two pairs, KVCode=Request
     * and cmd=x. Each part is split at its first kvSeparator. A part with no separator, or one
     * where it comes first, is kept whole as a key with an empty value. Returns the pair count.
     */
    public int parse(String data) {
        items.clear();
        String[] parts = StrCls.split(data, separator);
        for (int i = 0; i < parts.length; i++) {
            int sepIndex = parts[i].indexOf(kvSeparator);
            if (sepIndex > 0) {
                put(StrCls.substringLength(parts[i], 0, sepIndex),
                        StrCls.substringLength(parts[i], sepIndex + 1, parts[i].length() - sepIndex - 1));
            } else if (!StrCls.isEmpty(parts[i])) {
                put(parts[i], "");
            }
        }
        return items.size();
    }

    /**
     * Always appends, so putting an existing key leaves the older pair first and that older value
     * is what getString returns.
     */
    public void put(String key, String value) {
        KVPair item = new KVPair();
        item.key = key;
        item.value = value;
        items.add(item);
    }

    public void put(String key, int value) {
        put(key, StrCls.intToString(value));
    }

    public void put(String key, boolean value) {
        put(key, StrCls.booleanToString(value));
    }

    public String getString(String key, String defaultVal) {
        for (int i = 0; i < items.size(); i++) {
            if (StrCls.compareIgnoreCase(items.get(i).key, key) == 0) {
                return items.get(i).value;
            }
        }
        return defaultVal;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public int getInt(String key, int defaultVal) {
        // The default is passed both as the missing-key value and as the fallback when parsing
        // fails.
        return StrCls.parseIntSafe(getString(key, StrCls.intToString(defaultVal)), defaultVal);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return StrCls.isTrueString(getString(key, "0"));
    }

    public float getFloat(String key, float defaultVal) {
        return StrCls.parseFloatSafe(getString(key, ""), defaultVal);
    }

    public void setString(String key, String value) {
        for (int i = 0; i < items.size(); i++) {
            if (StrCls.compareIgnoreCase(items.get(i).key, key) == 0) {
                items.get(i).value = value;
                return;
            }
        }
        // A missing key is added only when the value is non-empty; an existing key is overwritten
        // even with an empty value.
        if (!StrCls.isEmpty(value)) {
            put(key, value);
        }
    }

    public void setInt(String key, int value) {
        setString(key, "" + value);
    }

    /**
     * Replaces all pairs with cmd and status, plus info only when it is not the empty string.
     */
    public String buildMessage(String cmd, String status, String info) {
        items.clear();
        put("cmd", cmd);
        put("status", status);
        if (!"".equals(info)) {
            put("info", info);
        }
        return serialize();
    }

    public String buildMessage(String cmd, String status) {
        return buildMessage(cmd, status, "");
    }
}
