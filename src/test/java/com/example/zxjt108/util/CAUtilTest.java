/*
 * Exercises CAUtil over the soft security engine. The device is initialised with two PINs, logged
 * in and given an RSA certificate, then found, bound and stored as JSON. The test checks that the
 * binding is restored when no device is passed, and that CAUtil reads the holder's name, ID and
 * device ID. It also checks that a signature verifies against the issued certificate and that
 * logging out through the engine clears CAUtil's login state.
 */
package com.example.zxjt108.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import cn.org.bjca.wsecx.WSecurityEngineTest;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;
import cn.org.bjca.wsecx.soft.SoftWirelessImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CAUtilTest {

	/** RSA container with an issued cert; the package connects the bound device; CAUtil reads the cert's name and ID. */
	@Test
	public void certificateNameIdSignatureAndBinding() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		CAUtil ca = new CAUtil();
		ca.init(ctx, WSecurityEngineManager.SOFT);
		IWSecurityEngine engine = ca.getWSecurityEngine();
		// initDevice reports success as 1 while login reports it as 0, so each result is checked
		// against its own value.
		assertEquals(1, engine.loadWSecXDevicePinInterface().initDevice(null, "admin123", "1111", 9));
		assertEquals(0, ca.login("1111"));
		byte[] cert = WSecurityEngineTest.enrol(engine, "rsa1", 1);

		// binder lists the soft engine's devices; the first one is this device, identified by
		// Build.SERIAL.
		ConnectionDevice found = WSecurityEngineManager.binder(ctx, WSecurityEngineManager.SOFT, false).get(0);
		assertEquals(Build.SERIAL, found.getConnectionID());
		WSecurityEngineManager.init(ctx, WSecurityEngineManager.SOFT, found);
		ConnectionDevice bound = ca.getBinderDevice();
		// The bound device's toString is JSON holding the factory ID, the alias and the Base64
		// certificate.
		JSONObject stored = new JSONObject(bound.toString());
		assertEquals(WSecurityEngineManager.SOFT, stored.getString("factoryID"));
		assertEquals("rsa1", stored.getString("alias"));
		assertEquals(Base64.encode(cert), stored.getString("cert"));
		// without a device the stored binding is connected again
		assertEquals(bound.toString(), WSecurityEnginePackage.init(ctx, WSecurityEngineManager.SOFT, null).toString());

		assertEquals("张三", ca.getDeviceShowName());
		assertEquals(WSecurityEngineTest.ID_NO, ca.getID());
		assertEquals(Build.SERIAL, ca.getDeviceId());
		assertEquals("SHA1WITHRSA", engine.loadWSecXAppInterface().getCertInfo(Base64.encode(cert), 3));
		assertEquals("Test CA", engine.loadWSecXAppInterface().getCertInfo(Base64.encode(cert), 8));

		byte[] data = "交易数据".getBytes("UTF-8");
		// signData returns Base64, which is decoded so it can be verified against the raw
		// certificate bytes.
		byte[] sig = Base64.decode(engine.loadWSecXAppInterface().signData(data, 2, false));
		SoftWirelessImpl device = new SoftWirelessImpl();
		device.setEnv(ctx);
		assertTrue(device.verifySignedData(cert, data, sig, 1, false));

		// isLogin follows the engine's state, so a logout made on the engine directly is seen
		// through CAUtil.
		assertTrue(ca.isLogin());
		assertTrue(engine.logout());
		assertFalse(ca.isLogin());
	}
}
