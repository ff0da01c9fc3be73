/*
 * Fetches one page of tickets. The page type and status filters are boxed Integers, so their types
 * allow null.
 */
package contract;

import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface TicketApi {

    Flowable<BaseEntity<TicketResult>> queryTickets(int currentPage, int pageSize, Integer pageType, Integer ticketStatus);
}
