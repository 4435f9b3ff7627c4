package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 对称算法，PKCS#7 填充
 */
public interface IWSexSymAlg {

	/**
	 * @param algType 1 TDES，2 SM4
	 * @param mode    0 ECB，1 CBC
	 * @param iv      CBC 的初始向量，长度等于分组长度
	 */
	public byte[] encrypt(byte[] inData, byte[] key, int algType, int mode, byte[] iv)
			throws WSecurityEngineException;

	public byte[] decrypt(byte[] inData, byte[] key, int algType, int mode, byte[] iv)
			throws WSecurityEngineException;
}
