package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;

import java.util.Hashtable;

/**
 * 非对称算法。密钥按 KeyParamConvert 的格式保存：RSA 公钥为模数、指数，私钥为 CRT 各项；
 * SM2 公钥为 X、Y，私钥为 d
 */
public interface IWSexAsymmAlg {

	/** 产生密钥对，键为 "PUBLICKEY" 与 "PRIVATEKEY" */
	public Hashtable<String, byte[]> generateKeyPair() throws WSecurityEngineException;

	/** 用证书（DER）中的公钥加密 */
	public byte[] encrypt(byte[] inData, byte[] cert) throws WSecurityEngineException;

	public byte[] decrypt(byte[] inData, byte[] priKey) throws WSecurityEngineException;

	/** 签名：RSA 为 SHA1withRSA，SM2 为 SM3withSM2（签名值为 DER 的 r、s） */
	public byte[] sign(byte[] inData, byte[] priKey, byte[] pubKey) throws WSecurityEngineException;

	/** @param pubKey 证书中的公钥，见 IWSexAlgBuilder.getPubKeyByCert */
	public boolean verify(byte[] inData, byte[] signed, byte[] pubKey) throws WSecurityEngineException;

	/** 解析 PKCS#12，私钥按本算法的格式返回（未加密） */
	public CertKey parseP12(String containerName, int keyUse, byte[] pkcs12, int algType,
			byte[] p12Password) throws WSecurityEngineException;
}
