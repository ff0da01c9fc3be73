package contract;

public interface ModelView2 {
}
