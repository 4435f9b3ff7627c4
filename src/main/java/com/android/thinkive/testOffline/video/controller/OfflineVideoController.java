/*
 * Handles the record, cancel, delete and upload buttons by acting on the OfflineVideoActivity
 * singleton and its public fields. The string videoFlag decides each button: with "1" recording
 * can start but delete and upload only show a toast; with "2" recording cannot restart, delete
 * stops and removes the video, and upload first checks mTimeCount against recordMinTime.
 */
package com.android.thinkive.testOffline.video.controller;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.example.zxjt108.R;
import com.thinkive.adf.core.cache.DataCache;
import com.thinkive.adf.core.cache.MemberCache;
import com.thinkive.adf.listeners.ListenerControllerAdapter;

/**
 * 离线视频相关页面的监管器（录制视频，上传等地方的监管）
 */
public class OfflineVideoController extends ListenerControllerAdapter implements
		OnClickListener {
	private OfflineVideoActivity mActivity;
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
		// The activity is fetched on every click, so clicks act on whichever instance getInstance
		// returns at that moment.
		mActivity = OfflineVideoActivity.getInstance();
		if (view.getId() == R.id.btn_video) {
			// Only "1" and "2" are handled; any other videoFlag makes this button do nothing.
			if (mActivity.videoFlag.equals("1")) {
				// 开始录制视频
				mActivity.startRecording();
			} else if (mActivity.videoFlag.equals("2")) {
				// 无法重新录制视频
				Toast.makeText(mActivity, "您已经录制了视频", Toast.LENGTH_SHORT).show();

			}

		} else if (view.getId() == R.id.btn_video_cancel) {
			// 停止录制视频
			mActivity.stopRecording();
		} else if (view.getId() == R.id.btn_delete) {
			if (mActivity.videoFlag.equals("1")) {
				Toast.makeText(mActivity, "亲，您还没有录制视频，请视频录制完成再进行删除操作",
						Toast.LENGTH_SHORT).show();
			} else if (mActivity.videoFlag.equals("2")) {
				// 删除视频
				if (mActivity.mCancelFlag.equals("1")) {
					mActivity.stopRecording();
					mActivity.deleteVideo();
					mActivity.mTimeCount = 0;
				} else {
					// A count below recordMinTime is raised to it before stopping, e.g.
					// recordMinTime 10 and mTimeCount 4 gives 10, which is then reset to 0 after
					// the delete.
					if (mActivity.mTimeCount < mActivity.recordMinTime) {
						mActivity.mTimeCount = mActivity.recordMinTime;
					}
					mActivity.stopRecording();
					mActivity.deleteVideo();
					mActivity.mTimeCount = 0;
				}

			}

		} else if (view.getId() == R.id.btn_upload) {
			// 录制完成后再进行上传文件
			if (mActivity.videoFlag.equals("1")) {
				Toast.makeText(mActivity, "亲，您还没有录制视频，请视频录制完成再进行上传操作",
						Toast.LENGTH_SHORT).show();
			} else if (mActivity.videoFlag.equals("2")) {
				// 上传文件之前通步骤配置的时间再做判断，未录制配置的时长不允许进行文件上传
				if (mActivity.mTimeCount < mActivity.recordMinTime) {
					// Equal passes: with recordMinTime 5, a count of 4 shows this toast and 5
					// uploads.
					Toast.makeText(mActivity,
							"亲，录制的视频不能少于" + mActivity.recordMinTime + "秒",
							Toast.LENGTH_SHORT).show();
				} else {
					mActivity.uploadVideo();
				}

			}

		}
	}

}
