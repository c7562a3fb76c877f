// Stand-in for the Umeng share SDK's platform keys (com.umeng.socialize.PlatformConfig): remembers the WeChat and QQ app
// ids/secrets set at start-up so share code can read them back.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String qqZoneId;
    private static String qqZoneKey;

    public static synchronized void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        qqZoneId = appId;
        qqZoneKey = appKey;
    }

    public static synchronized String getWeixinId() { return weixinId; }

    public static synchronized String getWeixinSecret() { return weixinSecret; }

    public static synchronized String getQQZoneId() { return qqZoneId; }

    public static synchronized String getQQZoneKey() { return qqZoneKey; }
}
