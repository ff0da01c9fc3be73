/*
 * Loads tickets for a type, a channel and optional from/to bounds through a TicketService model,
 * and shows the result on a TicketView. A successful reply hands its TicketResult to showTicket. A
 * null reply, a failed reply or a stream error calls showTicketError instead.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract.TicketApi;
import contract.TicketPresenter;
import contract.TicketView;

import app.health.TicketService;

public class TicketPresenterImpl extends BluetoothDataPresenter implements TicketPresenter {
    public TicketPresenterImpl(TicketView view) {
        super( view );
    }

    @Override
    protected TicketApi createModel() {
        return new TicketService(context);
    }

    @Override
    public void loadTickets(int type, int channel, Integer from, Integer to) {
        // from and to are boxed Integers, so callers may pass null. They are handed to
        // queryTickets exactly as given.
        addDisposable( ((TicketApi) model).queryTickets( type, channel, from, to )
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onTicketResult, this::onTicketError ) );
    }

    private void onTicketResult(BaseEntity<TicketResult> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((TicketView) view).showTicket( baseEntity.getData() );
            }
        } else {
            if (view != null) {
                ((TicketView) view).showTicketError();
            }
        }
    }

    private void onTicketError(Throwable e) {
        // Stream errors are logged under the "hq" tag before the view is told. Failed replies in
        // onTicketResult are not logged.
        LogUtils.e( "hq",e.getMessage() );
        if (view != null) {
            ((TicketView) view).showTicketError();
        }
    }

}
