package cn.org.bjca.wsecx.soft.core;

import cn.org.bjca.wsecx.core.asn1.ASN1Encodable;
import cn.org.bjca.wsecx.core.asn1.ASN1EncodableVector;
import cn.org.bjca.wsecx.core.asn1.ASN1OctetString;
import cn.org.bjca.wsecx.core.asn1.ASN1Sequence;
import cn.org.bjca.wsecx.core.asn1.DERInteger;
import cn.org.bjca.wsecx.core.asn1.DERObject;
import cn.org.bjca.wsecx.core.asn1.DEROctetString;
import cn.org.bjca.wsecx.core.asn1.DERSequence;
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
     * ASN.1 order. toByteArray re-adds a sign byte when a coordinate's top bit is set, so the X
     * and Y lengths vary.
     */
    public byte[] toByteArray(){
        return Arrays.byteArrayConcat(new byte[]{0x04},this.getX().toByteArray(),this.getY().toByteArray(),encrypted,hash);
    }


}
