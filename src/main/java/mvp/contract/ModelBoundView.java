/*
 * Adds no methods to BaseView, so implementers have only BaseView's contract.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface ModelBoundView extends BaseView {
}
