/*
 * Holds one stored record. Its id and type are fixed at creation and its data can be replaced; an
 * id of -1 marks a record with no id assigned yet.
 */
package cn.org.bjca.wsecx.soft.db;

/**
 * 数据库中的一条记录：行号、记录类型与数据
 */
public class DBData {

	private int id;
	private String type;
	private byte[] data;

	public DBData(int id, String type, byte[] data) {
		this.id = id;
		this.type = type;
		this.data = data;
	}

	/** 新记录，行号由数据库分配 */
	public DBData(String type, byte[] data) {
		this(-1, type, data);
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
