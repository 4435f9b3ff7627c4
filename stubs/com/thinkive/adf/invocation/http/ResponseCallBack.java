// Stand-in for the thinkive ADF framework's ResponseCallBack (result of an HTTP call).
package com.thinkive.adf.invocation.http;

public interface ResponseCallBack {
	/** The call answered 200; args[0] is the body bytes. */
	void handler(Object... args);

	/** The call failed; type is the HTTP status (or an error code), args the body if any. */
	boolean exception(int type, Object... args);
}
