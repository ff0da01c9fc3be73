/*
 * Serves the two IntegralQueryView lookups from the network API, passing each argument straight
 * through and composing the result with RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.IntegralQueryView;

import com.cylalia.lib_core.tool.RxSchedulers;

public class ClockDialService extends BaseNetworkRepository implements IntegralQueryView {
    public ClockDialService(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable queryIntegralByKey(String number) {
        return getApi().findClockDialGroup(number).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryIntegralByUser(String accessToken, Long drawingNumber) {
        // The access token comes from the caller here, not from UserOperationManager, so the
        // caller decides which session is used.
        return getApi().findClockDialByGroupId(accessToken, drawingNumber).compose(RxSchedulers.ioToMainTransformer());
    }
}
