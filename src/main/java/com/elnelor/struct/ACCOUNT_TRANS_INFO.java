/*
 * Record of one account transaction, with its amount and status kept as text.
 */
package com.elnelor.struct;

public class ACCOUNT_TRANS_INFO {
    public int transId;
    public String accountNo;
    public String transTime;
    public String transType;
    public String transAmount;
    public String transStatus;
    public String remark;
}
