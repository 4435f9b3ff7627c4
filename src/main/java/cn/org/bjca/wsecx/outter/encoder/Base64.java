/*
 * Wraps BouncyCastle's Base64. decode returns null for null or malformed input instead of
 * throwing, and callers such as decodeCert check for that null.
 */
package cn.org.bjca.wsecx.outter.encoder;

/**
 * Base64 编解码
 */
public class Base64 {

	public static String encode(byte[] data) {
		return new String(org.bouncycastle.util.encoders.Base64.encode(data));
	}

	/**
	 * @return 解码结果，不是合法的 Base64 时为 null
	 */
	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}
		try {
			return org.bouncycastle.util.encoders.Base64.decode(data);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
