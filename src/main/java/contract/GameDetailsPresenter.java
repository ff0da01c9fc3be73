/*
 * Empty interface that declares no methods.
 */
package contract;

public interface GameDetailsPresenter {
}
