/*
 * Sends form-encoded HTTP requests through OkHttp and turns the JSON replies into state that
 * callers read back after a listener fires. Each call* method serializes the caller's
 * RequestParams into a signed body (getRequestParamsEntry, getRequestParamsEntrytwo or the login
 * variant). It then sends that body by POST, by multipart upload or as a GET query. On a reply it
 * runs one of the onParstJson* parsers, which fill result, dataString, httpToken and code before
 * listener.onFinish is called, and callers then read getResult and map dataString through
 * getBeanObject or getBeanList. A lazily created singleton holds the shared configuration, which
 * the public constructors copy into each new instance, while syscode is static and shared by all
 * instances.
 */
package com.brarivan.glt.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.HttpXmlRequest;
import com.torriren.jyhlibrary.http.async.AsyncHttpResponseHandler;
import com.torriren.jyhlibrary.http.async.RequestHandle;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanNewOA;
import com.brarivan.glt.bean.BeanOa;
import com.brarivan.glt.bean.BeanresFile;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.utils.LogUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 封装的Http请求操作类 设置请求参数/并解析的json
 */
public class HttpJsonReqeust {
	/**
	 * Lazily created shared instance, volatile so the double-checked locking in getInstance
	 * publishes it fully. It is built with the protected constructor, so its headers map starts
	 * empty and its credentials stay null until initHttpParams or the setters fill them.
	 */
	private static volatile HttpJsonReqeust instance = null;
	/**
	 * Keyed by header name, so adding the same name again replaces the earlier value;
	 * getRequestHeaders returns the values in no fixed order.
	 */
	private Map<String, Header> headers = new HashMap<String, Header>();
	private String contentEncoding = "utf-8";
	private int pageSize = 10;
	private int pageFirst = 1;
	/**
	 * Current page; it starts at pageFirst, and every failure path below moves it back by one
	 * unless it is already at or below pageFirst.
	 */
	private int pageNo;
	private boolean isLoading = false;
	private boolean isloadAll;
	private BeanOa dataRoot;
	private BeanNewOA beanNewOA;
	/**
	 * Set to -99 by every failure path; otherwise it comes from the parsed reply bean, or is 1 or
	 * -99 in postQianliYan.
	 */
	private int result;
	private String resultMessage;
	private Object tag;
	private byte[] data;
	private String httpPartner;
	private String httpSignKey;
	private String httpSysUuid;
	private String httpToken;
	private String httpAppVersion;
	private String httpSendSitbh;
	private String httpDevice;
	/**
	 * Static, so the singleton and every instance read and write this one value through the setter
	 * and the constructors.
	 */
	private static String syscode;
	private String crmCode;
	private String code;
	private BeanresFile beanresFile;

	public String getSyscode() {
		return syscode;
	}

	public void setSyscode(String syscode) {
		this.syscode = syscode;
	}

	public String getCrmCode() {
		return crmCode;
	}

	public void setCrmCode(String crmCode) {
		this.crmCode = crmCode;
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

	private Date searchDate;
	private String respRawData;
	private Context context;
	private String mUrl;
	private RequestHandle requestHandle;
	/**
	 * Holds the reply's data payload as JSON text and is the input for getBeanObject and
	 * getBeanList; an empty reply body leaves it unchanged.
	 */
	public String dataString;
	public static final String Key_Data = "data";
	public static final String Key_DataObject = "result";
	public static final String Key_DataList = "list";
	public static final String Key_SearchDate = "searchData";
	public static final String Key_SendPartner = "send_partner";
	public static final String Key_SendSignmsg = "send_signmsg";
	public static final String Key_ContentEncoding = "send_sitecharset";
	public static final String Key_SendSitebh = "send_sitebh";
	public static final String Key_AppVersion = "AppVersion";
	public static final String Key_DataParam = "data";
	public static final String Key_Syscode = "syscode";
	public static final String Key_SysUuid = "sysuuid";
	public static final String Key_Token = "token";
	public static final String Key_Device = "Device";
	public static final String Key_ParamRoot = "param";
	public static final String Key_Result = "flag";
	public static final String Key_ResultMessage = "msg";
	private int writeTimeout = 20;
	private int readTimeout = 20;
	/**
	 * Used only by get; the POST and upload paths go through OKHttpClientManager instead.
	 */
	private OkHttpClient httpClient = new OkHttpClient();

	/**
	 * Used only by getInstance; paging comes from the field initializers (pageFirst 1), and no
	 * headers are added.
	 */
	protected HttpJsonReqeust() {
		pageNo = pageFirst;
	}

	/**
	 * Copies the singleton's current configuration into a new instance, so the singleton must
	 * already be configured for these values to be non-null. The Charset and Accept-Language
	 * headers go into this instance's own map only.
	 */
	public HttpJsonReqeust(Context context) {
		super();
		this.context = context;
		addHeader("Charset", "UTF-8");
		addHeader("Accept-Language", "zh-cn,zh;q=0.5");
		httpPartner = getInstance(context).getHttpPartner();
		httpSignKey = getInstance(context).getHttpSignKey();
		httpAppVersion = getInstance(context).getHttpAppVersion();
		httpDevice = getInstance(context).getHttpDevice();
		httpSendSitbh = getInstance(context).getHttpSendSitbh();
		// contentEncoding starts as utf-8 in the singleton, so it stays utf-8 here unless
		// initHttpParams changed it there.
		contentEncoding = getInstance(context).getContentEncoding();
		httpSysUuid = getInstance(context).getHttpSysUuid();
		httpToken = getInstance(context).getHttpToken();
		// Because syscode is static, this reads and writes the same field; an empty value is then
		// looked up in shared preferences, and a lookup exception is printed and leaves the field
		// as it was.
		syscode = getInstance(context).getSyscode();
		if (TextUtils.isEmpty(syscode)) {
			try {
				syscode = JyhLibrary.getValueStringInPrefences(context,
						Key_Syscode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		crmCode = getInstance(context).getCrmCode();
		pageSize = getInstance(context).getPageSize();
		pageFirst = getInstance(context).getPageFirst();
		// pageNo is reset after pageFirst is copied, so each instance starts on the singleton's
		// first page.
		pageNo = pageFirst;

	}

	/**
	 * Same setup as the single-argument constructor, except crmCode is not copied and an exception
	 * from the preference lookup is not caught here.
	 */
	public HttpJsonReqeust(Context context, OKHttpClientManager client) {
		super();
		this.context = context;
		addHeader("Charset", "UTF-8");
		addHeader("Accept-Language", "zh-cn,zh;q=0.5");
		httpPartner = getInstance(context).getHttpPartner();
		httpSignKey = getInstance(context).getHttpSignKey();
		httpAppVersion = getInstance(context).getHttpAppVersion();
		httpDevice = getInstance(context).getHttpDevice();
		httpSendSitbh = getInstance(context).getHttpSendSitbh();
		contentEncoding = getInstance(context).getContentEncoding();
		httpSysUuid = getInstance(context).getHttpSysUuid();
		httpToken = getInstance(context).getHttpToken();
		syscode = getInstance(context).getSyscode();
		if (TextUtils.isEmpty(syscode)) {
			syscode = JyhLibrary.getValueStringInPrefences(context,
					Key_Syscode);
		}
		pageSize = getInstance(context).getPageSize();
		pageFirst = getInstance(context).getPageFirst();
		pageNo = pageFirst;

	}

	/**
	 * Only the first caller creates the instance, and only the context from that first call is
	 * kept; contexts passed later are ignored.
	 */
	public static HttpJsonReqeust getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpJsonReqeust.class) {
				if (instance == null) {
					instance = new HttpJsonReqeust();
					instance.context = context;
				}
			}
		}
		return instance;
	}

	/**
	 * Sets the values that the public constructors copy and that makeSendSignMsg and the envelope
	 * builders read; call it on the singleton before creating instances.
	 */
	public void initHttpParams(String httpPartner, String httpSignKey,
			String httpAppVersion, String httpSendSitbh,
			String contentEncoding, String httpDevice) {
		setHttpPartner(httpPartner);
		this.httpSignKey = httpSignKey;
		this.httpAppVersion = httpAppVersion;
		this.httpSendSitbh = httpSendSitbh;
		this.httpDevice = httpDevice;
		this.contentEncoding = contentEncoding;
	}

	public void addHeader(String strKey, String strValue) {
		headers.put(strKey, new BasicHeader(strKey, strValue));
	}

	public Header[] getRequestHeaders() {
		return headers.values().toArray(new Header[headers.size()]);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public int getResult() {
		return result;
	}

	public String getCode() {
		return code;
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

	public BeanNewOA getBeanNewOA() {
		return beanNewOA;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int page) {
		// Moving to the first page or earlier clears isloadAll: with pageFirst 1, setPageNo(1)
		// clears it while setPageNo(2) keeps it.
		if (page <= pageFirst) {
			isloadAll = false;
		}
		pageNo = page;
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
	 * Listener of the most recent request started through a wrapper method; each wrapper
	 * overwrites it, and the handler from getResponseHandler reports to whatever listener is
	 * stored when its callback runs.
	 */
	HttpRequestListener listener;

	public void postData(String url, final RequestParams params,
			HttpRequestListener listener) {
		// Passing a null syscode makes getRequestParamsEntry fall back to the static syscode for
		// the top-level crmGlobalCode field.
		isLoading = true;
		this.listener = listener;
		callJson(url, params, null, listener);
	}

	/**
	 * 登录
	 * 
	 * @param url
	 * @param params
	 * @param listener
	 */
	public void postDataLogin(String url, final RequestParams params,
			HttpRequestListener listener) {
		// The login reply is parsed into beanNewOA, and its token replaces httpToken for the
		// bodies this instance builds later.
		isLoading = true;
		this.listener = listener;
		callJsonLogin(url, params, null, listener);
	}

	/**
	 * 上传单个文件
	 * 
	 * @param url
	 * @param params
	 * @param file
	 * @param listener
	 */
	public void postDataFile(String url, final RequestParams params, File file,
			HttpRequestListener listener) {
		isLoading = true;
		this.listener = listener;
		// Goes through callJsonFile1 and postFile1, while postDateFile below uses callJsonFile and
		// postFile; both parse replies with onParstJsonFile.
		callJsonFile1(url, params, null, file, listener);
	}

	public void postDateFile(String url, final RequestParams params, File file,
			HttpRequestListener listener) {
		isLoading = true;
		this.listener = listener;
		callJsonFile(url, params, null, file, listener);
	}

	/**
	 * 上传CAD文件，带进度回调
	 * 
	 * @param url
	 * @param params
	 * @param file
	 * @param httpProgressListener
	 * @param listener
	 */
	public void postDateFileCAD(String url, final RequestParams params,
			File file, HttpProgressListener httpProgressListener,
			HttpRequestListener listener) {
		isLoading = true;
		this.listener = listener;
		// Upload progress is passed on to httpProgressListener, which is called without a null
		// check and so must be non-null.
		callJsonFileCAD(url, params, null, file, httpProgressListener, listener);
	}

	public void postDateVideoFile(String url, final RequestParams params,
			List<File> files, HttpProgressListener httpProgressListener,
			HttpRequestListener listener) {
		isLoading = true;
		this.listener = listener;
		// Sends the whole file list through postVideoFile; reply handling is the same as for the
		// single-file uploads.
		callJsonVideoFile(url, params, null, files, httpProgressListener,
				listener);
	}

	/**
	 * Get获取请求信息
	 * 
	 * @param url
	 * @param params
	 * @param listener
	 */
	public void getData(String url, final RequestParams params,
			HttpRequestListener listener) {
		isLoading = true;
		this.listener = listener;
		// The signed body is sent as the query string of a GET request rather than as a POST body.
		callgetJson(url, params, null, listener);
	}

	/**
	 * Get QQ获取请求信息
	 * 
	 * @param url
	 * @param params
	 * @param listener
	 */
	public void getDataQQ(String url, final RequestParams params,
			HttpRequestListener listener) {
		isLoading = true;
		this.listener = listener;
		// Takes the same path as getData through callgetJson.
		callgetJson(url, params, null, listener);
	}

	public void postData(String url, final RequestParams params,
			String syscode, HttpRequestListener listener) {
		isLoading = true;
		this.listener = listener;
	}

	public void callJsonLogin(String url, RequestParams paramsRoot,
			String syscode, HttpRequestListener listener) {
		// Builds the login body with getRequestParamsEntryLogin, posts it through postLogin and
		// parses a 2xx reply with onParstJsonLogin. Network errors, non-2xx replies and unreadable
		// or malformed bodies all end with result -99 and onFinish(false).
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			getRequestParamsEntryLogin(paramsRoot, syscode).getEntity(null)
					.writeTo(outputStream);
			byte[] postEntry = outputStream.toByteArray();
			new String(postEntry, "utf-8");

			OKHttpClientManager.getInstance().postLogin(url, postEntry,
					"application/x-www-form-urlencoded; charset=utf-8",
					new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							// Steps the page back by one: with pageFirst 1, pageNo 3 becomes 2 and
							// pageNo 1 stays 1.
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							// Cleared first, so isLoading is false whether the reply is then
							// accepted or rejected.
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									// Reading the body failed after a 2xx status, so it is
									// reported like a network failure.
									onRequestFailed(listener);
									return;
								}
								try {
									// An empty body skips parsing but still reports success,
									// leaving result, code and dataString from the previous
									// request in place.
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJsonLogin(JSON
												.parseObject(strJsonData));
									}
									if (listener != null) {
										// onFinish(true) only means the reply was valid JSON;
										// onParstJsonLogin catches its own mapping errors and may
										// have set result to -99.
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								// The response is closed before reporting so its connection is
								// released.
								response.close();
								onRequestFailed(listener);
							}
						}
					});
		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}

	public void callJson(String url, RequestParams paramsRoot, String syscode,
			HttpRequestListener listener) {
		System.out.println("ChatActivity uploadFiles>>>>>>>>callJson>1>>>"
				+ System.currentTimeMillis());
		// The body is chosen by URL: the default base URL gets the flat getRequestParamsEntrytwo
		// fields, and any other URL gets the wrapped param envelope. A 2xx reply is parsed by
		// onParstJson into dataRoot, result, httpToken and dataString.
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// Exact string match, so a URL with any extra path or query takes the other branch.
			if (url.equals(UrlManager.URL_BASE_DEFAULT)) {
				getRequestParamsEntrytwo(paramsRoot).getEntity(null).writeTo(
						outputStream);
			} else {
				getRequestParamsEntry(paramsRoot, syscode).getEntity(null)
						.writeTo(outputStream);
			}

			byte[] postEntry = outputStream.toByteArray();
			new String(postEntry, "utf-8");

			System.out.println("ChatActivity uploadFiles>>>>>>>>callJson>2>>>"
					+ System.currentTimeMillis());
			OKHttpClientManager.getInstance().post(url, postEntry,
					"application/x-www-form-urlencoded; charset=utf-8",
					new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									onRequestFailed(listener);
									return;
								}
								try {
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJson(JSON
												.parseObject(strJsonData));
									}
									// Success is reported even when onParstJson set result to -99
									// for a reply that did not map onto BeanOa, so callers must
									// check getResult.
									if (listener != null) {
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								response.close();
								onRequestFailed(listener);
							}
						}
					});

		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}

	public void callgetJson(String url, RequestParams paramsRoot,
			String syscode, HttpRequestListener listener) {
		// Builds the same param envelope as the POST path, decodes it as UTF-8 and sends it
		// through get as a query string; the reply is parsed with onParstJson.
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			getRequestParamsEntry(paramsRoot, syscode).getEntity(null)
					.writeTo(outputStream);

			byte[] postEntry = outputStream.toByteArray();
			String strPostEntry = new String(postEntry, "utf-8");
			LogUtils.e("打印", strPostEntry);
			get(url, strPostEntry,
					"application/x-www-form-urlencoded; charset=utf-8",
					new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									onRequestFailed(listener);
									return;
								}
								try {
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJson(JSON
												.parseObject(strJsonData));
									}
									if (listener != null) {
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								response.close();
								onRequestFailed(listener);
							}
						}
					});
		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}

	public void callgetQQJson(String url, RequestParams paramsRoot,
			String syscode, HttpRequestListener listener) {
		// Same steps and reply parsing as callgetJson.
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			getRequestParamsEntry(paramsRoot, syscode).getEntity(null)
					.writeTo(outputStream);

			byte[] postEntry = outputStream.toByteArray();
			String strPostEntry = new String(postEntry, "utf-8");
			LogUtils.e("打印", strPostEntry);
			get(url, strPostEntry,
					"application/x-www-form-urlencoded; charset=utf-8",
					new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									onRequestFailed(listener);
									return;
								}
								try {
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJson(JSON
												.parseObject(strJsonData));
									}
									if (listener != null) {
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								response.close();
								onRequestFailed(listener);
							}
						}
					});
		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}

	public void callJsonFileCAD(String url, RequestParams paramsRoot,
			String syscode, File file,
			final HttpProgressListener httpProgressListener,
			HttpRequestListener listener) {
		// Builds the body as callJson does, then uploads it with one file through postFileCAD and
		// passes the manager's progress calls through unchanged. Replies go through
		// onParstJsonFile, which also takes result and code from the reply.
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (url.equals(UrlManager.URL_BASE_DEFAULT)) {
				getRequestParamsEntrytwo(paramsRoot).getEntity(null).writeTo(
						outputStream);
			} else {
				getRequestParamsEntry(paramsRoot, syscode).getEntity(null)
						.writeTo(outputStream);
			}

			byte[] postEntry = outputStream.toByteArray();
			new String(postEntry, "utf-8");

			OKHttpClientManager.getInstance().postFileCAD(url, postEntry, file,
					new OKHttpClientManager.loadProgressListener() {
						@Override
						public void progress(long current, long total,
								boolean done) {
							// Called without a null check, so httpProgressListener must be
							// non-null.
							httpProgressListener.progress(current, total, done);
						}
					}, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									onRequestFailed(listener);
									return;
								}
								try {
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJsonFile(JSON
												.parseObject(strJsonData));
									}
									if (listener != null) {
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								response.close();
								onRequestFailed(listener);
							}
						}
					});

		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}

	/**
	 * Receives current and total counts and a done flag, passed on from
	 * OKHttpClientManager.loadProgressListener.
	 */
	public interface HttpProgressListener {

		void progress(long current, long total, boolean done);

	}

	public void callJsonFile(String url, RequestParams paramsRoot,
			String syscode, File file, HttpRequestListener listener) {
		// Single-file upload through postFile with no progress reporting; the body choice and
		// reply handling match callJsonFileCAD.
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (url.equals(UrlManager.URL_BASE_DEFAULT)) {
				getRequestParamsEntrytwo(paramsRoot).getEntity(null).writeTo(
						outputStream);
			} else {
				getRequestParamsEntry(paramsRoot, syscode).getEntity(null)
						.writeTo(outputStream);
			}

			byte[] postEntry = outputStream.toByteArray();
			new String(postEntry, "utf-8");

			OKHttpClientManager.getInstance().postFile(url, postEntry, file,
					new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									onRequestFailed(listener);
									return;
								}
								try {
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJsonFile(JSON
												.parseObject(strJsonData));
									}
									if (listener != null) {
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								response.close();
								onRequestFailed(listener);
							}
						}
					});

		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}

	public void callJsonVideoFile(String url, RequestParams paramsRoot,
			String syscode, List<File> file,
			final HttpProgressListener httpProgressListener,
			HttpRequestListener listener) {
		// Multi-file form of callJsonFileCAD: the whole list goes to postVideoFile, and progress
		// is passed on the same way.
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (url.equals(UrlManager.URL_BASE_DEFAULT)) {
				getRequestParamsEntrytwo(paramsRoot).getEntity(null).writeTo(
						outputStream);
			} else {
				getRequestParamsEntry(paramsRoot, syscode).getEntity(null)
						.writeTo(outputStream);
			}

			byte[] postEntry = outputStream.toByteArray();
			new String(postEntry, "utf-8");

			OKHttpClientManager.getInstance().postVideoFile(url, postEntry,
					file, new OKHttpClientManager.loadProgressListener() {
						@Override
						public void progress(long current, long total,
								boolean done) {
							httpProgressListener.progress(current, total, done);
						}
					}, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									onRequestFailed(listener);
									return;
								}
								try {
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJsonFile(JSON
												.parseObject(strJsonData));
									}
									if (listener != null) {
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								response.close();
								onRequestFailed(listener);
							}
						}
					});

		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}

	/**
	 * Shared failure path for a non-2xx reply or an unreadable body: it sets result to -99 with
	 * the busy-network message, steps pageNo back and calls onFinish(false). It does not touch
	 * isLoading, so callers clear it first.
	 */
	private void onRequestFailed(HttpRequestListener listener) {
		result = -99;
		resultMessage = context
				.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
		if (pageNo > pageFirst) {
			pageNo -= 1;
		}
		if (listener != null) {
			listener.onFinish(false);
		}
	}

	//get请求
	public Call get(String url, String strPostEntry, String contentType,
			Callback callBack) {
		MediaType.parse(contentType);
		// The entry becomes the query string, so url U and entry param=X give the request URL
		// U?param=X.
		String requestUrl = url + "?" + strPostEntry;
		LogUtils.d("", requestUrl);
		Request request = new Request.Builder().url(requestUrl).build();
		Call callResult = httpClient.newCall(request);
		// enqueue runs the call asynchronously and OkHttp delivers callBack on one of its worker
		// threads, not the caller's thread.
		callResult.enqueue(callBack);
		return callResult;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setResponseJSONObj(JSONObject responseJSONObj) {
		// Parses a reply the caller already holds, as onParstJson does; any exception, such as
		// from a null argument, is swallowed, so only result and resultMessage show a failure.
		try {
			onParstJson(responseJSONObj);
		} catch (Exception ex) {

		}
	}

	public void onParstJsonLogin(JSONObject json) {
		// Stored before mapping, so getRespRawData returns the reply text even when mapping fails.
		// On success result is not written and keeps whatever the previous request left; a mapping
		// error sets it to -99.
		respRawData = json.toJSONString();
		try {
			beanNewOA = JSON.parseObject(json.toJSONString(),
					BeanNewOA.class);
			code = beanNewOA.getCode();
			httpToken = beanNewOA.getToken();
			dataString = beanNewOA.getResult();
		} catch (Exception ex) {
			result = -99;
			resultMessage = "Json解析错误:" + ex.toString();
		}
	}

	public void onParstJsonFile(JSONObject json) {
		// Unlike the login parser, this also sets result from the reply, so callers can branch on
		// getResult after an upload.
		respRawData = json.toJSONString();
		try {
			beanresFile = JSON.parseObject(json.toJSONString(),
					BeanresFile.class);
			code = beanresFile.getCode();
			dataString = beanresFile.getData();//图片地址
			result = beanresFile.getResult();//结果
			httpToken = beanresFile.getToken();
		} catch (Exception ex) {
			result = -99;
			resultMessage = "Json解析错误:" + ex.toString();
		}
	}

	public void onParstJson(JSONObject json) {
		// A null json throws here, outside the try, and is caught by the calling method's handler
		// instead.
		respRawData = json.toJSONString();
		try {
			dataRoot = JSON.parseObject(json.toJSONString(), BeanOa.class);
			result = dataRoot.getResult();
			// Each parsed reply's token replaces httpToken, so the next body this instance builds
			// sends it.
			httpToken = dataRoot.getToken();
			dataString = dataRoot.getData();
		} catch (Exception ex) {
			result = -99;
			resultMessage = "Json解析错误:" + ex.toString();
		}
	}

	public <T> T getBeanObject(Class<T> mClass) {
		// Returns null when dataString is null or does not map onto mClass; the error is only
		// logged.
		T bean = null;
		if (dataString != null) {
			try {
				bean = JSON.parseObject(dataString, mClass);
			} catch (Exception e) {
				Log.e("Json实体化", e.toString());
			}
		}
		return bean;
	}

	public <T> T getBeanList(int position, Class<T> mClass) {
		// Parses the whole array on every call; an index past the end is caught and returns null,
		// so position 2 of a two-element array gives null.
		T bean = null;
		if (dataString != null) {
			try {
				final JSONArray jsonArray = JSON.parseArray(dataString);
				bean = jsonArray.getObject(position, mClass);
			} catch (Exception e) {
				Log.e("Json实体化", e.toString());
			}
		}
		return bean;
	}

	public <T> List<T> getBeanList(Class<T> mClass) {
		// Never returns null: a null or unparseable dataString gives a new empty list.
		List<T> beans;
		if (dataString != null) {
			try {
				beans = JSON.parseArray(dataString, mClass);
			} catch (Exception e) {
				Log.e("Json实体化", e.toString());
				beans = new ArrayList<T>();
			}
		} else {
			beans = new ArrayList<T>();
		}

		return beans;
	}

	public void cleanData() {
		// Clears the parsed reply data only; result, resultMessage, code, beanNewOA and httpToken
		// keep their values.
		dataRoot = null;
		dataString = null;
		data = null;
		searchDate = null;
		respRawData = null;
	}

	public AsyncHttpResponseHandler getResponseHandler() {
		// Builds a handler for the async client that decodes replies with contentEncoding, parses
		// them with onParstJson and reports to the stored listener. The envelope builders pass a
		// new one to RequestParams.getEntity each time.
		return new AsyncHttpResponseHandler() {

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				if (listener != null) {
					listener.onProgress(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				isLoading = false;
				// The raw bytes are kept before decoding, so they are available even if parsing
				// then fails.
				data = responseBody;
				try {
					// A decoding or parse error turns a 2xx reply into a failure whose message
					// starts with the status code, for example 200.
					String strData = new String(responseBody, contentEncoding);
					Log.i("Response Data", strData);
					onParstJson(JSON.parseObject(strData));
					if (listener != null) {
						listener.onFinish(true);
					}
				} catch (Exception ex) {
					result = -99;
					resultMessage = statusCode + " 网络错误，请稍后再试...";
					if (listener != null) {
						listener.onFinish(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				result = -99;
				resultMessage = "网络错误，请稍后再试...";

				resultMessage = statusCode + " 网络错误，请稍后再试...";
				isLoading = false;
				// Any exception while decoding the error body is swallowed, so onFinish(false)
				// still runs.
				try {
					String strData = new String(responseBody, contentEncoding);
					Log.e("Http Error", strData);
				} catch (Exception ex) {

				}
				if (listener != null) {
					listener.onFinish(false);
				}
			}
		};
	}

	public void cancelRequests() {
		// Cancels through requestHandle when one is held, and marks the instance idle either way.
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		isLoading = false;
	}

	private RequestParams getRequestParamsEntrytwo(RequestParams paramsRoot) {
		// Builds flat form fields for the default base URL: client values, a fixed send_act of
		// version_info, the signature and the data as ordered JSON text. It adds no crmGlobalCode
		// and wraps or URL-encodes nothing; an exception returns the fields added so far.
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject();
			String strParams = paramsRoot.getEntity(getResponseHandler())
					.toString();
			requestParams.setContentEncoding(contentEncoding);
			requestParams.setElapsedFieldInJsonStreamer(null);
			// Reparsing with OrderedField keeps the caller's key order, so the text that is signed
			// is the same text sent as data.
			strParams = JSON.parseObject(strParams, Feature.OrderedField)
					.toJSONString();
			requestParams.put(Key_AppVersion, httpAppVersion);
			requestParams.put(Key_Token, httpToken);
			requestParams.put(Key_Device, httpDevice);
			requestParams.put(Key_SendSitebh, httpSendSitbh);
			requestParams.put(Key_SendPartner, httpPartner);
			// MD5值
			requestParams.put(Key_SendSignmsg, makeSendSignMsg(strParams));
			requestParams.put(Key_ContentEncoding, contentEncoding);
			requestParams.put("send_act", "version_info");
			requestParams.put(Key_Data, strParams);
			Log.i("Post Data " + mUrl, requestParams.toString());
		} catch (Exception e) {

		}
		return requestParams;
	}

	/**
	 * 获取请求参数组 JSON
	 * 
	 * @param paramsRoot
	 * @param syscode
	 */
	private RequestParams getRequestParamsEntry(RequestParams paramsRoot,
			String syscode) {
		// Produces two form fields: crmGlobalCode, from the argument or else the static syscode,
		// and param, the URL-encoded JSON envelope. Inside the envelope crmGlobalCode comes only
		// from the static syscode and is left out when that is empty.
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject();
			// The caller's params must render as JSON text; if they do not, parsing throws, the
			// stack trace is printed and only crmGlobalCode is returned.
			String strParams = paramsRoot.getEntity(getResponseHandler())
					.toString();
			requestParams.setContentEncoding(contentEncoding);
			requestParams.setElapsedFieldInJsonStreamer(null);
			if (!TextUtils.isEmpty(syscode)) {
				requestParams.put("crmGlobalCode", syscode);
			} else {
				requestParams.put("crmGlobalCode", this.syscode);
			}
			strParams = JSON.parseObject(strParams, Feature.OrderedField)
					.toJSONString();

			jsonObject.put(Key_AppVersion, httpAppVersion);
			jsonObject.put(Key_Token, httpToken);
			jsonObject.put(Key_Device, httpDevice);
			jsonObject.put(Key_SendSitebh, httpSendSitbh);
			if (!TextUtils.isEmpty(this.syscode)) {
				jsonObject.put("crmGlobalCode", this.syscode);
			}
			jsonObject.put(Key_SendPartner, httpPartner);
			// MD5值
			jsonObject.put(Key_SendSignmsg, makeSendSignMsg(strParams));
			jsonObject.put(Key_ContentEncoding, contentEncoding);

			// data is stored as a parsed object rather than as the signed text; OrderedField keeps
			// its keys in the signed order, so {"b":1,"a":2} stays in that order and is not put in
			// hash order.
			jsonObject
					.put(Key_DataParam, JSON.parseObject(strParams,
							Feature.OrderedField));

			// The whole envelope is URL-encoded with contentEncoding and stored as one form value.
			requestParams.put(Key_ParamRoot, URLEncoder.encode(
					jsonObject.toJSONString(), contentEncoding));
			Log.i("Post Data " + mUrl, requestParams.toString());
			Log.i("Post Data " + mUrl, jsonObject.toJSONString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return requestParams;
	}

	private RequestParams getRequestParamsEntryLogin(RequestParams paramsRoot,
			String syscode) {
		// Switches the body to JSON-streamer mode and copies only userName, passWord, openId and
		// qqCode from the caller's params, parsing the params text once for each field.
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject();
			String strParams = paramsRoot.getEntity(getResponseHandler())
					.toString();
			requestParams.setContentEncoding(contentEncoding);
			requestParams.setUseJsonStreamer(true);
			requestParams.setElapsedFieldInJsonStreamer(null);
			requestParams.put("userName", JSON.parseObject(strParams,
					Feature.OrderedField).get("userName"));
			requestParams.put("passWord", JSON.parseObject(strParams,
					Feature.OrderedField).get("passWord"));
			requestParams.put("openId", JSON.parseObject(strParams, Feature.OrderedField)
					.get("openId"));
			requestParams.put("qqCode", JSON.parseObject(strParams, Feature.OrderedField)
					.get("qqCode"));
			Log.i("Post Data " + mUrl, jsonObject.toJSONString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return requestParams;
	}

	private RequestParams getRequestParamsEntryTest(RequestParams paramsRoot,
			String syscode) {
		// Same envelope as getRequestParamsEntry with two differences: the inner crmGlobalCode
		// comes from the argument, and param holds plain JSON without URL encoding. Only
		// getHttpPostEntity uses it.
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject();
			String strParams = paramsRoot.getEntity(getResponseHandler())
					.toString();
			requestParams.setContentEncoding(contentEncoding);
			requestParams.setElapsedFieldInJsonStreamer(null);
			if (!TextUtils.isEmpty(syscode)) {
				requestParams.put("crmGlobalCode", syscode);
			} else {
				requestParams.put("crmGlobalCode", this.syscode);
			}
			strParams = JSON.parseObject(strParams, Feature.OrderedField)
					.toJSONString();

			jsonObject.put(Key_AppVersion, httpAppVersion);
			jsonObject.put(Key_Token, httpToken);
			jsonObject.put(Key_Device, httpDevice);
			jsonObject.put(Key_SendSitebh, httpSendSitbh);
			if (!TextUtils.isEmpty(syscode)) {
				jsonObject.put("crmGlobalCode", syscode);
			}
			jsonObject.put(Key_SendPartner, httpPartner);
			// MD5值
			jsonObject.put(Key_SendSignmsg, makeSendSignMsg(strParams));
			jsonObject.put(Key_ContentEncoding, contentEncoding);
			jsonObject
					.put(Key_DataParam, JSON.parseObject(strParams,
							Feature.OrderedField));
			requestParams.put(Key_ParamRoot, jsonObject.toJSONString());
			Log.i("Post Data " + mUrl, requestParams.toString());
			Log.i("Post Data " + mUrl, jsonObject.toJSONString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return requestParams;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	/**
	 * 请求数据拼接签名密钥后取MD5
	 * 
	 * @param strRequestData
	 * @return
	 */
	private String makeSendSignMsg(String strRequestData) {
		// Signs by taking the MD5 of the request text with the sign key appended, so data {"a":1}
		// and key K are hashed as {"a":1}K in the content encoding. A null key falls back to the
		// singleton, and a null encoding to the HttpXmlRequest instance.
		String signKey;
		if (httpSignKey != null) {
			signKey = httpSignKey;
		} else {
			signKey = getInstance(context).getHttpSignKey();
		}
		String mContentEncoding;
		if (contentEncoding != null) {
			mContentEncoding = contentEncoding;
		} else {
			mContentEncoding = HttpXmlRequest.getInstance(context)
					.getContentEncoding();
		}
		return JyhLibrary.MD5(strRequestData + signKey, mContentEncoding);
	}

	public int getPageFirst() {
		return pageFirst;
	}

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
	 * 获取请求参数字符串
	 * 
	 * @param params
	 * @param syscode
	 */
	public String getPostData(RequestParams params, String syscode) {
		// Returns the form body that the wrapped-envelope requests send, decoded as UTF-8, or null
		// on an IOException; other exceptions reach the caller.
		String postDataString = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			getRequestParamsEntry(params, syscode).getEntity(null).writeTo(
					outputStream);
			byte[] postEntry = outputStream.toByteArray();
			postDataString = new String(postEntry, "utf-8");
			Log.e("请求参数", postDataString);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("请求参数", e.getMessage());
			postDataString = null;
		}
		return postDataString;
	}

	public String getHttpPostEntity(RequestParams params, String syscode) {
		// Like getPostData, but built with getRequestParamsEntryTest, and any exception returns
		// null.
		String postDataString = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			getRequestParamsEntryTest(params, syscode).getEntity(null)
					.writeTo(outputStream);
			byte[] postEntry = outputStream.toByteArray();
			postDataString = new String(postEntry, "utf-8");
			Log.e("请求参数", postDataString);
		} catch (Exception e) {
			e.printStackTrace();
			postDataString = null;
		}
		return postDataString;
	}

	/*****************************************************
	 * okhttp3封装
	 **************************************************/

	/**
	 * 以表单方式提交键值参数，并按code/msg/data解析返回
	 * 
	 * @param actionUrl
	 * @param paramsMap
	 * @param listener
	 */
	public void postQianliYan(String actionUrl,
			HashMap<String, String> paramsMap, final HttpRequestListener listener) {
		// Unlike the other request methods, this leaves isLoading and pageNo alone and calls
		// listener without a null check, so listener must be non-null.
		this.listener = listener;
		StringBuilder tempParams = new StringBuilder();
		int pos = 0;
		// Joins the pairs as key=value separated by &, with values URL-encoded as UTF-8 and keys
		// left as given, in HashMap iteration order; {q: "a b"} becomes q=a+b.
		for (String key : paramsMap.keySet()) {
			if (pos > 0) {
				tempParams.append("&");
			}
			try {
				tempParams.append(String.format("%s=%s", key,
						URLEncoder.encode(paramsMap.get(key), "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			pos++;
		}
		String params = tempParams.toString();
		OKHttpClientManager
				.getInstance()
				.post(actionUrl,
						params.getBytes(),
						"application/x-www-form-urlencoded; charset=utf-8",
						new okhttp3.Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								listener.onFinish(false);
							}

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								if (response.isSuccessful()) {
									String strJsonData = null;
									try {
										strJsonData = new String(response
												.body().bytes(), "utf-8");
									} catch (Exception ex) {
										LogUtils.e("",
												"拦截到okhttp返回码正确，请求失败");
									}
									// An empty or unreadable body reports failure and leaves
									// result, resultMessage and dataString unchanged.
									if (TextUtils.isEmpty(strJsonData)) {
										listener.onFinish(false);
										return;
									}
									String code = JSON.parseObject(strJsonData)
											.getString("code");
									String msg = JSON.parseObject(strJsonData)
											.getString("msg");
									// Only code "200" counts as success, setting result to 1 and
									// dataString to the reply's data; any other code stores msg
									// with result -99, yet both report onFinish(true).
									if ("200".equals(code)) {
										result = 1;
										dataString = JSON.parseObject(
												strJsonData).getString("data");
									} else {
										resultMessage = msg;
										result = -99;
									}
									listener.onFinish(true);
								} else {
									listener.onFinish(false);
								}

							}
						});
	}

	/**
	 * 上传单个文件
	 * 
	 * @param url
	 * @param paramsRoot
	 * @param syscode
	 * @param file
	 * @param listener
	 */
	public void callJsonFile1(String url, RequestParams paramsRoot,
			String syscode, File file, HttpRequestListener listener) {
		// Same flow as callJsonFile, except the upload goes through postFile1; replies are parsed
		// by onParstJsonFile, and failures take the shared -99 path.
		mUrl = url;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (url.equals(UrlManager.URL_BASE_DEFAULT)) {
				getRequestParamsEntrytwo(paramsRoot).getEntity(null).writeTo(
						outputStream);
			} else {
				getRequestParamsEntry(paramsRoot, syscode).getEntity(null)
						.writeTo(outputStream);
			}
			byte[] postEntry = outputStream.toByteArray();
			new String(postEntry, "utf-8");

			OKHttpClientManager.getInstance().postFile1(url, postEntry, file,
					new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							// 网络错误
							isLoading = false;
							result = -99;
							resultMessage = context
									.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
							if (pageNo > pageFirst) {
								pageNo -= 1;
							}
							if (listener != null) {
								listener.onFinish(false);
							}
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							isLoading = false;
							// 请求成功
							if (response.isSuccessful()) {
								String strJsonData = null;
								try {
									strJsonData = new String(response.body()
											.bytes(), "utf-8");
								} catch (Exception ex) {
									LogUtils.e("",
											"拦截到okhttp返回码正确，请求失败");
									onRequestFailed(listener);
									return;
								}
								try {
									if (!TextUtils.isEmpty(strJsonData)) {
										onParstJsonFile(JSON
												.parseObject(strJsonData));
									}
									if (listener != null) {
										listener.onFinish(true);
									}
									Log.i("onResp " + url, strJsonData);
								} catch (Exception e) {
									Log.e("callSoapService Json", e.toString());
									result = -99;
									resultMessage = "服务器接口数据格式异常，请稍后再试！";
									LogUtils.e("",
											"catch到服务器接口返回异常，准备上报");
									if (pageNo > pageFirst) {
										pageNo -= 1;
									}
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} else {
								response.close();
								onRequestFailed(listener);
							}
						}
					});

		} catch (Exception e) {
			Log.e("callSoapService", e.toString());
			result = -99;
			resultMessage = context
					.getString(R.string.vjsp_TheNetworkIsBusyPleaseTry);
			if (pageNo > pageFirst) {
				pageNo -= 1;
			}
			isLoading = false;
			if (listener != null) {
				listener.onFinish(false);
			}
		}
	}
}
