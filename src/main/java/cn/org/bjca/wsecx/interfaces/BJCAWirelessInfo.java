/*
 * Groups three sets of integer codes shared across the wireless key SDK: error codes of the kind
 * WSecurityEngineException embeds in its messages, device-info selectors for getDeviceInfo, and
 * certificate field selectors. Because they are interface fields, every constant is implicitly
 * public, static and final, so callers read them directly without implementing anything.
 */
package cn.org.bjca.wsecx.interfaces;

public interface BJCAWirelessInfo {
	/**
	 * Codes run 1001 through 1039 with no gaps, then jump to 1998 and 1999 at the top of the
	 * range.
	 */
	public static interface ErrorInfo {
		
		/**
		 * Base value, not an error itself; every code in this group is greater than it.
		 */
		public static final int ERROR_INFO_BEGIN = 1000; //错误信息启始值
		public static final int UNLOGIN = 1001; //请先登录移动介质
		public static final int UNFOUND_ALG_ERROR = 1002; //无法识别的算法或参数
		public static final int KEY_TYPE_ERROR = 1003; //密钥类型错误
		public static final int CERT_INVAILD = 1004; //证书无效
		public static final int CERT_SAVE_EXCEPTION = 1005; //证书保存异常
		public static final int KEY_PIN_INVOILD = 1006; //PIN码无效
		public static final int KEY_PIN_UNMATCH = 1007; //PIN码不匹配
		public static final int KEY_UNINIT = 1008; //设备未初始化
		public static final int KEY_PIN_LOCKED = 1009; //PIN码已经锁定
		public static final int ENV_UNINIT = 1010; //环境未初始化
		public static final int DATA_LENGTH_ERROR = 1011; //输入数据过长
		public static final int PRIVATEKEY_FORMAT_ERROR = 1012; //私钥格式错误
		public static final int PUBLICKEY_FORMAT_ERROR = 1013; //公钥格式错误
		public static final int CERT_FORMAT_ERROR = 1014; //证书格式错误
		public static final int SIGN_CRYPT_ERROR = 1015; //签名／加密／解密错误
		public static final int PKCS10_REQUEST_ERROR = 1016; //P10请求文件错误
		public static final int IOSTORE_ERROR = 1017; //系统IO错误
		public static final int INSTANCE_BJCA_WIRELESS_INTERFACE_ERROR = 1018; //初始化运行环境异常
		public static final int DEVICE_INFO_ERROR = 1019; //设备信息错误
		public static final int INPUT_PARAM_NULL_INVAILD = 1020; //输入参数不可为空
		public static final int UNMATCH_ALIAS = 1021; //别名不匹配
		public static final int NONSYMM_TYPE_ERROR = 1022; //非对称算法类型错误
		public static final int DIGEST_ALG_TYPE_ERROR = 1023; //摘要算法类型错误
		public static final int SYMMALG_TYPE_ERROR = 1024; //对称算法类型错误
		public static final int NONSYMM_CIPHER_INVALID = 1025; //非对称算法加密失败
		public static final int P12_FILE_INVALID = 1026; //p12格式不正确
		public static final int SIGN_VERIFY_INVALID = 1027; //签名校验不通过
		public static final int SYMM_CIPHER_INVALID = 1028; //对称算法加解密失败
		public static final int ENV_SYSTEM_EXCEPTION = 1029; //系统异常
		public static final int ENV_HARDWARE_EXCEPTION = 1030; //硬件异常
		public static final int ENV_SET_EXCEPTION = 1031; //设置发生异常
		public static final int KEY_SPACE_EXCEPTION = 1032; //容器空间已满 不能再造密钥对
		public static final int BLE_NO_BOOT = 1033; //蓝牙钥匙尚未启动, 不能连接
		public static final int BLE_FORBIDDEN = 1034; //蓝牙钥匙被禁用, 不能连接
		public static final int DEVICE_UNFOUND = 1035; //设备不存在
		public static final int DEVICE_UNBINDER = 1036; //设备未被绑定
		public static final int DEVICE_BINDER_FAIL = 1037; //设备绑定不成功
		public static final int ALIAS_CERT_UNFOUND = 1038; //根容器或证书标识不存在
		public static final int PKCS7_SIGN_ERROR = 1039; //p7签名不正确
		/**
		 * WSecurityEngineException.getError replaces an errorID of -1 with this code and prefixes
		 * the message, so new WSecurityEngineException("disk") carries the message
		 * 1998:移动介质容器出现非法异常:disk and getErrorID still returns -1.
		 */
		public static final int HARD_UNKNOW_EXCEPTION = 1998; //硬件异常返回信息
		public static final int UNIMPL_METHOD = 1999; //暂未实现的功能
		
	}
	
	/**
	 * Selectors for the InfoType argument of BJCAWirelessInterface.getDeviceInfo, whose doc
	 * comment points here. The usable selectors are 0x01 to 0x06, and DEVICE_INFO_END, 0x07, sits
	 * one past the last, so the test type >= DEVICE_TYPE && type < DEVICE_INFO_END covers all of
	 * them.
	 */
	public static interface DeviceInfo {
		//设备信息 信息类型
		 public static final int DEVICE_TYPE = 0x01;			//设备类型
	     public static final int DEVICE_PROVIDER_INFO = 0x02;	//设备提供商信息
	     public static final int DEVICEID = 0x03;				//设备唯一标识
	     public static final int DEVICE_SPACE = 0x04;			//设备存储空间
	     public static final int DEVICE_PASSWORD_TIMES = 0x05;	//设备密码重试次数
	     public static final int DEVICE_VID_PID = 0x06;		//设备vid_pid
	     public static final int DEVICE_INFO_END = 0x07;		//设备信息结束
	}
	
	/**
	 * Field selectors typed as byte, all between 1 and 20. Issuer and subject attributes form
	 * parallel blocks offset by 9: issuer 4–10 and subject 13–19, so BCA_GET_CERT_ISSUER_NAME (8)
	 * + 9 gives BCA_GET_CERT_SUBJECT_NAME (17). The validity times, 11 and 12, sit between the
	 * blocks.
	 */
	public static interface CertInfo {
		//X.509证书解析
		public static final byte BCA_GET_CERT_VERSION     	 = 1;
		public static final byte BCA_GET_CERT_SERIAL      	 = 2;
		public static final byte BCA_GET_CERT_SIGNALG     	 = 3;
		public static final byte BCA_GET_CERT_ISSUER_COUNTRY = 4;
		public static final byte BCA_GET_CERT_ISSUER_ORGAN   = 5;
		public static final byte BCA_GET_CERT_ISSUER_PART 	 = 6;
		public static final byte BCA_GET_CERT_ISSUER_STATE   = 7;
		public static final byte BCA_GET_CERT_ISSUER_NAME    = 8;
		public static final byte BCA_GET_CERT_ISSUER_CITY    = 9;
		public static final byte BCA_GET_CERT_ISSUER_EMAIL   = 10;
		public static final byte BCA_GET_CERT_START_TIME     = 11;
		public static final byte BCA_GET_CERT_END_TIME       = 12;
		public static final byte BCA_GET_CERT_SUBJECT_COUNTRY = 13;
		public static final byte BCA_GET_CERT_SUBJECT_ORGAN   = 14;
		public static final byte BCA_GET_CERT_SUBJECT_PART 	  = 15;
		public static final byte BCA_GET_CERT_SUBJECT_STATE   = 16;
		public static final byte BCA_GET_CERT_SUBJECT_NAME    = 17;
		public static final byte BCA_GET_CERT_SUBJECT_CITY    = 18;
		public static final byte BCA_GET_CERT_SUBJECT_EMAIL   = 19;
		/**
		 * Highest selector, one above the subject block that ends at 19.
		 */
		public static final byte BCA_GET_CERT_DER_PUBLIC_KEY	= 20;
	}
}
