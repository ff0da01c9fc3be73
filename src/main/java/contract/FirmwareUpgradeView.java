package contract;

public interface FirmwareUpgradeView {
}
