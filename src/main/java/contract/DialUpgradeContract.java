/*
 * Empty interface with nothing to implement.
 */
package contract;

public interface DialUpgradeContract {
}
