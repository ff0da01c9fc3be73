/*
 * The redeem outcome: an error message, the resulting member type, or a toast message.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface RedeemCodeView extends BaseView {

    void showError(String message);

    void showRedeemResult(int memberType);

    void showToast2(String message);
}
