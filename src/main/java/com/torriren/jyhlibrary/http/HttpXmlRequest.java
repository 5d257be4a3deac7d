/*
 * Sends requests to a SOAP web service and turns its XML replies into JSON results that callers
 * read back, with page-by-page loading of lists. callSoapService flattens the request parameters
 * to text and wraps them with domCreateXML in an XML body. That body carries platform, version,
 * device, state and partner values plus an MD5 signature, and SOAPEngine posts it. The reply goes
 * through domResolveXML, which takes the inner data text, and then onParstJson, which fills
 * result, message, date, object and list fields before the listener's onFinish runs. A lazily
 * built shared instance holds default settings, and each request object copies them or falls back
 * to them wherever its own value is null.
 */
package com.torriren.jyhlibrary.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.async.AsyncHttpResponseHandler;
import com.torriren.jyhlibrary.http.async.RequestHandle;
import com.torriren.jyhlibrary.http.async.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HttpXmlRequest {
    /**
     * XML element names used by the request and reply formats; the order of the addElement calls
     * in domCreateXML fixes the order of children under the arg element.
     */
    public static final String Key_Result = "flag";
    public static final String Key_State = "state";
    public static final String Key_ResultMessage = "msg";
    public static final String Key_SearchDate = "searchdate";
    public static final String Key_Data = "data";
    public static final String Key_DataObject = "result";
    public static final String Key_DataList = "list";
    public static final String Key_DataParam = "param1";
    public static final String Key_AppVersion = "appVersion";
    public static final String Key_Platform = "platform";
    public static final String Key_ContentEncoding = "send_sitecharset";
    public static final String Key_SendSitebh = "send_sitebh";
    public static final String Key_SendPartner = "send_partner";
    public static final String Key_SendSignmsg = "send_signmsg";
    public static final String Key_TotalPage = "totalPage";
    public static final String Key_Device = "device";
    /**
     * Shared default holder created by getInstance; volatile so the double-checked creation
     * publishes a fully built object to other threads.
     */
    private static volatile HttpXmlRequest instance;
    /**
     * Set by postData and read only by the handler from getResponseHandler; callSoapService's own
     * callback uses its listener parameter instead.
     */
    HttpRequestListener listener;
    /**
     * Base service URL; the shared instance loads it from the "url" preference, and postException
     * appends "/webservice/CmsWs" to it.
     */
    public String UrlHomeInt;
    private Context context;
    private String soapWsdlUser;
    private String soapWsdlKey;
    private String soapWsdlPlatform;
    private String soapWsdlAppVersion;
    private String soapWsdlSendSitbh;
    private String soapWsdlDevice;
    private String soapWsdlState;
    private String contentEncoding = "utf-8";
    /**
     * Flag of the last reply; every local failure path in this class sets -99.
     */
    private int result;
    private String resultMessage;
    private Date searchDate;
    private BeanXMLRootData dataRoot;
    private JSONObject dataObject;
    private JSONArray dataArray;
    /**
     * List from the most recent reply alone, while dataArray gathers all pages loaded since the
     * first.
     */
    private JSONArray dataArrayNew;
    private int pageNo;
    private int pageSize = 20;
    private int pageFirst = 1;
    /**
     * True once the last page has been reached, so callers stop asking for more.
     */
    private boolean isloadAll;
    private boolean isLoading = false;
    private RequestHandle requestHandle;
    /**
     * Only cancelRequests reads it, marking every entry as canceled.
     */
    private List<LockClass> requestList;
    private String actionID;
    /**
     * Guards the swap or append of dataArray in onParstJson against reads through getDataArray.
     */
    private Object dataArrayLock = new Object();
    private Object tag;
    /**
     * Both timeouts are passed to SOAPEngine.requestURL for each call.
     */
    private int writeTimeout = OKHttpClientManager.TimeOutDefalut;
    private int readTimeout = OKHttpClientManager.TimeOutDefalut;

    /**
     * Leaves the soapWsdl settings null, so each use falls back to the shared instance.
     * contentEncoding keeps its own "utf-8", and paging keeps 20 per page from page 1.
     */
    protected HttpXmlRequest() {
        pageNo = pageFirst;
    }

    /**
     * Copies the shared instance's settings once, at construction, so a later initSoapWsdl on the
     * shared instance does not reach objects built earlier. If the shared instance was never
     * configured, the soapWsdl fields stay null here and the request methods fall back to it at
     * send time.
     */
    public HttpXmlRequest(Context context) {
        this.context = context;
        dataArray = new JSONArray();
        requestList = new ArrayList<LockClass>();
        soapWsdlUser = getInstance(context).getSoapWsdlUser();
        soapWsdlKey = getInstance(context).getSoapWsdlKey();
        soapWsdlPlatform = getInstance(context).getSoapWsdlPlatform();
        soapWsdlAppVersion = getInstance(context).getSoapWsdlAppVersion();
        soapWsdlSendSitbh = getInstance(context).getSoapWsdlSendSitbh();
        soapWsdlDevice = getInstance(context).getSoapWsdlDevice();
        soapWsdlState = getInstance(context).getSoapWsdlState();
        contentEncoding = getInstance(context).getContentEncoding();
        pageSize = getInstance(context).getPageSize();
        pageFirst = getInstance(context).getPageFirst();
        pageNo = pageFirst;
        UrlHomeInt = getInstance(context).getUrlHomeInt();
    }

    public String getActionID() {
        return actionID;
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    /**
     * Only the first caller's context is kept; later calls return the same object and ignore the
     * context they pass.
     */
    public static HttpXmlRequest getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpXmlRequest.class) {
                if (instance == null) {
                    instance = new HttpXmlRequest();
                    instance.context = context;
                    instance.UrlHomeInt = JyhLibrary.getValueStringInPrefences(context, "url");
                }
            }
        }
        return instance;
    }

    /**
     * Any argument left null makes per-request objects fall back to the shared instance's value
     * when building XML and signatures.
     */
    public void initSoapWsdl(String soapWsdlUser, String soapWsdlKey,
                             String soapWsdlPlatform, String soapWsdlAppVersion,
                             String soapWsdlSendSitbh, String soapWsdlDevice,
                             String soapWsdlState, String contentEncodiing) {
        this.soapWsdlUser = soapWsdlUser;
        this.soapWsdlKey = soapWsdlKey;
        this.soapWsdlPlatform = soapWsdlPlatform;
        this.soapWsdlAppVersion = soapWsdlAppVersion;
        this.soapWsdlSendSitbh = soapWsdlSendSitbh;
        this.soapWsdlDevice = soapWsdlDevice;
        this.soapWsdlState = soapWsdlState;
        this.contentEncoding = contentEncodiing;
    }

    public void setTimeOut(int readTimeOut, int writeTimeout) {
        this.readTimeout = readTimeOut;
        this.writeTimeout = writeTimeout;
    }

    public String getUrlHomeInt() {
        return UrlHomeInt;
    }

    /**
     * Saving to the "url" preference lets a shared instance created later, for example after a
     * process restart, start from this value.
     */
    public void setUrlHomeInt(String urlHome) {
        this.UrlHomeInt = urlHome;
        JyhLibrary.setValueInPrefences(context, "url", UrlHomeInt);
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public BeanXMLRootData getDataRoot() {
        return dataRoot;
    }

    public JSONObject getDataObject() {
        return dataObject;
    }

    public JSONArray getDataArray() {
        synchronized (dataArrayLock) {
            return dataArray;
        }
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Going back to the first page or before clears isloadAll so a refresh can load again; with
     * pageFirst 1, setPageNo(1) resets it, while setPageNo(3) leaves it as it was.
     */
    public void setPageNo(int pageNo) {
        if (pageNo <= pageFirst) {
            isloadAll = false;
        }
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isLoadAll() {
        return isloadAll;
    }

    /**
     * callSoapService clears isLoading on its last line, whether or not its callback has run yet.
     */
    public void postData(String nameSpace, String methodName, String endPoint, String soapAction,
                         String send_act,
                         RequestParams params,
                         HttpRequestListener listener) {

        this.isLoading = true;
        this.listener = listener;
        this.callSoapService(nameSpace, methodName, endPoint, soapAction, send_act, params, listener);
    }

    public JSONArray getNewDataArray() {
        return dataArrayNew;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Runs a reply already obtained elsewhere through the same parsing path as a network reply,
     * without sending anything.
     */
    public void setResponseJSONObj(JSONObject jo) {
        try {
            onParstJson(jo);
        } catch (Exception e) {
        }
    }

    /**
     * Expects the reply object under "param1"; searchdate goes to Date's millisecond constructor,
     * and result and list become dataObject and dataArrayNew.
     */
    public void onParstJson(JSONObject jo) {
        try {
            dataRoot = JSON.parseObject(jo.getJSONObject(Key_DataParam).toJSONString(),
                    BeanXMLRootData.class);
            result = dataRoot.getFlag();
            resultMessage = dataRoot.getMsg();
            searchDate = new Date(dataRoot.getSearchdate());
            dataObject = dataRoot.getResult();
            dataArrayNew = dataRoot.getList();
            isloadAll = true;
            synchronized (dataArrayLock) {
                if (dataArrayNew != null) {
                    // More pages remain only if this page was full and pageNo is below totalPage.
                    // With pageSize 20, 20 rows on page 2 of 5 leaves loading open, while 13 rows,
                    // or page 5 of 5, marks everything loaded.
                    if (dataArrayNew.size() >= pageSize
                            && pageNo < dataRoot.getTotalPage()) {
                        isloadAll = false;
                    } else {
                        isloadAll = true;
                    }
                    // The first page replaces the accumulated list and later pages append to it;
                    // 20 rows on page 1 and then 7 on page 2 give 27.
                    if (pageNo == pageFirst) {
                        dataArray = dataArrayNew;
                    } else {
                        for (int i = 0; i < dataArrayNew.size(); i++) {
                            dataArray.add(dataArrayNew.getJSONObject(i));
                        }
                    }
                } else {
                    // A reply without a list clears the rows only on the first page; on later
                    // pages what was already loaded stays.
                    if (pageNo == pageFirst) {
                        dataArray = new JSONArray();
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a missing "param1", keeps the loaded rows, makes sure
            // dataArray is not null, and sets result to -99.
            if (dataArray == null) {
                dataArray = new JSONArray();
            }
            result = -99;
            resultMessage = "服务器访问异常，请稍后再试！";
        }
    }

    @TargetApi(19)
    private void clearDataArray() {

        while (dataArray.size() > 0) {
            dataArray.remove(0);
        }
    }

    /**
     * Converts by printing the result object to JSON text and parsing it into the given class;
     * returns null when there is no result object or parsing fails.
     */
    public <T> T getBeanObject(Class<T> mClass) {
        T bean = null;
        if (dataObject != null) {
            try {
                String strJson = dataObject.toString();
                bean = JSON.parseObject(strJson, mClass);
            } catch (Exception e) {
                Log.e("Json实体化",e.toString());
            }
        }

        return bean;
    }

    /**
     * Returns null when position is outside the loaded rows or the row does not convert.
     */
    public <T> T getBeanList(int position, Class<T> mClass) {
        T bean = null;
        if (dataArray != null && dataArray.size() > position) {
            try {
                String strJson = dataArray.get(position).toString();
                bean = JSON.parseObject(strJson, mClass);
            } catch (Exception e) {
                Log.e("Json实体化",e.toString());
            }
        }

        return bean;
    }

    /**
     * Never returns null: a missing array or a failed conversion gives an empty list.
     */
    public <T> List<T> getBeanList(Class<T> mClass) {
        List<T> listTypes = null;
        if (dataArray != null) {
            try {
                String strJson = dataArray.toString();
                listTypes = JSON.parseArray(strJson, mClass);
            } catch (Exception e) {
                Log.e("Json实体化",e.toString());
                listTypes = new ArrayList<>();
            }
        } else {
            listTypes = new ArrayList<>();
        }

        return listTypes;
    }

    /**
     * Result, message and pageNo are kept; only the reply data is dropped.
     */
    public void cleanData() {
        this.dataRoot = null;
        this.dataObject = null;
        this.dataArray = new JSONArray();
        this.dataArrayNew = null;
        this.searchDate = null;
    }

    public AsyncHttpResponseHandler getResponseHandler() {

        // Handler for the request path that uses AsyncHttpResponseHandler, wired to the listener
        // stored by postData.
        return new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalSize);
                }
            }

            // Here true only means the HTTP exchange and body handling finished; whether the
            // payload parsed shows in getResult.
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                HttpXmlRequest.this.isLoading = false;
                String strXmlData = domResolveXML(responseBody);
                JSONObject jo = JSON
                        .parseObject(strXmlData);
                onParstJson(jo);
                if (listener != null) {
                    listener.onFinish(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                HttpXmlRequest.this.result = -99;
                HttpXmlRequest.this.resultMessage = "网络错误，请稍后再试...";
                // The message starts with the HTTP status, so a 500 reply reads "500 " followed by
                // the text.
                HttpXmlRequest.this.resultMessage = statusCode
                        + " 网络错误，请稍后再试...";
                HttpXmlRequest.this.isLoading = false;

                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        };
    }

    /**
     * Touches only requestHandle and the requestList entries, then clears isLoading.
     */
    public void cancelRequests() {

        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        for (LockClass lockClass : requestList) {
            lockClass.isCancel = true;
        }
        this.isLoading = false;
    }

    /**
     * Builds the signed XML from the parameter text and wraps it in a StringEntity with the SOAP
     * content type; returns null if any step throws.
     */
    private HttpEntity getRequestParamsEntry(RequestParams params,
                                             String send_act) {

        HttpEntity httpEntity = null;
        StringEntity entity = null;
        try {
            String strParams = params.getEntity(this.getResponseHandler()).toString();

            String strXmlParams = domCreateXML(strParams, send_act);

            entity = new StringEntity(strXmlParams, this.contentEncoding == null ? getInstance(context).getContentEncoding() : this.contentEncoding);
            httpEntity = entity;
            entity.setContentType("application/soap+xml; charset=utf-8");

        } catch (Exception e) {

        }

        return httpEntity;
    }

    /**
     * 生成XML document
     */

    public String domCreateXML(String params, String send_act) {
        // Builds root/arg with platform, appVersion, send_sitebh, device, state, data,
        // send_sitecharset, send_act, send_partner and send_signmsg in that order; each null field
        // falls back to the shared instance, and any exception gives null.
        String xml = null;
        try {
            Document document = DocumentHelper.createDocument();
            document.setXMLEncoding(this.contentEncoding == null ?
                    getInstance(context).getContentEncoding() : this.contentEncoding);
            Element eleRoot = document.addElement("root");
            Element eleParams = eleRoot.addElement("arg");
            Element leaf = eleParams.addElement(Key_Platform);
            leaf.setText(this.soapWsdlPlatform == null ?
                    getInstance(context).getSoapWsdlPlatform() :
                    this.soapWsdlPlatform);

            leaf = eleParams.addElement(Key_AppVersion);
            leaf.setText(this.soapWsdlAppVersion == null ?
                    getInstance(context).getSoapWsdlAppVersion() :
                    this.soapWsdlAppVersion);

            leaf = eleParams.addElement(Key_SendSitebh);
            leaf.setText(this.soapWsdlSendSitbh == null ?
                    getInstance(context).getSoapWsdlSendSitbh() :
                    this.soapWsdlSendSitbh);

            leaf = eleParams.addElement(Key_Device);
            leaf.setText(this.soapWsdlDevice == null ?
                    getInstance(context).getSoapWsdlDevice() :
                    this.soapWsdlDevice);

            leaf = eleParams.addElement(Key_State);
            leaf.setText(this.soapWsdlState == null ?
                    getInstance(context).getSoapWsdlState() :
                    this.soapWsdlState);

            leaf = eleParams.addElement(Key_Data);
            leaf.setText(params);

            leaf = eleParams.addElement(Key_ContentEncoding);
            leaf.setText(this.contentEncoding == null ?
                    getInstance(context).getContentEncoding() :
                    this.contentEncoding);

            leaf = eleParams.addElement("send_act");
            leaf.setText(send_act);

            leaf = eleParams.addElement(Key_SendPartner);
            leaf.setText(this.soapWsdlUser == null ?
                    getInstance(context).getSoapWsdlUser() :
                    this.soapWsdlUser);

            leaf = eleParams.addElement(Key_SendSignmsg);
            // The signature covers exactly the params string given here, so in callSoapService it
            // is the text after CR and LF were escaped.
            String msg = makeSendSignMsg(params);
            leaf.setText(msg);
            xml = document.asXML();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return xml;

    }

    /**
     * 解析节点中的值
     */
    public String getStringWithXmlDict(Element node, String nodeName) {

        // Depth-first and case-insensitive, skipping the node itself. A direct child that matches
        // is returned even when empty, but an empty result from deeper down lets the search go on.
        // For a with children b (holding an empty return) and return "x", searching a for return
        // gives "x".
        for (Iterator<Element> it = node.elementIterator(); it.hasNext(); ) {

            Element e = it.next();
            if (e.getName().equalsIgnoreCase(nodeName)) {

                return e.getText();
            }
            String text = getStringWithXmlDict(e, nodeName);
            if (!TextUtils.isEmpty(text)) {

                return text;
            }
        }

        return null;
    }

    /**
     * 解析XML文本，不加载外部实体
     */
    private Document parseXmlText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        // Every external entity or DTD reference resolves to empty input, so parsing reads only
        // the given text.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return reader.read(new StringReader(text));
    }

    /**
     * 解析返回的XML，取出其中data节点的内容
     */

    public String domResolveXML(byte[] data) {

        // Parses twice: the outer reply yields the text of its return element, which is XML
        // itself, and that inner document gives the data text and send_act. Any failure gives
        // null.
        String result = null;
        try {

            // Decodes the reply with this object's own encoding, without the shared-instance
            // fallback used elsewhere.
            String strData = new String(data, this.contentEncoding);
            Document document = parseXmlText(strData);
            Element eleRoot = document.getRootElement();
            String faultCode = getStringWithXmlDict(eleRoot, "faultcode");
            String faultString = getStringWithXmlDict(eleRoot, "faultstring");
            String resultJson = getStringWithXmlDict(eleRoot, "return");
            Log.i("Result", resultJson);

            Document documentReturn = parseXmlText(resultJson);
            eleRoot = documentReturn.getRootElement();

            result = getStringWithXmlDict(eleRoot, Key_Data);

            // Overwritten with the reply's send_act, which is null when the reply carries none.
            this.actionID = getStringWithXmlDict(eleRoot, "send_act");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }

    public String getSoapWsdlUser() {
        return this.soapWsdlUser;
    }

    public String getSoapWsdlKey() {
        return this.soapWsdlKey;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getSoapWsdlAppVersion() {
        return this.soapWsdlAppVersion;
    }

    public String getSoapWsdlSendSitbh() {
        return this.soapWsdlSendSitbh;
    }

    public String getSoapWsdlDevice() {
        return this.soapWsdlDevice;
    }

    public String getSoapWsdlState() {
        return this.soapWsdlState;
    }

    public String getSoapWsdlPlatform() {
        return this.soapWsdlPlatform;
    }

    /**
     * MD5 of the data followed by the key, with the string turned into bytes using the chosen
     * encoding; key and encoding fall back to the shared instance when null here.
     */
    private String makeSendSignMsg(String data) {

        String mSoapWsdlKey = "", mContentEncoding = "";
        if (this.soapWsdlKey != null) {
            mSoapWsdlKey = soapWsdlKey;
        } else {
            mSoapWsdlKey = getInstance(context).getSoapWsdlKey();
        }

        if (this.contentEncoding != null) {
            mContentEncoding = contentEncoding;
        } else {
            mContentEncoding = getInstance(context).getContentEncoding();
        }

        String source = data + mSoapWsdlKey;

        return JyhLibrary.MD5(source, mContentEncoding);
    }

    /**
     * Sends the request through SOAPEngine and handles the reply in an okhttp3 callback that
     * updates this object's fields and then calls listener.onFinish.
     */
    public void callSoapService(String nameSpace, String methodName,
                                String endPoint, String soapAction,
                                String send_act,
                                RequestParams params,
                                final HttpRequestListener listener) {

        try {

            this.actionID = send_act;
            // The unescaped text is kept in strParams for error reports, while only the escaped
            // copy goes into the XML.
            final String strParams = params.getEntity(null).toString();
            // Turns real CR and LF characters into backslash-r and backslash-n text, so a value
            // "a", newline, "b" is sent as the four characters a, backslash, n, b.
            String strParamXml = strParams.replace("\r", "\\r").replace("\n", "\\n");
            final String strXmlParams = domCreateXML(strParamXml, send_act);

            Map<String, String> soapParams = new HashMap<String, String>();
            {
                Log.i("Send Data", strXmlParams);
                // The whole signed XML travels as the single "data" SOAP argument.
                soapParams.put("data", strXmlParams);
                SOAPEngine.getInstance().requestURL(endPoint, nameSpace,
                        soapAction, soapParams, this.readTimeout, this.writeTimeout,
                        new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                result = -99;
                                postException(e, userId, strParams);
                                resultMessage = "您的网络不给力，请稍后再试！";
                                // Takes back a page advance: if the caller moved from page 2 to 3
                                // before sending, a failure puts pageNo back to 2, so the next
                                // advance asks for page 3 again; pageNo never drops below
                                // pageFirst this way.
                                if (pageNo > pageFirst) {
                                    --pageNo;
                                }
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                            }

                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String strXmlData = domResolveXML(response.body().bytes());
                                    try {
                                        JSONObject jo;
                                        // An empty data text leaves the previous results untouched
                                        // and still reports success.
                                        if (!TextUtils.isEmpty(strXmlData)) {
                                            jo = JSON.parseObject(strXmlData);
                                            onParstJson(jo);
                                        }
                                        if (listener != null) {
                                            listener.onFinish(true);
                                        }
                                        Log.i("SoapData", String.valueOf(strXmlData));
                                    }catch (Exception e){
                                        Log.e("callSoapService Json",e.toString());
                                        result = -99;
                                        resultMessage = "服务器接口数据格式异常，请稍后再试！";
                                        postException(e, userId, strParams);
                                        if (pageNo > pageFirst) {
                                            --pageNo;
                                        }
                                        if (listener != null) {
                                            listener.onFinish(false);
                                        }
                                    }
                                } else {
                                    // Closes the unread body of a non-2xx reply before reporting
                                    // failure.
                                    response.close();
                                    result = -99;
                                    resultMessage = "您的网络不给力，请稍后再试！";
                                    if (pageNo > pageFirst) {
                                        --pageNo;
                                    }
                                    if (listener != null) {
                                        listener.onFinish(false);
                                    }
                                }
                            }
                        });

            }
        } catch (Exception e) {
            Log.e("callSoapService",e.toString());
            result = -99;
            resultMessage = "您的网络不给力，请稍后再试！";
            if (pageNo > pageFirst) {
                --pageNo;
            }
            if (listener != null) {
                listener.onFinish(false);
            }
        }
        this.isLoading = false;
    }

    public int getPageFirst() {
        return pageFirst;
    }

    /**
     * Does not change pageNo, so set it before the first request or call setPageNo afterwards.
     */
    public void setPageFirst(int pageFirst) {
        this.pageFirst = pageFirst;
    }

    /**
     * Reports a failure through a fresh request under action 101062. That object's soapWsdl
     * settings are null, so it takes the shared instance's values; its contentEncoding stays
     * "utf-8".
     */
    public void postException(Exception ex, String userId, String str) {
        try {
            // Fresh object built with the protected constructor, so its settings come from the
            // shared instance at send time.
            final HttpXmlRequest httpXmlRequest = new HttpXmlRequest();
            RequestParams params = new RequestParams();
            params.setUseJsonStreamer(true);
            params.put("userId", userId);
            params.put("reqcs", str);
            params.put("errorlog", ex.toString());
            params.put("send_act", actionID);
            // Stops reports about failed reports: the report request runs under action 101062,
            // which callSoapService stores as actionID, so if it fails its own postException
            // returns here.
            if (actionID.equalsIgnoreCase("101062")) {
                return;
            }
            // The endpoint is built from this object's UrlHomeInt, not from the report object's.
            httpXmlRequest.postData("http://util.framework.vjsp.cn/", "doServices",
                    UrlHomeInt + "/webservice/CmsWs", "doServices",
                    "101062", params, new HttpRequestListener() {
                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {

                        }

                        @Override
                        public void onFinish(boolean success) {
                            // The report's outcome changes nothing here.
                            if (httpXmlRequest.getResult() == 1) {

                            }
                        }
                    });
        } catch (Exception ex2) {
        }
    }

    /**
     * Cancel mark for one request; cancelRequests sets it on every entry of requestList.
     */
    private class LockClass {
        public boolean isCancel = false;
    }
}
