/*
 * Implements SM2 signing, verification, encryption and decryption in one object, hashing with the
 * SM3Digest class and writing signatures and ciphertexts as DER. One of the two init methods sets
 * the mode flags, keys and digest. processBlock then picks one of four branches from the pair
 * usePrivate and forSign: a private key with forSign signs, a public key without it verifies
 * against the message stored by setformalValue, a public key with forSign encrypts, and a private
 * key without it decrypts. Signing and verifying both hash the message behind a digest of a fixed
 * identity, the curve and the public key, so pub must be set in either case.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.org.bjca.wsecx.core.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import cn.org.bjca.wsecx.outter.util.Arrays;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 加解密引擎，相当于秘钥+加解密器的综合体
 */
public class SM2Engine implements AsymmetricBlockCipher {
    /** 验签结果 */
    protected static final byte[] success_ret = "verify_successful".getBytes();
    /**
     * Verification returns one of these two arrays rather than throwing, so a failed check can be
     * told apart only by content.
     */
    protected static final byte[] fail_ret = "verify_failed".getBytes();
    /**
     * The message a signature is checked against in verify mode; only setformalValue assigns it,
     * and verification throws IllegalStateException while it is still null.
     */
    private byte[] formalVal;

    /**
     * Stores the caller's array reference itself, so later changes to that array change what
     * verification hashes.
     */
    public void setformalValue(final byte[] val) { formalVal = val; }

    @Override
    public void init(boolean forEncryption, CipherParameters param) {
        // forEncryption doubles as the sign flag: with a private key true means sign, with a
        // public key true means encrypt.
        forSign = forEncryption;
        digest = new SM3Digest();
        // A parameter of any other type keeps the keys and usePrivate from an earlier init; only
        // forSign and digest change.
        if (param instanceof ECPrivateKeyParameters) {
            usePrivate = true;
            pri = (ECPrivateKeyParameters) param;
            // signing also needs the public key, for the digest of the user identity
            pub = new ECPublicKeyParameters(pri.getParameters().getG().multiply(pri.getD()), pri.getParameters());
        } else if (param instanceof ECPublicKeyParameters) {
            usePrivate = false;
            // pri is cleared so processBlock takes its domain parameters from the public key.
            pri = null;
            pub = (ECPublicKeyParameters) param;
        }
    }

    /**
     * 初始化引擎
     *
     * @param forSign true 时签名或加密，false 时验签或解密
     * @param usePri  用私钥还是公钥
     * @param pri     私钥
     * @param pub     公钥
     * @param digest  用于取摘要
     */
    @Override
    public void init(
            boolean forSign,
            boolean usePri,
            ECPrivateKeyParameters pri,
            ECPublicKeyParameters pub,
            Digest digest) {
        // Unlike the two-argument init, nothing is derived here: for signing, pub must be supplied
        // too because getFormalDigest reads it, and the flags alone, not the key types, choose the
        // branch in processBlock.
        this.forSign = forSign;
        this.usePrivate = usePri;
        this.pri = pri;
        this.pub = pub;
        this.digest = digest;
    }

    /** 可忽略*/
    @Override
    @Deprecated
    public int getInputBlockSize() {
        // Always 0; processBlock takes the whole input in one call.
        return 0;
    }

    /** 可忽略*/
    @Override
    @Deprecated
    public int getOutputBlockSize() {
        return 0;
    }

    /**
     * 真正完成加解密或签名验签
     */
    @Override
    public byte[] processBlock(
            byte[] in,
            int inOff,
            int len)
            throws InvalidCipherTextException {
        // the key's own curve: its base point and order stand in for the fixed ones below
        ECDomainParameters domain = (pri != null ? pri : pub).getParameters();
        // These locals shadow the static basePoint and order of the same names, while getC1 and
        // getECPointWithXY still use the static curve.
        ECPoint basePoint = domain.getG();
        BigInteger order = domain.getN();
        if (usePrivate && forSign) {
            byte[] inBlock = new byte[len];
            System.arraycopy(in, inOff, inBlock, 0, len);
            // e = SM3(Z || M), where Z is the identity digest; the 32-byte result is then read as
            // a non-negative integer.
            byte[] hex_M = Arrays.byteArrayConcat(getFormalDigest(), inBlock);
            digest.update(hex_M, 0, hex_M.length);
            byte[] e = new byte[32];
            digest.doFinal(e, 0);
            BigInteger intE = new BigInteger(modifyBytesBigInteger(e));
            // A fresh 256-bit random k is drawn for each signature.
            BigInteger k = new BigInteger(256, new SecureRandom());
            // r = (x1 + e) mod n, where x1 is the x coordinate of kG.
            BigInteger r = basePoint.multiply(k).getX().toBigInteger().add(intE).mod(order);
            // BigInteger.modPow with exponent -1 yields the modular inverse of (1 + d) mod n and
            // throws ArithmeticException when none exists.
            BigInteger s = pri.getD().add(BigInteger.ONE).modPow(BigInteger.valueOf(-1), order);
            // s = (1 + d)^-1 * (k - r*d) mod n; mod keeps the result in [0, n) even when k - r*d
            // is negative.
            s = s.multiply(k.subtract(r.multiply(pri.getD()))).mod(order);
            DERSequence seq;
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new DERInteger(r));
            v.add(new DERInteger(s));
            seq = new DERSequence(v);
            // Output is DER SEQUENCE { INTEGER r, INTEGER s }, the same form the verify branch
            // parses.
            return seq.getDEREncoded();
        } else if (!usePrivate && !forSign) {
            // In this branch the input is the DER signature and the message comes from formalVal.
            if(null == formalVal) {
                throw new IllegalStateException("you have to set formal value first");
            }
            byte[] inBlock = new byte[len];
            System.arraycopy(in, inOff, inBlock, 0, len);
            DERSequence v = null;
            try {
                v = (DERSequence) new ASN1InputStream(inBlock).readObject();
            } catch (IOException e) {
                e.printStackTrace();
                // A parse failure is reported through the result array, not by throwing.
                return fail_ret;
            }
            if (v == null || v.size() != 2) {
                return fail_ret;
            }
            BigInteger r = ((DERInteger) v.getObjectAt(0)).getValue();
            BigInteger s = ((DERInteger) v.getObjectAt(1)).getValue();
            // r and s must each lie in [1, n-1]; anything else fails before any point arithmetic.
            if (r.signum() <= 0 || r.compareTo(order) >= 0
                    || s.signum() <= 0 || s.compareTo(order) >= 0) {
                return fail_ret;
            }
            // t = (r + s) mod n; t = 0 is rejected because sG + tPa would then not depend on the
            // public key.
            BigInteger t = r.add(s).mod(order);
            if (t.signum() == 0) {
                return fail_ret;
            }
            ECPoint sG = basePoint.multiply(s);
            ECPoint Pa = pub.getQ();
            ECPoint tPa = Pa.multiply(t);
            // When the signature matches, x1 of s*G + t*Pa equals x1 of the signer's kG, so
            // recomputing (e + x1) mod n gives r back.
            BigInteger x1 = sG.add(tPa).getX().toBigInteger();
            byte[] hex_M = Arrays.byteArrayConcat(getFormalDigest(), formalVal);
            digest.update(hex_M, 0, hex_M.length);
            byte[] e = new byte[32];
            digest.doFinal(e, 0);
            BigInteger intE = new BigInteger(modifyBytesBigInteger(e));
            BigInteger R = intE.add(x1).mod(order);
            // With the right key and message R equals r; changing any byte of formalVal changes e
            // and thus R.
            return R.equals(r) ? success_ret : fail_ret;
        } else if (!usePrivate && forSign) {
            byte[] inBlock = new byte[len];
            System.arraycopy(in, inOff, inBlock, 0, len);
            ECPoint PB = pub.getQ();
            // C1 = kG is sent out, and (x2, y2) = k*PB is the point the private-key holder
            // recovers as d*C1.
            BigInteger k = new BigInteger(256, new SecureRandom());
            ECPoint _C1 = basePoint.multiply(k);
            ECPoint kPB = PB.multiply(k);
            // The mask length is the message length in bits: a 10-byte message asks KDF for 80
            // bits and gets 10 bytes.
            byte[] t = KDF(Arrays.byteArrayConcat(toFixed32(kPB.getX().toBigInteger().toByteArray()), toFixed32(kPB.getY().toBigInteger().toByteArray())), inBlock.length * 8);
            byte[] C2 = XOR(t, inBlock);
            // This local digest shadows the field, so the digest set by init is left untouched.
            SM3Digest digest = new SM3Digest();
            // C3 = SM3(x2 || M || y2), with each coordinate forced to 32 bytes.
            byte[] _C3 = Arrays.byteArrayConcat(toFixed32(kPB.getX().toBigInteger().toByteArray()),
                    inBlock, toFixed32(kPB.getY().toBigInteger().toByteArray())
            );
            digest.update(_C3, 0, _C3.length);
            byte[] C3 = new byte[32];
            digest.doFinal(C3, 0);
            DERSequence seq;
            ASN1EncodableVector v = new ASN1EncodableVector();
            // Output is DER SEQUENCE { INTEGER x1, INTEGER y1, OCTET STRING C3, OCTET STRING C2 }.
            v.add(new DERInteger(_C1.getX().toBigInteger()));
            v.add(new DERInteger(_C1.getY().toBigInteger()));
            v.add(new DEROctetString(C3));
            v.add(new DEROctetString(C2));
            seq = new DERSequence(v);
            return seq.getDEREncoded();
        } else { // (usePrivate && !forSign)
            // This branch reads a raw byte layout, not DER: one leading byte, then x1 and y1 of 32
            // or 33 bytes each, then C2, then a 32-byte C3 at the very end.
            byte[] inBlock = new byte[len];
            System.arraycopy(in, inOff, inBlock, 0, len);
            BigInteger dB = pri.getD();
            // d*C1 reproduces the sender's k*PB, so the same KDF mask follows.
            ECPoint dBC1 = getC1(inBlock).multiply(dB);
            byte[] C2 = getC2(inBlock);
            byte[] t = KDF(Arrays.byteArrayConcat(toFixed32(dBC1.getX().toBigInteger().toByteArray()), toFixed32(dBC1.getY().toBigInteger().toByteArray())), C2.length * 8);
            byte[] M = XOR(C2, t);
            // the hash at the end of the input must match the one of x2, M and y2
            SM3Digest digest = new SM3Digest();
            byte[] _C3 = Arrays.byteArrayConcat(toFixed32(dBC1.getX().toBigInteger().toByteArray()),
                    M, toFixed32(dBC1.getY().toBigInteger().toByteArray())
            );
            digest.update(_C3, 0, _C3.length);
            byte[] C3 = new byte[32];
            digest.doFinal(C3, 0);
            byte[] inC3 = new byte[32];
            // The expected hash is taken from the last 32 bytes of the input.
            System.arraycopy(inBlock, inBlock.length - 32, inC3, 0, 32);
            if (!Arrays.areEqual(C3, inC3)) {
                // M is returned only when the recomputed hash matches.
                throw new InvalidCipherTextException("invalid encrypted data");
            }
            return M;
        }
    }

    /**
     * Rebuilds C1 on the static curve. Byte 0 is skipped, and each coordinate is 33 bytes when its
     * first byte is zero and 32 bytes otherwise; for example, with input[1] and input[33] both
     * non-zero, x comes from input[1..32] and y from input[33..64].
     */
    private ECPoint getC1(byte[] input)
            throws InvalidCipherTextException {
        /** input.length的长度需要大于98 */
        if (input.length <= 98)
            throw new InvalidCipherTextException("invalid encrypted data");
        // x and y start with a zero byte so new BigInteger reads them as non-negative even when
        // their high bit is set.
        byte[] x = new byte[33];
        x[0] = 0;
        byte[] y = new byte[33];
        y[0] = 0;
        if (input[1] == 0) {
            // x is 33 bytes with its own leading zero, so y begins at input[34].
            System.arraycopy(input, 1, x, 0, x.length);
            if (input[x.length + 1] == 0) {
                System.arraycopy(input, x.length + 1, y, 0, y.length);
            } else {
                System.arraycopy(input, x.length + 1, y, 1, y.length - 1);
            }
        } else {
            // x is 32 bytes, so y begins at input[33].
            System.arraycopy(input, 1, x, 1, x.length - 1);
            if (input[x.length] == 0) {
                System.arraycopy(input, x.length, y, 0, y.length);
            } else {
                System.arraycopy(input, x.length, y, 1, y.length - 1);
            }
        }
        return new ECPoint.Fp(curve, new ECFieldElement.Fp(prime, new BigInteger(x)), new ECFieldElement.Fp(prime, new BigInteger(y)));

    }

    /**
     * Finds C2 between the header and the 32-byte C3 at the end, using getC1's zero-byte tests to
     * get the header length 1 + |x| + |y|, which is 67, 66 or 65. For example, a 100-byte input
     * with no zero prefixes gives C2length = 100 - 65 - 32 = 3, copied from index 65.
     */
    private byte[] getC2(byte[] input)
            throws InvalidCipherTextException {
        /** input.length的长度需要大于98 */
        if (input.length <= 98)
            throw new InvalidCipherTextException("invalid encrypted data");

        int C2length;
        if (input[1] == 0) {
            if (input[34] == 0) {
                C2length = input.length - 67 - 32;
            } else {
                C2length = input.length - 66 - 32;
            }
        } else {
            if (input[33] == 0) {
                C2length = input.length - 66 - 32;
            } else {
                C2length = input.length - 65 - 32;
            }
        }

        byte[] C2 = new byte[C2length];
        System.arraycopy(input, input.length - C2length - 32, C2, 0, C2length);
        return C2;
    }

    // a complement in signature process
    private byte[] modifyBytesBigInteger(
            byte[] in) {
        // Two zero bytes in front make new BigInteger treat the digest as positive, whatever its
        // top bit.
        byte[] out = new byte[in.length + 2];
        out[0] = 0;
        out[1] = 0;
        System.arraycopy(in, 0, out, 2, in.length);
        return out;
    }

    // a complement in signature process
    private byte[] getFormalDigest() { // 用户标识、曲线参数与公钥的 SM3 摘要
        // Z = SM3(ENTL || ID || a || b || Gx || Gy || Qx || Qy), built from pub and its curve; the
        // identity bytes are the same constant for every key.
        byte[] IDa = "1234567812345678".getBytes();
        // HexString2Bytes turns these four hex digits into two bytes, 0x00 and 0x80.
        byte[] ENTLa = HexString2Bytes("0080");
        ECPoint basePoint = pub.getParameters().getG();
        BigInteger curveA = pub.getParameters().getCurve().getA().toBigInteger();
        BigInteger curveB = pub.getParameters().getCurve().getB().toBigInteger();
        // Each value goes through toFixed32 so the hash input has fixed offsets, however many
        // bytes BigInteger.toByteArray gives.
        byte[][] input = new byte[][]{
            ENTLa,
            IDa,
            toFixed32(curveA.toByteArray()),
            toFixed32(curveB.toByteArray()),
            toFixed32(basePoint.getX().toBigInteger().toByteArray()),
            toFixed32(basePoint.getY().toBigInteger().toByteArray()),
            toFixed32(pub.getQ().getX().toBigInteger().toByteArray()),
            toFixed32(pub.getQ().getY().toBigInteger().toByteArray())
        };
        byte[] combined = Arrays.byteArrayConcat(input);
        SM3Digest digest = new SM3Digest();
        digest.update(combined, 0, combined.length);
        byte[] e = new byte[32];
        digest.doFinal(e, 0);
        return e;
    }

    /**
     * Brings BigInteger.toByteArray output to 32 bytes: 33 bytes lose their first byte, and
     * shorter arrays are left-padded with zeros, so a 31-byte value lands in ret[1..31]. Arrays
     * longer than 33 bytes make arraycopy throw, so values must fit in 256 bits.
     */
    private static byte[] toFixed32(byte[] bVal) {
        if(bVal.length != 32) {
            if(bVal.length == 33) {
                byte[] ret = new byte[32];
                System.arraycopy(bVal, 1, ret, 0, 32);
                bVal = ret;
            } else {
                byte[] ret = new byte[32];
                System.arraycopy(bVal, 0, ret, 32 - bVal.length, bVal.length);
                bVal = ret;
            }
        }
        return bVal;
    }

    // a complement in signature process
    private byte[] HexString2Bytes(String src) {
        // Each pair of hex characters makes one output byte; an odd last character is ignored, and
        // a non-hex character makes Byte.decode throw NumberFormatException.
        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < src.length() / 2; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    // a complement in getFormalDigest process
    private byte uniteBytes(byte src0, byte src1) {
        // Byte.decode of "0x" plus one digit gives 0 to 15, and the first digit moves into the
        // high nibble: '8','0' gives 8 << 4, stored as byte -128, OR 0, which is 0x80.
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        return (byte) (_b0 | _b1);
    }

    public static ECDomainParameters getECDomainParameters() {
        // Built from the static curve, base point and order, not from any key.
        return new ECDomainParameters(curve, basePoint, order);
    }
    public static ECPoint getECPointWithXY(BigInteger x, BigInteger y) {
        // Points made here live on the static curve, the same one getC1 uses.
        return new ECPoint.Fp(curve, new ECFieldElement.Fp(prime, x), new ECFieldElement.Fp(prime, y));
    }

    private static byte[] KDF(byte[] Z, int klen) {
        // v is the SM3 output size in bits, and times = ceil(klen / 256); each block is SM3(Z ||
        // counter), with a 4-byte big-endian counter starting at 1.
        int v = 256;
        byte[] bCT = new byte[4];
        bCT[3] = 1;
        boolean tag;
        int times;
        if (klen % v == 0) {
            tag = true;
        } else {
            tag = false;
        }
        if (tag) {
            times = klen / v;
        } else {
            times = klen / v + 1;
        }
        byte[] ret;
        byte[] tmp;
        SM3Digest digest = new SM3Digest();
        ret = new byte[0];
        // The loop makes times - 1 full blocks. The last block is added after it, whole when klen
        // is a multiple of 256 and otherwise cut to (klen mod 256) / 8 bytes. For example, klen =
        // 80 gives no loop pass and 10 bytes, while klen = 512 gives one pass plus a full block,
        // 64 bytes.
        for (int i = 1; i < times; i++) {
            tmp = Arrays.byteArrayConcat(Z, bCT);
            digest.update(tmp, 0, tmp.length);
            byte[] e = new byte[32];
            digest.doFinal(e, 0);
            // The counter advances after each use, so the next block hashes counter + 1.
            ctIncrementBy1(bCT);
            ret = Arrays.byteArrayConcat(ret, e);
        }
        // When klen is 0, times is 0 and this branch still appends one full 32-byte block.
        if (tag) {
            tmp = Arrays.byteArrayConcat(Z, bCT);
            digest.update(tmp, 0, tmp.length);
            byte[] e = new byte[32];
            digest.doFinal(e, 0);
            ret = Arrays.byteArrayConcat(ret, e);
        } else {
            tmp = Arrays.byteArrayConcat(Z, bCT);
            digest.update(tmp, 0, tmp.length);
            byte[] e = new byte[32];
            digest.doFinal(e, 0);
            // The bit remainder is shifted right by 3, so only whole bytes are kept.
            tmp = new byte[(klen - (klen / v) * v) >> 3];
            System.arraycopy(e, 0, tmp, 0, tmp.length);
            ret = Arrays.byteArrayConcat(ret, tmp);
        }
        return ret;
    }

    private static void ctIncrementBy1(byte[] ct) {
        boolean tag;
        // Adds one to bytes 3 down to 1 as a big-endian number; 0xFF (-1 as a byte) wraps to 0 and
        // carries, so {0,0,0,0xFF} becomes {0,0,1,0}. Byte 0 is never changed.
        for (int i = 3; i > 0; i--) {
            if (ct[i] == -1) {
                tag = true;
                ct[i] = 0;
            } else {
                ct[i] += 1;
                tag = false;
            }
            if (!tag) {
                break;
            }
        }
    }

    private static byte[] XOR(byte[] array1, byte[] array2) {
        byte[] ret;
        // Returns null rather than throwing when the lengths differ.
        if (array1.length != array2.length) {
            ret = null;
        } else {
            ret = new byte[array1.length];
            for (int i = 0; i < array1.length; i++) {
                ret[i] = (byte) (array1[i] ^ array2[i]);
            }
        }
        return ret;
    }

    /**
     * Set only by init; the sign and verify branches use it, while the encryption branches hash
     * with their own SM3Digest.
     */
    private Digest digest;

    /**
     * Together with usePrivate, picks one of the four branches in processBlock.
     */
    private boolean forSign;
    private boolean usePrivate;
    /**
     * After two-argument init, pri is null for a public key, and pub is set for either key type.
     */
    private ECPrivateKeyParameters pri;
    private ECPublicKeyParameters pub;

    /**
     * Static fields initialise in textual order, so prime, curveA and curveB must stay above
     * curve, and curve above basePoint.
     */
    private static BigInteger prime = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    private static BigInteger curveA = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    private static BigInteger curveB = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    private static BigInteger order = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    private static ECCurve.Fp curve = new ECCurve.Fp(prime, curveA, curveB);
    private static ECPoint basePoint =
            new ECPoint.Fp(curve,
                    new ECFieldElement.Fp(prime, new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16)),
                    new ECFieldElement.Fp(prime, new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16))
            );
}
