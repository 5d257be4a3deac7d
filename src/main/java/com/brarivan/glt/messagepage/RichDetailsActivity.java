/*
 * Displays a system message taken from the SystemBean extra, with its title in the form header and
 * its HTML content in a WebView. When contentUrl is non-empty, it is appended to the content after
 * a line break. Any non-empty URL tapped in the page opens in NewWebActivity instead of loading in
 * place.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarivan.glt.R;
import com.brarivan.glt.bean.DBSystemMsgBean;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.utils.StringUtils;

public class RichDetailsActivity extends BaseFromActivity{
	private DBSystemMsgBean systemMsgBean;
	private WebView wv_mailcontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rich_details);
		setLeftButtonOnDefaultClickListen();//设置默认返回事件
		// The extra must be present, since its title is read straight away.
		systemMsgBean  = (DBSystemMsgBean)getIntent().getSerializableExtra("SystemBean");
		setFormTitle(systemMsgBean.title);
		initView();
	}
	
	private void initView(){
		wv_mailcontent = (WebView) findViewById(R.id.wv_mailcontent);
		initWebView(wv_mailcontent);
		refreshWebView();
	}

	private void refreshWebView() {
		try {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(!StringUtils.isEmpty(systemMsgBean.contentUrl)){
						// The content is loaded with about:blank as its base URL, so relative
						// links in it have no real base to resolve against.
						wv_mailcontent.loadDataWithBaseURL("about:blank", systemMsgBean.content+"<br>"+systemMsgBean.contentUrl, "text/html", "utf-8", null);
					}else{
						wv_mailcontent.loadDataWithBaseURL("about:blank", systemMsgBean.content, "text/html", "utf-8", null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initWebView(WebView mWebView) {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For a non-empty URL this launches NewWebActivity with Key_URL and returns true,
				// so this WebView does not navigate.
				boolean processed = false;
				if(!StringUtils.isEmpty(url)){
					Intent intent = new Intent(mActivity,NewWebActivity.class);
					intent.putExtra("Key_URL", url);
					startActivity(intent);
					processed = true;
				}else
					view.loadUrl(url);
				return processed;
			}
	   });
		mWebView.setVisibility( View.VISIBLE);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setBlockNetworkLoads(false);
		// JavaScript stays disabled, so the message HTML is rendered as static content.
		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.getSettings().setUserAgentString("VJSPAppAndroid");
		// 按屏幕密度设置默认缩放
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		// The default zoom follows screen density: 240 dpi gives FAR and 160 gives MEDIUM, while
		// any other value, such as 320 or 480, gives CLOSE.
		if (densityDpi == 240) {
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == 160) {
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		mWebView.setWebChromeClient(new WebChromeClient());

	}
}
