package app.health;

import android.content.Context;

import contract.HealthModel;

/**
 * Declares no members; it only ties HealthDataRepository to HealthModel.
 */
public class HealthService extends HealthDataRepository implements HealthModel {
    public HealthService(Context ctx) {
        super(ctx);
    }
}
