/*
 * Version check call; the raw Flowable gives no element type, so what it emits is untyped.
 */
package mvp.contract;

import io.reactivex.Flowable;

public interface AppVersionApi {

    Flowable checkVersionUpdate(String token, Integer app, String platform, String lang, String version);
}
