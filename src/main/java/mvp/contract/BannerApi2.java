package mvp.contract;

public interface BannerApi2 {

    void uploadBannerClick();
}
