package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 证书应用接口
 */
public interface WSecXAppInterface {

	/**
	 * 导出证书
	 *
	 * @param containerName 容器名，为 null 时用当前容器
	 * @param keyType       1 加密证书，2 签名证书
	 * @return Base64 编码的证书，容器中没有证书时为 null
	 */
	public String getCert(String containerName, int keyType) throws WSecurityEngineException;

	/**
	 * 证书项，取值见 BJCAWirelessInfo.CertInfo
	 *
	 * @param cert Base64 编码的证书
	 */
	public Object getCertInfo(String cert, int infoType) throws WSecurityEngineException;

	/**
	 * 证书扩展项
	 *
	 * @param cert Base64 编码的证书
	 * @param oid  扩展项标识，如 1.2.86.11.7.8
	 * @return 扩展项内容，没有时为 null
	 */
	public byte[] getExtCertInfo(String cert, String oid) throws WSecurityEngineException;

	/**
	 * 用当前容器的私钥签名
	 *
	 * @param sourceData 原文
	 * @param keyType    1 加密密钥，2 签名密钥
	 * @param needData   是否包含原文
	 * @return Base64 编码的签名值
	 */
	public String signData(byte[] sourceData, int keyType, boolean needData) throws WSecurityEngineException;
}
