/*
 * Defines the engine life cycle: setEnv before device work, then connectDevice, then login. The
 * ContainerConfig returned here holds the login flag and current container that the operation
 * interfaces read. Success codes differ by method: 1 for setEnv and connectDevice, 0 for login.
 * The four load methods hand out the operation interfaces.
 */
package cn.org.bjca.wsecx.outter;

import android.content.Context;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 安全引擎：设备连接、登录与四组操作接口
 */
public interface IWSecurityEngine {

	/** 创建运行环境，成功返回 1 */
	public int setEnv(Context context) throws WSecurityEngineException;

	/** 查找设备，每个设备含 "ServiceID" 与 "NAME" */
	public List<Map<String, String>> findDevices();

	/** 连接设备，成功返回 1 */
	public int connectDevice(String deviceName, String password);

	public boolean isConnect();

	public boolean disconnectDevice();

	/** 登录，成功返回 0 */
	public int login(String loginPin) throws WSecurityEngineException;

	public boolean isLogin();

	public boolean logout() throws WSecurityEngineException;

	public boolean finalizeEvn() throws WSecurityEngineException;

	/** 当前容器配置：登录标志与容器别名 */
	public ContainerConfig getContainerConfig();

	/**
	 * In SoftWSecurityEngine this has no effect before setEnv, because no config exists yet.
	 */
	public void setContainerName(String containerName);

	public String getDeviceInfo(int infoType) throws WSecurityEngineException;

	/**
	 * SoftWSecurityEngine throws 1010 here if setEnv has not run.
	 */
	public Vector<String> getContainerList() throws WSecurityEngineException;

	public WSecXAppInterface loadWSecXAppInterface();

	public WSecXCertContainerInterface loadWSecXCertContainerInterface();

	public WSecXDevicePinInterface loadWSecXDevicePinInterface();

	public WSecXDataInterface loadWSecXDataInterface();
}
