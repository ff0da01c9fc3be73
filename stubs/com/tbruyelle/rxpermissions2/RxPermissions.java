// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks the system for
// runtime permissions through a headless fragment and emits the answers as Rx streams.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

@SuppressWarnings("deprecation")
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public RxPermissions(androidx.fragment.app.Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    /** true once every permission is granted, false if any is refused. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /**
     * Unlike RxPermissions, which asks the system only when the stream is subscribed and emits
     * answers in the order the permissions are named, this stub asks on the call and emits the
     * already granted ones first.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<String> missing = new ArrayList<>();
        List<Permission> granted = new ArrayList<>();
        // There is no check for permissions revoked by policy, which RxPermissions reports as
        // refused without asking.
        for (String name : permissions) {
            if (activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(name, true, false));
            } else {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            return Observable.fromIterable(granted);
        }
        RequestFragment fragment = fragment();
        PublishSubject<Permission> answers = PublishSubject.create();
        fragment.pending = answers;
        fragment.requestPermissions(missing.toArray(new String[0]), 42);
        return Observable.concat(Observable.fromIterable(granted), answers);
    }

    private RequestFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> pending;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            PublishSubject<Permission> answers = pending;
            pending = null;
            if (answers == null) {
                return;
            }
            for (int i = 0; i < names.length; i++) {
                boolean ok = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
                answers.onNext(new Permission(names[i], ok, !ok && shouldShowRequestPermissionRationale(names[i])));
            }
            answers.onComplete();
        }
    }
}
