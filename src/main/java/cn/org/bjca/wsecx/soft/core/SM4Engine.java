/*
 * Implements the SM4 128-bit block cipher behind Bouncy Castle's BlockCipher interface. init
 * checks for a 16-byte KeyParameter, records the direction and expands the key through caculateKey
 * into 32 round keys held by the instance. processBlock then copies one 16-byte block and runs
 * SM4Encrypt or SM4Decrypt; both use the same 32-round loop built on F, T and roundToLeft. The
 * S-box, FK and CK tables are static: the static initializer fills them once and later code only
 * reads them. The direction flag and round keys belong to each instance and are replaced by every
 * init call, and init must run before processBlock because only caculateKey fills the round keys.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 算法实现类
 *
 */
public class SM4Engine implements BlockCipher
{

    /**分组大小*/
    protected static final int BLOCK_SIZE = 16;

    /** s盒*/
    private static int[] sBox = new int[256];
    /** 密钥参数*/
    private static int[] FK = new int[4];
    /** 固定参数*/
    private static int[] CK = new int[32];

    /**
     * Fills the three lookup tables once, when the class loads. T and _T index sBox with one byte
     * at a time (0 to 255), so all 256 entries must be set, and caculateKey reads FK[0..3] and
     * CK[0..31].
     */
    static
    {
        sBox[0] = 0xd6;
        sBox[1] = 0x90;
        sBox[2] = 0xe9;
        sBox[3] = 0xfe;
        sBox[4] = 0xcc;
        sBox[5] = 0xe1;
        sBox[6] = 0x3d;
        sBox[7] = 0xb7;
        sBox[8] = 0x16;
        sBox[9] = 0xb6;
        sBox[10] = 0x14;
        sBox[11] = 0xc2;
        sBox[12] = 0x28;
        sBox[13] = 0xfb;
        sBox[14] = 0x2c;
        sBox[15] = 0x05;
        sBox[16] = 0x2b;
        sBox[17] = 0x67;
        sBox[18] = 0x9a;
        sBox[19] = 0x76;
        sBox[20] = 0x2a;
        sBox[21] = 0xbe;
        sBox[22] = 0x04;
        sBox[23] = 0xc3;
        sBox[24] = 0xaa;
        sBox[25] = 0x44;
        sBox[26] = 0x13;
        sBox[27] = 0x26;
        sBox[28] = 0x49;
        sBox[29] = 0x86;
        sBox[30] = 0x06;
        sBox[31] = 0x99;
        sBox[32] = 0x9c;
        sBox[33] = 0x42;
        sBox[34] = 0x50;
        sBox[35] = 0xf4;
        sBox[36] = 0x91;
        sBox[37] = 0xef;
        sBox[38] = 0x98;
        sBox[39] = 0x7a;
        sBox[40] = 0x33;
        sBox[41] = 0x54;
        sBox[42] = 0x0b;
        sBox[43] = 0x43;
        sBox[44] = 0xed;
        sBox[45] = 0xcf;
        sBox[46] = 0xac;
        sBox[47] = 0x62;
        sBox[48] = 0xe4;
        sBox[49] = 0xb3;
        sBox[50] = 0x1c;
        sBox[51] = 0xa9;
        sBox[52] = 0xc9;
        sBox[53] = 0x08;
        sBox[54] = 0xe8;
        sBox[55] = 0x95;
        sBox[56] = 0x80;
        sBox[57] = 0xdf;
        sBox[58] = 0x94;
        sBox[59] = 0xfa;
        sBox[60] = 0x75;
        sBox[61] = 0x8f;
        sBox[62] = 0x3f;
        sBox[63] = 0xa6;
        sBox[64] = 0x47;
        sBox[65] = 0x07;
        sBox[66] = 0xa7;
        sBox[67] = 0xfc;
        sBox[68] = 0xf3;
        sBox[69] = 0x73;
        sBox[70] = 0x17;
        sBox[71] = 0xba;
        sBox[72] = 0x83;
        sBox[73] = 0x59;
        sBox[74] = 0x3c;
        sBox[75] = 0x19;
        sBox[76] = 0xe6;
        sBox[77] = 0x85;
        sBox[78] = 0x4f;
        sBox[79] = 0xa8;
        sBox[80] = 0x68;
        sBox[81] = 0x6b;
        sBox[82] = 0x81;
        sBox[83] = 0xb2;
        sBox[84] = 0x71;
        sBox[85] = 0x64;
        sBox[86] = 0xda;
        sBox[87] = 0x8b;
        sBox[88] = 0xf8;
        sBox[89] = 0xeb;
        sBox[90] = 0x0f;
        sBox[91] = 0x4b;
        sBox[92] = 0x70;
        sBox[93] = 0x56;
        sBox[94] = 0x9d;
        sBox[95] = 0x35;
        sBox[96] = 0x1e;
        sBox[97] = 0x24;
        sBox[98] = 0x0e;
        sBox[99] = 0x5e;
        sBox[100] = 0x63;
        sBox[101] = 0x58;
        sBox[102] = 0xd1;
        sBox[103] = 0xa2;
        sBox[104] = 0x25;
        sBox[105] = 0x22;
        sBox[106] = 0x7c;
        sBox[107] = 0x3b;
        sBox[108] = 0x01;
        sBox[109] = 0x21;
        sBox[110] = 0x78;
        sBox[111] = 0x87;
        sBox[112] = 0xd4;
        sBox[113] = 0x00;
        sBox[114] = 0x46;
        sBox[115] = 0x57;
        sBox[116] = 0x9f;
        sBox[117] = 0xd3;
        sBox[118] = 0x27;
        sBox[119] = 0x52;
        sBox[120] = 0x4c;
        sBox[121] = 0x36;
        sBox[122] = 0x02;
        sBox[123] = 0xe7;
        sBox[124] = 0xa0;
        sBox[125] = 0xc4;
        sBox[126] = 0xc8;
        sBox[127] = 0x9e;
        sBox[128] = 0xea;
        sBox[129] = 0xbf;
        sBox[130] = 0x8a;
        sBox[131] = 0xd2;
        sBox[132] = 0x40;
        sBox[133] = 0xc7;
        sBox[134] = 0x38;
        sBox[135] = 0xb5;
        sBox[136] = 0xa3;
        sBox[137] = 0xf7;
        sBox[138] = 0xf2;
        sBox[139] = 0xce;
        sBox[140] = 0xf9;
        sBox[141] = 0x61;
        sBox[142] = 0x15;
        sBox[143] = 0xa1;
        sBox[144] = 0xe0;
        sBox[145] = 0xae;
        sBox[146] = 0x5d;
        sBox[147] = 0xa4;
        sBox[148] = 0x9b;
        sBox[149] = 0x34;
        sBox[150] = 0x1a;
        sBox[151] = 0x55;
        sBox[152] = 0xad;
        sBox[153] = 0x93;
        sBox[154] = 0x32;
        sBox[155] = 0x30;
        sBox[156] = 0xf5;
        sBox[157] = 0x8c;
        sBox[158] = 0xb1;
        sBox[159] = 0xe3;
        sBox[160] = 0x1d;
        sBox[161] = 0xf6;
        sBox[162] = 0xe2;
        sBox[163] = 0x2e;
        sBox[164] = 0x82;
        sBox[165] = 0x66;
        sBox[166] = 0xca;
        sBox[167] = 0x60;
        sBox[168] = 0xc0;
        sBox[169] = 0x29;
        sBox[170] = 0x23;
        sBox[171] = 0xab;
        sBox[172] = 0x0d;
        sBox[173] = 0x53;
        sBox[174] = 0x4e;
        sBox[175] = 0x6f;
        sBox[176] = 0xd5;
        sBox[177] = 0xdb;
        sBox[178] = 0x37;
        sBox[179] = 0x45;
        sBox[180] = 0xde;
        sBox[181] = 0xfd;
        sBox[182] = 0x8e;
        sBox[183] = 0x2f;
        sBox[184] = 0x03;
        sBox[185] = 0xff;
        sBox[186] = 0x6a;
        sBox[187] = 0x72;
        sBox[188] = 0x6d;
        sBox[189] = 0x6c;
        sBox[190] = 0x5b;
        sBox[191] = 0x51;
        sBox[192] = 0x8d;
        sBox[193] = 0x1b;
        sBox[194] = 0xaf;
        sBox[195] = 0x92;
        sBox[196] = 0xbb;
        sBox[197] = 0xdd;
        sBox[198] = 0xbc;
        sBox[199] = 0x7f;
        sBox[200] = 0x11;
        sBox[201] = 0xd9;
        sBox[202] = 0x5c;
        sBox[203] = 0x41;
        sBox[204] = 0x1f;
        sBox[205] = 0x10;
        sBox[206] = 0x5a;
        sBox[207] = 0xd8;
        sBox[208] = 0x0a;
        sBox[209] = 0xc1;
        sBox[210] = 0x31;
        sBox[211] = 0x88;
        sBox[212] = 0xa5;
        sBox[213] = 0xcd;
        sBox[214] = 0x7b;
        sBox[215] = 0xbd;
        sBox[216] = 0x2d;
        sBox[217] = 0x74;
        sBox[218] = 0xd0;
        sBox[219] = 0x12;
        sBox[220] = 0xb8;
        sBox[221] = 0xe5;
        sBox[222] = 0xb4;
        sBox[223] = 0xb0;
        sBox[224] = 0x89;
        sBox[225] = 0x69;
        sBox[226] = 0x97;
        sBox[227] = 0x4a;
        sBox[228] = 0x0c;
        sBox[229] = 0x96;
        sBox[230] = 0x77;
        sBox[231] = 0x7e;
        sBox[232] = 0x65;
        sBox[233] = 0xb9;
        sBox[234] = 0xf1;
        sBox[235] = 0x09;
        sBox[236] = 0xc5;
        sBox[237] = 0x6e;
        sBox[238] = 0xc6;
        sBox[239] = 0x84;
        sBox[240] = 0x18;
        sBox[241] = 0xf0;
        sBox[242] = 0x7d;
        sBox[243] = 0xec;
        sBox[244] = 0x3a;
        sBox[245] = 0xdc;
        sBox[246] = 0x4d;
        sBox[247] = 0x20;
        sBox[248] = 0x79;
        sBox[249] = 0xee;
        sBox[250] = 0x5f;
        sBox[251] = 0x3e;
        sBox[252] = 0xd7;
        sBox[253] = 0xcb;
        sBox[254] = 0x39;
        sBox[255] = 0x48;

        // FK is XORed, word by word, into the four big-endian key words before the key schedule
        // starts.
        FK[0] = 0xa3b1bac6;
        FK[1] = 0x56aa3350;
        FK[2] = 0x677d9197;
        FK[3] = 0xb27022dc;

        // CK supplies one constant per key-schedule round, with CK[i] entering round i, so its 32
        // entries must match the 32 rounds.
        CK[0] = 0x00070e15;
        CK[1] = 0x1c232a31;
        CK[2] = 0x383f464d;
        CK[3] = 0x545b6269;
        CK[4] = 0x70777e85;
        CK[5] = 0x8c939aa1;
        CK[6] = 0xa8afb6bd;
        CK[7] = 0xc4cbd2d9;
        CK[8] = 0xe0e7eef5;
        CK[9] = 0xfc030a11;
        CK[10] = 0x181f262d;
        CK[11] = 0x343b4249;
        CK[12] = 0x50575e65;
        CK[13] = 0x6c737a81;
        CK[14] = 0x888f969d;
        CK[15] = 0xa4abb2b9;
        CK[16] = 0xc0c7ced5;
        CK[17] = 0xdce3eaf1;
        CK[18] = 0xf8ff060d;
        CK[19] = 0x141b2229;
        CK[20] = 0x30373e45;
        CK[21] = 0x4c535a61;
        CK[22] = 0x686f767d;
        CK[23] = 0x848b9299;
        CK[24] = 0xa0a7aeb5;
        CK[25] = 0xbcc3cad1;
        CK[26] = 0xd8dfe6ed;
        CK[27] = 0xf4fb0209;
        CK[28] = 0x10171e25;
        CK[29] = 0x2c333a41;
        CK[30] = 0x484f565d;
        CK[31] = 0x646b7279;
    }

    /** 是否加密*/
    private boolean forEncrypt = false;
    /** 轮密钥*/
    private int[] rK = new int[32];


    /**
     * Nothing is set here, so the engine holds no round keys of its own until init is called.
     */
    public SM4Engine()
    {

    }

    /**
     * Accepts any KeyParameter, including subclasses such as SM4Parameters. Other parameter types,
     * and keys whose length is not 16 bytes, are rejected with IllegalArgumentException. One key
     * serves both directions: the round keys are computed the same way, and only processBlock's
     * choice between SM4Encrypt and SM4Decrypt differs.
     */
    @Override
    public void init(boolean forEncryption, CipherParameters params)
            throws IllegalArgumentException
    {
        forEncrypt = forEncryption;

        if(!(params instanceof KeyParameter)){
            throw new IllegalArgumentException(
                    "invalid parameter passed to SM4 init - "
                            + params.getClass().getName());
        }

        // 密钥长度校验
        if(((KeyParameter) params).getKey().length != 16){
            throw new IllegalArgumentException("SM4 key length error - should be 16 bytes");
        }

        // 计算轮密钥
        caculateKey(((KeyParameter) params).getKey());
    }

    @Override
    public String getAlgorithmName()
    {
        return "SM4";
    }

    @Override
    public int getBlockSize()
    {
        return BLOCK_SIZE;
    }

    /**
     * Reads exactly 16 bytes from in at inOff and writes 16 bytes to out at outOff. The input is
     * first copied into a fresh array and the result comes back as a new array, so in and out may
     * be the same buffer, even with overlapping offsets.
     */
    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
            throws DataLengthException, IllegalStateException
    {
        // Fewer than 16 bytes left after inOff is rejected; for example, a 20-byte array with
        // inOff 5 leaves 15 bytes and throws.
        if(in.length - inOff < BLOCK_SIZE){
            throw new IllegalArgumentException("input data length error, should be 16 bytes");
        }

        // The output check mirrors the input check: outOff 4 in a 16-byte buffer would need 20
        // bytes, so it throws DataLengthException.
        if(outOff + BLOCK_SIZE > out.length){
            throw new DataLengthException("output buffer too short");
        }

        // forEncrypt comes from the last init call; both branches copy the block out of in before
        // transforming it.
        if(forEncrypt){
            byte[] toEnc = new byte[16];
            System.arraycopy(in, inOff, toEnc, 0, 16);
            System.arraycopy(SM4Encrypt(toEnc),0,out,outOff,16);
        }else{
            byte[] toDec = new byte[16];
            System.arraycopy(in, inOff, toDec, 0, 16);
            System.arraycopy(SM4Decrypt(toDec),0,out,outOff,16);
        }

        // Each call handles exactly one block, so the return value is always the block size.
        return BLOCK_SIZE;
    }

    /**
     * No state carries over between blocks, so there is nothing to clear; the round keys and
     * direction stay as init set them.
     */
    @Override
    public void reset()
    {

    }

    /**
     * SM4 加密
     *
     * @param input 16 byte数据
     * @return 16 byte数据
     */
    private byte[] SM4Encrypt(byte[] input){
        // Packs the 16 input bytes into four 32-bit words in big-endian order. The 0xff mask stops
        // a negative Java byte from spreading sign bits; for example, bytes 01 23 45 67 give
        // tmp[0] = 0x01234567.
        int[] tmp = new int[4];
        tmp[0] = input[3] & 0x0ff;
        tmp[0] |= (input[2] & 0x0ff) << 8;
        tmp[0] |= (input[1] & 0x0ff) << 16;
        tmp[0] |= (input[0] & 0x0ff) << 24;

        tmp[1] = input[7] & 0x0ff;
        tmp[1] |= (input[6] & 0x0ff) << 8;
        tmp[1] |= (input[5] & 0x0ff) << 16;
        tmp[1] |= (input[4] & 0x0ff) << 24;

        tmp[2] = input[11] & 0x0ff;
        tmp[2] |= (input[10] & 0x0ff) << 8;
        tmp[2] |= (input[9] & 0x0ff) << 16;
        tmp[2] |= (input[8] & 0x0ff) << 24;

        tmp[3] = input[15] & 0x0ff;
        tmp[3] |= (input[14] & 0x0ff) << 8;
        tmp[3] |= (input[13] & 0x0ff) << 16;
        tmp[3] |= (input[12] & 0x0ff) << 24;

        // Each round computes a new word from the current four and slides the window by one, so
        // after round i the array holds X[i+1]..X[i+4]. After 32 rounds it holds X32..X35, with
        // X35 in tmp[3].
        for(int i = 0; i < 32; i++){
            int buffer = F(tmp[0], tmp[1], tmp[2], tmp[3], rK[i]);
            tmp[0] = tmp[1];
            tmp[1] = tmp[2];
            tmp[2] = tmp[3];
            tmp[3] = buffer;
        }

        // Writes the words out in reverse order, tmp[3] first, each one big-endian. This reversal
        // is what lets SM4Decrypt undo the rounds just by applying the round keys from last to
        // first.
        byte[] ret = new byte[16];
        ret[3] = (byte)(tmp[3] & 0x0ff);
        ret[2] = (byte)(tmp[3] >> 8 & 0x0ff);
        ret[1] = (byte)(tmp[3] >> 16 & 0x0ff);
        ret[0] = (byte)(tmp[3] >> 24 & 0x0ff);

        ret[7] = (byte)(tmp[2] & 0x0ff);
        ret[6] = (byte)(tmp[2] >> 8 & 0x0ff);
        ret[5] = (byte)(tmp[2] >> 16 & 0x0ff);
        ret[4] = (byte)(tmp[2] >> 24 & 0x0ff);

        ret[11] = (byte)(tmp[1] & 0x0ff);
        ret[10] = (byte)(tmp[1] >> 8 & 0x0ff);
        ret[9] = (byte)(tmp[1] >> 16 & 0x0ff);
        ret[8] = (byte)(tmp[1] >> 24 & 0x0ff);

        ret[15] = (byte)(tmp[0] & 0x0ff);
        ret[14] = (byte)(tmp[0] >> 8 & 0x0ff);
        ret[13] = (byte)(tmp[0] >> 16 & 0x0ff);
        ret[12] = (byte)(tmp[0] >> 24 & 0x0ff);

        return ret;
    }

    /**
     * SM4 解密方法，与加密方法相似，且轮密钥倒序使用
     *
     * @param input 16 byte 密文
     * @return 16 byte 明文
     */
    private byte[] SM4Decrypt(byte[] input){
        // Uses the same big-endian packing as SM4Encrypt; ciphertext bytes 01 23 45 67 again give
        // tmp[0] = 0x01234567.
        int[] tmp = new int[4];
        tmp[0] = input[3] & 0x0ff;
        tmp[0] |= (input[2] & 0x0ff) << 8;
        tmp[0] |= (input[1] & 0x0ff) << 16;
        tmp[0] |= (input[0] & 0x0ff) << 24;

        tmp[1] = input[7] & 0x0ff;
        tmp[1] |= (input[6] & 0x0ff) << 8;
        tmp[1] |= (input[5] & 0x0ff) << 16;
        tmp[1] |= (input[4] & 0x0ff) << 24;

        tmp[2] = input[11] & 0x0ff;
        tmp[2] |= (input[10] & 0x0ff) << 8;
        tmp[2] |= (input[9] & 0x0ff) << 16;
        tmp[2] |= (input[8] & 0x0ff) << 24;

        tmp[3] = input[15] & 0x0ff;
        tmp[3] |= (input[14] & 0x0ff) << 8;
        tmp[3] |= (input[13] & 0x0ff) << 16;
        tmp[3] |= (input[12] & 0x0ff) << 24;

        // 解密与加密区别在于轮密钥倒序使用
        for(int i = 0; i < 32; i++){
            // Each round only XORs T of the other three words into the oldest word, and encryption
            // ends by reversing the word order. Running the same rounds with rK[31] down to rK[0]
            // therefore recovers the plaintext words in reverse, and the output step below
            // restores their order.
            int buffer = F(tmp[0], tmp[1], tmp[2], tmp[3], rK[31 - i]);
            tmp[0] = tmp[1];
            tmp[1] = tmp[2];
            tmp[2] = tmp[3];
            tmp[3] = buffer;
        }

        // Uses the same reversed, big-endian unpacking as SM4Encrypt.
        byte[] ret = new byte[16];
        ret[3] = (byte)(tmp[3] & 0x0ff);
        ret[2] = (byte)(tmp[3] >> 8 & 0x0ff);
        ret[1] = (byte)(tmp[3] >> 16 & 0x0ff);
        ret[0] = (byte)(tmp[3] >> 24 & 0x0ff);

        ret[7] = (byte)(tmp[2] & 0x0ff);
        ret[6] = (byte)(tmp[2] >> 8 & 0x0ff);
        ret[5] = (byte)(tmp[2] >> 16 & 0x0ff);
        ret[4] = (byte)(tmp[2] >> 24 & 0x0ff);

        ret[11] = (byte)(tmp[1] & 0x0ff);
        ret[10] = (byte)(tmp[1] >> 8 & 0x0ff);
        ret[9] = (byte)(tmp[1] >> 16 & 0x0ff);
        ret[8] = (byte)(tmp[1] >> 24 & 0x0ff);

        ret[15] = (byte)(tmp[0] & 0x0ff);
        ret[14] = (byte)(tmp[0] >> 8 & 0x0ff);
        ret[13] = (byte)(tmp[0] >> 16 & 0x0ff);
        ret[12] = (byte)(tmp[0] >> 24 & 0x0ff);

        return ret;
    }

    /**
     * 轮函数
     *
     * @param X0 整形数据， X0
     * @param X1 整形数据， X1
     * @param X2 整形数据， X2
     * @param X3 整形数据， X3
     * @param rk 整形数据，轮密钥
     * @return 整形数据， 下一轮的 X4
     */
    private int F(int X0, int X1, int X2, int X3, int rk){
        // The new word is X0 XOR T(X1 ^ X2 ^ X3 ^ rk). X0 enters only through this final XOR,
        // which is why the same step with the same key removes it again.
        return T(X1 ^ X2 ^ X3 ^ rk) ^ X0;
    }

    /**
     * 合成置换 T
     *
     * @param in 4 byte 数据
     * @return 4 byte 数据
     */
    private int T(int in){
        // Substitutes each byte of the word through sBox, most significant byte first: i = 0
        // shifts by 24 and i = 3 by 0. The 0xff mask keeps every index within 0 to 255.
        int[] tmp = new int[4];
        for(int i = 0; i < tmp.length; i++){
            tmp[i] = sBox[(in >>> (24 - i * 8)) & 0x000000ff];
        }

        // Reassembles the substituted bytes in the same order; each entry is at most 0xff, so the
        // ORed parts never overlap. The linear step then XORs the word with its rotations by 2,
        // 10, 18 and 24 bits.
        int word = tmp[0] << 24 | tmp[1] << 16 | tmp[2] << 8 | tmp[3];
        // 线性变换 L
        return (word) ^ roundToLeft(word, 2) ^ roundToLeft(word, 10) ^ roundToLeft(word, 18) ^ roundToLeft(word, 24);
    }

    /**
     * 合成置换 T'
     *
     * @param in 4 byte 数据
     * @return 4 byte 数据
     */
    private int _T(int in){
        // Performs the same byte substitution as T, and only caculateKey calls it. Shifting with
        // >> instead of >>> gives the same index, because the mask drops any copied sign bits.
        int[] tmp = new int[4];
        for(int i = 0; i < tmp.length; i++){
            tmp[i] = sBox[(in >> (24 - i * 8)) & 0x000000ff];
        }

        // Unlike T, the linear step here uses only rotations by 13 and 23, so the key schedule
        // mixes differently from the data rounds.
        int word = tmp[0] << 24 | tmp[1] << 16 | tmp[2] << 8 | tmp[3];
        // 线性变换 L'
        return (word) ^ roundToLeft(word, 13) ^ roundToLeft(word, 23);
    }

    /**
     * 循环左移
     *
     * @param in 整形数据
     * @param n  位移长度
     * @return  循环左移后的整形数据
     */
    private int roundToLeft(int in, int n){
        // Rotates left by n, where n is 2, 10, 13, 18, 23 or 24 at the call sites. For example,
        // 0x80000001 rotated by 2 gives 0x00000004 | 0x00000002 = 0x00000006. The unsigned >>>
        // matters: a signed >> would fill the high bits with copies of the sign bit.
        return (in << n) | (in >>> (32 - n)); // 位运算与操作正好等效于循环左移操作
    }

    /**
     * 计算轮密钥
     *
     * @param key 16 byte 密钥
     */
    private void caculateKey(byte[] key){
        // Repeats init's length check and also rejects null, since the packing below needs exactly
        // 16 bytes.
        if((key == null) || (key.length != 16)){
            throw new IllegalArgumentException("invalid parameter passed to SM4 init");
        }

        // Packs the key bytes into four big-endian words, exactly as data blocks are packed.
        int[] tmp = new int[4];
        tmp[0] = key[3] & 0x0ff;
        tmp[0] |= (key[2] & 0x0ff) << 8;
        tmp[0] |= (key[1] & 0x0ff) << 16;
        tmp[0] |= (key[0] & 0x0ff) << 24;

        tmp[1] = key[7] & 0x0ff;
        tmp[1] |= (key[6] & 0x0ff) << 8;
        tmp[1] |= (key[5] & 0x0ff) << 16;
        tmp[1] |= (key[4] & 0x0ff) << 24;

        tmp[2] = key[11] & 0x0ff;
        tmp[2] |= (key[10] & 0x0ff) << 8;
        tmp[2] |= (key[9] & 0x0ff) << 16;
        tmp[2] |= (key[8] & 0x0ff) << 24;

        tmp[3] = key[15] & 0x0ff;
        tmp[3] |= (key[14] & 0x0ff) << 8;
        tmp[3] |= (key[13] & 0x0ff) << 16;
        tmp[3] |= (key[12] & 0x0ff) << 24;

        tmp[0] ^= FK[0];
        tmp[1] ^= FK[1];
        tmp[2] ^= FK[2];
        tmp[3] ^= FK[3];

        // Each round derives rK[i] = K[i] ^ _T(K[i+1] ^ K[i+2] ^ K[i+3] ^ CK[i]) and slides the
        // window, so the new round key becomes the newest word. As a result, SM4Encrypt uses rK[0]
        // first and SM4Decrypt uses it last.
        for(int i = 0; i < 32; i++){
            rK[i] = tmp[0] ^ _T(tmp[1] ^ tmp[2] ^ tmp[3] ^ CK[i]);
            tmp[0] = tmp[1];
            tmp[1] = tmp[2];
            tmp[2] = tmp[3];
            tmp[3] = rK[i];
        }
    }

}
