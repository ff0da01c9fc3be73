package contract;

import com.cylalia.lib_core.http.bean.TicketResult;

public interface TicketView {

    void showTicket(TicketResult arg0);

    void showTicketError();
}
