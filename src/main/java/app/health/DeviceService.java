package app.health;

import android.content.Context;

import contract.DeviceModel;

/**
 * Declares no members; it only ties HealthDataRepository to DeviceModel.
 */
public class DeviceService extends HealthDataRepository implements DeviceModel {
    public DeviceService(Context ctx) {
        super(ctx);
    }
}
