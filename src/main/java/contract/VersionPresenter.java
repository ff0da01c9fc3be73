/*
 * One presenter action that starts the app version check.
 */
package contract;

public interface VersionPresenter {

    void checkVersion();
}
