/*
 * Stores a bound device as six string fields and converts them to and from JSON. toString writes
 * the fields in KEYS order with null as JSON null, and getConnectionDevice reads them back in the
 * same order.
 */
package cn.org.bjca.wsecx.outter.res;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定的设备：厂商标识、连接标识、名称、容器别名、证书与设备标识
 */
public class ConnectionDevice {

	/**
	 * The position of each key must match the array index used in toString and
	 * getConnectionDevice; reordering one without the other swaps fields.
	 */
	private static final String[] KEYS = {"factoryID", "connectionID", "name", "alias", "cert", "deviceID"};

	private String factoryID;
	private String connectionID;
	private String name;
	private String alias;
	private String cert;
	private String deviceID;

	public ConnectionDevice(String factoryID, String connectionID, String name) {
		this.factoryID = factoryID;
		this.connectionID = connectionID;
		this.name = name;
	}

	/**
	 * 由 toString 的结果还原，格式不对时返回 null
	 */
	public static ConnectionDevice getConnectionDevice(String info) {
		try {
			JSONObject json = new JSONObject(info);
			String[] v = new String[KEYS.length];
			for (int i = 0; i < KEYS.length; i++) {
				// isNull is true for both a missing key and JSON null, so an object with absent
				// fields still parses and those fields stay null.
				v[i] = json.isNull(KEYS[i]) ? null : json.getString(KEYS[i]);
			}
			ConnectionDevice device = new ConnectionDevice(v[0], v[1], v[2]);
			device.setAlias(v[3]);
			device.setCert(v[4]);
			device.setDeviceID(v[5]);
			return device;
		} catch (JSONException e) {
			// Invalid JSON gives null, so WsecxConfig ends up with no bound device.
			return null;
		}
	}

	@Override
	public String toString() {
		String[] v = {factoryID, connectionID, name, alias, cert, deviceID};
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < KEYS.length; i++) {
				// JSONObject.NULL keeps the key present, so the output always has all six keys and
				// round-trips through isNull.
				json.put(KEYS[i], v[i] == null ? JSONObject.NULL : v[i]);
			}
		} catch (JSONException e) {
			// The exception is rethrown unchecked so that toString does not have to declare it.
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	public void setFactoryID(String factoryID) {
		this.factoryID = factoryID;
	}

	public String getConnectionID() {
		return connectionID;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
