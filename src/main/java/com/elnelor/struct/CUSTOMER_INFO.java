/*
 * Record for one customer: id, name, address, contact, type and level.
 */
package com.elnelor.struct;

public class CUSTOMER_INFO {
    public int customerId;
    public String customerName;
    public String address;
    public String contact;
    public int customerType;
    public int level;
}
