package contract;

public interface SimpleView {
}
