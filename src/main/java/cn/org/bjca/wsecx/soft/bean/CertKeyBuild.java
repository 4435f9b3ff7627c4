/*
 * Converts a CertKey to and from bytes using big-endian ints from DataOutputStream. The read order
 * must match the write order. For example, certType 2, keyUse 2, no private key, a 3-byte public
 * key and no certificate encode to 4+4+4+(4+3)+4 = 23 bytes.
 */
package cn.org.bjca.wsecx.soft.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * CertKey 与字节串互转。格式：算法类型、密钥用途（各 4 字节），再依次为私钥、公钥、证书，
 * 每项为 4 字节长度加内容，长度 -1 表示没有
 */
public class CertKeyBuild {

	public static byte[] getByteCert(CertKey certKey) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		dout.writeInt(certKey.getCertType());
		dout.writeInt(certKey.getKeyUse());
		write(dout, certKey.getPriKey());
		write(dout, certKey.getPubKey());
		write(dout, certKey.getCert());
		// Closing flushes the DataOutputStream; the byte buffer stays readable afterwards.
		dout.close();
		return bout.toByteArray();
	}

	public static CertKey getCert(byte[] data) throws IOException {
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
		CertKey certKey = new CertKey();
		certKey.setCertType(din.readInt());
		certKey.setKeyUse(din.readInt());
		certKey.setPriKey(read(din));
		certKey.setPubKey(read(din));
		certKey.setCert(read(din));
		din.close();
		return certKey;
	}

	private static void write(DataOutputStream dout, byte[] b) throws IOException {
		if (b == null) {
			// -1 tells null apart from an empty array, which is written as length 0 and read back
			// as an empty array.
			dout.writeInt(-1);
		} else {
			dout.writeInt(b.length);
			dout.write(b);
		}
	}

	private static byte[] read(DataInputStream din) throws IOException {
		int len = din.readInt();
		// Any negative length reads as null, not just -1.
		if (len < 0) {
			return null;
		}
		byte[] b = new byte[len];
		// If the data is shorter than the length, readFully throws EOFException.
		din.readFully(b);
		return b;
	}
}
