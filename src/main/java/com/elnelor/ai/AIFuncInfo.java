/*
 * Holds descriptive strings for one function entry. The constructor copies its five arguments into
 * the public fields unchanged and does no checks.
 */
package com.elnelor.ai;

public class AIFuncInfo{
    public String funcName;
    public String funcType;
    public String funcVersion;
    public String funcDesc;
    public String url;
    public AIFuncInfo(String a_Name,String a_Type,String a_Version,String a_Desc,String a_url){
        this.funcName = a_Name;
        this.funcType = a_Type;
        this.funcVersion = a_Version;
        this.funcDesc = a_Desc;
        this.url = a_url;
    }
}
