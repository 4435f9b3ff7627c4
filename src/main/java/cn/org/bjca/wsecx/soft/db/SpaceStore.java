/*
 * Gives callers a store of DBData records in one table of the BJCADB database, built on DBAdapter.
 * Each instance opens its adapter in the constructor and keeps it open until closeSpace or
 * listSpaces closes it. Lookups turn cursors into DBData values, close the cursor before
 * returning, and return null when no row matches. listRecords reads the whole table into a map
 * keyed by row id.
 */
package cn.org.bjca.wsecx.soft.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间存储
 */
public class SpaceStore {

	private static final String DATABASE_NAME = "BJCADB";
	
	private DBAdapter dba;
	
	/**
	 * With isCreate true, the table is created when missing, so later queries on it do not fail
	 * for lack of a table.
	 */
	public SpaceStore(String tableName,Context context,boolean isCreate){
	    dba = new DBAdapter(context,DATABASE_NAME, tableName);
	    dba.open(isCreate);
	}
	
	/**
	 * No table name is passed, so open skips table creation; this form suits listing tables.
	 */
	public SpaceStore(Context context){
	    dba = new DBAdapter(context,DATABASE_NAME, null);
	    dba.open(false);
	}
	
	@SuppressLint("UseSparseArrays")
	public Map<Integer,DBData> listRecords() {
		Cursor values = dba.getAllRecord();
		Map<Integer,DBData> retVal = new HashMap<Integer,DBData>();
		// The loop walks every row; an empty table leaves the cursor after the last row at once
		// and yields an empty map.
		values.moveToFirst();
		while(!values.isAfterLast()) {
			int nameColumn = values.getColumnIndex(DBAdapter.KEY_ROWID);
			int id = values.getInt(nameColumn);
			
			nameColumn = values.getColumnIndex(DBAdapter.DATA_RECORD);
			byte[] data = values.getBlob(nameColumn);
			
			nameColumn = values.getColumnIndex(DBAdapter.TYPE_RECORD);
			String type = values.getString(nameColumn);

			// Row ids are primary keys, so no entry is overwritten.
			retVal.put(id, new DBData(id,type,data));
			values.moveToNext();
		}
		if(!values.isClosed()){
			values.close();
		}
		return retVal;
	}
	
	/**
	 * 删除表
	 * @param tableName name of the table to drop
	 */
	public boolean dropSpace(String tableName) {
	    return dba.deleteTable(tableName);
	}
	
	/**
	 * 删除某记录
	 * @param id id of the record to delete
	 */
	public boolean removeRecordByID(Integer id) {
	    return dba.removeByID(id);
	}
	
	/**
	 * 按ID查找记录
	 * @param id
	 * @return 找不到时返回null
	 */
	public DBData findRecordByID(int id) {
		Cursor c = dba.getRecordByID(id);
		DBData res = null;
		// moveToFirst returns false on an empty cursor, leaving res null.
		if (c.moveToFirst()) {
			byte[] ret = c.getBlob(c.getColumnIndex(DBAdapter.DATA_RECORD));
			String type = c.getString(c.getColumnIndex(DBAdapter.TYPE_RECORD));
			res = new DBData(id,type,ret);
		}
		if(!c.isClosed()){
			c.close();
		}
		return res;
	}
	
	/**
	 * 按类型查找记录
	 * @param type
	 * @return 找不到时返回null
	 */
	public DBData findRecordByType(String type) {
		Cursor c = dba.getRecordByType(type);
		DBData res = null;
		// If several rows share the type, only the first one is returned.
		if (c.moveToFirst()) {
			byte[] ret = c.getBlob(c.getColumnIndex(DBAdapter.DATA_RECORD));
			int id = c.getInt(c.getColumnIndex(DBAdapter.KEY_ROWID));
			res = new DBData(id,type,ret);
		}
		if(!c.isClosed()){
			c.close();
		}
		return res;
	}
	/**
	 * 查找是否有此表
	 * @return
	 */
	public List<String> listSpaces(){
		List<String> ret = dba.getAllTables(DBAdapter.TABLE_FLAG);
		// Closes the adapter, so this instance must not be used for other calls afterwards.
		dba.close();
		return ret;
	}
	
	public void closeSpace(){
		dba.close();
	}
	
	/**
	 * 修改
	 * @param id
	 * @param record
	 * @return
	 */
	public boolean updateRecord(int id, DBData record) {
        // A null record returns false without touching the database.
        if(record == null){
        	return false;
        }
		return dba.updateRecord(id, record);
    }
	
	/**
	 * 插入新记录
	 * 
	 * @param record the record to insert
	 * @return the rowId of the newly created record
	 */
	public long insertRecord(DBData record){
		if(record == null){
			return dba.insertRecord(null);
		}
		return dba.insertRecord(record);
	}
}
