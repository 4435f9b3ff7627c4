/*
 * Holds the bound device from loadWsecxConfig; it is null when nothing is saved or the saved text
 * does not parse.
 */
package cn.org.bjca.wsecx.outter.res;

/**
 * 已保存的引擎配置：绑定的设备
 */
public class WsecxConfig {

	private ConnectionDevice binderDevice;

	public WsecxConfig(ConnectionDevice binderDevice) {
		this.binderDevice = binderDevice;
	}
}
