/*
 * Builds an SM2 PKCS#10 request in the same way as WPKCS10RSA, filling the inherited reqInfo,
 * sigAlgId and sigBits. The device's SEQUENCE {X, Y} is read through SM2PublicKeyStructure, and
 * its byte form becomes the key bits of a SubjectPublicKeyInfo tagged id-ecPublicKey, with the SM2
 * curve OID as the parameter. The signature algorithm is SM3withSM2, and the device signs the DER
 * of the request info.
 */
package cn.org.bjca.wsecx.core.pkcs;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.core.SM2PublicKeyStructure;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * SM2 的 PKCS#10 证书请求（SM3withSM2），签名由设备中容器的私钥完成
 */
public class WPKCS10SM2 extends CertificationRequest {

	/** SM2 推荐曲线 sm2p256v1 */
	public static final DERObjectIdentifier SM2_CURVE = new DERObjectIdentifier("1.2.156.10197.1.301");
	/** SM3withSM2 */
	public static final DERObjectIdentifier SM3_WITH_SM2 = new DERObjectIdentifier("1.2.156.10197.1.501");

	/**
	 * @param pubKey        DER 的 SEQUENCE { X, Y }（设备导出的公钥）
	 * @param dn            使用者
	 * @param containerName 签名用的容器
	 * @param keyType       密钥用途，2 签名
	 * @param hashAlg       摘要算法，3 SM3
	 * @param device        签名设备
	 */
	public WPKCS10SM2(byte[] pubKey, String dn, String containerName, int keyType, int hashAlg,
			BJCAWirelessInterface device) throws WSecurityEngineException {
		SubjectPublicKeyInfo pkInfo;
		try {
			// Non-SEQUENCE input or bad content fails the cast or the parse, and the catch below
			// reports it as 1013.
			SM2PublicKeyStructure pub = new SM2PublicKeyStructure((ASN1Sequence) ASN1Object.fromByteArray(pubKey));
			pkInfo = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
					SM2_CURVE), pub.toByteArray());
		} catch (Exception e) {
			throw new WSecurityEngineException(1013, e);
		}
		reqInfo = new CertificationRequestInfo(WPKCS10RSA.subject(dn), pkInfo, new DERSet());
		// Built from the OID alone, so no parameters field is encoded, unlike the explicit NULL
		// that WPKCS10RSA uses.
		sigAlgId = new AlgorithmIdentifier(SM3_WITH_SM2);
		// hashAlg is not checked here; the device receives it as given.
		sigBits = new DERBitString(device.signData(containerName, keyType, hashAlg,
				reqInfo.getDEREncoded(), false));
	}
}
