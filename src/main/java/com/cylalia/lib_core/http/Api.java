package com.cylalia.lib_core.http;

import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.health.HealthReportResponse;
import com.cylalia.lib_core.bean.help.FeedbackRecord;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.bean.palying.PalyingInfo;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.bean.pay.PayStatus;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.AmzMacBean;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTabBean;
import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.http.bean.MusicResponse;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.weldevo.zd.http.bean.ServerDeviceLogoBean;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.RecreationNews;
import com.cylalia.lib_core.http.bean.RedeemCodeResult;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.ServerClockDialBean;
import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;
import com.cylalia.lib_core.http.bean.ServerGlucoseBean;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.http.bean.CourseHistoryPlan;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;
import io.reactivex.Flowable;
import java.util.List;
import java.util.Map;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app server's endpoints (base URL from ApiRetrofit.BASE_URL). Every answer is a BaseEntity
 * whose data has the type given here. The token of the signed-in user goes in the "token" header;
 * bodies are JSON; the few absolute addresses (Strava, news) are passed with @Url.
 */
public interface Api {

    /** Called from FeedbackService.java. */
    @POST("feedback/add-feed-back")
    Flowable<BaseEntity<Object>> addFeedBack(@Header("token") String token, @Body RequestBody body);

    /** Called from VipOrderRepository.java. */
    @POST("pay/add-order")
    Flowable<BaseEntity<VipOrderResult>> addOrder(@Header("token") String token, @Body RequestBody body);

    /** Called from GameOrderService.java, PaymentRepository.java, VipOrderRepository.java. */
    @POST("pay/add-order-new")
    Flowable<BaseEntity<PayClass>> addOrderNew(@Header("token") String token, @Body RequestBody body);

    /** Called from VipOrderRepository.java. */
    @POST("pay/add-order-wx")
    Flowable<BaseEntity<VipOrderResult>> addOrderWx(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java, MainRepository.java, SportDetailRepository.java. */
    @GET("app/app-config")
    Flowable<BaseEntity<AppConfigData>> appConfig();

    /** Called from HealthDataRepository.java. */
    @POST("user/bind-device")
    Flowable<BaseEntity<DeviceAdapterData>> bindDevice(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/cancel-account")
    Flowable<BaseEntity<ServerUserInfo>> cancelAccount(@Query("uuid") String uuid);

    /** Called from HealthDataRepository.java. */
    @POST("user/check-email-verify-code")
    Flowable<BaseEntity<Object>> checkEmailVerifyCode(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/check-forget-email")
    Flowable<BaseEntity<Object>> checkForgetEmail(@Query("forgetVerificationCode") String forgetVerificationCode, @Query("app") Integer app);

    /** Called from HealthDataRepository.java. */
    @POST("user/check-phone-verify-code")
    Flowable<BaseEntity<Object>> checkPhoneVerifyCode(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/check-register-email")
    Flowable<BaseEntity<Object>> checkRegisterEmail(@Query("email") String email, @Query("app") Integer app);

    /** Called from UpdateRepository.java, VersionCheckService.java. */
    @POST("app/check-update-version")
    Flowable<BaseEntity<ServerAppVersionBean>> checkUpdateVersion(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("app/clear-qr-code")
    Flowable<BaseEntity<Object>> clearQrCode(@Query("qrCodeId") String qrCodeId, @Body RequestBody body);

    /** Called from DialfaceService.2.java. */
    @Multipart
    @POST("dial/create-dialface")
    Flowable<BaseEntity<DialCustomUploadResp>> createDialface(@Header("token") String token, @QueryMap Map<String, Object> params, @Part List<MultipartBody.Part> file);

    /** Called from DialfaceService.2.java. */
    @Multipart
    @POST("dial/create-dialface")
    Flowable<BaseEntity<DialCustomUploadResp>> createDialface(@Header("token") String token, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file);

    /** Called from WeightService.java. */
    @POST("health/delete-weight")
    Flowable<BaseEntity<Object>> deleteWeight(@Header("token") String token, @Body RequestBody body);

    /** Called from DialInstallRepository.java, PaymentRepository.java. */
    @POST("dial/dial-install-succeed-upload")
    Flowable<BaseEntity<Object>> dialInstallSucceedUpload(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/download-medal")
    Flowable<BaseEntity<List<MedalData>>> downloadMedal(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/download-weight")
    Flowable<BaseEntity<List<Weight>>> downloadWeight(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/download-weight-plan")
    Flowable<BaseEntity<List<WeightPlan>>> downloadWeightPlan(@Header("token") String token, @Body RequestBody body);

    /** Called from WeightService.java. */
    @POST("health/end-weight-plan")
    Flowable<BaseEntity<Object>> endWeightPlan(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataSourceImpl.java, StravaRepository.java. */
    @POST
    Flowable<Response<ResponseBody>> externalLinks(@Url String url, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @GET("app/find-by-device-plan-and-number")
    Flowable<BaseEntity<DeviceAdapterData>> findByDevicePlanAndNumber(@Header("token") String token, @Query("max") int max);

    /** Called from ClockDialService.java. */
    @GET("dial/find-clock-dial-by-group-id")
    Flowable<BaseEntity<List<ServerClockDialBean>>> findClockDialByGroupId(@Header("token") String token, @Query("drawingNumber") Long drawingNumber);

    /** Called from ClockDialService.java. */
    @GET("dial/find-clock-dial-group")
    Flowable<BaseEntity<List<ServerClockDialGroupBean>>> findClockDialGroup(@Query("number") String number);

    /** Called from HealthDataRepository.java. */
    @GET("user/find-current-user")
    Flowable<BaseEntity<ServerUserInfo>> findCurrentUser(@Query("uuid") String uuid);

    /** Called from DeviceLogoService.java and the other generation's DeviceLogoModel. */
    @GET("app/find-device-logo")
    Flowable<BaseEntity<List<ServerDeviceLogoBean>>> findDeviceLogo(@Query("type") String type);

    /** Called from MapFileRepository.java. */
    @POST("app/generate-map-file")
    Flowable<BaseEntity<OfflineMap>> generateMapFile(@Header("token") String token, @Body RequestBody body);

    /** Called from AmazonEmailService.java. */
    @POST("amazon/get-amz-email-code")
    Flowable<BaseEntity<Object>> getAmzEmailCode(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @GET("user/get-auth-info")
    Flowable<BaseEntity<Object>> getAuthInfo(@Header("token") String token, @Query("phone") String phone, @Query("nationCode") String nationCode, @Query("email") String email, @Query("verificationCode") String verificationCode);

    /** Called from BannerRepository.java. */
    @GET("app/get-banners")
    Flowable<BaseEntity<List>> getBanners(@Header("token") String token);

    /** Called from ClockDialRepository.java. */
    @GET("dial/get-clock-dials")
    Flowable<BaseEntity<List<DialXkyData>>> getClockDials(@Header("token") String token, @Query("devicePlan") int devicePlan, @Query("number") int number);

    /** Called from HealthDataSourceImpl.java, MainRepository.java. */
    @POST("app/get-day-weather")
    Flowable<BaseEntity<HeWeatherBean>> getDayWeather(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataSourceImpl.java, MainRepository.java, TestHttpRequestActivity.java. */
    @POST("app/get-day-weather1")
    Flowable<BaseEntity<HeWeatherBean>> getDayWeather1(@Header("token") String token, @Body RequestBody body);

    /** Called from GameOrderService.java, HealthDataSourceImpl.java. */
    @GET("pay/get-game-info")
    Flowable<BaseEntity<MySMGameInfo>> getGameInfo(@Header("token") String token, @Query("page") int page, @Query("limit") int limit, @Query("search") int search);

    /** Called from GameOrderService.java. */
    @GET("pay/get-games")
    Flowable<BaseEntity<List>> getGames(@Header("token") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("tab") int tab);

    /** Called from HealthDataRepository.java. */
    @POST("health/get-menstural-history")
    Flowable<BaseEntity<ServerUserInfo>> getMensturalHistory(@Query("time") String time, @Body RequestBody body);

    /** The user's menstrual history (the other generation's MensturalModel). */
    @POST("health/get-menstural-history")
    Flowable<BaseEntity<List<MensturalHistory2>>> getMensturalHistory(@Header("token") String token);

    /** Called from HealthDataRepository.java. */
    @GET("app/get-offline-map")
    Flowable<BaseEntity<List>> getOfflineMap();

    /** Called from HealthDataSourceImpl.java. */
    @POST("app/get-open-weather")
    Flowable<BaseEntity<HeWeatherBean>> getOpenWeather(@Header("token") String token, @Body RequestBody body);

    /** Called from RedeemCodeService.java. */
    @POST("pay/get-redeem-code-result")
    Flowable<BaseEntity<RedeemCodeResult>> getRedeemCodeResult(@Header("token") String token, @Body RequestBody body);

    /** Called from NewsService.java. */
    @GET
    Flowable<RecreationNews> getmixnews(@Url String url, @Query("country") String country, @Query("chanel") String chanel, @Query("page") int page, @Query("pagesize") int pagesize, @Query("appid") String appid, @Query("category") String category, @Query("timestamp") long timestamp, @Query("uid") String uid, @Query("ip") String ip);

    /** Called from IntegralService.java. */
    @POST("integral/integral-exchange")
    Flowable<BaseEntity<IntegralExchangeResponse>> integralExchange(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-anonymously")
    Flowable<BaseEntity<ServerUserInfo>> loginAnonymously(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-email")
    Flowable<BaseEntity<ServerUserInfo>> loginEmail(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-email-ver-code")
    Flowable<BaseEntity<ServerUserInfo>> loginEmailVerCode(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-facebook")
    Flowable<BaseEntity<ServerUserInfo>> loginFacebook(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-google")
    Flowable<BaseEntity<ServerUserInfo>> loginGoogle(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-phone")
    Flowable<BaseEntity<ServerUserInfo>> loginPhone(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-phone-ver-code")
    Flowable<BaseEntity<ServerUserInfo>> loginPhoneVerCode(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-qq")
    Flowable<BaseEntity<ServerUserInfo>> loginQQ(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-twitter")
    Flowable<BaseEntity<ServerUserInfo>> loginTwitter(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-we-chat")
    Flowable<BaseEntity<ServerUserInfo>> loginWeChat(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/login-we-chat2")
    Flowable<BaseEntity<ServerUserInfo>> loginWeChat2(@Body RequestBody body);

    /** Called from NewsService.java. */
    @POST
    Flowable<String> newsClick(@Url String url, @Body RequestBody body);

    /** Called from PaymentRepository.java. */
    @POST("pay/pay-ali-create")
    Flowable<BaseEntity<AliPayInfo>> payAliCreate(@Header("token") String token, @Body RequestBody body);

    /** Called from PayOrderRepository.java. */
    @POST("pay/pay-my-orders")
    Flowable<BaseEntity<List<PayOrder>>> payMyOrders(@Header("token") String token, @Query("category") String category, @Body RequestBody body);

    /** Called from DialfaceListRepository.java. */
    @POST("dial/pay-my-watch-faces")
    Flowable<BaseEntity<List>> payMyWatchFaces(@Header("token") String token, @Query("watchFaceNo") String watchFaceNo, @Body RequestBody body);

    /** Called from PaymentRepository.java. */
    @POST("pay/pay-sync-state")
    Flowable<BaseEntity<PayStatus>> paySyncState(@Header("token") String token, @Body RequestBody body);

    /** Called from PaymentRepository.java. */
    @POST("pay/pay-ticket-create")
    Flowable<BaseEntity<PayTicketResponse>> payTicketCreate(@Header("token") String token, @Body RequestBody body);

    /** Called from PaymentRepository.java. */
    @POST("pay/pay-wxcreate")
    Flowable<BaseEntity<WXPayInfo>> payWXCreate(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("integral/point-complete")
    Flowable<BaseEntity<IntegralReceiveResponse>> pointComplete(@Header("token") String token, @Body RequestBody body);

    /** Called from IntegralService.java. */
    @POST("integral/point-receive")
    Flowable<BaseEntity<IntegralReceiveResponse>> pointReceive(@Header("token") String token, @Body RequestBody body);

    /** Called from DiscoverService.java. */
    @POST("discover/query-action")
    Flowable<BaseEntity<WarmUpDetail>> queryAction(@Header("token") String token, @Body RequestBody body);

    /** Called from DiscoverService.java. */
    @POST("discover/query-action-list")
    Flowable<BaseEntity<ActionList>> queryActionList(@Header("token") String token, @Body RequestBody body);

    /** Called from WatchFaceRepository.java. */
    @GET("dial/query-adapter-dialface")
    Flowable<BaseEntity<List>> queryAdapterDialface(@Header("token") String token, @Query("dm") int dm, @Query("ds") int ds);

    /** Called from AppListRepository.java: the applets for the watch of this firmware code and type. */
    @GET("app/query-apps")
    Flowable<BaseEntity<List<AppMarket>>> queryApps(@Header("token") String token, @Query("firmwareCode") int firmwareCode, @Query("deviceNo") int deviceNo);

    /** Called from HealthDataRepository.java. */
    @GET("app/query-banner")
    Flowable<BaseEntity<List>> queryBanner(@Query("deviceType") String deviceType, @Query("page") int page, @Query("size") int size);

    /** Called from DiscoverService.java. */
    @GET("discover/query-breath")
    Flowable<BaseEntity<DiscoverBreathInfo>> queryBreath(@Header("token") String token, @Query("id") int id);

    /** Called from DiscoverService.java. */
    @POST("discover/query-course")
    Flowable<BaseEntity<CourseData>> queryCourse(@Header("token") String token, @Body RequestBody body);

    /** Called from PaymentRepository.java. */
    @GET("dial/query-dialface")
    Flowable<BaseEntity<DialBean>> queryDialface(@Query("overdue") int overdue, @Header("token") String token, @Query("deviceNo") int deviceNo, @Query("firmwareCode") int firmwareCode);

    /** Called from DialfaceService.2.java. */
    @GET("dial/query-dialface-custom-data")
    Flowable<BaseEntity<List<DialCustomUploadResp>>> queryDialfaceCustomData(@Header("token") String token, @Query("deviceNo") int deviceNo, @Query("firmwareCode") int firmwareCode);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-dialface-dynamic")
    Flowable<BaseEntity<DialBean>> queryDialfaceDynamic(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-dialface-dynamic2")
    Flowable<BaseEntity<DialBean>> queryDialfaceDynamic2(@Header("token") String token, @Query("page") int page, @Query("size") int size, @Query("devicePlan") int devicePlan, @Query("number") int number);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-dialface-hot")
    Flowable<BaseEntity<DialBean>> queryDialfaceHot(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-dialface-hot2")
    Flowable<BaseEntity<DialBean>> queryDialfaceHot2(@Header("token") String token, @Query("page") int page, @Query("size") int size, @Query("devicePlan") int devicePlan, @Query("number") int number);

    /** Called from DialFaceService.java, DialfaceListRepository.java. */
    @GET("dial/query-dialface-new")
    Flowable<BaseEntity<DialBean>> queryDialfaceNew(@Header("token") String token, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("type") int type);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-dialface-new2")
    Flowable<BaseEntity<DialBean>> queryDialfaceNew2(@Header("token") String token, @Query("offset") int offset, @Query("page") int page, @Query("devicePlan") int devicePlan, @Query("number") int number);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-dialface-pay")
    Flowable<BaseEntity<DialBean>> queryDialfacePay(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    /** Called from DialfaceListRepository.java, PaymentRepository.java, VipOrderRepository.java. */
    @GET("dial/query-dialface-pay2")
    Flowable<BaseEntity<DialBean>> queryDialfacePay2(@Header("token") String token, @Query("page") int page, @Query("size") int size, @Query("devicePlan") int devicePlan, @Query("number") int number);

    /** Called from DiscoverService.java. */
    @POST("discover/query-discover")
    Flowable<BaseEntity<DiscoverResponse>> queryDiscover(@Header("token") String token, @Body RequestBody body);

    /** Called from DiscoverService.java. */
    @GET("discover/query-discover-index")
    Flowable<BaseEntity<DiscoverIndex>> queryDiscoverIndex(@Header("token") String token);

    /** Called from DiscoverService.java. */
    @GET("discover/query-discover-index2")
    Flowable<BaseEntity<DiscoverIndex>> queryDiscoverIndex2(@Header("token") String token);

    /** Called from FeedbackService.java. */
    @GET("feedback/query-feedback")
    Flowable<BaseEntity<FeedbackRecord>> queryFeedback(@Header("token") String token, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    /** Called from FeedbackService.java. */
    @GET("feedback/query-feedback-info")
    Flowable<BaseEntity<List>> queryFeedbackInfo(@Header("token") String token, @Query("id") int id);

    /** Called from GameOrderService.java, VipOrderRepository.java. */
    @GET("pay/query-game-order")
    Flowable<BaseEntity<SMGameOrder>> queryGameOrder(@Header("token") String token, @Query("pageSize") Integer pageSize, @Query("page") Integer page, @Query("tab") int tab, @Query("courseId") int courseId);

    /** Called from DiscoverService.java. */
    @POST("discover/query-health-introduce-info")
    Flowable<BaseEntity<HealthIntroduceInfo>> queryHealthIntroduceInfo(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthRecordService.java. */
    @POST("health/query-health-report")
    Flowable<BaseEntity<HealthReportResponse>> queryHealthReport(@Header("token") String token, @Body RequestBody body);

    /** Called from IntegralService.java. */
    @GET("integral/query-integral-home-page")
    Flowable<BaseEntity<IntegralHomePageResponse>> queryIntegralHomePage(@Header("token") String token, @Query("deviceNo") int deviceNo, @Query("firmwareCode") int firmwareCode, @Query("flag") boolean flag);

    /** Called from IntegralService.java. */
    @GET("integral/query-integral-log")
    Flowable<BaseEntity<IntegralLogResponse>> queryIntegralLog(@Header("token") String token, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    /** Called from IntegralService.java. */
    @GET("integral/query-integral-mine-card")
    Flowable<BaseEntity<IntegralMineResponse>> queryIntegralMineCard(@Header("token") String token, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("cardType") int cardType, @Query("searchType") int searchType);

    /** Called from IntegralService.java. */
    @GET("integral/query-integral-store")
    Flowable<BaseEntity<IntegralStoreResponse>> queryIntegralStore(@Header("token") String token, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("pointsType") int pointsType, @Query("searchType") int searchType);

    /** Called from MusicRepository.java. */
    @POST("app/query-music")
    Flowable<BaseEntity<MusicResponse>> queryMusic(@Header("token") String token, @Body RequestBody body);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-my-watch-faces")
    Flowable<BaseEntity<DialBean>> queryMyWatchFaces(@Header("token") String token, @Query("recent") boolean recent, @Query("devicePlan") int devicePlan, @Query("number") int number);

    /** Called from VipOrderRepository.java. */
    @POST("pay/query-new-vip-config")
    Flowable<BaseEntity<List<VipConfig>>> queryNewVipConfig(@Header("token") String token, @Body RequestBody body);

    /** Called from MainRepository.java. */
    @GET("app/query-notify")
    Flowable<BaseEntity<List<AppNotifyRecord>>> queryNotify(@Header("token") String token, @Query("pageNo") Integer pageNo, @Query("pageSize") Integer pageSize);

    /** Called from PlayingRepository.java. */
    @GET("app/query-palying-banner")
    Flowable<BaseEntity<List>> queryPalyingBanner(@Query("title") String title);

    /** Called from PlayingRepository.java. */
    @GET("app/query-palying-list")
    Flowable<BaseEntity<PalyingInfo>> queryPalyingList(@Header("token") String token, @Query("status") int status, @Query("currentPage") int currentPage);

    /** Called from DiscoverService.java. */
    @POST("discover/query-plan-info")
    Flowable<BaseEntity<PlanDetail>> queryPlanInfo(@Header("token") String token, @Body RequestBody body);

    /** Called from MainRepository.java. */
    @GET("app/query-replay")
    Flowable<BaseEntity<Integer>> queryReplay(@Header("token") String token);

    /** Called from DiscoverService.java. */
    @POST("discover/query-sleep-music-info")
    Flowable<BaseEntity<SleepMusicInfo>> querySleepMusicInfo(@Header("token") String token, @Body RequestBody body);

    /** Called from DiscoverService.java, IntegralService.java. */
    @GET("discover/query-tab")
    Flowable<BaseEntity<DiscoverTabBean<DiscoverTab>>> queryTab(@Header("token") String token);

    /** Called from DiscoverService.java. */
    @GET("discover/query-tab-info")
    Flowable<BaseEntity<DiscoverTabBean<DiscoverTabInfo>>> queryTabInfo(@Header("token") String token, @Query("page") int page, @Query("course") int course, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    /** Called from ThemeRepository.java. */
    @GET("dial/query-theme")
    Flowable<BaseEntity<ThemeData>> queryTheme(@Header("token") String token);

    /** Called from DialfaceListRepository.java. */
    @GET("dial/query-theme-dialface")
    Flowable<BaseEntity<ServerThemeHomeBean>> queryThemeDialface(@Query("page") int page, @Header("token") String token, @Query("offset") int offset, @Query("size") int size);

    /** Called from ThemeRepository.java. */
    @GET("dial/query-theme-mine")
    Flowable<BaseEntity<ThemeMineData>> queryThemeMine(@Header("token") String token, @Query("dm") int dm, @Query("ds") int ds);

    /** Called from TicketService.java, VipOrderRepository.java. */
    @GET("pay/query-ticket")
    Flowable<BaseEntity<TicketResult>> queryTicket(@Header("token") String token, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("category") int category, @Query("limit") int limit, @Query("pageType") Integer pageType, @Query("ticketStatus") Integer ticketStatus);

    /** Called from MainRepository.java, VipOrderRepository.java. */
    @GET("pay/query-vip")
    Flowable<BaseEntity<VipTotal>> queryVip(@Header("token") String token, @Query("user") int user, @Query("type") int type);

    /** Called from HealthDataRepository.java. */
    @POST("user/register-email")
    Flowable<BaseEntity<ServerUserInfo>> registerEmail(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/register-phone")
    Flowable<BaseEntity<ServerUserInfo>> registerPhone(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from HealthDataSourceImpl.java. */
    @POST("app/request-device-auth")
    Flowable<BaseEntity<Object>> requestDeviceAuth(@Header("token") String token, @Body RequestBody body);

    /** Called from BannerRepository.java. */
    @GET("dial/request-theme-home")
    Flowable<BaseEntity<List<ServerThemeHomeBean>>> requestThemeHome(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    /** Called from BannerRepository.java. */
    @GET("dial/request-watch-face-index")
    Flowable<BaseEntity<ServerWatchFaceIndexBean>> requestWatchFaceIndex(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    /** Called from HealthDataRepository.java. */
    @POST("user/send-forget-email-verify-code")
    Flowable<BaseEntity<Object>> sendForgetEmailVerifyCode(@Query("email") String email, @Query("app") Integer app);

    /** Called from HealthDataRepository.java. */
    @POST("user/send-register-email-verify-code")
    Flowable<BaseEntity<Object>> sendRegisterEmailVerifyCode(@Query("email") String email, @Query("app") Integer app);

    /** Called from HealthDataRepository.java. */
    @POST("user/send-register-phone-verify-code-v2")
    Flowable<BaseEntity<Object>> sendRegisterPhoneVerifyCodeV2(@Body RequestBody body);

    /** Called from HealthDataSourceImpl.java. */
    @POST("app/sn-check")
    Flowable<BaseEntity<Object>> snCheck(@Header("token") String token, @Body RequestBody body);

    /** Called from SportTrackService.java. */
    @POST("sport/sport-tracks-find-tracks")
    Flowable<BaseEntity<SportTracksRequest>> sportTracksFindTracks(@Header("token") String token, @Body RequestBody body);

    /** Called from SportTrackService.java. */
    @POST("sport/sport-tracks-likes")
    Flowable<BaseEntity<Integer>> sportTracksLikes(@Header("token") String token, @Body RequestBody body);

    /** Called from SportTrackService.java. */
    @POST("sport/sport-tracks-no-likes")
    Flowable<BaseEntity<Integer>> sportTracksNoLikes(@Header("token") String token, @Body RequestBody body);

    /** Called from VipOrderRepository.java. */
    @POST("pay/sync-state")
    Flowable<BaseEntity<PayState>> syncState(@Header("token") String token, @Body RequestBody body);

    /** Called from GameOrderService.java, PaymentRepository.java, VipOrderRepository.java. */
    @POST("pay/sync-state-new")
    Flowable<BaseEntity<PayState>> syncStateNew(@Header("token") String token, @Body RequestBody body);

    /** Called from PaymentRepository.java. */
    @POST("dial/theme-skin-install-upload")
    Flowable<BaseEntity<Object>> themeSkinInstallUpload(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/unbind-device")
    Flowable<BaseEntity<Object>> unbindDevice(@Query("uuid") String uuid);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-blood-data")
    Flowable<BaseEntity<List<ServerBloodBean>>> updateBloodData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("app/update-firmware")
    Flowable<BaseEntity<FirmwareUpdateBean>> updateFirmware(@Header("token") String token, @Query("from") int from, @Query("to") int to);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-glucose-data")
    Flowable<BaseEntity<List<ServerGlucoseBean>>> updateGlucoseData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-heart-data")
    Flowable<BaseEntity<List<ServerHeartBean>>> updateHeartData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-oxygen-data")
    Flowable<BaseEntity<List<ServerOxygenBean>>> updateOxygenData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("user/update-password-by-email")
    Flowable<BaseEntity<Object>> updatePasswordByEmail(@Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("user/update-password-by-phone")
    Flowable<BaseEntity<Object>> updatePasswordByPhone(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("app/update-qr-code")
    Flowable<BaseEntity<Object>> updateQrCode(@Query("qrCodeId") String qrCodeId, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-sleep-data")
    Flowable<BaseEntity<List<ServerSleepBean>>> updateSleepData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-sport-data")
    Flowable<BaseEntity<List<ServerSportBean>>> updateSportData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-step-data")
    Flowable<BaseEntity<List<ServerStepBean>>> updateStepData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("health/update-temp-data")
    Flowable<BaseEntity<List<ServerTempBean>>> updateTempData(@Query("groupId") String groupId, @Query("date") String date, @Query("time") long time);

    /** Called from HealthDataRepository.java. */
    @POST("user/update-user")
    Flowable<BaseEntity<ServerUserInfo>> updateUser(@Header("token") String token, @Body RequestBody body);

    /** Called from DialUploadRepository.java. */
    @POST("dial/upgrade")
    Flowable<BaseEntity<String>> upgrade(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-blood-data")
    Flowable<BaseEntity<Boolean>> uploadBloodData(@Query("deviceUniqueId") String deviceUniqueId, @Body RequestBody body);

    /** Called from DialUploadRepository.java. */
    @Multipart
    @POST("dial/upload-clock-dial")
    Flowable<BaseEntity<DialXkyUploadResp>> uploadClockDial(@Header("token") String token, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-glucose-data")
    Flowable<BaseEntity<Boolean>> uploadGlucoseData(@Query("deviceId") String deviceId, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @Multipart
    @POST("user/upload-head-image")
    Flowable<BaseEntity<UploadImgEntry>> uploadHeadImage(@Header("token") String token, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file);

    /** Called from HealthRecordService.java. */
    @POST("health/upload-health-report")
    Flowable<BaseEntity<Object>> uploadHealthReport(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-heart-data")
    Flowable<BaseEntity<Boolean>> uploadHeartData(@Query("deviceUniqueId") String deviceUniqueId, @Body RequestBody body);

    /** Called from FeedbackService.java, UploadService.java. */
    @Multipart
    @POST("feedback/upload-image")
    Flowable<BaseEntity<String>> uploadImage(@Header("token") String token, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file);

    /** Called from FeedbackService.java, UploadService.java. */
    @Multipart
    @POST("feedback/upload-log-file")
    Flowable<BaseEntity<String>> uploadLogFile(@Header("token") String token, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file);

    /** Called from MacClickService.java. */
    @POST("app/upload-mac-clicks")
    Flowable<BaseEntity<Object>> uploadMacClicks(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-medal")
    Flowable<BaseEntity<Object>> uploadMedal(@Header("token") String token, @Body RequestBody body);

    /** Called from MenstrualRepository.java. */
    @POST("health/upload-menstural-history")
    Flowable<BaseEntity<Object>> uploadMensturalHistory(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-oxygen-data")
    Flowable<BaseEntity<Boolean>> uploadOxygenData(@Query("deviceUniqueId") String deviceUniqueId, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("app/upload-qr-code")
    Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(@Query("deviceToken") String deviceToken, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-sleep-data")
    Flowable<BaseEntity<Boolean>> uploadSleepData(@Query("deviceUniqueId") String deviceUniqueId, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-sport-data")
    Flowable<BaseEntity<Boolean>> uploadSportData(@Query("deviceUniqueId") String deviceUniqueId, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-step-data")
    Flowable<BaseEntity<Boolean>> uploadStepData(@Query("deviceUniqueId") String deviceUniqueId, @Body RequestBody body);

    /** Called from HealthDataRepository.java. */
    @POST("health/upload-temp-data")
    Flowable<BaseEntity<Boolean>> uploadTempData(@Query("deviceUniqueId") String deviceUniqueId, @Body RequestBody body);

    /** Called from UploadService.java. */
    @POST("sport/upload-tracks")
    Flowable<BaseEntity<String>> uploadTracks(@Header("token") String token, @Body RequestBody body);

    /** Called from WeightService.java. */
    @POST("health/upload-weight")
    Flowable<BaseEntity<Integer>> uploadWeight(@Header("token") String token, @Body RequestBody body);

    /** Called from WeightService.java. */
    @POST("health/upload-weight-plan")
    Flowable<BaseEntity<Integer>> uploadWeightPlan(@Header("token") String token, @Body RequestBody body);

    /** Called from AmazonEmailService.java. */
    @POST("amazon/verify-amz-email-code")
    Flowable<BaseEntity<Object>> verifyAmzEmailCode(@Header("token") String token, @Body RequestBody body);

    /** Called from HealthDataSourceImpl.java. */
    @POST("amazon/verify-amz-mac")
    Flowable<BaseEntity<AmzMacBean>> verifyAmzMac(@Query("mac") String mac, @Query("appName") String appName);

    /** Called from AmazonOrderRepository.java. */
    @POST("pay/verify-amz-order")
    Flowable<BaseEntity<AmzOrderBean>> verifyAmzOrder(@Header("token") String token, @Body RequestBody body);

    /** Called from CourseApiImpl.java. */
    @GET("course/result")
    Flowable<BaseEntity<CourseResult>> queryCourseResult(@Header("token") String token);

    /** Called from CourseApiImpl.java. */
    @POST("course/search")
    Flowable<BaseEntity<CourseSearchResult>> searchCourses(@Header("token") String token, @Body RequestBody body);

    /** Called from CourseApiImpl.java. */
    @GET("course/schedule")
    Flowable<BaseEntity<List<CourseData>>> queryCourseSchedule(@Header("token") String token, @Query("dateType") int dateType, @Query("startTime") long startTime, @Query("endTime") long endTime);

    /** Called from CourseApiImpl.java. */
    @POST("course/plan/add")
    Flowable<BaseEntity<Object>> addCoursePlan(@Header("token") String token, @Body RequestBody body);

    /** Called from CourseApiImpl.java. */
    @POST("course/plan/save")
    Flowable<BaseEntity<Object>> saveCoursePlan(@Header("token") String token, @Body RequestBody body);

    /** Called from CourseApiImpl.java. */
    @POST("course/plan/delete")
    Flowable<BaseEntity<Object>> deleteCoursePlan(@Header("token") String token, @Query("courseId") int courseId);

    /** Called from CourseApiImpl.java. */
    @GET("course/history")
    Flowable<BaseEntity<CourseHistoryPlan>> queryCourseHistory(@Header("token") String token);

    /** Called from CourseApiImpl.java. */
    @POST("course/filter")
    Flowable<BaseEntity<CourseData>> queryFilteredCourses(@Header("token") String token, @Body RequestBody body);

    /** Called from SportDataModelImpl.java. */
    @POST("course/upload")
    Flowable<BaseEntity<Object>> uploadCourse(@Header("token") String token, @Query("courseId") String courseId, @Body RequestBody body);

    /** Called from SportDataModelImpl.java. */
    @POST("music/record")
    Flowable<BaseEntity<Object>> uploadMusicRecord(@Header("token") String token, @Body RequestBody body);

    /** Called from TrainingRepository.java. */
    @POST("training/operation")
    Flowable<BaseEntity<Object>> postTrainingOperation(@Header("token") String token, @Query("trainingId") int trainingId);

    /** Called from TrainingRepository.java. */
    @GET("training/extras")
    Flowable<BaseEntity<List<CourseData>>> queryTrainingExtras(@Header("token") String token);

    /** Called from TrainingRepository.java. */
    @GET("training/sessions")
    Flowable<BaseEntity<List<CourseData>>> queryTrainingSessions(@Header("token") String token);

    /** Called from TrainingRepository.java. */
    @POST("training/plan/join")
    Flowable<BaseEntity<Object>> joinPlan(@Header("token") String token, @Body RequestBody body);

    /** Called from TrainingRepository.java. */
    @GET("training/plan/history")
    Flowable<BaseEntity<HistoryPlan>> queryHistoryPlan(@Header("token") String token);

    /** Called from TrainingRepository.java. */
    @POST("training/plan/time")
    Flowable<BaseEntity<Object>> postPlanTime(@Header("token") String token, @Query("planId") int planId, @Query("planTotalTime") long planTotalTime);

    /** Called from FastExchangeModelImpl.java. */
    @Multipart
    @POST("exchange/upload-file")
    Flowable<BaseEntity<String>> uploadExchangeFile(@Header("token") String token, @Part MultipartBody.Part file);

    /** Called from FastExchangeModelImpl.java. */
    @POST("exchange/submit")
    Flowable<BaseEntity<Object>> submitExchange(@Header("token") String token, @Body RequestBody body);

    /** Called from repository/DiscoverRepository.java. */
    @POST("discover/query-discover-items")
    Flowable<BaseEntity<List>> queryDiscoverItems(@Header("token") String token, @Body RequestBody body);

    /** Called from model/SleepMusicService.java. */
    @POST("discover/query-sleep-music-list")
    Flowable<BaseEntity<SleepMusicResponse>> querySleepMusicList(@Header("token") String token, @Body RequestBody body);

    /** Called from the other generation's BluetoothDataModel. */
    @POST("user/login-one-step")
    Flowable<BaseEntity<ServerUserInfo>> loginOneStep(@Query("appVersion") String appVersion, @Body RequestBody body);

    /** Called from the other generation's BluetoothDataModel. */
    @GET("app/find-by-update-time")
    Flowable<BaseEntity<List<DeviceAdapterData>>> findByUpdateTime(@Header("token") String token);

    /** Called from the other generation's BluetoothDataModel. */
    @GET("app/find-by-update-time")
    Flowable<BaseEntity<List<DeviceAdapterData>>> findByUpdateTime(@Header("token") String token, @Query("updateTime") String updateTime);
}
