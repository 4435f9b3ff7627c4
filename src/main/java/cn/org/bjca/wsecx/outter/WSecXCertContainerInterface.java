/*
 * Manages keys and certificates in a container: it generates key pairs, imports certificates, key
 * pairs and PKCS#12 files, and exports public keys and PKCS#10 requests. The algType codes match
 * those in IWSexAlgBuilder.buildDissym.
 */
package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 证书容器接口
 */
public interface WSecXCertContainerInterface {

	/** 在容器中产生密钥对，algType：1 RSA1024，2 SM2，3 RSA2048 */
	public int generateKeyPair(String containerName, int algType) throws WSecurityEngineException;

	/** 向当前容器导入证书（DER） */
	public int importCertificate(byte[] cert, int keyType) throws WSecurityEngineException;

	public int importEncryptionKeyPair(byte[] encryptedWrapKey, byte[] pubKey,
			byte[] encryptedPriKey, int algType) throws WSecurityEngineException;

	/**
	 * keyType uses the codes from WSecXAppInterface: 1 for encryption, 2 for signing.
	 */
	public int importP12(byte[] pkcs12, byte[] p12Password, int keyType) throws WSecurityEngineException;

	/** Base64 编码的公钥 */
	public String exportPubKey(String containerName, int keyType) throws WSecurityEngineException;

	/** Base64 编码的 PKCS#10 证书请求 */
	public String genP10CertRequest(String containerName, String dn, int algType)
			throws WSecurityEngineException;
}
