/*
 * Adds no members beyond passing the context to HealthDataRepository.
 */
package app.health;

import android.content.Context;

public class AccountRepository extends HealthDataRepository implements contract.ModelApi2 {
    public AccountRepository(Context ctx) { super(ctx); }
}
