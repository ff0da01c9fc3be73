/*
 * Holds the default SM2 domain, built once at class load from BouncyCastle's GMNamedCurves entry
 * "sm2p256v1", plus a curve object identifier and a factory for Sm2Signer.
 */
package keyutil;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import sm2.Sm2Signer;

public abstract class Sm2Constants {
    public static final ECDomainParameters curveParams = KeyParameters.toDomainParams(GMNamedCurves.getByName("sm2p256v1"));
    public static final ASN1ObjectIdentifier curveOid = new ASN1ObjectIdentifier("1.2.156.10197.1.301");

    /**
     * Both arrays go to Sm2Signer as passed; nothing is converted or checked here.
     */
    public static Sm2Signer newKeyPair(byte[] privkeyHex, byte[] pubkeyHex) {
        return new Sm2Signer(privkeyHex, pubkeyHex);
    }
}
