package com.elnelor.ai;

/**
 * Plain holder of channel settings and credentials, with no logic.
 */
public class SetInfo {
    public String channel;
    public String url;
    public String region;
    public String appId;
    public String appSecret;
    public String token;
}
