/*
 * Manages the device PINs, unlocks and initializes the device, and deletes containers. Each
 * operation returns an int status code and may throw the engine exception.
 */
package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 设备口令接口
 */
public interface WSecXDevicePinInterface {

	public int modifyUserPin(String oldUserPin, String newUserPin) throws WSecurityEngineException;

	public int modifyAdminPin(String oldAdminPin, String newAdminPin) throws WSecurityEngineException;

	public int unLockDevice(String adminPin, String userPin) throws WSecurityEngineException;

	public int initDevice(String superPin, String adminPin, String userPin, int retryNum)
			throws WSecurityEngineException;

	public int deleteContainer(String container) throws WSecurityEngineException;
}
