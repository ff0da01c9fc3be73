package sm2;

/** Which key of an Sm2Signer an operation uses. */
public enum KeyType {
    PublicKey, PrivateKey
}
