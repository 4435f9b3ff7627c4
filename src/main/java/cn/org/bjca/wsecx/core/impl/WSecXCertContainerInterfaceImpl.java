/*
 * Wraps the device interface with session and argument checks for key-pair generation, certificate
 * and encryption-key import, public-key export and PKCS#10 request building. generateKeyPair,
 * importCertificate, importEncryptionKeyPair and genP10CertRequest first require the shared
 * ContainerConfig to report a logged-in state, then validate arguments and forward to the device.
 * A successful generateKeyPair stores the container name in the config. importCertificate and
 * importEncryptionKeyPair later read that alias instead of taking a name, so the alias must be set
 * first. genP10CertRequest reuses exportPubKey and passes the decoded key to an RSA or SM2 request
 * builder.
 */
package cn.org.bjca.wsecx.core.impl;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import cn.org.bjca.wsecx.core.pkcs.WPKCS10RSA;
import cn.org.bjca.wsecx.core.pkcs.WPKCS10SM2;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXCertContainerInterface;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.outter.util.Strings;

import java.io.IOException;

/**
 * 证书容器相关
 * <p>
 */
public class WSecXCertContainerInterfaceImpl implements
		WSecXCertContainerInterface {
	/**
	 * Device interface that every operation forwards to; the engine passes the same instance to
	 * the other interface implementations.
	 */
	private BJCAWirelessInterface bacaInterface;

	/**
	 * Shared session state: the login flag read by most methods and the container alias written by
	 * generateKeyPair.
	 */
	private ContainerConfig config;

	public WSecXCertContainerInterfaceImpl(BJCAWirelessInterface bacaInterface,
			ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.WSecXCertContainerInterface#generateKeyPair
	 * (java .lang.String, int)
	 */
	@Override
	public int generateKeyPair(String containerName, int algType)
			throws WSecurityEngineException {

		// Login is checked before the arguments, so a logged-out caller gets 1001 even when the
		// arguments are also invalid.
		if (!config.isLogin()) {
			throw new WSecurityEngineException(
					1001, "请重新pin码登录");
		}

		if (containerName == null) {
			throw new WSecurityEngineException(1020,
					"参数输入为空 containerName" + containerName);
		}

		if (Strings.invaildText(containerName)) {
			throw new WSecurityEngineException(1020,
					"参数输入containerName 非法" + containerName);
		}

		// Only algorithm codes 1, 2 and 3 pass; any other value yields 1022 before the device is
		// called.
		if (algType != 1
				&& algType != 2
				&& algType != 3) {
			throw new WSecurityEngineException(
					1022, "没有匹配的参数algType "
							+ algType);
		}

		int isOK = bacaInterface.generateKeyPair(containerName, algType);
		// The alias is recorded only when the device returns 1; any other result leaves the
		// previously selected container in place.
		if (isOK == 1) {
			config.setContainerAlias(containerName);
		}

		return isOK;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.WSecXCertContainerInterface#importCertificate
	 * (byte[], int)
	 */
	@Override
	public int importCertificate(byte[] cert, int keyType)
			throws WSecurityEngineException {

		if (!config.isLogin()) {
			throw new WSecurityEngineException(
					1001, "请重新pin码登录");
		}

		if (cert == null) {
			throw new WSecurityEngineException(1020,
					"importCertificate参数输入为空 cert" + cert);
		}

		if (keyType != 1
				&& keyType != 2) {
			throw new WSecurityEngineException(
					1003,
					"importCertificate没有匹配的参数keyType " + keyType);
		}

		// The target container is the stored alias, not a parameter, so the certificate goes into
		// whatever container was last recorded; a null alias is passed through as is.
		return bacaInterface.importCertificate(config.getContainerAlias(),
				keyType, cert);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.org.bjca.wsecx.outter.WSecXCertContainerInterface#importEncryptionKeyPair
	 * (byte[], byte[], byte[], int)
	 */
	@Override
	public int importEncryptionKeyPair(byte[] encryptedWrapKey, byte[] pubKey,
			byte[] encryptedPriKey, int algType)
			throws WSecurityEngineException {

		if (!config.isLogin()) {
			throw new WSecurityEngineException(
					1001, "请重新pin码登录");
		}

		if (pubKey == null) {
			throw new WSecurityEngineException(1020,
					"importEncryptionKeyPair参数输入为空 pubKey");

		}
		if (encryptedPriKey == null) {
			throw new WSecurityEngineException(1020,
					"importEncryptionKeyPair参数输入为空 encryptedPriKey");
		}

		if (encryptedWrapKey == null) {
			throw new WSecurityEngineException(1020,
					"importEncryptionKeyPair参数输入为空 encryptedWrapKey");
		}

		if (algType != 1
				&& algType != 2
				&& algType != 3) {
			throw new WSecurityEngineException(
					1022, "没有匹配的参数algType "
							+ algType);
		}
		// Unlike importCertificate, this method refuses to run without a selected container and
		// reports 1016.
		String strContainerName = config.getContainerAlias();
		if (strContainerName == null) {
			throw new WSecurityEngineException(1016,
					"没有选择合适的容器名 " + strContainerName);
		}


        return bacaInterface.importEncryptionKeyPair(strContainerName,
				encryptedWrapKey, pubKey, encryptedPriKey, algType);

    }

	@Override
	public int importP12(byte[] pkcs12, byte[] p12Password, int keyType)
			throws WSecurityEngineException {

		throw new  WSecurityEngineException(1999, "importP12 未实现 ");
	}

	@Override
	public String exportPubKey(String containerName, int keyType)
			throws WSecurityEngineException {
		// Accepts keyType 1 or 2 only, and does not consult the login flag.
		if (keyType != 1
				&& keyType != 2) {
			throw new WSecurityEngineException(
					1003,
					"没有匹配的参数keyType " + keyType);
		}
        String name = containerName;
        // A null name falls back to the stored alias; for example, after generateKeyPair("c1", 1)
        // returned 1, exportPubKey(null, 2) reads from "c1".
        if(containerName == null){
            name = config.getContainerAlias();
		}

		if(name ==null) {
            throw new WSecurityEngineException(1021, "getCert 没有查找到公钥容器别名 ");
        }
		byte[] byRet = bacaInterface.exportPubKey(name, keyType);
		// Raw key bytes are Base64-encoded; a null from the device is returned as null, which
		// genP10CertRequest turns into 1013.
		return byRet != null ? Base64.encode(byRet) : null;
	}

	@Override
	public String genP10CertRequest(String containerName, String dn, int algType)
			throws WSecurityEngineException {

		if (!config.isLogin()) {
			throw new WSecurityEngineException(
					1001, "请重新pin码登录");
		}
		// Always exports keyType 2. The builders below receive the original containerName
		// argument, which may be null, not the alias that exportPubKey fell back to.
		String strPub = exportPubKey(containerName, 2);
        if(strPub ==null){
            throw new WSecurityEngineException(1013,"公钥参数错误");
        }
		// Decodes the string just produced by exportPubKey back to raw bytes for the request
		// builder.
		byte[] pubKey = Base64.decode(strPub);
        if (pubKey == null){
            throw new WSecurityEngineException(1013, "公钥参数base64解析错误");
        }
		CertificationRequest result = null;
		// 选择算法
		if (algType == 1) {
			// algType 1 and 3 build the same RSA request with arguments 2 and 1; algType 2 builds
			// an SM2 request with 2 and 3; anything else yields 1022.
			result = new WPKCS10RSA(pubKey, dn,
					containerName, 2,
					1, bacaInterface);

		} else if (algType == 2) {
			result = new WPKCS10SM2(pubKey, dn, containerName,
					2,
					3, bacaInterface);
		} else if (algType == 3) {
			result = new WPKCS10RSA(pubKey, dn,
					containerName, 2,
					1, bacaInterface);

		} else {
			throw new WSecurityEngineException(
					1022, "不匹配的algType" + algType);

		}
		byte[] ret = null;
		try {
			// getEncoded serialises the request's ASN.1 structure; an IOException is reported as
			// 1016.
			ret = result.getEncoded();
		} catch (IOException e) {
            throw new WSecurityEngineException(1016, "产生p10编码失败");
		}

		if (ret == null) {
            throw new WSecurityEngineException(1016, "产生p10失败");
        }
		return Base64.encode(ret);
	}
}
