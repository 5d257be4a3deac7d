/*
 * A WebView that lays an inflated error layout over its pages and shows or hides it as loads
 * start, fail and finish. Each client passed to setWebViewClient is wrapped in a delegating
 * client, so every load callback updates the overlay and is also forwarded to the caller's client.
 * The flag mIsErrorPage is shared by the error and finish callbacks, the retry button and
 * hideErrorPage. For each load, onPageStarted sets visibility from the global net-lost flag,
 * onReceivedError may override it, and onPageFinished only hides the overlay when the flag is
 * false.
 */
package com.brarivan.glt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brarivan.glt.R;
import com.brarivan.glt.common.Constants;
import com.brarivan.glt.utils.LogUtils;

public class CustomWebview extends WebView {
    private View mErrorView;
    /**
     * Starts true, so onPageFinished leaves the overlay as onPageStarted set it until an error
     * reply or a retry clears the flag.
     */
    boolean mIsErrorPage = true; //用来判断是否是错误页面，如果是错误页面就不隐藏显示，否则还是要隐藏
    WebviewNotListener webviewNotListener;
    private Context context;
    /**
     * In the code here, only loadFirstUrl reads this listener.
     */
    WebViewLoadingListener loadingListener;

    public WebViewLoadingListener getLoadingListener() {
        return loadingListener;
    }

    public void setLoadingListener(WebViewLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public CustomWebview(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public CustomWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // The caller's client is never installed directly, and every override calls it, so a
        // non-null client is needed.
        super.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.i("git-----------------ssssss:", errorCode + "");
                // The caller's client sees the error before the overlay and flag change.
                client.onReceivedError(view, errorCode, description, failingUrl);
                // A link whose scheme the WebView cannot load hides the overlay and clears the
                // flag; any other error code shows it and sets the flag, which keeps
                // onPageFinished from hiding it.
                if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) { // not treated as an error page
                    mIsErrorPage = false;
                    mErrorView.setVisibility(View.GONE);
                } else {
                    mIsErrorPage = true;
                    mErrorView.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("git-----------------:", url);
                // Visibility at page start depends only on Constants.isNetLost, not on any error
                // reported for this load.
                if (Constants.isNetLost) {
                    mErrorView.setVisibility(View.VISIBLE);
                } else {
                    mErrorView.setVisibility(View.GONE);
                }

                // The caller's client is notified only after visibility has been set.
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mIsErrorPage) {
                    mErrorView.setVisibility(View.GONE);
                }
                client.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, and the caller's client is not told.
                handler.cancel();
            }
        });
    }

    /**
     * Called from each constructor; the null check limits inflation to one time, but addView runs
     * on every call, placing the overlay at index 0 with MATCH_PARENT size. Any exception is
     * caught and ignored.
     */
    public void init() {
        try {
            if (mErrorView == null) {
                mErrorView = View.inflate(context, R.layout.webview_error, null);
                mErrorView.setVisibility(View.GONE);
                Button btnLianjie = (Button) mErrorView.findViewById(R.id.btnLianjie);
                btnLianjie.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag lets the next onPageFinished hide the overlay.
                        webviewNotListener.net();
                        mIsErrorPage = false;

                    }
                });
                // Passing null still marks the overlay clickable, so taps on it are consumed
                // instead of reaching the page beneath.
                mErrorView.setOnClickListener(null);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            //默认的0的位置
            addView(mErrorView, 0, params);
        } catch (Exception e) {
        }
    }

    public void setWebNotListener(WebviewNotListener webNotListener) {
        this.webviewNotListener = webNotListener;

    }

    public interface WebviewNotListener {
        public void net();
    }

    public interface WebViewLoadingListener {
        public void showLoading(String url);

        public void hideLoading();
    }

    protected void initErrorPage(Context context, WebView view) {
    }

    /**
     * Only reports the URL to the loading listener when one is set; no load is started here.
     */
    public void loadFirstUrl(String url) {
        if (loadingListener != null) {
            loadingListener.showLoading(url);

        }

    }

    /**
     * Works on this view's parent, which must be a LinearLayout, and removes its children from
     * index 0 until one is left: a parent with three children loses the first two and keeps the
     * former third.
     */
    protected void hideErrorPage(WebView view) {
        LinearLayout webParentView = (LinearLayout) view.getParent();
        mIsErrorPage = false;
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);

        }

    }
}
