/*
 * Checks DataManager's text-file storage and SDCardUtil's card state; Robolectric's
 * ShadowEnvironment sets the external storage state.
 */
package com.example.zxjt108.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Text files on external storage and the card state. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	@Test
	public void keepsTextFiles() {
		DataManager data = DataManager.instantiate();
		// A file that does not exist reads as an empty string, not null.
		assertEquals("", data.getData("none.txt"));
		data.putData("history.txt", "甲\n乙");
		assertEquals("甲\n乙", data.getData("history.txt"));
		// Writing again replaces the whole content; it does not append.
		data.putData("history.txt", "丙");
		assertEquals("丙", data.getData("history.txt"));
	}

	@Test
	public void tellsWhetherTheCardIsMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SDCardUtil.hasSdcard());
		assertEquals(Environment.getExternalStorageDirectory().toString(), SDCardUtil.getSDPath());
		// With the state set to removed, the card is reported as absent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SDCardUtil.hasSdcard());
	}
}
