/*
 * Implements HealthApi on HealthDataRepository; the constructor only forwards the context.
 */
package app.health;

import android.content.Context;

import contract.HealthApi;

public class HealthService extends HealthDataRepository implements HealthApi {
    public HealthService(Context ctx) {
        super(ctx);
    }
}
