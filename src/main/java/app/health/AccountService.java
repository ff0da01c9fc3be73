/*
 * Implements FirmwareModel on top of HealthDataRepository; the constructor only forwards the
 * context.
 */
package app.health;

import android.content.Context;

import mvp.contract.FirmwareModel;

public class AccountService extends HealthDataRepository implements FirmwareModel {
    public AccountService(Context ctx) {
        super(ctx);
    }
}
