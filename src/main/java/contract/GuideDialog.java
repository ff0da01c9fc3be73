/*
 * Empty interface: it declares no methods at all.
 */
package contract;

public interface GuideDialog {
}
