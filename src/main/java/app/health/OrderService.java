/*
 * Implements ComponentRepository on HealthDataRepository; the constructor only forwards the
 * context.
 */
package app.health;

import android.content.Context;

import contract.ComponentRepository;

public class OrderService extends HealthDataRepository implements ComponentRepository {
    public OrderService(Context ctx) {
        super(ctx);
    }
}
