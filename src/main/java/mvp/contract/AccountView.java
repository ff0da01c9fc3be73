package mvp.contract;

/**
 * The account screens (register, find password, verification code): results arrive through
 * HealthDataView.
 */
public interface AccountView extends HealthDataView {
}
