/*
 * Stores named byte blobs as rows of the BJCA_DATA table, using each row's type column as the file
 * name. Every method opens a fresh SpaceStore with creation enabled, so the table exists after
 * first use. Each method reads all records into a map, scans it linearly and then closes the
 * store. resetData drops the table, and the next call recreates it empty.
 */
package cn.org.bjca.wsecx.soft.user;

import android.content.Context;

import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DataManager implements IDataManager {
	private static final String DATA_STORE = "BJCA_DATA"; // 数据域
	
	private Context context;
	
	public DataManager(Context context) {
		this.context = context;
	}
	
	@Override
	public byte[] readFile(String fileName) {
		byte[] bs = null;
		
		// A null or blank name returns null without opening the database.
		if((fileName == null) || (fileName.trim().length() == 0)) {
		} else {
			SpaceStore rs = new SpaceStore(DATA_STORE, context, true);
			Map<Integer,DBData> re = rs.listRecords();
			Iterator<Integer> it = re.keySet().iterator();
			while(it.hasNext()) {
				Integer id = it.next();
				DBData data = re.get(id);
				// The first match in HashMap iteration order wins; that order is not defined by
				// row id.
				if(data.getType().equals(fileName)) {
					bs = data.getData();
					break;
				}
			}
			rs.closeSpace();
		}
		
		return bs;
	}
	
	/////////////////////////////
	// 存储               //////
	/////////////////////////////
	// 1. 文件名
	// 2. 文件数据
	//////////////////////////////////////////////////////////////////////////////////
	// 结果： 1. 成功；-1. 失败，文件名为空！！！！！
	@Override
	public int writeFile(String fileName, byte[] fileData) {
		int i = 1;
		
		if((fileName == null) || (fileName.trim().length() == 0)) {
			i = -1; // 文件名为空，无法存储！
		} else {
			SpaceStore rs = new SpaceStore(DATA_STORE, context, true);
			Map<Integer,DBData> re = rs.listRecords();
			Iterator<Integer> it = re.keySet().iterator();
			boolean isExist = false;
			while(it.hasNext()) {
				Integer id = it.next();
				DBData data = re.get(id);
				// Every record with this name is updated with the same data, not only the first.
				if(data.getType().equals(fileName)) {
					data.setData(fileData);
					rs.updateRecord(id, data);
					isExist = true;
				}
			}
			// A new record is inserted only when no name matched, so writing acts as
			// insert-or-replace.
			if(!isExist){
				DBData da = new DBData(fileName, fileData);
				rs.insertRecord(da);
			}
			rs.closeSpace();
		}
		
		return i;
	}

	/////////////////////////////
	// 删除       /////////////////
	/////////////////////////////
	// 1. 文件名
	//////////////////////////////////////////////////////////////////////////////////
	// 结果： 总是返回1
	@Override
	public int deleteFile(String fileName) {
		SpaceStore rs = new SpaceStore(DATA_STORE, context, true);
		Map<Integer,DBData> re = rs.listRecords();
		Iterator<Integer> it = re.keySet().iterator();
		while(it.hasNext()) {
			Integer id = it.next();
			DBData data = re.get(id);
			if(data.getType().equals(fileName)) {
				// Every record with the name is removed; the result is 1 whether or not any was
				// found.
				rs.removeRecordByID(id);
			}
		}
		rs.closeSpace();
		
		return 1;
	}

	/////////////////////////////
	// 得到文件列表     ////////////////
	/////////////////////////////
	// Vector<String>: 得到的文件列表
	@Override
	public Vector<String> getFileList() {
		Vector<String> rets = new Vector<String>();
		
		SpaceStore rs = new SpaceStore(DATA_STORE, context, true);
		Map<Integer,DBData> re = rs.listRecords();
		Iterator<Integer> it = re.keySet().iterator();
		while(it.hasNext()) {
			Integer id = it.next();
			DBData data = re.get(id);
			// One entry per row, so a name stored in two rows appears twice, in map order.
			rets.add(data.getType());
		}
		rs.closeSpace();
		
		return rets;
	}
	@Override
	public void resetData() {
		SpaceStore rs = new SpaceStore(DATA_STORE, context, true);
		// The store stays open across the drop and is closed afterwards.
		rs.dropSpace(DATA_STORE);
		rs.closeSpace();
	}
}
