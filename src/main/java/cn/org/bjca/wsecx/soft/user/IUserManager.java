/*
 * Declares the PIN login contract for three numbered access domains: checking a PIN, setting it,
 * reading it back and clearing every domain.
 */
package cn.org.bjca.wsecx.soft.user;

public interface IUserManager {
	
	/** 用户访问域枚举体 */
	public static final int UserType = 1;
	public static final int AdminType = 2;
	public static final int SuperType = 3;

	/** 该方法完成用户登陆，此时模块初始化；输入参数：口令 */
	public boolean pinLogin(byte[] pin, int userType);

	/** 输入口令，进行设置 */
	public void setLoginPin(byte[] pin, int userType);

	/** 得到域的登陆口令 */
	public String getLoginPin(int uesrType);

	/** 重置登陆口令 */
	public void resetLoginPin();


}
