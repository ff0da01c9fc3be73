package keyutil;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public abstract class KeyParameters {

    //
    // Domain parameters
    //

    public static ECDomainParameters toDomainParams(X9ECParameters p) {
        // The curve seed is not passed, so the result carries none.
        return new ECDomainParameters(p.getCurve(), p.getG(), p.getN(), p.getH());
    }

    //
    // Private keys
    //

    public static ECPrivateKeyParameters toPrivateKeyParams(PrivateKey key) {
        return KeyFactoryUtil.fromPrivateKey(key);
    }

    public static ECPrivateKeyParameters privateKeyParamsByName(String hexD) {
        return KeyFactoryUtil.privateKeyByName(hexD);
    }

    //
    // Public keys
    //

    public static ECPublicKeyParameters toPublicKeyParams(PublicKey key) {
        return KeyFactoryUtil.fromPublicKey(key);
    }

    public static ECPublicKeyParameters publicKeyParamsByName(String hexX, String hexY) {
        return KeyFactoryUtil.publicKeyByName(hexX, hexY);
    }
}
