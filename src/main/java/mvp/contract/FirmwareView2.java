package mvp.contract;

public interface FirmwareView2 {
}
