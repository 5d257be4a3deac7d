/*
 * Activity that handles WeChat callbacks entirely through the inherited Umeng WXCallbackActivity
 * and adds nothing of its own.
 */
package com.brarivan.glt.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
