/*
 * Implements GuideDialog on BaseNetworkRepository rather than HealthDataRepository; the
 * constructor only forwards the context.
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import contract.GuideDialog;

public class WatchFaceService extends BaseNetworkRepository implements GuideDialog {
    public WatchFaceService(Context ctx) {
        super(ctx);
    }
}
