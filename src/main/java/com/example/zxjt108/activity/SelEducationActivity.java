/*
 * Collects a user's basic account-opening details (name, native place, address, manager number,
 * education, profession, industry and a trading password) and submits them to the server. onCreate
 * builds the widgets and fires three list requests; the three picker rows open a dialog over
 * whichever list has arrived, and the chosen item's tag becomes the ID sent later. The next button
 * runs isParam, then checkPwd asks the server to check the password; only a "200" reply shows the
 * progress dialog and posts saveInfo. saveInfo validates again, posts the JSON, and routes to
 * another screen by result code, with the handler closing the progress dialog afterwards.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.passguard.PassGuardEdit;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.NewSelEducationAdapter;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.GetSelectInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelEducationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titile;
	private TextView txtSeleduSeledu;
	private TextView txtSeleduSeljob;
	private ImageView imgSeleduEdu;
	private ImageView imgSeleduJob;
	private TextView txtSelhangye;
	private ImageView imgHangye;
	/**
	 * One dialog field is reused by every picker, so the item listeners cancel whichever dialog
	 * showDialog opened last.
	 */
	private Dialog dialog;
	private TextView tv_seledu_dialog_title;
	private Button next;
	/**
	 * These IDs start empty and are filled only from the tag of the picked dialog row; saveInfo
	 * sends them as they are.
	 */
	private String eduID = "";
	private String proID = "";
	private String hangyeID = "";
	private EditText et_name;
	private EditText et_native_place;
	private TextView txtContent;
	private RadioButton rb_employee;
	private RadioButton rb_middleman;
	private EditText et_managercsc;
	private EditText et_native_postaddress;
	private PassGuardEdit newpassword;
	private PassGuardEdit confirmPassword;
	private CheckBox check;
	private String name;
	private String bankCardPwd;
	private String passwordSrandNum;
	private String cookie;
	/**
	 * Created only in checkPwd on a "200" reply; the handler and errorListener dismiss it.
	 */
	private ProgressDialog pd = null;
	private Runnable mRunnable;
	private ArrayList<GetSelectInfo.CommonItem> eduList;
	private ArrayList<GetSelectInfo.CommonItem> professionList;
	private ArrayList<GetSelectInfo.CommonItem> industryList;
	private RelativeLayout rl_edu_layout;
	private RelativeLayout rl_pro;
	private RelativeLayout rl_indusrty;
	/**
	 * Changes the manager-number hint to match the checked radio button; if neither is checked the
	 * hint stays as it is.
	 */
	private View.OnClickListener listen = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if (rb_employee.isChecked()) {

				et_managercsc.setHint(getApplicationContext().getString(
						R.string.seleducate_employeetip));
			} else if (rb_middleman.isChecked()) {
				et_managercsc.setHint(getApplicationContext().getString(
						R.string.seleducate_middlemantip));
			}

		}
	};
	/**
	 * isParam returns true when input is invalid, so the early return skips the server check; it
	 * shows its own toast first.
	 */
	private View.OnClickListener nextListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String name = et_name.getText().toString();
			String native_place = et_native_place.getText().toString();

			if (isParam(name, native_place)) {
				return;
			} else {
				bankCardPwd = confirmPassword.getOutput1();
				passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
				checkPwd(cookie, passwordSrandNum, bankCardPwd);

			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			handler.removeCallbacks(mRunnable);

		}

	};
	/**
	 * Each list stays null until its request in sendRequest succeeds, so taps before then, or
	 * after a failed load, do nothing.
	 */
	private View.OnClickListener dialogListen = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.rl_edu_layout) {
				if(eduList == null)return;
				// The second argument is only a key that showDialog compares to choose the title
				// and item listener.
				showDialog(eduList, "img_seledu_edu");
			} else if (v.getId() == R.id.rl_pro) {
				if(professionList == null)return;
				showDialog(professionList, "img_seledu_job");
			} else if (v.getId() == R.id.rl_indusrty) {
				if(industryList == null)return;
				showDialog(industryList, "img_seledu_hangye");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicinfo);
		RequestManager.init(this);
		initWidget();
		// The lists are requested after initWidget so the picker rows already have their listeners
		// when data arrives.
		sendRequest();

	}

	public void initWidget() {
		cookie = SharedUtil.getCookie(getApplicationContext());
		titile = (TextView) findViewById(R.id.tv_change_title);
		titile.setText("选择学历与职业");
		next = (Button) findViewById(R.id.btn_seledu_next);

		imgSeleduEdu = (ImageView) findViewById(R.id.img_seledu_edu);
		imgSeleduJob = (ImageView) findViewById(R.id.img_seledu_job);
		txtSeleduSeledu = (TextView) findViewById(R.id.txt_seledu_seledu);

		txtSeleduSeljob = (TextView) findViewById(R.id.txt_seledu_seljob);
		imgHangye = (ImageView) findViewById(R.id.img_seledu_hangye);
		rl_edu_layout = (RelativeLayout) findViewById(R.id.rl_edu_layout);
		rl_pro = (RelativeLayout) findViewById(R.id.rl_pro);
		rl_indusrty = (RelativeLayout) findViewById(R.id.rl_indusrty);
		rl_edu_layout.setOnClickListener(dialogListen);
		rl_pro.setOnClickListener(dialogListen);
		rl_indusrty.setOnClickListener(dialogListen);

		txtSelhangye = (TextView) findViewById(R.id.txt_seledu_selhangye);
		et_name = (EditText) findViewById(R.id.et_name);
		et_native_place = (EditText) findViewById(R.id.et_native_place);

		// The string has 20 characters, and the span 5 to 20 starts at the full-width bracket, so
		// the whole bracketed note appears in red at 10dp while the prompt before it keeps the
		// default style.
		Spannable WordtoSpan = new SpannableString("请输入籍贯（*籍贯录入不得少于4位汉字）");

		WordtoSpan.setSpan(new AbsoluteSizeSpan(10, true), 5, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 5, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		et_native_place.setHint(WordtoSpan);

		
		txtContent = (TextView) findViewById(R.id.txt_contets);
		et_managercsc = (EditText) findViewById(R.id.et_managercsc);
		rb_employee = (RadioButton) findViewById(R.id.rb_employee);
		rb_middleman = (RadioButton) findViewById(R.id.rb_middleman);
		newpassword = (PassGuardEdit) findViewById(R.id.et_pass);
		confirmPassword = (PassGuardEdit) findViewById(R.id.et_surepass);
		et_native_postaddress = (EditText) findViewById(R.id.et_native_postaddress);

		// Both password fields are set up the same way: the same regex (letters followed by
		// digits), the same cipher key, a number pad and the shared scroll view R.id.lin.
		PassGuardEdit.setLicense("PASSGUARD_LICENSE_PLACEHOLDER");
		String key = "abcdefghijklmnopqrstuvwxyz123456";
		newpassword.setButtonPress(true);

		newpassword.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		
		newpassword.setCipherKey(key);

		newpassword.useNumberPad(true);

		newpassword.setWatchOutside(true);

		newpassword.initPassGuardKeyBoard();

		newpassword.needScrollView(true);
		
		newpassword.setScrollView(findViewById(R.id.lin));

		confirmPassword.setButtonPress(true);

		confirmPassword.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		
		confirmPassword.setCipherKey(key);

		confirmPassword.useNumberPad(true);

		confirmPassword.setWatchOutside(true);

		confirmPassword.initPassGuardKeyBoard();

		confirmPassword.needScrollView(true);

		confirmPassword
				.setScrollView(findViewById(R.id.lin));

		check = (CheckBox) findViewById(R.id.check);
		rb_employee.setOnClickListener(listen);
		rb_middleman.setOnClickListener(listen);
		txtContent.setOnClickListener(this);
		next.setOnClickListener(nextListen);

	}


	private void sendRequest() {

		// The three requests run independently and in any order; each fills only its own list and
		// ignores null or non-"200" replies, leaving that list null.
		RequestFunc.getEduOrPro("edu", new Response.Listener<GetSelectInfo>() {

			@Override
			public void onResponse(GetSelectInfo response) {
				if (response == null) {

					return;
				} else if (response.getCommonInfoBean().getResultCode()
						.equals("200")) {
					eduList = response.getCommonInfoBean().getInfoList();

				} else {

					return;
				}
			}
		}, errorListener);

		RequestFunc.getEduOrPro("profession", new Response.Listener<GetSelectInfo>() {

			@Override
			public void onResponse(GetSelectInfo response) {
				if (response == null) {
					return;
				} else if (response.getCommonInfoBean().getResultCode()
						.equals("200")) {
					professionList = response.getCommonInfoBean().getInfoList();
				} else {
					return;
				}
			}
		}, errorListener);

		RequestFunc.getEduOrPro("industry", new Response.Listener<GetSelectInfo>() {

			@Override
			public void onResponse(GetSelectInfo response) {
				if (response == null) {
					return;
				} else if (response.getCommonInfoBean().getResultCode()
						.equals("200")) {
					industryList = response.getCommonInfoBean().getInfoList();
				} else {
					return;
				}
			}
		}, errorListener);

	}

	/**
	 * Server-side password check before saving. A non-"200" reply shows the server message, a null
	 * reply does nothing, and network errors go to errorListener; in all three cases no progress
	 * dialog appears.
	 */
	private void checkPwd(String cookie, String passwordSrandNum,
			String bankCardPwd) {
		RequestFunc.checkedBusinessPwd(cookie, passwordSrandNum, bankCardPwd,
				new Response.Listener<BindCardResult>() {

					@Override
					public void onResponse(BindCardResult result) {
						if (result == null) {
							return;
						} else if (result.geResultMesInfoBean()
								.getResultCode().equals("200")) {

							pd = ProgressDialog.show(SelEducationActivity.this,
									"", "信息保存中....");
							// saveInfo is posted with zero delay rather than called directly, so
							// the progress dialog is shown first, and the handler can remove a
							// post that has not yet run.
							mRunnable = new Runnable() {
								@Override
								public void run() {
									saveInfo();
								}
							};

							
							handler.postDelayed(mRunnable, 0);

						} else {
							showToast(result.geResultMesInfoBean()
									.getMessageInfo());
						}
					}
				}, errorListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txt_contets:
			Intent intent = new Intent(this,
					SignAgreemenContentActivity.class);
			startActivity(intent);
			break;

		}

	}

	/**
	 * Builds a new dialog on each call. The title and item listener depend on imageName:
	 * "img_seledu_edu" and "img_seledu_job" pick their own, and any other key falls through to the
	 * industry title and listener.
	 */
	private void showDialog(ArrayList<GetSelectInfo.CommonItem> mList, String imageName) {

		dialog = new Dialog(this, R.style.dialog_bank);
		dialog.setContentView(R.layout.activity_selecteducation_dialog);
		dialog.setCanceledOnTouchOutside(true);

		tv_seledu_dialog_title = (TextView) dialog
				.findViewById(R.id.txt_seledu_dialog_title);
		NewSelEducationAdapter adapter = new NewSelEducationAdapter(this, mList);
		ListView list = (ListView) dialog.findViewById(R.id.list_seledu_dialog);
		list.setAdapter(adapter);
		dialog.show();
		if (imageName == "img_seledu_edu") {
			tv_seledu_dialog_title.setText(R.string.seleducate_edu_title);
			list.setOnItemClickListener(listItemClick);
		} else if (imageName == "img_seledu_job") {
			tv_seledu_dialog_title.setText(R.string.seleducate_job_title);
			list.setOnItemClickListener(listItemClickJob);
		} else {
			tv_seledu_dialog_title.setText(R.string.seleducate_hangye_title);
			list.setOnItemClickListener(listItemClickHangye);
		}
	}

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The ID comes from the tag on the row's text view, which the adapter must set; if
			// that tag is null, toString throws.
			TextView itemText = (TextView) view.findViewById(R.id.txt_dialog_listitem);
			String itemName = itemText.getText().toString();
			eduID = itemText.getTag().toString();
			dialog.cancel();
			txtSeleduSeledu.setText(itemName);
		}
	};

	private AdapterView.OnItemClickListener listItemClickJob = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView itemText = (TextView) view.findViewById(R.id.txt_dialog_listitem);
			String itemName = itemText.getText().toString();
			proID = itemText.getTag().toString();
			dialog.cancel();
			txtSeleduSeljob.setText(itemName);
		}
	};

	private AdapterView.OnItemClickListener listItemClickHangye = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView itemText = (TextView) view.findViewById(R.id.txt_dialog_listitem);
			String itemName = itemText.getText().toString();
			hangyeID = itemText.getTag().toString();
			dialog.cancel();
			txtSelhangye.setText(itemName);
		}
	};

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Shared by every request here. It dismisses the progress dialog only when one has been
	 * created, so failures in sendRequest or checkPwd before any dialog exists just show the
	 * toast.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查您的网络");
			if (pd != null) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Returns true when input is invalid, showing the toast for the first failed check only.
	 * Checks run in this order: name, native place (not empty, passes isCn, at least 4
	 * characters), then each picker label, then the passwords, then the agreement checkbox.
	 */
	private boolean isParam(String name, String native_place) {
		boolean result = true;
		if (!pressStringNotNull(name, R.string.name_isnotnull)) {
			result = true;
		} else if (!pressStringNotNull(native_place,
				R.string.native_place_isnotnull)) {
			result = true;
		} else if (!isCn(native_place)) {

			showToast(getString(R.string.native_palce_isnotchinese));
			result = true;
		} else if (native_place.length() < 4) {
			showToast(getString(R.string.native_palce_isnot4));
			result = true;
		} else if (txtSeleduSeledu.getText().toString()
				.equals(getString(R.string.seleducate_edu_title))) {

			showToast(getString(R.string.edu_isnotnull));
			result = true;
		} else if (txtSeleduSeljob.getText().toString()
				.equals(getString(R.string.seleducate_job_title))) {

			showToast(getString(R.string.pro_isnotnull));
			result = true;
		} else if (txtSelhangye.getText().toString()
				.equals(getString(R.string.seleducate_hangye_title))) {

			showToast(getString(R.string.indetur_isnotnull));
			result = true;
		} else if (newpassword.getOutput1() == null
				|| confirmPassword.getOutput1() == null) {
			showToast(getString(R.string.jiaopasss));
			result = true;
		} else if (newpassword.getOutput1().length() != 24) {
			showToast(getString(R.string.jiaopasss1));
			result = true;
		} else if (!newpassword.getOutput1().equals(
				confirmPassword.getOutput1())) {

			showToast(getString(R.string.jiaopasss2));
			result = true;
		} else if (!check.isChecked()) {

			showToast(getString(R.string.jiaopasss3));
			result = true;
		} else {
			result = false;
		}

		return result;

	}

	/**
	 * Returns true for non-empty text; for null or "" it shows the given string resource as a
	 * toast and returns false.
	 */
	public boolean pressStringNotNull(String str, int alertStr) {
		boolean result = true;
		if (str != null && !str.equals("")) {
			result = true;
		} else {

			showToast(getString(alertStr));
			result = false;
		}
		return result;
	}

	/**
	 * Fails if any character is below 0x391 or above 0xffe5. For example "1" is 0x31, so any digit
	 * fails; the empty string passes because the loop never runs.
	 */
	boolean isCn(String str) {
		char[] cha = str.toCharArray();
		for (int i = 0; i < cha.length; i++) {
			if (cha[i] < 0x391 || cha[i] > 0xffe5) {

				return false;
			}
		}

		return true;
	}

	// 点击手机屏幕空白处，收起键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		}
		return true;
	}

	@SuppressLint("DefaultLocale")
	private void saveInfo() {
		// 基本信息

		name = et_name.getText().toString();

		String native_place = et_native_place.getText().toString();
		String native_postaddress = et_native_postaddress.getText().toString();

		// Validation runs again because the text fields can change between the tap and this posted
		// run; if it fails, the else branch still dismisses the dialog.
		if (!isParam(name, native_place)) {

			String departmanager = et_managercsc.getText().toString();

			// 如果为员工则需要在客户经理号前加csc

			if (rb_employee.isChecked()) {

				// For employees a non-empty number gets a "csc" prefix unless it already starts
				// with one in any case: "123" becomes "csc123", while "CSC123" stays the same.
				// Middleman numbers are sent as typed.
				if (departmanager.length() > 0) {
					if (!departmanager.toLowerCase().startsWith("csc")) {
						departmanager = "csc" + departmanager;
					}
				}

			}
			bankCardPwd = confirmPassword.getOutput1();
			passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
			String idno = SharedUtil.getUserIdNo(getApplicationContext());
			String phonenumber = SharedUtil
					.getUserPhone(getApplicationContext());
			// Every value is sent as a string, including the three picker IDs, which are empty if
			// nothing was picked.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("idno", idno);
			params.put("idtype", "00");
			params.put("bindphonenum", phonenumber);
			params.put("systemType", "21");
			params.put("custname", name);
			params.put("profession", proID);
			params.put("native_place", native_place);
			params.put("departmanager", departmanager);
			params.put("edu", eduID);
			params.put("industry", hangyeID);
			params.put("passwordSrandNum", passwordSrandNum);
			params.put("trd_password", bankCardPwd);
			params.put("homeaddresstwo", native_postaddress);

			Gson gson = new Gson();
			String jsonStr = gson.toJson(params);
			String cookie = SharedUtil.getCookie(getApplicationContext());

			RequestFunc.saveBasicInfoN(cookie, jsonStr,
					new Response.Listener<ResultMessageInfo>() {

						@Override
						public void onResponse(ResultMessageInfo response) {

							// A null reply skips the branches, but the message below still runs
							// and closes the dialog.
							if (response == null) {

							} else if (response.geResultMesInfoBean()
									.getResultCode().equals("200")) {

								Intent intent = new Intent(
										SelEducationActivity.this,
										VideoReadyActivity.class);
								startActivity(intent);
								SelEducationActivity.this.finish();

							} else if (response.geResultMesInfoBean()
									.getResultCode().equals("104")) {
								Intent intent = new Intent(
										SelEducationActivity.this,
										OpenCountActivity.class);
								startActivity(intent);
								SelEducationActivity.this.finish();

							} else {
								showToast(response.geResultMesInfoBean()
										.getMessageInfo());
							}

							// Runs for every reply that reaches this listener, including null, so
							// the progress dialog closes even when the activity is finishing.
							handler.sendEmptyMessage(0); // 通知Handler改变主线程UI

						}
					}, errorListener);


		} else {
			handler.sendEmptyMessage(0);
		}

	}

}
