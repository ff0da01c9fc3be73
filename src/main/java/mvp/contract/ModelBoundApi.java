/*
 * Declares no methods; implementing it adds nothing to a class.
 */
package mvp.contract;

public interface ModelBoundApi {
}
