/*
 * Implements ModelBoundModel on HealthDataRepository; the constructor only forwards the context.
 */
package app.health;

import android.content.Context;

import mvp.contract.ModelBoundModel;

public class SportService2 extends HealthDataRepository implements ModelBoundModel {
    public SportService2(Context ctx) {
        super(ctx);
    }
}
