/*
 * Package-private key and value holder used for the ordered entries of KVCode.
 */
package com.elnelor.common;

class KVPair {
	String key;
	String value;
	KVPair(){
		
	}
	KVPair(String key_, String value_){
		key = key_;
		value = value_;
	}
}
