package com.elnelor.common;

/**
 * 键值对（整数键）
 */
public class KEY_VAL {
	/** 键 */
	public int key;
	/** 值 */
	public String value;
}
