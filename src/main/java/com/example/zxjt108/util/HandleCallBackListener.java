/*
 * Callback contract for reporting results to UI code with a status code: plain, paired, intent and
 * refresh-cancel updates.
 */
package com.example.zxjt108.util;

public interface HandleCallBackListener {
	public void updateUI(Object message,int statusCode);
	public void cancleRefresh(int statusCode);
	public void updateCountUI(Object message,Object message2, int statusCode);
	public void updateIntentUI(Object message,int statusCode);
	public void updateIntentCountUI(Object messageClass,Object intent, int statusCode);
}
