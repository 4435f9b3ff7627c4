/*
 * Counts failed PIN attempts as a single byte in row id 1 of the BJCA_LOCKNO table, and reports a
 * lock once the count reaches 9. Each read or write opens and closes its own SpaceStore.
 */
package cn.org.bjca.wsecx.soft.user;

import android.content.Context;

import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

public class KeyPinManager implements IKeyPinManager {
	private static final int First = 1;
	private static final String LOCK_NO_FLAG = "BJCA_LOCKNO"; // 锁次数数据域
	
	private Context context;
	
	public KeyPinManager(Context context) {
		this.context = context;
	}
	
	/////////////////////////////
	// 错误统计       ////////////////
	/////////////////////////////
	@Override
	public byte keyNoLogin() {
		// The count goes up by one and is saved. Example: a stored 8 becomes 9, and isLocked then
		// returns true. A byte at 127 would wrap to -128.
		byte num = (byte) (getLockNO() + 1);
		setLockNO(num);
		return num;
	}

	/////////////////////////////
	// 是否锁定       ////////////////
	/////////////////////////////
	@Override
	public boolean isLocked() {
		return (getLockNO() >= 9);
	}

	/////////////////////////////
	// 得到锁次数       ////////////////
	/////////////////////////////
	@Override
	public byte getLockNO() {
		byte ret = 0;
		// Opened with creation off; only the first byte of row 1 is read, and 0 is used when that
		// row is absent.
		SpaceStore rs = new SpaceStore(LOCK_NO_FLAG, context, false);
		DBData data = rs.findRecordByID(First);
		rs.closeSpace();
		if(data!=null) {
			ret = data.getData()[0];
		}
		return ret;
	}

	/////////////////////////////
	// 保存设置锁次数       ////////////////
	/////////////////////////////
	@Override
	public void setLockNO(byte lockNo) {
		SpaceStore rs = new SpaceStore(LOCK_NO_FLAG, context, true);
		DBData data = rs.findRecordByID(First);
		if(data == null ) {
			// On a fresh table the first insert gets id 1, the id that reads look up; the type
			// text plays no part in lookups.
			DBData da = new DBData("0", new byte[]{lockNo});
			rs.insertRecord(da);
			
		} else {
			data.setData(new byte[]{lockNo});
			rs.updateRecord(data.getId(), data);
		}
		rs.closeSpace();
	}
	/**
	 * 重置锁次数
	 */
	@Override
	public void resetLockNo(){
		SpaceStore rs = new SpaceStore(LOCK_NO_FLAG, context, true);
		rs.dropSpace(LOCK_NO_FLAG);
		rs.closeSpace();
		// The drop removes the table, and setLockNO reopens with creation on, so the count starts
		// again at 0 in a new row 1.
		setLockNO((byte)0);
	}
}
