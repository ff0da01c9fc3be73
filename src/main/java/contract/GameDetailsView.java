/*
 * Empty interface with nothing for implementers to provide.
 */
package contract;

public interface GameDetailsView {
}
