/*
 * Computes SM3 through the Bouncy Castle Digest interface. Bytes fill a 64-byte block one at a
 * time, and each full block is compressed into the eight-word chaining value v. doFinal pads and
 * compresses the last block, writes v big-endian and resets the state.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.Digest;

/**
 * SM3 密码杂凑算法（GB/T 32905-2016），摘要长度 32 字节
 */
public class SM3Digest implements Digest {

    private static final int DIGEST_LENGTH = 32;

    private static final int[] IV = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600,
            0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};

    /**
     * Chaining value; starts from IV and is updated by every compress.
     */
    private final int[] v = new int[8];
    private final byte[] block = new byte[64];
    private int blockOff;
    private long byteCount;
    /**
     * Expanded message words. 68 are needed because round j also reads w[j + 4], up to w[67].
     */
    private final int[] w = new int[68];

    public SM3Digest() {
        reset();
    }

    @Override
    public String getAlgorithmName() {
        return "SM3";
    }

    @Override
    public int getDigestSize() {
        return DIGEST_LENGTH;
    }

    @Override
    public void update(byte in) {
        block[blockOff++] = in;
        byteCount++;
        if (blockOff == 64) {
            compress(block, 0);
            blockOff = 0;
        }
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        for (int i = 0; i < len; i++) {
            update(in[inOff + i]);
        }
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        // The length is captured before padding, because the padding bytes below also go through
        // update and raise byteCount.
        long bitLength = byteCount << 3;
        // 填充：一个 1 比特，若干 0，最后 64 比特的消息长度
        update((byte) 0x80);
        // Zeros are added until 56 bytes are in the block, leaving 8 for the length. For example,
        // with 60 bytes pending the 0x80 makes 61, and zeros fill to 64, which is compressed.
        // Zeros then restart at offset 0 up to 56, so two blocks are processed.
        while (blockOff != 56) {
            update((byte) 0);
        }
        for (int i = 7; i >= 0; i--) {
            // Eight length bytes, most significant first, bring blockOff to 64 and trigger the
            // last compress.
            update((byte) (bitLength >>> (i * 8)));
        }
        for (int i = 0; i < 8; i++) {
            out[outOff + i * 4] = (byte) (v[i] >>> 24);
            out[outOff + i * 4 + 1] = (byte) (v[i] >>> 16);
            out[outOff + i * 4 + 2] = (byte) (v[i] >>> 8);
            out[outOff + i * 4 + 3] = (byte) v[i];
        }
        reset();
        return DIGEST_LENGTH;
    }

    @Override
    public void reset() {
        System.arraycopy(IV, 0, v, 0, 8);
        blockOff = 0;
        byteCount = 0;
    }

    /** 压缩函数 CF */
    private void compress(byte[] b, int off) {
        for (int j = 0; j < 16; j++) {
            int p = off + j * 4;
            w[j] = (b[p] & 0xff) << 24 | (b[p + 1] & 0xff) << 16 | (b[p + 2] & 0xff) << 8 | (b[p + 3] & 0xff);
        }
        for (int j = 16; j < 68; j++) {
            w[j] = p1(w[j - 16] ^ w[j - 9] ^ rotl(w[j - 3], 15)) ^ rotl(w[j - 13], 7) ^ w[j - 6];
        }
        int a = v[0], bb = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
        for (int j = 0; j < 64; j++) {
            int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
            // At j = 0, rotl(t, 0) still returns t: Java masks the shift in x >>> 32 to zero, and
            // t | t is t.
            int ss1 = rotl(rotl(a, 12) + e + rotl(t, j % 32), 7);
            int ss2 = ss1 ^ rotl(a, 12);
            int ff = j < 16 ? a ^ bb ^ c : (a & bb) | (a & c) | (bb & c);
            int gg = j < 16 ? e ^ f ^ g : (e & f) | (~e & g);
            // w[j] ^ w[j + 4] is the second expanded word, computed in place instead of stored.
            int tt1 = ff + d + ss2 + (w[j] ^ w[j + 4]);
            int tt2 = gg + h + ss1 + w[j];
            d = c;
            c = rotl(bb, 9);
            bb = a;
            a = tt1;
            h = g;
            g = rotl(f, 19);
            f = e;
            e = p0(tt2);
        }
        // The round result is XORed into the previous chaining value, not assigned over it.
        v[0] ^= a;
        v[1] ^= bb;
        v[2] ^= c;
        v[3] ^= d;
        v[4] ^= e;
        v[5] ^= f;
        v[6] ^= g;
        v[7] ^= h;
    }

    private static int rotl(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    private static int p0(int x) {
        return x ^ rotl(x, 9) ^ rotl(x, 17);
    }

    private static int p1(int x) {
        return x ^ rotl(x, 15) ^ rotl(x, 23);
    }
}
