/*
 * Implements DeviceApi on HealthDataRepository; the constructor only forwards the context.
 */
package app.health;

import android.content.Context;

import contract.DeviceApi;

public class DeviceService extends HealthDataRepository implements DeviceApi {
    public DeviceService(Context ctx) {
        super(ctx);
    }
}
