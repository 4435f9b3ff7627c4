package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.org.bjca.wsecx.outter.util.Arrays;

import java.math.BigInteger;
import java.util.Enumeration;

public class SM2Cipher extends ASN1Encodable{

    private byte[] hash,encrypted;
    private BigInteger x,y;

    public BigInteger getX() {
        return x;
    }

    public BigInteger getY() {
        return y;
    }

    public SM2Cipher(byte[] seq){

    }

    /**
     * Expects exactly four elements in this order: X, Y, hash, ciphertext. Any other size throws
     * IllegalArgumentException.
     */
    public SM2Cipher(ASN1Sequence seq){
        if (seq.size() != 4){
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }else {
            Enumeration e = seq.getObjects();
            x = DERInteger.getInstance(e.nextElement()).getPositiveValue();
            y = DERInteger.getInstance(e.nextElement()).getPositiveValue();
            hash = ASN1OctetString.getInstance(e.nextElement()).getOctets();
            encrypted = ASN1OctetString.getInstance(e.nextElement()).getOctets();
        }

    }

    /**
     * Encodes the fields in the same order the sequence constructor reads them.
     */
    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(this.getX()));
        v.add(new DERInteger(this.getY()));
        v.add(new DEROctetString(hash));
        v.add(new DEROctetString(encrypted));
        return new DERSequence(v);
    }

    /**
     * Raw form: 0x04, X, Y, ciphertext, hash. Hash and ciphertext are swapped relative to the
     * ASN.1 order. A coordinate takes 32 bytes, or 33 with leading zeros when its 32-byte form
     * would start with a zero byte or have the top bit set, as SM2Engine reads it.
     */
    public byte[] toByteArray(){
        return Arrays.byteArrayConcat(new byte[]{0x04},coordinate(this.getX()),coordinate(this.getY()),encrypted,hash);
    }

    private static byte[] coordinate(BigInteger v){
        byte[] b = v.toByteArray();
        if (b.length == 33 || (b.length == 32 && b[0] != 0)) {
            return b;
        }
        byte[] ret = new byte[33];
        System.arraycopy(b, 0, ret, 33 - b.length, b.length);
        return ret;
    }


}
