/*
 * Lets the user choose a third-party custody bank, enter a card number and, for some banks, a
 * password through the PassGuard keyboard, then submits the binding. onCreate builds the widgets,
 * reads the session cookie and fetches the bank list into bankList, and the bank dialogs open only
 * after that list has arrived. Picking a bank in showDialog sets bankId and needPwd and relabels
 * btnBankBind. Tapping btn_next checks the input, shows a progress dialog and posts getCurrent.
 * getCurrent sends the bind request, and its response decides the next screen; message 0 to
 * handler then closes the dialog.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.passguard.PassGuardEdit;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.ThreeBankListAdapter;
import com.example.zxjt108.adapter.ThreeBankListAdapterIten;
import com.example.zxjt108.adapter.ThreeBankListAdapterItenw;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.GetBankCardInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

import java.util.ArrayList;

public class ThridBankBindActivity extends BaseActivity implements View.OnClickListener {
	private TextView dialog_title;
	private TextView btnBankBind;
	private Button btnFinish;
	private Button btnNext;
	private EditText edtBankcard;
	private TextView tvMainTitle;
	private PassGuardEdit password;
	private TextView tvPwd;
	private String cookie;
	private String bankId;
	private ArrayList<GetBankCardInfo.UIPBankItem> bankList;
	private ProgressDialog pd;
	private String passwordSrandNum;
	private String bankCardPwd;
	private String bankcardnum;
	private Button butPwd;
	private TextView textView4_2;
	private TextView textView2_2;

	/**
	 * Shared by the bank-list and bind requests. The pd check means a failure of the startup
	 * bank-list request, before any bind attempt, only shows the toast.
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
	 * Read from the tapped list item's tag: 1 asks for the bank card password, 2 for the
	 * phone-banking password, and any other value shows butPwd instead of the password field.
	 */
	int needPwd;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			handler.removeCallbacks(mRunnable);
		}
	};
	private Runnable mRunnable;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thrid_bank_bind);
		initWidget();
		RequestManager.init(this);
		cookie = SharedUtil.getCookie(getApplicationContext());
		sendRequest();
	}

	/**
	 * bankList stays null unless the server answers with result code 200, so until then both bank
	 * buttons do nothing.
	 */
	private void sendRequest() {
		RequestFunc.getBankList(new Response.Listener<GetBankCardInfo>() {
			@Override
			public void onResponse(GetBankCardInfo response) {
				if (response != null) {
					if (response.getBankInfoBean().getResultCode().equals("200")) {
						bankList = response.getBankInfoBean().getBankInfoList();
					}
				}
			}
		}, errorListener);
	}

	private void initWidget() {
		TextView bank = (TextView) findViewById(R.id.txt_openacc_bank);
		bank.setOnClickListener(this);
		tvMainTitle = (TextView) findViewById(R.id.tv_change_title);
		btnBankBind = (TextView) findViewById(R.id.btn_bank_bind);
		tvMainTitle.setText("三方存管银行");
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnBankBind.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		tvPwd = (TextView) findViewById(R.id.tv_pwd);
		password = (PassGuardEdit) findViewById(R.id.passguardedit2);
		edtBankcard = (EditText) findViewById(R.id.et_bankCard);
		butPwd = (Button)findViewById(R.id.btn_pwd);
		// EditText 属性设置
		PassGuardEdit.setLicense("YOUR_PASSGUARD_LICENSE");
		// These settings must come before initPassGuardKeyBoard. The regex accepts letters
		// followed by digits, so "abc123" matches and "123abc" does not.
		password.setButtonPress(true);
		password.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		// The same string is later sent as passwordSrandNum along with the encrypted output.
		password.setCipherKey("abcdefghijklmnopqrstuvwxyz123456");
		password.useNumberPad(true);
		password.setWatchOutside(true);
		password.initPassGuardKeyBoard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_openacc_bank:
			if(bankList!=null){
				showDialog1(bankList);
			}
			break;
		case R.id.btn_next:
			bankcardnum = edtBankcard.getText().toString().trim();
			// The label test passes only after an item click in showDialog has replaced
			// btnBankBind's initial prompt text; the grid dialog from showDialog1 never changes
			// it.
			if (bankcardnum.length() > 0
					&& !btnBankBind.getText().equals("请选择第三方银行")) {
				// With no password output, both fields are sent as empty strings, so banks that
				// need no password still get a complete request.
				if (password.getOutput1() == null) {
					bankCardPwd = "";
					passwordSrandNum = "";
				} else {
					bankCardPwd = password.getOutput1();
					passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
				}
				pd = ProgressDialog
						.show(ThridBankBindActivity.this, "", "银行绑定中....");
				mRunnable = new Runnable() {
					@Override
					public void run() {
						getCurrent();
					}
				};
				// A delay of 0 still queues getCurrent behind the current click handling, so the
				// progress dialog is shown before the request starts. Keeping mRunnable lets
				// handler remove it.
				handler.postDelayed(mRunnable, 0);
			} else {
				showToast("请选择银行并填写银行卡号");
			}
			break;
		case R.id.btn_finish:
			// This activity stays on the back stack, because finish is not called.
			Intent intent = new Intent(this,OpenCountActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_bank_bind:
			if(bankList!=null){
				showDialog(bankList);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the same validation and submission steps as the btn_next branch of onClick.
	 */
	private void BindCard() {
		bankcardnum = edtBankcard.getText().toString().trim();
		if (bankcardnum.length() > 0
				&& !btnBankBind.getText().equals("请选择第三方银行")) {
			if (password.getOutput1() == null) {
				bankCardPwd = "";
				passwordSrandNum = "";
			} else {
				bankCardPwd = password.getOutput1();
				passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
			}
			pd = ProgressDialog
					.show(ThridBankBindActivity.this, "", "银行绑定中....");
			mRunnable = new Runnable() {
				@Override
				public void run() {
					getCurrent();
				}
			};
			handler.postDelayed(mRunnable, 0);
		} else {
			showToast("请选择银行并填写银行卡号");
		}
	}

	private void getCurrent() {
		// Always sent as "true" for this screen.
		String bankstatus = "true";// 是否是签约账户
		RequestFunc.bindCard(cookie, passwordSrandNum, bankCardPwd, bankstatus,
				bankcardnum, bankId, new Response.Listener<BindCardResult>() {
					@Override
					public void onResponse(BindCardResult response) {
						if (response != null) {
							// Code 200 opens OpenSuccesssActivity and 104 opens TellGetActivity;
							// both close this screen. Any other code shows the server's message
							// and leaves the form open for another try.
							if (response.geResultMesInfoBean().getResultCode()
									.equals("200")) {
								Intent intent = new Intent(
										ThridBankBindActivity.this,
										OpenSuccesssActivity.class);
								startActivity(intent);
								finish();
							} else if (response.geResultMesInfoBean()
									.getResultCode().equals("104")) {
								Intent intent = new Intent(
										ThridBankBindActivity.this,
										TellGetActivity.class);
								startActivity(intent);
								finish();
							} else {
								showToast(response.geResultMesInfoBean()
										.getMessageInfo());
							}
						}
						// Runs even when response is null, so the progress dialog closes on every
						// successful network reply.
						handler.sendEmptyMessage(0);
					}
				}, errorListener);
	}

	/**
	 * Plain list of all banks. This is the only dialog whose selection feeds the bind request.
	 */
	protected void showDialog(final ArrayList<GetBankCardInfo.UIPBankItem> mList) {
		final Dialog dialog = new Dialog(this, R.style.dialog_bank);
		dialog.setContentView(R.layout.activity_selecteducation_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog_title = (TextView) dialog
				.findViewById(R.id.txt_seledu_dialog_title);
		dialog_title.setText("请选择第三方银行");
		ThreeBankListAdapter adapter = new ThreeBankListAdapter(this, mList);
		ListView list = (ListView) dialog.findViewById(R.id.list_seledu_dialog);
		// 第二张图添加Adapter
		list.setAdapter(adapter);
		dialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The bank name and needPwd come from the item view, while bankId comes from mList
				// at the same position, so the adapter must keep the two in the same order.
				TextView itemText = (TextView) view.findViewById(R.id.txt_dialog_listitem);
				String bankName = itemText.getText().toString();
				needPwd = (Integer) itemText.getTag();
				bankId = String
						.valueOf(mList.get(position).getInterfaceBankId());
				// Every branch clears the card number, so a number typed for the previous bank is
				// never submitted with the new one.
				if(needPwd == 1){
					edtBankcard.setText("");
					butPwd.setVisibility(View.GONE);
					password.setVisibility(View.VISIBLE);
					password.setHint("请输入银行卡密码");
  				}else if(needPwd == 2){
					edtBankcard.setText("");
  					butPwd.setVisibility(View.GONE);
					password.setVisibility(View.VISIBLE);
					password.setHint("请输入电话银行密码");
  				}else{
  					edtBankcard.setText("");
  					butPwd.setVisibility(View.VISIBLE);
					password.setVisibility(View.GONE);
  				}
				btnBankBind.setText(bankName);
				dialog.cancel();
			}
		});
	}
	/**
	 * 弹出按一步式/两步式签约分组的银行列表
	 */
	 protected void showDialog1(final ArrayList<GetBankCardInfo.UIPBankItem> mList) {
		 // Any exception while building the grouped dialog, such as a bank with a missing flag, is
		 // printed and the dialog is not shown.
		 try {
			final Dialog dialog = new Dialog(this, R.style.dialog_bank);
			dialog.setContentView(R.layout.activity_selecteducation_dialog_new);
			dialog.setCanceledOnTouchOutside(true);
			ArrayList<GetBankCardInfo.UIPBankItem> oneStepBanks = new ArrayList<GetBankCardInfo.UIPBankItem>();
			ArrayList<GetBankCardInfo.UIPBankItem> twoStepBanks = new ArrayList<GetBankCardInfo.UIPBankItem>();
			TextView textView4 = (TextView)dialog.findViewById(R.id.textView4);
			TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
			// Only a flag equal to "1" counts as one-step. For example, 5 banks with 2 flagged "1"
			// give headers starting with 2 and 3.
			for ( int i=0;i<mList.size();i++){
				GetBankCardInfo.UIPBankItem bankItem = mList.get(i);
				if(mList.get(i).getOnestep_sign().equals("1")){
					oneStepBanks.add(bankItem);
				}else{
					twoStepBanks.add(bankItem);
				}
			}
			textView4.setText(oneStepBanks.size()+"家支持一步式签约的银行");
			textView2.setText(twoStepBanks.size()+"家支持两步式签约的银行");
			ThreeBankListAdapterIten adapter = new ThreeBankListAdapterIten(this, oneStepBanks);
			GridView list = (GridView) dialog.findViewById(R.id.gridView2);
			list.setAdapter(adapter);
			// A transparent selector hides the default highlight on tapped grid cells.
			list.setSelector(new ColorDrawable(0));
			ThreeBankListAdapterItenw adapter1 = new ThreeBankListAdapterItenw(this, twoStepBanks);
			GridView list2 = (GridView) dialog.findViewById(R.id.gridView1);
			list2.setAdapter(adapter1);
			list2.setSelector(new ColorDrawable(0));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		} 

	private void showToast(String message) {
		// 配置吐司效果
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白位置隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches that no child view consumes reach this method. It hides the keyboard and returns
		// true to mark the event handled.
		if (imm != null && this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
		return true;
	}
	
}
