/*
 * Declares only a constructor that hands the context to HealthDataRepository, and implements
 * TemperatureModel.
 */
package app.health;

import android.content.Context;

import contract.TemperatureModel;

public class SettingsRepository extends HealthDataRepository implements TemperatureModel {
    public SettingsRepository(Context ctx) { super(ctx); }
}
