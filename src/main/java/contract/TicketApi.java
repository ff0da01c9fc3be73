package contract;

import io.reactivex.Flowable;

public interface TicketApi {

    Flowable queryTickets(int currentPage, int pageSize, Integer pageType, Integer ticketStatus);
}
