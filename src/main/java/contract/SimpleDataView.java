/*
 * Adds no methods to BaseView; it only names a view type.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

public interface SimpleDataView extends BaseView {
}
