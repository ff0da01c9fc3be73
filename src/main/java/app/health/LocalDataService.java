package app.health;

import android.content.Context;

import mvp.contract.LocalDataView;

/**
 * Adds nothing beyond the constructor. LocalDataView is satisfied entirely by inherited members.
 */
public class LocalDataService extends HealthDataRepository implements LocalDataView {
    public LocalDataService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }
}
