package mvp.contract;

/**
 * The login screen's requests: the app configuration, and login by email or phone with a
 * password, by WeChat, QQ or Google, or with a one-step token.
 */
public interface LoginPresenter extends DeviceControlView {
    void getAppConfig();

    void emailLogin(String email, String password);

    void phoneLogin(String phone, String password);

    void wechatLogin(String code);

    void qqLogin(String openId, String accessToken);

    void googleLogin(String googleId, String name, String photoUrl);

    void googleTokenLogin(String idToken);

    void oneKeyLogin(String token);
}
