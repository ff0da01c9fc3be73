package app.health;

import android.content.Context;

import contract.OrderModel;

/**
 * Declares no members; it only ties HealthDataRepository to OrderModel.
 */
public class OrderService extends HealthDataRepository implements OrderModel {
    public OrderService(Context ctx) {
        super(ctx);
    }
}
