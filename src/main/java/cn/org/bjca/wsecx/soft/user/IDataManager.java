/*
 * Contract for a store of named byte files that can be read, written, deleted, listed and cleared.
 */
package cn.org.bjca.wsecx.soft.user;

import java.util.Vector;

public interface IDataManager {

	/** 读文件，没有时返回 null */
	public byte[] readFile(String fileName);

	/** 写文件，同名文件被覆盖 */
	public int writeFile(String fileName, byte[] fileData);

	/** 删除文件 */
	public int deleteFile(String fileName);

	/** 文件列表 */
	public Vector<String> getFileList();

	/** 清空所有文件 */
	public void resetData();
}
