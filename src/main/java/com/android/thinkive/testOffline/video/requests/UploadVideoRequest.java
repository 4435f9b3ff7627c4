/*
 * Uploads a video request and turns the server's JSON reply into a result code for the caller.
 * When the scheduler calls handler, mParameter is posted to the URL stored under
 * "system"/"VIDEO_SERVER_URL". The response callback decodes the body as UTF-8 and reads
 * ResultMessage.resultCode and messageInfo. Depending on that code it calls
 * messageAction.transferAction with OK, NETWORK_ERROR or SERVER_ERROR. Parse failures and request
 * exceptions are reported as INTERNAL_ERROR. The fields mResult, errorCode and errorMessage are
 * written from inside the callback.
 */
package com.android.thinkive.testOffline.video.requests;

import android.os.Bundle;

import com.android.thinkive.testOffline.video.actions.UploadVideoAction;
import com.android.thinkive.testOffline.video.constants.ActionConstant;
import com.thinkive.adf.core.CallBack;
import com.thinkive.adf.core.MessageAction;
import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.invocation.http.ResponseCallBack;
import com.thinkive.adf.tools.ConfigStore;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoRequest implements CallBack.SchedulerCallBack {
	/**
	 * Passed unchanged to uploadTo as the request parameters.
	 */
	private Parameter mParameter;
	private String mUrl = null;
	private byte[] mBuff = null;
	/**
	 * Decoded reply text; it is parsed a second time when the code is 200.
	 */
	private String mResult;
	private int errorCode;
	private String errorMessage;
	
	public UploadVideoRequest(Parameter params) {
		mParameter = params;
	}
	@Override
	public void handler(final MessageAction messageAction) {
		HttpRequest request = new HttpRequest();
		// A single action per handler call, and every transfer made by this call passes its
		// update() result.
		final UploadVideoAction action = new UploadVideoAction();

		request.uploadTo(
				ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL"),
				mParameter,
				new ResponseCallBack() {
					@Override
					public void handler(Object... args) {
						// The first callback argument is taken as the raw response body.
						byte[] body = (byte[]) args[0];
						try {
							mResult = new String(body, "utf-8");
							
							JSONObject jsonObject = new JSONObject(mResult);

							try {
								// If ResultMessage, resultCode or messageInfo is missing, the
								// calls in the catch block throw again, and control ends in the
								// JSONException handler below.
								errorCode = jsonObject.getJSONObject("ResultMessage").getInt("resultCode");
								errorMessage = jsonObject.getJSONObject("ResultMessage").getString("messageInfo");
							} catch (Exception e) {
								errorCode = jsonObject.getJSONObject("ResultMessage").getInt("resultCode");
								errorMessage = jsonObject.getJSONObject("ResultMessage").getString("messageInfo");
							}
							
							// For example, {"ResultMessage":{"resultCode":200,"messageInfo":"ok"}}
							// sends OK with a bundle whose "info" is "ok".
							if( 200 == errorCode ) {								
								Bundle bundleSuccess = new Bundle();
								JSONObject json = new JSONObject(mResult);
								//先取到RESULTMESSAGE
								JSONObject resultMessage = json.getJSONObject("ResultMessage");
								String message_info = resultMessage.getString("messageInfo");

								bundleSuccess.putString( "info", message_info );

								messageAction.transferAction(ActionConstant.OK, bundleSuccess,
										action.update());
							} else if( -110 == errorCode || -111 == errorCode ) {
								// The codes -110 and -111 are sent without a bundle.
								messageAction.transferAction(ActionConstant.NETWORK_ERROR, null,
										action.update());
							}else{
								Bundle bundleError = new Bundle();
								// For example, resultCode 500 gives error_code "500", and msg
								// carries messageInfo.
								bundleError.putString( "error_code", String.valueOf(errorCode) );
								bundleError.putString( "msg", errorMessage );
								messageAction.transferAction(ActionConstant.SERVER_ERROR, bundleError, action.update());
							}
						} catch (UnsupportedEncodingException e) {
							// This path only logs and makes no transfer.
							e.printStackTrace();
						}catch (JSONException ex) {
							ex.printStackTrace();
							// A body that is not the expected JSON is reported as a request failure.
							messageAction.transferAction(ActionConstant.INTERNAL_ERROR, null, action.update());
						} 
					}
					/*
					 * 请求发生异常调用的方法
					 */
					@Override
					public boolean exception(int type, Object[] args) {
						// Any failure of the request itself reaches the caller as INTERNAL_ERROR
						// with no bundle.
						messageAction.transferAction(
								ActionConstant.INTERNAL_ERROR, null, action
										.update());
						return false;
					}

				});
	}

}
