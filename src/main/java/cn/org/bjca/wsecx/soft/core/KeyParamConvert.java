/*
 * Converts RSA and SM2 key parameters between Bouncy Castle lightweight objects and a flat byte
 * form. Each number is written as a four-byte big-endian length from DataOutputStream.writeInt,
 * followed by the two's-complement bytes from BigInteger.toByteArray, in a fixed order per key
 * type. The fields carry no tags, so each reader must take them in exactly the order its writer
 * put them. SM2 blobs hold only numbers, and the readers rebuild keys on the curve that SM2Engine
 * supplies. The writers return null when a write fails.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class KeyParamConvert {

    /**
     * Layout is modulus then exponent. A 2048-bit modulus takes 257 bytes, one leading zero byte
     * keeping it positive, so its prefix is 00 00 01 01; exponent 65537 gives 01 00 01 with prefix
     * 00 00 00 03. getRSAKeyParameters(ByteArrayInputStream) and getRSAPublicKeySpec read this
     * layout.
     */
    public static byte[] getRSAKeyParameters(
            RSAKeyParameters rSAPubKeyParameters) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        byte[] bTmp;
        try {
            bTmp = rSAPubKeyParameters.getModulus().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);
            bTmp = rSAPubKeyParameters.getExponent().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);
            // bTmp is reused: after the last field it is replaced by the whole buffer, which is
            // what gets returned.
            bTmp = bout.toByteArray();
            // The buffer is already copied into bTmp, so closing here and again in finally does
            // not change the result.
            bout.close();
            dout.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bout.close();
                dout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bTmp;
    }

    public static byte[] getSM2PriKeyParameters(ECPrivateKeyParameters pri) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        byte[] bTmp;
        try {
            // Only the private scalar D is written; the curve is not stored, so
            // getSM2PrivateKeyParameters attaches SM2Engine's domain parameters when reading.
            bTmp = pri.getD().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);
            bTmp = bout.toByteArray();
            bout.close();
            dout.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bout.close();
                dout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bTmp;
    }

    public static byte[] getSM2PubKeyParameters(ECPublicKeyParameters pub) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        byte[] bTmp;

        try {
            // X then Y of the public point, each length-prefixed; a 256-bit coordinate takes 32
            // bytes, or 33 when its top bit is set and toByteArray adds a zero byte.
            bTmp = pub.getQ().getX().toBigInteger().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);
            bTmp = pub.getQ().getY().toBigInteger().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);
            bTmp = bout.toByteArray();
            bout.close();
            dout.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bout.close();
                dout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bTmp;
    }

    public static byte[] getRSAPrivateCrtKeyParameters(
            RSAPrivateCrtKeyParameters rSAPrivateCrtKeyParameters) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        byte[] bTmp;
        try {
            // Eight fields in this order: modulus, public exponent, private exponent, p, q, dP,
            // dQ, qInv; both CRT readers below read exactly this order.
            bTmp = rSAPrivateCrtKeyParameters.getModulus().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);


            bTmp = rSAPrivateCrtKeyParameters.getPublicExponent().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);

            bTmp = rSAPrivateCrtKeyParameters.getExponent().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);

            bTmp = rSAPrivateCrtKeyParameters.getP().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);

            bTmp = rSAPrivateCrtKeyParameters.getQ().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);

            bTmp = rSAPrivateCrtKeyParameters.getDP().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);

            bTmp = rSAPrivateCrtKeyParameters.getDQ().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);

            bTmp = rSAPrivateCrtKeyParameters.getQInv().toByteArray();
            dout.writeInt(bTmp.length);
            dout.write(bTmp);

            bTmp = bout.toByteArray();
            bout.close();
            dout.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bout.close();
                dout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bTmp;
    }

    public static ECPublicKeyParameters getSM2PubKeyParameters(
            ByteArrayInputStream pubKeyParameters) throws IOException {

        // Reads the X and Y fields written by getSM2PubKeyParameters(ECPublicKeyParameters) and
        // rebuilds the point and domain from SM2Engine, so only keys on that curve round-trip.
        DataInputStream din = new DataInputStream(pubKeyParameters);
        // The length prefix sizes the buffer, and new BigInteger reads the two's-complement bytes,
        // so a leading zero byte written for a high top bit keeps the value positive again.
        byte[] bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger X = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger Y = new BigInteger(bTmp);

        ECPublicKeyParameters pubKey = new ECPublicKeyParameters(SM2Engine.getECPointWithXY(X,Y), SM2Engine.getECDomainParameters());

        din.close();
        return pubKey;

    }

    public static ECPrivateKeyParameters getSM2PrivateKeyParameters(
            ByteArrayInputStream privateKeyParameters) throws IOException {
        // The blob holds a single length-prefixed value, which is taken as D.
        DataInputStream din = new DataInputStream(privateKeyParameters);
        byte[] bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger d = new BigInteger(bTmp);

        ECPrivateKeyParameters priKey = new ECPrivateKeyParameters(d, SM2Engine.getECDomainParameters());

        din.close();
        return priKey;
    }

    public static RSAKeyParameters getRSAKeyParameters(
            ByteArrayInputStream rSAKeyParameters) throws IOException {

        // Reads the two-field layout from getRSAKeyParameters(RSAKeyParameters); the second value
        // is passed as the exponent of a key built with the private flag set to false.
        DataInputStream din = new DataInputStream(rSAKeyParameters);
        byte[] bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger modulus = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger privateExponent = new BigInteger(bTmp);

        RSAKeyParameters rSAKey = new RSAKeyParameters(false, modulus,
                privateExponent);

        din.close();
        return rSAKey;
    }

    public static RSAPublicKeySpec getRSAPublicKeySpec(
            ByteArrayInputStream rSAKeyParameters) throws IOException {

        // Same two-field layout as above, returned as a java.security RSAPublicKeySpec rather than
        // a Bouncy Castle parameter object.
        DataInputStream din = new DataInputStream(rSAKeyParameters);
        byte[] bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger modulus = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger pubExponent = new BigInteger(bTmp);

        RSAPublicKeySpec rSAKey = new RSAPublicKeySpec(modulus, pubExponent);

        din.close();
        return rSAKey;
    }

    public static RSAPrivateCrtKeyParameters getRSAPrivateCrtKeyParameters(
            ByteArrayInputStream rSAPrivateCrtKeyParameters) throws IOException {
        // Reads the eight fields in the order
        // getRSAPrivateCrtKeyParameters(RSAPrivateCrtKeyParameters) writes them; position alone
        // decides which value is p, q or any other field.
        DataInputStream din = new DataInputStream(rSAPrivateCrtKeyParameters);
        byte[] bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger modulus = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger publicExponent = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger privateExponent = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger p = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger q = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger dP = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger dQ = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger qInv = new BigInteger(bTmp);

        din.close();

        RSAPrivateCrtKeyParameters rSAKey = new RSAPrivateCrtKeyParameters(
                modulus, publicExponent, privateExponent, p, q, dP, dQ, qInv);

        return rSAKey;
    }

    public static RSAPrivateCrtKeySpec getRSAPrivateCrtKeySpec(
            ByteArrayInputStream rSAPrivateCrtKeyParameters) throws IOException {
        // Same eight-field read as above, returned as a java.security RSAPrivateCrtKeySpec.
        DataInputStream din = new DataInputStream(rSAPrivateCrtKeyParameters);
        byte[] bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger modulus = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger publicExponent = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger privateExponent = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger p = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger q = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger dP = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger dQ = new BigInteger(bTmp);

        bTmp = new byte[din.readInt()];
        din.read(bTmp);
        BigInteger qInv = new BigInteger(bTmp);

        din.close();

        RSAPrivateCrtKeySpec rSAKey = new RSAPrivateCrtKeySpec(modulus,
                publicExponent, privateExponent, p, q, dP, dQ, qInv);

        return rSAKey;
    }

    /**
     * Reads the first four bytes as a big-endian int, so b needs at least four bytes. For
     * {0x00,0x00,0x01,0x01} res goes 0, 0, 1, then 257. The 0xff mask stops a negative byte such
     * as 0x80 from sign-extending into the upper bits.
     */
    static int bytes2int(byte[] b) {

        int mask = 0xff;
        int temp = 0;
        int res = 0;
        for (int i = 0; i < 4; i++) {
            res <<= 8;
            temp = b[i] & mask;
            res |= temp;
        }
        return res;
    }

    /**
     * Inverse of bytes2int, in the same big-endian order as DataOutputStream.writeInt: 257 gives
     * 00 00 01 01 and -1 gives FF FF FF FF. The unsigned shift moves each byte down, and the cast
     * keeps its low eight bits.
     */
    static byte[] int2bytes(int num) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (num >>> (24 - i * 8));
        }
        return b;
    }

}
