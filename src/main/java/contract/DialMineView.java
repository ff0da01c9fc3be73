package contract;

public interface DialMineView {
}
