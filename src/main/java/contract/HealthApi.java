/*
 * Empty interface that declares no members.
 */
package contract;

public interface HealthApi {
}
