/*
 * Requests a page of tickets from the API with the current user's token, switched through
 * RxSchedulers.ioToMainTransformer.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract.TicketApi;

public class TicketService extends HealthDataRepository implements TicketApi {
    public TicketService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // contract.TicketApi
    public Flowable queryTickets(int currentPage, int pageSize, Integer pageType, Integer ticketStatus) {
        // The constants 1 and 1000 follow the caller's page and size on every request. pageType
        // and ticketStatus are boxed Integers and may be null.
        return getApiService().queryTicket(UserOperationManager.get().getToken(), currentPage, pageSize, 1, 1000, pageType, ticketStatus).compose(RxSchedulers.ioToMainTransformer());
    }
}
