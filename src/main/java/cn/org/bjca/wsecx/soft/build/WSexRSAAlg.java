/*
 * Implements RSA for the asymmetric interface on Bouncy Castle: key pair generation, PKCS#1 v1.5
 * encryption and decryption, SHA-1 RSA signatures and key import from PKCS#12. Keys cross the
 * interface as bytes encoded by KeyParamConvert, while public keys for encrypt and verify are
 * parsed as DER RSAPublicKey. Each call builds its own cipher or signer, so calls share nothing
 * but the generation key size.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Hashtable;

/**
 * RSA：PKCS#1 v1.5 加解密，SHA1withRSA 签名
 */
class WSexRSAAlg implements IWSexAsymmAlg {

	/**
	 * Modulus length in bits, read only by generateKeyPair.
	 */
	private final int keySize;

	WSexRSAAlg(int keySize) {
		this.keySize = keySize;
	}

	@Override
	public Hashtable<String, byte[]> generateKeyPair() throws WSecurityEngineException {
		RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
		// Uses public exponent 65537 and a certainty of 80 for the prime tests. A higher certainty
		// runs more test rounds and makes generation slower.
		gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), keySize, 80));
		AsymmetricCipherKeyPair pair = gen.generateKeyPair();
		Hashtable<String, byte[]> ret = new Hashtable<String, byte[]>();
		ret.put("PUBLICKEY", KeyParamConvert.getRSAKeyParameters((RSAKeyParameters) pair.getPublic()));
		ret.put("PRIVATEKEY", KeyParamConvert.getRSAPrivateCrtKeyParameters((RSAPrivateCrtKeyParameters) pair.getPrivate()));
		return ret;
	}

	@Override
	public byte[] encrypt(byte[] inData, byte[] cert) throws WSecurityEngineException {
		// The certificate is reduced to public key bytes, which are parsed as a DER RSAPublicKey.
		// A parse failure becomes 1013.
		RSAKeyParameters pub = certPublicKey(new WSexAlgBuilder().getPubKeyByCert(cert));
		return process(true, pub, inData);
	}

	@Override
	public byte[] decrypt(byte[] inData, byte[] priKey) throws WSecurityEngineException {
		return process(false, privateKey(priKey), inData);
	}

	@Override
	public byte[] sign(byte[] inData, byte[] priKey, byte[] pubKey) throws WSecurityEngineException {
		RSADigestSigner signer = new RSADigestSigner(new SHA1Digest());
		// The signer hashes the data with SHA-1, wraps the hash in a DigestInfo and applies the
		// private key. A failure in the final step maps to 1015.
		signer.init(true, privateKey(priKey));
		signer.update(inData, 0, inData.length);
		try {
			return signer.generateSignature();
		} catch (Exception e) {
			throw new WSecurityEngineException(1015, e);
		}
	}

	@Override
	public boolean verify(byte[] inData, byte[] signed, byte[] pubKey) throws WSecurityEngineException {
		RSADigestSigner signer = new RSADigestSigner(new SHA1Digest());
		signer.init(false, certPublicKey(pubKey));
		signer.update(inData, 0, inData.length);
		// A signature that does not match returns false instead of throwing. Only a malformed
		// public key raises 1013.
		return signer.verifySignature(signed);
	}

	@Override
	public CertKey parseP12(String containerName, int keyUse, byte[] pkcs12, int algType,
			byte[] p12Password) throws WSecurityEngineException {
		Object[] entry = WSexAlgBuilder.loadP12(pkcs12, p12Password);
		// loadP12 returns the private key first and the certificate bytes second. A non-RSA key is
		// refused with 1026 before any cast.
		if (!(entry[0] instanceof RSAPrivateCrtKey)) {
			throw new WSecurityEngineException(1026, "p12 中不是 RSA 私钥");
		}
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) entry[0];
		CertKey certKey = new CertKey();
		certKey.setCertType(algType);
		certKey.setKeyUse(keyUse);
		certKey.setPriKey(KeyParamConvert.getRSAPrivateCrtKeyParameters(new RSAPrivateCrtKeyParameters(
				k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(),
				k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient())));
		// The public key is rebuilt from the private key's modulus and public exponent, not read
		// from the certificate.
		certKey.setPubKey(KeyParamConvert.getRSAKeyParameters(new RSAKeyParameters(false, k.getModulus(),
				k.getPublicExponent())));
		certKey.setCert((byte[]) entry[1]);
		return certKey;
	}

	private static byte[] process(boolean forEncryption, RSAKeyParameters key, byte[] inData)
			throws WSecurityEngineException {
		// PKCS#1 v1.5 padding needs at least 11 spare bytes on encryption. For example, a 1024-bit
		// key (128-byte modulus) takes at most 117 input bytes, and the output is always one
		// modulus-sized block.
		AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
		cipher.init(forEncryption, key);
		try {
			return cipher.processBlock(inData, 0, inData.length);
		} catch (DataLengthException e) {
			throw new WSecurityEngineException(1011, e);
		} catch (Exception e) {
			throw new WSecurityEngineException(1025, e);
		}
	}

	/** DER 的 RSAPublicKey */
	private static RSAKeyParameters certPublicKey(byte[] pubKey) throws WSecurityEngineException {
		try {
			RSAPublicKeyStructure s = new RSAPublicKeyStructure((ASN1Sequence) ASN1Object.fromByteArray(pubKey));
			return new RSAKeyParameters(false, s.getModulus(), s.getPublicExponent());
		} catch (Exception e) {
			throw new WSecurityEngineException(1013, e);
		}
	}

	private static RSAPrivateCrtKeyParameters privateKey(byte[] priKey) throws WSecurityEngineException {
		try {
			// Private key bytes are parsed by KeyParamConvert from a stream. Only an IOException
			// is turned into 1012; runtime errors pass through unchanged.
			return KeyParamConvert.getRSAPrivateCrtKeyParameters(new ByteArrayInputStream(priKey));
		} catch (IOException e) {
			throw new WSecurityEngineException(1012, e);
		}
	}
}
