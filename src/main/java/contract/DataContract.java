package contract;

public interface DataContract {
}
