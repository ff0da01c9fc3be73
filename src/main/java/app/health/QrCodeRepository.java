package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;

import io.reactivex.Flowable;

import mvp.contract.QrCodeApi;

/**
 * 二维码数据仓库
 * 提供二维码数据的查询功能
 */
public class QrCodeRepository extends HealthDataRepository implements QrCodeApi {

    public QrCodeRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryQrCodes(int type) {

        // Filtered by the current user's uid, read at call time. The query runs before
        // Flowable.just wraps the result.
        return Flowable.just(getDatabase().qRCodeDao().query(type, UserOperationManager.get().getUid()));
    }

    @Override
    public Flowable queryQrCodesByCategory(int category, int size) {

        // category and size are passed to the DAO unchanged along with the current uid.
        return Flowable.just(getDatabase().qRCodeDao().queryCategoryType(UserOperationManager.get().getUid(), category, size));
    }

    /**
     * Deletes the current user's codes of this type, at call time.
     */
    @Override
    public void deleteQrCode(int type) {
        getDatabase().qRCodeDao().deleteAll(getDatabase().qRCodeDao().query(type, UserOperationManager.get().getUid()));
    }

    /**
     * Deletes the current user's codes of this category and type, at call time.
     */
    @Override
    public void setFilter(int category, int type) {
        deleteQrCodesByCategory(category, type);
    }
}
