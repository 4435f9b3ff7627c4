// Stand-in for the video-chat helper's DialogFactory (dialogs of a call: 1 calling, 2 incoming call, 3 connecting).
package com.bairuitech.bussinesscenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {
	public static final int DIALOG_CALLING = 1;
	public static final int DIALOG_REQUEST = 2;
	public static final int DIALOG_CONNECTING = 3;
	private static int currentDialogId;

	public static int getCurrentDialogId() {
		return currentDialogId;
	}

	/** userId: the peer of dialogs 1 and 2. */
	public static Dialog getDialog(int dialogId, final int userId, Context context) {
		currentDialogId = dialogId;
		switch (dialogId) {
		case DIALOG_CALLING:
			return new AlertDialog.Builder(context).setTitle("视频呼叫").setMessage("正在等待对方接受视频通话…")
					.setCancelable(false)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BussinessCenter.VideoCallControl(4, userId, 0, 0, 0, "");
							BussinessCenter.sessionItem = null;
						}
					}).create();
		case DIALOG_REQUEST:
			return new AlertDialog.Builder(context).setTitle("视频呼叫").setMessage("对方请求与您视频通话")
					.setCancelable(false)
					.setPositiveButton("接受", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BussinessCenter.VideoCallControl(2, userId, 0, 0, 0, "");
						}
					}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BussinessCenter.VideoCallControl(2, userId, 100104, 0, 0, "");
							BussinessCenter.sessionItem = null;
						}
					}).create();
		default:
			ProgressDialog connecting = new ProgressDialog(context);
			connecting.setMessage("正在连接视频服务器…");
			connecting.setCancelable(true);
			return connecting;
		}
	}
}
