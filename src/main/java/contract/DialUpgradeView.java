/*
 * Empty interface that declares no methods at all.
 */
package contract;

public interface DialUpgradeView {
}
