/*
 * Wraps Apache HttpClient for form POST and GET calls, multipart upload and image download,
 * returning raw response bytes or a JSON error body. The constructor loads the configured charset,
 * then builds one pooled client that post, get and getBitmapFromUrl reuse, while uploadTo takes
 * its client from HttpFactory. post, get and getBitmapFromUrl store the status in responseCode,
 * which the callback overloads of post and get read right after the call; uploadTo dispatches on
 * its own status and leaves responseCode alone.
 */
package com.android.thinkive.testOffline.video.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.invocation.http.HttpFactory;
import com.thinkive.adf.invocation.http.ResponseCallBack;
import com.thinkive.adf.log.Logger;
import com.thinkive.adf.tools.ConfigStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequest {
	/**
	 * 请求时默认编码，该编码由(System)配置文件支持
	 */
	private String charset = "UTF-8";
	/**
	 * Status of the last post, get or getBitmapFromUrl on this instance; -1 until the first call
	 * and set back to -1 when post or get catches an exception.
	 */
	private int responseCode = -1;
	private HttpClient httpClient = null;

	public HttpRequest() {
		// Must run before getHttpClient, which reads this.charset for the client's content
		// charset; the UTF-8 initializer only holds until this line.
		this.charset = ConfigStore.getConfigValue("system", "CHARSET");
		httpClient = getHttpClient();
	}

	/**
	 * Builds a new client with its own connection pool on each call; timeouts are 1 s to lease a
	 * pooled connection, 10 s to connect and 50 s of read inactivity.
	 */
	public HttpClient getHttpClient() {
		// 创建 HttpParams 以用来设置 HTTP 参数
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, this.charset);
		// With expect-continue on, requests with a body send Expect: 100-continue before sending
		// that body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 超时设置
		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(params, 1000);
		// 连接超时时间
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		// 请求超时时间
		HttpConnectionParams.setSoTimeout(params, 50000);

		// 设置我们的 HttpClient 支持 HTTP 和 HTTPS 两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// 兼用HTTPS请求
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// 使用线程安全的连接管理来创建 HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		HttpClient customerHttpClient = new DefaultHttpClient(conMgr, params);

		return customerHttpClient;
	}

	/**
	 * 使用post请求远程地址
	 * 
	 * @param url
	 *            远程请求URL路径
	 * @param params
	 *            参数
	 * @return byte[] 二进制数据
	 */
	public byte[] post(String url, Parameter params) {
		// Every POST carries the session cookie from OfflineVideoActivity.jsessionid, e.g. a value
		// abc gives the header Cookie: JSESSIONID=abc;.
		HttpPost request = new HttpPost(url);
		StringBuilder sbCookie = new StringBuilder();
		sbCookie.append("JSESSIONID=").append(OfflineVideoActivity.jsessionid);
		sbCookie.append(";");
		request.addHeader(new BasicHeader("Cookie", sbCookie.toString()));
		HttpResponse response = null;
		HttpEntity entity = null;
		byte[] result = null;
		try {
			// With null or empty params no entity is set and the POST goes out with an empty body.
			if (params != null && !params.isEmpty()) {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				Iterator<?> itera = params.keys();
				while (itera.hasNext()) {
					String key = (String) itera.next();
					paramList.add(new BasicNameValuePair(key, params
							.getString(key)));
				}
				// The form is encoded as UTF-8 here whatever charset is configured; get encodes
				// its query with this.charset instead.
				request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			}
			Logger.info(HttpRequest.class, "请求URL:  " + url + "参数: " + params);
			response = httpClient.execute(request);
			responseCode = response.getStatusLine().getStatusCode();
			// Only 200 yields a body; any other status aborts and returns null with the status in
			// responseCode, so callers get null rather than an error JSON for e.g. 404.
			if (responseCode == HttpStatus.SC_OK) {
				entity = response.getEntity();
				result = EntityUtils.toByteArray(entity);
				entity.consumeContent();
			} else {
				request.abort();
			}
		} catch (SocketException socketEx) {
			// Failures return a JSON error body instead of null: -110 for a reset connection, -111
			// for a timeout, -119 for anything else. responseCode is set to -1 on these paths, as
			// the request has no usable status.
			responseCode = -1;
			// If the charset name is unsupported, getBytes throws, result stays null and only the
			// original socket error is logged.
			try {
				result = "{\"errorInfo\":\"连接被重置,数据无法返回\",\"errorNo\":\"-110\"}"
						.getBytes(this.charset);
			} catch (UnsupportedEncodingException e) {
				Logger.info(HttpRequest.class, "", socketEx);
			}
			request.abort();
			Logger.info(HttpRequest.class, "HttpRequest.post", socketEx);

		} catch (SocketTimeoutException socketTimeoutEx) {
			// SocketTimeoutException does not extend SocketException, so read timeouts land here
			// and not in the clause above.
			responseCode = -1;
			try {
				result = "{\"errorInfo\":\"请求数据超时,请检查网络或服务是否运行正常.\",\"errorNo\":\"-111\"}"
						.getBytes(this.charset);
			} catch (UnsupportedEncodingException e) {
				Logger.info(HttpRequest.class, "", socketTimeoutEx);
			}
			request.abort();
			Logger
					.info(HttpRequest.class, "HttpFactory.post",
							socketTimeoutEx);

		} catch (Exception exception) {
			// Any other exception, e.g. a ClassCastException from a non-String key, gets the -119
			// body.
			responseCode = -1;
			try {
				result = "{\"errorInfo\":\"网络或系统错误!.\",\"errorNo\":\"-119\"}"
						.getBytes(this.charset);
			} catch (UnsupportedEncodingException e) {
				Logger.info(HttpRequest.class, "", exception);
			}
			request.abort();
			Logger.info(HttpRequest.class, HttpRequest.class + "HttpFactory.post",
					exception);

		}
		return result;
	}

	/**
	 * 基于httpClient的get实现方式
	 * 
	 * @param url
	 *            远程访问地址
	 * @param params
	 *            参数集合
	 * @return byte[] 二进制数据
	 */
	public byte[] get(String url, Parameter params) {
		Logger.info(HttpRequest.class.getName() + "进入同步get()");
		HttpResponse response = null;
		HttpEntity entity = null;
		// request is created inside the try, so each catch checks it for null; it stays null if
		// building the query throws.
		HttpGet request = null;
		byte[] result = null;
		try {
			if (params != null && !params.isEmpty()) {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				Iterator<?> itera = params.keys();
				while (itera.hasNext()) {
					String key = (String) itera.next();
					paramList.add(new BasicNameValuePair(key, params
							.getString(key)));
				}
				// Pairs are form-encoded with this.charset and appended after a question mark,
				// e.g. url U with a=1 and b=x y becomes U?a=1&b=x+y.
				String param = URLEncodedUtils.format(paramList, this.charset);
				request = new HttpGet(url + "?" + param);
				Logger.info(HttpRequest.class.getName() + "[" + url + "?" + param
						+ "]");
				Logger.info(HttpRequest.class.getName() + "["
						+ request.getURI() + "]");
			} else {
				request = new HttpGet(url);
			}
			response = httpClient.execute(request);
			responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_OK) {
				entity = response.getEntity();
				result = EntityUtils.toByteArray(entity);
				entity.consumeContent();
			} else {
				request.abort();
			}
		} catch (SocketException socketEx) {
			responseCode = -1;
			try {
				result = "{\"errorInfo\":\"连接被重置,数据无法返回\",\"errorNo\":\"-110\"}"
						.getBytes(this.charset);
			} catch (UnsupportedEncodingException e) {
				Logger.info(HttpRequest.class, "", socketEx);
			}
			if (request != null) {
				request.abort();
			}
			Logger.info(HttpRequest.class, "HttpRequest.GET", socketEx);

		} catch (SocketTimeoutException socketTimeoutEx) {
			responseCode = -1;
			try {
				result = "{\"errorInfo\":\"请求数据超时,请检查网络或服务是否运行正常.\",\"errorNo\":\"-111\"}"
						.getBytes(this.charset);
			} catch (UnsupportedEncodingException e) {
				Logger.info(HttpRequest.class, "", socketTimeoutEx);
			}
			if (request != null) {
				request.abort();
			}
			Logger.info(HttpRequest.class, "HttpFactory.GET", socketTimeoutEx);

		} catch (Exception exception) {
			responseCode = -1;
			try {
				result = "{\"errorInfo\":\"系统错误!.\",\"errorNo\":\"-119\"}"
						.getBytes(this.charset);
			} catch (UnsupportedEncodingException e) {
				Logger.info(HttpRequest.class, "", exception);
			}
			if (request != null) {
				request.abort();
			}
			Logger.info(HttpRequest.class, HttpRequest.class + "HttpFactory.GET",
					exception);
		}
		return result;
	}

	/**
	 * post网络请求
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            参数
	 * @param callBack
	 *            回调
	 */
	public void post(String url, Parameter params, ResponseCallBack callBack) {
		// Reads the responseCode left by the post just made. 200 goes to handler; any other code
		// goes to exception, including -1 after a network failure.
		byte[] result = post(url, params);
		if (responseCode == HttpStatus.SC_OK) {
			callBack.handler(result);
		} else {
			callBack.exception(responseCode, result);
		}
	}

	/**
	 * get网络请求
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            参数
	 * @param callBack
	 *            回调
	 */
	public void get(String url, Parameter params, ResponseCallBack callBack) {
		// As with post, a non-200 reply reaches exception with a null result, e.g. 404 gives
		// exception(404, null), while a connection failure gives exception(-1, error JSON).
		byte[] result = get(url, params);
		if (responseCode == HttpStatus.SC_OK) {
			callBack.handler(result);
		} else {
			callBack.exception(responseCode, result);
		}
	}

	/**
	 * 上传文件到远程服务器
	 * 
	 * @param url
	 *            服务器地址
	 * @param args
	 *            参数,注意:该参数只能是String与FileBody类型参数，如果是其它类型的请分装成字符串
	 * @param callBack
	 *            回调
	 * @return 上传结果的JSON字符串
	 */
	public String uploadTo(String url, Parameter args, ResponseCallBack callBack) {
		// This success JSON is returned when the server answers 200. Any other status returns a
		// failure JSON with the status as errorNo, and the status also decides which callback runs.
		String result = "{\"errorInfo\":\"文件上传成功!\",\"errorNo\":\"0\"}";
		HttpPost httpPost = null;
		byte[] buffer = null;
		try {
			// Takes a client from HttpFactory rather than httpClient, so neither the settings from
			// getHttpClient nor the session cookie that post adds apply here.
			HttpClient httpclient = HttpFactory.getHttpClient(this.charset);
			httpPost = new HttpPost(url);

			MultipartEntity mulentity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// A null args throws NullPointerException here, which the catch turns into the -119
			// result.
			Iterator<?> itera = args.keys();
			while (itera.hasNext()) {
				String key = (String) itera.next();
				Object value = args.getObject(key);
				// Strings are trimmed and sent as text parts; every other value is cast to
				// FileBody, so any other type throws ClassCastException and ends in the catch.
				if (value instanceof String) {
					mulentity.addPart(key, new StringBody(value.toString()
							.trim()));
				} else {
					FileBody filebody = (FileBody) value;
					mulentity.addPart(key, filebody);
				}
			}
			httpPost.setEntity(mulentity);

			HttpResponse response = httpclient.execute(httpPost);
			int code = response.getStatusLine().getStatusCode();
			// The body is read whatever the status, so the exception callback gets the server's
			// bytes too.
			buffer = EntityUtils.toByteArray(response.getEntity());
			if (code != HttpStatus.SC_OK) {
				result = "{\"errorInfo\":\"文件上传失败!\",\"errorNo\":\"" + code + "\"}";
			}
			if (callBack != null) {
				if (code == HttpStatus.SC_OK) {
					callBack.handler(buffer);
				} else {
					callBack.exception(code, buffer);
				}
			}
			// The body is already in buffer, so aborting only releases the connection.
			httpPost.abort();
			return result;
		} catch (Exception e) {
			// JSONObject.quote escapes the stack trace and wraps it in quotes, keeping the result
			// valid JSON despite newlines or quotes in the trace.
			result = "{\"errorInfo\":" + JSONObject.quote(Log.getStackTraceString(e))
					+ ",\"errorNo\":\"-119\"}";
			Logger.info(HttpRequest.class, "HttpFactory.uploadFile", e);
			// The callback hears of the failure too, with no status and no body.
			if (callBack != null) {
				// This also runs when the callback itself throws, so exception(-1) can follow a
				// call to handler or to exception(code, buffer).
				callBack.exception(-1);
			}
			if (httpPost != null) {
				httpPost.abort();
			}
		}
		return result;
	}

	/**
	 * 使用post请求远程图片
	 * 
	 * @param imgUrl
	 *            远程请求URL路径
	 * @return Bitmap 图片
	 */
	public Bitmap getBitmapFromUrl(String imgUrl) {
		// Fetches with a body-less POST through the shared client and without the session cookie
		// that post adds.
		HttpPost request = new HttpPost(imgUrl);
		HttpResponse response = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;
		boolean recycleFlag = false;
		try {
			// 发送HTTP请求
			response = httpClient.execute(request);
			responseCode = response.getStatusLine().getStatusCode();
			// 根据HTTP状态码判断结果是否READY
			if (responseCode == HttpStatus.SC_OK) {
				// decodeStream returns null for bytes that are not a decodable image, so callers
				// get null then as well as for non-200 and exceptions.
				inputStream = response.getEntity().getContent();
				// 读取返回的数据
				bitmap = BitmapFactory.decodeStream(inputStream);
			} else {
				request.abort();
			}
		} catch (Exception exception) {
			// Unlike post and get, responseCode is not reset here, so it may still hold the
			// previous call's status.
			Logger.info(HttpRequest.class, "HttpFactory.post", exception);
			request.abort();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (recycleFlag && bitmap != null && bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				Logger.info(HttpRequest.class, "", e);
			}
		}
		return bitmap;
	}

	/**
	 * Copies the stream into memory 1024 bytes at a time until read returns -1; closing the stream
	 * is left to the caller.
	 */
	private byte[] getResult(InputStream inStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		return baos.toByteArray();
	}

}
