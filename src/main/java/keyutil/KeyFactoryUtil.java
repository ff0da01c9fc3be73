/*
 * Converts SM2 key material between byte arrays, hex strings, JCA PrivateKey/PublicKey objects and
 * BouncyCastle EC key parameters. The raw-input paths funnel into createPrivateKey or
 * createPublicKey with an ECDomainParameters. The Default and ByName variants pin that domain to
 * Sm2Constants.curveParams. decodePrivateKey and decodePublicKey try that raw decoding first. If
 * it fails, they obtain JCA key objects through IdRes and convert them with fromPrivateKey or
 * fromPublicKey through ECUtil.
 */
package keyutil;

import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;

import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public abstract class KeyFactoryUtil  {

    /**
     * Wraps the bytes as PKCS#8 without parsing them; any format error surfaces only when a key
     * factory reads the spec.
     */
    public static KeySpec newPrivateKeySpec(byte[] d) {
        return new java.security.spec.PKCS8EncodedKeySpec(d);
    }

    /**
     * Likewise wraps the bytes as an X.509 SubjectPublicKeyInfo encoding without parsing.
     */
    public static KeySpec newPublicKeySpec(byte[] q) {
        return new java.security.spec.X509EncodedKeySpec(q);
    }

    // Tries the raw form on the default curve first, then the "sm2" key factory.
    public static ECPrivateKeyParameters decodePrivateKey(byte[] encoding) {
        try {
            // Any exception from the raw path leads to the fallback, not only format errors; on
            // this path the bytes are read as an unsigned big-endian scalar.
            return privateKeyDefault(encoding);
        } catch (Exception e) {
            PrivateKey key;
            // The encoded-form lookup comes first; if it throws, the same bytes go through a
            // PKCS#8 spec, and an exception there propagates to the caller.
            try {
                key = IdRes.privateKeyFromEncoded("sm2", encoding);
            } catch (Exception e1) {
                key = IdRes.privateKeyFromSpec("sm2", newPrivateKeySpec(encoding));
            }
            return fromPrivateKey(key);
        }
    }

    // Tries the raw form on the default curve first, then the "sm2" key factory.
    public static ECPublicKeyParameters decodePublicKey(byte[] encoding) {
        try {
            // The raw path decodes an EC point encoding on the SM2 curve, the form decodePoint
            // reads with a leading 0x02, 0x03 or 0x04 byte.
            return publicKeyDefault(encoding);
        } catch (Exception e) {
            PublicKey key;
            try {
                // The fallback mirrors the private-key case, ending with an X.509 spec.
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

    public static ECPrivateKeyParameters privateKeyFromHex(String hexD, ECDomainParameters curveParams) {
        // Hex digits become bytes, then an unsigned integer, so a leading zero byte neither
        // shrinks nor negates it; e.g. "00ff" gives d = 255.
        return createPrivateKey(BigIntegers.fromUnsignedByteArray(Hex.decode(hexD)), curveParams);
    }

    public static ECPrivateKeyParameters createPrivateKey(BigInteger d, ECDomainParameters curveParams) {
        // Returns null for a null scalar; no range check against the curve order is made here.
        if (d == null) {
            return null;
        }

        return new ECPrivateKeyParameters(d, curveParams);
    }

    /**
     * Null in, null out. A result that is not ECPrivateKeyParameters fails the cast with
     * ClassCastException. InvalidKeyException is wrapped in KeyConversionException, which needs no
     * throws clause.
     */
    public static ECPrivateKeyParameters fromPrivateKey(PrivateKey privateKey) {
        if (privateKey == null) {
            return null;
        }

        try {
            return (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(privateKey);
        } catch (InvalidKeyException e) {
            throw new KeyConversionException(e);
        }
    }

    /**
     * Bytes are read as unsigned big-endian, so {0x80} is 128, not -128.
     */
    public static ECPrivateKeyParameters privateKeyFromBytes(byte[] bd, ECDomainParameters curveParams) {
        return createPrivateKey(BigIntegers.fromUnsignedByteArray(bd), curveParams);
    }

    //
    // Public keys
    //

    public static ECPublicKeyParameters publicKeyFromHex(String hexX, String hexY, ECDomainParameters curveParams) {
        return publicKeyFromCoords(Hex.decode(hexX), Hex.decode(hexY), curveParams);
    }

    public static ECPublicKeyParameters publicKeyFromCoords(byte[] x, byte[] y, ECDomainParameters curveParams) {
        // A missing coordinate gives null rather than an exception.
        if (x == null || y == null) {
            return null;
        }
        return createPublicKeyFromPoint(BigIntegers.fromUnsignedByteArray(x), BigIntegers.fromUnsignedByteArray(y), curveParams);
    }

    public static ECPublicKeyParameters createPublicKeyFromPoint(BigInteger x, BigInteger y, ECDomainParameters curveParams) {
        if (x == null || y == null) {
            return null;
        }
        // Builds the point from affine x and y on the curve of curveParams.
        ECPoint point = curveParams.getCurve().createPoint(x, y);
        return createPublicKey(point, curveParams);
    }

    public static ECPublicKeyParameters createPublicKey(ECPoint point, ECDomainParameters curveParams) {
        return new ECPublicKeyParameters(point, curveParams);
    }

    /**
     * Same contract as fromPrivateKey: null gives null, InvalidKeyException becomes
     * KeyConversionException, and a non-EC result fails the cast.
     */
    public static ECPublicKeyParameters fromPublicKey(PublicKey publicKey) {
        if (publicKey == null) {
            return null;
        }

        try {
            return (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(publicKey);
        } catch (InvalidKeyException e) {
            throw new KeyConversionException(e);
        }
    }

    public static ECPublicKeyParameters publicKeyFromEncoded(byte[] bArray, ECDomainParameters curveParams) {
        // decodePoint throws on an encoding the curve cannot read, which is what lets
        // decodePublicKey reach its fallback.
        return createPublicKey(curveParams.getCurve().decodePoint(bArray), curveParams);
    }

    //
    // Private keys with default CurveParams
    //

    public static ECPrivateKeyParameters privateKeyByName(String hexD) {
        // Hex scalar on the SM2 domain from Sm2Constants.
        return privateKeyFromHex(hexD, Sm2Constants.curveParams);
    }

    public static ECPrivateKeyParameters privateKeyDefault(byte[] bd) {
        // Byte scalar on the SM2 domain; the first attempt made by decodePrivateKey.
        return privateKeyFromBytes(bd, Sm2Constants.curveParams);
    }

    //
    // Public keys with default CurveParams
    //

    public static ECPublicKeyParameters publicKeyByName(String hexX, String hexY) {
        // Hex coordinates on the SM2 domain.
        return publicKeyFromHex(hexX, hexY, Sm2Constants.curveParams);
    }

    public static ECPublicKeyParameters publicKeyDefault(byte[] bArray) {
        // Encoded point on the SM2 domain; the first attempt made by decodePublicKey.
        return publicKeyFromEncoded(bArray, Sm2Constants.curveParams);
    }


}
