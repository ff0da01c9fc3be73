package mvp.contract;

/**
 * The account screens (register, find password, verification code, reset password, user info,
 * account): results arrive through HealthDataView. The Amazon e-mail binding (the AccountPresenter
 * presenter) reports through the four callbacks below; the other account screens don't take them.
 */
public interface AccountView extends HealthDataView {
    default void onEmailUpdated() {
    }

    default void onBindSuccess() {
    }

    default void onFailure() {
    }

    default void onNetworkError() {
    }
}
