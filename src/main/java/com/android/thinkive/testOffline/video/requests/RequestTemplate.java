/*
 * Runs one request as a scheduler callback: handler posts the stored Parameter to the configured
 * URL_HTTP address, decodes the reply with the configured charset and reads error_no and
 * error_info from its JSON. The outcome becomes one of four ActionConstant codes, passed to
 * transferAction with a new ActionTemplate's update().
 */
package com.android.thinkive.testOffline.video.requests;

import android.os.Bundle;

import com.android.thinkive.testOffline.video.actions.ActionTemplate;
import com.android.thinkive.testOffline.video.constants.ActionConstant;
import com.thinkive.adf.core.CallBack;
import com.thinkive.adf.core.MessageAction;
import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.core.cache.DataCache;
import com.thinkive.adf.core.cache.MemberCache;
import com.thinkive.adf.log.Logger;
import com.thinkive.adf.tools.ConfigStore;

import org.json.JSONObject;

/**
 * 请求类模版
 */
public class RequestTemplate implements CallBack.SchedulerCallBack {
	private Parameter mParam;
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;
	private String mResult;

	public RequestTemplate(Parameter parameter) {
		mParam = parameter;
	}

	@Override
	public void handler(MessageAction messageAction) {
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
		ActionTemplate action = new ActionTemplate();
		try {
			// Fully qualified, so this resolves to the framework's HttpRequest and not the
			// same-named class in this package.
			com.thinkive.adf.invocation.http.HttpRequest httpRequest = new com.thinkive.adf.invocation.http.HttpRequest();
			mBuff = httpRequest.post(mUrl, mParam);
			// A null buffer is reported as NETWORK_ERROR without parsing.
			if (mBuff != null) {
				mResult = new String(
						mBuff,
						ConfigStore.getConfigValue("system",
								"CHARSET"));
				JSONObject jsonObject = new JSONObject(mResult);
				// A missing error_no or error_info, or a non-JSON body, throws JSONException and
				// ends as INTERNAL_ERROR; e.g. error_no -1 with error_info x sends SERVER_ERROR
				// with error_code "-1" and msg "x".
				int errorCode = jsonObject.getInt("error_no");
				String errorMessage = jsonObject
						.getString("error_info");
				if (errorCode == 0) {
					messageAction.transferAction(ActionConstant.OK, null, action.update());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("error_code",
							String.valueOf(errorCode));
					bundle.putString("msg", errorMessage);
					messageAction.transferAction(ActionConstant.SERVER_ERROR, bundle,
							action.update());
				}
			} else {
				Logger.info(RequestTemplate.class, "获取数据失败");
				messageAction.transferAction(ActionConstant.NETWORK_ERROR, null,
						action.update());
			}
		} catch (Exception e) {
			Logger.info(RequestTemplate.class, "异常", e);
			messageAction.transferAction(ActionConstant.INTERNAL_ERROR, null, action.update());
		}
	}
}
