package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 软证书设备的算法工厂
 */
public interface IWSexAlgBuilder {

	/** 非对称算法：1 RSA1024，2 SM2，3 RSA2048 */
	public IWSexAsymmAlg buildDissym(int algType) throws WSecurityEngineException;

	/** 对称算法：1 TDES，2 SM4 */
	public IWSexSymAlg buildSym(int algType) throws WSecurityEngineException;

	/** 摘要算法：1 SHA-1 */
	public IWSexDigest buildDigest(int digestType) throws WSecurityEngineException;

	public byte[] genRandomNum(int len) throws WSecurityEngineException;

	/** 证书（DER）能否解析且在有效期内 */
	public boolean isCertSupported(byte[] cert);

	/** 证书项，取值见 BJCAWirelessInfo.CertInfo */
	public Object getCertInfo(byte[] cert, byte infoType) throws WSecurityEngineException;

	/** 证书中的公钥：RSA 为 DER 的 RSAPublicKey，SM2 为 04||X||Y */
	public byte[] getPubKeyByCert(byte[] cert) throws WSecurityEngineException;
}
