/*
 * Turns request outcome codes into toast messages for the user. The server-error and
 * internal-error messages read the "error_code" and "msg" entries from the result bundle, and
 * nothing else is done with the result.
 */
package com.android.thinkive.testOffline.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.constants.ActionConstant;
import com.thinkive.adf.core.CallBack;

public class ActionTemplate implements ActionConstant {
    /**
     * 业务更新回调
     */
    public CallBack.MessageCallBack update(){
        // Handles id 2 (network failure), 1 (interface error) and 5 (program error); any other id
        // is ignored.
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int id, Bundle data) {
                switch (id) {
                    case NETWORK_ERROR: // 网络异常
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                        break;
                    case SERVER_ERROR: // 接口返回错误
                        // Bundle.get returns whatever object is stored under the key, so a missing
                        // entry shows as the text null inside the message instead of failing.
                        Toast.makeText(context, "调用接口异常：错误代码（" + data.get("error_code") + "），异常信息（" + data.get("msg") + "）", Toast.LENGTH_LONG).show();
                        break;
                    case INTERNAL_ERROR: // 程序异常
                        Toast.makeText(context, "程序异常：异常信息（" + data.get("msg") + "）", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
