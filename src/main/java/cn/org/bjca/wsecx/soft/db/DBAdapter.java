/*
 * Wraps one SQLite database and one named table whose rows hold an auto-incremented id, a text
 * type and a non-null blob. Callers construct it, call open before any other method so that db is
 * set, and call close when done. open can create the table from a template statement by swapping
 * its placeholder table name for the real one. It creates the table only when no existing table
 * with the flag prefix matches the name case-insensitively. Records go in as DBData values and
 * come back as cursors over the three columns.
 */
package cn.org.bjca.wsecx.soft.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class DBAdapter {

	/**
     * 索引数据库id
     */
	public static final String KEY_ROWID	= "_id";
	/**
     * 索引数据库记录类型
     */
	public static final String TYPE_RECORD	= "type";
	/**
     * 索引数据库数据
     */
	public static final String DATA_RECORD	= "record";
	/**
     * 数据库名
     */
	protected String DATABASE_NAME = "BJCADB";
	/**
     * 数据库版本
     */
	protected static final int DATABASE_VERSION = 1;
	/**
     * 创建数据库
     */
	protected String DATABASE_CREATE = "create table titles (_id integer primary key autoincrement," +
			"type text," +
			"record blob not null);";
	
	protected static final String SQLITE_MASTER_NAME	= "name";
	/**
	 * Prefix that getAllTables filters on, so only tables whose names start with it count as
	 * existing in open.
	 */
	protected static final String TABLE_FLAG			= "BJCA";
	/**
	 * 保存  App Context下文
	 */
	private final Context context;
	/**
	 * 创建数据库辅助类
	 */
	private DatabaseHelper DBHelper;
	/**
	 * 数据库
	 */
	private SQLiteDatabase db;
	/**
	 * 创建数据表实体名
	 */
	private String tableName = null;
	
	@SuppressWarnings("static-access")
	public DBAdapter(Context ctx,String dbName,String tableName){
		this.context = ctx;
		// The helper below is given dbName directly, so this field only records the name.
		this.DATABASE_NAME = dbName;
	    DBHelper = new DatabaseHelper(context,dbName);
	    this.tableName = tableName;
	}

	/**
	 * Gets a writable database through the helper, then optionally creates the table; this must
	 * run before any query, insert or close, which all use db.
	 */
	public DBAdapter open(boolean isCreate) throws SQLException{
		db = DBHelper.getWritableDatabase();	
		// A null or empty name skips creation entirely, which is how the table-less SpaceStore
		// constructor opens the database.
		if(isCreate && tableName!=null && !tableName.equals("")){
			List<String> tableNames = getAllTables(TABLE_FLAG);
			boolean isExist = false;
			for(int i=0;i<tableNames.size();i++){
				String name = tableNames.get(i);
				Log.i("open===",name+"==="+tableName);
				// Matching ignores case, so an existing table listed as "bjca_data" counts as a
				// match for "BJCA_DATA" and no second create is tried.
				if(name.equalsIgnoreCase(tableName)){
					isExist = true;
					break;
				}
			}
			if(!isExist){
				// Example: tableName "BJCA_DATA" turns the template into "create table BJCA_DATA
				// (_id integer primary key autoincrement, type text, record blob not null);".
				db.execSQL(DATABASE_CREATE.replace("titles",tableName));
			}
		}
		return this;
	}

	public void close(){
		db.close();
	}
	
	//创建记录
	public long insertRecord(DBData record){
		ContentValues initialValues = new ContentValues();
		initialValues.put(TYPE_RECORD, record.getType());
		initialValues.put(DATA_RECORD, record.getData());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(tableName, null, initialValues);
	}
	
	/**
	 * 取到所有BJCA开头的表
	 * @param tableTag　标识　例BJCA
	 * @return
	 */
	public List<String> getAllTables(String tableTag){
		// Table names come from sqlite_master in name order; the cursor is closed after the loop,
		// so the returned list is independent of it.
		Cursor tables = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		List<String> retList = new ArrayList<String>();
		int i=0;
		while (tables.moveToNext()) {
			String name = tables.getString(0);
			Log.i("tables.out=======",name+"==="+i++);
			// Only names with the prefix are kept; an empty database gives an empty list.
			if(name.startsWith(TABLE_FLAG)){
				retList.add(name);
			}
		}
		if(!tables.isClosed()){
			tables.close();
		}
		return retList;
	}
	
	/**
	 * Drops the table with the given name
	 * @param tableName name of the table to drop
	 * @return always true
	 */
	public boolean deleteTable(String tableName){
		// DROP TABLE without IF EXISTS fails on a missing table, so failure reaches the caller as
		// an exception rather than a false result.
		db.execSQL("DROP TABLE " + tableName);
		return true;
	}
	
	/**
	 * Delete the title with the given rowId
	 * 
     * @param rowId id of title to delete
     * @return true if deleted, false otherwise
     */
	public boolean removeByID(long rowId){
		// delete returns the number of rows removed, so false means no row had that id.
		return db.delete(tableName, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean removeByType(String type){
		 // The type is bound as an argument; String.valueOf turns a null type into the text
		 // "null".
		 return db.delete(tableName, TYPE_RECORD + "=?", new String[] {String.valueOf(type)}) > 0;
	}
	
	/**
	 * 返回所有记录
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Cursor getAllRecord(){
		// The returned cursor starts before the first row; the caller must move it and close it.
		return db.query(tableName, new String[] {KEY_ROWID,TYPE_RECORD,DATA_RECORD},null, null, null, null, null);
	}
	
	/**
	 * 返回ID查询的记录
	 * @param rowId
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("deprecation")
	public Cursor getRecordByID(long rowId) throws SQLException{
		// The cursor is moved to its first row when one exists; the caller still owns it and must
		// close it.
		Cursor mCursor =
                db.query(true,tableName, new String[] {KEY_ROWID,TYPE_RECORD,DATA_RECORD},
            		KEY_ROWID + "=" + rowId, null,
            		null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
	}
	
	/**
	 * 根据类型返回
	 * @param type	
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("deprecation")
	public Cursor getRecordByType(String type) throws SQLException{
		// Every row with the type matches, but only the first is positioned; callers read that
		// one.
		Cursor mCursor = db.query(true, tableName, new String[] {KEY_ROWID,TYPE_RECORD,DATA_RECORD},
                TYPE_RECORD + "=?", new String[] {String.valueOf(type)},
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
	}
	
	/**
	 * 修改记录
	 * 
	 * @param rowId
	 * @param record
	 * @return
	 */
	public boolean updateRecord(long rowId, DBData record) {
        ContentValues args = new ContentValues();
        args.put(TYPE_RECORD, record.getType());
        args.put(DATA_RECORD, record.getData());

        // update returns the count of changed rows, so true means a row with that id existed.
        return db.update(tableName, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
}
