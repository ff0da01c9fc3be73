package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface RedeemCodeView extends BaseView {

    void showError(String arg0);

    void showRedeemResult(int arg0);

    void showToast2(String message);
}
