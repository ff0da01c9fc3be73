/*
 * Each public method resolves a KeyFactory through factory() and converts a key spec into a JCA
 * key. The encoded variants wrap the raw bytes in a PKCS#8 or X.509 spec, then delegate to the
 * spec variants. The spec variants turn any checked GeneralSecurityException into the unchecked
 * KeyConversionException, so callers need no throws clause.
 */
package keyutil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * JCA key factory lookups for KeyFactoryUtil: encoded (PKCS#8 / X.509) or spec keys of an
 * algorithm, through the BouncyCastle provider. A failure is a KeyConversionException.
 */
public abstract class IdRes {
    private static KeyFactory factory(String algorithm) throws GeneralSecurityException {
        // SM2 keys are elliptic-curve keys, so EC is the JCA name used. The literal is the
        // receiver, so "SM2" or "sm2" both match and a null algorithm does not fail on this line.
        // Any other name, for example RSA, passes through unchanged.
        String name = "sm2".equalsIgnoreCase(algorithm) ? "EC" : algorithm;
        // The provider comes from ProviderFactory.createProvider on every lookup. An unknown
        // algorithm name throws NoSuchAlgorithmException here, which the callers also catch.
        return KeyFactory.getInstance(name, ProviderFactory.createProvider());
    }

    public static PrivateKey privateKeyFromEncoded(String algorithm, byte[] encoding) {
        // PKCS#8 is the encoding PrivateKey.getEncoded produces, so such bytes round-trip through
        // this method.
        return privateKeyFromSpec(algorithm, new PKCS8EncodedKeySpec(encoding));
    }

    public static PrivateKey privateKeyFromSpec(String algorithm, KeySpec spec) {
        try {
            // A spec of the wrong kind or malformed bytes throws InvalidKeySpecException, which
            // the catch below also covers.
            return factory(algorithm).generatePrivate(spec);
        } catch (GeneralSecurityException e) {
            // The cause is kept, so the provider's original message stays in the stack trace.
            throw new KeyConversionException(e);
        }
    }

    public static PublicKey publicKeyFromEncoded(String algorithm, byte[] encoding) {
        // X.509 SubjectPublicKeyInfo is the encoding PublicKey.getEncoded produces for public
        // keys.
        return publicKeyFromSpec(algorithm, new X509EncodedKeySpec(encoding));
    }

    public static PublicKey publicKeyFromSpec(String algorithm, KeySpec spec) {
        try {
            return factory(algorithm).generatePublic(spec);
        } catch (GeneralSecurityException e) {
            throw new KeyConversionException(e);
        }
    }
}
