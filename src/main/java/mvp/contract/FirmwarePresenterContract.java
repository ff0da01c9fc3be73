package mvp.contract;

public interface FirmwarePresenterContract {

    void loadFirmwareList();
}
