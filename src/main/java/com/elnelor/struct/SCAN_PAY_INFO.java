/*
 * Record of one scan-to-pay order: order and trade numbers, amount and currency as text, shop,
 * channel, QR code, links, signature, integer status and retry fields, payer details and a long
 * timestamp.
 */
package com.elnelor.struct;

public class SCAN_PAY_INFO {
    public String orderNo;
    public String tradeNo;
    public String subject;
    public String body;
    public String amount;
    public String currency;
    public String shopId;
    public String shopName;
    public String remark;
    public String payChannel;
    public String qrCode;
    public String url;
    public String notifyUrl;
    public String sign;
    public int channelType;
    public int payStatus;
    public int expireSec;
    public int quantity;
    public int retryCount;
    public String payerName;
    public String payTime;
    public long timestamp;
}
