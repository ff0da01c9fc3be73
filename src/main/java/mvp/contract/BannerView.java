/*
 * Declares no callbacks beyond those BaseView declares.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface BannerView extends BaseView {
}
