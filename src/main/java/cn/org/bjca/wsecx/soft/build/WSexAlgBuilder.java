/*
 * Acts as the soft device's algorithm factory and certificate reader. The build methods map codes
 * to WSexRSAAlg with 1024 or 2048 bits, WSexSM2Alg, WSexSymAlg and WSexDigest; unknown asymmetric
 * or symmetric codes throw 1022 or 1024. The certificate helpers go through parseCert, which turns
 * null into 1020 and any parse failure into 1014, before reading fields from BouncyCastle's
 * X509CertificateStructure. loadP12 uses a JCA PKCS12 KeyStore instead. Random bytes come from one
 * SecureRandom per builder.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInfo.CertInfo;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class WSexAlgBuilder implements IWSexAlgBuilder {

	/** 签名算法标识与名称 */
	private static final Map<String, String> SIG_ALG_NAMES = new HashMap<String, String>();
	static {
		// getCertInfo returns the dotted OID itself for algorithms missing from this map.
		SIG_ALG_NAMES.put("1.2.840.113549.1.1.4", "MD5WITHRSA");
		SIG_ALG_NAMES.put("1.2.840.113549.1.1.5", "SHA1WITHRSA");
		SIG_ALG_NAMES.put("1.2.840.113549.1.1.11", "SHA256WITHRSA");
		SIG_ALG_NAMES.put("1.2.156.10197.1.501", "SM3WITHSM2");
	}

	/** 颁发者项 4..10 与使用者项 13..19 依次对应的名称项 */
	private static final DERObjectIdentifier[] NAME_FIELDS = {X509Name.C, X509Name.O, X509Name.OU,
			X509Name.ST, X509Name.CN, X509Name.L, X509Name.EmailAddress};

	/**
	 * Shared by every genRandomNum call on this builder and seeded by SecureRandom itself.
	 */
	private final SecureRandom random = new SecureRandom();

	@Override
	public IWSexAsymmAlg buildDissym(int algType) throws WSecurityEngineException {
		switch (algType) {
		case 1:
			// Codes 1 and 3 create the same class and differ only in modulus size.
			return new WSexRSAAlg(1024);
		case 2:
			return new WSexSM2Alg();
		case 3:
			return new WSexRSAAlg(2048);
		default:
			throw new WSecurityEngineException(1022, "没有匹配的非对称算法 " + algType);
		}
	}

	@Override
	public IWSexSymAlg buildSym(int algType) throws WSecurityEngineException {
		// Both codes create the same WSexSymAlg; the algorithm is chosen again by the algType
		// passed to encrypt and decrypt.
		if (algType != 1 && algType != 2) {
			throw new WSecurityEngineException(1024, "没有匹配的对称算法 " + algType);
		}
		return new WSexSymAlg();
	}

	@Override
	public IWSexDigest buildDigest(int digestType) throws WSecurityEngineException {
		// The digest type is not checked here; WSexDigest receives it as given.
		return new WSexDigest(digestType);
	}

	@Override
	public byte[] genRandomNum(int len) throws WSecurityEngineException {
		// Zero or negative lengths are rejected with 1020.
		if (len <= 0) {
			throw new WSecurityEngineException(1020, "随机数长度错误 " + len);
		}
		byte[] ret = new byte[len];
		random.nextBytes(ret);
		return ret;
	}

	@Override
	public boolean isCertSupported(byte[] cert) {
		try {
			X509CertificateStructure c = parseCert(cert);
			Date now = new Date();
			// The bounds are inclusive, so a certificate is valid at exactly its start or end
			// instant. A null or unparsable certificate falls into the catch and gives false.
			return !now.before(c.getStartDate().getDate()) && !now.after(c.getEndDate().getDate());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Object getCertInfo(byte[] cert, byte infoType) throws WSecurityEngineException {
		X509CertificateStructure c = parseCert(cert);
		try {
			switch (infoType) {
			case CertInfo.BCA_GET_CERT_VERSION:
				// BouncyCastle reports the version as the encoded value plus one, so a v3
				// certificate gives "3".
				return String.valueOf(c.getVersion());
			case CertInfo.BCA_GET_CERT_SERIAL:
				// The serial is uppercase hex without leading zeros; for example, 255 gives "FF".
				return c.getSerialNumber().getValue().toString(16).toUpperCase();
			case CertInfo.BCA_GET_CERT_SIGNALG:
				String oid = c.getSignatureAlgorithm().getObjectId().getId();
				return SIG_ALG_NAMES.containsKey(oid) ? SIG_ALG_NAMES.get(oid) : oid;
			case CertInfo.BCA_GET_CERT_START_TIME:
				// A new formatter is made on each call, and it formats in the device's default
				// time zone.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getStartDate().getDate());
			case CertInfo.BCA_GET_CERT_END_TIME:
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getEndDate().getDate());
			case CertInfo.BCA_GET_CERT_DER_PUBLIC_KEY:
				// This is the DER of the whole SubjectPublicKeyInfo, including the algorithm
				// identifier, unlike getPubKeyByCert, which returns only the key bits.
				return c.getSubjectPublicKeyInfo().getDEREncoded();
			default:
				// The offset from the start of the range indexes NAME_FIELDS. If the issuer range
				// starts at 4, infoType 8 gives index 4, which is CN; the subject range works the
				// same way from its own start.
				if (infoType >= CertInfo.BCA_GET_CERT_ISSUER_COUNTRY && infoType <= CertInfo.BCA_GET_CERT_ISSUER_EMAIL) {
					return nameField(c.getIssuer(), NAME_FIELDS[infoType - CertInfo.BCA_GET_CERT_ISSUER_COUNTRY]);
				}
				if (infoType >= CertInfo.BCA_GET_CERT_SUBJECT_COUNTRY && infoType <= CertInfo.BCA_GET_CERT_SUBJECT_EMAIL) {
					return nameField(c.getSubject(), NAME_FIELDS[infoType - CertInfo.BCA_GET_CERT_SUBJECT_COUNTRY]);
				}
				throw new WSecurityEngineException(1002, "没有匹配的证书项 " + infoType);
			}
		} catch (IllegalStateException e) {
			throw new WSecurityEngineException(1014, e);
		}
	}

	@Override
	public byte[] getPubKeyByCert(byte[] cert) throws WSecurityEngineException {
		// Returns the bit-string contents only: the DER RSAPublicKey for RSA, or the encoded point
		// for SM2.
		return parseCert(cert).getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
	}

	/** 名称项的值，多个值以逗号相连，没有时为 null */
	private static String nameField(X509Name name, DERObjectIdentifier field) {
		// getValues returns every occurrence, so two OU values A and B come back as "A,B".
		Vector<?> values = name.getValues(field);
		if (values.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() != 0) {
				sb.append(',');
			}
			sb.append(v);
		}
		return sb.toString();
	}

	static X509CertificateStructure parseCert(byte[] cert) throws WSecurityEngineException {
		if (cert == null) {
			throw new WSecurityEngineException(1020, "证书为空");
		}
		try {
			// Any failure, including DER that is not a certificate, is reported as 1014.
			return X509CertificateStructure.getInstance(ASN1Object.fromByteArray(cert));
		} catch (Exception e) {
			throw new WSecurityEngineException(1014, e);
		}
	}

	/**
	 * 读取 PKCS#12 中第一个私钥与其证书
	 */
	static Object[] loadP12(byte[] pkcs12, byte[] password) throws WSecurityEngineException {
		try {
			// Password bytes are decoded as UTF-8, and a null password stays null for both the
			// store and the key.
			char[] pwd = password == null ? null : new String(password, "UTF-8").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(pkcs12), pwd);
			Enumeration<String> aliases = ks.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				// The first key entry in alias enumeration order wins, and certificate-only
				// entries are skipped. The result is {PrivateKey, certificate DER}.
				if (ks.isKeyEntry(alias)) {
					PrivateKey key = (PrivateKey) ks.getKey(alias, pwd);
					Certificate cert = ks.getCertificate(alias);
					return new Object[] {key, cert.getEncoded()};
				}
			}
		} catch (Exception e) {
			// Any failure, including a wrong password or bad PKCS#12 data, is reported as 1026.
			throw new WSecurityEngineException(1026, e);
		}
		// Reached only when the store has no key entry.
		throw new WSecurityEngineException(1026, "p12 中没有私钥");
	}
}
