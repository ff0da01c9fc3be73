/*
 * Loads tickets by type and channel; from and to are boxed.
 */
package contract;

public interface TicketPresenter {

    void loadTickets(int type, int channel, Integer from, Integer to);
}
