/*
 * Validates PIN and container arguments, then forwards PIN changes, device unlock, device
 * initialisation and container deletion to the device interface. None of these methods consult a
 * login flag. The ContainerConfig given to the constructor is not kept. New user PINs are screened
 * with Strings.invaildText, while admin and super PINs are only null-checked or not checked at
 * all. Argument errors are thrown with code 1020, and device results are returned unchanged.
 */
package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXDevicePinInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.outter.util.Strings;

/**
 * 设备口令相关接口
 * <p>
 */
public class WSecXDevicePinInterfaceImpl implements WSecXDevicePinInterface {

	private BJCAWirelessInterface bacaInterface;

	/**
	 *
	 * @param bacaInterface 函数集入口
	 */
	public WSecXDevicePinInterfaceImpl(BJCAWirelessInterface bacaInterface, ContainerConfig config) {
		// Only the device interface is stored; the config argument is ignored.
		this.bacaInterface = bacaInterface;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.org.bjca.wsecx.outter.WSecXDevicePinInterface#modifyUserPin(java.
	 * lang.String, java.lang.String)
	 */
	@Override
	public int modifyUserPin(String oldUserPin, String newUserPin) throws WSecurityEngineException {

		if (oldUserPin == null || newUserPin == null) {
            throw new WSecurityEngineException(1020, "参数输入为空 oldUserPin");
		}
		// Only the new PIN is screened; the old PIN is only null-checked and reaches the device as
		// given.
		if (Strings.invaildText(newUserPin)) {
            throw new WSecurityEngineException(1020, "参数输入containerName 非法");
		}
		return bacaInterface.modifyUserPin(oldUserPin, newUserPin);
	}

	@Override
	public int modifyAdminPin(String oldAdminPin, String newAdminPin) {
		// This method declares no throws clause, so WSecurityEngineException must be unchecked for
		// the throw to compile.
		if (oldAdminPin == null || newAdminPin == null) {
			throw new WSecurityEngineException(1020, "参数输入为空 newAdminPin");
		}

		return bacaInterface.modifyAdminPin(oldAdminPin, newAdminPin);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.org.bjca.wsecx.outter.WSecXDevicePinInterface#unLockDevice(java.
	 * lang.String, java.lang.String)
	 */
	@Override
	public int unLockDevice(String adminPin, String userPin) throws WSecurityEngineException {
        // Both PINs must be non-null, but only the new user PIN is screened.
        if (adminPin == null || userPin == null){
            throw new WSecurityEngineException(1020,
                    "unLockDevice参数输入为空 userPin");
        }
		if (Strings.invaildText(userPin)) {
			throw new WSecurityEngineException(1020,
					"参数输入containerName 非法");
		}
		return bacaInterface.unLockDevice(adminPin, userPin);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.WSecXDevicePinInterface#initDevice(java.
	 * lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public int initDevice(String superPin, String adminPin, String userPin, int retryNum)
			throws WSecurityEngineException {

		if (userPin == null) {
			throw new WSecurityEngineException(1020,
					"initDevice参数输入为空 userPin");
		}

		if (Strings.invaildText(userPin)) {
			throw new WSecurityEngineException(1020,
					"参数输入containerName 非法");
		}
		// retryNum must be at least 1; 0 or a negative count yields 1020. superPin and adminPin
		// are forwarded even when null.
		if (retryNum < 1) {
			throw new WSecurityEngineException(
					1020,
					"initDevice参数错误retryNum：" + retryNum);
		}

		return bacaInterface.initDevice(superPin, adminPin, userPin, retryNum);
	}

	@Override
	public int deleteContainer(String container) throws WSecurityEngineException {

		// Only null is rejected; an empty name is forwarded, and no login is required.
		if (container == null) {
			throw new WSecurityEngineException(1020,
					"deleteContainer" + "参数输入为空");
		}
		return bacaInterface.deleteContainer(container);
	}
}
