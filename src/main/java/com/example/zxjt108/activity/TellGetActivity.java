/*
 * Logs a client in with an 18-character ID number, a phone number and a four-digit SMS code, then
 * opens the screen that matches how far their account opening has gone. The newUser extra selects
 * how leaving the ID field behaves: in mode "1" an existing account sends the user to
 * OpenCountActivity, and in mode "2" the bound phone and orgid are loaded for login. The code
 * button validates, starts a 180-second countdown and requests an SMS, whose reply stores the
 * cookie that login later sends. A successful login may set the orgid, then reads the audit status
 * and routes from it. One Handler both ticks the countdown and dismisses the progress dialog when
 * a request ends.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ClientLoginBean;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.SendSmsBean;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.IdCardUtil;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.example.zxjt108.util.Tools;
import com.example.zxjt108.util.Utility;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every network callback runs on the main thread through Volley, so the fields below are shared
 * between the widgets and the response listeners without locking.
 */
public class TellGetActivity extends HomeActivity implements View.OnClickListener{
	private AutoCompleteTextView autoCompleteTextView;

	private EditText et_phoneNO,et_code;
	private Button  next, btn_getCode;
	/**
	 * Seconds left on the code button; reset to 180 whenever the countdown ends.
	 */
	private int timercount = 180;
	/**
	 * Runnable that starts login; kept so the dismiss message can remove it if it is still
	 * pending.
	 */
	private Runnable mRunnable;
	private Button btn_home = null;
	/**
	 * Orgid from the basic-info lookup in mode "2"; login uses it to choose between setting an
	 * orgid and reading the status directly.
	 */
	private String orgidOld = null;
	private String orgidNew = null;
	private ProgressDialog pd;
	private Button btn_back = null;
	private TextView title = null;
	/**
	 * Cookie stored by the SMS reply and read again at login.
	 */
	private String cookie = null;
	/**
	 * Mode read from the launching intent; initAutoComplete branches on "1" and "2".
	 */
	private String newUser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tellget);
		// RequestManager is initialised before any request below can be sent.
		RequestManager.init(this);
		title = (TextView) findViewById(R.id.top).findViewById(R.id.tv_change_title);
		title.setText("登陆验证");
		// newUser must be read before initWidget, because initAutoComplete compares it when it
		// sets up the ID field.
		Intent it = getIntent();
		newUser = it.getStringExtra("newUser");
		
		initWidget();
	}

    

	private void initWidget() {

		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.txt_tellget_identify);
		autoCompleteTextView.setVisibility(View.VISIBLE);
		initAutoComplete("history", autoCompleteTextView);
		
		et_phoneNO = (EditText)findViewById(R.id.edit_identify);
		et_code = (EditText)findViewById(R.id.et_code);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setVisibility(View.VISIBLE);
		next = (Button) findViewById(R.id.btn_seledu_next);
		next.setOnClickListener(listenNext);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(this);
	}
	
	

	/**
	 * Installs the focus listener for the ID field according to newUser; any other value leaves
	 * the field without one. Exceptions thrown while setting up are printed and swallowed.
	 */
	private void initAutoComplete(String field, AutoCompleteTextView auto)
	{
	    if (auto != null) {
	        try{
		    
		    	// Mode "1": on losing focus with a non-blank ID, asks the server whether the ID
		    	// exists for the stored orgid. A 200 reply leads to the basic-info lookup handled
		    	// by listenerNew; any other reply shows its message and moves to
		    	// OpenCountActivity.
		    	if(newUser.equals("1")){
		    		auto.setOnFocusChangeListener(new View.OnFocusChangeListener(){
		    			@Override
		    			public void onFocusChange(View v,boolean hasFocus)
		    			{
		    				AutoCompleteTextView view = (AutoCompleteTextView)v;	
		    				if (hasFocus) {
		    					view.showDropDown();
		    				}else{
		    					String orgid = SharedUtil.getUserOrderId(getApplicationContext());
		    					if(autoCompleteTextView.getText().toString().trim().length() > 0){
		    						RequestFunc.ISHave("00",autoCompleteTextView.getText().toString(), orgid, 
		    								new Response.Listener<ResultMessageInfo>() {
		    									@Override
		    									public void onResponse(ResultMessageInfo response) {
		    										if(response != null){
		    											if(response.geResultMesInfoBean().getResultCode().equals("200")){
		    												RequestFunc.getBasicInfo(autoCompleteTextView.getText().toString(), listenerNew, errorListener);
		    												
		    											}else{
		    												showToast(response.geResultMesInfoBean().getMessageInfo());
		    												Intent intent = new Intent(TellGetActivity.this,OpenCountActivity.class);
		    												startActivity(intent);
		    												finish();
		    											}	
		    										}
		    									}
		    								}, errorListener);
		    					}	
		    				}	
		    			}	
		    		});	
		    	}else if(newUser.equals("2")){
		    		// Mode "2": history is a comma-joined list written by saveHistory, newest
		    		// first. For example "B,A," splits into ["B","A"] (trailing empty strings are
		    		// dropped), so there are two entries and a dropdown; an empty value splits
		    		// into [""], length 1, so no adapter is set.
		    		SharedPreferences act = getSharedPreferences("network_url",0);
		            String histrory = act.getString("history", "");
		            String[] hisArrays = histrory.split(",");
		            if(hisArrays.length<=1)
		            {
		            	// With no usable history, leaving the field only triggers the basic-info
		            	// lookup handled by listener.
		            	auto.setOnFocusChangeListener(new View.OnFocusChangeListener(){
		            		@Override
		    				public void onFocusChange(View v,boolean hasFocus)
		    				{
		    					if (!hasFocus) {
		    						if(autoCompleteTextView.getText().toString().trim().length() > 0){
		    							RequestFunc.getBasicInfo(autoCompleteTextView.getText().toString(),
		    									listener, errorListener);
		    						}
		    					}
		    				}
		    			});
		            }
		            else
		            {
		            	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  
			               	android.R.layout.simple_dropdown_item_1line, hisArrays);
		            	// Keeps only the first 50 entries, which are the most recently saved
		            	// because saveHistory prepends.
		            	if(hisArrays.length > 50){
		            		String[] newArrays = new String[50];
		            		System.arraycopy(hisArrays, 0, newArrays, 0, 50);
		            		adapter = new ArrayAdapter<String>(this,  
			            	android.R.layout.simple_dropdown_item_1line, newArrays);
		            	}
		            	
		                auto.setAdapter(adapter);   
		                // Dropdown height is 350 pixels; threshold 1 shows suggestions after a
		                // single typed character.
		                auto.setDropDownHeight(350);
		                auto.setThreshold(1);
		                auto.setOnFocusChangeListener(new View.OnFocusChangeListener(){
		                	@Override
		    				public void onFocusChange(View v,boolean hasFocus)
		    				{
		    					AutoCompleteTextView view = (AutoCompleteTextView)v;	
		    					if (hasFocus) {
		    						view.showDropDown();
		    					}else if(autoCompleteTextView.getText().toString().trim().length() > 0){
		    						RequestFunc.getBasicInfo(autoCompleteTextView.getText().toString(),
		    								listener, errorListener);
		    					}	
		    				}	
		    			});
		            }
		    	}
	        	
	        }catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Prepends the current ID followed by a comma unless that "text," is already in the stored
	 * string. For example stored "A," plus text "B" becomes "B,A,". The write goes to the
	 * "history" key.
	 */
	private void saveHistory(String field,AutoCompleteTextView auto)
	{
	    String text = auto.getText().toString();    
	    SharedPreferences sp =getSharedPreferences("network_url", 0);    
	    String longhistory = sp.getString(field, " ");    
	    if(!longhistory.contains(text+","))    
	    {    
	        StringBuilder  stringBuilder = new StringBuilder(longhistory);    
	        stringBuilder.insert(0, text+",");    
	        sp.edit().putString("history", stringBuilder.toString()).commit();   
	    }   
	}
	
	/**
	 * Any message dismisses the progress dialog and cancels a pending login runnable. The
	 * countdown runnable posted on this same handler is not touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(pd != null){
				pd.dismiss();
				timerHandler.removeCallbacks(mRunnable);
			}
		}
	};

	/**
	 * isParams returns false for valid input. The dialog is shown first and login is posted with
	 * zero delay, so it runs on a later pass of the main loop.
	 */
	private View.OnClickListener listenNext = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String et_codeText = et_code.getText().toString();
			String et_phonenoText = et_phoneNO.getText().toString();
			String et_idnoText = autoCompleteTextView.getText().toString();
			boolean flag = isParams(et_phonenoText, et_idnoText, et_codeText, "00");
			if(!flag){
				pd = ProgressDialog.show(TellGetActivity.this, "","登录中....");
				mRunnable=new Runnable() {
				@Override
				public void run() {
					login();
				}
			};
			timerHandler.postDelayed(mRunnable, 0);
			}
		}
	};
	
	
	/**
	 * Mode "2" lookup result: on 200 fills the phone field with the bound number, moves the cursor
	 * to its end and remembers the orgid; any other result code sends the user to
	 * OpenCountActivity.
	 */
	private Response.Listener<BasicInfo> listener = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null) {				
				if(response.geBasicInfoBean().getResultCode().equals("200")){
					String et_phoneNO_text = response.geBasicInfoBean().getPersonInfoDetail().getBindphonenum();
					et_phoneNO.setText(et_phoneNO_text);
					et_phoneNO.setSelection(et_phoneNO_text.length());
					orgidOld = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
				}else{
					showToast("您是新用户，请选择全新开户！");
					Intent intent = new Intent(TellGetActivity.this, OpenCountActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
	
	/**
	 * Mode "1" lookup result: a 200 reply carrying a non-null orgid means the ID is already
	 * registered, so the user is sent to OpenCountActivity. Other replies change nothing.
	 */
	private Response.Listener<BasicInfo> listenerNew = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null) {				
				if(response.geBasicInfoBean().getResultCode().equals("200")){
					 orgidNew = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
					if(orgidNew != null){
						showToast("当前账号已注册，请选择继续开户！");
						Intent intent = new Intent(TellGetActivity.this, OpenCountActivity.class);
						startActivity(intent);
						finish();
					}
					
				}
			}
		}
	};
	

	
	
	/**
	 * Shared by every request here. The empty message closes the progress dialog if one is
	 * showing.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			timerHandler.sendEmptyMessage(0);
			showToast("请检查您的网络");
		}
	};

	/**
	 * The first tick comes one second later; the button stays disabled until runnable counts down
	 * to zero.
	 */
	private void setCode() {
		timerHandler.postDelayed(runnable, 1000);
		btn_getCode.setBackgroundResource(R.drawable.tellget_btndis);
		btn_getCode.setTextColor(Color.BLACK);
		btn_getCode.setText("等待180秒");
		btn_getCode.setEnabled(false);
	}

	/**
	 * Each tick lowers the count by one and reschedules itself. From 180 the label shows 179 down
	 * to 1, and the 180th tick reaches 0 and calls backSetBtn, about 180 seconds after setCode.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timercount--;
			if (timercount <= 0) {
				backSetBtn();
			} else {
				btn_getCode.setText("等待" + timercount + "秒");
				timerHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Restores the count to 180 and the enabled button look, and drops any tick still queued.
	 */
	private void backSetBtn() {
		timercount = 180;
		btn_getCode.setText("获取验证码");
		btn_getCode.setBackgroundResource(R.drawable.tellget_btn);
		btn_getCode.setTextColor(0xffe63c3f);
		btn_getCode.setEnabled(true);
		timerHandler.removeCallbacks(runnable);
	}

	/**
	 * A countdown still running stops with the screen, so its runnable no longer holds it.
	 */
	@Override
	protected void onDestroy() {
		timerHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	private void showToast(int id) {
		Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
	}

	// Returns true when the input is invalid, false when it may be submitted.
	private boolean isParams(String phonenum, String idCode, String codestr, String idType) {
		boolean result = true;
		if (!pressStringNotNull(idCode, R.string.idno_notnull)) {
			result = true;
		} else if (idCode.length() != 18) {
			showToast("身份证号码不合法");
			result = true;
		}else if(!pressStringNotNull(phonenum,R.string.call_notnull)){
			result = true;
		}else {
			if(codestr != null){
				if(!pressStringNotNull(codestr,R.string.msg_check_code_is_not_null)){
		            return true;
				}
				if(codestr.length() != 4){
					showToast(R.string.msg_check_code_is_not_4);
	            	return true;
				}
			}
			
			if(Utility.isChinese(idCode)){
				showToast(R.string.idno_not_teshuzifu);
            	result = true;
			}
			else if(!Tools.checkPhone(phonenum)){
				showToast(R.string.msg_phone_is_11_number); 
            	result = true;
			}
			else {
				// Length 18 is already required above, so only the 17-digits-plus-digit-or-letter
				// alternative can match here.
				String regx="(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
				if(!idCode.matches(regx)) {
					showToast(R.string.idno_not_teshuzifu);
	            	result = true;
				}else {
					try {
						// IDCardValidate signals success with an empty string; any other text is
						// shown as the error. A ParseException also counts as invalid.
						String errorInfo = IdCardUtil.IDCardValidate(idCode);
						boolean pass = "".equals(errorInfo);
		                if (!pass) {
		                	showToast(errorInfo);
		                	return true;
		                }
					} catch (ParseException e) {
						e.printStackTrace();
						return true;
					}
					result = false;
				}
			}
			
			
		}
		return result;
	}

	/**
	 * Matches a string that starts with one of the listed prefixes and is followed by exactly nine
	 * digits. For example "13" plus nine digits, eleven characters in all, is valid, and "12" plus
	 * nine digits is not.
	 */
	public static boolean validMobileNumber(String mobileNumber) {
		boolean isValid = false;
		String expression = "(^(13|15|18|17|14|1349)[0-9]{9}$)";
		CharSequence inputStr = mobileNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Returns false and shows the given string resource only for null or empty input;
	 * whitespace-only text passes.
	 */
	public boolean pressStringNotNull (String str,int allertStr) {
        boolean result= true;
        if (null==str||"".equals(str)) {
           showToast(allertStr);
           result= false;
        }else {
                result= true;
        }
        return result;
	}

	/**
	 * A touch that reaches the activity hides the soft keyboard for the focused view, and the
	 * event is always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return true;
	}

	/**
	 * Sends the ID, phone and code with the cookie saved by the SMS reply. Every reply, including
	 * a null one, ends by dismissing the progress dialog.
	 */
	private void login() {
		try {
			String et_codeText = et_code.getText().toString();
			String et_phonenoText = et_phoneNO.getText().toString();
			// The ID and phone are captured here so the values stored on success are the ones
			// sent, even if the fields change meanwhile.
			final String et_idnoText = autoCompleteTextView.getText().toString();
			cookie = SharedUtil.getCookie(getApplicationContext());
			RequestFunc.clientLogin(cookie,autoCompleteTextView.getText().toString(),et_phoneNO.getText().toString(),"00",et_codeText,
					new Response.Listener<ClientLoginBean>() {
						@Override
						public void onResponse(ClientLoginBean response) {
							if (response != null) {
								if(response.getClientLoginBean().getResultCode().equals("200")){
									
									saveHistory("history", autoCompleteTextView);
									SharedUtil.setUserIdNo(getApplicationContext(), et_idnoText);
									SharedUtil.setUserPhone(getApplicationContext(), et_phonenoText);
									// orgid comes from storage and orgidOld from the mode "2"
									// lookup. If both are null the account is new. If only the
									// stored one is set, it is sent to the server before the
									// status is read. Otherwise the status is read at once.
									String orgid = SharedUtil.getUserOrderId(getApplicationContext());
									if(orgid == null && orgidOld == null){
										showToast(" 当前账号为新账号，请选择新开户！");
										Intent intent = new Intent(TellGetActivity.this, OpenCountActivity.class);
										startActivity(intent);
										finish();
									}else{
										if(orgid != null && orgidOld == null){
											saveInfo(cookie,et_idnoText,orgid);
										}else{
											gutCurrents(et_idnoText);
										}
									}
								}else if(response.getClientLoginBean().getResultCode().equals("405")){
									showToast(response.getClientLoginBean().getMessageInfo());
									Intent intent = new Intent(TellGetActivity.this, OpenCountActivity.class);
									startActivity(intent);
									finish();
								}
								else{
									Toast.makeText(TellGetActivity.this, response.getClientLoginBean().getMessageInfo(),Toast.LENGTH_SHORT).show();
								}
							}
							timerHandler.sendEmptyMessage(0);
						}
					}, errorListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the audit status to the next screen. Statuses with no branch of their own fall back to
	 * UploadIdnoActivity, as does result code 103.
	 */
	private void gutCurrents(String idNo){
		RequestFunc.getCurrentStatus(idNo, new Response.Listener<RefreshStatusInfo>() {
			@Override
			public void onResponse(RefreshStatusInfo response) {
				if(response != null && response.getAuditInfoBean().getResultCode().equals("200")){
					String status = response.getAuditInfoBean().getAudit().getStatus();
					Log.i("statusbbbbbbbbbbbbbbbb", status);
					if(status.equals("10")){
						Intent intent =new Intent(TellGetActivity.this,UploadIdnoActivity.class);
						startActivity(intent);
						finish();
					}else if(status.equals("400")){
						// With exactly one checked item, the column name chooses the screen:
						// custImg1 or custImg2 open UploadIdnoActivity, any other name opens
						// CheckNotVideoPassActivity, and a null name opens nothing. Zero items or
						// more than one go to UploadIdnoActivity.
						int count = response.getAuditInfoBean().getItemCheckInfoList().size();
						if(count == 1){
							String columString = response.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName();
							if(columString != null){
								if(columString.equals("custImg1") || columString.equals("custImg2")){
									Intent intent =new Intent(TellGetActivity.this,UploadIdnoActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(TellGetActivity.this,CheckNotVideoPassActivity.class);
									startActivity(intent);
								}
							}
						}else{
							Intent intent =new Intent(TellGetActivity.this,UploadIdnoActivity.class);
							startActivity(intent);
						}	
					}else if(status.equals("100")){
						Intent intent =new Intent(TellGetActivity.this,SelEducationActivity.class);
						startActivity(intent);
						finish();
					}else if(status.equals("102")){
						Intent intent =new Intent(TellGetActivity.this,SignAgreementActivity.class);
						startActivity(intent);
						finish();
					}else if(status.equals("500") || status.equals("700")){
						Intent intent =new Intent(TellGetActivity.this,SignAgreementActivity.class);
						startActivity(intent);
						finish();
					}else if(status.equals("110")){
						Intent intent =new Intent(TellGetActivity.this,VideoReadyActivity.class);
						startActivity(intent);
						finish();
					}else if(status.equals("800") || status.equals("900") || status.equals("99") || status.equals("1250")){
						Intent intent = new Intent(TellGetActivity.this,VideoPassActivity.class);
						startActivity(intent);
						finish();
						
					}else if(status.equals("1252") || status.equals("1255")){
						
						Intent intent =new Intent(TellGetActivity.this,ThridBankBindActivity.class);
						startActivity(intent);
						finish();
					}else if(status.equals("1300") || status.equals("1260")){
						Intent intent =new Intent(TellGetActivity.this,OpenSuccesssActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent =new Intent(TellGetActivity.this,UploadIdnoActivity.class);
						startActivity(intent);
						finish();
					}
				}else if(response != null && response.getAuditInfoBean().getResultCode().equals("103")){
					Intent intent = new Intent(TellGetActivity.this, UploadIdnoActivity.class);
					startActivity(intent);
					finish();
				}
				timerHandler.sendEmptyMessage(0);
				// Runs for every response, so this activity closes once the lookup answers, even in
				// the branches that do not call finish() themselves.
				finish();
			}
		}, errorListener);
	}
	
	/**
	 * Sends the stored orgid for this ID. Only a 200 reply continues to the status lookup; any
	 * other reply shows its message and stays on this screen.
	 */
	protected void saveInfo(String cookie, String idNo, String orgId) {
		RequestFunc.setOrgId(cookie, idNo, orgId, new Response.Listener<SetOrgid>() {
			@Override
			public void onResponse(SetOrgid response) {
				if(response != null){
					if(response.setOrgIdBean().getResultCode().equals("200")){
						gutCurrents(idNo);
					}else{
						Toast.makeText(TellGetActivity.this, response.setOrgIdBean().getMessageInfo(), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		}, errorListener);
		
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED. It prints each network's state
	 * and type to standard output while checking, and returns false when no service or no networks
	 * are available.
	 */
	public boolean isNetworkAvailable(Activity activity){
        Context context = activity.getApplicationContext();  
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivityManager == null) {  
            return false;  
        } else {  
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();  
  
            if (networkInfo != null && networkInfo.length > 0) {  
                for (int i = 0; i < networkInfo.length; i++) {  
                    System.out.println(i + "===状态===" + networkInfo[i].getState());  
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());  
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {  
                        return true;  
                    }  
                }  
            }  
        }  
        return false;  
    }



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getCode:
			String et_phonenoText = et_phoneNO.getText().toString();
			// The ID is upper-cased here, so a trailing lowercase letter is validated and sent in
			// capitals. The login button sends the field as typed.
			final String et_idnoText = autoCompleteTextView.getText().toString().toUpperCase();
			if(!isNetworkAvailable(this)){
    			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
    		}else{
    			boolean flag = isParams(et_phonenoText, et_idnoText, null, "00");
    			if(!flag){
    				// The countdown starts before the SMS request is sent, so the button stays
    				// locked for the full 180 seconds even if the request fails.
    				setCode();
    					RequestFunc.sendPhoneNO(et_idnoText,et_phonenoText,
    							new Response.Listener<SendSmsBean>() {
    								@Override
    								public void onResponse(SendSmsBean response) {
    									if (response != null) {
    										if(response.getSendSmsBean().getResultCode().equals("200")){
    											
    											// The cookie from a successful SMS reply is stored
    											// and later read by login.
    											SharedUtil.setCookie(getApplicationContext(), response.getSendSmsBean().getCookie());
    											showToast(response.getSendSmsBean().getMessageInfo());
    										}else{
    											showToast(response.getSendSmsBean().getMessageInfo());
    										}
    										
    									}
    								}
    					}, errorListener);
    			}
    		}
			break;
		default:
			break;
		}
		
	}

}
