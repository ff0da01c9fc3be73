/*
 * Declares one Retrofit GET to the relative path geocoder, sending both arguments as query
 * parameters and emitting a Flowable.
 */
package com.weldevo.zd.http;

import com.weldevo.zd.http.bean.MapLocationEntry;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TencentApi {
    @GET("geocoder")
    Flowable<MapLocationEntry> getPhone(@Query("sdkappid") String sdkAppId, @Query("random") String random);
}
