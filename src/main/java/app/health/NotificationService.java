/*
 * Implements SimpleDataApi on HealthDataRepository; the constructor only forwards the context to
 * it.
 */
package app.health;

import android.content.Context;

import contract.SimpleDataApi;

public class NotificationService extends HealthDataRepository implements SimpleDataApi {
    public NotificationService(Context ctx) {
        super(ctx);
    }
}
