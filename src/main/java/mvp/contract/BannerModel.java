/*
 * Sends a click count for a MAC address to the server, together with a token.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

public interface BannerModel {

    Flowable<BaseEntity> uploadMacClicks(String token, String mac, int count);
}
