/*
 * An empty interface with no methods, so implementing it adds nothing to a class.
 */
package mvp.contract;

public interface FirmwareModel {
}
