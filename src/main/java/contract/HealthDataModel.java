/*
 * Empty interface with no declared operations.
 */
package contract;

public interface HealthDataModel {
}
