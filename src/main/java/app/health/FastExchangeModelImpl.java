/*
 * Sends the two steps of a fast exchange, a proof file upload and a JSON request, using a token
 * supplied by the caller rather than one read from the user session.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import java.io.File;

import mvp.contract.FastExchangeModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.base.BaseNetworkRepository;

/**
 * Fast exchange: the proof file as a multipart part named "file", the request as JSON.
 */
public class FastExchangeModelImpl extends BaseNetworkRepository implements FastExchangeModel {

    public FastExchangeModelImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable uploadExchangeFile(String token, File file) {
        // OkHttp reads the file only when the request body is written, so a file removed or
        // unreadable by then makes the upload fail at that point, not here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return getApi().uploadExchangeFile(token, part).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable submitExchange(String token, AmazonFastExchangeReq exchangeReq) {
        // The exchange request becomes a Gson JSON body encoded as UTF-8.
        return getApi().submitExchange(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(exchangeReq)))
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
