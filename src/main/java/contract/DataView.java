package contract;

public interface DataView {
}
