package mvp.contract;

public interface MedalListPresenter {
}
