/*
 * Single-method callback that hands a RefreshLayout to whoever implements onResult.
 */
package callback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface ResultCallback {
    void onResult(RefreshLayout result);
}
