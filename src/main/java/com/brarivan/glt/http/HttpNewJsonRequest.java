/*
 * Sends signed requests to a JSON server over OkHttp and turns each reply into a parsed BeanOa
 * root plus a data string that callers convert into beans. POST bodies are form fields around a
 * URL-encoded JSON envelope; GET requests carry flat form fields in the query string. A lazily
 * created shared instance holds the global settings (partner, sign key, app version, device,
 * encoding, token, paging), and each instance built with a Context copies them once at
 * construction, so initHttpParams must run on the shared instance first. A request sets isLoading,
 * and the OkHttp callback later fills result, resultMessage, dataRoot, dataString and the token
 * before calling the listener's onFinish. On failure, a page number above pageFirst is stepped
 * back by one so the caller can reload the same page.
 */
package com.brarivan.glt.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.HttpXmlRequest;
import com.torriren.jyhlibrary.http.OKHttpClientManager;
import com.torriren.jyhlibrary.http.async.AsyncHttpResponseHandler;
import com.torriren.jyhlibrary.http.async.RequestHandle;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanOa;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.utils.LogUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpNewJsonRequest {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpNewJsonRequest instance;
    /**
     * Static, so every instance shares one value; setSyscode and the constructors all write this
     * single field.
     */
    private static String syscode;

    public String getSyscode() {
        return syscode;
    }

    public void setSyscode(String syscode) {
        HttpNewJsonRequest.syscode = syscode;
    }

    /**
     * Form field that carries the URL-encoded JSON envelope in the POST body built by
     * getRequestParamsEntry.
     */
    public static final String Key_ParamRoot = "param";
    public static final String Key_Result = "flag";

    public static final String Key_AppVersion = "AppVersion";
    public static final String Key_Token = "token";
    public static final String Key_Device = "Device";
    public static final String Key_SendSitebh = "send_sitebh";
    public static final String Key_SysUuid = "sysuuid";
    public static final String Key_Syscode = "syscode";
    public static final String Key_SendPartner = "send_partner";
    public static final String Key_SendSignmsg = "send_signmsg";
    public static final String Key_ContentEncoding = "send_sitecharset";

    public static final String Key_DataParam = "data";
    public static final String Key_ResultMessage = "msg";
    public static final String Key_Data = "data";
    public static final String Key_SearchDate = "searchData";
    public static final String Key_DataObject = "result";
    public static final String Key_DataList = "list";

    /**
     * Static and not final, so initHttpParams on any instance changes it for all of them; the
     * request builders put the literal key "methodid" rather than reading this field.
     */
    public static String Key_Meth = "methodid";

    /**
     * Holds -99 after any local failure (network error, non-2xx status, unreadable or unparsable
     * body); otherwise it is the result value read from the BeanOa root.
     */
    private int result;
    /**
     * Page cursor for paged lists; it starts at pageFirst, and every failure path steps it back by
     * one, but never below pageFirst.
     */
    private int pageNo;
    private int pageSize = 10;
    // 分页部分
    private int pageFirst = 1;
    /**
     * Keyed by header name, so calling addHeader again with the same name replaces the earlier
     * value instead of adding a second header.
     */
    private Map<String, Header> headers = new HashMap<String, Header>();

    private String resultMessage;
    private String httpAppVersion;
    private String httpToken;
    private String httpDevice;
    private String httpSendSitbh;
    /**
     * Cleared by setPageNo whenever the page is reset to pageFirst or lower, so a new list load
     * starts as not complete.
     */
    private boolean isloadAll;
    /**
     * Set to true when postData or getData starts, and cleared again by the callbacks or the error
     * paths.
     */
    private boolean isLoading = false;
    private byte[] data;
    private String dataString;
    /**
     * Envelope parsed by onParstJson; its data part is copied into dataString, which the getBean
     * methods read.
     */
    private BeanOa dataRoot;
    private Date searchDate;
    private RequestHandle requestHandle;
    private Object tag;

    private Context context;
    /**
     * Package-private and stored by postData and getData, so that the handler from
     * getResponseHandler can report progress and completion to the caller of the latest request.
     */
    HttpRequestListener listener;
    private String httpPartner;
    private String httpSignKey;

    private String httpSysUuid;
    /**
     * Used to URL-encode the param envelope, to hash the signature and to decode async-http
     * replies; OkHttp reply bodies are always decoded as UTF-8.
     */
    private String contentEncoding = "utf-8";

    private OKHttpClientManager manager = null;
    private int writeTimeout = OKHttpClientManager.TimeOutDefalut;
    private int readTimeout = OKHttpClientManager.TimeOutDefalut;

    /**
     * Each instance has its own client, used only by get(); POST requests go through the
     * OKHttpClientManager singleton.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    // 返回的Json
    private String respRawData;

    /**
     * Used only by getInstance; the shared instance therefore keeps field defaults until
     * initHttpParams or the setters fill it.
     */
    protected HttpNewJsonRequest() {

        pageNo = pageFirst;

    }

    /**
     * Copies every setting from the shared instance once, so later changes to the shared instance
     * are not seen by instances already built.
     */
    public HttpNewJsonRequest(Context context) {

        this.context = context;

        // Default headers; because headers are keyed by name, a later addHeader("Charset", ...)
        // replaces this one.
        addHeader("Charset", "UTF-8");
        addHeader("Accept-Language", "zh-cn,zh;q=0.5");

        this.httpPartner = HttpNewJsonRequest.getInstance(context).getHttpPartner();
        this.httpSignKey = HttpNewJsonRequest.getInstance(context).getHttpSignKey();
        this.httpAppVersion = HttpNewJsonRequest.getInstance(context).getHttpAppVersion();
        this.httpDevice = HttpNewJsonRequest.getInstance(context).getHttpDevice();
        this.httpSendSitbh = HttpNewJsonRequest.getInstance(context).getHttpSendSitbh();
        this.contentEncoding = HttpNewJsonRequest.getInstance(context).getContentEncoding();

        this.httpSysUuid = HttpNewJsonRequest.getInstance(context).getHttpSysUuid();
        this.httpToken = HttpNewJsonRequest.getInstance(context).getHttpToken();
        // Because syscode is static, this reads and writes the same field; what actually fills an
        // empty value is the preference fallback below.
        this.syscode = HttpNewJsonRequest.getInstance(context).getSyscode();

        if (TextUtils.isEmpty(this.syscode)) {
            this.syscode = JyhLibrary.getValueStringInPrefences(context, "syscode");
        }

        // Paging comes from the shared instance too, so with pageFirst 0 the first request of this
        // instance asks for page 0.
        this.pageSize = HttpNewJsonRequest.getInstance(context).getPageSize();

        this.pageFirst = HttpNewJsonRequest.getInstance(context).getPageFirst();
        this.pageNo = this.pageFirst;
    }

    /**
     * Same setup as the Context constructor; in addition, it keeps the given manager in the
     * manager field.
     */
    public HttpNewJsonRequest(Context context, OKHttpClientManager mainManager) {

        this.context = context;

        addHeader("Charset", "UTF-8");
        addHeader("Accept-Language", "zh-cn,zh;q=0.5");

        this.httpPartner = HttpNewJsonRequest.getInstance(context).getHttpPartner();
        this.httpSignKey = HttpNewJsonRequest.getInstance(context).getHttpSignKey();
        this.httpAppVersion = HttpNewJsonRequest.getInstance(context).getHttpAppVersion();
        this.httpDevice = HttpNewJsonRequest.getInstance(context).getHttpDevice();
        this.httpSendSitbh = HttpNewJsonRequest.getInstance(context).getHttpSendSitbh();
        this.contentEncoding = HttpNewJsonRequest.getInstance(context).getContentEncoding();
        this.httpSysUuid = HttpNewJsonRequest.getInstance(context).getHttpSysUuid();
        this.httpToken = HttpNewJsonRequest.getInstance(context).getHttpToken();
        this.syscode = HttpNewJsonRequest.getInstance(context).getSyscode();

        if (TextUtils.isEmpty(this.syscode)) {
            this.syscode = JyhLibrary.getValueStringInPrefences(context, "syscode");
        }

        this.pageSize = HttpNewJsonRequest.getInstance(context).getPageSize();
        this.pageFirst = HttpNewJsonRequest.getInstance(context).getPageFirst();
        this.pageNo = this.pageFirst;

        this.manager = mainManager;
    }

    public String getHttpAppVersion() {
        return httpAppVersion;
    }

    public void setHttpAppVersion(String httpAppVersion) {
        this.httpAppVersion = httpAppVersion;
    }

    public String getHttpSendSitbh() {
        return httpSendSitbh;
    }

    public void setHttpSendSitbh(String httpSendSitbh) {
        this.httpSendSitbh = httpSendSitbh;
    }

    public String getHttpDevice() {
        return httpDevice;
    }

    public void setHttpDevice(String httpDevice) {
        this.httpDevice = httpDevice;
    }

    public String getHttpToken() {
        return httpToken;
    }

    public void setHttpToken(String httpToken) {
        this.httpToken = httpToken;
    }

    /**
     * Lazily creates the shared settings holder with double-checked locking; only the Context from
     * the first call is kept, and later Contexts are ignored.
     */
    public static HttpNewJsonRequest getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpNewJsonRequest.class) {
                if (instance == null) {
                    instance = new HttpNewJsonRequest();
                    instance.context = context;
                }
            }
        }
        return instance;
    }

    /**
     * Fills the shared instance's settings; the request instances copy them when built, so calling
     * this later does not update instances that already exist.
     */
    public void initHttpParams(String partner, String signKey, String appVersion , String sendSitbh , String contentEncoding ,String device,String meth) {

        this.setHttpPartner(partner);
        this.httpSignKey = signKey;
        this.httpAppVersion = appVersion;
        this.httpSendSitbh = sendSitbh;
        this.httpDevice = device;

        this.contentEncoding = contentEncoding;

        // Writes the static key, which affects every instance.
        this.Key_Meth = meth;

    }

    public void addHeader(String strKey, String strValue) {

        headers.put(strKey, new BasicHeader(strKey, strValue));
    }

    /**
     * Returns a new array each time; with the two default headers and no other addHeader calls, it
     * holds two entries.
     */
    public Header[] getRequestHeaders() {

        return headers.values().toArray(new Header[headers.size()]);
    }

    public boolean isLoading() {

        return isLoading;
    }

    public int getResult() {

        return result;
    }

    public Date getSearchDate() {

        return searchDate;

    }

    public String getResultMessage() {
        return resultMessage;
    }

    public BeanOa getDataRoot() {
        return dataRoot;
    }

    public int getPageNo() {
        return pageNo;

    }

    /**
     * Moving back to the first page clears isloadAll so paging starts over; for example, with
     * pageFirst 1, setPageNo(1) clears it and setPageNo(3) leaves it as it is.
     */
    public void setPageNo(int n) {

        if (n <= pageFirst) {
            isloadAll = false;
        }

        pageNo = n;
    }

    public int getPageSize() {
        return pageSize;

    }

    public void setPageSize(int n) {
        pageSize = n;
    }

    public boolean isLoadAll() {

        return isloadAll;

    }


    /**
     * Passes no crmGlobalCode, so getRequestParamsEntry puts the shared syscode in the
     * crmGlobalCode form field.
     */
    public void postData(String httpUrl, final RequestParams params, String eventids, final HttpRequestListener listener) {

        isLoading = true;
        this.listener = listener;
        callJson(httpUrl, params, null, eventids, listener);
        LogUtil.i("eventids", eventids);
    }

    /**
     * Sends the request as a GET with flat query fields through callgetJson, not as the param
     * envelope.
     */
    public void getData(String httpUrl, final RequestParams params, final HttpRequestListener listener) {

        isLoading = true;
        this.listener = listener;
        callgetJson(httpUrl, params, null, listener);

    }

    public void postData(String httpUrl, final RequestParams params, String crmGlobalCode, String eventids, final HttpRequestListener listener) {

        isLoading = true;
        this.listener = listener;

    }


    /**
     * Remembers the last target URL; it is used only in log lines.
     */
    private String mUrl;

    //加载主显数据 结构相同
    public void callJson(final String postUrl, final RequestParams params, String crmGlobalCode, final String eventIds, final HttpRequestListener listener) {
        // The OkHttp POST is asynchronous, so this method returns before either callback runs;
        // only errors raised while the body is built are handled synchronously, in the outer
        // catch.
        mUrl = postUrl;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The form entity with the signed envelope is written out to bytes, because
            // OKHttpClientManager.post takes the raw body.
            getRequestParamsEntry(params, crmGlobalCode, eventIds).getEntity(null).writeTo(outputStream);

            byte[] postEntry = outputStream.toByteArray();


            OKHttpClientManager
                    .getInstance()
                    .post(postUrl, postEntry, "application/x-www-form-urlencoded; charset=utf-8",
                            new okhttp3.Callback() {

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // OkHttp runs this callback on its own background thread, so
                                    // listener.onFinish runs off the main thread, and any UI work
                                    // in the listener must be posted back.
                                    isLoading = false;
                                    result = -99;
                                    resultMessage = context
                                            .getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);

                                    // Undoes the page advance the caller made before the request,
                                    // so a retry asks for the same page; for example, with
                                    // pageFirst 1 and pageNo 3, it becomes 2.
                                    if (pageNo > pageFirst) {
                                        pageNo--;
                                    }

                                    if (listener != null) {
                                        listener.onFinish(false);
                                    }
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    isLoading = false;

                                    // Non-2xx statuses go to the else branch; the response is
                                    // closed there and reported through notifyFailure.
                                    if (response.isSuccessful()) {
                                        String strJsonData = null;
                                        try {
                                            // Decoded as UTF-8 whatever contentEncoding is set to.
                                            strJsonData = new String(response.body().bytes(), "utf-8");

                                        } catch (Exception e) {
                                            LogUtils.e("", "拦截到okhttp返回码正确，请求失败");
                                            notifyFailure(context.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry), listener);
                                            // Returns early, so lastEventIds and the parse are
                                            // skipped when the body cannot be read.
                                            return;
                                        }
                                        // Stored before parsing so that onParstJson can log which
                                        // event this reply belongs to.
                                        lastEventIds = eventIds;
                                        try {
                                            // An empty body skips parsing, and the dataRoot and
                                            // dataString from an earlier reply stay in place; call
                                            // cleanData first if old data must not be read.
                                            // onParstJson catches its own errors, so
                                            // onFinish(true) can come with result -99, and callers
                                            // should check getResult.
                                            if (!TextUtils.isEmpty(strJsonData)) {
                                                // JSON.parseObject throws on text that is not a JSON
                                                // object, which sends control to the catch below,
                                                // which reports failure.
                                                onParstJson(JSON.parseObject(strJsonData));
                                            }
                                            if (listener != null) {
                                                listener.onFinish(true);
                                            }
                                            LogUtils.i("onResp " + eventIds + "---" + postUrl, strJsonData);
                                        } catch (Exception e) {
                                            LogUtils.e("callSoapService Json", e.toString());

                                            result = -99;
                                            resultMessage = "服务器接口数据格式异常，请稍后再试！";
                                            LogUtils.e("", "catch到服务器接口返回异常，准备上报");

                                            if (pageNo > pageFirst) {
                                                pageNo--;
                                            }

                                            if (listener != null) {
                                                listener.onFinish(false);
                                            }
                                        }
                                    } else {
                                        // Releases the connection for a non-2xx response whose
                                        // body is never read.
                                        response.close();
                                        notifyFailure(context.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry), listener);
                                    }

                                }


                            });



        } catch (Exception e) {
            // Reached when building or writing the body throws; the listener is then called
            // synchronously on the caller's thread.
            LogUtils.e("callSoapService", e.toString());

            result = -99;
            resultMessage = context.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);


            if (pageNo > pageFirst) {
                pageNo--;
            }

            if (listener != null) {
                listener.onFinish(false);
            }
            // Cleared only on this path; the two OkHttp callbacks clear isLoading themselves.
            isLoading = false;
        }
    }


    //加载主显数据 结构相同
    public void callgetJson(final String postUrl, final RequestParams params, String crmGlobalCode, final HttpRequestListener listener) {
        mUrl = postUrl;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The flat form fields are encoded into one string, and get() appends it to the URL as
            // the query.
            getRequestParamsEntrytwo(params).getEntity(null).writeTo(outputStream);

            byte[] postEntry = outputStream.toByteArray();
            String strPostEntry = new String(postEntry, "utf-8");
            LogUtils.e("打印", strPostEntry);
            get(postUrl, strPostEntry, "application/x-www-form-urlencoded; charset=utf-8",
                    new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // isLoading is not touched here, because callgetJson clears it as soon
                            // as the call is queued.
                            result = -99;
                            resultMessage = context
                                    .getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);


                            if (pageNo > pageFirst) {
                                pageNo--;
                            }

                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            if (response.isSuccessful()) {
                                String strJsonData = null;
                                try {
                                    // A read failure is only logged; strJsonData then stays null
                                    // and the parse below is skipped.
                                    strJsonData = new String(response.body().bytes(), "utf-8");

                                } catch (Exception e) {
                                    LogUtils.e("", "拦截到okhttp返回码正确，请求失败");
                                }
                                try {
                                    if (!TextUtils.isEmpty(strJsonData)) {
                                        // Same parsing as the POST path, so a GET reply also
                                        // replaces httpToken with the token it carries.
                                        onParstJson(JSON.parseObject(strJsonData));
                                    }
                                    if (listener != null) {
                                        listener.onFinish(true);
                                    }
                                    Log.i("onResp " + postUrl, strJsonData);
                                } catch (Exception e) {
                                    Log.e("callSoapService Json", e.toString());

                                    result = -99;
                                    resultMessage = "服务器接口数据格式异常，请稍后再试！";
                                    LogUtils.e("", "catch到服务器接口返回异常，准备上报");

                                    if (pageNo > pageFirst) {
                                        pageNo--;
                                    }

                                    if (listener != null) {
                                        listener.onFinish(false);
                                    }
                                }
                            } else {
                                response.close();
                                notifyFailure(context.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry), listener);
                            }

                        }


                    });


        } catch (Exception e) {
            Log.e("callSoapService", e.toString());

            result = -99;
            resultMessage = context.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);


            if (pageNo > pageFirst) {
                pageNo--;
            }

            if (listener != null) {
                listener.onFinish(false);
            }
        }

        // Runs right after the call is queued, so isLoading does not stay true while a GET is in
        // flight.
        isLoading = false;
    }


    /**
     * Builds the URL by plain concatenation, so parameter must already be encoded; for example,
     * url X and parameter a=1&b=2 give X?a=1&b=2. The request has no body, runs on this instance's
     * client, and the returned Call can be used to cancel it.
     */
    public Call get(String url, String parameter, String contentType, okhttp3.Callback httpCallBack) {
        MediaType mediaType = MediaType.parse(contentType);
        String strUrl = url + "?" + parameter;
        LogUtils.d("", url);
        Request request = new Request.Builder()
                .url(strUrl)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(httpCallBack);
        return call;
    }

    /**
     * Shared failure path: it sets -99 and the message, steps the page back and reports false;
     * isLoading is left for the caller to clear.
     */
    private void notifyFailure(String message, HttpRequestListener listener) {
        result = -99;
        resultMessage = message;
        if (pageNo > pageFirst) {
            pageNo--;
        }
        if (listener != null) {
            listener.onFinish(false);
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Runs JSON obtained elsewhere through the same parse; a null obj makes onParstJson throw
     * before its own try block, and that is silently ignored here.
     */
    public void setResponseJSONObj(JSONObject obj) {
        try {
            onParstJson(obj);
        } catch (Exception e) {
        }
    }


    /**
     * Turns the JSONObject back into text and parses it into BeanOa; respRawData keeps that text.
     * resultMessage is written only on error, so after a good reply it keeps its earlier value.
     */
    public void onParstJson(JSONObject obj) {

        respRawData = obj.toJSONString();

        try {
            dataRoot = JSON.parseObject(obj.toJSONString(), BeanOa.class);
            result = dataRoot.getResult();
            LogUtils.d("-------token----", "----接口号----" + lastEventIds);
            // The token from each reply replaces the stored one, and the next request from this
            // instance sends it. If the reply has no token, httpToken becomes null, and
            // getRequestParamsEntry then uses the PersonCenter token.
            httpToken = dataRoot.getToken();
            dataString = dataRoot.getData();
        } catch (Exception ex) {
            result = -99;
            resultMessage = "Json解析错误:" + ex.toString();
        }
    }

    /**
     * Parses dataString as a single object; returns null when there is no data or the text does
     * not map to the class.
     */
    public <T> T getBeanObject(Class<T> _class) {
        T object = null;

        if (dataString != null) {
            try {
                object = JSON.parseObject(dataString, _class);

            } catch (Exception e) {
                Log.e("Json实体化", e.toString());
            }

        }

        return object;
    }


    /**
     * Parses the whole array again on every call; an index out of range or a non-array payload is
     * logged and gives null.
     */
    public <T> T getBeanList(int position, Class<T> _class) {
        T object = null;

        if (dataString != null) {
            try {
                JSONArray array = JSON.parseArray(dataString);
                object = array.getObject(position, _class);
            } catch (Exception e) {
                Log.e("Json实体化", e.toString());
            }

        }

        return object;
    }


    /**
     * Never returns null; missing or malformed data gives an empty list, so callers cannot tell an
     * empty result from a parse error.
     */
    public <T> List<T> getBeanList(Class<T> _class) {
        List<T> object;

        if (dataString != null) {
            try {
                object = JSON.parseArray(dataString, _class);
            } catch (Exception e) {
                Log.e("Json实体化", e.toString());
                object = new ArrayList<T>();
            }

        } else {
            object = new ArrayList<T>();
        }

        return object;
    }


    /**
     * Clears only the parsed reply; result, resultMessage, the token and the page cursor are kept.
     */
    public void cleanData() {
        dataRoot = null;
        dataString = null;
        data = null;
        searchDate = null;
        respRawData = null;
    }


    /**
     * Each call builds a new handler that reports through the listener field. It is also passed to
     * params.getEntity when the request bodies are built.
     */
    public AsyncHttpResponseHandler getResponseHandler() {

        return new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                if (listener != null) {
                    listener.onProgress(bytesWritten, totalSize);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                isLoading = false;
                data = responseBody;

                try {

                    // Decodes with contentEncoding, unlike the OkHttp paths, which always use
                    // UTF-8; an encoding name not supported by the platform throws and is reported
                    // as a failure with the status code.
                    String strData = new String(responseBody, contentEncoding);

                    Log.i("Response Data", strData);

                    onParstJson(JSON.parseObject(strData));

                    if (listener != null) {
                        listener.onFinish(true);
                    }

                } catch (Exception e) {
                    result = -99;
                    resultMessage = statusCode + " 网络错误，请稍后再试...";

                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                result = -99;
                resultMessage = "网络错误，请稍后再试...";

                resultMessage = statusCode + " 网络错误，请稍后再试...";

                isLoading = false;

                // The error body is only logged; a null body makes the String constructor throw,
                // and that is ignored.
                try {
                    String strData = new String(responseBody, contentEncoding);
                    Log.e("Http Error", strData);
                } catch (Exception e) {

                }

                if (listener != null) {
                    listener.onFinish(false);
                }

            }
        };
    }

    /**
     * Cancels only the async-http handle, if one is set; calls queued on OkHttp are not affected.
     */
    public void cancelRequests() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        isLoading = false;
    }


    /**
     * Builds the flat GET fields. The entity text of params must parse as a JSON object; any error
     * is rethrown as a RuntimeException, which the outer catch in callgetJson turns into a
     * failure.
     */
    private RequestParams getRequestParamsEntrytwo(RequestParams params) {
        RequestParams entityParams = new RequestParams();
        try {


            JSONObject objData = new JSONObject();

            String strData = params.getEntity(getResponseHandler()).toString();
            entityParams.setContentEncoding(contentEncoding);
            entityParams.setElapsedFieldInJsonStreamer(null);


            // OrderedField keeps the key order, so the signed string and the data field sent below
            // are the same text.
            strData = JSON.parseObject(strData, Feature.OrderedField).toJSONString();


            entityParams.put(Key_AppVersion, httpAppVersion);
            entityParams.put(Key_Token, httpToken);
            entityParams.put(Key_Device, httpDevice);
            entityParams.put(Key_SendSitebh, httpSendSitbh);
            entityParams.put(Key_SendPartner, httpPartner);
            // The signature is computed over exactly the data text put into Key_Data, so the two
            // must come from the same strData.
            entityParams.put(Key_SendSignmsg, makeSendSignMsg(strData));


            entityParams.put(Key_ContentEncoding, contentEncoding);
            entityParams.put("send_act", "version_info");
            entityParams.put("methodid", "get");

            entityParams.put(Key_Data, strData);


            Log.i("Post Data " + mUrl, entityParams.toString());

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return entityParams;
    }


    /**
     * Builds the POST body: the outer form fields are crmGlobalCode, eventIds, formno and param,
     * where param is the JSON envelope with header values and the data object. Errors are only
     * printed, and the fields put so far are still returned and sent by callJson.
     */
    private RequestParams getRequestParamsEntry(RequestParams params, String crmGlobalCode, String eventIds) {
        //eventIds 接口号
        RequestParams entityParams = new RequestParams();

        try {

            JSONObject objData = new JSONObject();

            String strData = params.getEntity(getResponseHandler()).toString();
            entityParams.setContentEncoding(contentEncoding);
            entityParams.setElapsedFieldInJsonStreamer(null);
            // The argument takes precedence only for the outer field; inside the envelope only
            // syscode is used. For example, an argument C with syscode S gives C in the form and S
            // in the envelope.
            if (!TextUtils.isEmpty(crmGlobalCode)) {
                entityParams.put("crmGlobalCode", crmGlobalCode);
            } else {
                entityParams.put("crmGlobalCode", syscode);
            }

            strData = JSON.parseObject(strData, Feature.OrderedField).toJSONString();

            objData.put(Key_AppVersion, httpAppVersion);

            // Falls back to the token kept by PersonCenter when this instance has none, for
            // example after a reply that carried no token.
            if (TextUtils.isEmpty(httpToken)) {
                objData.put(Key_Token, PersonCenter.getInstance(UtilContext.getContext()).getsToken());

            } else {
                objData.put(Key_Token, httpToken);
            }

            objData.put(Key_Device, httpDevice);
            objData.put(Key_SendSitebh, httpSendSitbh);

            if (!TextUtils.isEmpty(syscode)) {
                objData.put("crmGlobalCode", syscode);
            }

            objData.put(Key_SendPartner, httpPartner);
            objData.put(Key_SendSignmsg, makeSendSignMsg(strData));

            objData.put(Key_Syscode, "vjspmoboa");
            objData.put("methodid", "get");
            objData.put(Key_ContentEncoding, contentEncoding);

            // Here data is nested as a JSON object, while the GET path sends it as a string; the
            // signature still covers its serialized text.
            objData.put(Key_DataParam, JSON.parseObject(strData, Feature.OrderedField));


            entityParams.put("eventIds", eventIds);

            // Lifts formno from the request data to the outer form so that it can be read without
            // decoding param.
            entityParams.put("formno", JSON.parseObject(strData, Feature.OrderedField).get("formno"));


            // The envelope is URL-encoded with contentEncoding before it goes into the form.
            entityParams.put(Key_ParamRoot, URLEncoder.encode(objData.toJSONString(), contentEncoding));

            LogUtils.i("Post Data " + mUrl, entityParams.toString());
            LogUtils.i("Post Data " + mUrl, objData.toJSONString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityParams;

    }

    /**
     * Builds the same envelope as getRequestParamsEntry and returns its JSON text unencoded; the
     * form fields are only logged. It has no PersonCenter token fallback and no crmGlobalCode
     * inside the envelope. Only IOException is caught, so a JSON parse error propagates to the
     * caller.
     */
    public String getTest(RequestParams params, String eventIds) {

        JSONObject objData = new JSONObject();

        RequestParams entityParams = new RequestParams();
        try {

            String strData = params.getEntity(getResponseHandler()).toString();

            strData = JSON.parseObject(strData, Feature.OrderedField).toJSONString();


            objData.put(Key_AppVersion, httpAppVersion);
            objData.put(Key_Token, httpToken);
            objData.put(Key_Syscode, "vjspmoboa");
            objData.put(Key_Device, httpDevice);
            objData.put(Key_SendSitebh, httpSendSitbh);
            objData.put("methodid", "get");

            objData.put(Key_SendPartner, httpPartner);
            objData.put(Key_SendSignmsg, makeSendSignMsg(strData));

            objData.put(Key_ContentEncoding, contentEncoding);
            objData.put(Key_DataParam, JSON.parseObject(strData, Feature.OrderedField));

            entityParams.put("crmGlobalCode", syscode);
            entityParams.put("eventIds", eventIds);

            LogUtils.i("Post Data sssss", mUrl + "?" + entityParams.toString());

            entityParams.put(Key_ParamRoot, URLEncoder.encode(objData.toJSONString(), contentEncoding));

            LogUtils.i("Post Data sssss", mUrl + "?" + entityParams.toString());
            LogUtils.i("Post Data sssss" + mUrl, objData.toJSONString());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return objData.toJSONString();
    }

    private RequestParams getRequestParamsEntryTest(RequestParams params, String crmGlobalCode, String eventIds) {
        //eventIds 接口号
        RequestParams entityParams = new RequestParams();

        try {

            JSONObject objData = new JSONObject();

            String strData = params.getEntity(getResponseHandler()).toString();
            entityParams.setContentEncoding(contentEncoding);
            entityParams.setElapsedFieldInJsonStreamer(null);
            if (!TextUtils.isEmpty(crmGlobalCode)) {
                entityParams.put("crmGlobalCode", crmGlobalCode);
            } else {
                entityParams.put("crmGlobalCode", syscode);
            }


            entityParams.put("eventIds", eventIds);

            strData = JSON.parseObject(strData, Feature.OrderedField).toJSONString();

            objData.put(Key_AppVersion, httpAppVersion);

            objData.put(Key_Token, httpToken);

            objData.put(Key_Device, httpDevice);
            objData.put(Key_SendSitebh, httpSendSitbh);
            if (!TextUtils.isEmpty(crmGlobalCode)) {
                objData.put("crmGlobalCode", crmGlobalCode);
            } else {
                objData.put("crmGlobalCode", syscode);
            }

            objData.put("methodid", "get");
            objData.put(Key_Syscode, "vjspmoboa");
            objData.put(Key_SendPartner, httpPartner);
            objData.put(Key_SendSignmsg, makeSendSignMsg(strData));
            objData.put(Key_ContentEncoding, contentEncoding);

            objData.put(Key_Data, URLEncoder.encode(objData.toJSONString(), contentEncoding));

            entityParams.put(Key_ParamRoot, "%7B%22send_partner%22%3A%2200001%22%2C%22send_sitecharset%22%3A%22utf-8%22%2C%22Device%22%3A%22ios%22%2C%22syscode%22%3A%22vjspmoboa%22%2C%22data%22%3A%7B%22userName%22%3A%2213800000000%22%2C%22lid%22%3A%2200000000000000000000000000000001%22%2C%22userId%22%3A%2200000000000000000000000000000002%22%2C%22linkType%22%3A%222%22%7D%2C%22AppVersion%22%3A%22v0.9%22%2C%22crmGlobalCode%22%3A%2210001144%22%2C%22methodid%22%3A%22get%22%2C%22token%22%3A%22TOKEN_PLACEHOLDER%22%2C%22send_signmsg%22%3A%22ebf48120660c95f52178c4f2da4cdbe1%22%2C%22send_sitebh%22%3A%22ec%22%7D");

            LogUtils.i("Post Data " + mUrl, entityParams.toString());
            LogUtils.i("Post Data " + mUrl, objData.toJSONString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityParams;

    }


    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * Appends the sign key to the data text and hashes the result with JyhLibrary.MD5 in the given
     * encoding. The key falls back to the shared instance's key, and the encoding falls back to
     * HttpXmlRequest's encoding when this instance's value is null.
     */
    private String makeSendSignMsg(String strData) {

        String strKey = null;
        String strContentEncoding = null;

        if (this.httpSignKey != null) {
            strKey = httpSignKey;
        } else {
            strKey = HttpNewJsonRequest.getInstance(context).getHttpSignKey();
        }

        if (this.contentEncoding != null) {
            strContentEncoding = this.contentEncoding;
        } else {
            strContentEncoding = HttpXmlRequest.getInstance(context).getContentEncoding();
        }

        strData = strData + strKey;

        return JyhLibrary.MD5(strData, strContentEncoding);
    }

    public int getPageFirst() {
        return pageFirst;
    }

    /**
     * Does not move pageNo; call setPageNo afterwards to start from the new first page.
     */
    public void setPageFirst(int pageFirst) {
        this.pageFirst = pageFirst;
    }

    public String getHttpPartner() {
        return httpPartner;
    }

    public void setHttpPartner(String httpPartner) {
        this.httpPartner = httpPartner;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public String getHttpSignKey() {
        return httpSignKey;
    }

    public void setHttpSignKey(String httpSignKey) {
        this.httpSignKey = httpSignKey;
    }

    public String getHttpSysUuid() {
        return httpSysUuid;
    }

    public void setHttpSysUuid(String httpSysUuid) {
        this.httpSysUuid = httpSysUuid;
    }

    public String getRespRawData() {
        return respRawData;
    }

    /**
     * Written only after a readable POST reply, and read only by the log line in onParstJson.
     */
    private String lastEventIds;

    /**
     * Returns the exact form body that callJson would send, with no eventIds, so callers can
     * inspect or log it; it gives null if writing the entity fails.
     */
    public String getPostData(RequestParams params, String crmGlobalCode) {
        //用ByteArrayOutputStream接收参数
        String str = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            getRequestParamsEntry(params, crmGlobalCode, null).getEntity(null).writeTo(outputStream);
            byte[] postEntry = outputStream.toByteArray();
            str = new String(postEntry, "utf-8");
            LogUtils.e("请求参数", str);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("请求参数", e.getMessage());
        }
        return str;
    }

    public String getHttpPostEntity(RequestParams params, String crmGlobalCode) {
        //用ByteArrayOutputStream接收参数
        String str = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] postEntry = outputStream.toByteArray();
            str = new String(postEntry, "utf-8");
            LogUtils.e("请求参数", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
