package app.health;

import android.content.Context;

import contract.NotificationModel;

/**
 * Declares no members; it only ties HealthDataRepository to NotificationModel.
 */
public class NotificationService extends HealthDataRepository implements NotificationModel {
    public NotificationService(Context ctx) {
        super(ctx);
    }
}
