package mvp.contract;

public interface SportDetailView {
}
