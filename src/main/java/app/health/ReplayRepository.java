package app.health;

import android.content.Context;

import contract.ReplayView;

/**
 * Declares no members; everything it offers is inherited.
 */
public class ReplayRepository extends HealthDataRepository implements ReplayView {
    public ReplayRepository(Context ctx) { super(ctx); }
}
