/*
 * Keeps a static registry from factory id to engine. getInstance reuses the registered engine or
 * creates one, and reloadInstance always creates a new one and replaces the old. Both methods are
 * synchronized on the class, so the unsynchronized map is only touched under that lock. Only the
 * SOFT id has an implementation; any other id, including null, throws 1018 and stores nothing.
 * loadWsecxConfig reads the saved binding JSON from private shared preferences.
 */
package cn.org.bjca.wsecx.outter;

import android.content.Context;

import cn.org.bjca.wsecx.core.impl.SoftWSecurityEngine;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;
import cn.org.bjca.wsecx.outter.res.WsecxConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 按厂商标识取得安全引擎，每个标识一个引擎
 */
public class WSecurityEngineDeal {

	/** 软证书设备 */
	public static final String SOFT = "SoftWirelessImpl";

	/**
	 * A plain HashMap, guarded only by the synchronized static methods that use it.
	 */
	private static final Map<String, IWSecurityEngine> engines = new HashMap<String, IWSecurityEngine>();

	/** 取得该标识的引擎，没有时新建 */
	public static synchronized IWSecurityEngine getInstance(String factoryid) throws WSecurityEngineException {
		IWSecurityEngine engine = engines.get(factoryid);
		if (engine == null) {
			engine = reloadInstance(factoryid);
		}
		return engine;
	}

	/** 新建该标识的引擎，替换原有的 */
	public static synchronized IWSecurityEngine reloadInstance(String factoryid) throws WSecurityEngineException {
		IWSecurityEngine engine;
		if (SOFT.equals(factoryid)) {
			engine = new SoftWSecurityEngine();
		} else {
			// 蓝牙、SD 卡等硬件介质在此没有实现
			throw new WSecurityEngineException(1018, "没有匹配的移动介质实现：" + factoryid);
		}
		// This replaces any earlier engine for the id in the map; callers still holding the old
		// reference keep using it.
		engines.put(factoryid, engine);
		return engine;
	}

	/** 读取已保存的绑定信息 */
	public static WsecxConfig loadWsecxConfig(Context ctx) {
		String info = ctx.getSharedPreferences(WSecurityEnginePackage.CONNECTION_INFO, Context.MODE_PRIVATE)
				.getString(WSecurityEnginePackage.CONNECTION_INFO, WSecurityEnginePackage.CONNECTION_NULL);
		// The CONNECTION_NULL sentinel, compared without regard to case, means nothing is bound
		// and gives a null device. Other text is parsed, and that parse also gives null for
		// invalid JSON.
		return new WsecxConfig(info.equalsIgnoreCase(WSecurityEnginePackage.CONNECTION_NULL)
				? null : ConnectionDevice.getConnectionDevice(info));
	}
}
