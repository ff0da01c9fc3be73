/*
 * Declares a single request to load a logo, taking no arguments and returning nothing.
 */
package contract;

public interface ListQueryContract {

    void loadLogo();
}
