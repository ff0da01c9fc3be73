/*
 * Asks the server to generate an offline map file for a latitude and longitude box and a time
 * span, and downloads a finished map file from a URL. generateOfflineMap goes through the
 * MapFileModel with its work on the I/O scheduler and its results on the main thread, showing the
 * OfflineMap or an error message. downloadMap hands the URL to AppUtils.download and passes the
 * callback's final result to the view. Each view call first checks that the view is still
 * attached.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import app.health.MapFileRepository;

import contract.MapFileModel;
import contract.OfflineMapContract;
import contract.OfflineMapView;

public class OfflineMapPresenter extends BasePresenter implements OfflineMapContract {

    public OfflineMapPresenter(OfflineMapView view) {
        super(view);
    }

    @Override
    public void generateOfflineMap(double southWestLatitude, double southWestLongitude, double northEastLatitude, double northEastLongitude,
                                 String startTime,String endTime,String token,long minimumZoomLevel,double averagePixelScale,double averageSteepness){
        // Two tokens go out: the signed-in user's token first, and then the token argument in its
        // place after the time span; the 3 is passed through unchanged.
        this.addDisposable(((MapFileModel) this.model).generateMapFile(UserOperationManager.get().getToken(),3,
                southWestLatitude,southWestLongitude,northEastLatitude,northEastLongitude,startTime,endTime,token,minimumZoomLevel,averagePixelScale,averageSteepness)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handleOfflineMapResponse(response), throwable -> handleOfflineMapError(throwable)));
    }

    /**
     * A successful reply must carry an OfflineMap as its data, because the cast fails on any other
     * type; a failed reply passes only the server's message on to the view.
     */
    private void handleOfflineMapResponse(BaseEntity response) {
        if (response.isSuccess()) {
            if (view != null) {
                ((OfflineMapView) view).showOfflineMap((OfflineMap) response.getData());
            }
        } else {
            if (view != null) {
                ((OfflineMapView) view).showError(response.getMessage());
            }
        }
    }

    private void handleOfflineMapError(Throwable throwable) {
        // getMessage can return null, so showError may receive null here.
        if (view != null) {
            ((OfflineMapView) view).showError(throwable.getMessage());
        }
    }

    @Override
    public void downloadMap(String url) {
        AppUtils.download(url, false, true, new AppUtils.DownloadCallback() {
            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    ((OfflineMapView) view).showDownloadSuccess(data);
                }
            }

            // Progress is dropped, so the view hears only success, with the string from onSuccess,
            // or an error code.
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String errCode) {
                if (view != null) {
                    ((OfflineMapView) view).showDownloadError(errCode);
                }
            }
        });
    }

    @Override
    protected MapFileModel createModel() {
        return new MapFileRepository(context);
    }
}
