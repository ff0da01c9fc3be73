/*
 * Declares no methods, so it has meaning only as a type.
 */
package mvp.contract;

public interface ConfigApi {
}
