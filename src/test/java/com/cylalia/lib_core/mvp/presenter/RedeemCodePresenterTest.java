/*
 * Checks RedeemCodePresenter against the stub server's stored codes. setUp writes one code with
 * redeemType 2 into redeem-codes.json before signing in. Successful redemptions land in redeemed
 * and view errors in errors, while refusals are counted through Robolectric's ShadowToast.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mvp.contract.RedeemCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A redeem code the server issued is taken once; a second use and an unknown code are
 * refused (the known refusals as a toast, not through the view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedeemCodePresenterTest {

    private StoreServer store;
    /**
     * The redeemType of each successful redemption, in order.
     */
    private final List<Integer> redeemed = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private final RedeemCodeView view = new RedeemCodeView() {
        @Override public void showError(String message) { errors.add(message); }
        @Override public void showRedeemResult(int redeemType) { redeemed.add(redeemType); }
        @Override public void showToast2(String message) { }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        // The stub server reads its redeem codes from this file in its data folder, so GIFT-1
        // exists with redeemType 2.
        Files.writeString(store.dataDir.resolve("redeem-codes.json"), "[{\"code\":\"GIFT-1\",\"redeemType\":2}]");
        store.signIn("rita@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aCodeIsRedeemedOnce() {
        RedeemCodePresenter presenter = new RedeemCodePresenter(view);

        presenter.redeemCode("GIFT-1");
        assertEquals(1, redeemed.size());
        // The view receives the code's redeemType, 2, as written in the data file.
        assertEquals(2, (int) redeemed.get(0));

        presenter.redeemCode("GIFT-1");
        presenter.redeemCode("NOPE");
        // Neither the reused GIFT-1 nor the unknown NOPE reaches showRedeemResult or showError.
        assertEquals(1, redeemed.size());
        assertTrue(errors.isEmpty());
        // Two toasts are shown over the whole test, matching the two refused attempts.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
