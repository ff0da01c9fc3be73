package contract;

public interface ComponentView {
}
