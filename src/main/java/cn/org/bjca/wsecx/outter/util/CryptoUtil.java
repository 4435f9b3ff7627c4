/*
 * Derives a 24-byte TDES key by hashing the UTF-8 password with SHA-256 and keeping the first 24
 * of the 32 bytes. There is no salt or iteration, so the same password always gives the same key.
 */
package cn.org.bjca.wsecx.outter.util;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class CryptoUtil {

	/**
	 * 由口令导出 24 字节的 TDES 密钥：口令 UTF-8 编码的 SHA-256 摘要的前 24 字节
	 */
	public static byte[] generateKey(char[] password) {
		byte[] in;
		try {
			in = new String(password).getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform.
			throw new IllegalStateException(e);
		}
		SHA256Digest digest = new SHA256Digest();
		digest.update(in, 0, in.length);
		byte[] hash = new byte[32];
		digest.doFinal(hash, 0);
		byte[] key = new byte[24];
		System.arraycopy(hash, 0, key, 0, 24);
		return key;
	}
}
