/*
 * Declares device discovery returning string-keyed maps, connecting with a user id and password, a
 * connection check, and disconnecting.
 */
package cn.org.bjca.wsecx.interfaces;

import java.util.List;
import java.util.Map;

public interface BJCABLEWirelessInterface {
	 public int connectDevice(String USER_ID,String PASSWORD);
	
	 public boolean isConnect();
	 
	 public List<Map<String,String>> findDevices();
	 
	 public boolean disconnectDevice();
}
