package app.health;

import android.content.Context;

import mvp.contract.LocalCacheView;

/**
 * Adds nothing beyond the constructor. LocalCacheView is satisfied entirely by inherited members.
 */
public class LocalCacheService extends HealthDataRepository implements LocalCacheView {
    public LocalCacheService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }
}
