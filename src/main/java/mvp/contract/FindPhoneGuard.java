package mvp.contract;

public interface FindPhoneGuard {

    void loadDialfaces();
}
