/*
 * Click controller template: register makes this object the click listener only for module id
 * 0x0079b001, and onClick takes the hosting activity before switching on the clicked view's id.
 */
package com.android.thinkive.testOffline.video.controller;

import android.view.View;
import android.view.View.OnClickListener;

import com.thinkive.adf.activitys.BasicActivity;
import com.thinkive.adf.core.cache.DataCache;
import com.thinkive.adf.core.cache.MemberCache;
import com.thinkive.adf.listeners.ListenerControllerAdapter;

public class ControllerTemplate extends ListenerControllerAdapter implements
		OnClickListener {
	private BasicActivity mActivity;
	private MemberCache mCache = DataCache.getInstance().getCache();

	@Override
	public void register(int moduleId, View view) {
		switch (moduleId) {
		case 0x0079b001:

			view.setOnClickListener(this);

			break;

		default:

			break;
		}
	}

	@Override
	public void onClick(View view) {

		// getContext must return a BasicActivity, otherwise this cast throws ClassCastException.
		mActivity = (BasicActivity) getContext();

		switch (view.getId()) {

		}

	}

}
