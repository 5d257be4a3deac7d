package com.torriren.jyhlibrary.http.async;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.ContentType;

/**
 * android-async-http's RequestParams with two changes the request classes rely on:
 * <ul>
 * <li>getEntity returns a buffered entity whose toString() is the body text, so a JSON-streamer
 * params object can be read back as its JSON (the callers re-parse it with fastjson);</li>
 * <li>in JSON-streamer mode the body is written here: keys in the order they were put, text in
 * this object's content encoding (UTF-8 by default), strings and put(int/long) values as JSON
 * strings, Boolean and Number objects as they are, JSON values (fastjson/org.json objects,
 * collections, maps) embedded as JSON, anything else as its toString().</li>
 * </ul>
 * Form and multipart bodies are made by android-async-http itself.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    private final LinkedHashSet<String> keyOrder = new LinkedHashSet<String>();

    public RequestParams() {
        super();
    }

    @Override
    public void put(String key, String value) {
        super.put(key, value);
        remember(key, value);
    }

    @Override
    public void put(String key, Object value) {
        super.put(key, value);
        remember(key, value);
    }

    @Override
    public void put(String key, int value) {
        super.put(key, value);
        remember(key, value);
    }

    @Override
    public void put(String key, long value) {
        super.put(key, value);
        remember(key, value);
    }

    @Override
    public void add(String key, String value) {
        super.add(key, value);
        remember(key, value);
    }

    @Override
    public void remove(String key) {
        super.remove(key);
        keyOrder.remove(key);
    }

    private void remember(String key, Object value) {
        if (key != null && value != null) {
            keyOrder.add(key);
        }
    }

    @Override
    public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
        if (useJsonStreamer && streamParams.isEmpty() && fileParams.isEmpty() && fileArrayParams.isEmpty()) {
            String json = toJson().toJSONString();
            return new TextEntity(json.getBytes(charset()), charset(), ContentType.APPLICATION_JSON.getMimeType());
        }
        HttpEntity entity = super.getEntity(progressHandler);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        String type = entity.getContentType() == null ? null : entity.getContentType().getValue();
        TextEntity text = new TextEntity(out.toByteArray(), charset(), type);
        text.setContentEncoding(entity.getContentEncoding());
        return text;
    }

    private String charset() {
        return contentEncoding == null ? "UTF-8" : contentEncoding;
    }

    private JSONObject toJson() {
        long start = System.currentTimeMillis();
        JSONObject json = new JSONObject(true);
        for (String key : keyOrder) {
            if (urlParams.containsKey(key)) {
                json.put(key, urlParams.get(key));
            } else if (urlParamsWithObjects.containsKey(key)) {
                json.put(key, jsonValue(urlParamsWithObjects.get(key)));
            }
        }
        if (elapsedFieldInJsonStreamer != null) {
            // like android-async-http: the milliseconds spent writing the JSON
            json.put(elapsedFieldInJsonStreamer, System.currentTimeMillis() - start);
        }
        return json;
    }

    private static Object jsonValue(Object value) {
        if (value instanceof String || value instanceof Boolean || value instanceof Number
                || value instanceof JSON) {
            return value;
        }
        if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
            return JSON.parse(value.toString());
        }
        if (value instanceof Collection || value instanceof Map) {
            return JSON.toJSON(value);
        }
        return String.valueOf(value);
    }

    /**
     * A body held in memory; toString() gives its text in the params' encoding.
     */
    public static class TextEntity extends ByteArrayEntity {

        private final byte[] bytes;
        private final String charset;

        TextEntity(byte[] bytes, String charset, String contentType) {
            super(bytes);
            this.bytes = bytes;
            this.charset = charset;
            if (contentType != null) {
                setContentType(contentType);
            }
        }

        @Override
        public String toString() {
            try {
                return new String(plainBytes(), charset);
            } catch (UnsupportedEncodingException e) {
                return new String(plainBytes());
            }
        }

        private byte[] plainBytes() {
            Header encoding = getContentEncoding();
            if (encoding == null || !"gzip".equalsIgnoreCase(encoding.getValue())) {
                return bytes;
            }
            try {
                GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toByteArray();
            } catch (IOException e) {
                return bytes;
            }
        }
    }
}
