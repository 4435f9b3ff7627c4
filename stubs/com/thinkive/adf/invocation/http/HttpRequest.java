// Stand-in for the thinkive ADF framework's HttpRequest (form POST through Apache HttpClient).
package com.thinkive.adf.invocation.http;

import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.log.Logger;
import com.thinkive.adf.tools.ConfigStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpRequest {
	private final String charset;

	public HttpRequest() {
		String configured = ConfigStore.getConfigValue("system", "CHARSET");
		charset = configured == null ? "UTF-8" : configured;
	}

	/**
	 * Posts the parameters as a form in the configured charset and returns the body of a 200
	 * answer; null for any other status or when the server cannot be reached.
	 */
	public byte[] post(String url, Parameter params) {
		HttpPost request = new HttpPost(url);
		try {
			if (params != null && !params.isEmpty()) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Iterator<String> keys = params.keys(); keys.hasNext();) {
					String key = keys.next();
					pairs.add(new BasicNameValuePair(key, params.getString(key)));
				}
				request.setEntity(new UrlEncodedFormEntity(pairs, charset));
			}
			HttpClient client = HttpFactory.getHttpClient(charset);
			HttpResponse response = client.execute(request);
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return body;
			}
			Logger.info(HttpRequest.class, "HTTP " + response.getStatusLine().getStatusCode() + " " + url);
		} catch (Exception e) {
			Logger.info(HttpRequest.class, "post " + url, e);
		} finally {
			request.releaseConnection();
		}
		return null;
	}
}
