package contract;

public interface PayView {
}
