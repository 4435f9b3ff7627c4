/*
 * Implements the certificate operations on top of the device interface and the ContainerConfig
 * passed to the constructor; the engine shares that config. Certificates travel as Base64 strings,
 * and decodeCert turns them into DER for WSexAlgBuilder or BouncyCastle's X.509 structures.
 * getCert and signData find the container through the config alias, and signData also needs the
 * config's login flag. Failures become numbered WSecurityEngineException codes: 1003 for a bad
 * keyType, 1038 for no alias, 1020 for null or bad arguments, and 1014 for a certificate that
 * cannot be parsed.
 */
package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * 证书应用接口：证书、证书项、扩展项与签名
 */
public class WSecXAppInterfaceImpl implements WSecXAppInterface {

	private BJCAWirelessInterface bacaInterface;

	private ContainerConfig config;

	public WSecXAppInterfaceImpl(BJCAWirelessInterface bacaInterface, ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	@Override
	public String getCert(String containerName, int keyType) throws WSecurityEngineException {
		if (keyType != 1 && keyType != 2) {
			throw new WSecurityEngineException(1003, "没有匹配的参数keyType " + keyType);
		}
		// An explicit container name wins, and null falls back to the current alias.
		String name = containerName != null ? containerName : config.getContainerAlias();
		if (name == null) {
			throw new WSecurityEngineException(1038, "getCert 没有查找到证书容器别名");
		}
		byte[] cert = bacaInterface.exportCertificate(name, keyType);
		// A null from the device, meaning the container has no certificate, is passed back as null
		// rather than thrown.
		return cert != null ? Base64.encode(cert) : null;
	}

	@Override
	public Object getCertInfo(String cert, int infoType) throws WSecurityEngineException {
		// The int is narrowed to byte, so values outside -128..127 wrap around; for example, 300
		// becomes 44.
		return new WSexAlgBuilder().getCertInfo(decodeCert(cert), (byte) infoType);
	}

	@Override
	public byte[] getExtCertInfo(String cert, String oid) throws WSecurityEngineException {
		if (oid == null) {
			throw new WSecurityEngineException(1020, "getExtCertInfo 参数输入为空 oid");
		}
		byte[] der = decodeCert(cert);
		X509Extensions exts;
		try {
			// Any parse failure, including DER that is not a certificate, becomes 1014.
			// getExtensions is null when the certificate has no extensions block.
			exts = X509CertificateStructure.getInstance(ASN1Object.fromByteArray(der)).getTBSCertificate().getExtensions();
		} catch (Exception e) {
			throw new WSecurityEngineException(1014, e);
		}
		X509Extension ext;
		try {
			// If the constructor rejects the OID text, its IllegalArgumentException is reported as
			// 1020, the same code as a null oid.
			ext = exts == null ? null : exts.getExtension(new DERObjectIdentifier(oid));
		} catch (IllegalArgumentException e) {
			throw new WSecurityEngineException(1020, e);
		}
		if (ext == null) {
			return null;
		}
		// getValue is the extension's OCTET STRING, and getOctets gives the encoded extension
		// value inside it.
		byte[] value = ext.getValue().getOctets();
		// 扩展值为字符串时返回字符串的 UTF-8 编码，否则返回扩展值本身
		try {
			ASN1Object inner = ASN1Object.fromByteArray(value);
			if (inner instanceof DERString) {
				return ((DERString) inner).getString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			// 不是 DER 编码
		}
		// Reached when the value is not DER or is DER of a non-string type, so callers get the raw
		// encoded bytes.
		return value;
	}

	@Override
	public String signData(byte[] sourceData, int keyType, boolean needData) throws WSecurityEngineException {
		// The login check comes before the argument checks, so a caller who is not logged in gets
		// 1001 even when sourceData is null.
		if (!config.isLogin()) {
			throw new WSecurityEngineException(1001, "请重新pin码登录");
		}
		if (sourceData == null) {
			throw new WSecurityEngineException(1020, "signData 参数输入为空 sourceData");
		}
		if (keyType != 1 && keyType != 2) {
			throw new WSecurityEngineException(1003, "没有匹配的参数keyType " + keyType);
		}
		String name = config.getContainerAlias();
		if (name == null) {
			throw new WSecurityEngineException(1038, "signData 没有查找到证书容器别名");
		}
		// The third argument is fixed at 1, the hash code that WPKCS10RSA maps to SHA-1 in the
		// same position of signData.
		byte[] signed = bacaInterface.signData(name, keyType, 1, sourceData, needData);
		return signed != null ? Base64.encode(signed) : null;
	}

	private static byte[] decodeCert(String cert) throws WSecurityEngineException {
		if (cert == null) {
			throw new WSecurityEngineException(1020, "参数输入为空 cert");
		}
		// Base64.decode returns null instead of throwing on malformed input, hence this null
		// check.
		byte[] der = Base64.decode(cert);
		if (der == null) {
			throw new WSecurityEngineException(1014, "证书 base64 解析错误");
		}
		return der;
	}
}
