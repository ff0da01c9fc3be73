/*
 * Implements SettingsModel on HealthDataRepository; the constructor only forwards the context.
 */
package app.health;

import android.content.Context;

import contract.SettingsModel;

public class SettingsService extends HealthDataRepository implements SettingsModel {
    public SettingsService(Context ctx) {
        super(ctx);
    }
}
