package com.example.zxjt108.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 21: stored user values, text files on external storage and the card state. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	@Test
	public void keepsUserValuesAndTextFiles() {
		Application app = RuntimeEnvironment.getApplication();
		assertNull(SharedUtil.getCookie(app));
		assertFalse(SharedUtil.getInstallFlag(app));
		SharedUtil.setCookie(app, "JSESSIONID=1");
		SharedUtil.setUserIdNo(app, "11010519491231002X");
		SharedUtil.setInstallFlag(app);
		assertEquals("JSESSIONID=1", SharedUtil.getCookie(app));
		assertEquals("11010519491231002X", SharedUtil.getUserIdNo(app));
		assertTrue(SharedUtil.getInstallFlag(app));

		DataManager data = DataManager.instantiate();
		assertEquals("", data.getData("none.txt"));
		data.putData("history.txt", "甲\n乙");
		assertEquals("甲乙", data.getData("history.txt"));
		data.putData("history.txt", "丙");
		assertEquals("丙", data.getData("history.txt"));
	}

	@Test
	public void tellsWhetherTheCardIsMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SDCardUtil.hasSdcard());
		assertEquals(Environment.getExternalStorageDirectory().toString(), SDCardUtil.getSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SDCardUtil.hasSdcard());
	}
}
