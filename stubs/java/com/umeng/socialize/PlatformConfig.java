// Stand-in for the Umeng share/login SDK (com.umeng.socialize.PlatformConfig): the app keys of each
// platform. They are kept, but the stand-in signs in from a setting, not with these keys.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("QQ", new String[]{appId, appKey});
    }

    /** {appId, secret} as set for the platform name, or null. */
    public static String[] getKeys(String platform) {
        return KEYS.get(platform);
    }
}
