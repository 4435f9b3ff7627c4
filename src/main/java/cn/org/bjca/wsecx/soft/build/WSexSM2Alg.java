/*
 * Implements SM2 for the asymmetric interface using the project's SM2Engine and SM3: key pair
 * generation, encryption to a DER ciphertext, decryption, SM3 with SM2 signatures and key import
 * from PKCS#12. Public keys for encrypt, verify and parseP12 must be 65-byte uncompressed points
 * checked by certPublicKey, while sign reads its public key through KeyParamConvert. Each call
 * builds a fresh engine or signer, so the class holds no state.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;
import cn.org.bjca.wsecx.soft.core.SM2Cipher;
import cn.org.bjca.wsecx.soft.core.SM2DigestSigner;
import cn.org.bjca.wsecx.soft.core.SM2Engine;
import cn.org.bjca.wsecx.soft.core.SM2PublicKeyStructure;
import cn.org.bjca.wsecx.soft.core.SM3Digest;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.util.Hashtable;

/**
 * SM2：SM2Engine 加解密（密文为 DER 的 X、Y、杂凑值、密文），SM3withSM2 签名
 */
class WSexSM2Alg implements IWSexAsymmAlg {

	@Override
	public Hashtable<String, byte[]> generateKeyPair() throws WSecurityEngineException {
		ECKeyPairGenerator gen = new ECKeyPairGenerator();
		// Keys are generated on the domain parameters from SM2Engine, the same ones used to
		// rebuild public and private keys below, so every key here lives on one curve.
		gen.init(new ECKeyGenerationParameters(SM2Engine.getECDomainParameters(), new SecureRandom()));
		AsymmetricCipherKeyPair pair = gen.generateKeyPair();
		Hashtable<String, byte[]> ret = new Hashtable<String, byte[]>();
		ret.put("PUBLICKEY", KeyParamConvert.getSM2PubKeyParameters((ECPublicKeyParameters) pair.getPublic()));
		ret.put("PRIVATEKEY", KeyParamConvert.getSM2PriKeyParameters((ECPrivateKeyParameters) pair.getPrivate()));
		return ret;
	}

	@Override
	public byte[] encrypt(byte[] inData, byte[] cert) throws WSecurityEngineException {
		ECPublicKeyParameters pub = certPublicKey(new WSexAlgBuilder().getPubKeyByCert(cert));
		SM2Engine engine = new SM2Engine();
		// Encryption needs only the public key. The engine's output is the ciphertext that decrypt
		// later reads as a DER SEQUENCE.
		engine.init(true, false, null, pub, null);
		try {
			return engine.processBlock(inData, 0, inData.length);
		} catch (Exception e) {
			throw new WSecurityEngineException(1025, e);
		}
	}

	@Override
	public byte[] decrypt(byte[] inData, byte[] priKey) throws WSecurityEngineException {
		ECPrivateKeyParameters pri = privateKey(priKey);
		try {
			// The incoming DER ciphertext is converted by SM2Cipher into the raw layout the engine
			// decrypts. Any parse or decryption failure becomes 1025.
			byte[] raw = new SM2Cipher((ASN1Sequence) ASN1Object.fromByteArray(inData)).toByteArray();
			SM2Engine engine = new SM2Engine();
			engine.init(false, true, pri, null, null);
			return engine.processBlock(raw, 0, raw.length);
		} catch (Exception e) {
			throw new WSecurityEngineException(1025, e);
		}
	}

	@Override
	public byte[] sign(byte[] inData, byte[] priKey, byte[] pubKey) throws WSecurityEngineException {
		ECPublicKeyParameters pub;
		try {
			// Signing also needs the public key, because the signer's digest covers Z, which is
			// derived from it. This key is parsed by KeyParamConvert rather than certPublicKey,
			// and a failure becomes 1013.
			pub = KeyParamConvert.getSM2PubKeyParameters(new ByteArrayInputStream(pubKey));
		} catch (IOException e) {
			throw new WSecurityEngineException(1013, e);
		}
		SM2DigestSigner signer = new SM2DigestSigner(new SM3Digest());
		signer.init(true, true, privateKey(priKey), pub);
		signer.update(inData, 0, inData.length);
		return signer.generateSignature();
	}

	@Override
	public boolean verify(byte[] inData, byte[] signed, byte[] pubKey) throws WSecurityEngineException {
		SM2DigestSigner signer = new SM2DigestSigner(new SM3Digest());
		signer.init(false, false, null, certPublicKey(pubKey));
		// The message goes in through setFormalVal, not update, because verifySignature refuses to
		// run without it.
		signer.setFormalVal(inData);
		// A malformed signature yields false rather than an exception.
		return signer.verifySignature(signed);
	}

	@Override
	public CertKey parseP12(String containerName, int keyUse, byte[] pkcs12, int algType,
			byte[] p12Password) throws WSecurityEngineException {
		Object[] entry = WSexAlgBuilder.loadP12(pkcs12, p12Password);
		// The key must be an EC private key; anything else is refused with 1026.
		if (!(entry[0] instanceof ECPrivateKey)) {
			throw new WSecurityEngineException(1026, "p12 中不是 SM2 私钥");
		}
		byte[] cert = (byte[]) entry[1];
		// The public key comes from the certificate. The private scalar S is paired with SM2's
		// domain parameters below, not with the curve stored in the PKCS#12 key.
		ECPublicKeyParameters pub = certPublicKey(new WSexAlgBuilder().getPubKeyByCert(cert));
		CertKey certKey = new CertKey();
		certKey.setCertType(algType);
		certKey.setKeyUse(keyUse);
		certKey.setPriKey(KeyParamConvert.getSM2PriKeyParameters(new ECPrivateKeyParameters(
				((ECPrivateKey) entry[0]).getS(), SM2Engine.getECDomainParameters())));
		certKey.setPubKey(KeyParamConvert.getSM2PubKeyParameters(pub));
		certKey.setCert(cert);
		return certKey;
	}

	/** 04||X||Y */
	private static ECPublicKeyParameters certPublicKey(byte[] pubKey) throws WSecurityEngineException {
		// Needs exactly 65 bytes: the 0x04 prefix followed by 32-byte X and Y. Null, compressed or
		// other-length input fails with 1013 before parsing.
		if (pubKey == null || pubKey.length != 65 || pubKey[0] != 0x04) {
			throw new WSecurityEngineException(1013, "SM2 公钥格式错误");
		}
		SM2PublicKeyStructure s = new SM2PublicKeyStructure(pubKey);
		return new ECPublicKeyParameters(SM2Engine.getECPointWithXY(s.getX(), s.getY()),
				SM2Engine.getECDomainParameters());
	}

	private static ECPrivateKeyParameters privateKey(byte[] priKey) throws WSecurityEngineException {
		try {
			return KeyParamConvert.getSM2PrivateKeyParameters(new ByteArrayInputStream(priKey));
		} catch (IOException e) {
			throw new WSecurityEngineException(1012, e);
		}
	}
}
