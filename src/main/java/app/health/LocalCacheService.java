/*
 * Adds no members: it only passes the context to HealthDataRepository and declares LoginApi.
 */
package app.health;

import android.content.Context;

import contract.LoginApi;

public class LocalCacheService extends HealthDataRepository implements LoginApi {
    public LocalCacheService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }
}
