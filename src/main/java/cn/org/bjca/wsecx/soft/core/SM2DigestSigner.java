/*
 * Adapts SM2Engine into a sign or verify object. init fixes the direction and keys and clears all
 * buffered state. For signing, update collects the message and generateSignature hands it to the
 * engine in one block. For verifying, the message comes through setFormalVal and the engine's
 * result is compared with SM2Engine.success_ret. Both final methods check the mode set by init.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import cn.org.bjca.wsecx.outter.util.Arrays;

import java.io.ByteArrayOutputStream;

/**
 * SM2 签名器：由 SM2Engine 完成签名与验签，摘要 e = H(Z || M) 由引擎用给定的摘要算出。
 * 签名时 update 传入原文；验签时原文由 setFormalVal 传入
 */
public class SM2DigestSigner {

    private final Digest digest;
    private final SM2Engine engine = new SM2Engine();
    /**
     * Holds all update data until generateSignature; it is emptied on init and after each
     * signature.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean forSign;
    private ECPrivateKeyParameters pri;
    private ECPublicKeyParameters pub;
    /**
     * Original message for verification. It is kept after verifySignature until the next init.
     */
    private byte[] formalVal;

    public SM2DigestSigner(Digest digest) {
        this.digest = digest;
    }

    /**
     * @param forSign true 签名（需私钥和公钥），false 验签（需公钥）
     * @param usePri  签名时为 true
     */
    public void init(boolean forSign, boolean usePri, ECPrivateKeyParameters pri, ECPublicKeyParameters pub) {
        this.forSign = forSign;
        this.pri = pri;
        this.pub = pub;
        this.formalVal = null;
        buffer.reset();
        digest.reset();
        // The digest is reset before the engine gets it, so bytes left from an earlier run don't
        // enter the new hash.
        engine.init(forSign, usePri, pri, pub, digest);
    }

    /** 验签的原文 */
    public void setFormalVal(byte[] val) {
        formalVal = val;
    }

    public void update(byte[] in, int inOff, int len) {
        buffer.write(in, inOff, len);
    }

    /**
     * @return DER 编码的签名值 SEQUENCE { r, s }
     */
    public byte[] generateSignature() {
        if (!forSign || pri == null || pub == null) {
            throw new IllegalStateException("SM2DigestSigner not initialised for signature generation");
        }
        byte[] msg = buffer.toByteArray();
        // Reset right after reading, so the next signature covers only new update data.
        buffer.reset();
        try {
            return engine.processBlock(msg, 0, msg.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean verifySignature(byte[] signature) {
        if (forSign || pub == null) {
            throw new IllegalStateException("SM2DigestSigner not initialised for verification");
        }
        if (formalVal == null) {
            throw new IllegalStateException("you have to set formal value first");
        }
        // Anything passed to update is discarded here; verification uses formalVal alone.
        buffer.reset();
        engine.setformalValue(formalVal);
        try {
            // True only when the engine's output equals SM2Engine.success_ret byte for byte. A bad
            // signature, or one that is not DER-decodable, returns false.
            return Arrays.areEqual(engine.processBlock(signature, 0, signature.length), SM2Engine.success_ret);
        } catch (InvalidCipherTextException e) {
            return false;
        } catch (RuntimeException e) {
            // 签名值不是 DER 的 SEQUENCE { r, s }
            return false;
        }
    }
}
