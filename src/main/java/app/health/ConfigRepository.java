/*
 * Binds ConfigApi to HealthDataRepository, adding only a constructor that forwards the context.
 */
package app.health;

import android.content.Context;

import mvp.contract.ConfigApi;

public class ConfigRepository extends HealthDataRepository implements ConfigApi {

    public ConfigRepository(Context context) {
        super(context);
    }

}
