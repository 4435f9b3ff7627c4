/*
 * Lets the user pick a province and then a branch before account opening goes on. At creation it
 * hands the province view to LocationApplication, whose location listener writes the province cut
 * from the current address into it, and then starts location. Tapping the province row fetches the
 * province list into a dialog. Tapping the branch row shows a progress dialog and posts a runnable
 * that runs selectDepart; each finished lookup sends a message to handler, which closes that
 * dialog. Next only goes on once a branch has set orgId, and it stores that id before opening
 * TellGetActivity.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.SelDepartAdapter;
import com.example.zxjt108.info.BankingDeptInfo;
import com.example.zxjt108.info.GetProvinceList;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ChooseDepartmentActivity extends Activity implements OnClickListener{

	
	private Button btnHome,btnBack,next;
	private RelativeLayout kaihuLayout;
	private LinearLayout yingyeli,selectprovince;
	private TextView title,dialog_title,province,business;
	/**
	 * Shared client owned by LocationApplication; this screen only sets its options, starts it in
	 * onCreate and stops it in onStop or when the province row is tapped.
	 */
	private LocationClient mLocationClient;
	/**
	 * Set only by the branch-row click; pd stays null until the first such click, which is why
	 * errorListener checks it before sending its message.
	 */
	private Runnable mRunnable;
	private ProgressDialog pd;
	/**
	 * Each message marks the end of a department lookup. It closes the progress dialog and drops
	 * any pending lookup runnable. The handler is created with the activity, so it runs on the
	 * main thread.
	 * The error listener sends one too, once the dialog exists, so a network error also closes it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			handler.removeCallbacks(mRunnable);
		}
	};
	/**
	 * Org id of the chosen branch, read from the tag of the tapped row; null until a branch is
	 * picked and reset to null whenever the province row is tapped, so Next cannot go on with a
	 * branch from another province.
	 */
	String orgId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choosedepartment);

		title = (TextView) findViewById(R.id.tv_change_title);
		title.setText("选择营业部");
		btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setVisibility(View.GONE);
		province = (TextView)findViewById(R.id.province);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		kaihuLayout = (RelativeLayout)findViewById(R.id.re_kaihusheng);
		kaihuLayout.setOnClickListener(this);
		selectprovince = (LinearLayout)findViewById(R.id.selectprovince);
		business = (TextView)findViewById(R.id.business);
		yingyeli = (LinearLayout)findViewById(R.id.yingyeli);
		yingyeli.setOnClickListener(this);
		next = (Button)findViewById(R.id.next);
		next.setOnClickListener(this);

		RequestManager.init(this);
		
		/***
		 * 定位
		 */
		mLocationClient =  ((LocationApplication) getApplication()).mLocationClient;
		((LocationApplication) getApplication()).mLocationResult = province;
		// Options are set before start so the first request already asks for an address.
		InitLocation();
		mLocationClient.start();
	}

	
	protected void onStop() {
		// Location is started only in onCreate, so coming back to this screen does not restart it.
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * The application drops this screen's province view, unless a newer screen has put its own.
	 */
	@Override
	protected void onDestroy() {
		if (((LocationApplication) getApplication()).mLocationResult == province) {
			((LocationApplication) getApplication()).mLocationResult = null;
		}
		super.onDestroy();
	}
	/**
	 * 定位初始化
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// Results would repeat every second, but LocationApplication.logMsg stops the client after
		// the first one.
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 提交开户人选择的营业部
	 */
	protected void saveInfo() {
		try {
			String idNo = SharedUtil.getUserIdNo(this.getApplicationContext());
			// The branch text still showing its placeholder is the sign that no branch was chosen.
			if (business.getText().toString().equals("请选择营业部")) {
				Toast.makeText(this, "请先选择开户省和营业部", Toast.LENGTH_SHORT).show();
			}else{
				String cookie = SharedUtil.getCookie(this.getApplicationContext()); 
				RequestFunc.setOrgId(cookie,idNo, orgId,
						new Response.Listener<SetOrgid>() {

							@Override
							public void onResponse(SetOrgid response) {
								if (response != null) {
									// 如果保存成功
									if (response.setOrgIdBean().getResultCode()
											.equals("200")) {

										Intent intent = new Intent(
												ChooseDepartmentActivity.this,
												TellGetActivity.class);
										
										startActivity(intent);
										// 如果该营业部不可开户
									} else if (response.setOrgIdBean()
											.getResultCode().equals("104")) {
										Intent intent = new Intent(
												ChooseDepartmentActivity.this,
												OpenCountActivity.class);
										startActivity(intent);
									} else {
										Toast.makeText(ChooseDepartmentActivity.this,
												"选择营业部不成功", Toast.LENGTH_SHORT).show();
									}
								}
								// Sent whatever the result code, even for a null response, so the
								// progress dialog never stays open after a reply.
								handler.sendEmptyMessage(0);
							}
						}, errorListener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * 选择开户省
	 */
	protected void selectProvince() {
		final Dialog dialog = new Dialog(this, R.style.callDialog);
		dialog.setContentView(R.layout.activity_choosedepartment_dialogselectprovince);
		dialog.setCanceledOnTouchOutside(true);
		
		
		// The dialog is shown only once the list arrives; a null response shows nothing and leaves
		// the province text unchanged.
		RequestFunc.getProvince(
				new Response.Listener<GetProvinceList>() {
					@Override
					public void onResponse(GetProvinceList response) {
						if(response!=null){
							GetProvinceList.BankingDept bank = response.geBankInfoBean();
							GetProvinceList.BankingDeptList list = bank.geBankBean();
							ArrayList<GetProvinceList.ProviceItem> provinces = list.getProvinceInfoList();
							int i = 0;
							// Names are copied in list order, so a tapped position indexes the
							// same entry in arr.
							final String[] arr = new String[provinces.size()];
							for (GetProvinceList.ProviceItem area : provinces) {
								arr[i] = area.getValue();
								i++;
								
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChooseDepartmentActivity.this, 
					       		               R.layout.activity_choosedepartment_selectitem, arr);
							 ListView listView = (ListView) dialog.findViewById(R.id.listView1);
							 listView.setAdapter(adapter);
							 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					              @Override
					                public void onItemClick(AdapterView<?> parent, View view,
					                int position, long id) 
					                {
					                	// This text is what selectDepart later sends as the
					                	// province to query.
					                	province.setText(arr[position]
												.toString());
					                	dialog.dismiss();
					                }
					              });
							 dialog.show();
						}
					}	
			},errorListener);
	
	}
	
	/**
	 * 根据选择的开户省查出该省营业部
	 */
	protected void selectDepart() {

		// Runs inside the posted runnable, after pd was shown, so the message is needed here to
		// close that dialog when no province is set yet.
		if (province.getText().toString().equals("请选择开户省")) {
			handler.sendEmptyMessage(0);
			Toast.makeText(this, "请先选择开户省", Toast.LENGTH_SHORT).show();
		} else {
			try {
				RequestFunc.getBankDept(
						province.getText().toString(), new Response.Listener<BankingDeptInfo>() {

							@Override
							public void onResponse(
									BankingDeptInfo response) {
								if (response != null) {
									// Only result code "200" opens the branch list; any other code
									// just closes the progress dialog through the message below.
									if (response.getBankingDeptInfoBean()
											.getResultCode()
											.equals("200")) {
										showDialog(response.getBankingDeptInfoBean()
												.getDetailInfoList());
									}
								}
								handler.sendEmptyMessage(0);
							}
						}, errorListener);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 显示营业部列表对话框
	 */
	private void showDialog(
			final ArrayList<BankingDeptInfo.BankingDeptItem> mList) {
		final Dialog dialog = new Dialog(this, R.style.dialog_bank);
		dialog.setContentView(R.layout.activity_selecteducation_dialog);
		dialog.setCanceledOnTouchOutside(true);

		/***
		 * 初始化控件
		 */
		dialog_title = (TextView) dialog
				.findViewById(R.id.txt_seledu_dialog_title);
		dialog_title.setText(R.string.selectBusiness);
		// Rows come from SelDepartAdapter; the click handler below reads each row's name and org
		// id back from the row view, not from mList.
		SelDepartAdapter adapter = new SelDepartAdapter(this,
				 mList);
		ListView list = (ListView) dialog
				.findViewById(R.id.list_seledu_dialog);
		list.setAdapter(adapter);

		dialog.show();
		/***
		 * 点击列表项
		 */
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView itemText = (TextView) view
						.findViewById(R.id.txt_dialog_listitem);
				String departName = itemText.getText().toString();
				// The org id is the row text view's tag turned into a string.
				orgId = itemText.getTag().toString();
				business.setText(departName);

				// Closing the dialog keeps the choice; tapping outside closes it with nothing
				// chosen.
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 弹出toast提示
	 */
	private void showToast(String message) {
		Toast.makeText(this.getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * 错误监听器
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查您的网络");
			// pd is null until a branch lookup has started; an error from the province list before
			// then only shows the toast.
			if (pd != null) {
				handler.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * 生命周期的几个方法加入TD统计
	 */

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			
			// A non-null orgId means a branch was picked after the last province change.
			if(orgId != null){
				Intent intent = new Intent(this,TellGetActivity.class);
				SharedUtil.setUserOrderId(this.getApplicationContext(),
						orgId);
				// TellGetActivity gets "newUser" = "1"; the org id itself travels through
				// SharedUtil, not the intent.
				intent.putExtra("newUser", "1");
				startActivity(intent);
			}else{
				Toast.makeText(this, "请先选择开户省和营业部", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.yingyeli:
			// The progress dialog opens first; the lookup runs from the posted runnable, and
			// handler closes the dialog when the lookup ends.
			pd = ProgressDialog.show(this, "", "营业部读取中....");
			mRunnable = new Runnable() {

				@Override
				public void run() {
					selectDepart();
				}
			};
			// A zero delay still queues the lookup behind the current click handling on the main
			// thread.
			handler.postDelayed(mRunnable, 0);
			break;
		case R.id.re_kaihusheng:
			
			selectProvince();
			// Picking a province again clears the old branch choice at once, before the new list
			// has even loaded.
			business.setText("请选择营业部");
			orgId = null;
			// Stopping location keeps a late location result from overwriting a province the user
			// picks by hand.
			mLocationClient.stop();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
