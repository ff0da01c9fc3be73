package keyutil;

import ec.EcPoint;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;

import mathutil.BigIntUtil;
import params.EcDomainParams;
import params.EcPrivateKeyParams;
import params.EcPublicKeyParams;

public abstract class KeyFactoryUtil  {

    public static KeySpec newPrivateKeySpec(byte[] d) {
        return new spec.RawPrivateKeySpec(d);
    }

    public static KeySpec newPublicKeySpec(byte[] q) {
        return new spec.RawPublicKeySpec(q);
    }

    // Tries the raw form on the default curve first, then the "sm2" key factory.
    public static EcPrivateKeyParams decodePrivateKey(byte[] encoding) {
        try {
            // If BigIntUtil.fromBytes gives null, this returns null with no factory fallback,
            // because only exceptions trigger the fallback.
            return privateKeyDefault(encoding);
        } catch (Exception e) {
            PrivateKey key;
            try {
                key = IdRes.privateKeyFromEncoded("sm2", encoding);
            } catch (Exception e1) {
                key = IdRes.privateKeyFromSpec("sm2", newPrivateKeySpec(encoding));
            }
            return fromPrivateKey(key);
        }
    }

    // Tries the raw form on the default curve first, then the "sm2" key factory.
    public static EcPublicKeyParams decodePublicKey(byte[] encoding) {
        try {
            // Succeeds for any encoding that decodePoint on the default curve accepts. The factory
            // is tried only if this throws.
            return publicKeyDefault(encoding);
        } catch (Exception e) {
            PublicKey key;
            try {
                key = IdRes.publicKeyFromEncoded("sm2", encoding);
            } catch (Exception e1) {
                key = IdRes.publicKeyFromSpec("sm2", newPublicKeySpec(encoding));
            }
            return fromPublicKey(key);
        }
    }

    //
    // Private keys
    //

    public static EcPrivateKeyParams privateKeyFromHex(String hexD, EcDomainParams curveParams) {
        return createPrivateKey(BigIntUtil.fromBytes(DrawableRes.decode(hexD)), curveParams);
    }

    /**
     * A null scalar yields null instead of throwing.
     */
    public static EcPrivateKeyParams createPrivateKey(BigInteger d, EcDomainParams curveParams) {
        if (d == null) {
            return null;
        }

        return new EcPrivateKeyParams(d, curveParams);
    }

    /**
     * Null in, null out. A result that is not EcPrivateKeyParams fails the cast with
     * ClassCastException. InvalidKeyException is wrapped in KeyConversionException, which needs no
     * throws clause.
     */
    public static EcPrivateKeyParams fromPrivateKey(PrivateKey privateKey) {
        if (privateKey == null) {
            return null;
        }

        try {
            return (EcPrivateKeyParams) keyconv.KeyParamUtil.privateKeyParams(privateKey);
        } catch (InvalidKeyException e) {
            throw new KeyConversionException(e);
        }
    }

    public static EcPrivateKeyParams privateKeyFromBytes(byte[] bd, EcDomainParams curveParams) {
        return createPrivateKey(BigIntUtil.fromBytes(bd), curveParams);
    }

    //
    // Public keys
    //

    public static EcPublicKeyParams publicKeyFromHex(String hexX, String hexY, EcDomainParams curveParams) {
        return publicKeyFromCoords(DrawableRes.decode(hexX), DrawableRes.decode(hexY), curveParams);
    }

    /**
     * A null for either coordinate gives null. Both byte arrays are read as numbers through
     * BigIntUtil.fromBytes.
     */
    public static EcPublicKeyParams publicKeyFromCoords(byte[] x, byte[] y, EcDomainParams curveParams) {
        if (x == null || y == null) {
            return null;
        }
        return createPublicKeyFromPoint(BigIntUtil.fromBytes(x), BigIntUtil.fromBytes(y), curveParams);
    }

    /**
     * curveParams is dereferenced only when both coordinates are non-null, so a null curve with a
     * null coordinate returns null.
     */
    public static EcPublicKeyParams createPublicKeyFromPoint(BigInteger x, BigInteger y, EcDomainParams curveParams) {
        if (x == null || y == null) {
            return null;
        }
        EcPoint point = curveParams.getCurve().createPoint(x, y);
        return createPublicKey(point, curveParams);
    }

    public static EcPublicKeyParams createPublicKey(EcPoint point, EcDomainParams curveParams) {
        return new EcPublicKeyParams(point, curveParams);
    }

    public static EcPublicKeyParams fromPublicKey(PublicKey publicKey) {
        if (publicKey == null) {
            return null;
        }

        try {
            // Same contract as fromPrivateKey: null gives null, and InvalidKeyException becomes
            // KeyConversionException.
            return (EcPublicKeyParams) keyconv.KeyParamUtil.publicKeyParams(publicKey);
        } catch (InvalidKeyException e) {
            throw new KeyConversionException(e);
        }
    }

    /**
     * No null check on bArray or curveParams. Any parse failure comes straight from decodePoint.
     */
    public static EcPublicKeyParams publicKeyFromEncoded(byte[] bArray, EcDomainParams curveParams) {
        return createPublicKey(curveParams.getCurve().decodePoint(bArray), curveParams);
    }

    //
    // Private keys with default CurveParams
    //

    public static EcPrivateKeyParams privateKeyByName(String hexD) {
        // The default-curve helpers read Sm2Constants.curveParams, so the first call triggers
        // Sm2Constants' static initialization.
        return privateKeyFromHex(hexD, Sm2Constants.curveParams);
    }

    public static EcPrivateKeyParams privateKeyDefault(byte[] bd) {
        return privateKeyFromBytes(bd, Sm2Constants.curveParams);
    }

    //
    // Public keys with default CurveParams
    //

    public static EcPublicKeyParams publicKeyByName(String hexX, String hexY) {
        return publicKeyFromHex(hexX, hexY, Sm2Constants.curveParams);
    }

    public static EcPublicKeyParams publicKeyDefault(byte[] bArray) {
        return publicKeyFromEncoded(bArray, Sm2Constants.curveParams);
    }


}
