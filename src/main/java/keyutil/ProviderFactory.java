package keyutil;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class ProviderFactory {
    /**
     * Returns a new BouncyCastleProvider on every call. It is not registered anywhere here.
     */
    public static Provider createProvider() {
        return new BouncyCastleProvider();
    }
}
