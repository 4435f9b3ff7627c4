/*
 * Implements the wireless security interface entirely in software on Android, keeping key pairs,
 * certificates, PIN digests and data files in stores reached through the container, user, PIN-lock
 * and data managers. setEnv must run first, since it assigns the context and every collaborator;
 * many methods check context and return or throw an error code when it is null. login hashes the
 * user PIN, compares it with the stored digest and, on success, sets isLogin and keeps the PIN.
 * Key generation, certificate and P12 import, private-key decryption, signing and file deletion
 * refuse to run until then. Private keys are stored only after symmetric encryption with a key
 * derived from the device serial and a fixed IV, and are decrypted the same way before use.
 */
package cn.org.bjca.wsecx.soft;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInfo.CertInfo;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInfo.DeviceInfo;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.util.CryptoUtil;
import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.bean.CertKeyBuild;
import cn.org.bjca.wsecx.soft.build.IWSexAlgBuilder;
import cn.org.bjca.wsecx.soft.build.IWSexAsymmAlg;
import cn.org.bjca.wsecx.soft.build.IWSexSymAlg;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;
import cn.org.bjca.wsecx.soft.cert.CertContainerManager;
import cn.org.bjca.wsecx.soft.cert.ICertContainer;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;
import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.user.DataManager;
import cn.org.bjca.wsecx.soft.user.IDataManager;
import cn.org.bjca.wsecx.soft.user.IKeyPinManager;
import cn.org.bjca.wsecx.soft.user.IUserManager;
import cn.org.bjca.wsecx.soft.user.KeyPinManager;
import cn.org.bjca.wsecx.soft.user.UserManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class SoftWirelessImpl implements BJCAWirelessInterface {

	/**
	 * Reported as the vendor and product ID for DEVICE_VID_PID queries in getDeviceInfo.
	 */
	private static final String PIDVID = "0000_0000"; 
	
	/**
	 * Device serial captured in setEnv; getEncodePin derives the private-key encryption key from
	 * it, so stored keys depend on this value.
	 */
	private String deviceID;
	private Context context;
	/**
	 * Set by a correct user PIN in login and cleared by logout, finalizeEnv, initDevice and a
	 * failed login; gates the key-use operations.
	 */
	private boolean isLogin = false;
	/**
	 * PIN from the last successful login, passed to getEncodePin whenever a private key is
	 * encrypted or decrypted.
	 */
	private String pin;
	/**
	 * Factory for symmetric, asymmetric and digest algorithms; it is null until setEnv, so
	 * genRandom and signature verification also need setEnv first.
	 */
	private IWSexAlgBuilder build = null;
	private ICertContainer certManager = null;
	private IUserManager userManager = null;
	private IKeyPinManager keyPinManager = null;
	private IDataManager dataManager = null;
	
	@Override
	public int setEnv(Context context) throws WSecurityEngineException {
		this.context = context ;
		deviceID = Build.SERIAL;
		build = new WSexAlgBuilder();
		certManager = new CertContainerManager(this.context);
		userManager = new UserManager(this.context);
		keyPinManager = new KeyPinManager(context);
		dataManager = new DataManager(context);
		
		// Returns 1 as its success code; this method produces no other code.
		return 1;
	}

	@Override
	public boolean finalizeEnv() {
		// Only login state and context are cleared; the managers stay assigned, but
		// context-checked methods now fail as they would before setEnv.
		isLogin = false;
		this.context = null;
		return true;
	}

	@Override
	public int generateKeyPair(String containerName, int algType)
			throws WSecurityEngineException {
		
		// Returns code 1001 rather than throwing when no user is logged in, unlike
		// priKeyDecryption and signData.
		if(!isLogin){
			return 1001;
		}
		try {
			
			IWSexAsymmAlg disym = build.buildDissym(algType);
			Hashtable<String, byte[]> keyPair = disym.generateKeyPair();
			
			CertKey certKey = new CertKey();
			certKey.setCertType(algType);
			certKey.setKeyUse(2);
			byte[] byPub = keyPair.get("PUBLICKEY");
			byte[] byPri = keyPair.get("PRIVATEKEY");
			//加密
			byte[] sy = symEncrypt(getEncodePin(pin), byPri, 1, 1, this.getCBC_IV(1, 0, 8));
			certKey.setPriKey(sy);
			certKey.setPubKey(byPub);
			// Stores the encoded CertKey, holding the encrypted private key and the plain public
			// key, under containerName; true maps to 1 and false to -1.
			boolean bRet = certManager.saveContainer(containerName, CertKeyBuild.getByteCert(certKey), null);
			return bRet ? 1 : -1;
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}
	}
	
	@Override
	public Vector<String> getContainerList() {
		Log.e("getContainerList=1=", ""+certManager);
		// With no context, as before setEnv or after finalizeEnv, an empty list is returned
		// without touching the store.
		if(context == null ) return new Vector<String>();
		
		Log.e("getContainerList==", ""+certManager);
		if(certManager != null)
		{
			HashMap<String, Integer> res = certManager.getKeyList();
			// Names come from the key set of a HashMap, so their order is not defined.
			return new Vector<String>(res.keySet());
		}
		
		return new Vector<String>();
	}

	@Override
	public String getDeviceInfo(int infoType) {
		String sInfo = null;
		// Before setEnv or after finalizeEnv a fixed not-initialised message is returned whatever
		// infoType is.
		if(context == null) 
		{
			sInfo = "系统未初始化 ";
		}else
		{
			// Unknown infoType values fall through the switch and return this placeholder.
			sInfo = "no match";
			switch (infoType) {
			case DeviceInfo.DEVICE_TYPE:
				sInfo = "SOFT";
				break;
			case DeviceInfo.DEVICE_PROVIDER_INFO:
				sInfo = "BJCASOFT_MATCH";
				break;
			case DeviceInfo.DEVICEID:
				sInfo = Build.SERIAL;
				break;
			case DeviceInfo.DEVICE_SPACE:
				sInfo = "10";
				break;
			case DeviceInfo.DEVICE_PASSWORD_TIMES:
				
				// Reports the counter kept by keyPinManager, which login sets back to 0 on
				// success.
				sInfo = keyPinManager.getLockNO()+"";
				break;
				
			case DeviceInfo.DEVICE_VID_PID:
				sInfo = PIDVID;
				break;
			default:
				break;
			}
		}
		
		return sInfo;
	}

	@Override
	public boolean logout() {
		
		isLogin = false;
		return true;
	}

	@Override
	public byte[] pubKeyEncryption(String containerName, int keyType,
			byte[] inData) throws WSecurityEngineException {
		
		throw new WSecurityEngineException(1999, "pubKeyEncryption no impl");
	}

	@Override
	public byte[] symEncrypt(byte[] key, byte[] inData, int algType, int mode, byte[] iv) throws WSecurityEngineException {
		if(context == null) throw new WSecurityEngineException(1010, "symEncrypt error");
		
		// Both key and data must be non-null; algType picks the cipher from build, while mode and
		// iv are passed through unchanged.
		if(key == null || inData == null) {
			throw new WSecurityEngineException(1020, "input param is null"+key);
		}
		
		IWSexSymAlg sym = build.buildSym(algType);
		
		return sym.encrypt(inData, key,algType, mode, iv);
	}

	@Override
	public byte[] symDecrypt(byte[] key, byte[] inData, int algType, int padding, byte[] iv) throws WSecurityEngineException {
		if(context == null) throw new WSecurityEngineException(1008, "symDecrypt error");
		
		if(key == null || inData == null) {
			throw new WSecurityEngineException(1020, "input param is null"+key);
		}
		
		// Mirrors symEncrypt; the fourth argument reaches decrypt as padding, and the private-key
		// paths pass 1 here just as they pass mode 1 when encrypting.
		IWSexSymAlg sym = build.buildSym(algType);
		
		return sym.decrypt(inData, key,algType, padding, iv);
	}

	@Override
	public byte[] genRandom(int randomLen) throws WSecurityEngineException {
		return build.genRandomNum(randomLen);
	}

	@Override
	public byte[] exportCertificate(String containerName, int keyType) throws WSecurityEngineException {
		if(context == null) throw new WSecurityEngineException(1008, "exportCertificate error");
		
		// Only key types 1 and 2 are accepted; any other value throws 1003 before the store is
		// read.
		if(keyType != 2
				&& keyType != 1){
			throw new WSecurityEngineException(1003, "no keyuse match type");
		}
		 byte[] cert = null;
		try {
			DBData bc = certManager.getCert(containerName, keyType);
			// A container with no entry for keyType is not an error here: the method returns null.
			if(bc != null){
				CertKey ct = CertKeyBuild.getCert(bc.getData());
			
				cert = ct.getCert();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}

		return cert;
	}

	@Override
	public byte[] exportPubKey(String containerName, int keyType)
			throws WSecurityEngineException {
		if(context == null) throw new WSecurityEngineException(1008, "exportPubKey context error");
		
		if(keyType != 2
				&& keyType != 1){
			throw new WSecurityEngineException(1003, "exportPubKey keyType error");
		}
		
		try {
			byte[] cert = null;
			DBData bc = certManager.getCert(containerName, keyType);
			if(bc != null){
				
				CertKey cc = CertKeyBuild.getCert(bc.getData());
				byte[] dpub = cc.getPubKey();
				ByteArrayInputStream bin = new ByteArrayInputStream(dpub);
				// The stored public key is parsed into RSA modulus and exponent and re-encoded as
				// a DER RSAPublicKey structure; null is returned when no entry exists.
				RSAKeyParameters RSApubKey = KeyParamConvert.getRSAKeyParameters(bin);
				RSAPublicKeyStructure pubkey = new RSAPublicKeyStructure(RSApubKey.getModulus(),RSApubKey.getExponent());
				cert = pubkey.getEncoded();
			}
			
			return cert;
		} catch (Exception e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}
	}

	@Override
	public int importCertificate(String containerName, int keyType, byte[] cert) {
		if(!isLogin){
			return 1001;
		}
		
		if(keyType != 2
				&& keyType != 1){
			return 1003;
		}
		
		// The certificate is checked by build before saving; rejection gives 1004, and a false or
		// failing save gives 1005.
		if(!build.isCertSupported(cert))return 1004;
		
		boolean bRet = false;
		try {
			bRet = certManager.saveCertificate(containerName, keyType,cert);
			if(!bRet){
				return 1005;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1005;
		}
		return 1;
	}

	@Override
	public byte[] pubKeyEncryption(byte[] cert, byte[] inData)
			throws WSecurityEngineException {
		int algType = -1;
		String  m_algOid = (String)build.getCertInfo(cert, CertInfo.BCA_GET_CERT_SIGNALG);
		// Selection looks only for the substring RSA or rsa in the signature algorithm text;
		// anything else selects type 2.
		if( m_algOid.indexOf("RSA") != -1 || m_algOid.indexOf("rsa") != -1){
			algType = 1;
		}else{
			algType = 2;
		}
	
		IWSexAsymmAlg disym = build.buildDissym(algType);
		return disym.encrypt(inData, cert);
	}

	@Override
	public byte[] priKeyDecryption(String containerName, int keyType,
			byte[] encryptedData) throws WSecurityEngineException {
		if(!isLogin){
			throw new WSecurityEngineException(1001, "priKeyDecryption login error");
		}
		
	
		 if(keyType != 2
					&& keyType != 1){
			 
				throw new WSecurityEngineException(1003, "no keyuse match type");
			}

			 try {
				// A missing entry throws 1005; an IOException while reading or decoding becomes
				// 1017.
				DBData bc = certManager.getCert(containerName, keyType);
				if(bc == null) {
					throw new WSecurityEngineException(1005, "没有找到匹配的证书：" + containerName + "=keyType="+keyType);
				}
				
				CertKey cCert = CertKeyBuild.getCert(bc.getData());
		
				 // The asymmetric algorithm comes from the type recorded when the key was
				 // generated or imported, not from the keyType argument.
				 int algType = cCert.getCertType();
				 byte[] rsaPri = this.symDecrypt(this.getEncodePin(pin), cCert.getPriKey(), 1, 1, this.getCBC_IV(1, 0, 8));
				 
				 IWSexAsymmAlg disym = build.buildDissym(algType);
					return disym.decrypt(encryptedData, rsaPri);
			} catch (IOException e) {
				throw new WSecurityEngineException(1017, e);
			}
			
	}

	@Override
	public byte[] signData(String containerName, int keyType, int hashType,
			byte[] inData, boolean isHash) throws WSecurityEngineException {
		
		if(!isLogin){
			throw new WSecurityEngineException(1001, "signData login error");
		}
		 
		int algType = -1;
		try {
			// Same lookup and key decryption as priKeyDecryption, except that an IOException is
			// reported as 1027.
			DBData byCert = certManager.getCert(containerName, keyType);
			
			if(byCert == null) {
				throw new WSecurityEngineException(1005, "没有找到匹配的证书：" + containerName + "=keyType="+keyType);
			}
			CertKey cCert = CertKeyBuild.getCert(byCert.getData());
			byte[] rsaPrivKey = cCert.getPriKey();
			byte[] rsaPri = this.symDecrypt(this.getEncodePin(pin), rsaPrivKey, 1, 1, getCBC_IV(1, 0, 8));
			
			algType = cCert.getCertType();
			
 
			IWSexAsymmAlg disym = build.buildDissym(algType);
			return disym.sign(inData, rsaPri, cCert.getPubKey());
		} catch (IOException e) {
			throw new WSecurityEngineException(1027, e);
		} catch (WSecurityEngineException e) {
			throw e;
		}
	}

	@Override
	public boolean verifySignedData(byte[] cert, byte[] inData,
			byte[] signedValue, int hashType, boolean isHash) {
		boolean flag = false;
		try {
			byte[] dPubK = build.getPubKeyByCert(cert);
			String alg = (String)build.getCertInfo(cert, CertInfo.BCA_GET_CERT_SIGNALG);
			int algType  = 0;
			// without a known algorithm name the certificate is treated as RSA
			if(alg == null || alg.indexOf("RSA") != -1 || alg.indexOf("rsa")!= -1){
				algType = 1;
			}else{
				algType = 2;
			}
			IWSexAsymmAlg disSym = build.buildDissym(algType);
			flag = disSym.verify(inData, signedValue, dPubK);
		} catch (WSecurityEngineException e) {
			// Any engine error during parsing or verification yields false rather than an
			// exception.
			flag = false;
		}
		return flag;
	}

	@Override
	public int initDevice(String superPin, String adminPin, String userPin,
			int retryNum) {
		if(context == null) return 1010;
		
		// The user PIN must be 4 to 16 characters; this is checked before any store is reset, so a
		// rejected PIN leaves existing data in place.
		if (userPin == null || userPin.length() < 4 || userPin.length() > 16) {
			return 1006;
		}
		// Clears certificates, the lock counter, stored PINs and data files before new PIN digests
		// are written.
		certManager.resetCertsRecord();
		keyPinManager.resetLockNo();
		userManager.resetLoginPin();
		dataManager.resetData();
		
	 	// Null super or admin PINs are replaced by built-in defaults.
	 	if(superPin == null) superPin = "bjcaSuper";
	 	if(adminPin == null) adminPin = "bjcaAdmin";
		
		 // PINs are stored as digest type 1 of their default-charset bytes; login and the modify
		 // methods hash the same way, so the digest type must stay the same in all of them.
		 byte[] enPin = build.buildDigest(1).hash(superPin.getBytes());
		 userManager.setLoginPin(enPin, IUserManager.SuperType);
	
		 enPin = build.buildDigest(1).hash(adminPin.getBytes());
		 
		 userManager.setLoginPin(enPin, IUserManager.AdminType);
		 enPin = build.buildDigest(1).hash(userPin.getBytes());
		 userManager.setLoginPin(enPin, IUserManager.UserType);
		 
		 // Re-initialising ends the session; the caller must log in with the new user PIN.
		 isLogin = false;
		return 1;
	}

	@Override
	public int modifyUserPin(String oldUserPin, String newUserPin) {
		if(context == null) return 1010;
		
		if (newUserPin == null || oldUserPin == null || newUserPin.length() < 4|| newUserPin.length() > 16) {
			return 1006;
		}

		// login verifies the old PIN and, on success, leaves the session logged in; its result is
		// returned as is, so 0 means changed and other values are login's error or retry codes.
		int logVal = login(oldUserPin);
		
		if (logVal == 0) {
			byte[] enPin = build.buildDigest(1).hash(newUserPin.getBytes());
			userManager.setLoginPin(enPin, IUserManager.UserType);
		}

		return logVal;
	}

	@Override
	public int modifyAdminPin(String oldAdminPin, String newAdminPin) {
		if(context == null) return 1010;
		
		// Stays -1 when the old admin PIN does not match, giving 0 on success, -1 on mismatch and
		// 1006 for a null argument.
		int logVal = -1;
		if (oldAdminPin != null && newAdminPin != null) {
			byte[] enPin = build.buildDigest(1).hash(oldAdminPin.getBytes());
			boolean is = userManager.pinLogin(enPin, IUserManager.AdminType);
			if (is) {
				enPin = build.buildDigest(1).hash(newAdminPin.getBytes());
				userManager.setLoginPin(enPin, IUserManager.AdminType);
				logVal = 0; 
			}
		}else
		{
			return 1006;
		}
		
		return logVal;
	}

	@Override
	public int unLockDevice(String adminPin, String userPin) {
		if(context == null) return 1010;
		
		if (adminPin == null) return 1006;
		
		// A wrong admin PIN returns 1007 and changes nothing.
		if(!userManager.pinLogin(build.buildDigest(1).hash(adminPin.getBytes()), IUserManager.AdminType)){
			return 1007;
		}
		
		  // Clears the failed-attempt lock and replaces the user PIN digest without logging in.
		  keyPinManager.resetLockNo();
		  byte[] enPin = build.buildDigest(1).hash(userPin.getBytes());
		  userManager.setLoginPin(enPin, IUserManager.UserType);
	

		return 1;
	}

	@Override
	public int importEncryptionKeyPair(String containerName,
			byte[] encryptedWrapKey, byte[] pubKey, byte[] encryptedPriKey,
			int algType) {
		
		throw new WSecurityEngineException(1999, "importEncryptionKeyPair no impl");
	}

	@Override
	public int importP12(String containerName, int algType, byte[] pkcs12,
			byte[] p12Password) throws WSecurityEngineException {
		
		if(!isLogin){
			return 1001;
		}
		
		IWSexAsymmAlg alg = build.buildDissym(algType);
		// The parsed private key is then encrypted exactly as in generateKeyPair before the
		// CertKey is saved.
		CertKey certKey = alg.parseP12(containerName, 1, pkcs12, algType, p12Password);
		byte[] rsaPri = symEncrypt(this.getEncodePin(pin), certKey.getPriKey(), 1, 1, this.getCBC_IV(1, 0, 8));
		certKey.setPriKey(rsaPri);
		
		try {
			certManager.saveP12(containerName, certKey);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, "importP12 error");
		}
		
		return 1;
	}

	@Override
	public int deleteContainer(String containerName) {
		if(context == null) return 1010;
		
		// Returns 1 after the reset without a separate check that the container existed.
		certManager.resetCertsRecord(containerName);
	
		return 1;
	}

	@Override
	public int login(String userPin) {
		if(context == null) return 1010;

		// Without a stored user PIN digest, as before initDevice, login returns 1008.
		if(userManager.getLoginPin(IUserManager.UserType) == null){
			return 1008;
		}
		
		try {
			// A locked device returns 1009 before the PIN is compared; an exception while checking
			// the lock is reported as 1008.
			if(keyPinManager.isLocked())return  1009;
		} catch (Exception e) {
			return  1008;
		}
		
		byte[] enPin = build.buildDigest(1).hash(userPin.getBytes());
		boolean is = userManager.pinLogin(enPin, IUserManager.UserType);
		
		if(is){
			// A correct PIN clears the failed-attempt counter and keeps the plain PIN for later
			// private-key encryption and decryption.
			keyPinManager.setLockNO((byte)0);
			isLogin = true;
			pin = userPin;
			return 0;
		}else{
			isLogin = false;
			// Remaining tries are 10 minus the value from keyNoLogin; for example 3 gives 7, while
			// 10 or more gives 0 or less, so 1009 is returned instead.
			int len = 9 - keyPinManager.keyNoLogin() + 1;
			
			 
			return len > 0 ? len : 1009;
			
		}

	}
	
	@Override
	public byte[] readFile(String fileName) {
		// Reads and writes go straight to dataManager with no login or context check; of the file
		// methods, only deleteFile needs a logged-in session.
		return dataManager.readFile(fileName);
	}

	@Override
	public int writeFile(String fileName, byte[] fileData) {
		return dataManager.writeFile(fileName, fileData);
	}

	@Override
	public int deleteFile(String fileName) {
		if(!isLogin)return -1;
		
		return dataManager.deleteFile(fileName);
	}

	@Override
	public Vector<String> getFileList() {

		return dataManager.getFileList();
	}
	
	private byte[] getEncodePin(String pin){
		// The key is derived from the device serial captured in setEnv.
		return CryptoUtil.generateKey(deviceID.toCharArray());
	}
	
	// 8位IV
	private byte[] getCBC_IV(int mode, int offset, int len) {
		byte[] iv16 = { 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x9, 0x0A,
				0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11 };
		byte[] desIV = null;

		switch (mode) {
		case 1: {// 8位IV
			desIV = new byte[len - offset];// 8位IV
			// Copies len bytes from the start of the fixed table into an array of len - offset
			// bytes at position offset; with the arguments used here (1, 0, 8) that is the first 8
			// bytes. Any mode other than 1 returns null.
			System.arraycopy(iv16, 0, desIV, offset, len);
			break;
		}

		default:
			break;
		}

		return desIV;
	}

}
