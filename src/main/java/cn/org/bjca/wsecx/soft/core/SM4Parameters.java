package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * sm4 基本参数类
 *
 *
 */
public class SM4Parameters extends KeyParameter
{

    /**
     * Constructor.
     *
     * @param key
     *            the raw bytes for the key.
     */
    public SM4Parameters(byte[] key)
    {
        // The key bytes are only passed on. The 16-byte length is checked by SM4Engine.init, not
        // here.
        super(key);
    }
}
