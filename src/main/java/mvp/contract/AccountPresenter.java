/*
 * Extends DeviceControlView, so implementers take on its members as well. Every request returns
 * void, so no result comes back to the caller directly. Several requests come in e-mail and phone
 * forms; the phone forms also take a nation code.
 */
package mvp.contract;

import java.io.File;

/**
 * The account screens' requests: verification codes, registration, code login, code checks,
 * password resets, the user's profile, and deleting the account.
 */
public interface AccountPresenter extends DeviceControlView {
    void sendEmailCode(String email);

    /**
     * The int type comes with the nation code and number; its values are not defined here.
     */
    void sendPhoneCode(int type, String nationCode, String phone);

    void sendResetEmailCode(String email);

    void registerByEmail(String email, String password, String verifyCode);

    void registerByPhone(String phone, String nationCode, String password, String verifyCode);

    void resetPassword(String email, String password, String verifyCode);

    void loginByPhoneCode(String phone, String nationCode, String verifyCode);

    void loginByEmailCode(String email, String verifyCode);

    /**
     * Takes the same type as sendPhoneCode, along with the code to check.
     */
    void checkPhoneCode(int type, String nationCode, String phone, String verifyCode);

    void checkEmailCode(String email, String verifyCode);

    /**
     * The phone form of resetPassword, with a nation code added.
     */
    void resetPhonePassword(String phone, String nationCode, String password, String verifyCode);

    /**
     * Takes no arguments, so the data it sends comes from the implementer, not the caller.
     */
    void updateUserInfo();

    void uploadHeadImage(File file);

    void cancelAccount();
}
