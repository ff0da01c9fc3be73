package mvp.contract;

public interface LoginPresenter {

    void getAppConfig();

    void googleLogin(String arg0, String arg1, String arg2);

    void googleTokenLogin(String arg0);

    void oneKeyLogin(String arg0);

    void qqLogin(String arg0, String arg1);

    void wechatLogin(String arg0);
}
