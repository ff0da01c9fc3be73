package mvp.contract;

public interface AccountPresenter {

    void checkEmailCode(String arg0, String arg1);

    void checkPhoneCode(int arg0, String arg1, String arg2, String arg3);

    void loginByEmailCode(String arg0, String arg1);

    void loginByPhoneCode(String arg0, String arg1, String arg2);

    void sendEmailCode(String arg0);

    void sendPhoneCode(int arg0, String arg1, String arg2);

    void sendResetEmailCode(String arg0);
}
