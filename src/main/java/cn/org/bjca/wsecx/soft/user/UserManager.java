/*
 * Stores one PIN per access domain in the BJCA_LOGININFO table, keyed by the domain number written
 * as text in the type column. Login compares the stored bytes with the given PIN through
 * Arrays.areEqual, so a domain with no stored PIN never logs in. Each method opens and closes its
 * own SpaceStore. resetLoginPin drops the table, so every domain loses its PIN.
 */
package cn.org.bjca.wsecx.soft.user;

import android.content.Context;

import cn.org.bjca.wsecx.outter.util.Arrays;
import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

public class UserManager implements IUserManager {
	private static final String LOGIN_FLAG = "BJCA_LOGININFO"; // 域信息
	private Context context;
	public UserManager(Context context) {
		this.context = context;
	}
	
	/////////////////////////////
	// 登陆     //////////////////
	/////////////////////////////
	@Override
	public boolean pinLogin(byte[] pin, int userType) {
		boolean bRet = false;
		// 首先得到此域存储的口令
		byte btempPin[] = getLoginInfo(String.valueOf(userType));// 得到登陆信息！！！！！！！

		// 判断用户输入的口令是否相等，
		if (btempPin != null) {
			// 如果相等，登陆成功
			if (Arrays.areEqual(btempPin, pin)) {
				bRet = true;
			}
			else {
				bRet = false;
			}

		}
		return bRet;
	}
	/////////////////////////////
	// 设置密码     ////////////////
	/////////////////////////////
	@Override
	public void setLoginPin(byte[] pin, int userType) {
		SpaceStore rs = new SpaceStore(LOGIN_FLAG, context, true);
		// Example: userType 2 looks up the row whose type is "2".
		DBData data = rs.findRecordByType(String.valueOf(userType));
		// Insert when absent, update otherwise, so each domain keeps a single PIN row.
		if(data == null ) {
			DBData da = new DBData(String.valueOf(userType), pin);
			rs.insertRecord(da);
		} else {
			data.setData(pin);
			rs.updateRecord(data.getId(), data);
		}
		rs.closeSpace();
	}
	/**
	 * 重置域密码
	 */
	@Override
	public void resetLoginPin(){
		SpaceStore rs = new SpaceStore(LOGIN_FLAG, context, true);
		rs.dropSpace(LOGIN_FLAG);
		rs.closeSpace();
	}
	/////////////////////////////
	// 得到域用户密码   ////////////////
	/////////////////////////////
	@Override
	public String getLoginPin(int uesrType) {
		byte[] pin = getLoginInfo(String.valueOf(uesrType));
		// The bytes are decoded with the platform default charset.
		return pin != null ? new String(pin) : null;
	}
	
	/**
	 * 获得域某些信息
	 * @param userType 用户域
	 * @return　保存的域信息，没有时返回null
	 */
	private byte[] getLoginInfo(String userType){
		// Opened with creation on, so reading before any PIN is set finds an empty table and
		// returns null.
		SpaceStore rs = new SpaceStore(LOGIN_FLAG, context, true);
		DBData data = rs.findRecordByType(userType);
		rs.closeSpace();
		return data == null ? null : data.getData();
	}

}
