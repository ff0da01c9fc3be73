package contract;

public interface ComponentPresenterContract {
}
