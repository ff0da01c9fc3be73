/*
 * Adds one request to DeviceControlView: loadDialfaces, which takes no arguments and returns
 * nothing.
 */
package mvp.contract;

public interface FindPhoneGuard extends DeviceControlView {

    void loadDialfaces();
}
