/*
 * A Volley request whose parameter-carrying constructors add shared fields to the caller's map:
 * token when set, apiVersion, android, appV, dName and dNo when known. They log the URL with every
 * parameter except the token, and send that map through getParams. When a response arrives,
 * parseNetworkResponse decodes the body as UTF-8 and passes the raw text to an optional
 * OnBackjsonString callback. It then turns the text into an instance of the requested class
 * through GsonTools.getjson. Volley then hands the result to deliverResponse, which forwards it to
 * the success listener.
 */
package com.velrelia.jspackage.app.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.utils.ZBLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {


    /**
     * 返回该请求设置的目标资源地址
     */
    @Override
    public String getUrl() {
        return super.getUrl();
    }

    /**
     * 返回携带的参数
     */
    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        return mMap;
    }

    private final Response.Listener<T> mListener;
    private Map<String, String> mMap;
    private GsonTools mGsonTools;
    private Class<T> mClass;
    private ACache mCache;

    /**
     * 带参数的请求，会附加公共参数
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Map map,ACache acache) {
        // The caller's own map object gains the shared entries, so it must be non-null and
        // mutable, or a put here throws.
        super(method, url, errorListener);
        if (!TextUtils.isEmpty(Constant.token)) {
            map.put("token",Constant.token);
        }
        map.put("apiVersion",Constant.api_version);
        map.put("android","1");
        map.put("appV","6.6.0");
        if(!TextUtils.isEmpty(Build.MODEL)) {
            map.put("dName", Build.MODEL);
        }
        if(!TextUtils.isEmpty(Constant.imei))
            map.put("dNo", Constant.imei);
        // 日志中不输出token
        Map<String, String> logMap = new HashMap<String, String>(map);
        // The token is removed only from the copy, so mMap still sends it while the log line
        // leaves it out.
        logMap.remove("token");
        ZBLog.e("GsonRequest","url: "+url+logMap.toString());
        mGsonTools = new GsonTools();
        mClass = clazz;
        mListener = listener;
        // mMap keeps the same map reference, and getParams returns it as the request parameters.
        mMap = map;
        mCache = acache;
    }

    /**
     * 不带参数的请求
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener,ACache acache) {
        // No parameter map is stored, so getParams returns null and no shared fields are added.
        super(method, url, errorListener);
        ZBLog.e("GsonRequest","url: "+url);
        mGsonTools = new GsonTools();
        mClass = clazz;
        mListener = listener;
        mCache = acache;
    }

    /**
     * POST请求方式
     */
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Map map,ACache acache) {
        // Fixes the method to POST, so the parameter map becomes the form body.
        this(Method.POST, url, clazz, listener, errorListener, map,acache);
    }

    /**
     * GET请求方式
     */
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener,ACache acache) {
        // Fixes the method to GET and takes the constructor that adds no shared fields.
        this(Method.GET, url, clazz, listener, errorListener,acache);

    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
            // The charset in the response headers is ignored, and the decoded text is kept in
            // jsonString.
            jsonString = new String(response.data, "utf-8");
            Log.e("jsonString", "jsonString: " + jsonString.trim());
            try {
                // Any exception thrown inside the callback is also swallowed, so parsing goes on
                // even if the callback fails.
                onBackjsonString.data(jsonString);
            } catch (Exception e) {
                // 回调可能未设置
            }
            // Cache metadata comes from the response headers, and mClass picks the type that
            // GsonTools builds.
            return Response.success(GsonTools.getjson(jsonString, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only a failed UTF-8 decode is turned into a ParseError here.
            return com.android.volley.Response.error(new ParseError(e));
        }

	}



    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the object built in parseNetworkResponse, and mListener must not
        // be null.
        mListener.onResponse(response);
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request. Can throw {@link
     * AuthFailureError} as authentication may be required to provide these values.
     *
     * @throws AuthFailureError In the event of auth failure
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {


        return super.getHeaders();
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    private String jsonString;
    private OnBackjsonString onBackjsonString;

    /**
     * Register the callback before the response is parsed, or it will not see the raw JSON.
     */
    public void setOnListenerBackjsonString(OnBackjsonString onBackjsonString){
        this.onBackjsonString = onBackjsonString;
    }


    public interface OnBackjsonString{
        void data(String data);
    }
}
