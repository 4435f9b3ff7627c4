/*
 * Hashes one whole byte array with a digest chosen by type code. Only code 1 (SHA-1) exists, and
 * any other code fails with 1023. doFinal resets the digest, so one instance can hash again.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

class WSexDigest implements IWSexDigest {

	private final Digest digest;

	WSexDigest(int digestType) throws WSecurityEngineException {
		switch (digestType) {
		case 1:
			digest = new SHA1Digest();
			break;
		default:
			throw new WSecurityEngineException(1023, "没有匹配的摘要算法 " + digestType);
		}
	}

	@Override
	public byte[] hash(byte[] data) {
		byte[] out = new byte[digest.getDigestSize()];
		digest.update(data, 0, data.length);
		digest.doFinal(out, 0);
		return out;
	}
}
