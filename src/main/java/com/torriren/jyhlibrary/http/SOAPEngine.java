/*
 * Builds a SOAP 1.1 request by hand and sends it through the shared OKHttpClientManager.
 * requestURL derives a client with the call's own read and write timeouts, builds the envelope
 * with buildEnvelope, which escapes the namespace and each value through escape, and posts it as
 * text/xml with a SOAPAction header. The reply is read fully on OkHttp's thread and then reaches
 * the callback on the main thread through the manager's enqueue.
 */
package com.torriren.jyhlibrary.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * SOAP 1.1 client over OkHttp: wraps the parameters in an envelope, POSTs it to the end point
 * with the SOAPAction header, and hands the reply to the callback on the main thread (see
 * OKHttpClientManager).
 */
public class SOAPEngine {

    private static final MediaType SOAP_11 = MediaType.parse("text/xml; charset=utf-8");

    /**
     * Volatile, so the double-checked getInstance never hands another thread a half-built engine.
     */
    private static volatile SOAPEngine instance;

    public static SOAPEngine getInstance() {
        if (instance == null) {
            synchronized (SOAPEngine.class) {
                if (instance == null) {
                    instance = new SOAPEngine();
                }
            }
        }
        return instance;
    }

    /**
     * @param endPoint     service URL
     * @param nameSpace    target namespace of the operation
     * @param soapAction   operation name, also sent as SOAPAction
     * @param params       operation arguments, each one element with escaped text
     * @param readTimeout  seconds
     * @param writeTimeout seconds
     */
    public Call requestURL(String endPoint, String nameSpace, String soapAction,
                           Map<String, String> params, int readTimeout, int writeTimeout,
                           Callback callback) {
        // newBuilder keeps the shared client's connection pool and dispatcher, and only the read
        // and write timeouts change. Connect still uses TimeOutDefalut, so readTimeout 60 gives 60
        // s reads but a 30 s connect.
        OKHttpClientManager manager = OKHttpClientManager.getInstance();
        OkHttpClient client = manager.getOkHttpClient().newBuilder()
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
        String envelope = buildEnvelope(nameSpace, soapAction, params);
        Request request = new Request.Builder()
                .url(endPoint)
                .header("SOAPAction", soapAction == null ? "" : soapAction)
                .post(RequestBody.create(SOAP_11, envelope))
                .build();
        return manager.enqueue(client, request, callback);
    }

    /**
     * Param elements carry no prefix and no default namespace is declared, so they sit in no
     * namespace. Keys and the operation name are written as they are and must already be valid XML
     * names. Order follows the map's iteration order. For example, operation GetUser, namespace
     * urn:x and a map holding id=7 give an element ns:GetUser that declares ns as urn:x and holds
     * an id element with text 7.
     */
    static String buildEnvelope(String nameSpace, String operation, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"");
        sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        sb.append("<soap:Body>");
        sb.append("<ns:").append(operation).append(" xmlns:ns=\"").append(escape(nameSpace)).append("\">");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append('<').append(entry.getKey()).append('>');
                sb.append(escape(entry.getValue()));
                sb.append("</").append(entry.getKey()).append('>');
            }
        }
        sb.append("</ns:").append(operation).append('>');
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /**
     * Null becomes an empty string, so a null value yields an empty element. All five XML special
     * characters are escaped, so the result can sit both in element text and in the double-quoted
     * xmlns attribute; for example, a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
     */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
