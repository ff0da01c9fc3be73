package mvp.contract;

/**
 * The medal list's presenter: the device-view requests, of which the list asks for the medals the
 * server holds (requestServerMedals).
 */
public interface MedalListPresenter extends DeviceControlView {
}
