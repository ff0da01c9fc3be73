package mvp.contract;

public interface BannerView {
}
