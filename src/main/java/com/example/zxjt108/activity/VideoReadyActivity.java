/*
 * Gathers customer and video session data from the server, then launches one of two video
 * verification screens. onCreate fires two independent request chains: one fetches the video type,
 * the other fetches basic customer info by the stored ID number and, when that succeeds, fetches
 * the prompt text and time limits for the video. Each callback only writes fields, and the next
 * button reads whatever has arrived at tap time to pick the screen and fill its extras. A failure
 * of any request shows the same network toast. Back opens an exit confirmation that clears the
 * stored cookie.
 */
package com.example.zxjt108.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.ResultVideoMessage;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class VideoReadyActivity extends HomeActivity implements View.OnClickListener
{
    private Button btnBack;
    /**
     * Set from the basic-info response only when its result code is "200"; until then it is null
     * and is forwarded as a null extra.
     */
    private String customer;
    private String videoType;
    private Dialog mDiscardInputDialog;
    private String orgid;
    private String nameying;
    private String cookie;
    /**
     * text, shorttime and longtime come from the second request, which starts only after basic
     * info succeeds, so they are filled last.
     */
    private String text;
    private String shorttime;
    private String longtime;
    /**
     * Read from SharedUtil in onCreate before sendRequest runs, since the basic-info request is
     * keyed by it.
     */
    private String idno;

    /**
     * Stores the message only when the result code is "200". Otherwise videoType stays null and the
     * next button does nothing.
     */
    private Response.Listener<ResultMessageInfo> getVideoType = new Response.Listener<ResultMessageInfo>() {
        @Override
        public void onResponse(ResultMessageInfo response)
        {
            if(response != null){
                if(response.geResultMesInfoBean().getResultCode().equals("200")){
                    videoType = response.geResultMesInfoBean().getMessageInfo();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_ready_new);
        // This response arrives later. Until it does, videoType is null and tapping next is ignored.
        RequestFunc.GetVideoType(getVideoType,errorListener);
        ((TextView) findViewById(R.id.tv_change_title)).setText("视频认证");
        Button btn = (Button) findViewById(R.id.btn_video_ready_next);
        btn.setOnClickListener(this);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        RequestManager.init(this);
        // Both values are read before sendRequest because the basic-info request uses idno and its
        // nested request captures cookie.
        idno = SharedUtil.getUserIdNo(this);
        cookie = SharedUtil.getCookie(getApplicationContext());
        sendRequest();
    }

    private void sendRequest()
    {
        RequestFunc.getBasicInfo(idno, getBasicInfoListener, errorListener);
    }

    private Response.Listener<BasicInfo> getBasicInfoListener = new Response.Listener<BasicInfo>()
    {
        @Override
        public void onResponse(BasicInfo response)
        {
            if (response != null)
            {
                // Only a "200" code goes on to the video-message request, which needs the customer
                // name read just below; any other code leaves these three fields and the three
                // video fields unset.
                if (response.geBasicInfoBean().getResultCode().equals("200"))
                {
                    customer = response.geBasicInfoBean().getPersonInfoDetail().getCustname();
                    orgid = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
                    nameying = response.geBasicInfoBean().getPersonInfoDetail().getDepartname();
                    // The nested request is keyed by the session cookie and customer name; its own
                    // result code must also be "200" for the text and limits to be stored.
                    RequestFunc.GetVideosMessage(cookie,customer,new Response.Listener<ResultVideoMessage>(){
                        @Override
                        public void onResponse(ResultVideoMessage result) {
                            if(result != null){
                                if(result.geResultMesInfoBean().getResultCode().equals("200")){
                                    text = result.geResultMesInfoBean().getMessage();
                                    shorttime = result.geResultMesInfoBean().getShortesttime();
                                    longtime = result.geResultMesInfoBean().getLongtime();
                                }
                            }
                        }
                    },errorListener);
                }
            }
        }
    };

    /**
     * Shared by all three requests; it only shows a toast, so the fields of a failed request keep
     * their earlier values, which are null on first load.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            showToast("请检查您的网络");
        }
    };

    private void showToast(String str)
    {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // videoType "1" opens the offline video screen with the time limits and session; "2" opens
            // the two-person flow. Null or any other value ignores the tap. Extras may still be
            // null if a request has not finished.
            case R.id.btn_video_ready_next:
                if(this.videoType != null) {
                    if (this.videoType.equals("1")) {
                        // For example, if only the video type has arrived, this screen still
                        // starts, with idno and jsessionid filled and the other four extras null.
                        Intent intent = new Intent(VideoReadyActivity.this, OfflineVideoActivity.class);
                        intent.putExtra("longestTime", longtime);
                        intent.putExtra("shortestTime", shorttime);
                        intent.putExtra("jsessionid", cookie);
                        intent.putExtra("user_name", customer);
                        intent.putExtra("idno", idno);
                        intent.putExtra("text", text);
                        startActivity(intent);
                    } else if (this.videoType.equals("2")) {
                        Intent intent;
                        // An exception while building or starting the intent is printed and the
                        // tap then has no further effect.
                        try {
                            intent = new Intent(VideoReadyActivity.this, VideoInfoShuangActivity.class);
                            intent.putExtra("customer", customer);
                            intent.putExtra("orgid", orgid);
                            intent.putExtra("nameying", nameying);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.btn_back:
                showExitDialog();
                break;
        }
    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware()
    {
        // True when either the rear camera feature or the front camera feature is reported.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
        {
            // this device has a camera
            return true;
        } else
        {
            // no camera on this device
            return false;
        }
    }

    @Override
    protected void showExitDialog()
    {
        // Builds a fresh dialog on every back tap. Confirming stores an empty cookie and starts
        // whatever activity answers the ACTION_START action; cancel has no listener, so it just
        // closes the dialog.
        mDiscardInputDialog = new AlertDialog.Builder(this).setMessage("确认退出网上开户？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                SharedUtil.setCookie(getApplicationContext(), "");
                Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
                VideoReadyActivity.this.startActivity(intent);
            }
        }).setNegativeButton(R.string.cancel, null).create();
        mDiscardInputDialog.show();
    }
}
