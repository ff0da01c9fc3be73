/*
 * Declares no methods, so implementing it adds no obligations.
 */
package contract;

public interface SimpleDataContract {
}
