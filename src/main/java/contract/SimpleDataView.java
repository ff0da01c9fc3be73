package contract;

public interface SimpleDataView {
}
