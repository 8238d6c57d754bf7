/*
 * Loads a line-based text file of bracketed table sections into FileTable objects and writes them
 * all back. load rebuilds the tables list; each FileTable keeps a reference to this object, and
 * its save calls save here, which rewrites the whole file from every table. A section reads as a
 * '[name]' line, a 'Fields = a,b' line, an optional 'FieldEnc = 0,1' line, then one 'key =
 * cell|cell' line per row, where only the value after '=' is kept.
 */
package com.elnelor.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 内存数据库类
 */
public class FileDB{
    public String filePath;
    List<FileTable> tables=new ArrayList<FileTable>();		//表

    String newId(){
        // A random UUID with its four dashes removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-","");
    }

    //读取数据库文件内容
    public boolean load(String filePath){
        this.filePath=filePath;
        // A missing file gives false and leaves the tables as they were; any other outcome, read
        // errors included, gives true.
        if(!FileCls.fileExists(filePath)) return false;
        FileTable table = null;
        BufferedReader reader=null;

        try{
            reader=new BufferedReader(
                    new InputStreamReader(
                        new FileInputStream(filePath),"utf-8"));
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try{
            String tableName="",s;
            tables.clear();

            //逐行读取［解析文件内容，逐行读取，解析表和字段信息，每逢碰到表名标识，则创建一个新表］
            for(int lineIndex=0; (s=reader.readLine())!=null; ){
                s=s.trim();
                if(lineIndex==0){
                    s=FileCls.stripBom(s); //文件第一行清除BOM标签
                    lineIndex++;
                }

                // Blank lines and lines starting with // are comments.
                if(s.length()==0 || s.indexOf("//")==0) continue;
                if(s.charAt(0)=='['){		//表名
                    // '[users]' gives the name 'users', since the first and last characters are
                    // dropped.
                    tableName=s.substring(1,s.length()-1);
                    table=new FileTable(this, tableName);
                    tables.add(table);
                }
                else{
                    int i=s.indexOf("="); 	//参数
                    if(i<0) continue;
                    String key=s.substring(0, i).trim();
                    String val=s.substring(i+1, s.length()).trim();

                    if(key.equalsIgnoreCase("Fields")) {
                        table.setFields(val);   //字段列表

                    }else if(key.equalsIgnoreCase("FieldEnc")){
                        table.setFieldEnc(val); //加密标志
                    }else if(table!=null && table.fieldCount>0) {
                        table.addRow(val);      //记录可视Fields已经确定！
                    }
                }
            }
            return true;

        }catch(IOException e1){
            e1.printStackTrace();
        }finally{
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    //保存所有数据库资料到文件
    public boolean save(){
        String txt="";

        for(int j=0; j<tables.size(); j++){
            FileTable table=tables.get(j);
            // Tables without fields are left out, so they vanish from the file.
            if(table.fieldCount==0) continue;

            txt+="[" + table.name + "]\r\n";
            txt+="Fields = " + StrCls.joinArray(table.fieldNames,",",table.fieldCount) + "\r\n";	//字段定义
            String enc=""+table.fieldEncoded[0];
            for(int i=1; i<table.fieldCount; i++) enc+=","+table.fieldEncoded[i];
            // Written only when some flag is 1, e.g. '0,1,0'; an all-zero list is omitted and
            // loads back as zeros.
            if(enc.contains("1")) txt+="FieldEnc = " + enc + "\r\n";	//加密标志

            // The walk moves the table's cursor, which is put back on its row afterwards.
            int keep=table.rowIndex;
            for(table.moveFirst(); !table.isEnd(); table.next()){
                String[] cells=table.currentRow.values.clone();
                for(int i=0; i<cells.length; i++) if(table.fieldEncoded[i]==1) cells[i]=StrCls.encryptText(cells[i],"");
                String s=StrCls.joinArray(cells, FileTable.separator); //当前行内容
                // Each row is keyed by its position, e.g. '2 = 7|abc'; load ignores the key.
                txt+=String.format("%d = %s\r\n", table.rowIndex, s);
            }
            table.seek(keep);
            txt+="\r\n";
        }
        // The whole file is replaced in one write.
        FileCls.writeText(filePath, txt);
        return true;
    }


    public FileTable findTable(String tableName){
        for(int j=0; j<tables.size(); j++){
            FileTable table=tables.get(j);
            // Names match ignoring case and the first match wins; null when none does.
            if(table.name.equalsIgnoreCase(tableName)){
                return table;
            }
        }
        return null;
    }

}
