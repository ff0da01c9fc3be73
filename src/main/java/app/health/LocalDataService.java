/*
 * Adds no members of its own: it passes the context to HealthDataRepository and declares
 * SimpleRepository.
 */
package app.health;

import android.content.Context;

import contract.SimpleRepository;

public class LocalDataService extends HealthDataRepository implements SimpleRepository {
    public LocalDataService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }
}
