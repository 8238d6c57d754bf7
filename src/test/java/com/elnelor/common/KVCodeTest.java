package com.elnelor.common;

import static org.junit.Assert.assertEquals;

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
        assertEquals(4, reply.parse("KVCode:Response|cmd:Device|status:success|rightStr:enabc,5;url:a:b"));
        assertEquals("Device", reply.getString("CMD"));
        assertEquals("enabc,5;url:a:b", reply.getString("RIGHTSTR"));
        assertEquals(7, reply.getInt("missing", 7));
        assertEquals("Response", reply.getString("KVCode"));
    }
}
