/*
 * Keeps one shared engine instance and the Android context in static fields, and binds the app to
 * a mobile device. binderDevice picks an engine by factory id, prepares its environment, closes
 * any open connection and lists the devices it finds. init then connects either to a device it is
 * given or to the one recorded in shared preferences. A successful explicit connection rewrites
 * that record with device id, container alias and signing certificate; unBindDevice overwrites it
 * with "##", which getBinderDevice reads as no binding. connectDevice returns the engine only
 * after init or binderDevice has set both statics.
 */
package cn.org.bjca.wsecx.outter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInfo.DeviceInfo;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;
import cn.org.bjca.wsecx.outter.res.WsecxConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WSecurityEnginePackage {
	
	private static Context context;
	/**
	 * Replaced on every binderDevice or init call, so all later static calls act on the most
	 * recently chosen engine.
	 */
	public static IWSecurityEngine constainer = null;
	public static final String CONNECTION_INFO = "bjcaInfo";
	public static final String CONNECTION_NULL = "##";
	
	public static void init(Context cx) {
		context = cx;
	}
	
	
	public static WsecxConfig loadWsecxConfig(Context ctx) {
		return WSecurityEngineDeal.loadWsecxConfig(ctx);
	}
	
	
	public static List<ConnectionDevice> binderDevice(Context cx, String factoryid, boolean delete) throws WSecurityEngineException {
		context = cx;
		// The flag only chooses between WSecurityEngineDeal.reloadInstance and getInstance for the
		// engine.
		if(delete) {
			constainer = WSecurityEngineDeal.reloadInstance(factoryid);
		}else {
			constainer = WSecurityEngineDeal.getInstance(factoryid);
		}
		// setEnv must return 1; any other code becomes the exception code and is also appended to
		// the message.
		int intEnv = constainer.setEnv(cx);
		if(intEnv != 1) {
			throw new WSecurityEngineException(intEnv, "setEnv \u73af\u5883\u521d\u59cb\u5316\u5f02\u5e38\uff1a" + intEnv);
		}
		// Closing an open connection first means device discovery runs with no device attached.
		if (constainer.isConnect()) {
			constainer.disconnectDevice();
		}
		List<ConnectionDevice> connDevs = findDevices(cx, factoryid, delete);
		
		// An empty result is turned into error 1035, so callers get either a non-empty list or an
		// exception.
		if(connDevs.size() == 0) {			
			throw new WSecurityEngineException(1035, "\u6ca1\u6709\u627e\u5230\u5339\u914d\u7684\u79fb\u52a8\u4ecb\u8d28");
		} 
		return connDevs;
	}
	
	
	private static List<ConnectionDevice> findDevices(Context ctx, String factoryid, boolean delete) throws WSecurityEngineException {
		List<ConnectionDevice> listRet = new ArrayList<ConnectionDevice>();
			
		// A null list from the engine yields an empty result; each map supplies "ServiceID" as the
		// connection id and "NAME" as the name, and a missing key passes null through.
		List<Map<String, String>> listBLDevice = constainer.findDevices();
		
		if(listBLDevice != null) {
			for(Map<String, String> entity : listBLDevice) {
				String connid = entity.get("ServiceID");
				String name = entity.get("NAME");
				ConnectionDevice mDevices = new ConnectionDevice(factoryid, connid, name);
			    listRet.add(mDevices);
			}
		}
		return listRet;
	}
	
	
	public static ConnectionDevice init(Context cx, String factoryid, ConnectionDevice connectionDevice) throws WSecurityEngineException {
		context = cx;
		constainer = WSecurityEngineDeal.getInstance(factoryid);
		
		int intEnv = constainer.setEnv(cx);
		if(intEnv != 1) {
			throw new WSecurityEngineException(intEnv, "setEnv \u73af\u5883\u521d\u59cb\u5316\u5f02\u5e38\uff1a" + intEnv);
		}
		
		if (constainer.isConnect()) {
			constainer.disconnectDevice();
		}
		
		// With no device passed, the stored binding is reused; if nothing is stored, no connect is
		// attempted and the method may return null once the container check passes.
		if(connectionDevice == null) {
			connectionDevice = getBinderDevice();
			if(connectionDevice != null) {
				int intConn = constainer.connectDevice(connectionDevice.getConnectionID(), null);
				if(intConn != 1) {
					throw new WSecurityEngineException(intConn, "connectDevice \u8fde\u63a5\u8bbe\u5907\u5931\u8d25\uff1a" + intConn);
				}
			}
		} else {
			int intConn = constainer.connectDevice(connectionDevice.getConnectionID(), null);
			if(intConn == 1) {
				// The old record is cleared before setDevice writes the new one; with no
				// containers, alias, device id and cert are saved as the text "null".
				unBindDevice();
				Vector<String> v = constainer.getContainerList();
				String containerName = "null";
				String certInfo = "null";
				String deviceID = "null";
				if(v.size() != 0) {
					containerName = constainer.getContainerConfig().getContainerAlias();
					deviceID = constainer.getDeviceInfo(DeviceInfo.DEVICEID);
					certInfo = constainer.loadWSecXAppInterface().getCert(null, BJCAWirelessInterface.KEY_SIGN);
				}
				setDevice(factoryid, deviceID, containerName, certInfo, connectionDevice);	
			} else {
				throw new WSecurityEngineException(intConn, "connectDevice \u8fde\u63a5\u8bbe\u5907\u5931\u8d25\uff1a" + intConn);
			}
		}
		
		
		// Both branches end here, so an empty container list throws 1038 even after a new binding
		// was saved.
		Vector<String> v = constainer.getContainerList();
		if(v.size() == 0) {
			throw new WSecurityEngineException(1038, 
					"\u8bc1\u4e66\u6216\u5bb9\u5668\u540d\u6ca1\u6709\u53d1\u73b0");
		}
		return connectionDevice;
	}

	
	public static IWSecurityEngine connectDevice() throws WSecurityEngineException {
		if(context == null || constainer == null) {
			throw new WSecurityEngineException(1008, "\u6ca1\u6709\u521d\u59cb\u5316\u9519\u8bef" + context + constainer);
		}	
		return constainer;
	}
	
	
	private static int setDevice(String factoryid, String deviceid,
			String alias, String cert, ConnectionDevice connectionDevice) {
		int ret = 1;
		// Returns 1010 without saving when the engine or context is unset, otherwise 1; the device
		// object is updated in place and stored as its toString form, which getConnectionDevice
		// parses back.
		if (constainer != null && context != null) {
			SharedPreferences sPreferences = context.getSharedPreferences(
					CONNECTION_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			
			connectionDevice.setFactoryID(factoryid);
			connectionDevice.setAlias(alias);
			connectionDevice.setCert(cert);
			connectionDevice.setDeviceID(deviceid);
			
			editor.putString(CONNECTION_INFO,  connectionDevice.toString());

			Log.e("connectionDevice.toString()", connectionDevice.toString());
			editor.commit();
		} else {
			ret = 1010;
			Log.e("constainer", "constainer is null");
		}
		return ret;
	}
	
	
	public static boolean unBindDevice() {
		// Needs context set by init or binderDevice first.
		SharedPreferences sPreferences = context.getSharedPreferences(
				CONNECTION_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString(CONNECTION_INFO,  "##");
		editor.commit();
		return true;
	}
	
	
	public static ConnectionDevice getBinderDevice() throws WSecurityEngineException {
		ConnectionDevice ret = null;
		// Without a context, or when the stored value matches "##" ignoring case, the result is
		// null.
		if(context != null) {
			SharedPreferences sPreferences = context
					.getSharedPreferences(CONNECTION_INFO, Context.MODE_PRIVATE);
			String binderInfo = sPreferences.getString(CONNECTION_INFO,
					CONNECTION_NULL);
			Log.e("getBinderDevice=====", binderInfo);
			if (!binderInfo.equalsIgnoreCase(CONNECTION_NULL)) {
				ret = ConnectionDevice.getConnectionDevice(binderInfo);
			}
		}
		return ret;
	}

}
