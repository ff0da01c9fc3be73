package sm2;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import keyutil.KeyFactoryUtil;
import keyutil.Sm2Constants;

/**
 * An SM2 key pair on the sm2p256v1 curve (either key may be absent) that signs with the private
 * key and encrypts with the public key. Keys and data travel as hex or raw bytes: the private key
 * is the scalar d, the public key the encoded point (04 || x || y).
 */
public class Sm2Signer {
    private String privateKeyHex;
    private byte[] publicKey;
    private ECPrivateKeyParameters privateKeyParams;
    private ECPublicKeyParameters publicKeyParams;

    public Sm2Signer(String privateKeyHex, String publicKeyHex, String userId) {
        this.privateKeyHex = privateKeyHex;
        this.publicKey = publicKeyHex == null ? null : Hex.decode(publicKeyHex);
    }

    public Sm2Signer(byte[] privateKey, byte[] publicKey) {
        this.privateKeyHex = privateKey == null ? null : Hex.toHexString(privateKey);
        this.publicKey = publicKey;
    }

    /** Decodes the keys given to the constructor onto the curve. */
    public void initialize() {
        if (privateKeyHex != null && privateKeyParams == null) {
            privateKeyParams = KeyFactoryUtil.privateKeyFromHex(privateKeyHex, Sm2Constants.curveParams);
        }
        if (publicKey != null && publicKeyParams == null) {
            publicKeyParams = KeyFactoryUtil.publicKeyFromEncoded(publicKey, Sm2Constants.curveParams);
        }
    }

    /**
     * Signs the hex-encoded content; the result is r || s as 128 hex characters. An empty user id
     * uses the standard default id.
     */
    public String sign(String contentHex, String userId) throws CryptoException {
        initialize();
        if (privateKeyParams == null) {
            throw new IllegalStateException("no private key");
        }
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        ParametersWithRandom keyWithRandom = new ParametersWithRandom(privateKeyParams, new SecureRandom());
        if (userId == null || userId.isEmpty()) {
            signer.init(true, keyWithRandom);
        } else {
            signer.init(true, new ParametersWithID(keyWithRandom, userId.getBytes(StandardCharsets.UTF_8)));
        }
        byte[] content = Hex.decode(contentHex);
        signer.update(content, 0, content.length);
        return Hex.toHexString(signer.generateSignature());
    }

    /** Encrypts the data (C1 || C3 || C2) with the public key; the result is hex. */
    public String encrypt(byte[] data, KeyType keyType) throws InvalidCipherTextException {
        if (keyType != KeyType.PublicKey) {
            throw new IllegalArgumentException("SM2 encrypts with the public key");
        }
        initialize();
        if (publicKeyParams == null) {
            throw new IllegalStateException("no public key");
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKeyParams, new SecureRandom()));
        return Hex.toHexString(engine.processBlock(data, 0, data.length));
    }
}
