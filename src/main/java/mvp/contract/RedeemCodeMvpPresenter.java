/*
 * A single request: redeem a code, which is passed as a String.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

public interface RedeemCodeMvpPresenter extends BasePresenter2 {

    void redeemCode(String number);
}
