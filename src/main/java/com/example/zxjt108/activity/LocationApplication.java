package com.example.zxjt108.activity;

import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.tendcloud.tenddata.TCAgent;
import com.thinkive.adf.core.CoreApplication;

/**
 * Owns the one LocationClient shared by the app. A screen puts its TextView in mLocationResult to
 * receive the detected province.
 */
public class LocationApplication extends CoreApplication {
	public LocationClient mLocationClient;
	public TextView mLocationResult;
	public TextView logMsg;
	public MyLocationListener mMyLocationListener;
	@Override
	public void onCreate() {
		super.onCreate();
		TCAgent.init(this);
		mLocationClient = new LocationClient(this.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);// 注册定位监听接口
	}

	/**
	 * Cuts the address before the first "省", or else before "市", so "浙江省杭州市…" shows "浙江". Location
	 * stops after the first result. Errors are only printed.
	 * An address with neither, or none, shows nothing; location stops all the same.
	 */
	public void logMsg(String str) {
		try {
			if (mLocationResult != null)
				if (str.indexOf("省") != -1) {
					str = str.substring(0, str.indexOf("省"));
				}else {
					str = str.substring(0, str.indexOf("市"));
				}
				mLocationResult.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLocationClient.stop();
		}
	}
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			StringBuffer sb = new StringBuffer(100);
			sb.append(location.getAddrStr());
			logMsg(sb.toString());
			Log.i("BaiduLocationApiDem", sb.toString());
		}
	}
}
