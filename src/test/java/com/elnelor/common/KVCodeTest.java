/*
 * Exercises the key-value codec and the StrCls helpers through their outputs. KVCode.serialize
 * joins the put pairs behind a KVCode:Request header. parse counts fields and feeds
 * case-insensitive getters that fall back to defaults. StrCls edits separated lists, converts
 * Chinese text between charsets, formats timestamps, measures distances and draws random numbers.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class KVCodeTest {
    @Test
    public void buildsARequestAndReadsAReply() {
        KVCode request = new KVCode();
        request.put("cmd", "Device");
        request.put("len", 12);
        request.put("kid", true);
        assertEquals("KVCode:Request|cmd:Device|len:12|kid:" + StrCls.booleanToString(true), request.serialize());

        KVCode reply = new KVCode();
        // Four fields counting the KVCode header; rightStr keeps everything after its first colon,
        // later colons and all.
        assertEquals(4, reply.parse("KVCode:Response|cmd:Device|status:success|rightStr:enabc,5;url:a:b"));
        assertEquals("Device", reply.getString("CMD"));
        assertEquals("enabc,5;url:a:b", reply.getString("RIGHTSTR"));
        assertEquals(7, reply.getInt("missing", 7));
        assertEquals(3f, reply.getFloat("waitTime", 3), 0);
        assertEquals("Response", reply.getString("KVCode"));
    }

    @Test
    public void strClsEditsSeparatedListsInTheirOwnFormat() {
        // Index 3 lies past a two-part list, so an empty part pads the gap: a, b, empty, 2.
        assertEquals("a|b||2", StrCls.setSplitPart("a|b", "|", 3, "2"));
        assertEquals("a;c", StrCls.removeListItem("a;b;c", ";", "b"));
        // The + and the $1 are taken literally, not as a regex or a group reference.
        assertEquals("f(x)=$1", StrCls.replace("f(x)+1", "+1", "=$1"));
    }

    @Test
    public void strClsConvertsChineseTextBetweenCharsets() throws Exception {
        String gbkAsIso = new String("中文".getBytes("GBK"), "ISO-8859-1");
        assertEquals(gbkAsIso, StrCls.gbToIso("中文"));
        assertEquals("中文", StrCls.isoToGbk(gbkAsIso));
        assertEquals("中文 ok", StrCls.utf8ToGbk("中文 ok"));
        assertEquals("中文 ok", StrCls.utf8ToGbkSafe("中文 ok"));
    }

    @Test
    public void strClsFormatsTimestampsMeasuresDistancesAndDraws() {
        assertEquals("2024-03-05 06:07:08", StrCls.formatDateTime(Timestamp.valueOf("2024-03-05 06:07:08")));
        // At latitude 60, one degree of longitude is cos 60° = 0.5 of about 111,190 m. The next
        // case takes the 2° way across ±180, not the 358° one.
        assertEquals(55595, StrCls.distanceMeters(60, 0, 60, 1), 1);
        assertEquals(222379, StrCls.distanceMeters(0, 179, 0, -179), 1);
        Set<Integer> draws = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            draws.add(StrCls.randomInRange(0, 999999));
        }
        assertTrue(draws.size() > 40);
    }
}
