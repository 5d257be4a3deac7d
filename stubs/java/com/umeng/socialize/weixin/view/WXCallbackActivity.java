// Stand-in for the Umeng share/login SDK (com.umeng.socialize.weixin.view.WXCallbackActivity): the
// activity WeChat calls back into. Without a WeChat app there is never a callback to handle, so it
// closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
