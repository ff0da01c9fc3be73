package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.watch.WatchPeer;
import com.weldevo.zd.common.AutoSynContactData;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;

/** A contact picked from the phone is kept and reaches the watch on sync. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncActivityTest {

    @After
    public void tearDown() {
        // The feature data was set on the shared manager, so it is reset before the next test.
        UserOperationManager.get().resetDeviceAdapterData();
        AppStoreActivityTest.disconnectWatch();
    }

    @Test
    public void aPickedContactIsSentToTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 1, "C0:FF:EE:00:00:20");
        DeviceAdapterData features = new DeviceAdapterData();
        // Ten allowed contacts leaves room for the one picked here.
        features.setMaxContact(10);
        UserOperationManager.get().setDeviceAdapterData(features);
        Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
        // another account on this phone has a contact of its own
        ContactData other = new ContactData();
        // The uid plus one can't equal the signed-in user's id, so this contact must stay out of
        // the list; its count stays 1.
        other.setMid(UserOperationManager.get().getUid() + 1);
        other.setContactName("Bo");
        AppDatabase.getInstance(app).contactDao().insertAll(Collections.singletonList(other));
        ContactSyncActivity screen = Robolectric.buildActivity(ContactSyncActivity.class).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.rv_contact);

        screen.findViewById(ViewIds.tv_add_contact).performClick();
        // Delivers the pick's result to the screen as the answer to the intent the add tap
        // started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        awaitTrue(() -> list.getAdapter().getItemCount() == 1);
        screen.findViewById(ViewIds.tv_sync_contact).performClick();
        // Sync is over once the flag drops; the wait gives up after ten seconds and leaves the
        // checks to report.
        awaitTrue(() -> !AutoSynContactData.get().isSynData());

        assertEquals(1, list.getAdapter().getItemCount());
        // number 0, the number in ASCII, the name in UTF-16LE, each after its length
        assertArrayEquals(new byte[]{0, 0, 3, '1', '1', '2', 4, 'A', 0, 'n', 0}, watch.getContacts().get(0));
        assertFalse(AutoSynContactData.get().isSynData());
        // The other account's contact is still found under its own mid after the sync.
        assertEquals("Bo", AppDatabase.getInstance(app).contactDao().query(other.getMid()).get(0).getContactName());
    }

    /** The phone's contacts: one phone row. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the name and number columns exist; the requested projection is not applied.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"An", "112"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is written: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Checks the condition, then runs the main looper's pending tasks and yields so background
     * threads can move on. After ten seconds it stops without failing, and the assertion that
     * follows reports the failure.
     */
    private static void awaitTrue(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
