/*
 * Record of one account user: login, contact and profile text, plus integer type, level, score and
 * status codes.
 */
package com.elnelor.struct;

public class ACCOUNT_USER {
    public String accountNo;
    public String token;
    public String loginName;
    public String realName;
    public String password;
    public String sessionKey;
    public String phone;
    public String email;
    public int userType;
    public int level;
    public int score;
    public int status;
    public String province;
    public String city;
    public String address;
    public String zip;
    public String idCard;
    public int age;
    public String nickName;
    public String bio;
    public String avatarUrl;
    public String createTime;
    public int expireDays;

    /**
     * Package-private, so code outside this package reaches it only through getExtra and setExtra.
     */
    String extra;

    public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
