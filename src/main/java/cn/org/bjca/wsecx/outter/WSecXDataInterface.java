/*
 * Stores, reads, deletes and lists byte data on the device under string ids; only readData
 * declares the engine exception.
 */
package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.util.Vector;

/**
 * 设备数据接口
 */
public interface WSecXDataInterface {

	public int writeData(String id, byte[] data);

	public byte[] readData(String id) throws WSecurityEngineException;

	public int deleteData(String id);

	public Vector<String> findDataList();
}
