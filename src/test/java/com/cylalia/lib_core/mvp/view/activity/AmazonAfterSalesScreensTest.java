/*
 * Exercises the fast-exchange, order-lookup and feedback after-sales screens against a StubServer.
 * Each test first calls signIn, which starts the server, points ApiRetrofit at it, makes Rx run on
 * the calling thread, and registers and logs in a new user. tearDown relies on that call having
 * set server. The tests fill fields by resource id, choose problem types through the latest
 * AlertDialog, then click submit and idle the main looper. Results are judged by which layouts are
 * visible, by the latest toast or by the server's stored files. Failed sends are forced with a
 * replaced token or an empty field, then retried.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.server.StubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmazonAfterSalesScreensTest {

    private StubServer server;
    /**
     * The server's temporary data directory; the retry test reads the stored exchanges from it.
     */
    private Path dataDir;

    @After
    public void tearDown() {
        // Undoes everything signIn set up: the user, the Rx handlers, the URL property and the
        // static base URL. Then it stops the server.
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    /**
     * The address comes from the verified order; with a name and the problem type chosen, the
     * exchange request reaches the server and the screen shows it was sent.
     */
    @Test
    public void sendsTheExchangeOfTheVerifiedOrder() throws Exception {
        signIn("amy@example.org");
        // The order extra is JSON holding the order's address. The screen fills the area field
        // from state and the postcode field from postcode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmazonFastExchangeActivity.class)
                .putExtra("order", "{\"orderId\":\"111-2222222-3333333\",\"country\":\"US\",\"city\":\"Austin\","
                        + "\"state\":\"TX\",\"postcode\":\"73301\"}");
        AmazonFastExchangeActivity screen = Robolectric.buildActivity(AmazonFastExchangeActivity.class, intent).setup().get();
        assertEquals("TX", ((EditText) screen.findViewById(R.id.fe_area_edt)).getText().toString());
        assertEquals("73301", ((EditText) screen.findViewById(R.id.fe_postcode_edt)).getText().toString());

        ((EditText) screen.findViewById(R.id.fe_name_edt)).setText("Amy");
        screen.findViewById(R.id.fe_type_cl).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker with its positive button sets a problem type; the feedback test
        // shows submit is refused without one.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.fe_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Success swaps the form for the done layout: fe_done_ll becomes visible and fe_content_ll
        // gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fe_done_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fe_content_ll).getVisibility());
    }

    /** After a failed send, the exchange sent again carries the name as the user corrected it. */
    @Test
    public void anExchangeSentAgainCarriesTheCorrectedForm() throws Exception {
        signIn("dan@example.org");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmazonFastExchangeActivity.class)
                .putExtra("order", "{\"orderId\":\"111-2222222-3333333\",\"country\":\"US\",\"city\":\"Austin\","
                        + "\"state\":\"TX\",\"postcode\":\"73301\"}");
        AmazonFastExchangeActivity screen = Robolectric.buildActivity(AmazonFastExchangeActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.fe_name_edt)).setText("Dn");
        screen.findViewById(R.id.fe_type_cl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String token = UserOperationManager.get().getToken();
        // Replaces the stored token with an invalid one so the first submit fails. The real token
        // was saved just above, to be put back before the retry.
        UserOperationManager.get().getServerUserInfo().setToken("expired");
        screen.findViewById(R.id.fe_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.string_amz_submit_fail), ShadowToast.getTextOfLatestToast());

        UserOperationManager.get().getServerUserInfo().setToken(token);
        ((EditText) screen.findViewById(R.id.fe_name_edt)).setText("Dan");
        screen.findViewById(R.id.fe_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server keeps exchanges in db/exchanges.json under its data directory. Finding "Dan"
        // there, not "Dn", proves the retry read the corrected field.
        assertTrue(Files.readString(dataDir.resolve("db/exchanges.json")).contains("\"userName\":\"Dan\""));
    }

    /** An order number the server can't verify (no Amazon shop answers here) shows the not-found tip. */
    @Test
    public void anOrderThatCannotBeVerifiedShowsTheTip() throws Exception {
        signIn("bob@example.org");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmazonOrderActivity.class).putExtra("type", 1);
        AmazonOrderActivity screen = Robolectric.buildActivity(AmazonOrderActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.amz_order_edt)).setText("111-2222222-3333333");
        // amz_next_iv asks the server to verify the order number, which this test server cannot
        // do.
        screen.findViewById(R.id.amz_next_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.amz_order_error_tips_tv).getVisibility());
        // No next activity was started, so the flow stays on this screen and shows the tip.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * A photo picked for the feedback joins the grid and its delete mark takes it out again; the
     * feedback is not sent before a problem type is chosen.
     */
    @Test
    public void picturesJoinTheFeedbackAndAProblemTypeIsNeeded() throws Exception {
        signIn("cy@example.org");
        // An 8 by 8 PNG in the cache directory gives the picker result a real file to point at.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmazonFeedbackActivity.class)
                .putExtra("orderId", "111-2222222-3333333");
        AmazonFeedbackActivity screen = Robolectric.buildActivity(AmazonFeedbackActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        screen.findViewById(R.id.fb_images_cl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The images cell must start an ACTION_PICK_IMAGES intent for a result. The test answers
        // it with the photo's file Uri.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        GridView grid = screen.findViewById(R.id.fb_images_list_gv);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fb_images_list_cl).getVisibility());
        // getView builds the first grid item outside any layout pass, so its delete mark can be
        // clicked.
        View item = grid.getAdapter().getView(0, null, grid);
        item.findViewById(R.id.iv_delete).performClick();
        // Removing the only picture empties the adapter and hides the images container again.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.fb_images_list_cl).getVisibility());

        ((EditText) screen.findViewById(R.id.fb_name_edt)).setText("Cy");
        // A name is set but no problem type was chosen, so submit must only show the problem-type
        // hint and leave the form visible.
        screen.findViewById(R.id.fb_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.string_amz_problem_type_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.fb_content_ll).getVisibility() == View.VISIBLE);
    }

    /** A feedback the server turned down for its missing description goes through once it is written. */
    @Test
    public void aFeedbackSentAgainCarriesTheAddedDescription() throws Exception {
        signIn("eve@example.org");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmazonFeedbackActivity.class)
                .putExtra("orderId", "111-2222222-3333333");
        AmazonFeedbackActivity screen = Robolectric.buildActivity(AmazonFeedbackActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.fb_name_edt)).setText("Eve");
        screen.findViewById(R.id.fb_type_cl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This submit has a name and a type but no description. The server refuses it and the
        // screen shows the submit-failure toast.
        screen.findViewById(R.id.fb_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.string_amz_submit_fail), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.fb_desc_edt)).setText("The strap broke");
        screen.findViewById(R.id.fb_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With fb_desc_edt filled in, the same submit succeeds and the done layout appears.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fb_done_ll).getVisibility());
    }

    /** The replacement server, the app pointed at it, a user signed in and Rx run in place. */
    private void signIn(String email) throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        dataDir = Files.createTempDirectory("amazon");
        server = StubServer.start(0, dataDir);
        // The property is set from the running server's address before ApiRetrofit.init runs, and
        // the Api is taken only after that.
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Api api = ApiRetrofit.getInstance().getApi();
        // Email registration takes two calls: request a code, then register with the code
        // server.lastCode reports for that address.
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        // The login reply's data becomes the current user, so the screens send its token with each
        // request.
        UserOperationManager.get().setServerUserInfo(api.loginEmail(
                json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}")).blockingFirst().getData());
    }

    /**
     * Wraps a JSON string as an application/json request body for the register and login calls.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }
}
