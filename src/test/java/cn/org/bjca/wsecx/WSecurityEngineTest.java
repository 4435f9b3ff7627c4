/*
 * Robolectric tests of the software security engine reached through CAUtil and SoftWirelessImpl.
 * Before each test, setUp binds the SOFT device and initialises it with admin PIN admin123 and
 * user PIN 1111. issue and enrol build certificates from the engine's own P10 requests,
 * openDatabases counts open SQLite handles so a test can show an operation closed what it opened,
 * and assertCode checks the error ID of a thrown WSecurityEngineException. The tests cover PINs,
 * SM2 and RSA containers, symmetric ciphers, stored data, deletion, P12 import, SM2/SM3 vectors
 * and error codes.
 */
package cn.org.bjca.wsecx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecXCertContainerInterface;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;
import cn.org.bjca.wsecx.soft.SoftWirelessImpl;
import cn.org.bjca.wsecx.soft.core.SM2DigestSigner;
import cn.org.bjca.wsecx.soft.core.SM2Engine;
import cn.org.bjca.wsecx.soft.core.SM2PublicKeyStructure;
import cn.org.bjca.wsecx.soft.core.SM3Digest;
import cn.org.bjca.wsecx.soft.core.Test;

import com.example.zxjt108.util.CAUtil;
import com.example.zxjt108.util.WSecurityEngineManager;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.io.PrintStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WSecurityEngineTest {

	public static final String DN = "CN=张三,O=测试,C=CN";
	public static final String ID_NO = "110101199001011234";

	Context ctx;
	CAUtil ca;
	IWSecurityEngine engine;

	/** CAUtil.init binds the soft device; the PIN interface initialises it with user PIN 1111 */
	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		ca = new CAUtil();
		ca.init(ctx, WSecurityEngineManager.SOFT);
		engine = ca.getWSecurityEngine();
		// initDevice is expected to return 1, whereas the tests' login calls expect 0, so each
		// method's result must be checked against its own convention.
		assertEquals(1, engine.loadWSecXDevicePinInterface().initDevice(null, "admin123", "1111", 9));
	}

	/** A cert for the key of a P10 request, with extension 1.2.86.11.7.8; SM2 keys get an SM2 CA (SM3WITHSM2). */
	public static byte[] issue(SubjectPublicKeyInfo spki, boolean sm2) throws Exception {
		// The same identifier goes into the TBS part and after it, as X.509 requires; the SM2
		// identifier has no parameters, while the RSA one carries an explicit NULL.
		AlgorithmIdentifier alg = sm2 ? new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"))
				: new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
		g.setSerialNumber(new DERInteger(7));
		g.setSignature(alg);
		g.setIssuer(new X509Name("CN=Test CA,C=CN"));
		g.setSubject(new X509Name(DN));
		// Valid from one minute ago until 86,400,000 ms (24 hours) ahead, so the certificate is
		// current while a test runs.
		g.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
		g.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
		g.setSubjectPublicKeyInfo(spki);
		X509ExtensionsGenerator ext = new X509ExtensionsGenerator();
		// A non-critical extension with ID_NO as a PrintableString, so every issued certificate
		// holds the same ID number.
		ext.addExtension(new DERObjectIdentifier("1.2.86.11.7.8"), false, new DERPrintableString(ID_NO));
		g.setExtensions(ext.generate());
		byte[] tbs = g.generateTBSCertificate().getDEREncoded();
		byte[] sig;
		if (sm2) {
			// No CA key exists: each call signs with a fresh key pair that is then dropped, so the
			// signature matches no issuer key.
			ECKeyPairGenerator kg = new ECKeyPairGenerator();
			kg.init(new ECKeyGenerationParameters(SM2Engine.getECDomainParameters(), new SecureRandom()));
			AsymmetricCipherKeyPair kp = kg.generateKeyPair();
			SM2DigestSigner s = new SM2DigestSigner(new SM3Digest());
			s.init(true, true, (ECPrivateKeyParameters) kp.getPrivate(), (ECPublicKeyParameters) kp.getPublic());
			s.update(tbs, 0, tbs.length);
			sig = s.generateSignature();
		} else {
			KeyPairGenerator kg = KeyPairGenerator.getInstance("RSA");
			kg.initialize(1024);
			KeyPair kp = kg.generateKeyPair();
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(kp.getPrivate());
			s.update(tbs);
			sig = s.sign();
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(ASN1Object.fromByteArray(tbs));
		v.add(alg);
		v.add(new DERBitString(sig));
		return new DERSequence(v).getDEREncoded();
	}

	/** Key pair in a named container, P10 verified with the exported key, cert imported, then sign and verify. */
	public static byte[] enrol(IWSecurityEngine engine, String name, int algType) throws Exception {
		WSecXCertContainerInterface cc = engine.loadWSecXCertContainerInterface();
		// algType 2 makes an SM2 key and 1 makes an RSA key, as the branch below and the call to
		// issue treat them.
		assertEquals(1, cc.generateKeyPair(name, algType));
		CertificationRequest req = CertificationRequest.getInstance(
				ASN1Object.fromByteArray(Base64.decode(cc.genP10CertRequest(name, DN, algType))));
		SubjectPublicKeyInfo spki = req.getCertificationRequestInfo().getSubjectPublicKeyInfo();
		byte[] tbs = req.getCertificationRequestInfo().getDEREncoded();
		byte[] sig = req.getSignature().getBytes();
		ASN1Sequence exported = (ASN1Sequence) ASN1Object.fromByteArray(Base64.decode(cc.exportPubKey(name, 2)));
		if (algType == 2) {
			// exported: SEQUENCE { X, Y }; in the request: 04 || X || Y
			byte[] q = spki.getPublicKeyData().getBytes();
			// q is 65 bytes: index 0 holds the 04 prefix, bytes 1 to 32 hold X and bytes 33 to 64
			// hold Y. BigInteger(1, ...) reads them unsigned, so a coordinate whose top bit is set
			// stays positive.
			BigInteger x = new BigInteger(1, Arrays.copyOfRange(q, 1, 33)), y = new BigInteger(1, Arrays.copyOfRange(q, 33, 65));
			assertEquals(((DERInteger) exported.getObjectAt(0)).getPositiveValue(), x);
			assertEquals(((DERInteger) exported.getObjectAt(1)).getPositiveValue(), y);
			SM2DigestSigner v = new SM2DigestSigner(new SM3Digest());
			v.init(false, false, null, new ECPublicKeyParameters(SM2Engine.getECPointWithXY(x, y), SM2Engine.getECDomainParameters()));
			v.setFormalVal(tbs);
			assertTrue(v.verifySignature(sig));
		} else {
			// For RSA, the exported DER must equal the bit string inside the request's
			// SubjectPublicKeyInfo, and the request must verify as SHA1withRSA.
			assertArrayEquals(exported.getDEREncoded(), spki.getPublicKeyData().getBytes());
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki.getDEREncoded())));
			s.update(tbs);
			assertTrue(s.verify(sig));
		}
		byte[] cert = issue(spki, algType == 2);
		// The certificate goes into the same named container.
		assertEquals(1, cc.importCertificate(cert, 2));
		return cert;
	}

	/**
	 * Nine wrong logins return 9 down to 1, and after them even the right PIN gets 1009.
	 * unLockDevice refuses a wrong admin PIN with 1007; with the right one, it sets a new user PIN
	 * and returns 1. modifyAdminPin returns 0, and the user PIN still logs in afterwards.
	 */
	@org.junit.Test
	public void pinChangeUnlockAndLoginCountDown() {
		assertEquals(0, ca.login("1111"));
		assertEquals(0, ca.resetUserPassword("1111", "2222"));
		assertEquals(0, engine.login("2222"));
		for (int left = 9; left >= 1; left--) {
			assertEquals(left, engine.login("0000"));
		}
		assertEquals(1009, engine.login("2222"));
		assertEquals(1007, engine.loadWSecXDevicePinInterface().unLockDevice("wrong", "3333"));
		assertEquals(1, engine.loadWSecXDevicePinInterface().unLockDevice("admin123", "3333"));
		assertEquals(0, engine.login("3333"));
		// the admin PIN survives an unlock
		assertEquals(1, engine.loadWSecXDevicePinInterface().unLockDevice("admin123", "4444"));
		assertEquals(0, engine.loadWSecXDevicePinInterface().modifyAdminPin("admin123", "admin456"));
		assertEquals(0, engine.login("4444"));
	}

	/**
	 * The engine logs in before enrolling, and the separate SoftWirelessImpl logs in on its own
	 * before its decryptions.
	 */
	@org.junit.Test
	public void sm2AndRsaContainersSignVerifyEncryptDecrypt() throws Exception {
		assertEquals(0, engine.login("1111"));
		byte[] cert = enrol(engine, "sm2c", 2);
		// getCertInfo with 3 is expected to name the algorithm matching the SM2 identifier that
		// issue wrote.
		assertEquals("SM3WITHSM2", engine.loadWSecXAppInterface().getCertInfo(Base64.encode(cert), 3));
		byte[] data = "签名原文".getBytes("UTF-8");
		byte[] sig = Base64.decode(engine.loadWSecXAppInterface().signData(data, 2, false));
		SoftWirelessImpl device = new SoftWirelessImpl();
		device.setEnv(ctx);
		// Verification on a second SoftWirelessImpl uses only the certificate; the next assertion
		// shows other bytes fail with the same signature.
		assertTrue(device.verifySignedData(cert, data, sig, 3, false));
		assertFalse(device.verifySignedData(cert, "other".getBytes(), sig, 3, false));

		byte[] rsaCert = enrol(engine, "rsac", 1);
		assertEquals(0, device.login("1111"));
		byte[] c = device.pubKeyEncryption(rsaCert, data);
		assertArrayEquals(data, device.priKeyDecryption("rsac", 2, c));
		// The same cipher text with 1 instead of 2 must throw 1005.
		assertCode(1005, () -> device.priKeyDecryption("rsac", 1, c));
		// the same RSA key in a certificate signed with SHA256withRSA
		X509CertificateStructure x = X509CertificateStructure.getInstance(ASN1Object.fromByteArray(rsaCert));
		// Rebuilds rsaCert with its TBS part and old signature bits but a SHA256withRSA
		// identifier; encrypting to it is still expected to round-trip with the same key.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(x.getTBSCertificate());
		v.add(new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE));
		v.add(x.getSignature());
		assertArrayEquals(data, device.priKeyDecryption("rsac", 2, device.pubKeyEncryption(new DERSequence(v).getDEREncoded(), data)));
		// SM2: a changed byte of the cipher text fails the hash check
		byte[] s = device.pubKeyEncryption(cert, data);
		assertArrayEquals(data, device.priKeyDecryption("sm2c", 2, s));
		s[s.length - 1] ^= 1;
		assertCode(1025, () -> device.priKeyDecryption("sm2c", 2, s));
		assertTrue(engine.getContainerList().containsAll(Arrays.asList("sm2c", "rsac")));
	}

	/**
	 * Runs without a login. Type 2 is used with 16-byte keys and IVs, and type 1 with a 24-byte
	 * key and an 8-byte IV; mode 1 gets an IV and mode 0 gets null. Each case decrypts what it
	 * encrypted.
	 */
	@org.junit.Test
	public void symmetricRoundTrips() throws Exception {
		SoftWirelessImpl device = new SoftWirelessImpl();
		device.setEnv(ctx);
		// k16 serves as both key and plaintext; copyOf keeps only the first 16 bytes, so output
		// after the first block does not affect the check.
		byte[] k16 = Hex.decode("0123456789abcdeffedcba9876543210");
		// GB/T 32907 example: first block of the SM4 ECB cipher text
		assertArrayEquals(Hex.decode("681edf34d206965e86b3e94f536e4246"),
				Arrays.copyOf(device.symEncrypt(k16, k16, 2, 0, null), 16));
		byte[] data = "对称加密的数据 0123456789".getBytes("UTF-8");
		byte[] iv16 = Hex.decode("000102030405060708090a0b0c0d0e0f");
		assertArrayEquals(data, device.symDecrypt(k16, device.symEncrypt(k16, data, 2, 1, iv16), 2, 1, iv16));
		byte[] k24 = device.genRandom(24), iv8 = device.genRandom(8);
		assertArrayEquals(data, device.symDecrypt(k24, device.symEncrypt(k24, data, 1, 1, iv8), 1, 1, iv8));
		assertArrayEquals(data, device.symDecrypt(k24, device.symEncrypt(k24, data, 1, 0, null), 1, 0, null));
		// The unknown type 5 must throw 1024.
		assertCode(1024, () -> device.symEncrypt(k16, data, 5, 0, null));
	}

	/**
	 * A second write to ESEAL replaces the first. Writes and reads work without a login, but
	 * delete returns 1001 before login and 1 after.
	 */
	@org.junit.Test
	public void dataWriteReadListDelete() throws Exception {
		WSecXDataInterface d = engine.loadWSecXDataInterface();
		assertEquals(1, d.writeData("ESEAL", "印章".getBytes()));
		assertEquals(1, d.writeData("ESEAL", "stamp".getBytes()));
		// The count is taken after the writes; the final comparison shows that the reads, the
		// listing and the delete in between left no database open.
		int open = openDatabases();
		assertEquals("stamp", ca.getStamp());
		// For a path that does not exist, selectEdKey is expected to return the stored seal,
		// Base64-encoded.
		assertEquals(Base64.encode("stamp".getBytes()), CAUtil.selectEdKey("/no-such-seal.png"));
		assertEquals(Collections.singletonList("ESEAL"), d.findDataList());
		assertEquals(1001, d.deleteData("ESEAL"));
		assertEquals(0, ca.login("1111"));
		assertEquals(1, d.deleteData("ESEAL"));
		assertNull(d.readData("ESEAL"));
		assertEquals(open, openDatabases());
		assertNull(ca.getStamp());
		assertEquals(1020, d.writeData("", new byte[1]));
	}

	/**
	 * Deleting k1 must remove only the container named exactly k1, leaving k10, whose name starts
	 * with k1, as the only entry.
	 */
	@org.junit.Test
	public void deleteContainerKeepsOneWhoseNameContainsIt() throws Exception {
		WSecXCertContainerInterface cc = engine.loadWSecXCertContainerInterface();
		assertEquals(0, engine.login("1111"));
		assertEquals(1, cc.generateKeyPair("k1", 2));
		assertEquals(1, cc.generateKeyPair("k10", 2));
		assertEquals(1, engine.loadWSecXDevicePinInterface().deleteContainer("k1"));
		assertEquals(Collections.singletonList("k10"), engine.getContainerList());
	}

	/** A second P12 for the same container replaces the first; each import closes its store. */
	@org.junit.Test
	public void p12ImportedAgainReplacesTheFirst() throws Exception {
		// Each round makes a new RSA key and a certificate for it from issue. It puts both into a
		// PKCS#12 store under alias k with password pw, then imports the store into container p12.
		SoftWirelessImpl device = new SoftWirelessImpl();
		device.setEnv(ctx);
		assertEquals(0, device.login("1111"));
		byte[][] certs = new byte[2][];
		for (int i = 0; i < 2; i++) {
			KeyPairGenerator kg = KeyPairGenerator.getInstance("RSA");
			kg.initialize(1024);
			KeyPair kp = kg.generateKeyPair();
			certs[i] = issue(SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(kp.getPublic().getEncoded())), false);
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, null);
			ks.setKeyEntry("k", kp.getPrivate(), "pw".toCharArray(), new Certificate[] {
					CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certs[i]))});
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ks.store(out, "pw".toCharArray());
			int open = openDatabases();
			assertEquals(1, device.importP12("p12", 1, out.toByteArray(), "pw".getBytes()));
			assertEquals(open, openDatabases());
		}
		// Only the second certificate comes back, so the second import replaced the first.
		assertArrayEquals(certs[1], device.exportCertificate("p12", 1));
	}

	/** d = 2109: the public key's X has a leading zero byte, its Y the top bit set; the engine set up by the standard init */
	@org.junit.Test
	public void sm2ShortCoordinateAndStandardInit() throws Exception {
		ECDomainParameters dom = SM2Engine.getECDomainParameters();
		ECPrivateKeyParameters pri = new ECPrivateKeyParameters(BigInteger.valueOf(2109), dom);
		ECPoint q = dom.getG().multiply(pri.getD());
		SM2PublicKeyStructure pub = new SM2PublicKeyStructure(q.getX().toBigInteger(), q.getY().toBigInteger());
		// 65 bytes means the 04 prefix plus two full 32-byte coordinates, so X's leading zero byte
		// is kept.
		assertEquals(65, pub.toByteArray().length);
		assertArrayEquals(pub.toByteArray(), ((DERBitString) pub.toASN1Object()).getBytes());
		byte[] m = "SM2".getBytes();
		SM2Engine e = new SM2Engine();
		// init(true, pri) makes processBlock sign. For verification, init takes the public key,
		// setformalValue supplies the message, and processBlock on the signature is expected to
		// return the bytes of verify_successful.
		e.init(true, pri);
		byte[] sig = e.processBlock(m, 0, m.length);
		e.init(false, new ECPublicKeyParameters(q, dom));
		e.setformalValue(m);
		assertEquals("verify_successful", new String(e.processBlock(sig, 0, sig.length)));
	}

	/**
	 * No container is generated in this test, so WSecurityEngineManager.init on the first SOFT
	 * device is expected to throw 1038, and binding BLE with true is expected to throw 1018.
	 */
	@org.junit.Test
	public void packageInitNeedsContainersAndKnownDevice() throws Exception {
		ConnectionDevice device = WSecurityEnginePackage.binderDevice(ctx, WSecurityEngineManager.SOFT, false).get(0);
		assertCode(1038, () -> WSecurityEngineManager.init(ctx, WSecurityEngineManager.SOFT, device));
		assertCode(1018, () -> WSecurityEngineManager.binder(ctx, WSecurityEngineManager.BLE, true));
	}

	/**
	 * Before login, login returns 1020 for a null PIN while modifyUserPin throws 1020, and key
	 * generation and signing throw 1001. After login, algorithms 4 and 9 throw 1022, the bad names
	 * throw 1020, and a one-byte certificate throws 1003 with type 3 but returns 1004 with type 2.
	 */
	@org.junit.Test
	public void harmlessMistakesGiveTheirCodes() {
		WSecXCertContainerInterface cc = engine.loadWSecXCertContainerInterface();
		assertEquals(1020, engine.login(null));
		assertCode(1020, () -> engine.loadWSecXDevicePinInterface().modifyUserPin(null, "2222"));
		assertCode(1001, () -> cc.generateKeyPair("k1", 1));
		assertCode(1001, () -> engine.loadWSecXAppInterface().signData(new byte[1], 2, false));
		assertFalse(engine.isLogin());
		assertEquals(0, engine.login("1111"));
		assertCode(1022, () -> cc.generateKeyPair("k1", 4));
		assertCode(1020, () -> cc.generateKeyPair("bad name;", 1));
		assertCode(1020, () -> cc.generateKeyPair("bar_rsa", 1));
		assertCode(1003, () -> cc.importCertificate(new byte[1], 3));
		assertEquals(1004, cc.importCertificate(new byte[1], 2));
		// k1 still generates here, so none of the failed calls above created it.
		assertEquals(1, cc.generateKeyPair("k1", 2));
		assertCode(1022, () -> cc.genP10CertRequest("k1", DN, 9));
	}

	/**
	 * Checks two SM3 known-answer vectors, then runs Test1 with standard output captured and
	 * expects it to print exactly true.
	 */
	@org.junit.Test
	public void sm3VectorsAndTestTest1() throws Exception {
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", sm3("abc"));
		assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732",
				sm3("abcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcd"));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			new Test().Test1();
		} finally {
			System.setOut(old);
		}
		assertEquals("true", out.toString().trim());
	}

	private static String sm3(String s) {
		SM3Digest d = new SM3Digest();
		// s.length() serves as the byte count, which matches getBytes() only when every character
		// encodes to one byte, as in both vectors.
		d.update(s.getBytes(), 0, s.length());
		byte[] out = new byte[32];
		d.doFinal(out, 0);
		return new String(Hex.encode(out));
	}

	/** SQLite databases open in this process (SQLiteDatabase keeps them in a private weak map) */
	static int openDatabases() throws Exception {
		Field f = SQLiteDatabase.class.getDeclaredField("sActiveDatabases");
		// The field is private and static, so setAccessible is needed and get takes null.
		f.setAccessible(true);
		return ((Map<?, ?>) f.get(null)).size();
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions, so lambdas can call engine methods that
	 * declare them.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * The call must throw a WSecurityEngineException whose getErrorID equals code, with its
	 * message as the assertion message. fail throws an AssertionError, which is an Error rather
	 * than an Exception, so it passes through both catch blocks; any other exception is wrapped in
	 * an AssertionError.
	 */
	static void assertCode(int code, Call call) {
		try {
			call.run();
			fail("expected error " + code);
		} catch (WSecurityEngineException e) {
			assertEquals(e.getMessage(), code, e.getErrorID());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
