package mvp.contract;

public interface NewsView {
}
