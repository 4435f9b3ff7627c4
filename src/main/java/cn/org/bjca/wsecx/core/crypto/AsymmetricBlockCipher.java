package cn.org.bjca.wsecx.core.crypto;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * BouncyCastle 非对称分组密码接口的扩展：SM2 签名验签与加解密需要同时给出私钥、公钥与摘要
 */
public interface AsymmetricBlockCipher extends org.bouncycastle.crypto.AsymmetricBlockCipher {

	/**
	 * @param forSign true 时签名或加密，false 时验签或解密
	 * @param usePri  用私钥还是公钥
	 * @param pri     私钥
	 * @param pub     公钥
	 * @param digest  用于取摘要
	 */
	public void init(boolean forSign, boolean usePri, ECPrivateKeyParameters pri,
			ECPublicKeyParameters pub, Digest digest);
}
