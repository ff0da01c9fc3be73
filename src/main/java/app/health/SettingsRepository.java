package app.health;

import android.content.Context;

import contract.SettingsView;

/**
 * Declares no members; everything it offers is inherited.
 */
public class SettingsRepository extends HealthDataRepository implements SettingsView {
    public SettingsRepository(Context ctx) { super(ctx); }
}
