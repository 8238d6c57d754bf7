/*
 * Mutable string key and value pair with public fields.
 */
package com.elnelor.common;

/**
 * 键值对字符串
 */
public class KEY_VALUE {
	public KEY_VALUE(){
		
	}
	public KEY_VALUE(String k, String v){
		key =k;value=v;
	}
	/** 键 */
	public String key;
	/** 值 */
	public String value;
}
