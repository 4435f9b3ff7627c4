/*
 * Provides byte-array helpers: areEqual delegates to java.util.Arrays.equals, which treats two
 * nulls as equal. byteArrayConcat copies its arguments in order, so [1,2] and [3] give [1,2,3].
 */
package cn.org.bjca.wsecx.outter.util;

public class Arrays {

	public static boolean areEqual(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}

	/** 按顺序拼接各数组 */
	public static byte[] byteArrayConcat(byte[]... arrays) {
		// The first pass sums the lengths to size the result, and the second copies. A null
		// element throws NullPointerException.
		int len = 0;
		for (byte[] a : arrays) {
			len += a.length;
		}
		byte[] ret = new byte[len];
		int off = 0;
		for (byte[] a : arrays) {
			System.arraycopy(a, 0, ret, off, a.length);
			off += a.length;
		}
		return ret;
	}
}
