/*
 * Contract for a byte counter of failed PIN attempts, with lock checking, saving and reset.
 */
package cn.org.bjca.wsecx.soft.user;

public interface IKeyPinManager {

	/** 记一次口令错误，返回累计错误次数 */
	public byte keyNoLogin();

	/** 是否已锁定 */
	public boolean isLocked();

	/** 得到累计错误次数 */
	public byte getLockNO();

	/** 保存累计错误次数 */
	public void setLockNO(byte lockNo);

	/** 重置错误次数 */
	public void resetLockNo();
}
