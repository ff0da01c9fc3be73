package keyutil;

import java.security.Provider;

import provider.CryptoProvider;

public abstract class ProviderFactory {
    /**
     * Returns a new CryptoProvider on every call. It is not registered anywhere here.
     */
    public static Provider createProvider() {
        return new CryptoProvider();
    }
}
