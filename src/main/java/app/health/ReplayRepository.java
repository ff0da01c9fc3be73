/*
 * Adds no members beyond passing the context to HealthDataRepository.
 */
package app.health;

import android.content.Context;

import contract.ReplayModel;

public class ReplayRepository extends HealthDataRepository implements ReplayModel {
    public ReplayRepository(Context ctx) { super(ctx); }
}
