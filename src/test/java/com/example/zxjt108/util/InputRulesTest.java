/*
 * Plain JVM checks of IdCardUtil.IDCardValidate, Tools.checkPhone and Utility.isChinese; they need
 * no Android runtime, so no runner is set.
 */
package com.example.zxjt108.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules TellGetActivity checks before sending a code or logging in. */
public class InputRulesTest {

	@Test
	public void idNumberNeedsLengthDigitsAndAValidBirthDate() throws Exception {
		// An empty string means valid and each failure returns its own message; 1990 is not a leap
		// year, so 29 February fails the date check.
		assertEquals("", IdCardUtil.IDCardValidate("11010519491231002X"));
		assertEquals("身份证生日无效", IdCardUtil.IDCardValidate("440304199002291234"));
		assertEquals("身份证生日不在有效范围", IdCardUtil.IDCardValidate("440304289901011234"));
		assertEquals("身份证号码长度应该为18位", IdCardUtil.IDCardValidate("11010519491231002"));
		assertEquals("身份证号码除最后一位外，都应为数字", IdCardUtil.IDCardValidate("1101051949123100AX"));
	}

	@Test
	public void phoneIsElevenDigitsAndChineseIsFound() {
		assertTrue(Tools.checkPhone("13812345678"));
		// Ten digits fail, and so does eleven digits starting with 2.
		assertFalse(Tools.checkPhone("1381234567"));
		assertFalse(Tools.checkPhone("23812345678"));

		assertFalse(Utility.isChinese("11010519491231002X"));
		// A single full-width digit makes the string count as Chinese.
		assertTrue(Utility.isChinese("1101051949123100２X"));
		assertTrue(Utility.isChinese("110105中"));
	}
}
