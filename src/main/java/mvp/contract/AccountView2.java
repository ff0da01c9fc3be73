/*
 * Declares the account screen's callbacks: four that each show one String, an empty state and a
 * clear. Implementers also supply BaseView's members.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface AccountView2 extends BaseView {
    void showAccountItem(String index);

    void showAccountValue(String dataType);

    void showAccountTitle(String spo2Max);

    void showAccountName(String emailFromUser);

    void showAccountEmpty();

    void clearAccount();
}
