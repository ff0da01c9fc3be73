package mvp.contract;

public interface AmazonOrderContract {

    void requestAmazonOrder(String orderId);
}
