/*
 * A plain record of one key entry that CertKeyBuild serializes. The setters keep the given arrays
 * by reference, and the getters return those same arrays.
 */
package cn.org.bjca.wsecx.soft.bean;

/**
 * 容器中的一条密钥记录：算法类型、密钥用途、私钥（加密保存）、公钥与证书
 */
public class CertKey {

	/** 1 RSA1024，2 SM2，3 RSA2048 */
	private int certType;
	/** 1 加密，2 签名 */
	private int keyUse;
	private byte[] priKey;
	private byte[] pubKey;
	private byte[] cert;

	public int getCertType() {
		return certType;
	}

	public void setCertType(int certType) {
		this.certType = certType;
	}

	public int getKeyUse() {
		return keyUse;
	}

	public void setKeyUse(int keyUse) {
		this.keyUse = keyUse;
	}

	public byte[] getPriKey() {
		return priKey;
	}

	public void setPriKey(byte[] priKey) {
		this.priKey = priKey;
	}

	public byte[] getPubKey() {
		return pubKey;
	}

	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	public byte[] getCert() {
		return cert;
	}

	public void setCert(byte[] cert) {
		this.cert = cert;
	}
}
