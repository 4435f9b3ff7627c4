/*
 * Builds an RSA PKCS#10 request by filling the reqInfo, sigAlgId and sigBits fields inherited from
 * BouncyCastle's CertificationRequest. The device's DER RSAPublicKey is wrapped in a
 * SubjectPublicKeyInfo tagged rsaEncryption, the DN becomes the subject, and the DER encoding of
 * the request info is handed to the device, which signs it with the container's private key.
 * subject is also used by WPKCS10SM2.
 */
package cn.org.bjca.wsecx.core.pkcs;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * RSA 的 PKCS#10 证书请求，签名由设备中容器的私钥完成
 */
public class WPKCS10RSA extends CertificationRequest {

	/**
	 * @param pubKey        DER 的 RSAPublicKey（设备导出的公钥）
	 * @param dn            使用者，如 "CN=张三,O=...,C=CN"
	 * @param containerName 签名用的容器
	 * @param keyType       密钥用途，2 签名
	 * @param hashAlg       摘要算法：1 SHA-1
	 * @param device        签名设备
	 */
	public WPKCS10RSA(byte[] pubKey, String dn, String containerName, int keyType, int hashAlg,
			BJCAWirelessInterface device) throws WSecurityEngineException {
		DERObjectIdentifier sigOid;
		// Only code 1 is accepted. Any other value fails with 1023 before the key is parsed or the
		// device is used.
		switch (hashAlg) {
		case 1:
			sigOid = PKCSObjectIdentifiers.sha1WithRSAEncryption;
			break;
		default:
			throw new WSecurityEngineException(1023, "没有匹配的摘要算法 " + hashAlg);
		}
		SubjectPublicKeyInfo pkInfo;
		try {
			// If the bytes are not a DER SEQUENCE, the cast throws ClassCastException, and the
			// catch below reports it as 1013 along with other parse errors.
			RSAPublicKeyStructure pub = new RSAPublicKeyStructure((ASN1Sequence) ASN1Object.fromByteArray(pubKey));
			pkInfo = new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption,
					DERNull.INSTANCE), pub);
		} catch (Exception e) {
			throw new WSecurityEngineException(1013, e);
		}
		// The empty DERSet encodes a request with no attributes.
		reqInfo = new CertificationRequestInfo(subject(dn), pkInfo, new DERSet());
		sigAlgId = new AlgorithmIdentifier(sigOid, DERNull.INSTANCE);
		// The signature covers the DER of reqInfo, so reqInfo must be complete before this call;
		// changing it afterwards would invalidate sigBits.
		sigBits = new DERBitString(device.signData(containerName, keyType, hashAlg,
				reqInfo.getDEREncoded(), false));
	}

	/**
	 * A null DN gives 1020, and text that X509Name cannot parse gives 1016.
	 */
	static X509Name subject(String dn) throws WSecurityEngineException {
		if (dn == null) {
			throw new WSecurityEngineException(1020, "参数输入为空 dn");
		}
		try {
			return new X509Name(dn);
		} catch (Exception e) {
			throw new WSecurityEngineException(1016, e);
		}
	}
}
