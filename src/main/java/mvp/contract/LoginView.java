package mvp.contract;

/**
 * The login screen: the login results arrive through HealthDataView (showLoginSuccess on success,
 * showLoginFailed with the reason on failure, showAppConfig with the app configuration).
 */
public interface LoginView extends HealthDataView {
}
