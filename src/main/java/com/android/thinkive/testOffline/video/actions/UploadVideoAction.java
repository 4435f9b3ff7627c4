/*
 * Handles the result of the video upload request. It takes down the waiting dialog, reports the
 * outcome in a toast, and on success opens the pass screen. On the network-error, server-error and
 * success paths it also finishes the recording screen, reaching it through the static instance
 * that OfflineVideoActivity sets in its onCreate.
 */
package com.android.thinkive.testOffline.video.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.android.thinkive.testOffline.video.constants.ActionConstant;
import com.example.zxjt108.activity.VideoPassActivity;
import com.thinkive.adf.core.CallBack;
import com.thinkive.adf.ui.DialogFrame;

/**
 * 视频上传结果处理
 */
public class UploadVideoAction implements ActionConstant {
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int id, Bundle data) {
                DialogFrame mDialog = new DialogFrame(context);
                mDialog.unWaitDialog();
                String time_str = OfflineVideoActivity.time_str;
                String start_time = OfflineVideoActivity.start_time;
                // Both values are read before the switch, so they are null when the bundle lacks
                // them; only the server-error toast shows them, as code:msg.
                String code = data.getString("error_code");
                String msg = data.getString("msg");
                switch (id) {
                    case NETWORK_ERROR: // 网络异常
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                        OfflineVideoActivity.getInstance().finish();
                        break;
                    case SERVER_ERROR: // 返回错误
                        Toast.makeText(context, code+":"+msg, Toast.LENGTH_LONG).show();
                        OfflineVideoActivity.getInstance().finish();
                        break;
                    case OK: // 请求成功
                        Toast.makeText(context, data.getString("info"), Toast.LENGTH_LONG).show();
                        // 跳转到视频Pass页面
                        Intent intent = new Intent(context,VideoPassActivity.class);
                        // The pass screen is started before the recording screen finishes, so it
                        // is the screen the user sees next.
                        context.startActivity(intent);
                        OfflineVideoActivity.getInstance().finish();
                        break;
                    case INTERNAL_ERROR:
                        // Unlike the other handled outcomes, this path leaves the recording screen
                        // open, with the recorded file still in app storage.
                        Toast.makeText(context, "服务器连接超时", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
