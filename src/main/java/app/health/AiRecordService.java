package app.health;

import android.content.Context;

import io.reactivex.Flowable;

import mvp.contract.HeartRateView2;

import app.base.BaseNetworkRepository;

public class AiRecordService extends BaseNetworkRepository implements HeartRateView2 {
    public AiRecordService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.HeartRateView2
    public Flowable queryHeartRate(int userId, int offset, int limit) {
        // A paged local read of the user's records. No scheduler transform is applied, unlike the
        // network services.
        return Flowable.just(getDatabase().aiDao().getAllbyDesc(userId, offset, limit));
    }
}
