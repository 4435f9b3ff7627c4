/*
 * Volley request whose response body Gson parses into the class given at construction before
 * handing it to the listener. The first constructor sends no form parameters, and the second
 * always POSTs the given map as a form. parseNetworkResponse runs on Volley's network thread. It
 * turns decoding or JSON errors into a ParseError, which goes to the error listener instead of
 * deliverResponse.
 */
package com.example.zxjt108.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回数据由Gson解析成T的Volley请求
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;
	private final Map<String, String> mParams;
	private final Map<String, String> mHeaders = new HashMap<String, String>();

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClazz = clazz;
		this.mListener = listener;
		// null here means getParams supplies no form body.
		this.mParams = null;
	}

	/**
	 * POST请求，参数以表单形式提交
	 */
	public GsonRequest(String url, Map<String, String> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.mClazz = clazz;
		this.mListener = listener;
		this.mParams = params;
	}

	/**
	 * 以Cookie头发送登录会话
	 */
	public void setSendCookie(String cookie) {
		if (cookie != null) {
			// Call this before the request is queued, because getHeaders returns this same map; a
			// null cookie leaves it without a Cookie header.
			mHeaders.put("Cookie", cookie);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset named in Content-Type, or UTF-8 when the header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
