/*
 * Checks the presenter base class's lifecycle using a fake view that returns the Robolectric
 * application as its context, and a fake presenter whose model records whether context was already
 * set when the model was built. The test builds the presenter and attaches the view. It registers
 * one disposable through each of the two registration methods, then detaches and expects both
 * disposed and the view reference cleared.
 */
package com.cylalia.lib_core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePresenterTest {

    static class FakeView implements BaseView {
        final Context context = RuntimeEnvironment.getApplication();

        @Override
        public void hideLoading() {
        }

        @Override
        public void showMessage(String msg) {
        }

        @Override
        public Context getViewContext() {
            return context;
        }
    }

    static class FakePresenter extends BasePresenter<String, FakeView> {
        FakePresenter(FakeView view) {
            super(view);
        }

        @Override
        protected String createModel() {
            // The test expects "model of true", which holds only if the base constructor has
            // assigned context before it calls createModel.
            return "model of " + (context != null);
        }
    }

    @Test
    public void detachDisposesSubscriptionsAndReleasesTheView() {
        FakeView view = new FakeView();
        FakePresenter presenter = new FakePresenter(view);
        assertSame(view.context, presenter.context);
        assertEquals("model of true", presenter.model);
        presenter.attachView();

        // Disposables.empty() starts undisposed, so isDisposed turning true after detachView can
        // only come from the presenter disposing it.
        Disposable first = Disposables.empty();
        Disposable second = Disposables.empty();
        presenter.addDisposable(first);
        presenter.addSubscription(second);

        presenter.detachView();
        assertTrue(first.isDisposed());
        assertTrue(second.isDisposed());
        assertNull(presenter.view);
    }
}
