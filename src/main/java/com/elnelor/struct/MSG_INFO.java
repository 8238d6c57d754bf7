/*
 * Holds one message as a title string and a body string.
 */
package com.elnelor.struct;

public class MSG_INFO {
    public String msgTitle;
    public String msgBody;
}
