package config;

/**
 * Whether the user has agreed to the privacy policy in this process. MyApp clears it when the
 * process starts.
 */
public class PrivacyConfig {

    private static volatile boolean privacyAgreed;

    public static void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
    }
}
