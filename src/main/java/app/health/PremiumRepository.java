/*
 * Binds PremiumApi to BaseNetworkRepository, adding nothing beyond a constructor that passes the
 * context up.
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import mvp.contract.PremiumApi;

public class PremiumRepository extends BaseNetworkRepository implements PremiumApi {


    public PremiumRepository(Context context) {
        super(context);
    }

}
