/*
 * Holds a public curve point as two integers, x and y. It reads them from a DER SEQUENCE of two
 * INTEGERs or from a raw byte array, and writes them as a 65-byte 0x04 || X || Y string wrapped in
 * a DER BIT STRING. The getInstance methods unwrap tagged objects and sequences into the sequence
 * constructor.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import cn.org.bjca.wsecx.outter.util.Arrays;

import java.math.BigInteger;
import java.util.Enumeration;

public class SM2PublicKeyStructure extends ASN1Encodable {
    private BigInteger x;
    private BigInteger y;

    public static SM2PublicKeyStructure getInstance(
            ASN1TaggedObject obj,
            boolean explicit) {
        // Unwraps the tagged object to a sequence, then parses it as the other getInstance does.
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public static SM2PublicKeyStructure getInstance(
            Object obj) {
        // null and existing instances pass through as they are; any type other than ASN1Sequence
        // throws IllegalArgumentException.
        if (obj == null || obj instanceof SM2PublicKeyStructure) {
            return (SM2PublicKeyStructure) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new SM2PublicKeyStructure((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException(
                "Invalid RSAPublicKeyStructure: " + obj.getClass().getName());
    }

    public SM2PublicKeyStructure(
            BigInteger x,
            BigInteger y) {
        this.x = x;
        this.y = y;
    }

    public SM2PublicKeyStructure(
            byte[] seq) {
        byte[] x, y;
        x = new byte[33];
        y = new byte[33];
        x[0] = 0;
        y[0] = 0;
        // Byte 0 of seq is skipped; x comes from seq[1..32] and y from seq[33..64], each behind a
        // zero byte so it is read as non-negative.
        System.arraycopy(seq, 1, x, 1, 32);
        System.arraycopy(seq, 33, y, 1, 32);
        this.x = new BigInteger(x);
        this.y = new BigInteger(y);
    }

    public SM2PublicKeyStructure(ASN1Sequence seq) {
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        Enumeration e = seq.getObjects();
        // getPositiveValue reads each INTEGER as unsigned.
        this.x = DERInteger.getInstance(e.nextElement()).getPositiveValue();
        this.y = DERInteger.getInstance(e.nextElement()).getPositiveValue();
    }

    public BigInteger getX() {
        return this.x;
    }

    public BigInteger getY() {
        return this.y;
    }

    @Override
    public DERObject toASN1Object() {
        return new DERBitString(toByteArray());
    }

    public byte[] toByteArray() {
        // Output is always 65 bytes: 0x04, then X and Y, each padded or trimmed to 32 bytes.
        return Arrays.byteArrayConcat(new byte[] {0x04}, toFixed32(this.getX().toByteArray()), toFixed32(this.getY().toByteArray()));
    }

    /**
     * A 33-byte array loses its first byte and shorter arrays gain leading zeros, so each
     * coordinate fills exactly 32 bytes.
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
}
