package keyutil;

import java.security.PrivateKey;
import java.security.PublicKey;

import curves.NamedCurveParams;
import params.EcDomainParams;
import params.EcPrivateKeyParams;
import params.EcPublicKeyParams;

/**
 * Static entry points that hand off to KeyFactoryUtil. The ByName variants read hex strings
 * against the default curve from Sm2Constants.
 */
public abstract class KeyParameters {

    //
    // Domain parameters
    //

    public static EcDomainParams toDomainParams(NamedCurveParams p) {
        // Builds domain parameters from the named curve's curve, base point, order and cofactor,
        // in that order.
        return new EcDomainParams(p.getCurve(), p.getBasePoint(), p.getOrder(), p.getCofactor());
    }

    //
    // Private keys
    //

    public static EcPrivateKeyParams toPrivateKeyParams(PrivateKey key) {
        return KeyFactoryUtil.fromPrivateKey(key);
    }

    public static EcPrivateKeyParams privateKeyParamsByName(String hexD) {
        return KeyFactoryUtil.privateKeyByName(hexD);
    }

    //
    // Public keys
    //

    public static EcPublicKeyParams toPublicKeyParams(PublicKey key) {
        return KeyFactoryUtil.fromPublicKey(key);
    }

    public static EcPublicKeyParams publicKeyParamsByName(String hexX, String hexY) {
        return KeyFactoryUtil.publicKeyByName(hexX, hexY);
    }
}
