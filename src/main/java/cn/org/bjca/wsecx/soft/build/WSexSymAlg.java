/*
 * Encrypts and decrypts with TDES (type 1) or SM4 (type 2), in ECB (mode 0) or CBC (mode 1). Both
 * public methods call process, which picks the engine, wraps it for the mode and runs a
 * PKCS#7-padded buffered cipher over the whole input in one pass.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.core.SM4Engine;
import cn.org.bjca.wsecx.soft.core.SM4Parameters;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * TDES 与 SM4，ECB 或 CBC 模式，PKCS#7 填充
 */
class WSexSymAlg implements IWSexSymAlg {

	@Override
	public byte[] encrypt(byte[] inData, byte[] key, int algType, int mode, byte[] iv)
			throws WSecurityEngineException {
		return process(true, inData, key, algType, mode, iv);
	}

	@Override
	public byte[] decrypt(byte[] inData, byte[] key, int algType, int mode, byte[] iv)
			throws WSecurityEngineException {
		return process(false, inData, key, algType, mode, iv);
	}

	private byte[] process(boolean forEncryption, byte[] inData, byte[] key, int algType, int mode,
			byte[] iv) throws WSecurityEngineException {
		BlockCipher engine;
		KeyParameter keyParam;
		if (algType == 1) {
			engine = new DESedeEngine();
			keyParam = new KeyParameter(key);
		} else if (algType == 2) {
			engine = new SM4Engine();
			keyParam = new SM4Parameters(key);
		} else {
			throw new WSecurityEngineException(1024, "没有匹配的对称算法 " + algType);
		}
		CipherParameters params;
		if (mode == 0) {
			params = keyParam;
		} else if (mode == 1) {
			// CBC refuses a null IV with 1020. IV length is not checked here, so a wrong length
			// fails later in init as 1028.
			if (iv == null) {
				throw new WSecurityEngineException(1020, "CBC 模式的初始向量为空");
			}
			engine = new CBCBlockCipher(engine);
			params = new ParametersWithIV(keyParam, iv);
		} else {
			throw new WSecurityEngineException(1024, "没有匹配的对称加密模式 " + mode);
		}
		try {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine);
			cipher.init(forEncryption, params);
			// getOutputSize is an upper bound, so the result is trimmed to the real length. For
			// example, 20 bytes under TDES pad to 24, and decrypting those 24 bytes fills only 20.
			byte[] out = new byte[cipher.getOutputSize(inData.length)];
			int len = cipher.processBytes(inData, 0, inData.length, out, 0);
			len += cipher.doFinal(out, len);
			byte[] ret = new byte[len];
			System.arraycopy(out, 0, ret, 0, len);
			return ret;
		} catch (Exception e) {
			// Wrong key size, bad padding and wrong input length all end here as 1028.
			throw new WSecurityEngineException(1028, e);
		}
	}
}
