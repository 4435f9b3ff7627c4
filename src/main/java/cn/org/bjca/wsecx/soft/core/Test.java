/*
 * Builds a prime-field elliptic curve from fixed hex constants and generates a key pair on it.
 * Test1 signs a short message with SM2DigestSigner over an SM3Digest, then prints whether the
 * signature verifies. genKeyPair must run before the signer is initialised, which Test1 ensures,
 * and it stores the pair in the static privKey and pubKey fields, so each call replaces the pair
 * for all instances. convertX509Name separately joins optional name parts into a comma-separated
 * string and parses it into an X509Name.
 */
package cn.org.bjca.wsecx.soft.core;

import android.util.Log;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

public class Test {
    static ECPrivateKeyParameters privKey;
    static ECPublicKeyParameters pubKey;

    /**
     * q, a and b go to ECCurve.Fp as the field prime and the two curve coefficients, and n goes to
     * ECDomainParameters as the order.
     */
    private static BigInteger q = new BigInteger("8542D69E4C044F18E8B92435BF6FF7DE457283915C45517D722EDB8B08F1DFC3", 16);
    private static BigInteger a = new BigInteger("787968B4FA32C3FD2417842E73BBFEFF2F3C848B6831D7E0EC65228B3937E498", 16);
    private static BigInteger b = new BigInteger("63E4C6D3B23B0C849CF84241484BFE48F61D59A5B16BA06E6E12D1DA27C5249A", 16);
    private static BigInteger n = new BigInteger("8542D69E4C044F18E8B92435BF6FF7DD297720630485628D5AE74EE7C32E79B7", 16);

    private static ECCurve.Fp curve = new ECCurve.Fp(q, a, b);
    /**
     * G0 is the base point, given as affine x and y coordinates, each an element of the field of
     * q.
     */
    private static ECPoint G0 = new ECPoint.Fp(curve,
            new ECFieldElement.Fp(q, new BigInteger("421DEBD61B62EAB6746434EBC3CC315E32220B3BADD50BDC4C4E6C147FEDD43D", 16)),
            new ECFieldElement.Fp(q, new BigInteger("0680512BCBB42C07D47349D2153B70C4E5D7FDFCBFA36EA1A85841B9E46E09A2", 16)));


    /**
     * Creates a new SecureRandom on each call and lets ECKeyPairGenerator choose the pair over
     * curve, G0 and n. The casts hold because that generator returns EC key parameters.
     */
    private static void genKeyPair()
    {
        SecureRandom sr = new SecureRandom();
        ECDomainParameters ECDomPara = new ECDomainParameters(curve, G0, n);
        ECKeyGenerationParameters ECKeyGenPara = new ECKeyGenerationParameters(ECDomPara, sr);
        ECKeyPairGenerator ECKeyPairGen = new ECKeyPairGenerator();
        ECKeyPairGen.init(ECKeyGenPara);

        AsymmetricCipherKeyPair keyPair = ECKeyPairGen.generateKeyPair();
        privKey = (ECPrivateKeyParameters) keyPair.getPrivate();
        pubKey = (ECPublicKeyParameters) keyPair.getPublic();
    }
    public void Test1() throws Exception{
        long p = System.currentTimeMillis();
        genKeyPair();
        // Logs the key-generation time in milliseconds under the tag "gen time".
        Log.e("gen time",(System.currentTimeMillis() - p) + "");
        // getBytes() uses the platform default charset, so the bytes that get signed can differ
        // from one platform to another.
        byte[] message = "message digest \ufffd\ubca9".getBytes();
        SM3Digest digest = new SM3Digest();
        SM2DigestSigner ss = new SM2DigestSigner(digest);
        ss.init(true, true, privKey, pubKey);
        ss.update(message, 0, message.length);
        byte[] signed = ss.generateSignature();

        // 验签，传入原文
        ss.init(false, false, privKey, pubKey);
        // After the signer is re-initialised for verification, it receives the original message
        // through setFormalVal; the signature bytes are then fed to update and checked.
        ss.setFormalVal(message);
        ss.update(signed, 0, signed.length);

        System.out.println(ss.verifySignature(signed));
    }
    /**
     * Each non-null part adds "KEY=value", and every part after CN is prefixed with a comma; for
     * example, CN "a" and C "b" with the rest null give "CN=a,C=b". Any exception from parsing
     * becomes an IllegalArgumentException that does not carry the original cause.
     */
    static X509Name convertX509Name(String CN, String C, String O, String L, String ST){
        String dirName = ""
                + (CN == null ? "" : "CN=" + CN)
                + (C == null ? "" : (",C=" + C))
                + (O == null ? "" : (",O=" + O))
                + (L == null ? "" : (",L=" + L))
                + (ST == null ? "" : (",ST=" + ST))
                ;
        System.out.println(dirName);
        X509Name subject;
        try{
            subject = new X509Name(dirName);
        }catch(Exception e){
            throw new IllegalArgumentException("can't convert name");
        }

        return subject;
    }

}
