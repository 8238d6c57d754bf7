/*
 * Static helpers for strings, numbers, dates, hex, checksums, byte scrambling and coordinates; the
 * class keeps no instance state. Splitting goes through splitPadded, which treats the separator
 * literally and keeps trailing empty fields. split, splitTrimmedInto, getSplitPart, setSplitPart
 * and the list helpers build on it, and joinArray and joinList put parts back together. Date
 * parsers return the current time on failure, and the number parsers return a default instead of
 * throwing. encryptText hex-encodes the output of encryptBytes, and decryptText reverses it
 * through hexToBytes and decryptBytes; both fall back to the static Password and always use Key2.
 */
package com.elnelor.common;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers use the class directly.
 */
public class StrCls {
	/**返回操作系统类型：windows linux mac其中一个
	 * */
	public static String getOsType() {
		//判断操作系统类型
	      String osName = System.getProperty("os.name");
	      // Any os.name that starts with neither "Mac OS" nor "Windows" falls through to "linux",
	      // so other Unix-like systems are reported as linux too.
	      boolean isMacOS = osName.startsWith("Mac OS");
	      boolean isWindows = osName.startsWith("Windows");
	      if (isMacOS) {
			return "mac";
		}else if (isWindows) {
			return "windows";
		}else {
			return "linux";
		}
	}
	
	/**去掉空格
	 * */
	public static String trim(String str) {
		// A null argument throws NullPointerException; it is not mapped to "".
		return str.trim();
	}
	
	/**判断是否为空字符串
	 * */
	public static boolean isEmpty(String str) {
		// Only null and zero length count as empty; a string of spaces is not empty.
		if (str==null || str.length()==0) {
			return true;
		}else {
			return false;
		}
	}
	
	/**比较两个字符串是否相等
	 * */
	public static boolean isSameString(String s1,String s2,boolean ignoreCase) {
		// Null and "" are treated as the same value, so isSameString(null, "") is true; one empty
		// side and one non-empty side always gives false.
		if (isEmpty(s1)==true && isEmpty(s2)==true) {
			return true;
		}
		else if (isEmpty(s1)==false && isEmpty(s2)==false) {
			if (ignoreCase==true) {
				// Both sides are lowercased before equals, so "Abc" and "aBC" both become "abc"
				// and match.
				s1=s1.toLowerCase();
				s2=s2.toLowerCase();
			}
			if (s1.equals(s2)==true) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**比较两个字符串是否相等,不区分大小写
	 * */
	public static boolean isSameString(String s1,String s2) {
		// This overload always ignores case.
		return isSameString(s1, s2, true);
	}
		
	/**比较两个字符串,不区分大小写
	 * */
	public static int compareIgnoreCase(String str1,String str2) {
		String s1 =str1,s2=str2;
		// Null or empty inputs compare as "", so they sort before any non-empty string.
		if (isEmpty(str1)) {
			s1="";
		}
		if (isEmpty(str2)) {
			s2="";
		}
		return s1.compareToIgnoreCase(s2);
	}
	
	/**比较两个字符串的前面n个字符,不区分大小写
	 * */
	public static int compareIgnoreCasePrefix(String str1,String str2,int n) {
		// Both strings need at least n characters; otherwise substring throws
		// StringIndexOutOfBoundsException before any comparison.
		return compareIgnoreCase(str1.substring(0,n), str2.substring(0,n));
	}
	
	/**转为大写字母
	 * */
	public static String toUpper(String str) {
		return str.toUpperCase();
	}
	
	/**转为小写字母
	 * */
	public static String toLower(String str) {
		return str.toLowerCase();
	}
	
	/**是否都为大写字母
	 * */
	public static boolean isUpperCase(String str) {
		// The check is against an upper-cased copy, so strings with no letters, such as "123" or
		// "", also count as upper case.
		if (toUpper(str).equals(str)) {
			return true;
		}else {
			return false;
		}
	}
	
	/**获取指定长度的字符串
	 * */
	public static String substringLength(String str,int start,int len) {
		if (str==null || str.length()==0) {
			return "";
		}
		else {
			// The end index is clamped to the length, so asking for more than remains returns the
			// tail. For example, ("hello", 3, 10) gives max 13, clamped to 5, result "lo". start
			// itself must not exceed the length.
			int max=start+len;
			if (str.length()<max) {
				max=str.length();
			}
			return str.substring(start,max);
		}
	}
	
	/**判断是否包含某个子字符串,区分大小写
	 * */
	public static int indexOf(String text,String search) {
		// Null or empty text gives -1 instead of throwing.
		if (text==null || text.length()==0) {
			return -1;
		}
		return text.indexOf(search);
	}
	
	/**判断是否包含某个子字符串,不区分大小写
	 * */
	public static int indexOfIgnoreCase(String text,String search) {
		// Both arguments are lowercased before the search, so here neither may be null.
		return indexOf(text.toLowerCase(),search.toLowerCase());
	}
	
	/**是否包含某个字符串
	 * */
	public static boolean contains(String text,String str) {
		if (text==null || text.length()==0) {
			return false;
		}
		// A null or empty search string gives false, unlike String.contains, which is true for "".
		if (str==null || str.length()==0) {
			return false;
		}
		int idx=text.indexOf(str);
		if (idx>=0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Puts a backslash before the regex metacharacters \ . | ^ * ?; any other separator is
	 * returned unchanged.
	 */
	static String escapeRegex(String separator) {
		String result=separator;
		if (separator.equals("\\")==true) {result="\\\\";}
        else
        if (separator.equals(".")==true) {result="\\.";}
        else
        if (separator.equals("|")==true) {result="\\|";}
        else
        if (separator.equals("^")==true) {result="\\^";}
        else
        if (separator.equals("*")==true) {result="\\*";}
        else
        if (separator.equals("?")==true) {result="\\?";}
		return result;
	}
	
	/**替换字符串
	 * */
	public static String replace(String text,String search,String replacement) {
		// Replaces every occurrence literally; the search text is not a regex.
		return text.replace(search, replacement);
	}

	/**字符串分割
	 * */
	public static String[] split(String str,String separator) {
		String s=str;
		// Null text is split as "".
		if ( s==null) {
			s="";
		}
		int max=s.length();
		int xlen=max-separator.length();
		// A separator longer than the text cannot occur in it, so the whole text is returned as
		// the only element.
		if (xlen<0) {
			return new String[] {s};
		}else if (s.substring(xlen, max).equals(separator)) {
			s=s+"ccc";
			String[] parts=splitPadded(s,separator,0);
			parts[parts.length-1]="";
			return parts;
		}else {
			return splitPadded(s,separator,0);
		}
	}
	
	/**字符串分割
	 * */
	public static String[] splitPadded(String str,String separator,int minLength) {
        if (str==null) {
        	str="";
        }
        // With a null or empty separator, the whole string comes back as one element.
        if (separator == null || separator.isEmpty()) {
            return new String[] { str };
        }
        // Pattern.quote makes "|" or "." split on that literal character, not as a regex. The
        // limit -1 keeps trailing empty fields, so "a||" gives [a, "", ""].
        String[] result=str.split(Pattern.quote(separator), -1);
        // Shorter results are padded with "" up to minLength so callers can index fixed positions.
        // For example, "a|b" with minLength 4 gives [a, b, "", ""]. Longer results are returned as
        // they are.
        if (result.length<minLength) {
			String[] newResult=new String[minLength];
			System.arraycopy(result, 0, newResult, 0, result.length);
			for(int j=result.length;j<minLength;j++) {
                newResult[j] = "";
                }
			return newResult;
		}else {
			return result;
		}
    }
	
	/**字符串分割
	 * */
	public static int splitTrimmedInto(String text,String separator,List<String> result) {
		// Earlier contents of result are discarded. The return value is the number of pieces,
		// which equals result's size afterwards.
		result.clear();
		String[] chunks=StrCls.split(text,separator);
		for(int i=0;i<chunks.length;i++) {
			String data = StrCls.trim(chunks[i]);
			result.add(data);
		}
        return chunks.length;
	}
	
	private static int utf8CharLength(byte leadByte){
        // The lead byte is masked to 0..255 and classified by its high bits: below 0x80 is one
        // byte, 0xC0-0xDF two, 0xE0-0xEF three, 0xF0-0xF7 four. Continuation bytes 0x80-0xBF count
        // as one so the caller still moves forward.
        int c = Integer.parseInt(Integer.toHexString(leadByte & 0xFF), 16);
        int charLength;
        if (c < 0x80) {
            charLength = 1;
        } else if (c < 0xc0) {
            charLength = 1;
        } else if (c < 0xe0) {
            charLength = 2;
        } else if (c < 0xf0) {
            charLength = 3;
        } else if (c < 0xf8) {
            charLength = 4;
        } else if (c < 0xfc) {
            charLength = 5;
        } else {
            charLength = 6;
        }
        return charLength;
    }
	
	/**分割Utf8字符
	 * */
	public static int splitUtf8Chars(String text,List<String> chars) {
		int count=0;
		byte[] bytes=null;
		try {
			bytes=text.getBytes("utf-8");
			// Each step skips the whole sequence that starts at i, so each added string holds one
			// encoded code point. For example, "a中" has lead bytes giving lengths 1 and 3, so the
			// method returns 2.
			for(int i=0;i<bytes.length;i+=utf8CharLength(bytes[i])) {
				int length=utf8CharLength(bytes[i]);
				String part=null;
				try {
					part=new String(bytes,i,length,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (part==null) {
					part="";
				}
				// chars is appended to, not cleared, so earlier entries stay and count covers only
				// this call's additions.
				chars.add(part);
				count++;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**使用分割符连接字符串
	 * */
	public static String joinArray(String[] array,String separator,int maxCount) {
		// A one-element array is returned before maxCount is looked at.
		if (array.length==1) {
			return array[0];
		}
		int n=maxCount;
		String text="";
		// A maxCount of zero, a negative one, or one beyond the array length joins all elements.
		// For example, [a,b,c] with 2 gives "a,b"; an empty array gives "".
		if (n>array.length || n<=0) {
			n=array.length;
		}
		for(int i=0;i<n;i++) {
			// The separator goes only between elements, never after the last one joined.
			if (i<(n-1)) {
				text=text+array[i]+separator;
			}else {
				text=text+array[i];
			}
		}
		return text;
	}
	
	/**使用分割符连接字符串
	 * */
	public static String joinArray(String[] array,String separator) {
		return joinArray(array,separator,0);
	}
	
	/**使用分割符连接字符串
	 * */
	public static String joinList(List<String> array,String separator,int maxCount) {
		String text="";
		for(int i=0;i<array.size();i++) {
			// A separator is added only while another element follows and the maxCount limit is
			// not reached; otherwise the current element ends the text. For example, [a,b,c] with
			// "," and 2: i=0 adds "a,", then i=1 fails i<1, adds "b" and stops, giving "a,b".
			if (i<(array.size()-1) && (maxCount<=0||i<(maxCount-1))) {
				text=text+array.get(i)+separator;
			}else {
				text=text+array.get(i);
				break;
			}
		}
		return text;
	}
	
	/**使用分割符连接字符串
	 * */
	public static String joinList(List<String> array,String separator) {
		return joinList(array,separator,0);
	}
	
	/**连接两个字符串
	 * */
	public static String joinPath(String str1,String str2) {
		String s1=str1,s2=str2;
		// If both are null the result is "". If only str1 is null or empty, str2 is returned as it
		// is, which may be null.
		if (str1==null && str2==null) {
			return "";
		}
		if (!(str1!=null && !str1.isEmpty())) {
			return str2;
		}
		if (!(str2!=null && !str2.isEmpty())) {
			return s1;
		}
		// Exactly one slash is kept at the join. "a/" + "/b" drops one slash to give "a/b"; a
		// slash on one side only is kept by plain concatenation; with no slash one is inserted, so
		// "a" + "b" gives "a/b".
		if (s1.charAt(s1.length()-1)=='/' && s2.charAt(0)=='/') {
			s1 = s1 + s2.substring(1,s2.length());
		}
		else if (s1.charAt(s1.length()-1)=='/' || s2.charAt(0)=='/') {
			s1 = s1 + s2;
		}
		else {
			s1 = s1 + "/" + s2;
		}
		return s1;
	}
	
	/**将字符串转为int整数
	 * */
	public static int parseIntSafe(String str,int defaultValue) {
		// The default is returned for null, empty or unparsable text. Surrounding whitespace is
		// trimmed, so " 42 " gives 42, but "4.2" gives the default.
		int result=defaultValue;
		try {
			if (str!=null && str.length()>0) {
				result=Integer.parseInt(str.trim());
			}
		}
        catch (Exception e)
        {
        }
		return result;
	}
	
	/**将字符串转为int整数
	 * */
	public static int parseIntSafe(String str) {
		// Falls back to 0.
		return parseIntSafe(str, 0);
	}
	
	/**将整数转为字符串
	 * */
	public static String intToString(int value) {
		return Integer.toString(value);
	}
	
	/**将字符串转为long整数
	 * */
	public static long parseLongSafe(String str,long defaultValue) {
		// Same rules as parseIntSafe, for the long range.
		long result=defaultValue;
		try
		{
			if (str!=null && str.length()>0) {
				result=Long.parseLong(str.trim());
			}
		}
        catch (Exception e)
        {
        }
		return result;
	}

	/**将字符串转为float浮点数
	 * */
	public static float parseFloatSafe(String str,float defaultValue) {
		float result=defaultValue;
		try
		{
			// There is no null check here: the NullPointerException from Float.parseFloat is
			// caught as well, so null also yields the default.
			result=Float.parseFloat(str);
		}
        catch(Exception e)
        {
        }
		return result;
	}

	/**将字符串转为float浮点数
	 * */
	public static float parseFloatSafe(String str) {
		return parseFloatSafe(str, 0);
	}
	
	/**格式化数字
	 * */
	public static String formatNumber(String format,float value) {
		// The pattern follows DecimalFormat syntax. For example, "0.00" with 3.14159f gives
		// "3.14".
		DecimalFormat decimal = new DecimalFormat(format);
        return decimal.format(value);
	}

	/**是否为true字符串
	 * */
	public static boolean isTrueString(String text) {
		// Only exact "1" or lowercase "true" count; "TRUE" and "yes" give false, and null throws.
		if (text.equals("1")){
			return true;
		}
		if (text.equals("true")){
			return true;
		}
		return false;
	}
	
	/**转为逻辑整数
	 * */
	public static String booleanToString(boolean condition) {
		// Produces "1" or "0".
		return intToString((booleanToInt(condition)));
	}
	
	/**判断字符串是否为数字
	 * */
	public static boolean isDigits(String str) {
		// The * allows zero digits, so "" passes; signs, spaces and decimal points fail.
		Pattern pattern = Pattern.compile("[0-9]*");
		if ( !pattern.matcher(str).matches() ) {
			return false;
		}else {
			return true;
		}
	}
	
	/**判断字符串是否都为英文
	 * */
	public static boolean isAscii(String str) {
		try {
			byte[] bytes=str.getBytes("utf-8");
			for(int i=0;i<bytes.length;i++) {
				// Every UTF-8 byte must be non-negative as a signed byte, that is below 0x80; any
				// non-ASCII character encodes to bytes with the high bit set and fails.
				if (bytes[i]<0||bytes[i]>127) {
					return false;
				}
			}
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return true;
		}
	}
	
	/**判断字符串是否为Email格式
	 * */
	public static boolean isEmail(String str) {
		 String strPattern = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+\\.[a-zA-Z0-9_-]+$";
		 Pattern pattern = Pattern.compile(strPattern);
		if ( !pattern.matcher(str).matches() ) {
			return false;
		}else {
			return true;
		}
	}
	
	/**判断字符串是否只是包含字母、数字以及Email里的特殊字符
	 * */
	public static boolean containsOnlyEmailChars(String str) {
		for(int i=0;i<str.length();i++) {
			char c=str.charAt(i);
			// Letters, digits, '@', '_' and '.' pass; any other character, including '-', fails.
			if ((c>='0'&&c<='9') || (c>='a'&&c<='z') || (c>='A'&&c<='Z') || c=='@' || c=='_' || c=='.'){
				
			}
			else {
				return false;
			}
		}
		return true;
	}
	
	/**解析字符串中的日期
	 * */
	public static Date parseDate(String str,String fmt) {
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// threads.
		SimpleDateFormat sdf=new SimpleDateFormat(fmt);
		try {
			return sdf.parse(str);
		} catch (ParseException e) {
			// On failure the current time is returned, so a bad input cannot be told apart from
			// "now".
			e.printStackTrace();
			return new Date();
		}
	}
	
	/**解析字符串中的日期，格式为yyyy-MM-dd
	 * */
	public static Date parseDate(String str) {
		return parseDate(str,"yyyy-MM-dd");
	}
	
	/**将日期转为字符串
	 * */
	public static String formatDateTime(Date date) {
		// Month and day are unpadded here, while the Timestamp overload pads them; which one runs
		// depends on the argument's static type at the call site.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		return sdf.format(date);
	}
	
	/**将时间转为字符串
	 * */
	public static String formatDateTime(Timestamp date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	
	/**将日期转为指定格式的字符串
	 * */
	public static String formatDate(Date date,String fmt) {
		SimpleDateFormat sdf=new SimpleDateFormat(fmt);
		return sdf.format(date);
	}
	
	/**将日期转为字符串，格式为yyyy-M-d
	 * */
	public static String formatDate(Date date) {
		// The unpadded "yyyy-M-d" form is what getYear, getMonth and getDay split on "-".
		return formatDate(date, "yyyy-M-d");
	}
	
	/**将毫秒转为日期格式
	 * */
	public static String formatMillis(long millis) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		GregorianCalendar gc=new GregorianCalendar();
		// Milliseconds since the epoch, rendered in the default time zone.
		gc.setTimeInMillis(millis);
		return sdf.format(gc.getTime());
	}

	/**解析日期或时间到毫秒
	 * */
	public static long parseDateToMillis(String date) {
		long millis;
		if (isEmpty(date)) {
			millis=0;
		}
		else if (date.length()>10) {
			millis=parseDateTime(date).getTime();
		}else {
			millis=parseDate(date).getTime();
		}
		return millis;
	}
	
	/**获取日期中的年
	 * */
	public static int getYear(Date date) {
		// Formats the date as "yyyy-M-d", splits on "-" and parses the first field.
		String[] args=split(formatDate(date),"-");
		return parseIntSafe(args[0]);
	}
	
	/**获取日期中的月
	 * */
	public static int getMonth(Date date) {
		String[] args=split(formatDate(date),"-");
		return parseIntSafe(args[1]);
	}
	
	/**获取日期中的日
	 * */
	public static int getDay(Date date) {
		String[] args=split(formatDate(date),"-");
		return parseIntSafe(args[2]);
	}
		
	/**将时间转为时间格式
	 * */
	public static String formatTime(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}
	
	/**解析字符串中的时间
	 * */
	public static Date parseDateTime(String str) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return new Date();
		}
	}
	
	/**转为时长格式
	 * */
	public static String formatDuration(int second) {
		String text="";
		// Under a minute gives "00:ss", under an hour "mm:ss", otherwise "hh:mm:ss". For example,
		// 75 gives "01:15"; 3725 gives 1 hour with 125 seconds left, so "01:02:05".
		if (second<60) {
			text=String.format("00:%02d", second);
		}
		else if (second<3600) {
			text=String.format("%02d:%02d",second/60,second%60);
		}
		else {
			int hour=second/3600;
			second=second%3600;
			text=String.format("%02d:%02d:%02d",hour,second/60,second%60);
		}
		return text;
	}

	/**加密字符串
	 * */
	public static String encryptText(String text,String password,int xorValue){
		// Empty text returns "" early; bytesToHex would return null for zero bytes.
		if (text.length()==0) {
			return "";
		}
		try {
			String key2=password;
			String key=null;
			// A null or empty password falls back to the static Password; Key2 is always the
			// second key.
			if (isEmpty(key2)) {
				key=Password;
			}
			else {
				key=key2;
			}
			byte[] sourceBytes=text.getBytes("utf-8");
			
			// A positive xorValue makes encryptBytes add a leading marker byte, so the matching
			// decryptText call must pass isXor true.
			byte[] desBytes=encryptBytes(sourceBytes,sourceBytes.length,key,Key2,xorValue);
			String resultData=bytesToHex(desBytes);
			return resultData;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}
	
	/**加密字符串
	 * */
	public static String encryptText(String text,String password){
		return encryptText(text, password, 0);
	}
	
	/**解密字符串
	 * */
	public static String decryptText(String hexText,String password,boolean isXor){
		if (hexText.length()==0) {
			return "";
		}
		try {
			String key2=password;
			String key=null;
			if (isEmpty(key2)) {
				key=Password;
			}
			else {
				key=key2;
			}
			// hexToBytes reads whole digit pairs; an odd trailing digit is ignored.
			byte[] sourceBytes=hexToBytes(hexText);
			
			byte[] desBytes=decryptBytes(sourceBytes,sourceBytes.length,key,Key2,isXor);
			// The bytes are decoded as UTF-8, matching the encoding encryptText used.
			String resultData=new String(desBytes,0,desBytes.length,"utf-8");
			return resultData;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return hexText;
		}
	}
	
	/**解密字符串
	 * */
	public static String decryptText(String hexText,String password){
		return decryptText(hexText, password, false);
	}
	
	/**加密字节数组
	 * */
	public static byte[] encryptBytes(byte[] source,int length,String password,String key2,int xorValue) {
		int count=length;
		int addition1=0;
		int addition2=0;
		byte[] desBytes=null;
		// Any positive xorValue reserves an extra leading byte holding xorValue%256 and shifts
		// both key positions by that amount. For example, 300 stores 44 and starts both keys at
		// index 44; a multiple of 256 still adds the byte, with value 0.
		if (xorValue > 0) {
			xorValue=xorValue%256;
			// count is capped at the source length.
			count=(source.length>=count)?count:source.length;
			desBytes=new byte[count+1];
			desBytes[0]=(byte) xorValue;
			addition1=1;
			addition2=xorValue;
		}else {
			count=(source.length>=count)?count:source.length;
			desBytes=new byte[count];
		}
		try {
			// Both keys are taken as GB2312 bytes; decryptBytes uses the same charset, so the
			// added terms match.
			byte[] str1Bytes=password.getBytes("gb2312");
			byte[] str2Bytes=key2.getBytes("gb2312");
			for(int i=0;i<count;i++) {
				// Each output byte is the source byte plus a password byte ×13, a key2 byte ×17
				// and (byte)i ×19, truncated to 8 bits. Key indexes wrap by each key's length, so
				// decryptBytes can subtract the same terms.
				desBytes[i+addition1]=(byte) (source[i]+str1Bytes[(i+addition2)%str1Bytes.length]*13+str2Bytes[(i+addition2)%str2Bytes.length]*17+((byte)i)*19);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return source;
		}
		return desBytes;
	}
	
	/**解密字节数组
	 * */
	public static byte[] decryptBytes(byte[] source,int length,String password,String key2,boolean isXor) {
		int count=length;
		int addition1=0;
		int addition2=0;
		byte[] desBytes=null;
		if (isXor == true) {
			// The first byte is the offset written by encryptBytes, read unsigned; the payload
			// starts at index 1.
			int xorKey=(source[0]&0xff);
			count--;
			addition1=1;
			addition2=xorKey;
		}
		// The output length is length minus the marker byte, capped at the source length.
		desBytes=new byte[(source.length>=count)?count:source.length];
		try {
			byte[] str1Bytes=password.getBytes("gb2312");
			byte[] str2Bytes=key2.getBytes("gb2312");
			for(int i=0;i<desBytes.length;i++) {
				// The same terms are subtracted. Because the byte cast reduces both directions mod
				// 256, this exactly undoes encryptBytes when keys, offset and charset match.
				desBytes[i]=(byte) (source[i+addition1]-str1Bytes[(i+addition2)%str1Bytes.length]*13-str2Bytes[(i+addition2)%str2Bytes.length]*17-((byte)i)*19);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return source;
		}
		return desBytes;
	}
	
	/**将字节数组转为十六进制字符串,每两个字节转为一个字符
	 * */
	public static String bytesToHex(byte[] bytes) {    
        StringBuilder stringBuilder = new StringBuilder("");    
        // Null or empty input gives null, not "".
        if (bytes == null || bytes.length <= 0) {    
            return null;    
        }    
        for (int i = 0; i < bytes.length; i++) {    
            int v = bytes[i] & 0xFF;    
            String hv = Integer.toHexString(v);    
            // Values below 0x10 get a leading 0, so each byte is exactly two lowercase digits. For
            // example, 10 gives "0a" and -1 gives "ff".
            if (hv.length() < 2) {    
                stringBuilder.append(0);    
            }    
            stringBuilder.append(hv);    
        }    
        return stringBuilder.toString();    
	}
	
	/**将十六进制字符串转为字节数组,每两个字符转为一个字节
	 * */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
			return null;
		}
        // Upper-casing matches the uppercase table in charToByte, so both cases of hex are
        // accepted.
        hexString = hexString.toUpperCase();
        // One byte per two characters; an odd final character is dropped.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left 4 and ORed with the low one. For example, "A5" gives
            // 10<<4 | 5 = 165, stored as the byte -91.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
    
    /**将十六进制字符串转为整数
     * */
    public static int hexToInt(String str) {
    	int value=0;
    	try {
    		// Parses in radix 16, so "ff" gives 255; invalid text or null gives 0.
    		value = Integer.parseInt(str, 16);
    	}catch (Exception e) {
    		
		}
    	return value;
    }
       
   /**是否为16进制字符串
    * */
   public static boolean isHex(String hex) {
	   // Null or empty gives false. Once a non-hex character sets ok to false, the loop condition
	   // ends the scan.
	   boolean ok = hex != null && !hex.isEmpty();
	   for (int i = 0; ok && i < hex.length(); i++) {
		   char c=hex.charAt(i);
		   boolean isnum= (
				   (c>='0' && c<='9') ||
				   (c>='A' && c<='F') ||
				   (c>='a' && c<='f')
				   );
		   ok= ok && isnum;
	   }
	   return ok;
   }
   
    /**计算校验码
     * */
    public static int checksumPairs(String str) {
    	// Uses the platform default charset. Bytes are paired as a signed high byte shifted 8 plus
    	// the next signed byte; an odd final byte is added alone. For example, "AB" gives 0x41<<8
    	// + 0x42 = 16706.
    	byte[] bytes=str.getBytes();
    	int sum=0;
    	for(int i=0;i<bytes.length; i+=2) {
    		if (i+1>=bytes.length) {
    			sum+=bytes[i];
    		}
    		else {
    			sum+=((bytes[i]<<8));
    			sum+=bytes[i+1];
    		}
    	}
    	return sum;
    }
    
    /**计算校验码
     * */
    public static int byteSum(String str) {
    	byte[] bytes=str.getBytes();
    	int sum=0;
    	for(int i=0;i<bytes.length;i++) {
    		byte data=bytes[i];
    		// Signed addition: bytes at or above 0x80 reduce the sum.
    		sum+=data;
    	}
    	return sum;
    }

    /**计算校验码
     * */
    public static int unsignedByteSum(String str) {
    	byte[] bytes=str.getBytes();
    	int sum=0;
    	for(int i=0;i<bytes.length;i++) {
    		byte data=bytes[i];
    		// Unsigned addition: a byte 0xE4 adds 228 instead of -28.
    		sum+=toUnsigned(data);//无符号数
    	}
    	return sum;
    }
    
    /**计算校验码
     * */
    public static int gb2312Checksum(String str) {
    	try {
    		int sum=0;
    		// Same pairing as checksumPairs, but on GB2312 bytes, so the result does not depend on
    		// the default charset.
    		byte[] bytes=str.getBytes("gb2312");
    		for(int i=0;i<bytes.length;i+=2) {
        		if (i+1>=bytes.length) {
            		sum+=bytes[i];
        		}
        		else {
        			sum += (bytes[i] << 8);
        			sum += bytes[i+1];
        		}
        	}
    		return sum;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}
    }
    
    /**哈希值
     * */
    public static long djb2Hash(String str) {
    	try {
     		// djb2 over unsigned UTF-8 bytes: start at 5381, then hash*33 + c for each byte. The
     		// mask keeps hash within 0..0xFFFFFFFF. For example, "a" gives 5381*33 + 97 = 177670.
     		long hash=5381;
    		byte[] bytes=str.getBytes("UTF-8");
			for(int i=0;i<bytes.length;i++) {
				byte c=bytes[i];
	            hash = ((hash << 5) + hash) + (c&0xff); /* hash * 33 + c */
	            hash=0xffffffffL&hash;
			}
            return hash;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}
    }
    
    public static String hashToHex(long hash) {
    	// Writes the four bytes lowest first, so 177670 (0x0002B606) becomes "06b60200".
    	return String.format("%02x%02x%02x%02x",(0xff&hash),(0xff00&hash)>>8,(0xff0000&hash)>>16,(0xff000000L&hash)>>24);
    }
    
    /**哈希值
     * */
    public static String djb2HashHex(String str) {
    	return hashToHex(djb2Hash(str));
    }
    
	private static byte charToByte(char ch) {
        // Returns the digit's position in the uppercase table, or -1 cast to byte for any other
        // character.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }
	
	/**获取组合段中的某一段数据
	 * */
	public static String getSplitPart(String text,int position,String separator) {
		// Padding to 1000 fields lets any position below 1000 past the last field return ""
		// instead of throwing. For example, "a,b" at position 5 gives "". Negative positions
		// throw.
		String[] array=splitPadded(text, separator, 1000);
		if (position>=1000) {
			return "";
		}
		return array[position];
	}
	
	/**获取组合段中的某一段数据
	 * */
	public static String setSplitPart(String text,String separator,int position,String value) {
		// Padding to position+1 makes the slot exist. For example, "a,b" with position 3 and value
		// "x" becomes [a,b,"",x] and then "a,b,,x". Positions of 1000 or more give "".
		String[] array=splitPadded(text, separator, position+1);
		if (position>=1000) {
			return "";
		}
		array[position]=value;
		return joinArray(array,separator);
	}
	
	/**使用分割符一段段加入字符串数据
	 * */
	public static String appendWithSeparator(String text,String separator,String value) {
		// Empty or null text returns just the value, so the first append adds no leading
		// separator.
		if (isEmpty(text)) {
			return value;
		}
		else {
			return text+separator+value;
		}
	}
	
	/**删除字符串中以分割符隔开的某段数据
	 * */
	public static String removeListItem(String text,String separator,String value) {
		List<String> array=new ArrayList<String>();
		// Items are trimmed, so the rebuilt text loses spaces around every item. Only the first
		// case-insensitive match is removed. For example, " a , B ,c" minus "b" gives "a,c".
		splitTrimmedInto(text, separator, array);
		
		for(int i=0;i<array.size();i++) {
			String item=array.get(i);
			if (isSameString(item, value,true)) {
				array.remove(i);
				break;
			}
		}
		return joinList(array, separator);
	}
	
	/**是否包含某段字符串
	 * */
	public static boolean containsItem(String text,List<String> itemList) { 
		for(int i=0;i<itemList.size();i++) {
			// Both sides are trimmed and compared case-insensitively through isSameString.
			if (isSameString(itemList.get(i).trim(),text.trim())==true) {
				return true;
			}
		}
		return false;
	}
	
	/**是否包含某段字符串
	 * */
	public static int indexOf(String text,List<String> itemList) { 
		// Returns the index of the first trimmed, case-insensitive match, or -1.
		for(int i=0;i<itemList.size();i++) {
			if (isSameString(itemList.get(i).trim(),text.trim())==true) {
				return i;
			}
		}
		return -1;
	}
	
	/**是否包含某段字符串
	 * */
	public static boolean containsItem(String text,String itemList,String separator) { 
		ArrayList<String> array=new ArrayList<String>();
		splitTrimmedInto(itemList, separator, array);
		return containsItem(text,array);
	}
	
	/**随机字符串
	 * */
	public static String randomString(int length) {
		// Each character is picked uniformly with java.util.Random from a fixed set of letters,
		// digits and punctuation; a length of 0 or less gives "".
		Random rd = new Random();
		StringBuffer sb = new StringBuffer();
		String str ="abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ()[]{}_+-=|";
		char []s = str.toCharArray();
		for(int i=0; i< length; i++) {
			sb.append(s[rd.nextInt(s.length)]);
		}
		return sb.toString();
	}
	
	/**生成一个[minNumber,maxNumber]间的随机数
	 * */
	public static int randomInRange(int minNumber,int maxNumber) {
		Random random = new Random();
		if (minNumber==maxNumber) {
			return minNumber;
		}else {
			// Both ends are inclusive. For example, 3..5 calls nextInt(3) for 0..2, then adds 3.
			// If maxNumber is below minNumber, the bound is not positive and Random throws
			// IllegalArgumentException.
			return random.nextInt(maxNumber-minNumber+1)+minNumber;
		}
	}
	
	/**数字的位匹配个数
	 * */
	public static int countBitsMatching(int data,int bitValue) {
		int count=0;
		// All 32 bit positions are checked, and any nonzero bitValue means 1. For example, data 5
		// counts 2 for bitValue 1 and 30 for bitValue 0.
		for(int i=0;i<32;i++) {
			int bit=getBit(data, i);
			if ((bitValue!=0&&bit!=0)||(bitValue==0&&bit==0)) {
				count++;
			}
		}
		return count;
	}

	/**获取Linux时间戳(秒)
	 * */
	public static int unixTimeSeconds() {
		// Epoch seconds narrowed to int.
		return (int) (System.currentTimeMillis()/1000);
	}
	
	/**获取Linux时间戳(秒)
	 * */
	public static int currentTimeSeconds() {
		return (int) (System.currentTimeMillis()/1000);
	}
	
	/**将Linux时间戳(秒)转为日期格式
	 * */
	public static String formatUnixTime(int seconds,String format) {
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		GregorianCalendar gc=new GregorianCalendar();
		// Multiplying by 1000L widens to long first, so large second counts don't overflow int
		// during the multiply.
		gc.setTimeInMillis(seconds*1000L);
		return sdf.format(gc.getTime());
	}
	
	/**将Linux时间戳(秒)转为日期格式,yyyy-MM-dd HH:mm:ss
	 * */
	public static String formatUnixTime(int seconds) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		GregorianCalendar gc=new GregorianCalendar();
		gc.setTimeInMillis(seconds*1000L);
		return sdf.format(gc.getTime());
	}
	
	/**将日期转为Linux时间戳(秒)
	 * */
	public static int dateToUnixSeconds(String text) {
		long millis=parseDateToMillis(text);
		// Epoch seconds from parseDateToMillis, narrowed to int; empty text gives 0.
		return (int) (millis/1000);
	}

	/**Json键值对排序
	 * */
	public static void sortByKey(KEY_VALUE[] array, int n,boolean ismin) {
	    // Bubble sort over the first n elements. After each pass the bound drops to the last swap
	    // position, because everything past it is already in order; a pass with no swaps sets i to
	    // 0 and ends the sort. With ismin true, pairs swap when the left key is smaller, which
	    // moves larger keys forward; false gives ascending order.
	    for(int i=n-1; i>0;){
	        int last=0;
	        for(int j=0;j<i;j++){
	            // Keys are compared with compareTo.
	            if(ismin?(array[j].key.compareTo(array[j+1].key)<0):(array[j].key.compareTo(array[j+1].key)>0)){
	            	KEY_VALUE t=array[j];
	            	array[j]=array[j+1];
	            	array[j+1]=t;
	                last = j;
	            }
	        }
	        i=last;
	    }
	}
	
	public static void sortByKey(KEY_VAL[] array, int n,boolean ismin) {
	    for(int i=n-1; i>0;){
	        int last=0;
	        for(int j=0;j<i;j++){
	            // Same pass logic as the other overload, comparing keys with < and >.
	            if(ismin?(array[j].key<array[j+1].key):(array[j].key>array[j+1].key)){
	            	KEY_VAL t=array[j];
	            	array[j]=array[j+1];
	            	array[j+1]=t;
	                last = j;
	            }
	        }
	        i=last;
	    }
	}
	
	/**删除list中的某段数据
	 * */
	public static int removeRange(List<String> list,int start,int length) {
		// Removing at the same index repeatedly works because later items shift down; once start
		// is past the end, nothing more is removed. For example, [a,b,c,d] with start 1 and length
		// 2 leaves [a,d] and returns 2.
		for(int i=0;i<length;i++) {
			if (start<list.size()) {
				list.remove(start);
			}
		}
		return list.size();
	}
	
	/**删除list中的某段数据
	 * */
	public static int removeItem(String text,List<String> list) {
		// Finds the first trimmed, case-insensitive match; with none, the list is unchanged.
		int start=indexOf(text, list);
		if (start<0) {
			return list.size();
		}
		return removeRange(list, start, 1);
	}
	
	/**向上取整
	 * */
    public static int ceilDiv(int part1,int part2) {
    	// Rounds up for positive operands. For example, 7/2 is 3 remainder 1, giving 4, while 6/2
    	// gives 3. A part2 of 0 throws ArithmeticException.
    	if (part1%part2==0) {
        	return part1/part2;
		}else {
        	return part1/part2+1;
		}
    }
    
    /**删除字符串多余的空格
     * */
    public static String stripWhitespace(String text) {
    	// Removes only spaces, LF and CR; tabs remain.
    	return text.replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "");
    }

    /**比较字符串比较
     * */
    public static boolean equalsIgnoreWhitespace(String text1,String text2) {
    	// Equal when the texts match after spaces, LF and CR are removed.
    	return stripWhitespace(text1).equals(stripWhitespace(text2));
    }
    
    /**去掉HTML标签
     * */
    public static String stripHtml(String htmlStr) {
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式 
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
        String regEx_space = "\\s*|\t|\r|\n";// 定义空格回车换行符
		// Script and style blocks are removed with their contents before the general tag pass,
		// which would otherwise strip only the tags and leave their code as text.
		htmlStr = htmlStr.replaceAll(regEx_script, ""); // 过滤script标签
		htmlStr = htmlStr.replaceAll(regEx_style, ""); // 过滤style标签
        htmlStr = htmlStr.replaceAll(regEx_html, ""); // 过滤html标签
        // The whitespace pattern removes every whitespace character, so words run together. For
        // example, "<p>a b</p>" gives "ab".
        htmlStr = htmlStr.replaceAll(regEx_space, ""); // 过滤空格回车标签
		return htmlStr.trim(); // 返回文本字符串
    }
    
    /**获取两个长字符串之间的字符串
	 * */
	public static String substringBetween(String text,String start,String end) {
		// Null text or a missing start marker gives "".
		int idx1=indexOf(text, start);
		if (idx1<0) {
			return "";
		}
		// The search for end begins only after the start marker. For example, "x[ab]y" with "["
		// and "]" gives "ab"; if end is missing, the rest of the text is returned.
		int newStartPos=idx1+start.length();
		text=substringLength(text, newStartPos, text.length()-newStartPos);
		idx1=indexOf(text, end);
		if (idx1<0) {
			idx1=text.length();
		}
		return substringLength(text, 0, idx1);
	}

	/**获取星期数
	 * */
	public static String getWeekdayShort(int weekDay) {
		//weekDay 0~6
		String weekNames[]=new String[] {"日","一","二","三","四","五","六"};
		// 0 is Sunday through 6 for Saturday; any other index throws
		// ArrayIndexOutOfBoundsException.
		return "星期"+weekNames[weekDay];
	}
	
	/**获取星期数
	 * */
	public static String getWeekdayShort(Date date){
		// The "E" pattern follows the default locale, so the language of the result varies.
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		return sdf.format(date);
	}
		
	/**获取时间中的时
	 * */
	public static int parseHourPart(String time) {
		String[] parts=split(time, ":");
		// For example, "08:30" gives 8; text without a colon is parsed whole.
		return StrCls.parseIntSafe(parts[0]);
	}
	
	/**获取时间中的分
	 * */
	public static int parseMinutePart(String time) {
		String[] parts=split(time, ":");
		if (parts.length<2) {
			// Text without a colon has no minute part and gives 0.
			return 0;
		}
		return StrCls.parseIntSafe(parts[1]);
	}
	
	/**日期中的月份加上指定月数,超出或不足的月份折算到年
	 * */
	public static String addMonths(String date,int deltaMonth) {
		// The date part is the text before the first space. Its fields are padded, so missing
		// parts parse as 0.
		String[] parts=splitPadded(date, " ", 2);
		String[] date1parts=splitPadded(parts[0], "-", 3);
		int year1=parseIntSafe(date1parts[0]);
		int month1=parseIntSafe(date1parts[1])-1;
		int newMonth=month1+deltaMonth;
		// floorMod and floorDiv also handle negative deltas. Month 11 plus 3 gives newMonth 13, so
		// month 2 of the next year. Month 1 minus 1 gives -1, so month 12 of the previous year.
		month1=Math.floorMod(newMonth, 12);
		year1=year1+Math.floorDiv(newMonth, 12);
		date1parts[0]=intToString(year1);
		date1parts[1]=intToString(month1+1);
		parts[0]=joinArray(date1parts, "-",3);
		// The day and time are copied unchanged and the month is written unpadded; with no time
		// part, the result ends with a space.
		return parts[0]+" "+parts[1];
			
	}

	/**将小时分钟转为时间格式
	 * */
	public static String formatHourMinute(int hour,int minute) {
		// The hour is unpadded and the minute has two digits. For example, 9 and 5 give "9:05".
		return String.format("%d:%02d",hour,minute);
	}

	/**utf-8编码转为gbk编码
	 * */
	public static String utf8ToGbk(String text){
		try {
			String value=new String(text.getBytes("UTF-8"), "UTF-8");
			// Encoding to GBK and decoding back turns any character GBK cannot represent into the
			// charset's replacement, so only GBK-representable text survives.
			value=new String(value.getBytes("GBK"), "GBK");
			return value;
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**utf-8编码转为gbk编码
	 * */
	public static String utf8ToGbkSafe(String utf) {
		try {
			String value=new String(utf.getBytes("UTF-8"), "UTF-8");
			// Same round trip as utf8ToGbk.
			value=new String(value.getBytes("GBK"), "GBK");
			return value;
		}
        catch (UnsupportedEncodingException e) {
			
			return utf;
		}
	}
	
	/**iso-8859-1编码转为gbk编码
	 * */
	public static String isoToGbk(String text){
		try {
			// Each character is taken as one ISO-8859-1 byte and the bytes are decoded as GBK,
			// which recovers text whose GBK bytes were read as ISO-8859-1.
			return new String(text.getBytes("ISO8859_1"),"GBK");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**gb2312编码转为iso-8859-1编码
	 * */
	public static String gbToIso(String str) {
		try {
			// The reverse mapping: GB2312 bytes each become one character; an encoding failure
			// gives "".
			return new String(str.getBytes("gb2312"),"ISO8859_1");
		}
        catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	/**经纬度的距离(米)
	 * */
	static double twoPi=6.28318530712;
	/**
	 * Degrees-to-radians factor. With earthRadius, one degree of latitude comes to about 111,190
	 * meters.
	 */
	static double degToRad=0.01745329252;
	/**
	 * Earth radius in meters, so distanceMeters returns meters.
	 */
	static double earthRadius=6370693.5;
	static double pi=3.14159265359;
	
	public static double microDegreesToDegrees(int degrees) {
		double value=degrees;
		// Input is in millionths of a degree. For example, 123456789 gives 123.456789.
		return value/1000000;
	}
	
	public static String formatCoordinate(int lon,int lat) {
		// Six decimals, with longitude first and then latitude.
		return String.format("%.6f,%.6f",microDegreesToDegrees(lon),microDegreesToDegrees(lat));
	}
	
	public static double distanceMeters(double lat1,double lon1,double lat2,double lon2) {
		double rlon1=lon1*degToRad;
		double rlon2=lon2*degToRad;
		double rlat1=lat1*degToRad;
		double rlat2=lat2*degToRad;
		// The longitude difference is wrapped into about [-π, π], so points on either side of
		// ±180° are measured the short way. Its sign does not matter because it is squared.
		double lon;
		double lat;
		//差值超过半圈时改取另一方向
		if (rlon1-rlon2>pi) {lon=twoPi-(rlon1-rlon2);}
		else if (rlon1-rlon2<-pi) {lon=(rlon1-rlon2)+twoPi;}
		else lon=rlon1-rlon2;
		lat=rlat1-rlat2;
		// Longitude is scaled by the cosine of the first latitude, and the two axes are combined
		// with Pythagoras on a flat approximation.
		double xDistance=earthRadius*Math.cos(rlat1)*lon;
		double yDistance=earthRadius*lat;
		return Math.sqrt(xDistance*xDistance+yDistance*yDistance);
	}
	
	public static boolean isNonZeroPair(int key,int value) {
		return key!=0||value!=0;
	}
	
	public static int toUnsigned(byte b){
		// For example, -1 gives 255.
		return b&0xff;
	}
	
	public static int booleanToInt(boolean value) {
		return value?1:0;
	}

	/**
	 * The cast truncates toward zero. For example, 1.2345678 gives 1234567.
	 */
	public static int toMicroDegrees(double v) { return (int)((v)*1000000); }
	
	public static int getBit(int data,int pos) {
		//|=(1<<pos);置1
		//&=~(1<<pos);置0
		//^=(1<<pos);取反
		//>>pos取第pos+1位
		return ((int)((data >> pos) & 1));
	}
	
	public static boolean isNonZero(int data) {
		return (data!=0);
	}
	
	public static int setBit(int data,int pos,int bitValue) {
		if (bitValue==0) {
			// Any nonzero bitValue sets the bit. Java uses only the low 5 bits of pos in the
			// shift.
			return data&(~(1<<pos));
		}else {
			return data|(1<<pos);
		}
	}
	
	public static int getByte(byte data) {
		// Same result as toUnsigned.
		return (data>=0)?data:data+256;
	}

	public static boolean isLongBitSet(long data,int pos) {
		// Java uses only the low 6 bits of pos for a long shift.
		long result1=(data>>pos)&1;
		return result1==1;
	}
	
	/**
	 * First key for encryptText and decryptText when the password is null or empty; changing it
	 * stops earlier output from decrypting.
	 */
	static String Password="DEFAULT_PASSWORD_PLACEHOLDER";
	/**
	 * Second key in every encryptText and decryptText call; changing it also stops earlier output
	 * from decrypting.
	 */
	static String Key2="DEFAULT_KEY_PLACEHOLDER";
}
