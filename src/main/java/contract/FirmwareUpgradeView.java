/*
 * Adds nothing to FirmwareView, so implementers supply only its download callbacks.
 */
package contract;

public interface FirmwareUpgradeView extends FirmwareView {
}
