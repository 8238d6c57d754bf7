/*
 * Plain holder of public string fields for one setting entry, with no logic or defaults.
 */
package com.elnelor.ai;

public class SetInfo {
    public String channel;
    public String url;
    public String region;
    public String appId;
    public String appSecret;
    public String token;
    public String name;
    public String type;
    public String color;
    public String icon;
    public String text;
}
