package mvp.contract;

public interface FastExchangeModel {
}
