// Stand-in for the Umeng share/login SDK (com.umeng.socialize.UMShareAPI), a third-party sign-in
// service that is not rebuilt here (no WeChat or QQ app). doOauthVerify and getPlatformInfo report
// to the listener, posted on the main looper: first onStart, then onCancel, unless the Java system
// property glt.umeng.<PLATFORM>.uid (PLATFORM = WEIXIN or QQ) is set; then onComplete with a map of
// uid, openid, unionid (from .openid/.unionid, defaulting to the uid) and, for getPlatformInfo, also
// name, iconurl and gender (from .name, .iconurl, .gender, defaulting to empty).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, false, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, true, listener);
    }

    /** Results come from the setting, not from a platform activity, so there is nothing to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final boolean profile,
                        final UMAuthListener listener) {
        if (listener == null || platform == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> data = account(platform, profile);
                if (data == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }

    private static Map<String, String> account(SHARE_MEDIA platform, boolean profile) {
        String prefix = "glt.umeng." + platform.name() + ".";
        String uid = System.getProperty(prefix + "uid");
        if (uid == null || uid.length() == 0) {
            return null;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("openid", System.getProperty(prefix + "openid", uid));
        data.put("unionid", System.getProperty(prefix + "unionid", uid));
        if (profile) {
            data.put("name", System.getProperty(prefix + "name", ""));
            data.put("iconurl", System.getProperty(prefix + "iconurl", ""));
            data.put("gender", System.getProperty(prefix + "gender", ""));
        }
        return data;
    }
}
