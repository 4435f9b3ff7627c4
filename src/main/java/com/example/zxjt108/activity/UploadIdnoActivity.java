/*
 * Drives the ID card photo step. Each side lives in an UploadPhotoInfo whose status moves between
 * NORMAL, UPLOADING and UPLOADED. Tapping an image opens the camera; the returned thumbnail is
 * shown and uploaded at once as Base64 JPEG. On start, saved photos are shown and both sides are
 * also fetched from the server, filling only empty sides. Next asks the server for the image
 * status and moves on only on code 200.
 */
package com.example.zxjt108.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfoImageBeanInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.UploadPhotoInfo;
import com.example.zxjt108.info.savaClientImageInfo;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传身份证正反面照片：拍照、上传、读取已上传的照片，两面都上传后进入基本信息。
 */
public class UploadIdnoActivity extends HomeActivity implements View.OnClickListener {
	/** 正面（身份证人像面），与审核项 custImg1 对应 */
	public static final int TYPE_FRONT = 1;
	/** 反面（国徽面），与审核项 custImg2 对应 */
	public static final int TYPE_BACK = 2;

	private ImageView imgFront;
	private ImageView imgBack;
	private UploadPhotoInfo front = new UploadPhotoInfo();
	private UploadPhotoInfo back = new UploadPhotoInfo();
	/**
	 * The session cookie and ID number are read once in onCreate and sent with every request from
	 * this screen.
	 */
	private String cookie;
	private String idno;
	/**
	 * Holds only the most recently shown progress dialog; dismissProgress closes it and clears the
	 * field.
	 */
	private ProgressDialog pd;

	/**
	 * Shared failure path: closes the progress dialog and shows a network toast. The fetch and
	 * status calls use it directly, and upload uses it after resetting the side's status.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgress();
			showToast("请检查您的网络");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_idno);
		((TextView) findViewById(R.id.tv_change_title)).setText("上传身份证");
		findViewById(R.id.btn_back).setOnClickListener(this);
		imgFront = (ImageView) findViewById(R.id.img_front);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgFront.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		Button next = (Button) findViewById(R.id.btn_seledu_next);
		next.setOnClickListener(this);
		front.setPhotoType(TYPE_FRONT);
		back.setPhotoType(TYPE_BACK);
		cookie = SharedUtil.getCookie(getApplicationContext());
		idno = SharedUtil.getUserIdNo(getApplicationContext());
		// 相机返回时本页可能已被系统回收，已拍的照片从保存的状态中取回
		if (savedInstanceState != null && savedInstanceState.getParcelable("front") != null) {
			front = savedInstanceState.getParcelable("front");
		}
		if (savedInstanceState != null && savedInstanceState.getParcelable("back") != null) {
			back = savedInstanceState.getParcelable("back");
		}
		showPhoto(front);
		showPhoto(back);
		// Both fetches run even after a restore; getStoredImage ignores the reply for a side that
		// already has a photo.
		getStoredImage(front);
		getStoredImage(back);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only sides with a photo are saved, so an empty side starts fresh on restore.
		if (front.getPhoto() != null) {
			outState.putParcelable("front", front);
		}
		if (back.getPhoto() != null) {
			outState.putParcelable("back", back);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			showExitDialog();
			break;
		case R.id.img_front:
			takePhoto(front);
			break;
		case R.id.img_back:
			takePhoto(back);
			break;
		case R.id.btn_seledu_next:
			checkImageStatus();
			break;
		default:
			break;
		}
	}

	private void takePhoto(UploadPhotoInfo info) {
		// A side that is being uploaded can't be retaken, so its bitmap and status are never
		// swapped mid-request.
		if (info.getUploadStatus() == UploadPhotoInfo.UPLOADING) {
			showToast("照片上传中，请稍候");
			return;
		}
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo type doubles as the request code, so onActivityResult can tell the sides
			// apart.
			startActivityForResult(intent, info.getPhotoType());
		} catch (ActivityNotFoundException e) {
			showToast("无法打开相机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		// With no output file given, the camera returns only a small bitmap in the data extra. A
		// cancel or a missing bitmap leaves the side unchanged.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			return;
		}
		// Any request code other than TYPE_FRONT is treated as the back side.
		UploadPhotoInfo info = requestCode == TYPE_FRONT ? front : back;
		info.setPhoto(bitmap);
		info.setUploadStatus(UploadPhotoInfo.NORMAL);
		showPhoto(info);
		// A new photo is uploaded immediately. If the upload fails, the bitmap stays but the
		// status goes back to NORMAL.
		upload(info);
	}

	private void showPhoto(UploadPhotoInfo info) {
		if (info.getPhoto() != null) {
			(info.getPhotoType() == TYPE_FRONT ? imgFront : imgBack).setImageBitmap(info.getPhoto());
		}
	}

	/**
	 * 照片以JPEG的Base64文本连同身份证号和照片类型提交
	 */
	private void upload(final UploadPhotoInfo info) {
		info.setUploadStatus(UploadPhotoInfo.UPLOADING);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes the photo as JPEG at quality 90, then as Base64 with NO_WRAP so the JSON string
		// carries no line breaks.
		info.getPhoto().compress(Bitmap.CompressFormat.JPEG, 90, out);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("idno", idno);
		params.put("photoType", String.valueOf(info.getPhotoType()));
		params.put("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		String json = new Gson().toJson(params);
		pd = ProgressDialog.show(this, "", "照片上传中....");
		RequestFunc.saveClientImageN(cookie, json, new Response.Listener<savaClientImageInfo>() {
			@Override
			public void onResponse(savaClientImageInfo response) {
				dismissProgress();
				// Success only on result code 200. Otherwise the server's message is shown, or a
				// generic one when the reply is empty.
				if (response != null && response.getclientInfo() != null
						&& "200".equals(response.getclientInfo().getResultCode())) {
					info.setUploadStatus(UploadPhotoInfo.UPLOADED);
					showToast("上传成功");
				} else {
					info.setUploadStatus(UploadPhotoInfo.NORMAL);
					showToast(response != null && response.getclientInfo() != null
							? response.getclientInfo().getMessageInfo() : "上传失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The status is reset before the shared listener runs, so the side can be retaken.
				info.setUploadStatus(UploadPhotoInfo.NORMAL);
				errorListener.onErrorResponse(error);
			}
		});
	}

	/**
	 * 取回已上传的照片（Base64），本页已有新拍的照片时不覆盖
	 */
	private void getStoredImage(final UploadPhotoInfo info) {
		RequestFunc.getClientImage(cookie, idno, String.valueOf(info.getPhotoType()),
				new Response.Listener<BasicInfoImageBeanInfo>() {
					@Override
					public void onResponse(BasicInfoImageBeanInfo response) {
						if (response == null || response.geBasicInfoBean() == null
								|| !"200".equals(response.geBasicInfoBean().getResultCode())
								|| response.geBasicInfoBean().getPhoto() == null
								|| info.getPhoto() != null) {
							return;
						}
						byte[] bytes = Base64.decode(response.geBasicInfoBean().getPhoto(), Base64.DEFAULT);
						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						if (bitmap != null) {
							info.setPhoto(bitmap);
							// Marked UPLOADED because this image is already on the server.
							info.setUploadStatus(UploadPhotoInfo.UPLOADED);
							showPhoto(info);
						}
					}
				}, errorListener);
	}

	private void checkImageStatus() {
		// Only an in-flight upload blocks here; whether both sides exist is decided by the
		// server's status reply.
		if (front.getUploadStatus() == UploadPhotoInfo.UPLOADING
				|| back.getUploadStatus() == UploadPhotoInfo.UPLOADING) {
			showToast("照片上传中，请稍候");
			return;
		}
		pd = ProgressDialog.show(this, "", "影像状态查询中....");
		RequestFunc.getImageStatusN(cookie, idno, new Response.Listener<ResultMessageInfo>() {
			@Override
			public void onResponse(ResultMessageInfo response) {
				dismissProgress();
				// An empty reply just closes the dialog, and the user stays on this screen.
				if (response == null || response.geResultMesInfoBean() == null) {
					return;
				}
				if ("200".equals(response.geResultMesInfoBean().getResultCode())) {
					Intent intent = new Intent(UploadIdnoActivity.this, SelEducationActivity.class);
					startActivity(intent);
					// finish removes this screen, so pressing back on the next one doesn't return
					// here.
					finish();
				} else {
					showToast(response.geResultMesInfoBean().getMessageInfo());
				}
			}
		}, errorListener);
	}

	private void dismissProgress() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
