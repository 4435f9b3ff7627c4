/*
 * Base class for device engines. It holds the device interfaces and the shared ContainerConfig,
 * and hands out four operation interfaces, each built lazily once from the current bacaInterface
 * and config. Subclasses supply connection, discovery, container listing and environment setup.
 * login, logout and finalizeEvn reject a null bacaInterface with 1010, so a subclass must assign
 * it first; login's message points to setEnv. login sets the config's login flag that the
 * implementations check, and logout and finalizeEvn clear it.
 */
package cn.org.bjca.wsecx.core.impl;

import android.content.Context;

import cn.org.bjca.wsecx.interfaces.BJCABLEWirelessInterface;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.WSecXCertContainerInterface;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.WSecXDevicePinInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 模组相关操作
 *
 */
public abstract class WSecurityEngine implements IWSecurityEngine {
  
    /**
     * Assigned by subclasses and passed to each operation interface when it is first loaded.
     */
    protected BJCAWirelessInterface bacaInterface = null;

    protected BJCABLEWirelessInterface bleInterface = null;
  
    /**
     * Cached on first load and reused afterwards, so reassigning bacaInterface or config later
     * does not reach instances already built.
     */
    private WSecXAppInterface appInterface = null;

    private WSecXCertContainerInterface containerInterface = null;

    private WSecXDevicePinInterface devicePinInterface = null;

    private WSecXDataInterface dataInterface = null;
	
    /**
     * Shared with every operation interface; it carries the login flag and the current container
     * alias.
     */
    protected ContainerConfig config;


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.org.bjca.wsecx.outter.IWSecurityEngine#connectDevice(java.lang.String, java.lang.String)
	 */
	@Override
	public abstract int connectDevice(String deviceName,String password);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.org.bjca.wsecx.outter.IWSecurityEngine#disconnectDevice()
	 */
	@Override
	public abstract boolean disconnectDevice();

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.IWSecurityEngine#login(java.lang.String)
	 */
	@Override
	public int login(String loginPin) throws WSecurityEngineException {
		// Returned unchanged when loginPin is null, without calling the device.
		int bacaRt = 1020;
		if (loginPin != null) {
			if (config == null) {
				throw new WSecurityEngineException(
						1020, "login ContainerConfig 为空");
			}

            if (bacaInterface == null) {
                throw new WSecurityEngineException(1010,
                        "请先执行 setEnv 初始化");
			}

			bacaRt = bacaInterface.login(loginPin);
			// A device result of 0 sets the shared login flag; positive results are returned as
			// they are and leave the flag unset.
			if (bacaRt == 0) {
				config.setLogin(true);
			}

			// 错误转换
			if (bacaRt < 0) {
				// Negative device codes are translated, for example -1 becomes 1009, -2 becomes
				// 1008, and -7 becomes 1006.
				if (bacaRt == -1) {
					bacaRt = 1009;
				} else if (bacaRt == -2) {
					bacaRt = 1008;
				} else {
					// 未枚举系统错误
					bacaRt = 1006;
				}
			}
		}
		return bacaRt;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see cn.org.bjca.wsecx.outter.IWSecurityEngine#isLogin()
	 */
	@Override
	public boolean isLogin() {
		boolean has = false;
		// Does not read the login flag. It probes the device by signing the alias bytes through
		// appInterface, so it can report true only after loadWSecXAppInterface has been called;
		// any exception yields false.
		if (config != null && bacaInterface != null) {
			try {
				List<String> containerList = bacaInterface.getContainerList();
				//如果没有key容器则判断为没有登录
				if (containerList != null && containerList.size() != 0 && config.getContainerAlias() != null) {
					// Any non-null signature counts as logged in; an empty container list or a
					// null alias skips the probe and yields false.
					String signRet = appInterface.signData(config.getContainerAlias().getBytes(), 2, false);
					if (signRet != null) {
						has = true;
					}

				}
			}catch (Exception e) {
				has = false;
			}


		}
		return has;
	}
	
	@Override
	public boolean logout() throws WSecurityEngineException {
		if (bacaInterface == null) {
            throw new WSecurityEngineException(1010,
                    "请先执行 init 初始化");
        }
		// The flag is cleared before the device call, so it stays false even if the device logout
		// returns false.
		config.setLogin(false);
		return bacaInterface.logout();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.IWSecurityEngine#finalizeEvn()
	 */
	@Override
	public boolean finalizeEvn() throws WSecurityEngineException {
		if (bacaInterface == null) {
            throw new WSecurityEngineException(1010,
                    "请先执行 init 初始化");
        }
		config.setLogin(false);
		return bacaInterface.finalizeEnv();
	}


	@Override
	public WSecXAppInterface loadWSecXAppInterface() {
		if (appInterface == null) {
			// Built with the references current at first call; later calls return the same
			// instance.
			appInterface = new WSecXAppInterfaceImpl(bacaInterface,config);
		}
		return appInterface;
	}

	@Override
	public WSecXCertContainerInterface loadWSecXCertContainerInterface() {
		if (containerInterface == null) {
			containerInterface = new WSecXCertContainerInterfaceImpl(bacaInterface,config);
		}

		return containerInterface;
	}

	@Override
	public WSecXDevicePinInterface loadWSecXDevicePinInterface() {
		if (devicePinInterface == null) {
			devicePinInterface = new WSecXDevicePinInterfaceImpl(bacaInterface,config);
		}

		return devicePinInterface;
	}

	@Override
	public WSecXDataInterface loadWSecXDataInterface() {
		if (dataInterface == null) {
			dataInterface = new WSecXDataInterfaceImpl(bacaInterface,config);
		}

		return dataInterface;
	}


	@Override
	public abstract List<Map<String, String>> findDevices();

	@Override
	public abstract void setContainerName(String containerName);

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.IWSecurityEngine#getDeviceInfo(int)
	 */
	@Override
	public abstract String getDeviceInfo(int infoType) throws WSecurityEngineException;


	@Override
	public abstract Vector<String> getContainerList() throws WSecurityEngineException;

	
	protected abstract void loadContext() throws WSecurityEngineException;

	@Override
	public abstract int setEnv(Context context) throws WSecurityEngineException;

}
