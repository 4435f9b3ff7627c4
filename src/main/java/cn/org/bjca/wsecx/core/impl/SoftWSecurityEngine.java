/*
 * Adapts the soft-certificate device to the engine contract. setEnv must run first: it creates the
 * device object and a shared ContainerConfig once, and later calls reuse them. Until then
 * connectDevice returns 1010, findDevices returns an empty list, and getDeviceInfo and
 * getContainerList throw 1010. Connecting only sets a local flag and then picks a container
 * through loadContext, so the config names a container that exists on the device.
 */
package cn.org.bjca.wsecx.core.impl;

import android.content.Context;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInfo.DeviceInfo;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.soft.SoftWirelessImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 软证书设备（SoftWirelessImpl）的安全引擎
 */
public class SoftWSecurityEngine extends WSecurityEngine {

	/**
	 * Set by connectDevice and cleared by disconnectDevice. isConnect reports it, and the device
	 * itself is never contacted to check it.
	 */
	private boolean connected = false;

	@Override
	public int setEnv(Context context) throws WSecurityEngineException {
		// 设备与配置只建一次，已取得的接口对象一直可用
		if (bacaInterface == null) {
			bacaInterface = new SoftWirelessImpl();
			config = new ContainerConfig();
		}
		return bacaInterface.setEnv(context);
	}

	@Override
	public List<Map<String, String>> findDevices() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (bacaInterface != null) {
			Map<String, String> device = new HashMap<String, String>();
			// Uses the "ServiceID" and "NAME" keys documented on IWSecurityEngine, so after setEnv
			// the list holds exactly one entry.
			device.put("ServiceID", bacaInterface.getDeviceInfo(DeviceInfo.DEVICEID));
			device.put("NAME", bacaInterface.getDeviceInfo(DeviceInfo.DEVICE_TYPE));
			list.add(device);
		}
		return list;
	}

	@Override
	public int connectDevice(String deviceName, String password) {
		if (bacaInterface == null) {
			return 1010;
		}
		connected = true;
		// Runs after the flag is set, so the engine counts as connected even while the container
		// is being chosen.
		loadContext();
		return 1;
	}

	@Override
	public boolean isConnect() {
		return connected;
	}

	@Override
	public boolean disconnectDevice() {
		connected = false;
		return true;
	}

	@Override
	public ContainerConfig getContainerConfig() {
		return config;
	}

	@Override
	public void setContainerName(String containerName) {
		if (config != null) {
			config.setContainerAlias(containerName);
		}
	}

	@Override
	public String getDeviceInfo(int infoType) throws WSecurityEngineException {
		if (bacaInterface == null) {
			throw new WSecurityEngineException(1010, "请先执行 setEnv 初始化");
		}
		return bacaInterface.getDeviceInfo(infoType);
	}

	@Override
	public Vector<String> getContainerList() throws WSecurityEngineException {
		if (bacaInterface == null) {
			throw new WSecurityEngineException(1010, "请先执行 setEnv 初始化");
		}
		return bacaInterface.getContainerList();
	}

	/**
	 * 当前容器别名不在设备上时，取设备上的第一个容器
	 */
	@Override
	protected void loadContext() throws WSecurityEngineException {
		Vector<String> list = getContainerList();
		// With containers [a, b] and a null or stale alias, contains is false and the alias
		// becomes a. An empty list leaves the alias unchanged, which may be null.
		if (list.size() != 0 && !list.contains(config.getContainerAlias())) {
			config.setContainerAlias(list.get(0));
		}
	}
}
