/*
 * Receives a TicketResult, or a detail-free call when loading fails.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.TicketResult;

public interface TicketView extends BaseView {

    void showTicket(TicketResult result);

    void showTicketError();
}
