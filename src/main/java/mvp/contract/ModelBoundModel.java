/*
 * An empty interface that only names a type and requires no methods.
 */
package mvp.contract;

public interface ModelBoundModel {
}
