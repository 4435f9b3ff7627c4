/*
 * Shows the waiting screen for back-office audit, where a refresh button checks the account's
 * current audit status. The tap shows a progress dialog and posts a runnable that requests the
 * status for the stored ID number. The response handler opens bank binding, ID upload, the
 * not-passed screen or the start screen, depending on the result. Both the response handler and
 * the error listener send message 0 to the handler, which closes the progress dialog and removes
 * the pending runnable. The back button instead asks for confirmation, then clears the stored
 * cookie and fires the start action.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class VideoPassActivity extends HomeActivity {
	private String idno;
	/**
	 * A new progress dialog is created on each refresh tap and is dismissed only through the
	 * handler.
	 */
	private ProgressDialog pd;
	private Button btnBack;
	private Dialog mDiscardInputDialog;
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查您的网络");
			// 关闭刷新进度框
			handler.sendEmptyMessage(0);
		}
	};
	private Runnable mRunnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_pass);
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_change_title);
		tvTitle.setText("后台审核");
		
		idno = SharedUtil.getUserIdNo(getApplicationContext());
		Button btn = (Button) findViewById(R.id.btn_video_pass_closevideo);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(VideoPassActivity.this, "", "状态刷新中....");
				mRunnable = new Runnable() {
					@Override
					public void run() {
						getCurrent();
					}
				};
				// A zero delay runs the request on the next pass of the main loop. The runnable is
				// kept in a field so the handler can remove it.
				handler.postDelayed(mRunnable, 0);
			}
		});
		
		
		btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
	}
	
	
	@Override
	protected void showExitDialog() {
		// Replaces HomeActivity's exit prompt. Only the positive button acts: it empties the
		// stored cookie and starts the screen bound to ACTION_START.
		mDiscardInputDialog = new AlertDialog.Builder(this)
        .setMessage("确认退出网上开户？")
        .setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	SharedUtil.setCookie(getApplicationContext(), "");
                        Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
                		startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, null).create();
		
		mDiscardInputDialog.show();
	}
	
	private void getCurrent()
	{
		RequestFunc.getCurrentStatus(idno, new Response.Listener<RefreshStatusInfo>() {
			@Override
			public void onResponse(RefreshStatusInfo response) {
				if(response != null)
				{
					if(response.getAuditInfoBean().getResultCode().equals("200"))
					{
						String status = response.getAuditInfoBean().getAudit().getStatus();
						// Status "1252" or "1255" goes to bank binding and closes this screen.
						if(status.equals("1252") || status.equals("1255"))
						{
							Intent intent = new Intent(VideoPassActivity.this,ThridBankBindActivity.class);
							startActivity(intent);
							finish();
						}
						else if(status.equals("400"))
						{
							// Status "400" with exactly one failed item goes to ID upload when
							// that item is custImg1 or custImg2, and to CheckNotVideoPassActivity
							// for any other column. A null column does nothing. Zero failed items
							// or more than one also go to ID upload.
							int count = response.getAuditInfoBean().getItemCheckInfoList().size();
							if(count == 1)
							{
								String columString = response.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName();
								if(columString != null)
								{
									if(columString.equals("custImg1") || columString.equals("custImg2"))
									{
										Intent intent = new Intent(VideoPassActivity.this,UploadIdnoActivity.class);
										startActivity(intent);
									}
									else
									{
										Intent intent = new Intent(VideoPassActivity.this,CheckNotVideoPassActivity.class);
										startActivity(intent);
									}
								}
							}
							else
							{
								Intent intent = new Intent(VideoPassActivity.this,UploadIdnoActivity.class);
								startActivity(intent);
							}
						}
						else
						{
							// Any other status leaves the user on this screen with a toast.
							showToast("状态已刷新");
						}
					}
					else if(response.getAuditInfoBean().getResultCode().equals("104"))
					{
						Intent intent = new Intent(VideoPassActivity.this,OpenCountActivity.class);
						startActivity(intent);
						finish();
					}
				}
				// Runs for every response, including a null one, so the progress dialog always
				// closes.
				handler.sendEmptyMessage(0);
			}
		}, errorListener);
		
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		// msg.what is not checked, so any message closes the progress dialog and drops the pending
		// refresh runnable.
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			handler.removeCallbacks(mRunnable);
		};
	};
	private void showToast(final String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
