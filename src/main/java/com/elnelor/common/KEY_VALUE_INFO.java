/*
 * String key and value pair plus an extra info string.
 */
package com.elnelor.common;

/**
 * 键值对字符串，附带信息
 */
public class KEY_VALUE_INFO {

	/** 键 */
	public String key;
	/** 值 */

	public String value;
	public String info;
}
