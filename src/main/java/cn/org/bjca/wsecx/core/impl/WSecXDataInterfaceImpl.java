/*
 * Forwards named data-file operations to the device interface after checking the id. writeData and
 * deleteData report bad input as return code 1020, while readData throws. Only deleteData requires
 * the shared login flag, and findDataList never returns null.
 */
package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

import java.util.Vector;

/**
 * 数据操作相关接口
 * <p>
 */
public class WSecXDataInterfaceImpl implements WSecXDataInterface {
  
    private BJCAWirelessInterface bacaInterface;

	/**
	 * Used only for the login check in deleteData.
	 */
	private ContainerConfig config;

    /**
     * 构造方法
     * 
     * @param bacaInterface 调用函数包引用
     */
	public WSecXDataInterfaceImpl(BJCAWirelessInterface bacaInterface, ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.WSecXDataInterface#writeData(java.lang.String, byte[])
	 */
	@Override
	public int writeData(String id, byte[] data) {
        // A null or empty id, or null data, returns 1020 without calling the device; an empty byte
        // array is still forwarded.
        if(id == null || id.equals("") || data == null){
            return 1020;
        }
		return bacaInterface.writeFile(id, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.org.bjca.wsecx.outter.WSecXDataInterface#readData(java.lang.String)
	 */
	@Override
	public byte[] readData(String id) throws WSecurityEngineException{
        if(id == null || id.equals("")){
            throw new WSecurityEngineException(1020,"readData param error");
        }
		
		return bacaInterface.readFile(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.org.bjca.wsecx.outter.WSecXDataInterface#deleteData(java.lang.String)
	 */
	@Override
	public int deleteData(String id) {
		// Login is checked first, so a logged-out caller gets 1001 even for a null id.
		if(!config.isLogin()){
			return 1001;
		}

		if(id == null || id.equals("")){
			return 1020;
		}
		return bacaInterface.deleteFile(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.WSecXDataInterface#findDataList()
	 */
	@Override
	public Vector<String> findDataList() {
		Vector<String> fileList = bacaInterface.getFileList();
		// A null list from the device is replaced with an empty Vector, so callers can iterate
		// without a null check.
		if(fileList==null){
			fileList = new Vector<String>();
		}
		return fileList;
	}	
}
