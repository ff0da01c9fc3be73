package keyutil;

import asn1.ObjectIdentifier;
import params.EcDomainParams;
import signer.Sm2Signer;

public abstract class Sm2Constants {
    /**
     * Resolved once, when the class is initialized. An exception during the lookup fails
     * initialization of the whole class.
     */
    public static final EcDomainParams curveParams = KeyParameters.toDomainParams(registry.CurveRegistry.getByName("sm2p256v1"));
    public static final ObjectIdentifier curveOid = new ObjectIdentifier("1.2.156.10197.1.301");

    public static Sm2Signer newKeyPair(byte[] privkeyHex, byte[] pubkeyHex) {
        return new Sm2Signer(privkeyHex, pubkeyHex);
    }
}
