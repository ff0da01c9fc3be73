package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

/**
 * The account screens (register, find password, verification code, reset password, user info,
 * account): results arrive through HealthDataView, which their base screen implements. The Amazon e-mail binding (the AccountPresenter
 * presenter) reports through the four callbacks below; the other account screens don't take them.
 */
public interface AccountView extends BaseView {
    default void onEmailUpdated() {
    }

    default void onBindSuccess() {
    }

    default void onFailure() {
    }

    default void onNetworkError() {
    }
}
