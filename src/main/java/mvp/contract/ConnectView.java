package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

/**
 * The pairing screen as ModelPresenter sees it: a plain view.
 */
public interface ConnectView extends BaseView {
}
