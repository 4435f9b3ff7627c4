package cn.org.bjca.wsecx.interfaces;

import android.content.Context;

import java.util.Vector;

/**
 * 客户端和无线钥匙硬件SDK 交互接口
 */
public interface BJCAWirelessInterface {

	/*
	 * 绑定的硬件设备类型
	 * 
	 * OTG:USB接口， BLE：蓝牙接口, SD:SD卡接口 SOFT： 软件证书
	 */
	public static final int UNKNOW = -1;
	/**
	 * Device types are plain ints. UNKNOW (-1) lies outside the valid range of 1 to 4.
	 */
	public static final int OTG = 1;
	public static final int BLE = 2;
	public static final int SD = 3;
	public static final int SOFT = 4;

	/*
	 * 密钥长度划分：
	 * 
	 * RSA算法 RSA_1024: 赋值1 RSA_2048 ：赋值3 SM2算法 SM2_256 ： 赋值2
	 */

	public static final int RSA_1024 = 1;
	/**
	 * These codes do not follow key size: SM2_256 is 2 and RSA_2048 is 3. Do not compare them
	 * numerically or treat them as ordered by strength.
	 */
	public static final int RSA_2048 = 3;
	public static final int SM2_256 = 2;

	/*
	 * 操作结果返回值 1、SUCESS：操作成功 2、FAIL：操作失败
	 */
	public static final int SUCESS = 1;
	/**
	 * SUCESS is 1 and FAIL is -1, but LOGIN_SUCESS is 0. A login result must be tested against
	 * LOGIN_SUCESS, not SUCESS.
	 */
	public static final int FAIL = -1;
	/*
	 * 移动硬件设备登录返回值
	 * 
	 * 1、LOGIN_SUCESS ：表示登录成功
	 */
	public static final int LOGIN_SUCESS = 0;

	/*
	 * 摘要算法 0、MD5:表示消息摘要算法MD5 1、SHA_1:表示消息摘要算法SHA_1 2、SHA_256:表示消息摘要算法SHA_256
	 * 3、SM3: 表示消息摘要算法sm3
	 */
	public static final int MD5 = 0;
	/**
	 * Digest codes start at 0, unlike the device, key and symmetric groups here, which start at 1.
	 */
	public static final int SHA_1 = 1;
	public static final int SHA_256 = 2;
	public static final int SM3 = 3;
	
	/*
	 * 密钥使用类型
	 * 
	 * 1、KEY_ENCRYPT:表示加解密密钥对 2、KEY_SIGN:表示签名密钥对
	 */
	public static final int KEY_ENCRYPT = 1;
	public static final int KEY_SIGN = 2;

	/*
	 * 对称算法参数常量 1、TDES: 表示对称加密算法TDES 2、SM4: 表示对称加密算法sm4
	 * 
	 * 对称加密工作模式 0、ECB :表示对称加密工作模式为ECB模式 1、CBC :表示对称加密工作模式为CBC模式
	 */

	public static final int TDES = 1;
	public static final int SM4 = 2;
	/**
	 * Algorithm and mode values overlap: TDES and CBC are both 1. An int alone cannot tell which
	 * kind of constant it holds, so pass each one in its own parameter.
	 */
	public static final int ECB = 0;
	public static final int CBC = 1;

	/*
	 * 
	 * 初始化设备
	 * 
	 * @parame: 用户口令(userPin) 管理员口令(adminPin) 设备简介(devInfo): 设备名称
	 * 
	 * @return int
	 */
	public int initDevice(String userPin, String adminPin, String devInfo,
			int signMethod);

	/*
	 * 获取文件列表中的所有文件信息
	 * 
	 */
	public Vector<String> getFileList();

	/*
	 * 
	 * 创建文件
	 * 
	 * @parame: 文件名称fileName, 文件内容fileContent
	 * 
	 * @return int
	 */

	public int writeFile(String fileName, byte[] fileContent);

	/*
	 * 
	 * 读取文件
	 * 
	 * @parame: 文件名称fileName
	 * 
	 * @return byte[] ：文件内容
	 */
	public byte[] readFile(String fileName);

	/*
	 * 
	 * 删除文件
	 * 
	 * @parame 文件名称fileName
	 * 
	 * @return int
	 */
	public int deleteFile(String fileName);

	/*
	 * 
	 * 获取容器列表中的所有容器
	 * 
	 */
	public Vector<String> getContainerList();

	/*
	 * 
	 * 删除容器
	 * 
	 * @parame 容器名称containerName
	 * 
	 * @return int
	 */
	public int deleteContainer(String containerName);

	/*
	 * 
	 * 创建环境
	 * 
	 * @parame 上下文引用context
	 * 
	 * @return int
	 */
	public int setEnv(Context context) throws WSecurityEngineException;

	/**
	 * 
	 * 数据签名
	 * 
	 * @param: [容器名称container,签名算法sigAlg,证书标识alias,待签名数据sourceData,是否包含源文needData]
	 * @return byte[]
	 */
	public byte[] signData(String container, int sigAlg, int alias,
			byte[] sourceData, boolean needData)
			throws WSecurityEngineException;

	/**
	 * 
	 * 验证签名
	 * 
	 * @param: [签名后的数据sourceData,源文originalData,证书certData,签名算法sigAlg,是否包含源文needData]
	 * @return boolean
	 */
	public boolean verifySignedData(byte[] sourceData, byte[] originalData,
			byte[] certData, int sigAlg, boolean needData)
			throws WSecurityEngineException;

	/*
	 * 
	 * 导入加密密钥对
	 * 
	 * @parame 容器名称：containerName,加密公钥:encryPubkey,加密私钥:encryPrikey,加密证书:encryCert,密钥类型：keyType
	 * 
	 * @return int
	 */
	public int importEncryptionKeyPair(String containerName, byte[] encryPubkey,
			byte[] encryPrikey, byte[] encryCert, int keyType);

	/**
	 * 
	 * pubKeyEncryption
	 * 
	 * @param: [容器名称containerName,加密的密钥类型别名encryKeyAlias,待加密数据sourceData]
	 * @return byte[]
	 */
	public byte[] pubKeyEncryption(String containerName, int encryKeyAlias,
			byte[] sourceData) throws WSecurityEngineException;

	/**
	 * 
	 * priKeyDecryption
	 * 
	 * @param: [容器名称containerName,加密的密钥类型别名encryKeyAlias,待解密数据sourceData]
	 * @return byte[]
	 */
	public byte[] priKeyDecryption(String containerName, int encryKeyAlias,
			byte[] sourceData) throws WSecurityEngineException;

	/**
	 * 公钥加密
	 * 
	 * @param certData
	 *            公钥
	 * @param sourceData
	 *            待加密数据
	 * @return 密文
	 * @throws WSecurityEngineException
	 */
	public byte[] pubKeyEncryption(byte[] certData, byte[] sourceData)
			throws WSecurityEngineException;

	public byte[] symEncrypt(byte[] symmKey, byte[] ivStr, int symmAlg,
			int stuff, byte[] sourceData) throws WSecurityEngineException;

	/**
	 * The parameter list mirrors symEncrypt. Decryption needs the same key, IV, algorithm and mode
	 * that were used to encrypt.
	 */
	public byte[] symDecrypt(byte[] symmKey, byte[] ivStr, int symmAlg,
			int stuff, byte[] sourceData) throws WSecurityEngineException;

	/*
	 * 
	 * 读取设备信息
	 * 
	 * @param InfoType : 信息类型，取值见 BJCAWirelessInfo.DeviceInfo
	 * 
	 * @return String 返回的字符串信息
	 */
	public String getDeviceInfo(int InfoType);

	/*
	 * 
	 * 口令解锁
	 * 
	 * @parame adminPIN: 管理员口令 userPIN：用户新的口令
	 * 
	 * @return int
	 */
	public int unLockDevice(String adminPIN, String userPIN);

	/*
	 * 修改用户PIN码
	 * 
	 * @param：旧的PIN码 新的PIN码
	 * 
	 * @return int
	 */
	public int modifyUserPin(String oldPIN, String newPIN);

	/*
	 * 修改管理员PIN码
	 * 
	 * @param：旧的PIN码 新的PIN码
	 * 
	 * @return int
	 */
	public int modifyAdminPin(String oldAdminPin, String newAdminPin);

	/*
	 * 
	 * 登录
	 * 
	 * @param: PIN码pin
	 * 
	 * @return int LOGIN_SUCESS 表示登录成功
	 */
	public int login(String pin);

	/**
	 * 设备登出
	 * 
	 * @result 设备状态为已登录返回true；已登出返回false
	 */
	public boolean logout();

	/*
	 * 
	 * 导入PKCS12证书
	 * 
	 * @return int
	 */
	public int importP12(String containerName, int keyType, byte[] p12cert,
			byte[] p12Pwd) throws WSecurityEngineException;

	/**
	 * 
	 * 导出公钥
	 * 
	 * @param: [容器名称container,密钥类型keyAlg]
	 * @return byte[]
	 */
	public byte[] exportPubKey(String container, int keyAlg)
			throws WSecurityEngineException;

	public byte[] exportCertificate(String container, int keyAlg)
			throws WSecurityEngineException;

	/*
	 * 
	 * 导入证书
	 * 
	 * @parame: 容器名称containerName
	 * 
	 * @return int
	 */
	public int importCertificate(String containerName, int cert,
			byte[] c);

	/*
	 * 
	 * 生成密钥对
	 * 
	 * @parame: 容器名称containerName, 密钥类型keyType
	 * 
	 * @return int
	 */
	public int generateKeyPair(String containerName, int keyType)
			throws WSecurityEngineException;

	/*
	 * 环境销毁
	 */
	public boolean finalizeEnv();

	/*
	 * 获取硬件随机数
	 * 
	 * @返回： byte[] 随机数
	 */
	public byte[] genRandom(int length) throws WSecurityEngineException;

}
