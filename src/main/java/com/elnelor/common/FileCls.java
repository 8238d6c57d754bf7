/*
 * Static helpers for local files, INI-style config files and simple network transfers. Many path
 * arguments that contain no '/' are first prefixed with anUtils.getBasePath(). The config routines
 * scan text line by line: a "[name]" header opens a section, matched without regard to case; empty
 * lines and lines starting with "//" are skipped; entries are "key = value". writeConfigValue
 * rebuilds the whole file in memory and then rewrites it. Many methods catch I/O errors, print the
 * stack trace and return a default such as 0, "", false, -1 or null, while appendLine rethrows as
 * RuntimeException. There is no shared state, and each call opens and closes its own streams.
 */
package com.elnelor.common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and stateless. Text writers end lines with "\r\n", the socket helpers and
 * getLines/readLinesAsArray use gb2312, and the FileReader-based readers use the platform default
 * charset.
 */
public class FileCls {
	public static boolean fileExists(String filename) {
		// Only a name with no '/' anywhere is resolved against the base path, so "a.ini" becomes
		// base + "a.ini", while "sub/a.ini" and "/abs/a.ini" are used as given.
		if (!StrCls.contains(filename, "/"))
			filename = anUtils.getBasePath() + filename;
		return new File(filename).exists();
	}

	public static int getFileLength(String filename) {
		if (!StrCls.contains(filename, "/"))
			filename = anUtils.getBasePath() + filename;
		// File.length() is 0 for a missing file, so 0 comes back in that case too; sizes above
		// 2^31-1 bytes do not fit the int cast.
		return (int) new File(filename).length();
	}

	/**
	 * Returns true only when the directory was absent and mkdirs created it. An existing directory
	 * or file gives false, so false does not by itself mean failure.
	 */
	public static boolean makeDirs(String path) {
		File file = new File(path);
		// 如果文件夹不存在则创建
		if (!file.exists()) {
			return file.mkdirs();
		}
		return false;
	}

	public static void renameFile(String srcfile, String desfile) {
		new File(srcfile).renameTo(new File(desfile));
	}

	public static String getFileExtension(String filename) {
		// A single piece from the split on "." means there is no extension and gives ""; otherwise
		// the last piece is the extension.
		String[] ss = StrCls.split(filename, ".");
		if (ss.length == 1)
			return "";
		else
			return ss[ss.length - 1];
	}

	public static String getFileName(String filepath) {
		// Returns the last '/'-separated piece, which is the whole input when it contains no '/'.
		String[] ss = StrCls.split(filepath, "/");
		return ss[ss.length - 1];
	}

	public static String getParentPath(String path, boolean addslash) {
		String[] ss = StrCls.split(path, "/");
		// With a single piece the parent is empty, so with addslash the result is just "/".
		String s = ss.length > 1 ? StrCls.joinArray(ss, "/", ss.length - 1) : "";
		if (addslash)
			return String.format("%s/", s);
		else
			return s;
	}
	
	public static String getParentPath(String path) {
		return getParentPath(path, true);
	}

	public static String removeExtension(String path) {
		if (path != null && !path.isEmpty()) {
			int dotIndex = path.lastIndexOf('.');
			// A dot at index 0 is kept, so ".profile" stays unchanged, while "notes.txt" becomes
			// "notes"; null and "" are returned as they came in.
			if (dotIndex != -1 && dotIndex != 0)
				return path.substring(0, dotIndex);
		}
		return path; // 如果没有后缀名或者在文件名开头的'.'，则直接返回原文本
	}

	public static void writeBytes(String filename, byte[] buffer) {
		if (buffer == null)
			return;
		RandomAccessFile fos = null;
		try {
			// Mode "rw" creates the file if it is absent.
			fos = new RandomAccessFile(filename, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Truncates before writing, so a buffer shorter than the old file leaves none of the
			// old bytes behind. A null buffer returns early and leaves the file untouched.
			fos.setLength(0);
			fos.write(buffer);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 去掉行首的 BOM 字符
	static String stripBom(String s) {
		if (s != null && s.length() > 0) {
			// The character U+FEFF, narrowed to a byte, is 0xFF, which is -1, so a leading
			// byte-order mark is dropped. Only the first character is examined.
			byte b = (byte) s.charAt(0);
			if (b == -1)
				s = s.substring(1, s.length());
		}
		return s;
	}

	public static int readLines(String filePath, List<String> list,
			boolean removeEmpty) {
		// Results are appended to the caller's list, which is never cleared, so the returned
		// list.size() also counts entries that were already there. Every failure path returns 0,
		// even after some lines have been added.
		if (!fileExists(filePath))
			return 0;

		FileReader fileReader;
		try {
			fileReader = new FileReader(filePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return 0;
		}
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		String lineTxt = null;
		int n = 0;

		try {
			while ((lineTxt = bufferedReader.readLine()) != null) {
				// The empty-line check runs before the BOM check, so with removeEmpty the BOM is
				// stripped from the first kept line rather than from the file's first line.
				if (removeEmpty && StrCls.isEmpty(lineTxt.toString()))
					continue;
				if (n == 0) {
					lineTxt = stripBom(lineTxt);
					n++;
				}
				list.add(lineTxt);
			}
			bufferedReader.close();
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}

		return list.size();
	}

	public static int readLines(String filepath, List<String> list) {
		// Only the bare file name is used: the directory part of filepath is dropped. The file is
		// looked up in the base path, with empty lines removed, and otherwise read through
		// anUtils.readRawLines.
		String basepath = anUtils.getBasePath();
		String filename = getFileName(filepath);
		if (fileExists(basepath + filename))
			return readLines(basepath + filename, list, true);
		else
			return anUtils.readRawLines(filename, list);
	}

	public static String readFirstLine(String filePath) {
		List<String> lines = new ArrayList<>();
		// Because removeEmpty is true, this is the first non-empty line; "" is returned when there
		// is none or the file is missing.
		readLines(filePath, lines, true);
		if (lines.size() == 0)
			return "";
		else
			return lines.get(0);
	}

	public static String readText(String filename) {
		if (!fileExists(filename))
			return "";

		FileReader reader;
		try {
			reader = new FileReader(filename);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return "";
		}
		BufferedReader bufferedReader = new BufferedReader(reader);
		String lineTxt = null;
		String result = "";
		try {
			while ((lineTxt = bufferedReader.readLine()) != null) {
				// Each line gets "\r\n" appended whatever the original ending was, so a file
				// containing "a\nb" comes back as "a\r\nb\r\n". After a read error the text
				// gathered so far is returned.
				result += lineTxt + "\r\n";
			}
			bufferedReader.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void appendLine(String filename, String line) {
		File file = new File(filename);
		try {
			// The true flag opens in append mode. newLine() writes the platform separator, not the
			// "\r\n" used by the other writers. writeConfigValue calls this to create an empty
			// file before reading it.
			FileOutputStream fout = new FileOutputStream(file, true);
			OutputStreamWriter outWrite = new OutputStreamWriter(fout, "UTF-8");
			BufferedWriter bufWrite = new BufferedWriter(outWrite);
			bufWrite.write(line);
			bufWrite.newLine();
			bufWrite.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeText(String filename, String text) {
		OutputStreamWriter writer;
		try {
			// FileOutputStream truncates or creates the file, and the text is written followed by
			// one "\r\n".
			FileOutputStream fout = new FileOutputStream(filename);
			writer = new OutputStreamWriter(fout, "UTF-8");
			writer.write(text + "\r\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeLines(String filename, List<String> list, int maxline) {
		OutputStreamWriter writer;
		try {
			// maxline is clamped to the list size. A zero or negative maxline still truncates the
			// file but writes no lines.
			if (maxline > list.size())
				maxline = list.size();
			FileOutputStream fout = new FileOutputStream(filename);
			writer = new OutputStreamWriter(fout, "UTF-8");
			for (int i = 0; i < maxline; i++)
				writer.write(list.get(i)+"\r\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void writeLines(String filename, List<String> list) {
		// Writes every element of the list.
		writeLines(filename, list,list.size());
	}

	public static void writeLines(String filename, String[] list, int maxline) {
		OutputStreamWriter writer;
		try {

			// maxline is not clamped here. A value past the array end throws inside the loop, the
			// generic catch prints it, and the file has already been truncated by then.
			FileOutputStream fout = new FileOutputStream(filename);
			writer = new OutputStreamWriter(fout, "UTF-8");
			for (int i = 0; i < maxline; i++)
				writer.write(list[i] + "\r\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void decryptFileLines(String filename, List<String> lines) {

		// The bare file name is the second argument to decryptText, matching encryptFileLines, so
		// the two pair up only when the file name is the same.
		String name = getFileName(filename);

		// Reads through the two-argument readLines, which looks up the name in the base path or
		// through anUtils.readRawLines.
		readLines(filename, lines);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (StrCls.isEmpty(line))
				continue;

			// Each non-empty line is replaced in place in the caller's list.
			lines.set(i, StrCls.decryptText(line, name));
		}
	}

	public static void encryptFileLines(String filename, List<String> lines) {

		String name = getFileName(filename);

		// The caller's list is changed in place, and then the whole file is overwritten with the
		// encrypted lines via writeLines.
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (StrCls.isEmpty(line))
				continue;
			lines.set(i, StrCls.encryptText(line, name));
		}
		writeLines(filename, lines);

	}

	public static int readConfigList(String filePath, String section,
			String key, List<String> values) {
		// The list is cleared first, so it holds only this key's items. A missing key reads as "",
		// and the comma split runs on that.
		values.clear();

		String content = readConfigString(filePath, section, key, "");

		String[] items = StrCls.split(content, ",");

		for (int i = 0; i < items.length; i++)
			values.add(items[i]);
		return items.length;
	}

	public static int readConfigItems(String filePath, String section, List<String> values) {
		// The section is read through ConfigFile rather than the line scanner in this class.
		ConfigFile ini = new ConfigFile();
		ini.loadFile(filePath);
		return ini.readSectionItems(section, values);
	}

	public static String readConfigText(String filePath, String section) {
		List<String> lines = new ArrayList<String>();
		readConfigItems(filePath, section, lines);
		// Items are joined with "\r\n", starting from index 0.
		return StrCls.joinList(lines, "\r\n", 0);
	}

	/**
	 * 读整数型配置
	 * 
	 * @param filePath配置文件路径
	 * @param section配置中组的名称，用中括号[]括起来
	 * @param key要读取的设置项名称
	 * @param defaultvalue默认值，如找不到设置项名称则返回次默认值。
	 * @return
	 */
	public static int readConfigInt(String filePath, String section,
			String key, int defaultvalue) {
		// The default serves twice: as the text returned for a missing key and as parseIntSafe's
		// fallback, so both a missing key and unparsable text give defaultvalue.
		String value = readConfigString(filePath, section, key,
				Integer.toString(defaultvalue));
		return StrCls.parseIntSafe(value, defaultvalue);
	}

	/**
	 * 读取布尔型配置
	 * 
	 * @param filePath配置文件路径
	 * @param section配置中组的名称，用中括号[]括起来
	 * @param key要读取的设置项名称
	 * @param defaultvalue默认值，如找不到设置项名称则返回次默认值。
	 * @return
	 */
	public static boolean readConfigBool(String filePath, String section,
			String key, boolean defaultvalue) {

		// Booleans are stored as integers, so the default goes through booleanToInt, and the text
		// read back is parsed and then tested with isNonZero.
		int defvalue4bool = StrCls.booleanToInt(defaultvalue);
		String value = readConfigString(filePath, section, key,
				Integer.toString(defvalue4bool));
		int result = StrCls.parseIntSafe(value, defvalue4bool);

		return StrCls.isNonZero(result);

	}

	/***
	 * 
	 * 读配置文件中的字符串值
	 * 
	 * @param filePath配置文件路径
	 * @param section配置中组的名称，用中括号[]括起来
	 * @param key要读取的设置项名称
	 * @param defaultValue默认值，如找不到设置项名称则返回次默认值。
	 * @return
	 */
	public static String readConfigString(String filePath, String section, String key,
			String defaultValue) {
		// The first matching key in the section wins. Section names and keys are compared without
		// regard to case.
		if (!StrCls.contains(filePath, "/"))
			filePath = anUtils.getBasePath() + filePath;
		if (!fileExists(filePath))
			return defaultValue;

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath), "utf-8"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String lineTxt = null;
		int lineCount = 0;

		try {
			boolean inSection = false;
			while ((lineTxt = reader.readLine()) != null) {
				lineTxt = lineTxt.trim();
				// lineCount is incremented on the first line read, whatever its content, so only
				// the file's first line is checked for a BOM.
				if (lineCount == 0) {
					lineTxt = stripBom(lineTxt);
					lineCount++;
				}

				// Only lines starting with "//" are comments; in "a = 1 // x" the value is "1 //
				// x".
				if (lineTxt.length() == 0 || lineTxt.indexOf("//") == 0)
					continue;

				if (lineTxt.equalsIgnoreCase("[" + section + "]")) {

					inSection = true;
				} else if (inSection) {
					// The next header ends the section. If the same section header appears again
					// later, inSection is set once more and the scan continues there.
					if (lineTxt.charAt(0) == '[') {
						break;
					} else if (lineTxt.indexOf("=") < 0) {
						continue;
					}
					// String.split drops trailing empty strings, so "key=" and "key==" both give
					// one piece, and the key then has the value "".
					String[] ss = lineTxt.split("=");
					if (ss.length == 1) {

						if (ss[0].trim().equalsIgnoreCase(key))
							return "";

					} else if (ss.length == 2) {
						if (ss[0].trim().equalsIgnoreCase(key)) {
							return ss[1].trim();
						}
					} else {
						if (ss.length > 2 && ss[0].trim().equalsIgnoreCase(key)) {
							int p = lineTxt.indexOf("=");
							// With more than one '=', everything after the first '=' is the value:
							// "key = a=b" gives "a=b".
							return lineTxt.substring(p + 1).trim();
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return defaultValue;
	}

	/**
	 * 写整数型配置到文件中
	 * 
	 * @param filePath配置文件路径
	 * @param section配置中组的名称，用中括号[]括起来
	 * @param key要写入的设置项名称
	 * @param value默认值，如找不到设置项名称则返回次默认值。
	 * @return
	 */
	public static boolean writeConfigValue(String filePath, String section, String key,
			int value) {
		return writeConfigValue(filePath, section, key, Integer.toString(value));
	}

	/**
	 * 写字符串值到配置文件中
	 * 
	 * @param filePath配置文件路径
	 * @param section配置中组的名称，用中括号[]括起来
	 * @param key要写入的设置项名称
	 * @param value默认值，如找不到设置项名称则返回次默认值。
	 * @return 如果写入成功，则返回True, 否则返回False
	 */
	public static boolean writeConfigValue(String filePath, String section, String key,
			String value) {
		String contents = "";

		BufferedReader reader = null;
		// Paths are resolved the same way as in readConfigString.
		if (!StrCls.contains(filePath, "/"))
			filePath = anUtils.getBasePath() + filePath;
		try {
			if (!fileExists(filePath))
				appendLine(filePath, "");
			reader = new BufferedReader(new FileReader(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String lineTxt = null;
		boolean writeOk = true;

		try {
			boolean inSection = false;
			while ((lineTxt = reader.readLine()) != null) {
				lineTxt = lineTxt.trim();

				if (lineTxt.length() == 0 || lineTxt.indexOf("//") == 0) {
					// Every line copied before the match is trimmed, while lines copied after the
					// match are written back as read.
					contents += lineTxt + "\r\n";
					continue;
				}

				// stripBom is used only in the comparison, so a BOM on the header line is written
				// back unchanged.
				if (stripBom(lineTxt).equalsIgnoreCase("[" + section + "]")) {
					contents += lineTxt + "\r\n";
					inSection = true;
				} else if (inSection) {
					if (lineTxt.charAt(0) == '[') {
						// The key was not found before the next section began, so the new entry is
						// inserted just above that header and the rest of the file is copied
						// unchanged.
						contents += key + " = " + value + "\r\n";
						contents += lineTxt + "\r\n";
						while ((lineTxt = reader.readLine()) != null)
							contents += lineTxt + "\r\n";

						reader.close();
						BufferedWriter writer = new BufferedWriter(new FileWriter(filePath, false));
						writer.write(contents);
						writer.flush();
						writer.close();
						return true;
					} else if (lineTxt.indexOf("=") < 0) {
						contents += lineTxt + "\r\n";
						continue;
					}

					String[] ss = lineTxt.split("=");
					String keyword = ss[0].trim();
					if (keyword.equalsIgnoreCase(key)) {
						// The original spelling of the key is kept, so "Port=1" with key "port"
						// becomes "Port = <value>".
						contents += keyword + " = " + value + "\r\n";

						while ((lineTxt = reader.readLine()) != null)
							contents += lineTxt + "\r\n";

						reader.close();
						BufferedWriter writer = new BufferedWriter(new FileWriter(filePath, false));
						writer.write(contents);
						writer.flush();
						writer.close();
						return true;
					} else {
						contents += lineTxt + "\r\n";
					}
				} else {
					contents += lineTxt + "\r\n";
				}
			}
			// Reaching the end of the file means the key was never found. The section header is
			// appended only if the section never appeared; otherwise the section was last in the
			// file and the entry goes at its end.
			if (!inSection) {
				contents += "[" + section + "]\r\n";
			}
			contents += key + " = " + value + "\r\n";
		} catch (IOException e) {
			try {
				// A read error is printed and false is returned, and the file is not rewritten.
				throw e;
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		BufferedWriter writer;
		try {
			// FileWriter with false replaces the whole file with the rebuilt contents.
			writer = new BufferedWriter(new FileWriter(filePath, false));

			writer.write(contents);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			writeOk = false;
		}

		return writeOk;
	}

	public static boolean deleteFile(String filename) {
		// File.delete fails on a non-empty directory; use deleteDirectory for that.
		return new File(filename).delete();
	}

	public static void deleteDirectory(String path) {
		deleteDirectoryRecursive(new File(path));
	}

	public static void deleteDirectoryRecursive(File path) {
		if (path == null)
			return;
		// Only a directory is handled: a plain file passed as path is left in place. Children are
		// removed depth-first before the directory itself, and each delete result is ignored.
		if (path.exists()) {
			if (path.isDirectory()) {
				for (File f : path.listFiles()) {
					if (f.isFile())
						f.delete();
					else if (f.isDirectory())
						deleteDirectoryRecursive(f);
				}
				path.delete();
			}
		}
	}

	// 用socket通讯发送文本请求。
	// host=服务器主机，port=服务器侦听端口，request=请求内容，timeout=超时。
	// 返回值，文本请求的结果。
	static String sendSocketRequest(String host, int port, String request,
			int timeout) {
		Socket client = null;
		try {
			client = new Socket();
			// The timeout is in milliseconds and applies only to the connection.
			client.connect(new InetSocketAddress(host, port), timeout);
			client.getOutputStream().write(request.getBytes("gb2312"));
			
			 InputStream is = client.getInputStream(); 
		      
		       DataInputStream dis = new DataInputStream(is); 
		       byte[] buf = new byte[4096];
		       dis.available();
		       // A single read of up to 4096 bytes is taken, so a longer reply, or one arriving in
		       // several pieces, is cut at whatever this read returned.
		       int len = dis.read(buf);
		         
		        // Math.max turns the -1 returned at end of stream into length 0, giving "".
		        String s= new String(buf,0,Math.max(len, 0),"gb2312");
		        client.close();
		        return s;
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	
	 
	 public static int readSectionLines(String filePath , String section, List<String>lines) {
			if (!StrCls.contains(filePath, "/"))
				filePath = anUtils.getBasePath() + filePath;
			// The list is cleared only after the existence check, so when -1 comes back for a
			// missing file it still holds its old contents.
			if(!fileExists(filePath)) return -1;	
			lines.clear();
			 BufferedReader reader = null;
			 
			 try {
				reader = new BufferedReader(new FileReader(filePath));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			String lineTxt=null;
			
			try {
				boolean inSection = false;
				while ((lineTxt = reader.readLine()) != null)     {   
				    lineTxt = lineTxt.trim();
				   
				    if (lineTxt.length()==0 || lineTxt.indexOf("//") == 0 )
				    	continue;
				    
				    if (stripBom(lineTxt).equalsIgnoreCase("[" + section + "]")) {
				    	 
				    	inSection = true;
				    }
				    else if (inSection) {
				    	  if (lineTxt.charAt(0) == '[')  	break;
				    	    // Lines in the section are stored trimmed and unparsed, including
				    	    // lines without '='.
				    	    lines.add(lineTxt);
				    }
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}finally {	
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			}
			return lines.size();
	 }
	public static boolean downloadFileWithTimeout(String urlStr, String filename, int timeout) {
		  try{
		   URL url = new URL(urlStr);
		   URLConnection uc =  url.openConnection();
		  // Only the connection gets a timeout; reads can wait without limit.
		  uc.setConnectTimeout(timeout);
		   uc.connect();
		   uc.getContentLength();
		   InputStream raw = new BufferedInputStream(uc.getInputStream());
		   OutputStream out = new FileOutputStream(filename);
		   byte[] data = new byte[1024];
		   int count;
		   while ((count = raw.read(data)) != -1) {
		    out.write(data, 0, count );
		   }
		   out.flush();
		   out.close();
		   raw.close();
		   return true;
		  }catch(Exception e){
		   // Any exception gives false, and a partly written file may remain.
		   return false;
		  }
		 }
	
	public static String resolveHostAddress(String hostname) {
		 
		 try {
			// Returns the address in text form; "" when the name cannot be resolved.
			return InetAddress.getByName(hostname).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static List<String> listFilesContaining(String filepath,String keyword) {
		List<String> files= new ArrayList<String>();
		File dir= new File(filepath);
		// A path that is not a directory gives an empty list. Matching is a case-sensitive
		// substring test on the name only, so an empty keyword matches every entry, and names
		// rather than full paths are returned.
		for ( File f : dir.isDirectory() ? dir.listFiles() : new File[0]  )  {
			if  (f.getName().indexOf(keyword)>=0)
				files.add(f.getName());
		}
		return files;
	}
	
	public static void copyFile(String srcPath, String destPath){
		 int byteread = 0;   
	     try {   
	            File oldfile = new File(srcPath);   
	            File newfile= new File(destPath);   
	 
	            // The destination is created even when the source is missing, so a missing source
	            // leaves an empty destination file.
	            if(!newfile.exists()){   
	                newfile.createNewFile();   
	            }   
	                  
	            if (oldfile.exists()) {   
	            	InputStream inStream = new FileInputStream(srcPath);   
	            	// Opening the output stream truncates any existing destination before the
	            	// copy.
	            	FileOutputStream fs = new FileOutputStream(destPath);   
	                byte[] buffer = new byte[1444];   
	                while ((byteread = inStream.read(buffer)) != -1) {   
	                    fs.write(buffer, 0, byteread);   
	                }   
	            	inStream.close();   
	            	fs.close();   
	            }   
	        }   
	        catch (Exception e) {   
	            e.printStackTrace();   
	                     }   
	}
	
	public static List<String> getLines(String filepath){
		List<String> list= new ArrayList<String>();
		try {
			// Read as gb2312. Any IOException, including a missing file, is swallowed and the
			// lines read so far are returned.
			BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(new FileInputStream(filepath),"gb2312"));
			String lineTxt= null;
			while ( (lineTxt=bufferedReader.readLine()) != null) {
				list.add(lineTxt);
			}
			bufferedReader.close();
		}
		catch (IOException e) {
		 
			
		}
		
		return list;
	}
	public static String[] readLinesAsArray(String filepath){
		List<String> list= new ArrayList<String>();
		try {
			// Unlike getLines, any IOException, including a missing file, gives null rather than
			// an empty array.
			BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(new FileInputStream(filepath),"gb2312"));
			String lineTxt= null;
			while ( (lineTxt=bufferedReader.readLine()) != null) {
				list.add(lineTxt);
			}
			bufferedReader.close();
			String[] s= new String[list.size()];
			for (int i=0;i<list.size();i++)
				s[i]= list.get(i);
			return s;
		}
		catch (IOException e) {
		 
			
		}
		
		return null;
	}
	public static boolean downloadFileFromServer(String serverIp,
			int serverPort, String filename, String localfile, int timeout) {

		Socket client = null;
		try {
			client = new Socket();
			// Here timeout is in seconds and is converted to milliseconds for the connection.
			client.connect(new InetSocketAddress(serverIp, serverPort),timeout*1000);
			// The request is the text "DownFile|" followed by the file name, encoded as gb2312.
			client.getOutputStream().write(("DownFile|" + filename).getBytes("gb2312"));
			
			try {
				// Waits 100 ms before reading the reply header.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			InputStream is = client.getInputStream(); 
			
		       DataInputStream dis = new DataInputStream(is); 
		       int filelen=0;
		       byte[] header=new byte[4];
		       
		       int n;
		       dis.available();
		       dis.read(header);
		       // 服务器返回 "fail" 表示下载失败
		       if (header[0]=='f' && header[1]=='a' && header[2]=='i' && header[3]=='l') {
		    	    return false; 
		       }
		       
		       // 前4个字节为大端序的文件长度
		       filelen =  StrCls.getByte(header[0]) *16777216+ StrCls.getByte(header[1]) *65536 + StrCls.getByte(header[2])*256 +StrCls.getByte(header[3] );
		       
		       OutputStream fileOS = new FileOutputStream(localfile);    
		       int last=0;
		        byte[] buffer= new byte[8196];
		        while ( (n=dis.read(buffer))!=-1){
		             
		        	last += n;
		        	fileOS.write(buffer,0,n); 
		        	 
		        	// Success is reported as soon as the byte count reaches filelen. If the stream
		        	// ends first, the partial file is kept and false is returned.
		        	if (last>= filelen) { 
		        		fileOS.flush(); 
		    		   fileOS.close(); 
		    		   client.close();
		    		 
		    		   return true;
		    	 
		        	}
		        }
		        
		         fileOS.flush(); 
		    	 fileOS.close(); 
		    	 client.close();
		    	 return false;

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	public static boolean downloadUrlToFile(String fileURL,String localfile){
		try {
	        
						URL url = new URL(fileURL);
	 
	            // Open a connection to url
	            	URLConnection connection = url.openConnection();
		            // The 3000 ms limit covers only the connection, not the reads.
		            connection.setConnectTimeout(3000);
	 
		            InputStream inputStream = connection.getInputStream();
	 
		            byte[] buffer = new byte[1024];
		            int bytesRead = 0;
	 
		       
		            File file = new File(localfile);
		        
		            OutputStream outputStream = new FileOutputStream(file);	 
		            while ((bytesRead = inputStream.read(buffer)) != -1) {
		                outputStream.write(buffer,0,bytesRead);
		            }
	 
		            outputStream.close();		            
		            inputStream.close();
	 
	    
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	            // Any failure, including a bad URL, prints the error and gives false; a file
	            // opened before the failure may be left partly written.
	            return false;
	        }
	 
	      return true;
	
}
}
